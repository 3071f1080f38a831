/*
 * Billing response adding a string total, credit counts, a production flag, a Track and a notice
 * to DefaultResponse; BillingBulkResponse$$Parcelable reads and writes these fields directly.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.checkout.Track;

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
