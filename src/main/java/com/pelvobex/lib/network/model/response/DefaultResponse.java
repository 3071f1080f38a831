package com.pelvobex.lib.network.model.response;

/**
 * Base of the card API's replies in this layer: whether the call succeeded and the server's
 * message. The Parcelable wrappers of the subclasses write reference, success, echo and message
 * after their own fields.
 */
public class DefaultResponse {
    public String reference;
    public boolean success;
    public String echo;
    public String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
