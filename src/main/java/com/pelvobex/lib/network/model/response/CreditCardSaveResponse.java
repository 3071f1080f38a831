/*
 * A response body that adds a Billing record to the fields inherited from DefaultResponse, marked
 * for Parcel transport.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.checkout.Billing;

import org.parceler.Parcel;

@Parcel
public class CreditCardSaveResponse extends DefaultResponse {

    Billing billing;

    public Billing getBilling() {
        return billing;
    }
}
