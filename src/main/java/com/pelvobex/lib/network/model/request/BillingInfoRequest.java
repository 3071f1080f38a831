/*
 * Holds the list of order items passed to its constructor; the list is stored by reference, not
 * copied.
 */
package com.pelvobex.lib.network.model.request;

import java.util.List;

public class BillingInfoRequest {
    List<OrderItemRequest> items;

    public BillingInfoRequest(List<OrderItemRequest> items) {
        this.items = items;
    }
}
