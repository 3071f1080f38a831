/*
 * Holds the result of a bulk billing request on top of the DefaultResponse fields; its
 * package-private fields are read and set directly by BillingBulkResponse$$Parcelable.
 */
package com.pelvobex.lib.network.responses.billing;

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
