package com.pelvobex.giftslib.mousepad;

import android.graphics.Rect;

import com.pelvobex.giftslib.product.common.ProductBase;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton cache for the mouse pad product. It holds the subproducts by id, plus the overlay
 * drawable and overlay bounds for its single overlay type. Every load replaces all three.
 */
public class MousePadOverlayCache extends ProductBase {
    private static final String TAG = "a";

    private static MousePadOverlayCache instance;

    private HashMap<MousePadOverlayType, Integer> overlayResIds = new HashMap<>();

    private final HashMap<MousePadOverlayType, Rect> overlayBounds = new HashMap<>();

    /**
     * Create an instance of the mouise pad overlay cache
     */
    private MousePadOverlayCache() {
    }

    /**
     * Obtain and instance of the mouse pad overlay cache
     * @return An instance of the product cache class
     */
    public static MousePadOverlayCache getInstance() {
        if (null == instance) {
            instance = new MousePadOverlayCache();
        }
        return instance;
    }

    /**
     * Load a new mouse pad product. The product has all the information on available pictures and subproducts.
     * @param product Information of the new mouse pad product
     */
    @Override
    public void setProduct(FreeGiftProduct product) {
        if (null == product) {
            return;
        }

        this.product = product;
        this.overlayResIds.clear();
        this.overlayResIds.put(MousePadOverlayType.OVERLAY__MOUSE_PAD, AppResources.DrawableRes.overlay_mouse_pad);

        this.overlayBounds.clear();
        // Rect takes left, top, right and bottom, giving 66,147 to 1059,979. That is a box 993
        // wide and 832 tall.
        this.overlayBounds.put(MousePadOverlayType.OVERLAY__MOUSE_PAD, new Rect(66, 147,807 + 252,853 + 126));


        this.subproducts.clear();

        // Populate the list of subproducts
        if (null != product.getSubproducts()) {
            for (Subproduct subproduct : product.getSubproducts()) {
                subproducts.put(subproduct.getSubproductId(), subproduct);
            }
        }
    }

    /**
     * Obtain the list of variants for the mouse pad product
     * @return The list of available variants for the product
     */
    @Override
    public ArrayList<Variant> getVariants() {
        if (null != this.product) {
            // Same cast requirement: a non-ArrayList variant list throws ClassCastException.
            // Returns null before any product is loaded.
            return (ArrayList<Variant>)(this.product.getVariants());
        }
        return null;
    }

    /**
     * Mouse Pad Overlay Cache enumeration for the overlay image canvas. This enumeration
     * determines the type of overlay image to use.
     */
    public enum MousePadOverlayType{
        OVERLAY__MOUSE_PAD(503),
        UNKNOWN(-1);

        private int value;

        MousePadOverlayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Linear scan over the constants. Any value other than 503 yields UNKNOWN.
         */
        public static MousePadOverlayType fromValue(int value) {
            for(MousePadOverlayType v : values()){
                if(v.value == value) return v;
            }
            return UNKNOWN;
        }

    }
}
