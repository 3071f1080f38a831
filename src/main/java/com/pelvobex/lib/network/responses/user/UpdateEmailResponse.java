/*
 * Extends DefaultResponse with id, email and userAddressbookId strings; the fields are
 * package-private so the Parcelable wrapper in the same package can set them directly.
 */
package com.pelvobex.lib.network.responses.user;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class UpdateEmailResponse extends DefaultResponse {

    String id;
    String email;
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
