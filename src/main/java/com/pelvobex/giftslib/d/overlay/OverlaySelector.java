/*
 * Holds one shared selector for a single overlay type. setProduct stores the free-gift product,
 * maps the lone OVERLAY type to its drawable resource and indexes the product's subproducts by id.
 * getVariants then reads variants straight from that stored product.
 */
package com.pelvobex.giftslib.d.overlay;

import com.pelvobex.giftslib.product.common.ProductBase;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;

import java.util.ArrayList;
import java.util.HashMap;

public class OverlaySelector extends ProductBase {

    private static final String TAG = "a";

    public enum OverlayType {
        OVERLAY
    }

    private static OverlaySelector instance;
    private HashMap<OverlaySelector.OverlayType, Integer> overlayColors = new HashMap<>();

    private OverlaySelector() {}

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static OverlaySelector getInstance() {
        if (instance == null) {
            instance = new OverlaySelector();
        }
        return instance;
    }

    @Override
    public void setProduct(FreeGiftProduct freeGiftProduct) {
        // A null product is ignored, leaving the previous product, map and subproducts in place.
        if (freeGiftProduct == null) {
            return;
        }
        product = freeGiftProduct;
        overlayColors.clear();
        overlayColors.put(OverlayType.OVERLAY, AppResources.DrawableRes.overlay);
        subproducts.clear();
        for (Subproduct subproduct : freeGiftProduct.getSubproducts()) {
            subproducts.put(subproduct.getSubproductId(), subproduct);
        }
    }

    @Override
    public ArrayList<Variant> getVariants() {
        if (product != null) {
            return (ArrayList<Variant>) product.getVariants();
        }
        return null;
    }

}
