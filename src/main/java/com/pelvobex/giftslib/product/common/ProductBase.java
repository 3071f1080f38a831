/*
 * Shared base for product-specific helpers: subclasses attach a FreeGiftProduct through
 * setProduct, and the lookups here read its variants and subproduct slot data. Variant lookups
 * return null when no product is attached.
 */
package com.pelvobex.giftslib.product.common;

import android.text.TextUtils;

import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ProductBase {

    protected HashMap<String, Subproduct> subproducts = new HashMap<>();
    protected FreeGiftProduct product;

    public abstract void setProduct(FreeGiftProduct product);

    public Variant findVariant(String identifier) {
        ArrayList<Variant> items = getVariants();
        if (items == null || identifier == null) {
            return null;
        }
        for (Variant next : items) {
            // An empty identifier never matches; comparison ignores case and the first match wins.
            if (!TextUtils.isEmpty(identifier) && identifier.equalsIgnoreCase(next.getIdentifier())) {
                return next;
            }
        }
        return null;
    }

    public ArrayList<String> getSubproductIdsWithImageSlots(int count, boolean onlyLandscape) {
        // Calls the product directly, so setProduct must have attached a non-null product first or
        // this throws NullPointerException.
        return product.getSubproductIdsWithImageSlotCount(count, onlyLandscape);
    }

    public ArrayList<Variant> getVariants() {
        if (product != null) {
            // Cast requires the product's variant list to be an ArrayList.
            return (ArrayList<Variant>) product.getVariants();
        }
        return null;
    }
}
