/*
 * Describes one action available on an order in the order history. It holds a name, a title, a
 * link, an enabled flag, error texts and attached SelfServiceData. The ACTION_KEY constants hold
 * string keys such as cancel_order.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import org.parceler.Parcel;

/**
 * Action$$Parcelable creates instances through the no-argument constructor and assigns these
 * package-private fields directly.
 */
@Parcel
public class Action {

    public static final String ACTION_KEY_CANCEL_ORDER = "cancel_order";

    public static final String ACTION_KEY_CANCEL_RECIPIENT = "cancel_recipient";

    public static final String ACTION_KEY_CHANGE_DATE = "change_date";

    public static final String ACTION_KEY_CHANGE_MESSAGE = "change_message";

    public static final String ACTION_KEY_CHANGE_ADDRESS = "change_address";

    public static final String ACTION_KEY_CHANGE_RETURN_ADDRESS = "change_return_address";

    public static final String ACTION_KEY_CONTACT_SUPPORT = "contact_support";

    public static final String ACTION_KEY_HIDE_ORDER = "hide_order";

    /**
     * This field is exposed through getName, not through a getter named after it.
     */
    String action;

    SelfServiceData data;

    boolean enabled;

    String errorTitle;

    String errorMessage;

    String title;

    String uri;

    public SelfServiceData getData() {
        return data;
    }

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
