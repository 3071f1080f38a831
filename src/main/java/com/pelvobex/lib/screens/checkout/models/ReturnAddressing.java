/*
 * Holds the settings for a return addressing prompt: whether to show the dialog, its title,
 * subtitle and body text, and a separate alert text. ReturnAddressing$$Parcelable fills the
 * package-private fields, and callers read them through getters.
 */
package com.pelvobex.lib.screens.checkout.models;

import org.parceler.Parcel;

@Parcel
public class ReturnAddressing {
    boolean showDialog;
    String dialogText;
    String dialogSubtitle;
    String dialogTitle;
    String alertText;

    public ReturnAddressing() {
    }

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
