/*
 * A process-wide singleton that builds the list of product SKUs offered for a mask, sorted by
 * size. getAllSkuInfos takes the selected offer's SKUs, unless the upsell came from a deeplink, a
 * mask parameter enables deeplinks and the mask feature is on; in that case it looks up each
 * product named in the parameter's "|"-separated keys. While doing so it records whether keys were
 * given, and isDeeplinkSelection combines that flag with the same four conditions.
 * isDeeplinkSelection therefore reflects the most recent getAllSkuInfos call.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.DreamySkuManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MaskSkuProvider {

    public class SkuCacheHolder {

    }

    /**
     * Orders SKUs by width, then by height for equal widths, as numbers when they parse.
     */
    public class SkuSizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ProductSku b1 = (ProductSku)o1;
            ProductSku b2 = (ProductSku)o2;
            // Equal widths fall back to heights, so two SKUs of the same width are ordered by
            // their heights.
            if (DreamySkuManager.compareSize(b1.getSizeWidth(), b2.getSizeWidth()) == 0) {
                return DreamySkuManager.compareSize(b1.getSizeHeight(), b2.getSizeHeight());
            }
            return DreamySkuManager.compareSize(b1.getSizeWidth(), b2.getSizeWidth());
        }

    }

    private static final String TAG = "a";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MaskSkuProvider instance = null;

    /**
     * The same list is returned to every caller and is cleared on each getAllSkuInfos call, so an
     * earlier result changes when the method runs again.
     */
    private ArrayList<ProductSku> skuInfos = new ArrayList<>();

    /**
     * Set only on the deeplink path; singleKey additionally marks exactly one key.
     */
    private boolean hasSkuKeys = false;
    private boolean singleKey = false;
    private boolean locked = false;
    private McMaskParam maskParam = null;
    private SkuCacheHolder cacheHolder = new SkuCacheHolder();

    private MaskSkuProvider() {

    }

    public static MaskSkuProvider getInstance() {
        if (instance == null) {
            instance = new MaskSkuProvider();
        }
        return instance;
    }

    public ArrayList<ProductSku> getAllSkuInfos() {
        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            Logger.d(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            // Gives null rather than an empty list when the factory has no products; callers must
            // handle null.
            return null;
        }

        // List and flags are reset before each rebuild, so a non-deeplink call clears any earlier
        // deeplink flags.
        skuInfos.clear();

        hasSkuKeys = false;
        singleKey = false;
        // Failing any one of the four conditions falls back to the selected offer's SKUs.
        if (!UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode())
                || maskParam == null
                || !maskParam.isDeeplinkEnabled()
                || !McMenuManager.isMaskEnabled()) {
            skuInfos.addAll(UpsellManager.getInstance().getSelectedOffer().getSkus());
        }
        else {
            // deeplink
            String[] keys = maskParam.getSkuKeys().split("\\|");
            if (keys == null) {
                Logger.d(TAG, "getAllSkuInfos--->keys failed!");
                return null;
            }

            if (keys.length >= 1) {
                hasSkuKeys = true;
            }
            if (keys.length == 1) {
                singleKey = true;
            }

            // Keys without a product are logged and skipped, so the list can be shorter than the
            // key list, or empty while hasSkuKeys is true.
            for (String key : keys) {
                ProductSku sku = MyDealsProductFactory.getInstance().getProduct(key);
                if (sku == null) {
                    Logger.d(TAG, "getAllSkuInfos--->skuInfo failed!");
                    continue;
                }

                skuInfos.add(sku);
            }
        }

        // Sorting only matters for two or more entries.
        if (skuInfos != null && skuInfos.size() > 1) {
            SkuSizeComparator comp = new SkuSizeComparator();
            Collections.sort(skuInfos, comp);
        }

        return skuInfos;
    }

    public boolean isDeeplinkSelection() {
        // The same four conditions as the deeplink branch of getAllSkuInfos, plus the key flag
        // that call recorded.
        boolean deeplinkEnabled = UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode())
                && maskParam != null
                && maskParam.isDeeplinkEnabled()
                && McMenuManager.isMaskEnabled();
        return hasSkuKeys && deeplinkEnabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public McMaskParam getMaskParam() {
        return maskParam;
    }

}
