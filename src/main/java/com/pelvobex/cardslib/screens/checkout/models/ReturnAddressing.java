/*
 * Holds a show-dialog flag plus four strings for a dialog and an alert, exposed through read-only
 * getters. Its fields are filled by ReturnAddressing$$Parcelable, which creates the object through
 * the default constructor.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class ReturnAddressing {

    boolean showDialog;
    String dialogText;
    String dialogSubtitle;
    String dialogTitle;
    String alertText;

    public boolean isShowDialog() {
        return showDialog;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogSubtitle() {
        return dialogSubtitle;
    }

    public String getDialogText() {
        return dialogText;
    }

    public String getAlertText() {
        return alertText;
    }

}
