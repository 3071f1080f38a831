/*
 * Carries the id, email and address-book id of an updated email, marked @Parcel so Parceler can
 * pass it through a Parcel.
 */
package com.pelvobex.lib.network.model.response;

import org.parceler.Parcel;

@Parcel
public class UpdateEmailResponse extends DefaultResponse{

    /**
     * Package-private so the wrapper in this package can set the field directly.
     */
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
