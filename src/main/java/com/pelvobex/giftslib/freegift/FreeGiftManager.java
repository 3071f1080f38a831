/*
 * A single shared holder for the free-gift product, created lazily on the first getInstance call.
 * setProduct stores the product, rebuilds the overlay map from overlay type to drawable resource,
 * and indexes the product's subproducts by id in the inherited subproducts collection. getVariants
 * reads the variant list back from the stored product. OverlayType maps integer codes to overlay
 * kinds and falls back to UNKNOWN.
 */
package com.pelvobex.giftslib.freegift;

import com.pelvobex.giftslib.product.common.ProductBase;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;

import java.util.ArrayList;
import java.util.HashMap;

public class FreeGiftManager extends ProductBase {
    private static final String TAG = "a";

    /**
     * Filled only in setProduct, which clears it and then puts both overlay types, so after any
     * non-null product is set it holds exactly those two entries.
     */
    private HashMap<OverlayType, Integer> overlayResIds = new HashMap<>();

    public enum OverlayType {
        OVERLAY_POP_GRIP(0),
        OVERLAY_POP_TOP(1),
        UNKNOWN(-1);

        private int value;
        OverlayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over all constants. A code with no match, such as 5, yields UNKNOWN rather
         * than null.
         */
        public static OverlayType fromValue(int value) {
            OverlayType[] types = OverlayType.values();
            for (int i=0; i<types.length; i++) {
                if (types[i].value == value) return types[i];
            }
            return UNKNOWN;
        }
    }


    private static FreeGiftManager instance = null;

    private FreeGiftManager() {
        super();
    }

    public static FreeGiftManager getInstance() {
        if (instance == null) instance = new FreeGiftManager();

        return instance;
    }

    @Override
    public void setProduct(FreeGiftProduct product) {
        // A null product is ignored, so the earlier product, overlay map and subproducts stay as
        // they were.
        if (null == product) return;

        this.product = product;
        this.overlayResIds.clear();
        this.overlayResIds.put(OverlayType.OVERLAY_POP_GRIP, AppResources.DrawableRes.overlayPopGrip);
        this.overlayResIds.put(OverlayType.OVERLAY_POP_TOP, AppResources.DrawableRes.overlayPopTop);

        // Clearing first drops the subproducts of an earlier product. A later subproduct with the
        // same id replaces an earlier one.
        this.subproducts.clear();
        if (product.getSubproducts() != null) {
            for (Subproduct subproduct : product.getSubproducts()) {
                this.subproducts.put(subproduct.getSubproductId(), subproduct);
            }
        }
    }

    @Override
    public ArrayList<Variant> getVariants() {
        // Returns null when no product has been set yet.
        if (product != null) return (ArrayList<Variant>) product.getVariants();
        return null;
    }

}
