package com.pelvobex.giftslib.overlay;

import com.pelvobex.giftslib.product.common.ProductBase;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.model.home.FreeGiftProduct;
import com.pelvobex.lib.model.home.Subproduct;
import com.pelvobex.lib.model.home.Variant;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton class that caches the information of a picture overlay product, including the different set of images for each overlay type.
 */
public class OverlayProductCache extends ProductBase {
    private static final String TAG = "a";

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static OverlayProductCache instance;

    private HashMap<OverlayOrientation, Integer> overlayResIds = new HashMap<>();

    /**
     * Create an instance of the overlay product cache
     */
    private OverlayProductCache() {
    }

    /**
     * Obtain and instance of the overlay product cache
     * @return An instance of the product cache class
     */
    public static OverlayProductCache getInstance() {
        if (null == instance) {
            instance = new OverlayProductCache();
        }
        return instance;
    }

    /**
     * Load a new overlay product. The product has all the information on available pictures and subproducts.
     * @param product Information of the new overlay product
     */
    @Override
    public void setProduct(FreeGiftProduct product) {
        // A null product leaves the previously loaded product and both maps untouched.
        if (null == product) {
            return;
        }

        this.product = product;
        // Both maps are rebuilt on every load so nothing from an earlier product remains.
        this.overlayResIds.clear();
        this.overlayResIds.put(OverlayOrientation.overlay_vertical, AppResources.DrawableRes.overlay_vertical);
        this.overlayResIds.put(OverlayOrientation.overlay_horizontal, AppResources.DrawableRes.overlay_horizontal);

        this.subproducts.clear();

        // Populate the list of subproducts
        for (Subproduct subproduct : product.getSubproducts()) {
            subproducts.put(subproduct.getSubproductId(), subproduct);
        }
    }

    /**
     * Obtain the list of variants for the overlay product
     * @return The list of available variants for the product
     */
    @Override
    public ArrayList<Variant> getVariants() {
        if (null != this.product) {
            // The cast requires getVariants to return an ArrayList; any other List implementation
            // throws ClassCastException here. Returns null before any product is loaded.
            return (ArrayList<Variant>)this.product.getVariants();
        }
        return null;
    }

    /**
     * Overlay Cache enumeration for the overlay image canvas. This enumeration
     * determines the type of overlay image to use depending on the picture size.
     */
    public enum OverlayOrientation {
        overlay_vertical,
        overlay_horizontal
    }
}
