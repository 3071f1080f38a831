/*
 * Describes one order item by subproduct, style and address-book ids, with an optional template.
 */
package com.pelvobex.lib.network.model.request;

public class OrderItemRequest {
    String subproductId;
    String styleId;
    String addressbookId;
    /**
     * Neither constructor sets promoCode or discountCode, so both stay null.
     */
    String promoCode;
    String discountCode;
    String template;

    public OrderItemRequest(String subproductId, String styleId, String addressbookId, String template) {
        // Delegates so the three shared ids are set in one place, then adds the template; the
        // three-argument constructor alone leaves template null.
        this(subproductId, styleId, addressbookId);
        this.template = template;
    }

    public OrderItemRequest(String subproductId, String styleId, String addressbookId) {
        this.subproductId = subproductId;
        this.styleId = styleId;
        this.addressbookId = addressbookId;
    }
}
