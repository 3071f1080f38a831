/*
 * Holds one order-history action: its key, title, URI, enabled flag, error texts and nested
 * SelfServiceData, all exposed through getters.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import org.parceler.Parcel;

@Parcel
public class Action {
    public static final String ACTION_KEY_CANCEL_ORDER = "cancel_order";
    public static final String ACTION_KEY_HIDE_ORDER = "hide_order";
    public static final String ACTION_KEY_CANCEL_RECIPIENT = "cancel_recipient";
    public static final String ACTION_KEY_CHANGE_ADDRESS = "change_address";
    public static final String ACTION_KEY_CHANGE_DATE = "change_date";
    public static final String ACTION_KEY_CHANGE_MESSAGE = "change_message";
    public static final String ACTION_KEY_CHANGE_RETURN_ADDRESS = "change_return_address";
    public static final String ACTION_KEY_CONTACT_SUPPORT = "contact_support";

    /**
     * The fields are package-private and there is a public no-argument constructor, because
     * Action$$Parcelable creates the instance and sets these fields directly.
     */
    String title;
    String uri;
    String action;
    boolean enabled;
    String errorTitle;
    String errorMessage;
    SelfServiceData data;

    public Action() {

    }

    public SelfServiceData getData() {
        return this.data;
    }

    /**
     * Returns the action key field, not the title; SocialMediaDialogFragment matches this value
     * against "facebook", "instagram" and "other".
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
