/*
 * Models a purchase action parsed from JSON: the product id and type, a flag to skip when already
 * purchased, and follow-up actions for the restricted and cancelled cases. applyParams fills the
 * fields and stores both follow-ups in the inherited actions map, which getRestrictedAction and
 * getCancelledAction read by the same keys. equals and hashCode combine the superclass state with
 * the flag, product type and product id.
 */
package com.peltavio.internal.model.action;

import com.peltavio.internal.billing.ProductType;

import org.json.JSONObject;

/**
 * This class represents the purchase action
 */
public class PurchaseAction extends Action {
    static final String skipWhenPurchasedKey = "skipWhenPurchased";
    static final String restrictedActionKey = "restrictedAction";
    static final String productTypeKey = "productType";
    static final String productIdKey = "productID";
    static final String androidProductIdKey = "androidProductID";
    static final String cancelledActionKey = "cancelledAction";

    boolean skipWhenPurchased;
    ProductType productType;
    String productId;

    protected PurchaseAction(JSONObject actionJson) {
        super(actionJson);
    }

    @Override
    public ActionType getType() {
        return ActionType.Purchase;
    }

    @Override
    public void applyParams(JSONObject params) {
        // A missing restricted action is replaced by an EmptyAction, so after applyParams
        // getRestrictedAction finds an entry; the cancelled action below follows the same rule.
        JSONObject restrictedActionJson = params.optJSONObject(restrictedActionKey);
        if(restrictedActionJson == null) {
            actions.put(restrictedActionKey, new EmptyAction());
        } else {
            actions.put(restrictedActionKey, Action.ActionFactory.create(restrictedActionJson));
        }
        productId = parseProductId(params);
        skipWhenPurchased = params.optBoolean(skipWhenPurchasedKey);
        productType = ProductType.fromString(params.optString(productTypeKey));

        JSONObject cancelledActionJson = params.optJSONObject(cancelledActionKey);
        if(cancelledActionJson == null) {
            actions.put(cancelledActionKey, new EmptyAction());
        } else {
            actions.put(cancelledActionKey, Action.ActionFactory.create(cancelledActionJson));
        }
    }

    /**
     * The Android-specific id wins whenever its key is present, even if its value is blank. For
     * {"productID":" gold ","androidProductID":" gold_a "} the result is "gold_a"; with only
     * productID it is "gold"; with neither key optString gives an empty string.
     */
    private String parseProductId(JSONObject params) {
        if(params.has(androidProductIdKey)) {
            return params.optString(androidProductIdKey).trim();
        }
        return params.optString(productIdKey).trim();
    }

    public String getProductId() {
        return productId;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isSkipWhenPurchased() {
        return skipWhenPurchased;
    }

    public Action getRestrictedAction() {
        return actions.get(restrictedActionKey);
    }

    public Action getCancelledAction() {
        return actions.get(cancelledActionKey);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PurchaseAction)) return false;
        if (!super.equals(o)) return false;

        PurchaseAction that = (PurchaseAction) o;

        // productType is compared by reference and productId with a null-safe equals; the
        // restricted and cancelled actions are not part of this check.
        return skipWhenPurchased == that.skipWhenPurchased
                && productType == that.productType
                && (productId != null ? productId.equals(that.productId) : that.productId == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (skipWhenPurchased ? 1 : 0);
        result = 31 * result + (productType != null ? productType.hashCode() : 0);
        result = 31 * result + (productId != null ? productId.hashCode() : 0);
        return result;
    }
}
