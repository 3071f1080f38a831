/*
 * Holds one gift item: a subproduct id, an address-book id and a gift message, each stored as
 * given with no checks.
 */
package com.pelvobex.lib.network.model.request;

public class GiftOrderItemRequest {
    String subproductId;
    String addressbookId;
    String giftMessage;

    public GiftOrderItemRequest(String subproductId, String addressbookId, String giftMessage) {
        this.subproductId = subproductId;
        this.addressbookId = addressbookId;
        this.giftMessage = giftMessage;
    }
}
