/*
 * Adds one Nux object, taken from the "nux" JSON key, to the shared response fields.
 * NuxResponse$$Parcelable parcels it together with the inherited fields.
 */
package com.pelvobex.libcommons.network.responses.misc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.model.nux.Nux;

import org.parceler.Parcel;

@Parcel
public class NuxResponse extends DefaultResponse {

    @SerializedName("nux")
    @Expose
    Nux nux;

    public Nux getNux() {
        return nux;
    }

}
