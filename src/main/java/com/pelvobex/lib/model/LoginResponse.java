/*
 * Login reply that adds two boolean flags, fgExperience and isSkipNux, to DefaultResponse, mapped
 * from the JSON keys fg_experience and is_skip_nux. Both fields are private, so
 * LoginResponse$$Parcelable reaches them by reflection using these exact names.
 */
package com.pelvobex.lib.model;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class LoginResponse extends DefaultResponse {
    @SerializedName("fg_experience")
    private boolean fgExperience;
    @SerializedName("is_skip_nux")
    private boolean isSkipNux;

    public LoginResponse() {
    }

    public boolean isFgExperience() {
        return fgExperience;
    }

    public void setFgExperience(boolean fgExperience) {
        this.fgExperience = fgExperience;
    }

    public boolean isSkipNux() {
        return isSkipNux;
    }

    public void setSkipNux(boolean isSkipNux) {
        this.isSkipNux = isSkipNux;
    }
}
