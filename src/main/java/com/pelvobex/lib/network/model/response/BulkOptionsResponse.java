/*
 * Carries the bulk-credit options and two surcharge amounts, with read-only getters. The @Parcel
 * annotation lets BulkOptionsResponse$$Parcelable copy its package-private fields directly.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.bulkcredits.BulkOption;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class BulkOptionsResponse extends DefaultResponse {

    List<BulkOption> bulkoptions;
    double pricePremiumSurcharge;
    double pricePremiumSurchargeBase;

    public List<BulkOption> getBulkoptions(){
        return bulkoptions;
    }

    public double getPricePremiumSurcharge() {
        return pricePremiumSurcharge;
    }

    public double getPricePremiumSurchargeBase() {
        return pricePremiumSurchargeBase;
    }
}
