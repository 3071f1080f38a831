/*
 * Holds one shared selector for ornament overlays. setProduct stores the free-gift product, maps
 * each of the three ornament shapes to a drawable resource and to a Rect, and indexes the
 * product's subproducts by id. getVariants reads variants back from the stored product.
 * OrnamentType converts between the shapes and their integer codes, returning UNKNOWN for codes
 * that match none.
 */
package com.pelvobex.giftslib.d.variant;

import android.graphics.Rect;

import com.pelvobex.giftslib.product.common.ProductBase;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;

import java.util.ArrayList;
import java.util.HashMap;

public class OrnamentSelector extends ProductBase {

    private static final String TAG = "b";

    public enum OrnamentType {
        OVERLAY__ORNAMENT_OVAL(500),
        OVERLAY__ORNAMENT_ROUND(501),
        OVERLAY__ORNAMENT_HEART(502),
        UNKNOWN(-1);
        private int value;

        OrnamentType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code equals value.
         * An unmatched code such as 7 returns UNKNOWN, and -1 also returns UNKNOWN through its own
         * code.
         */
        public static OrnamentType fromValue(int value) {
            OrnamentType[] values = OrnamentType.values();

            for (int i = 0; i < values.length; i++) {
                OrnamentType currType = values[i];
                if (currType.value == value) {
                    return currType;
                }
            }
            return UNKNOWN;
        }
    }
    private static OrnamentSelector instance;
    private HashMap<OrnamentType, Integer> overlayColors = new HashMap<>();
    private final HashMap<OrnamentType, Rect> overlayBounds = new HashMap<>();

    private OrnamentSelector() {}

    public static OrnamentSelector getInstance() {
        if (instance == null) {
            instance = new OrnamentSelector();
        }
        return instance;
    }

    @Override
    public void setProduct(FreeGiftProduct freeGiftProduct) {
        // A null product is ignored, keeping the earlier product, maps and subproducts.
        if (freeGiftProduct == null) {
            return;
        }
        product = freeGiftProduct;
        overlayColors.clear();
        overlayColors.put(OrnamentType.OVERLAY__ORNAMENT_OVAL, AppResources.DrawableRes.overlayOrnamentOval);
        overlayColors.put(OrnamentType.OVERLAY__ORNAMENT_ROUND, AppResources.DrawableRes.overlayOrnamentRound);
        overlayColors.put(OrnamentType.OVERLAY__ORNAMENT_HEART, AppResources.DrawableRes.overlayOrnamentHeart);
        overlayBounds.clear();
        // Rect arguments are left, top, right, bottom, so the oval entry spans 963 - 163 = 800 by
        // 839 - 287 = 552. UNKNOWN has no entry here or in overlayColors.
        overlayBounds.put(OrnamentType.OVERLAY__ORNAMENT_OVAL, new Rect(163, 287, 963, 839));
        overlayBounds.put(OrnamentType.OVERLAY__ORNAMENT_ROUND, new Rect(218, 271, 907, 854));
        overlayBounds.put(OrnamentType.OVERLAY__ORNAMENT_HEART, new Rect(218, 192, 907, 881));
        subproducts.clear();
        // A product without a subproduct list leaves the subproduct index empty after the clear
        // above.
        if (freeGiftProduct.getSubproducts() != null) {
            for (Subproduct subproduct : freeGiftProduct.getSubproducts()) {
                subproducts.put(subproduct.getSubproductId(), subproduct);
            }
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
