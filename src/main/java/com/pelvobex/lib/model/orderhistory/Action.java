/*
 * Carries one self-service choice for an order: its key, display title, target uri, enabled state,
 * SelfServiceData and error texts. Action$$Parcelable fills it in through its package-private
 * fields.
 */
package com.pelvobex.lib.model.orderhistory;

import org.parceler.Parcel;

@Parcel
public class Action {
    /**
     * Known action keys. getName returns the raw action string, which callers can compare with
     * these.
     */
    public static final String ACTION_KEY_CHANGE_MESSAGE = "change_message";
    public static final String ACTION_KEY_CHANGE_ADDRESS = "change_address";
    public static final String ACTION_KEY_CHANGE_DATE = "change_date";
    public static final String ACTION_KEY_CHANGE_RETURN_ADDRESS = "change_return_address";
    public static final String ACTION_KEY_CANCEL_ORDER = "cancel_order";
    public static final String ACTION_KEY_CANCEL_RECIPIENT = "cancel_recipient";
    public static final String ACTION_KEY_CONTACT_SUPPORT = "contact_support";

    String action;
    String title;
    boolean enabled;
    String uri;
    SelfServiceData data;
    String errorTitle;
    String errorMessage;

    public SelfServiceData getData() {
        return data;
    }

    /**
     * Returns the action key, not the title.
     */
    public String getName() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
