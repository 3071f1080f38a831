/*
 * Holds the server's answer on whether to show a referral dialog and which options to offer; the
 * options come from JSON key "referral_options", and the flag counts only when it equals 1.
 */
package com.pelvobex.cardslib.network.responses.user;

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
        return showReferralDialog==1;
    }

    public List<ReferralOption> getReferralOptions() {
        return referralOptions;
    }
}
