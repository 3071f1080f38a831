/*
 * Holds the list of gift order items given to its constructor, stored by reference;
 * GiftBillingProcessRequest builds on it.
 */
package com.pelvobex.lib.network.model.request;

import java.util.List;

public class GiftBillingInfoRequest {
    List<GiftOrderItemRequest> items;

    public GiftBillingInfoRequest(List<GiftOrderItemRequest> items) {
        this.items = items;
    }
}
