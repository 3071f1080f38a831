/*
 * Lazily created single instance holding one gift product. setProduct attaches the product and
 * rebuilds an id-keyed subproduct map. findSubproduct searches the product's own subproduct list
 * by id, ignoring case, then sizes the match from its default variant through findVariant
 * inherited from ProductBase.
 */
package com.pelvobex.giftslib.product.common;

import android.text.TextUtils;

import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;

import java.util.ArrayList;

/**
 * Class represents products logic common for gifts only
 */
public class CommonMonthlyGift extends ProductBase {

    private static CommonMonthlyGift instance;

    public static CommonMonthlyGift getInstance() {
        if (instance == null) {
            instance = new CommonMonthlyGift();
        }
        return instance;
    }

    /*
     * Attach product and index its subproducts by id
     */
    @Override
    public void setProduct(FreeGiftProduct product) {
        // A null product is ignored, leaving the previous product and map in place.
        if (product == null) {
            return;
        }
        this.product = product;
        // Clearing first drops ids from an earlier product; if two subproducts share an id, the
        // later one stays in the map.
        this.subproducts.clear();
        for (Subproduct next : product.getSubproducts()) {
            this.subproducts.put(next.getSubproductId(), next);
        }
    }

    /**
     * Get subproduct from cached list by identifier.
     * @param identifier
     * @return
     */
    public Subproduct findSubproduct(String identifier) {
        if (TextUtils.isEmpty(identifier)) {
            return null;
        }
        // Searches the product's list rather than the map from setProduct, which lets the id match
        // ignore case; null when no product is set.
        ArrayList<Subproduct> items = getSubproducts();
        if (items == null) {
            return null;
        }

        Variant variant;

        for (Subproduct next : items) {
            if (identifier.equalsIgnoreCase(next.getSubproductId())) {

                variant = findVariant(next.getDefaultVariantIdentifier());
                if (variant != null) {

                    // Orientation decides which side is longer: a 1200x800 variant gives a
                    // portrait subproduct max height 1200 and width 800, and a landscape one width
                    // 1200 and height 800.
                    if (next.getPortrait()){
                        next.setMAX_HEIGHT(Math.max(variant.getImageWidth(), variant.getImageHeight()));
                        next.setMAX_WIDTH(Math.min(variant.getImageWidth(), variant.getImageHeight()));
                    } else{
                        next.setMAX_WIDTH(Math.max(variant.getImageWidth(), variant.getImageHeight()));
                        next.setMAX_HEIGHT(Math.min(variant.getImageWidth(), variant.getImageHeight()));
                    }

                }

                // Returned even when no default variant is found; its max sizes are then left
                // untouched.
                return next;
            }
        }
        return null;
    }

    /**
     * Get cached subproducts
     * @return
     */
    public ArrayList<Subproduct> getSubproducts() {
        if (product != null) {
            // The cast requires the product to hold an ArrayList; any other List type throws
            // ClassCastException.
            return (ArrayList<Subproduct>) product.getSubproducts();
        }
        return null;
    }

}
