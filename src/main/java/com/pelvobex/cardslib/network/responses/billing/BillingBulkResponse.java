/*
 * Holds total, credits, production, creditCount, track and notice on top of DefaultResponse's
 * fields, and @Parcel lets BillingBulkResponse$$Parcelable set these package-private fields
 * directly.
 */
package com.pelvobex.cardslib.network.responses.billing;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Track;

import org.parceler.Parcel;

@Parcel
public class BillingBulkResponse extends DefaultResponse {

    String total;

    int credits;

    boolean production;

    int creditCount;

    Track track;

    String notice;


    public int getCreditCount() {
        return creditCount;
    }

    public Track getTrack() {
        return track;
    }
}
