/*
 * Adds a list of BulkOption, a preferredGateway string and two double surcharge values to
 * DefaultResponse's fields, behind read-only getters. @Parcel lets BulkOptionsResponse$$Parcelable
 * copy these fields, and a null list survives that copy as null. getBulkoptions returns the stored
 * list itself, so callers share it.
 */
package com.pelvobex.cardslib.network.responses.billing;

import com.pelvobex.cardslib.screens.bulk.BulkOption;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class BulkOptionsResponse extends DefaultResponse {

    List<BulkOption> bulkoptions;

    String preferredGateway;

    double pricePremiumSurcharge;

    double pricePremiumSurchargeBase;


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
