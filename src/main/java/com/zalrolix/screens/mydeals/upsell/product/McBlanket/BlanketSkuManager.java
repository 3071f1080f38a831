/*
 * Builds the list of blanket SKUs offered in the upsell flow, turns it into dialog rows with size
 * and price labels, and remembers the chosen SKU. loadSkuInfos fills skuList from the deeplink
 * parameter's pipe-separated keys or from the selected offer's SKUs, then sorts it by width and
 * then height. buildSkuRows, findSku and getDefaultSkuKey read that list, so loadSkuInfos must run
 * first. Each price label compares a SKU's unit price with the unit price of the upsell tracking
 * code. The selected SKU key is kept in secure preferences and passed to BlanketManager.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.b.CurrencyFormatter;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsLabels;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu2.MenuModel;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.DreamySkuManager;
import com.zalrolix.views.dialog.model.DialogRow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BlanketSkuManager {
    /**
     * Lazily created single instance, shared by every caller of getInstance.
     */
    private static BlanketSkuManager instance;
    /**
     * loadSkuInfos returns this same list object, so a later load clears and refills the list that
     * earlier callers hold.
     */
    private ArrayList<ProductSku> skuList = new ArrayList<>();
    private ProductSku selectedSku;
    /**
     * Set by loadSkuInfos when the deeplink path produced at least one key;
     * hasDeeplinkPreselection also checks that the deeplink conditions still hold.
     */
    private boolean deeplinkSelected = false;
    /**
     * True when the deeplink title held exactly one key, even if that key matched no product.
     */
    private boolean singleDeeplinkSku = false;
    private boolean forcedDefault = false;
    private McBlanketParam blanketParam = null;

    public class SkuSyncLock {
    }

    private SkuSyncLock syncLock = new SkuSyncLock();

    private final static String TAG = "a";

    private BlanketSkuManager() {
    }

    public static BlanketSkuManager getInstance() {
        if (instance == null)
            instance = new BlanketSkuManager();
        return instance;
    }

    /**
     * Price counts as editable only when a blanket menu model exists and its getHasFree flag is
     * set; with no model it is false.
     */
    public boolean isEditablePrice() {
        MenuModel menuModel = McMenuManager.getBlanketMenuModel();
        if (menuModel != null) {
            return menuModel.getHasFree();
        }
        return false;
    }

    /**
     * Returns null while the product factory has no products; otherwise resets both deeplink flags
     * before choosing where the SKUs come from.
     */
    public ArrayList<ProductSku> loadSkuInfos() {
        if (!MyDealsProductFactory.getInstance().hasProducts()) {
            Logger.d(TAG, "getAllSkuInfos--->isSkuMapReady failed!");
            return null;
        }
        this.skuList.clear();
        this.deeplinkSelected = false;
        this.singleDeeplinkSku = false;
        // The deeplink path needs all four: deeplink mode, a parameter, its getFlagC flag, and
        // blanket enabled in the menu.
        if (UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode()) && blanketParam != null && blanketParam.getFlagC() && McMenuManager.isBlanketEnabled()) {
            // Keys are split on a literal pipe, so a title of k1|k2 gives the keys k1 and k2,
            // looked up in that order.
            String[] keys = blanketParam.getTitle().split("\\|");
            if (keys == null) {
                Logger.d(TAG, "getAllSkuInfos--->keys failed!");
                return null;
            }
            // Both flags follow the number of keys, not the number that resolved, so keys that
            // match no product still set them.
            if (keys.length >= 1) deeplinkSelected = true;
            if (keys.length == 1) singleDeeplinkSku = true;
            for (String key : keys) {
                ProductSku skuInfo = MyDealsProductFactory.getInstance().getProduct(key);
                if (null == skuInfo) {
                    Logger.d(TAG, "getAllSkuInfos--->skuInfo failed!");
                    // Keys with no matching product are skipped, so the list can end up empty.
                    continue;
                }
                this.skuList.add(skuInfo);
            }
        } else {
            this.skuList.addAll(UpsellManager.getInstance().getSelectedOffer().getSkus());
        }

        if (this.skuList != null && this.skuList.size() > 1) {
            SkuSizeComparator comparator = new SkuSizeComparator();
            Collections.sort(this.skuList, comparator);
        }

        return this.skuList;
    }

    /**
     * Raw comparator: any element that is not a ProductSku throws ClassCastException. Sizes are
     * compared as numbers when they parse, else as strings.
     */
    public class SkuSizeComparator implements Comparator {
        @Override
        public int compare(Object p1, Object p2) {
            ProductSku prOne = (ProductSku) p1;
            ProductSku prTwo = (ProductSku) p2;

            // Width decides the order, and height is compared only when the widths are equal; for
            // example 100x150 sorts before 100x200.
            if ((DreamySkuManager.compareSize(prOne.getSizeWidth(), prTwo.getSizeWidth())) == 0) {
                return DreamySkuManager.compareSize(prOne.getSizeHeight(), prTwo.getSizeHeight());
            } else {
                return DreamySkuManager.compareSize(prOne.getSizeWidth(), prTwo.getSizeWidth());
            }
        }
    }

    public List<DialogRow> buildSkuRows() {
        List<DialogRow> rows = new ArrayList<>();
        for (int i = 0; i < skuList.size(); i++) {
            DialogRow row = new DialogRow();
            ProductSku skuInfo = skuList.get(i);
            row.setSubtitle(getPriceLabel(skuInfo));
            row.setTitle(getSizeLabel(skuInfo));

            // With two or more SKUs, the first gets firstLabel, the second defaultLabel and the
            // rest otherLabel; a single SKU gets defaultLabel.
            int labelResId = getCountLabelRes(skuList.size(), i);
            row.setLabelRes(labelResId);
            row.setSku(skuInfo);
            rows.add(row);
        }
        return rows;
    }

    public String getPriceLabel(ProductSku skuInfo) {
        // The reference price is the unit price of the upsell tracking code, and each SKU's own
        // unit price is compared against it.
        return getPriceLabel(skuInfo, getUnitPrice(UpsellManager.getInstance().getTrackingCode()));
    }

    private float getUnitPrice(String skuKey) {
        // When price is editable, the price for quantity 1 from calculatePrice is used; otherwise
        // the base price is used.
        return usesPriceDelta() ? PreferenceManager.getInstance().calculatePrice(skuKey, 1) : PreferenceManager.getInstance().getBasePrice(skuKey);
    }

    private boolean usesPriceDelta() {
        return isEditablePrice();
    }


    /**
     * A non-editable price shows the SKU's own unit price without cents. An editable price shows
     * the included string when it equals the reference price, and a delta label otherwise.
     */
    private String getPriceLabel(ProductSku skuInfo, float price) {
        float defaultPrice = getUnitPrice(skuInfo.getKey());
        if (isEditablePrice()) {
            if (Float.compare(price, defaultPrice) == 0) {
                return AppState.getApplication().getString(MyDealsStrings.priceIncluded);
            }
            return buildDeltaLabel(skuInfo, price);
        }
        return CurrencyFormatter.formatCurrencyWithoutCents(defaultPrice);
    }

    private String buildDeltaLabel(ProductSku skuInfo, float price) {
        // A SKU whose unit price is zero or negative is labelled as included, whatever the
        // reference price.
        if (getUnitPrice(skuInfo.getKey()) <= 0) {
            return AppState.getApplication().getString(MyDealsStrings.priceIncluded);
        }
        String delta = formatDelta(price, skuInfo);
        // formatDelta may already return the included string, which is passed through without a
        // plus sign.
        if (AppState.getApplication().getString(MyDealsStrings.priceIncluded).equalsIgnoreCase(delta))
            return delta;

        // A positive delta reads as "+ " followed by the currency amount without cents.
        return TextUtils.concat("+", " ", delta).toString();
    }

    public String formatDelta(float price, ProductSku skuInfo) {
        // The decimal strings of the floats are subtracted as BigDecimal, so for example 29.99
        // minus 19.99 gives exactly 10.00 before it turns back into a float.
        BigDecimal priceBig = new BigDecimal(String.valueOf(price));
        BigDecimal defaultPriceBig = new BigDecimal(String.valueOf(getUnitPrice(skuInfo.getKey())));
        float defaultPrice = getUnitPrice(skuInfo.getKey());
        float delta;
        // The delta is the SKU price minus the reference price; for example 39.99 and 29.99 give
        // 10.00. Only when price is not editable and both prices match is the full SKU price used
        // instead.
        if (isEditablePrice() || Float.compare(price, defaultPrice) != 0) {
            delta = defaultPriceBig.subtract(priceBig).floatValue();
        } else {
            delta = getUnitPrice(skuInfo.getKey());
        }

        // A SKU priced at or below the reference yields the included string.
        if (delta <= 0) {
            return AppState.getApplication().getString(MyDealsStrings.priceIncluded);
        } else {
            return CurrencyFormatter.formatCurrencyWithoutCents(delta);
        }
    }

    private int getCountLabelRes(int count, int position) {
        if (count >= 2) {
            if (position == 0) return MyDealsLabels.firstLabel;
            if (position == 1) return MyDealsLabels.defaultLabel;
            return MyDealsLabels.otherLabel;
        } else {
            return MyDealsLabels.defaultLabel;
        }
    }

    /**
     * Linear match by key within skuList; TextUtils.equals also matches a null key against a SKU
     * whose key is null.
     */
    public ProductSku findSku(String skuKey) {
        for (ProductSku s : skuList) {
            if (TextUtils.equals(skuKey, s.getKey())) return s;
        }
        return null;
    }

    /**
     * The first SKU flagged as default wins; otherwise the first entry is used, which throws
     * IndexOutOfBoundsException on an empty list.
     */
    public String getDefaultSkuKey() {
        for (ProductSku s : skuList) {
            if (s.isDefault()) return s.getKey();
        }
        return skuList.get(0).getKey();
    }


    /**
     * For width 50 and height 60, the UK form is 60" × 50" (height first, in inches); elsewhere it
     * is 50×60 followed by the localized size unit.
     */
    public String getSizeLabel(ProductSku productSku) {
        if (productSku == null) return "";
        if (CountryChecks.isUk()) {
            return TextUtils.concat(productSku.getSizeHeight(), "\"", " × ", productSku.getSizeWidth(), "\"").toString();
        } else {
            return TextUtils.concat(productSku.getSizeWidth(), "×", productSku.getSizeHeight(), " ", AppState.getApplication().getString(MyDealsStrings.sizeUnit)).toString();
        }
    }

    /**
     * Needs both that the last load took the deeplink path with keys and that the deeplink
     * conditions hold right now.
     */
    public boolean hasDeeplinkPreselection() {
        boolean hasDeeplinkParam = UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode()) && blanketParam != null && blanketParam.getFlagC() && McMenuManager.isBlanketEnabled();
        return deeplinkSelected && hasDeeplinkParam;
    }

    public ProductSku getCurrentSku() {
        // The default key is computed only when no key is stored; then an empty skuList throws
        // here too. The key is resolved through the product factory, not skuList.
        String skuKey = SecurePreferencesManager.getInstance().getString("blanket_current_sku_key", null);
        if (skuKey == null) skuKey = getDefaultSkuKey();
        if (!TextUtils.isEmpty(skuKey)) {
            selectedSku = MyDealsProductFactory.getInstance().getProduct(skuKey);
        }
        return selectedSku;
    }

    /**
     * Null clears only the in-memory selection; the stored key stays, so a later getCurrentSku
     * loads the previously stored SKU again.
     */
    public void setSelectedSku(ProductSku currentSku) {
        this.selectedSku = currentSku;
        if (currentSku != null)
            SecurePreferencesManager.getInstance().putString("blanket_current_sku_key", currentSku.getKey());

        if (currentSku != null) {
            BlanketManager.getInstance().updateSkuKeys(currentSku);
        }
    }

    public boolean isForcedDefault() {
        return forcedDefault;
    }

    public McBlanketParam getBlanketParam() {
        return blanketParam;
    }
}
