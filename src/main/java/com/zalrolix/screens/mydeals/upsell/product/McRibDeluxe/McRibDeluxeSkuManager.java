/*
 * Parses a product spec string into SKU lists grouped by SkuDepth. It records which separator
 * style the string used and keeps the result in a lazily created singleton. Lookups by size, the
 * picker item builders and the price labels all read that parsed map. Prices switch mode on
 * isActive: when the deluxe menu is free for the current user, prices come from calculatePrice and
 * labels show the difference from the tracking code's price. Deeplink readiness combines the
 * upsell mode, the stored McRibDeluxeParam and the flags from the last parse. The class also holds
 * the current SKU, image metadata and the most recent key/count pair.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.b.CurrencyFormatter;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.SkuDepth;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu2.MenuModel;
import com.zalrolix.views.dialog.SelectableItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class McRibDeluxeSkuManager {
    private static final String TAG = "a";
    private static McRibDeluxeSkuManager instance;
    /**
     * The first ';' group is stored under THIN and every later group under THICK. With "A;B;C",
     * C's list replaces B's under the THICK key.
     */
    private HashMap<SkuDepth, ArrayList<MyDealsProductFactory.ProductSku>> skuInfosByDepth = new HashMap<>();
    private boolean hasProducts = false;
    private boolean isSingleSku = false;
    private boolean usesPipeSeparator = false;
    private boolean usesSemicolonSeparator = false;
    private MyDealsProductFactory.ProductSku currentSku;
    private MDPhotoEditHelper.MDImageMeta imageMeta = new MDPhotoEditHelper.MDImageMeta();
    private boolean isPrintReady = false;
    private McRibDeluxeParam deeplinkParam = null;
    private boolean isPending = false;
    /**
     * Holds only one key/count pair, which recordCount overwrites.
     */
    private KeyCount lastCount = new KeyCount();

    private McRibDeluxeSkuManager() {
    }

    public static McRibDeluxeSkuManager getInstance() {
        if (instance == null) {
            instance = new McRibDeluxeSkuManager();
        }
        return instance;
    }

    public boolean isActive() {
        // True only when the deluxe menu model exists and reports isFreeForCurrent.
        MenuModel customizeModel = McMenuManager.getDeluxeMenuModel();
        if (customizeModel != null) {
            return customizeModel.isFreeForCurrent();
        }
        return false;
    }

    // Groups separated by ';' map to depths (first THIN, then THICK); '|' separates SKU keys within a group.
    public HashMap<SkuDepth, ArrayList<MyDealsProductFactory.ProductSku>> loadSkuInfos(String productsStr) {
        // Both early returns leave the previously parsed map and flags untouched.
        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            Logger.d(TAG, "getAllSkuInfos--->" + "isSkuMapReady failed!");
            return null;
        }

        if (TextUtils.isEmpty(productsStr)) {
            Logger.d(TAG, "getAllSkuInfos--->" + "productsString failed!");
            return null;
        }

        // String.split drops trailing empty strings, so "A;" yields a single group.
        String[] products = productsStr.split("\\;");
        if (products == null) {
            Logger.d(TAG, "getAllSkuInfos--->" + "products failed!");
            return null;
        }

        // State is cleared only after input validation, so each successful call replaces the
        // previous parse completely.
        skuInfosByDepth.clear();
        hasProducts = false;
        isSingleSku = false;
        usesPipeSeparator = false;
        usesSemicolonSeparator = false;
        if (products.length >= 1) {
            hasProducts = true;
        }
        // "A;B" sets semicolon mode and "A|B" sets pipe mode. "A|B;C" and a bare "A" set neither
        // flag.
        if (productsStr.contains(";") && !productsStr.contains("|")) {
            usesSemicolonSeparator = true;
        } else if (!productsStr.contains(";") && productsStr.contains("|")) {
            usesPipeSeparator = true;
        }

        for (int i = 0; i < products.length; i++) {
            String p = products[i];
            String[] keys = p.split("\\|");
            if (keys == null) {
                Logger.d(TAG, "getAllSkuInfos--->" + "keys failed!");
            } else {
                if (keys.length >= 1) {
                    hasProducts = true;
                }
                // True only for one group with one key, for example "A".
                if (products.length == 1 && keys.length == 1) {
                    isSingleSku = true;
                }
                ArrayList<MyDealsProductFactory.ProductSku> list = new ArrayList<>();
                for (String key : keys) {
                    // Unknown keys are logged and skipped, so a stored list can be shorter than
                    // its group or even empty.
                    MyDealsProductFactory.ProductSku productSku = MyDealsProductFactory.getInstance().getProduct(key);
                    if (productSku == null) {
                        Logger.d(TAG, "getAllSkuInfos--->" + "skuInfo failed!");
                    } else {
                        // The depth is written onto the ProductSku object returned by the factory,
                        // not onto a copy made here.
                        productSku.setDepthInt((i == 0) ? SkuDepth.THIN : SkuDepth.THICK);
                        list.add(productSku);
                    }
                }
                skuInfosByDepth.put((i == 0) ? SkuDepth.THIN : SkuDepth.THICK, list);
            }
        }
        return skuInfosByDepth;
    }

    public HashMap<SkuDepth, ArrayList<MyDealsProductFactory.ProductSku>> getSkuInfos() {
        return skuInfosByDepth;
    }

    /**
     * Linear scan that returns the first SKU whose width and height match, ignoring case, or null.
     * The depth must be present in the map, because a missing list makes the loop throw.
     */
    public MyDealsProductFactory.ProductSku findSku(String sizeWidth, String sizeHeight, SkuDepth skuDepth) {
        ArrayList<MyDealsProductFactory.ProductSku> list = skuInfosByDepth.get(skuDepth);
        for (MyDealsProductFactory.ProductSku item : list) {
            if (sizeWidth.equalsIgnoreCase(item.getSizeWidth()) && sizeHeight.equalsIgnoreCase(item.getSizeHeight())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null when nothing has been parsed, and otherwise a possibly empty list. HashMap
     * iteration order is unspecified, so the sort puts the results into SkuDepth declaration
     * order.
     */
    public ArrayList<MyDealsProductFactory.ProductSku> findSkusBySize(String sizeWidth, String sizeHeight) {
        if (skuInfosByDepth.isEmpty()) {
            return null;
        }

        ArrayList<MyDealsProductFactory.ProductSku> result = new ArrayList<>();
        for (Map.Entry<SkuDepth, ArrayList<MyDealsProductFactory.ProductSku>> entry : skuInfosByDepth.entrySet()) {
            SkuDepth depth = entry.getKey();
            ArrayList<MyDealsProductFactory.ProductSku> list = entry.getValue();
            for (MyDealsProductFactory.ProductSku item : list) {
                if (sizeWidth.equalsIgnoreCase(item.getSizeWidth()) && sizeHeight.equalsIgnoreCase(item.getSizeHeight())) {
                    result.add(item);
                }
            }
        }
        Collections.sort(result, new DepthComparator());
        return result;
    }

    public ArrayList<MyDealsProductFactory.ProductSku> getSkusForDepth(SkuDepth key) {
        if (skuInfosByDepth.isEmpty()) {
            return null;
        }
        return skuInfosByDepth.get(key);
    }

    /**
     * Builds one item per depth in SkuDepth order, matched to the current SKU's size, so
     * setCurrentSku must have been called. The loop stops at the first depth that has no list, a
     * null first entry or no SKU of that size, and any later depths are then left out.
     */
    public List<SelectableItem> buildDialogItems() {
        String sizeHeight = getCurrentSku().getSizeHeight();
        String sizeWidth = getCurrentSku().getSizeWidth();
        List<SkuDepth> selectableDepthList = new ArrayList<>(Arrays.asList(SkuDepth.values()));
        List<SelectableItem> items = new ArrayList<>(selectableDepthList.size());

        for (SkuDepth skuDepth : selectableDepthList) {
            List<MyDealsProductFactory.ProductSku> skuList = getSkuInfos().get(skuDepth);
            if (CollectionUtils.isEmpty(skuList) || skuList.get(0) == null) {
                break;
            }
            MyDealsProductFactory.ProductSku info = skuList.get(0);
            String title = formatDepthLabel(info);
            MyDealsProductFactory.ProductSku productSku = findSku(sizeWidth, sizeHeight, skuDepth);
            if (productSku == null) {
                break;
            }
            // Only THICK gets the thick icon; every other depth shows the thin one.
            int headerId = (skuDepth == SkuDepth.THICK) ? MyDealsResources.drawable.ic_depth_thick : MyDealsResources.drawable.ic_depth_thin;
            addItem(items, productSku, getPriceLabel(productSku), title, headerId);
        }
        return items;
    }

    /**
     * Returns null for a depth that was never parsed. Otherwise it returns one item per SKU, with
     * the header icon chosen by position: first, second, or any later one.
     */
    public List<SelectableItem> buildDepthItems(SkuDepth depth) {
        ArrayList<MyDealsProductFactory.ProductSku> skuList = skuInfosByDepth.get(depth);
        if (skuList == null) {
            return null;
        }

        ArrayList<SelectableItem> items = new ArrayList<>();
        int headerId;
        String priceLabel;
        for (int i = 0; i < skuList.size(); i++) {
            MyDealsProductFactory.ProductSku productSku = skuList.get(i);
            if (i == 0) {
                headerId = MyDealsResources.drawable.ic_size_first;
                priceLabel = getPriceLabel(productSku);
            } else if (i == 1) {
                headerId = MyDealsResources.drawable.ic_size_second;
                priceLabel = getPriceLabel(productSku);
            } else {
                headerId = MyDealsResources.drawable.ic_size_other;
                priceLabel = getPriceLabel(productSku);
            }
            addItem(items, productSku, priceLabel, formatSizeLabel(productSku), headerId);
        }
        return items;
    }

    /**
     * Takes the display values of a SKU whose width is 20 and height is 30. UK gives "30×20"
     * followed by the unit, France gives "20×30 " and then the unit, and everywhere else gives
     * "20×30" followed by the unit.
     */
    public String formatSizeLabel(MyDealsProductFactory.ProductSku sku) {
        return (CountryChecks.isUk() ? TextUtils.concat(sku.getDisplayHeight(), "\u00d7", sku.getDisplayWidth(), AppState.getApplication().getString(MyDealsResources.string.size_unit)).toString() :
                (CountryChecks.isFrance() ? TextUtils.concat(sku.getDisplayWidth(), "\u00d7", sku.getDisplayHeight(), " ", AppState.getApplication().getString(MyDealsResources.string.size_unit)).toString() :
                        TextUtils.concat(sku.getDisplayWidth(), "\u00d7", sku.getDisplayHeight(), AppState.getApplication().getString(MyDealsResources.string.size_unit)).toString()));
    }

    public String formatDepthLabel(MyDealsProductFactory.ProductSku info) {
        return TextUtils.concat(info.getDepth(), AppState.getApplication().getString(MyDealsResources.string.size_unit)).toString();
    }

    private boolean isAlternateMode() {
        return isActive();
    }

    /**
     * In free-menu mode the price comes from calculatePrice with a quantity of 1; otherwise it is
     * the stored base price.
     */
    public float getPrice(String sku) {
        return isAlternateMode() ? PreferenceManager.getInstance().calculatePrice(sku, 1) :
                PreferenceManager.getInstance().getBasePrice(sku);
    }

    /**
     * The reference price is that of the current tracking code, not of the SKU being labelled.
     */
    public String getPriceLabel(MyDealsProductFactory.ProductSku productSku) {
        return buildPriceLabel(productSku, getPrice(UpsellManager.getInstance().getTrackingCode()));
    }

    /**
     * In free-menu mode, a SKU priced the same as the reference shows the "included" text and any
     * other SKU shows a difference. Outside that mode the SKU's own price is shown without cents.
     */
    private String buildPriceLabel(MyDealsProductFactory.ProductSku productSku, float priceCheckStart) {
        float basePrice = getPrice(productSku.getKey());

        if (isActive()) {
            if (Float.compare(priceCheckStart, basePrice) == 0) {
                return AppState.getApplication().getString(MyDealsResources.string.price_included);
            }
            return buildDiffLabel(productSku, priceCheckStart);
        }
        return CurrencyFormatter.formatCurrencyWithoutCents(basePrice);
    }

    /**
     * A non-positive SKU price is shown as included before any difference is computed.
     */
    private String buildDiffLabel(MyDealsProductFactory.ProductSku sku, float priceCheckStart) {
        float price = getPrice(sku.getKey());
        if (price <= 0.0f) {
            return AppState.getApplication().getString(MyDealsResources.string.price_included);
        }

        String difference = formatDifference(priceCheckStart, sku);
        return AppState.getApplication().getString(MyDealsResources.string.price_included).equalsIgnoreCase(difference) ? difference : TextUtils.concat(difference).toString();
    }

    /**
     * Converts both floats through String.valueOf into BigDecimal so the subtraction avoids binary
     * float noise. For example, a reference of 10.0 and a SKU price of 12.5 give 2.5, which is
     * then formatted. A zero or negative result shows "included". Outside free-menu mode with
     * equal prices, the full price is kept.
     */
    public String formatDifference(float priceCheckStart, MyDealsProductFactory.ProductSku skuInfo) {
        float basePrice = getPrice(skuInfo.getKey());

        BigDecimal bigDecimal1 = new BigDecimal(String.valueOf(priceCheckStart));
        BigDecimal bigDecimal2 = new BigDecimal(String.valueOf(basePrice));
        if (isActive() || Float.compare(priceCheckStart, basePrice) != 0) {
            basePrice = bigDecimal2.subtract(bigDecimal1).floatValue();
        }

        return (basePrice <= 0.0f) ? AppState.getApplication().getString(MyDealsResources.string.price_included) :
                CurrencyFormatter.formatCurrencyWithoutCents(basePrice);
    }

    /**
     * The item key is the SKU's depth and its type carries the ProductSku itself. The header
     * drawable id is stored as the layout id.
     */
    public void addItem(List<SelectableItem> items, MyDealsProductFactory.ProductSku productSku, String priceStr, String title, int headerId) {
        SelectableItem selectableItem = new SelectableItem();
        selectableItem.setKey(productSku.getDepth());
        selectableItem.setTitle(title);
        selectableItem.setSubtitle(priceStr);
        selectableItem.setType(productSku);
        selectableItem.setLayoutId(headerId);
        items.add(selectableItem);
    }

    /**
     * Requires a deeplink upsell mode, a stored param whose selected flag is set, the deluxe menu
     * enabled, and at least one group from the last parse.
     */
    public boolean isDeeplinkReady() {
        boolean isSelected = UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode()) && (deeplinkParam != null && deeplinkParam.isSelectedFlag() && McMenuManager.isDeluxeEnabled());
        return hasProducts && isSelected;
    }

    /**
     * The single-SKU, pipe and semicolon checks all build on deeplink readiness, so none of them
     * can be true outside that state.
     */
    public boolean isSingleSkuReady() {
        return isDeeplinkReady() && isSingleSku;
    }

    public boolean isPipeMode() {
        return isDeeplinkReady() && usesPipeSeparator;
    }

    public boolean isSemicolonMode() {
        return isDeeplinkReady() && usesSemicolonSeparator;
    }

    public void setImageMeta(MDPhotoEditHelper.MDImageMeta imageMeta) {
        this.imageMeta = imageMeta;
    }

    public MDPhotoEditHelper.MDImageMeta getImageMeta() {
        return imageMeta;
    }

    public MyDealsProductFactory.ProductSku getCurrentSku() {
        return currentSku;
    }

    public void setCurrentSku(MyDealsProductFactory.ProductSku sku) {
        currentSku = sku;
    }

    /**
     * An empty key or a count of zero or less is ignored, and the previous pair is kept.
     */
    public void recordCount(String key, int count) {
        if (TextUtils.isEmpty(key) || count <= 0) {
            return;
        }
        lastCount.setKey(key);
        lastCount.setCount(count);
    }

    /**
     * Returns the stored count only when the key matches, ignoring case; any other key gives 0.
     */
    public int getCount(String key) {
        if (TextUtils.isEmpty(key) || lastCount == null || !key.equalsIgnoreCase(lastCount.getKey())) {
            return 0;
        }
        return lastCount.getCount();
    }

    /**
     * A non-static inner class, so each instance belongs to the manager that creates it.
     */
    public class KeyCount {
        private String key;
        private int count;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public boolean isReady() {
        return isPrintReady;
    }

    public McRibDeluxeParam getDeeplinkParam() {
        return deeplinkParam;
    }

    /**
     * Orders SKUs by their depth's enum ordinal. Ordinals are small and non-negative, so the
     * subtraction cannot overflow.
     */
    public class DepthComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            MyDealsProductFactory.ProductSku p1 = (MyDealsProductFactory.ProductSku) o1;
            MyDealsProductFactory.ProductSku p2 = (MyDealsProductFactory.ProductSku) o2;
            return (p1.getDepthInt().ordinal() - p2.getDepthInt().ordinal());
        }
    }
}
