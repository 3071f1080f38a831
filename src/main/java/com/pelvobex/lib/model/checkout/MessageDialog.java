/*
 * Holds a dialog's subject and message text as package-private fields, filled by the Parcelable
 * wrapper and exposed through read-only getters.
 */
package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

@Parcel
public class MessageDialog {
    String subject;
    String message;

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }
}
