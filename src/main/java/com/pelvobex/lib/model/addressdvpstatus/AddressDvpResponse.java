/*
 * Response model that carries one AddressDvp on top of the DefaultResponse status fields; Gson
 * fills it from JSON and its Parcel wrapper copies it in and out of a Parcel.
 */
package com.pelvobex.lib.model.addressdvpstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class AddressDvpResponse extends DefaultResponse {
    /**
     * The JSON key is "address", while the Parcel wrapper reaches this private field by the name
     * addressDvp.
     */
    @Expose
    @SerializedName("address")
    private AddressDvp addressDvp;

    public AddressDvp getAddressDvp() {
        return this.addressDvp;
    }

    public void setAddressDvp(AddressDvp addressDvp) {
        this.addressDvp = addressDvp;
    }
}
