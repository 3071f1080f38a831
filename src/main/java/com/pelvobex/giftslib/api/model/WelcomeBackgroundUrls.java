/*
 * Three background image URLs parsed from the JSON keys "xl", "l" and "m", plus
 * getTargetBackgroundUrl, which picks one of them for the current device type.
 */
package com.pelvobex.giftslib.api.model;

import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.model.DeviceType;

import org.parceler.Parcel;

@Parcel
public class WelcomeBackgroundUrls {

    @SerializedName("xl")
    private String xl;

    @SerializedName("l")
    private String L;

    @SerializedName("m")
    private String M;


    public String getXl() {
        return xl;
    }

    public String getL() {
        return L;
    }

    public String getM() {
        return M;
    }


    /**
     * PAD_3x4 gets L, PHONE_1x2 gets xl, and every other device type falls back to M.
     */
    public String getTargetBackgroundUrl() {
        if (DeviceType.getDeviceType() == DeviceType.PAD_3x4) {
            return L;
        } else if (DeviceType.getDeviceType() == DeviceType.PHONE_1x2) {
            return xl;
        }
        return M;

    }

}
