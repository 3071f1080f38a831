/*
 * Adds a payment token string to the fields of DefaultResponse, and Parceler can copy it across a
 * Parcel.
 */
package com.pelvobex.libcommons.network.responses.billing;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class BillingPaymentTokenResponse extends DefaultResponse {
    String token;

    public String getToken() {
        return token;
    }
}
