/*
 * Holds payment card details: card type, last four digits, id, gateway, and a nullable
 * billing-info flag that hasBillinginfo returns as is, possibly null.
 */
package com.pelvobex.lib.model.checkout;

import org.parceler.Parcel;

@Parcel
public class Billing {

    String ccType;
    String lastfour;
    Boolean haveBillinginfo;
    String id;
    String gateway;

    public String getId() {
        return id;
    }

    public String getGateway() {
        return gateway;
    }

    public String getLastfour() {
        return lastfour;
    }

    public String getCcType() {
        return ccType;
    }

    public Boolean hasBillinginfo() {
        return haveBillinginfo;
    }
}
