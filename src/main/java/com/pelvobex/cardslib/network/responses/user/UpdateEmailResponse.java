/*
 * Carries the result of an email update: the record id, the address book id and the email, beside
 * everything DefaultResponse holds; the @Parcel annotation lets Parceler wrap it.
 */
package com.pelvobex.cardslib.network.responses.user;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class UpdateEmailResponse extends DefaultResponse {

    String email;
    String id;
    String userAddressbookId;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getUserAddressbookId() {
        return userAddressbookId;
    }
}
