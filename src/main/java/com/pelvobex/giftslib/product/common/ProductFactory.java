/*
 * Maps a product id to the singleton holding that product's logic. Common monthly gifts are
 * checked first; otherwise the type from ProductHelper picks one of six helpers, and any other
 * type yields null.
 */
package com.pelvobex.giftslib.product.common;

import com.pelvobex.giftslib.overlay.OverlayProductCache;
import com.pelvobex.giftslib.mousepad.MousePadOverlayCache;
import com.pelvobex.giftslib.subproduct2.OverlayResolver;
import com.pelvobex.giftslib.d.variant.OrnamentSelector;
import com.pelvobex.giftslib.d.overlay.OverlaySelector;
import com.pelvobex.giftslib.freegift.FreeGiftManager;
import com.pelvobex.lib.util.ProductHelper;

/**
 * Class to get an instance representing product-specific logic
 */
public class ProductFactory {

    /**
     * @param productId
     * @return
     */
    public static ProductBase forProductId(String productId) {
        ProductHelper.ProductType type = ProductHelper.ProductType.convertIdToType(productId);

        // Checked before the switch, so a common monthly gift id returns CommonMonthlyGift
        // whatever type convertIdToType gives.
        if (ProductHelper.ProductType.isCommonMonthlyGift(productId)) {
            return CommonMonthlyGift.getInstance();
        }

        // Switching on a null type would throw NullPointerException, so this relies on
        // convertIdToType returning a value.
        switch (type) {
            case MOUSE_PAD:
                return MousePadOverlayCache.getInstance();
            case POPSOCKET:
                return FreeGiftManager.getInstance();
            case MAGNET:
                return OverlayProductCache.getInstance();
            case ORNAMENT:
                return OrnamentSelector.getInstance();
            case PILLOW:
                return OverlaySelector.getInstance();
            case MUG:
                return OverlayResolver.getInstance();
        }

        // Reached by every type without a case above, so callers must handle null.
        return null;
    }
}
