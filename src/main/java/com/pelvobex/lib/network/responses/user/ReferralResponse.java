/*
 * Extends DefaultResponse with a dialog flag, where only 1 means show, and an option list that
 * Gson fills from the JSON key "referral_options"; a missing key leaves the list null.
 */
package com.pelvobex.lib.network.responses.user;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ReferralResponse extends DefaultResponse {

    int showReferralDialog;
    @SerializedName("referral_options")
    List<ReferralOption> referralOptions;

    public boolean isShowReferralDialog() {
        return showReferralDialog == 1;
    }

    public List<ReferralOption> getReferralOptions() {
        return referralOptions;
    }
}
