package com.pelvobex.lib.network.model.response;

/**
 * The reply to creating or signing in a user; askForAddress says whether to ask for the user's
 * address next.
 */
public class UserResponse extends DefaultResponse {
    boolean askForAddress;
}
