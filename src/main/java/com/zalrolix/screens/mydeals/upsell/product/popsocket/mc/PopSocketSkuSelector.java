/*
 * Builds and caches the list of SKUs offered for a pop socket and decides which SKU counts as
 * default or selected. getAllSkus fills the shared list either from a '|'-separated key string in
 * the deeplink parameters or from the selected offer, then sorts it by size. getDefaultSkuKey and
 * getSelectedSku read that list, refilling it when it is empty. getSelectedSku prefers a key saved
 * in secure preferences. The deeplink flags set during a fill are what isDeeplinkMultiSku later
 * reports, so a fill must come before that check.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.mc;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.DreamySkuManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class PopSocketSkuSelector {

    private static final String TAG = "a";
    private static PopSocketSkuSelector instance;
    /**
     * One list is reused by every fill and is handed to callers directly, so a later getAllSkus
     * call clears and refills the same list a caller may still hold.
     */
    private ArrayList<MyDealsProductFactory.ProductSku> skus = new ArrayList<>();
    private MyDealsProductFactory.ProductSku selectedSku;
    private boolean hasDeeplinkSkus = false;
    private boolean singleDeeplinkSku = false;
    private boolean skuFlag = false;
    private McPopSocketParam deeplinkParam = null;
    private SyncLock lock = new SyncLock();


    private PopSocketSkuSelector() {
    }

    /**
     * Created on the first call and shared after that, so the list and flags persist across
     * screens until the process ends.
     */
    public static PopSocketSkuSelector getInstance() {
        if (instance == null) {
            instance = new PopSocketSkuSelector();
        }
        return instance;
    }

    public ArrayList<MyDealsProductFactory.ProductSku> getAllSkus() {
        // With no product catalog loaded this returns null and leaves the previous list and flags
        // untouched, because the clearing below happens only when products exist.
        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            Logger.d(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            return null;
        } else {
            this.skus.clear();
            this.hasDeeplinkSkus = false;
            this.singleDeeplinkSku = false;
            // The deeplink keys are used only when the mode is a deeplink, an active parameter
            // object is present and pop sockets are enabled. Otherwise the offer's SKUs are used.
            if (UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode()) && this.deeplinkParam != null && this.deeplinkParam.isActive() && McMenuManager.isPopSocketEnabled()) {
                // Deeplink SKU keys are separated by '|'
                String[] keys = this.deeplinkParam.getSkuKeys().split("\\|");
                if (keys == null) {
                    Logger.d(TAG, "getAllSkuInfos--->keys failed!");
                    return null;
                }

                if (keys.length >= 1) {
                    this.hasDeeplinkSkus = true;
                }

                if (keys.length == 1) {
                    this.singleDeeplinkSku = true;
                }

                int count = keys.length;

                for (int index = 0; index < count; ++index) {
                    String key = keys[index];
                    // Keys that the catalog does not know are logged and dropped. For "a|b|c"
                    // where only a and c resolve, the list holds two SKUs, but hasDeeplinkSkus is
                    // still true from the key count.
                    MyDealsProductFactory.ProductSku skuInfo = MyDealsProductFactory.getInstance().getProduct(key);
                    if (skuInfo == null) {
                        Logger.d(TAG, "getAllSkuInfos--->skuInfo failed!");
                    } else {
                        this.skus.add(skuInfo);
                    }
                }
            } else {
                this.skus.addAll(UpsellManager.getInstance().getSelectedOffer().getSkus());
            }

            // Sorting is skipped for zero or one SKU. For more SKUs, width decides the order and
            // height breaks ties, both through DreamySkuManager.compareSize.
            if (this.skus != null && this.skus.size() > 1) {
                SkuSizeComparator comparator = new SkuSizeComparator();
                Collections.sort(this.skus, comparator);
            }

            return this.skus;
        }
    }

    /**
     * Returns the key of the first SKU flagged default, or else the first SKU in sorted order.
     * Refills the list when it is empty, and returns null when the list is still empty.
     */
    public String getDefaultSkuKey() {
        if (this.skus == null || this.skus.size() < 1) {
            this.getAllSkus();
        }

        Iterator<MyDealsProductFactory.ProductSku> iterator = this.skus.iterator();

        MyDealsProductFactory.ProductSku info;
        do {
            if (!iterator.hasNext()) {
                // Reached when no SKU is flagged default. The empty check keeps an empty list from
                // failing on get(0), so the caller gets null.
                return this.skus.isEmpty() ? null : this.skus.get(0).getKey();
            }

            info = iterator.next();
        } while (!info.isDefault());

        return info.getKey();
    }

    /**
     * Checks the same four conditions as getAllSkus and adds hasDeeplinkSkus. That flag is set
     * only by getAllSkus, so the result reflects the most recent fill.
     */
    public boolean isDeeplinkMultiSku() {
        return UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode()) && this.deeplinkParam != null && this.deeplinkParam.isActive() && McMenuManager.isPopSocketEnabled() && this.hasDeeplinkSkus;
    }

    public MyDealsProductFactory.ProductSku getSelectedSku() {
        // The default argument is computed before the preference lookup, so getDefaultSkuKey runs
        // on every call and may refill the list. If the stored or default key is empty, the
        // previously selected SKU is returned unchanged.
        String cachedSkuKey = SecurePreferencesManager.getInstance().getString("popsocket_current_sku_key", this.getDefaultSkuKey());
        if (!TextUtils.isEmpty(cachedSkuKey)) {
            this.selectedSku = MyDealsProductFactory.getInstance().getProduct(cachedSkuKey);
        }

        return this.selectedSku;
    }

    public boolean isSkuFlagSet() {
        return this.skuFlag;
    }

    // Orders SKUs by width, then by height
    public class SkuSizeComparator implements Comparator {
        public SkuSizeComparator() {
        }

        @Override
        public int compare(Object o1, Object o2) {
            MyDealsProductFactory.ProductSku sku1 = (MyDealsProductFactory.ProductSku) o1;
            MyDealsProductFactory.ProductSku sku2 = (MyDealsProductFactory.ProductSku) o2;
            return DreamySkuManager.compareSize(sku1.getSizeWidth(), sku2.getSizeWidth()) == 0 ? DreamySkuManager.compareSize(sku1.getSizeHeight(), sku2.getSizeHeight()) : DreamySkuManager.compareSize(sku1.getSizeWidth(), sku2.getSizeWidth());
        }
    }

    public class SyncLock {
        public SyncLock() {
        }
    }
}
