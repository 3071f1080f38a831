/*
 * A process-wide singleton that loads the skus for the Dreamy upsell, sorts them by size, turns
 * them into priced dialog rows and tracks which sku is selected. getAllSkuInfos refills the shared
 * skus list, either from deeplink keys or from the selected offer, and buildDialogItems,
 * getDefaultSkuKey and getSelectedSku all read that list, so they depend on a prior load. The
 * selection is saved under a secure-preferences key and pushed to DreamyItemStore. Price labels
 * switch between free mode, when the Dreamy menu model reports a free item, and plain base prices.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.b.CurrencyFormatter;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsDrawables;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu2.MenuModel;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.views.dialog.model.DialogItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DreamySkuManager {
    private static final String TAG = "a";

    /**
     * Set during a load when the deeplink path ran; reset at the start of each load.
     */
    private boolean hasDeeplinkKeys = false; // if there are sku keys passed from deeplink
    private boolean singleDeeplinkKey = false;
    private boolean skuLoaded = false;
    private ArrayList<ProductSku> skus = new ArrayList<>();
    private ProductSku selectedSku;
    private McDreamyParam dreamyParam = null;
    private SkuCache skuCache = new SkuCache();

    /**
     * Orders by width, then height. Both are compared as numbers when they parse, else as strings.
     */
    public class SizeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            String width1 = ((ProductSku) o1).getSizeWidth();
            String width2 = ((ProductSku) o2).getSizeWidth();
            // Width decides first; only equal widths fall through to height, so "10" and "10.0"
            // parse as equal and the heights settle the order.
            if(compareSize(width1, width2) == 0) {
                return compareSize(((ProductSku) o1).getSizeHeight(), ((ProductSku) o2).getSizeHeight());
            }
            return compareSize(width1, width2);
        }
    }

    /**
     * Numeric comparison avoids string order: "8" vs "10" gives -1 numerically, although as
     * strings "8" sorts after "10"; when either side does not parse, such as "8" vs "large", plain
     * string order is used.
     */
    public static int compareSize(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    public class SkuCache {
      }

    private static DreamySkuManager instance;
    private DreamySkuManager() {
    }

    /**
     * The instance is created on the first call and shared afterwards, so the list and flags
     * persist between dialogs.
     */
    public static DreamySkuManager getInstance() {
        if (instance == null) {
            instance = new DreamySkuManager();
        }
        return instance;
    }

    /**
     * Without a Dreamy menu model the item is treated as not free.
     */
    public boolean isFreeDreamy() {
        MenuModel model = McMenuManager.getDreamyMenuModel();
        if (model != null) {
            return model.getHasFree();
        }
        return false;
    }

    public ArrayList<ProductSku> getAllSkuInfos(){
        // Returns null instead of a list when the product factory has nothing loaded.
        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            Logger.d(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            return null;
        }

        // The list and deeplink flags are reset so they describe only this load.
        skus.clear();
        hasDeeplinkKeys = false;
        singleDeeplinkKey = false;

        // The deeplink path needs all four conditions; isDeeplinkSkuMode repeats the same check.
        if (UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode())
                && dreamyParam != null && dreamyParam.isSingleSku() && McMenuManager.isDreamyEnabled()) {
            String keysStr = dreamyParam.getSkuKeys();
            // The pipe is escaped because split takes a regex, in which a bare "|" means
            // alternation; "a|b" yields ["a", "b"].
            String[] keys = keysStr.split("\\|");
            if(keys == null) {
                Logger.d(TAG, "getAllSkuInfos--->keys failed!");
                return null;
            }

            if (keys.length >= 1) {
                hasDeeplinkKeys = true;
            }

            if (keys.length == 1) {
                singleDeeplinkKey = true;
            }

            // Keys unknown to the factory are skipped, so the list can end up shorter than the key
            // count, even empty, while the flags above are already set.
            for(String key : keys) {
                ProductSku skuInfo = MyDealsProductFactory.getInstance().getProduct(key);
                if(skuInfo == null) {
                    Logger.d(TAG, "getAllSkuInfos--->skuInfo failed!");
                    continue;
                }
                skus.add(skuInfo);
            }
        } else {
            // Outside the deeplink path every sku of the currently selected offer is used.
            skus.addAll(UpsellManager.getInstance().getSelectedOffer().getSkus());
        }

        // Sorting needs at least two entries.
        if(skus != null && skus.size() > 1) {
            SizeComparator sc = new SizeComparator();
            Collections.sort(skus, sc);
        }

        skuLoaded = true;
        return skus;
    }

    public List<DialogItem> buildDialogItems() {
        List<DialogItem> items = new ArrayList<>();
        // Rows follow the sorted order of the last load, and each row keeps its sku as data so a
        // selection can be mapped back.
        for (int i = 0; i < skus.size(); i++) {
            DialogItem item = new DialogItem();
            ProductSku sku = skus.get(i);
            item.setTitle(getPriceLabel(sku));
            item.setSubtitle(getSizeText(sku));
            item.setIconRes(getIndicatorIcon(skus.size(), i));
            item.setData(sku);
            items.add(item);
        }
        return items;
    }

    public String getPriceLabel(ProductSku sku) {
        // The reference price is looked up with the upsell tracking code as its key and then
        // compared against each sku's own price.
        return getPriceLabel(sku, getPrice(UpsellManager.getInstance().getTrackingCode()));
    }

    private float getPrice(String skuKey) {
        // Free mode uses the calculated price for a quantity of 1; otherwise the base price.
        return isFreeMode() ? PreferenceManager.getInstance().calculatePrice(skuKey, 1) : PreferenceManager.getInstance().getBasePrice(skuKey);
    }

    private boolean isFreeMode() {
        return isFreeDreamy();
    }

    private String getPriceLabel(ProductSku sku, float price) {
        float basePrice = getPrice(sku.getKey());
        // In free mode a sku priced the same as the reference shows the free label and others show
        // a difference; outside free mode the sku's base price is shown without cents.
        if (isFreeDreamy()) {
            if (Float.compare(price, basePrice) == 0) {
                return AppState.getApplication().getString(MyDealsStrings.price_free);
            }
            return getAdditionalPriceLabel(sku, price);
        } else {
            return CurrencyFormatter.formatCurrencyWithoutCents(basePrice);
        }
    }

    // format additional price
    private String getAdditionalPriceLabel(ProductSku sku, float price) {
        // A sku with no positive price is labelled free outright.
        if (getPrice(sku.getKey()) <= 0) {
            return AppState.getApplication().getString(MyDealsStrings.price_free);
        }
        String priceLabel = formatDifference(price, sku);
        if (AppState.getApplication().getString(MyDealsStrings.price_free).equalsIgnoreCase(priceLabel)) {
            return priceLabel;
        }
        // Non-free differences get a "+ " prefix, for example "+ " followed by the formatted 3.
        return TextUtils.concat("+", " ", priceLabel).toString();
    }

    public String formatDifference(float skuPrice, ProductSku sku) {
        // Going through String.valueOf into BigDecimal keeps the decimal digits as printed: 4.99
        // minus 1.99 gives exactly 3.00, whereas plain float subtraction can give 2.9999998.
        BigDecimal diff = new BigDecimal(String.valueOf(skuPrice));
        BigDecimal basePrice = new BigDecimal(String.valueOf(getPrice(sku.getKey())));
        // The difference is the sku's own price minus the reference price.
        diff = basePrice.subtract(diff);
        float price = diff.floatValue();
        // Outside free mode an equal price would give a difference of 0 and a free label, so the
        // sku's own price is shown instead.
        if (!isFreeDreamy() && Float.compare(skuPrice, getPrice(sku.getKey())) == 0) {
            price = getPrice(sku.getKey());
        }
        if (price <= 0) {
            return AppState.getApplication().getString(MyDealsStrings.price_free);
        }
        return CurrencyFormatter.formatCurrencyWithoutCents(price);
    }

    private int getIndicatorIcon(int totalCount, int position) {
        // In a list of two or more, only the first row gets the distinct indicator.
        if (totalCount >= 2) {
            return position == 0 ? MyDealsDrawables.size_indicator_first : MyDealsDrawables.size_indicator_default;
        }
        return MyDealsDrawables.size_indicator_default;
    }

    // get default sku from sku info
    public String getDefaultSkuKey() {
        // The first sku flagged as default wins; otherwise the first in sorted order; with an
        // empty list the get(0) fallback throws IndexOutOfBoundsException.
        for (ProductSku sku : skus) {
            if (sku.isDefault()) {
                return sku.getKey();
            }
        }
        return skus.get(0).getKey();
    }

    public String getSizeText(ProductSku sku) {
        if (sku == null) {
            return "";
        }
        // Height comes before width with an inch mark, e.g. height "20" and width "30" give 20 ×
        // 30".
        return TextUtils.concat(sku.getSizeHeight(), " × ", sku.getSizeWidth(), "\"").toString();
    }

    // has sku passed from deeplink
    public boolean isDeeplinkSkuMode() {
        // Both the flag from the last load and the current conditions must hold, so a later change
        // of mode or parameters turns this off without reloading.
        boolean deeplinkSkuLoadable = UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode())
                && dreamyParam != null && dreamyParam.isSingleSku() && McMenuManager.isDreamyEnabled();
        return hasDeeplinkKeys && deeplinkSkuLoadable;
    }

    // return selected sku
    public ProductSku getSelectedSku() {
        // A stored key wins over the default. The default is only looked up when no key is stored.
        String currentSkuKey = SecurePreferencesManager.getInstance().getString("dreamy_current_sku_key", null);
        if (currentSkuKey == null) {
            currentSkuKey = getDefaultSkuKey();
        }
        // An empty key leaves the previous selection untouched; a key the factory does not know
        // sets the selection to null.
        if (!TextUtils.isEmpty(currentSkuKey)) {
            ProductSku skuInfo = MyDealsProductFactory.getInstance().getProduct(currentSkuKey);
            selectedSku = skuInfo;
        }
        return selectedSku;
    }

    public void setSelectedSku(ProductSku sku) {
        selectedSku = sku;
        // The key is saved so getSelectedSku can restore it later; clearing the selection removes
        // it so the default applies again.
        if (selectedSku != null) {
            SecurePreferencesManager.getInstance().putString("dreamy_current_sku_key", sku.getKey());
        } else {
            SecurePreferencesManager.getInstance().remove("dreamy_current_sku_key");
        }
        // Only a non-null sku is pushed to the item store; clearing leaves the store as it was.
        if (selectedSku != null) {
            // apply sku key
            DreamyItemStore.getInstance().applySkuKey(selectedSku);
        }
    }

    /** True when the last sku load took its skus from a deeplink instead of the offer. */
    public boolean isForcedDefault() {
        return hasDeeplinkKeys;
    }

    public boolean isSkuLoaded() {
        return skuLoaded;
    }

    public McDreamyParam getDreamyParam() {
        return dreamyParam;
    }
}
