/*
 * Adds to the gift item list a confirmation of the total, kept as the string form of the integer
 * total divided by 100.
 */
package com.pelvobex.lib.network.model.request;

import java.util.List;

public class GiftBillingProcessRequest extends GiftBillingInfoRequest {
    private String totalConfirm;

    public GiftBillingProcessRequest(List<GiftOrderItemRequest> items, int total) {
        super(items);
        // Integer division drops the remainder, so a total of 1999 gives "19" and 99 gives "0".
        this.totalConfirm = String.valueOf(total / 100);
    }
}
