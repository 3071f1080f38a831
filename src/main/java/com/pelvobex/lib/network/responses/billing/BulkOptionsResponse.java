/*
 * Carries the options for a bulk purchase, two surcharge values as doubles and a preferred gateway
 * string, on top of DefaultResponse. Its package-private fields are set directly by
 * BulkOptionsResponse$$Parcelable. getBulkoptions returns the stored list itself, or null when
 * none was set.
 */
package com.pelvobex.lib.network.responses.billing;

import com.pelvobex.lib.screens.bulk.BulkOption;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class BulkOptionsResponse extends DefaultResponse {

	List<BulkOption> bulkoptions;
	double pricePremiumSurcharge;
	double pricePremiumSurchargeBase;
	String preferredGateway;

	public List<BulkOption> getBulkoptions() {
		return bulkoptions;
	}

	public double getPricePremiumSurcharge() {
		return pricePremiumSurcharge;
	}

	public double getPricePremiumSurchargeBase() {
		return pricePremiumSurchargeBase;
	}

	public String getPreferredGateway() {
		return preferredGateway;
	}

}
