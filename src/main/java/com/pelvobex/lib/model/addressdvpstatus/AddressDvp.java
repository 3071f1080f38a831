package com.pelvobex.lib.model.addressdvpstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The result of checking an address for delivery; its extras say what to suggest.
 */
@Parcel
public class AddressDvp {

    @Expose
    @SerializedName("extras")
    private Extras extras;

    public Extras getExtras() {
        return extras;
    }
}
