/*
 * Holds, in one process-wide instance, the state of the post-purchase deals flow: the offer list,
 * the offers already bought, the selected offer and product type, a source mode, and a map from
 * request codes to cart item ids. Offers enter through loadPostUpsell or loadOffers, which both
 * reset the lists before handing JSON to MyDealsProductFactory. launchPostUpsellWithSource parses
 * an order, sets the mode and opens one screen chosen by the product type, so setProduct or a
 * stored type ordinal has to be in place first. The mode decides the tracking source string, the
 * MDCart cart type and whether the upsell and PCU flags are reported. Some state is written to
 * SecurePreferencesManager so it outlives the process: the order id, the last product type
 * ordinal, the pending-upsell flag, per-type upsell data with a timestamp, and a set of archived
 * upsell strings.
 */
package com.zalrolix.screens.mydeals.upsell;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.collection.LruCache;

import com.alnoro.wrenda.commonlibrary.base.BaseCallback;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.DealsFacade;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.AsyncJob;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsOrigin;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.MyDealsManager;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalStore;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemCache;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDComboPbPtPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDFCPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAReactiveActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPhotoBookPCAActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoTileGifPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleRegistry;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemCache;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemRegistry;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazily built singleton; getInstance creates the object on first call with no locking, and every
 * method below works on that one instance plus the static productType and cache fields.
 */
public class UpsellManager {
    /**
     * Log tag passed to Logger.d in leaveUpsellMode.
     */
    private static final String TAG = "g";

    /**
     * hasPurchasableOffers treats VARIATION_A as having nothing to buy; any other value, or null,
     * falls through to the offer-list check.
     */
    public enum UpsellVariation {
        VARIATION_A, VARIATION_B, VARIATION_C
    }

    /**
     * Set once by getInstance and then reused for the life of the process.
     */
    private static UpsellManager instance;

    /**
     * Of the two callbacks, notifyUpsellDismissed calls onDismissed; leaveUpsellMode drops the
     * registered listener.
     */
    public interface UpsellListener {
        void onDismissed();

        void onVisibilityChanged2(boolean visible);

    }

    /**
     * Offers still on show. reset empties it, addOffer appends without a duplicate check, and
     * removeExpiredOffers and onOfferPurchased take entries out or move them to the end.
     */
    private ArrayList<MyDealsProductFactory.UpsellProduct> offers = new ArrayList<>();
    /**
     * Each offer appears at most once, in the order onOfferPurchased first saw it; reset clears
     * it.
     */
    private ArrayList<MyDealsProductFactory.UpsellProduct> purchasedOffers = new ArrayList<>();
    /**
     * Set by setCurrentDeal and setProduct; launchPostUpsellWithSource writes the button name and
     * external url into its first sku, so most launch branches need it non-null with at least one
     * sku.
     */
    private MyDealsProductFactory.UpsellProduct selectedOffer;
    /**
     * Only setProductWithTrackingCode assigns this; setProduct alone leaves the previous code in
     * place.
     */
    private String trackingCode;
    private boolean upsellAllowed = true;

    private boolean pendingCheck = false;
    private boolean fromCheckout = false;
    /**
     * When true, removeExpiredOffers drops expedited-shipping offers and getOrderType can return
     * SPLIT_FIRST_ORDER; reset sets it back to false.
     */
    private boolean expired = false;
    /**
     * onUpsellShown clears it and resetPcuState sets it again; shouldShowUpsell reports it only
     * outside drawer and deeplink modes.
     */
    private boolean showUpsell = true;
    private boolean pcuPending = false;
    private boolean deeplinkConsumed = false;
    private boolean pcuEnabled = true;
    /**
     * If a purchase arrives while this is true, onOfferPurchased turns PCU off; reset and
     * resetPcuState set it back to false.
     */
    private boolean inProgress = false;

    private UpsellVariation variation;
    private String promoCode;
    /**
     * 当前商品在购物车中的 item key
     */
    private String cartItemKey = null;
    /**
     * requestCode -> 购物车 item key
     */
    private HashMap<String, String> cartItems = new HashMap<>();

    private UpsellListener listener;
    private BaseCallback baseCallback;
    /**
     * Starts as NORMAL; applyMode is the one place that changes it, and it steers
     * shouldShowUpsell, isPcuPending, getOrderType and the cart type.
     */
    private UpsellSource mode = UpsellSource.NORMAL;
    private String photoUrl = null;
    private String orderId;
    /**
     * Each addDeeplinkUrl writes the whole set to preferences under "historyDeeplinkUrls"; set
     * semantics make a repeated string a no-op.
     */
    private Set<String> deeplinkUrls = new HashSet<>();
    /**
     * @see #updateTrackingSource(UpsellSource, boolean)
     */
    private String trackingSource = UpsellSource.NORMAL.getMode();
    private String currentUrl;
    /**
     * Static, so it is shared outside the instance; getProductType refills it from the stored
     * ordinal when it is null, and setProduct and leaveUpsellMode write both memory and storage.
     */
    private static UpsellProductType productType;
    /**
     * Written by the background job started in loadPostUpsell or by setFaceResult; readers see
     * whichever write came last.
     */
    private WDFaceResult faceResult;
    /**
     * Static entry cache created by getCache and dropped by reset, so its capacity is fixed at
     * creation time.
     */
    private static LruCache<String, Object> cache; /*内存高速缓存*/

    private boolean upsellMode = false;

    /**
     * Returns null when no offer is selected; otherwise returns the selected offer's size.
     */
    public String getSelectedSize() {
        return selectedOffer != null ? selectedOffer.getSize() : null;
    }

    public static UpsellManager getInstance() {
        if (instance == null)
            instance = new UpsellManager();
        return instance;
    }

    private UpsellManager() {

    }

    public MyDealsProductFactory.UpsellProduct getSelectedOffer() {
        return this.selectedOffer;
    }

    /**
     * Replaces the selected offer without changing productType, the stored type ordinal or the
     * dynamic product state, which setProduct also updates.
     */
    public void setCurrentDeal(MyDealsProductFactory.UpsellProduct deal) {
        selectedOffer = deal;
    }

    /** The page has been shown once, so the startup dialog is not offered again. */
    public void onUpsellShown() {
        setShowUpsell(false);
    }

    /**
     * Always returns a new, non-null list, so callers can edit the result without changing the
     * manager's offers.
     */
    public ArrayList<MyDealsProductFactory.UpsellProduct> getOffers() {
        if (offers != null && offers.size() > 0)
            return new ArrayList<>(offers);
        return new ArrayList<>();
    }

    /**
     * Capacity is the offer count at first call, or 10 when there are no offers; for example, with
     * 3 offers loaded the cache holds 3 entries, and later changes to the offer count have no
     * effect until reset drops the cache.
     */
    public LruCache<String, Object> getCache() {
        if (cache == null) {
            cache = new LruCache<>(offers != null && offers.size() > 0 ? offers.size() : 10);
        }
        return cache;
    }

    /**
     * Returns null when no item key has been recorded.
     */
    public MDCart.MDCartItem getSelectedCartItem() {
        if (cartItemKey != null)
            return MDCart.getInstance().findItemById(cartItemKey);
        return null;
    }

    /**
     * A null item is ignored and the earlier key stays.
     */
    public void setCartItem(MDCart.MDCartItem item) {
        if (item != null)
            cartItemKey = item.getItemId();

    }

    /**
     * Forgets the recorded ids only; the items themselves are not removed from MDCart here.
     */
    public void clearCart() {
        cartItemKey = null;
        cartItems.clear();
    }

    /**
     * Performs one MDCart lookup per stored id, in the HashMap's iteration order rather than the
     * order putCartItem was called.
     */
    public List<MDCart.MDCartItem> getCartItems() {
        if (cartItems != null) {
            ArrayList<String> cartIds = new ArrayList<>(cartItems.values());
            List<MDCart.MDCartItem> allMDCartItems = new ArrayList<>();
            for (int j = 0; j < cartIds.size(); j++) {
                allMDCartItems.add(MDCart.getInstance().findItemById(cartIds.get(j)));
            }
            return allMDCartItems;
        }
        return null;
    }

    public MDCart.MDCartItem getCartItemByKey(String itemRequestCode) {
        if (cartItems != null && cartItems.get(itemRequestCode) != null)
            return MDCart.getInstance().findItemById(cartItems.get(itemRequestCode));
        return null;
    }

    /**
     * A null item or an empty request code is ignored, so the map only holds entries with a usable
     * code.
     */
    public void putCartItem(String requestCode, MDCart.MDCartItem item) {
        if (item != null && !TextUtils.isEmpty(requestCode))
            cartItems.put(requestCode, item.getItemId());
    }

    /**
     * Counts stored request codes when there are any; otherwise counts the single current key. For
     * example, two putCartItem calls with different codes give 2 even when cartItemKey is set, and
     * no codes with a set key give 1.
     */
    public int getCartCount() {
        if (cartItems == null && !TextUtils.isEmpty(cartItemKey))
            return 1;
        if (cartItems.values().size() > 0)
            return cartItems.values().size();

        return TextUtils.isEmpty(cartItemKey) ? 0 : 1;
    }

    /**
     * Has a side effect: it prunes expired offers from the list before checking whether any
     * remain.
     */
    public boolean hasPurchasableOffers() {
        if (variation == UpsellVariation.VARIATION_A)
            return false;

        removeExpiredOffers();
        return offers != null && offers.size() > 0;
    }

    /**
     * Removes an offer only while expired is true and its first sku is the expedited-shipping
     * upgrade. The index is stepped back after each removal so the next element is not skipped;
     * for example, with [shipping, A], removing at 0 moves A to 0 and i-- makes the loop check it.
     * Returns true if at least one offer was removed.
     */
    public boolean removeExpiredOffers() {
        boolean removed = false;
        MyDealsProductFactory.UpsellProduct checkOffer;
        for (int i = 0; i < offers.size(); i++) {
            checkOffer = offers.get(i);
            if (expired && checkShippingUpsell(null, checkOffer)) {
                offers.remove(checkOffer);
                i--;
                removed = true;
            }
        }
        return removed;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * Records a completed purchase: notes it once, moves or drops it in the offer list, clears
     * cart upsells and archived data for the current product type, and resets the stores of the
     * product the offer belongs to.
     */
    public void onOfferPurchased(MyDealsProductFactory.UpsellProduct offer) {
        if (offer == null) {
            return;
        }

        // A purchase made while an upsell is in progress switches PCU off until resetPcuState
        // restores it from DealsFacade.
        if (inProgress)
            setPcuEnabled(false);
        /*
        只添加一次
         */
        if (!purchasedOffers.contains(offer))
            purchasedOffers.add(offer);
        // When productType is GIFTBOX or null, the offer leaves the list for good; otherwise it is
        // re-added at the end.
        if (offers.contains(offer)) {
            offers.remove(offer);
            // 非 GIFTBOX 的 offer 移到列表末尾
            if (productType != null && productType != UpsellProductType.GIFTBOX)
                offers.add(offer);
        }
        // productType is static and set by setProduct, so this clears the cart's upsells of the type of the
        // last selected product. That type is not derived from this offer.
        if (productType != null) {
            MDCart.getInstance().removeUpsellsForType(productType);
            // Only in deeplink mode is the stored upsell data for this type archived and cleared
            // through archiveUpsellData.
            if (mode != null && UpsellSource.isFromDeeplink(mode))
                archiveUpsellData(productType);
        }

        /*购买完成后清理对应产品的缓存*/
        List<MyDealsProductFactory.ProductSku> skus;
        // The first sku's key decides which product stores are cleared. Several checks can match
        // the same key; a pillow key, for example, resets both PillowItemCache and
        // DreamyItemStore. An offer with no skus clears nothing.
        if ((skus = offer.getSkus()) != null && skus.size() > 0) {
            MyDealsProductFactory factory = MyDealsProductFactory.getInstance();
            if (factory.isMug(skus.get(0).getKey())) {
                MugItemCache.getInstance().clearAll();
            }
            if (factory.isPillow(skus.get(0).getKey())) {
                PillowItemCache.getInstance().clearAll();
            }
            if (factory.isJournal(skus.get(0).getKey())) {
                JournalStore.getInstance().clearAll();
            }
            if (factory.isBlanket(skus.get(0).getKey())) {
                BlanketManager.getInstance().reset();
            }
            if (factory.isMask(skus.get(0).getKey())) {
                MaskItemManager.getInstance().clearMaskItems();
            }
            if (factory.isPopsocket(skus.get(0).getKey())) {
                PopSocketItemRegistry.getInstance().reset();
            }
            if (factory.isPillow(skus.get(0).getKey())) {
                DreamyItemStore.getInstance().reset();
            }
            if (factory.isPhotobundle(skus.get(0).getKey())) {
                PhotoBundleRegistry.getInstance().reset();
            }
            if (factory.isDynamic(skus.get(0).getKey())) {
                DynamicItemManager.getInstance().clearDynamicItems();
            }
        }
    }

    /**
     * Returns a copy of the bought offers plus the selected one if it is not already among them;
     * for example, bought [A] with B selected gives [A, B], and with A selected gives [A].
     */
    public ArrayList<MyDealsProductFactory.UpsellProduct> getPurchasedOffers() {
        ArrayList<MyDealsProductFactory.UpsellProduct> tf = new ArrayList<>(purchasedOffers);
        if (selectedOffer != null && !purchasedOffers.contains(selectedOffer))
            tf.add(selectedOffer);
        return tf;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    /**
     * Mirrors the id into preferences. Null removes the stored key, so getOrderId then falls back
     * to an empty string.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        if (orderId == null)
            SecurePreferencesManager.getInstance().remove("mydealslib__upsell_order_id");
        else
            SecurePreferencesManager.getInstance().putString("mydealslib__upsell_order_id", this.orderId);
    }

    /**
     * True when any MyDealsProductFactory category test accepts the key; the || chain stops at the
     * first match.
     */
    public boolean isSupportedSku(String key) {

        return MyDealsProductFactory.getInstance().isShippingKey(key) ||
                MyDealsProductFactory.getInstance().isHolidayCard(key) ||
                MyDealsProductFactory.getInstance().isStamp(key) ||
                MyDealsProductFactory.getInstance().isPhotobook(key) ||
                MyDealsProductFactory.getInstance().isPhotoTile(key) ||
                MyDealsProductFactory.getInstance().isTshirt(key) ||
                MyDealsProductFactory.getInstance().isPillow(key) ||
                MyDealsProductFactory.getInstance().isPlate(key) ||
                MyDealsProductFactory.getInstance().isWallframe(key) ||
                MyDealsProductFactory.getInstance().isCanvasShip(key) ||
                MyDealsProductFactory.getInstance().isEasel(key) ||
                MyDealsProductFactory.getInstance().isMug(key) ||
                MyDealsProductFactory.getInstance().isPoster(key) ||
                MyDealsProductFactory.getInstance().isTote(key) ||
                MyDealsProductFactory.getInstance().isJournal(key) ||
                MyDealsProductFactory.getInstance().isAcrylic(key) ||
                MyDealsProductFactory.getInstance().isOrnament(key) ||
                MyDealsProductFactory.getInstance().isWoodenheart(key) ||
                MyDealsProductFactory.getInstance().isBlanket(key) ||
                MyDealsProductFactory.getInstance().isMask(key) ||
                MyDealsProductFactory.getInstance().isDynamic(key) ||
                MyDealsProductFactory.getInstance().isPopsocket(key) ||
                MyDealsProductFactory.getInstance().isGrocery(key) ||
                MyDealsProductFactory.getInstance().isPuzzle(key) ||
                MyDealsProductFactory.getInstance().isMagnet(key) ||
                MyDealsProductFactory.getInstance().isTile(key) ||
                MyDealsProductFactory.getInstance().isInk(key) ||
                MyDealsProductFactory.getInstance().isFc(key) ||
                MyDealsProductFactory.getInstance().isGift(key) ||
                MyDealsProductFactory.getInstance().isGiftGif(key) ||
                MyDealsProductFactory.getInstance().isPhotobookGif(key) ||
                MyDealsProductFactory.getInstance().isPhotoTilesGif(key) ||
                MyDealsProductFactory.getInstance().isComboPbPtPca(key) ||
                MyDealsProductFactory.getInstance().isPcaKey(key) ||
                MyDealsProductFactory.getInstance().isGiftbox(key);

    }

    public boolean isFromCheckout() {
        return fromCheckout;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Drawer and deeplink modes always report false, whatever the flag holds.
     */
    public boolean shouldShowUpsell() {
        return !(UpsellSource.isFromDrawer(mode) || UpsellSource.isFromDeeplink(mode)) && showUpsell;
    }

    public void setShowUpsell(boolean showUpsell) {
        this.showUpsell = showUpsell;
    }

    public boolean isPcuPending() {
        // Masked the same way as shouldShowUpsell: false in drawer and deeplink modes.
        return !(UpsellSource.isFromDrawer(mode) || UpsellSource.isFromDeeplink(mode)) && pcuPending;
    }

    public void setPcuPending(boolean pcuPending) {
        this.pcuPending = pcuPending;
    }

    public boolean isDeeplinkConsumed() {
        return deeplinkConsumed;
    }

    public boolean isPcuEnabled() {
        return pcuEnabled;
    }

    public void setPcuEnabled(boolean pcuEnabled) {
        this.pcuEnabled = pcuEnabled;
    }

    public String getPromoCode() {
        return promoCode;
    }

    /**
     * loadPostUpsell sets this from the cached theme, true only for "holiday".
     */
    public void setDeeplinkConsumed(boolean enable) {
        deeplinkConsumed = enable;
    }

    public boolean isUpsellAllowed() {
        return upsellAllowed;
    }

    /**
     * 获取上次产品类型，内存中没有时从本地存储恢复
     */
    public UpsellProductType getProductType() {
        // The stored value is an enum ordinal, so reordering UpsellProductType constants changes
        // what old stored values mean; the range check keeps an out-of-range or missing (-1) value
        // from being used, leaving the field null.
        if (productType == null) {
            try {
                int lastProductOrdinal = SecurePreferencesManager.getInstance().getInt("last_product_type", -1);
                UpsellProductType[] types = UpsellProductType.values();
                if (lastProductOrdinal >= 0 && lastProductOrdinal < types.length)
                    productType = types[lastProductOrdinal];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return productType;
    }

    /**
     * productType must be non-null, since its ordinal is stored straight away. For DYNAMIC,
     * selectProduct needs at least one sku, because its first sku's configuration is handed to
     * DynamicProductManager; any other type resets that manager. TemplateCache is cleared on every
     * call.
     */
    public void setProduct(UpsellProductType productType, MyDealsProductFactory.UpsellProduct selectProduct) {
        UpsellManager.productType = productType;
        SecurePreferencesManager.getInstance().putInt("last_product_type", UpsellManager.productType.ordinal());
        selectedOffer = selectProduct;

        TemplateCache.getInstance().clear();

        if (productType == UpsellProductType.DYNAMIC) {
            DynamicProductManager.getInstance().selectProduct(selectProduct.getSkus().get(0).getConfiguration());
        } else {
            DynamicProductManager.getInstance().resetState();
        }
    }

    /**
     * Same preconditions as setProduct, since it runs first; the tracking code is stored only
     * after setProduct returns.
     */
    public void setProductWithTrackingCode(UpsellProductType productType, MyDealsProductFactory.UpsellProduct selectProduct, String trackingCode) {
        setProduct(productType, selectProduct);
        this.trackingCode = trackingCode;
        if (productType == UpsellProductType.DYNAMIC)
            DynamicProductManager.getInstance().selectProduct(selectProduct.getSkus().get(0).getConfiguration());
        else
            DynamicProductManager.getInstance().resetState();
    }

    public BaseCallback getBaseCallback() {
        return baseCallback;
    }

    public boolean isShippingUpsell(UpsellProductType productType) {
        // The result is decided by the selected offer's first sku key.
        return checkShippingUpsell(productType, this.selectedOffer);
    }

    /**
     * 判断 offer 的第一个 sku 是否为加急运输升级 (exp_shipping_up)
     */
    private boolean checkShippingUpsell(UpsellProductType productType, MyDealsProductFactory.UpsellProduct offer) {
        if (productType != null) {
            UpsellProductType giftBox = UpsellProductType.GIFTBOX;
        }
        boolean ret = false;
        // Missing or empty skus throw inside the try and leave the result false. The key must pass
        // isShippingKey and also equal "exp_shipping_up".
        if (offer != null) {
            try {
                String key = offer.getSkus().get(0).getKey();
                if (MyDealsProductFactory.getInstance().isShippingKey(key) && key.equals("exp_shipping_up"))
                    ret = true;
            } catch (Exception ex) {
            }
        }
        return ret;
    }

    public void addOffer(MyDealsProductFactory.UpsellProduct offer) {
        offers.add(offer);
    }

    /**
     * Reloads the cached deals first, which resets the lists, so the list screen shows fresh
     * offers. The mode is set before the activity starts so the tracking source and cart type are
     * already in place; with no offers the relay is notified with nulls instead.
     */
    public final void openMyDealsList(Activity context) {
        loadPostUpsell();
        if (getInstance().getOffers().size() > 0) {
            setMode(UpsellSource.DEALS_FROM_DRAWER);
            final Intent intent = new Intent(context, MyDealsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            context.overridePendingTransition(MyDealsResources.Transition.enterAnim, MyDealsResources.Transition.exitAnim);
        } else {
            UpsellRelay.notifyFragmentRequested(null, null);
        }
    }

    /**
     * Unlike openMyDealsList, this uses the offers already loaded without reloading them, and it
     * clears the request-code map before switching to NORMAL_DEALS.
     */
    public final void openUpsellList(Activity context) {
        if (getInstance().getOffers().size() > 0) {
            getInstance().setPcuPending(true);
            getInstance().clearCart();
            setMode(UpsellSource.NORMAL_DEALS);
            final Intent intent = new Intent(context, MyDealsListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            context.overridePendingTransition(MyDealsResources.Transition.enterAnim, MyDealsResources.Transition.exitAnim);
        } else {
            UpsellRelay.notifyFragmentRequested(null, null);
        }
    }

    /**
     * Returns null unless order has a "post_upsell" object whose "products" is present and not
     * JSON null; order itself must be non-null.
     */
    public MyDealsProductFactory.UpsellProduct parseOffer(JSONObject order) {
        JSONObject result = order.optJSONObject("post_upsell");
        if (result == null || !result.has("products") || result.isNull("products"))
            return null;
        MyDealsProductFactory.UpsellProduct offer = MyDealsProductFactory.getInstance().buildUpsellProduct(
                result);
        if (offer != null) {
            return offer;
        }
        return null;
    }

    @Deprecated
    public final void launchPostUpsell(Activity context, JSONObject order) {
        // Passes a null source, so the mode is chosen by the source-tag check in
        // launchPostUpsellWithSource.
        launchPostUpsellWithSource(context, null, order);
    }

    /**
     *  根据当前产品类型进入不同的 pcu 页面
     */
    public final void launchPostUpsellWithSource(Activity context, UpsellSource upsellSource, JSONObject orderJSON) {

        MyDealsProductFactory.UpsellProduct offer = parseOffer(orderJSON);
        // An order without a usable post_upsell block opens nothing and notifies the relay with
        // nulls.
        if (offer == null) {
            UpsellRelay.notifyFragmentRequested(null, null);
            return;
        }


        MyDealsProductFactory.getInstance().prepareOffer(offer);
        // With no source given, the mode becomes NORMAL_POST_PCU unless the DealsFacade source tag
        // matches a McMenu item, in which case the current mode is kept.
        if(upsellSource==null){
            if(!McMenuManager.getInstance().matchesMenuItem(DealsFacade.getInstance().getSourceTag())){
                getInstance().setMode(UpsellSource.NORMAL_POST_PCU);
            }
        }else{
            getInstance().setMode(upsellSource);
        }

        // Any exception in the block below, including a missing selected offer or sku, is caught,
        // and the relay is notified as if no offer existed; the transition animation is then
        // skipped.
        try {
            // The order id may come from preferences when it is not in memory, and it is "" when
            // neither holds one.
            String orderId = getInstance().getOrderId();
            String shippingMethod=MDCart.getInstance().getShippingMethod();
            String buttonName="";
            String buttonUrl="";
            final JSONObject obj=orderJSON.getJSONObject("post_upsell");
            if(obj!=null){
                // optString returns "" for an absent field, which sends the branches below to the
                // default button name and leaves the sku url unchanged.
                buttonName=orderJSON.getJSONObject("post_upsell").optString("cta_button_name");
                buttonUrl=orderJSON.getJSONObject("post_upsell").optString("cta_button_url");
            }
            // getProductType may restore the type from preferences; if it is still null, switching
            // on it throws NullPointerException, which the catch turns into a relay notification.
            switch (getProductType()){
                case HOLIDAY_CARD:{
                    // HolidayCardStore decides between the holiday card screen and the full-screen
                    // image screen with screen value 0.
                    if(HolidayCardStore.getInstance().shouldShowHcpcu()){
                        final Intent intent = new Intent(context, MDHolidayCardActivity.class);
                        intent.putExtra("INTENT_PARAM_FROM",UpsellEntryPoint.CHECKOUT);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        context.startActivity(intent);
                    }else{
                        final Intent intent = new Intent(context,MDFullScreenImageActivity.class);
                        intent.putExtra("INTENT_PARAM_FROM",UpsellEntryPoint.CHECKOUT);
                        intent.putExtra("INTENT_PARAM_SRCEEN", 0);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        context.startActivity(intent);
                    }
                    break;
                }
                case STAMP:{
                    // No activity starts here; the relay is told a STAMP product was picked from
                    // the PCU origin, and the transition below still runs.
                    UpsellRelay.notifyProductSelected(UpsellProductType.STAMP, MyDealsOrigin.pcu, false,UpsellEntryPoint.CHECKOUT);
                }break;
                case PHOTOBOOK:{
                    // The button text and url are written into the selected offer's first sku, not
                    // into the parsed offer, so the screen started below reads them from the
                    // manager.
                    if(!TextUtils.isEmpty(buttonName)){
                        getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    }else{
                        getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME));
                    }

                    if(!TextUtils.isEmpty(buttonUrl)){
                        getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);
                    }

                    final Intent intent = new Intent(context, PhotoBookPCUActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                }
                break;

                case PHOTOTILE:{
                    if(!TextUtils.isEmpty(buttonName)){
                        getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    }else{
                        getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME));
                    }

                    if(!TextUtils.isEmpty(buttonUrl)){
                        getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);
                    }

                    final Intent intent = new Intent(context, TilesPCUActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                } break;

                case PHOTOBOOK_GIF:{
                    if(!TextUtils.isEmpty(buttonName)){
                        getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    }else{
                        getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME));
                    }
                    if(!TextUtils.isEmpty(buttonUrl)){
                        getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);
                    }
                    final Intent intent = new Intent(context, PhotoBookGifPCUActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID", orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case PHOTOTILES_GIF:{
                    if(!TextUtils.isEmpty(buttonName)){
                        getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    }else{
                        // From this branch on, the fallback text is DEFAULT_BUTTON_NAME_ALT
                        // instead of the DEFAULT_BUTTON_NAME used by the photobook and photo tile
                        // branches.
                        getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME_ALT));
                    }
                    if(!TextUtils.isEmpty(buttonUrl)){
                        getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);
                    }
                    final Intent intent = new Intent(context,PhotoTileGifPCUActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID",orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case COMBO_PB_PT_PCA:{
                    if(!TextUtils.isEmpty(buttonName)){
                        getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    }else{
                        getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME_ALT));
                    }
                    if(!TextUtils.isEmpty(buttonUrl)){
                        getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);
                    }

                    final Intent intent = new Intent(context,MDComboPbPtPCAActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID",orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case INK:{
                    if(!TextUtils.isEmpty(buttonName)) getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    else getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME_ALT));
                    if(!TextUtils.isEmpty(buttonUrl)) getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);

                    final Intent intent = new Intent(context,MDInkPCAActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID",orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case FC:{
                    if(!TextUtils.isEmpty(buttonName)){
                        getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    }else{
                        getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME_ALT));
                    }
                    if(!TextUtils.isEmpty(buttonUrl)){
                        getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);
                    }

                    final Intent intent = new Intent(context,MDFCPCAActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID",orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case GIFT:{
                    if(!TextUtils.isEmpty(buttonName)){
                        getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    }else{
                        getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME_ALT));
                    }
                    if(!TextUtils.isEmpty(buttonUrl)){
                        getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);
                    }
                    final Intent intent = new Intent(context,MDGiftPCAActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID",orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case GIFT_GIF:{
                    if(!TextUtils.isEmpty(buttonName)){
                        getSelectedOffer().getSkus().get(0).setButtonName(buttonName);
                    }else{
                        getSelectedOffer().getSkus().get(0).setButtonName(AppState.getApplication().getString(MyDealsResources.MyDealsStrings.DEFAULT_BUTTON_NAME_ALT));
                    }
                    if(!TextUtils.isEmpty(buttonUrl)){
                        getSelectedOffer().getSkus().get(0).setExternalUrl(buttonUrl);
                    }

                    final Intent intent = new Intent(context, MDGiftPCAReactiveActivity.class);
                    intent.putExtra("INTENT_PARAM_ORDER_ID",orderId);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case PCA:{
                    // PCA and the full-screen branches pass the whole order JSON as a string, the
                    // MDCart shipping method and the static product type.
                    final Intent intent = new Intent(context, MDPhotoBookPCAActivity.class);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case TSHIRT:{
                    // Each full-screen branch from here to TILE opens the same activity and
                    // differs only in the INTENT_PARAM_SRCEEN value it passes.
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 2);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case PILLOW:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 3);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case PLATE:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 4);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case WALLFRAME:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 5);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case CANVAS_SHIP:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 9);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case EASEL:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 8);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case POSTER:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 6);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case MUG:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 10);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case ACRYLIC:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 11);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case ORNAMENT:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 12);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case WOODENHEART:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 20);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case JOURNAL:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 13);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case GROCERY:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 14);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case PUZZLE:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 15);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case MAGNET:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 16);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case BLANKET:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 18);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case TOTE:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 7);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                case TILE:{
                    final Intent intent = new Intent(context, MDFullScreenImageActivity.class);
                    intent.putExtra("INTENT_PARAM_SRCEEN", 17);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
                default:{
                    // Any type without its own case opens the generic upsell page with the same
                    // order extras.
                    final Intent intent = new Intent(context, MDUpsellActivity.class);
                    intent.putExtra("orderInfo", orderJSON.toString());
                    intent.putExtra("ShippingMethod",shippingMethod);
                    intent.putExtra("INTENT_PARAM_PRODUCT", productType);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    context.startActivity(intent);
                    break;
                }
            }
            // Applied once, after whichever branch ran.
            context.overridePendingTransition(MyDealsResources.Transition.enterAnim, MyDealsResources.Transition.exitAnim);
        }catch (Exception e){
            e.printStackTrace();
            UpsellRelay.notifyFragmentRequested(null, null);
        }
    }

    /**
     * Clears the offer lists, the expired flag, the entry cache and inProgress. Dropping the cache
     * makes the next getCache size a new one from the current offer count. The selected offer,
     * mode, product type and cart keys are left as they are, and System.gc only requests a
     * collection.
     */
    public void reset() {
        if (offers != null)
            offers.clear();
        if (purchasedOffers != null)
            purchasedOffers.clear();
        expired = false;
        if (cache != null) {
            /*清空 LRU 缓存*/
            cache.evictAll();
            cache = null;
        }

        inProgress = false;
        System.gc();
    }

    private void setOrderPendingUpsell(boolean enabled) {
        // Persisted under "order_pending_upsell"; enableUpsellMode sets it and leaveUpsellMode
        // clears it.
        SecurePreferencesManager.getInstance().putBoolean("order_pending_upsell", enabled);
    }

    /**
     * 内存中没有时从本地存储读取
     */
    public String getOrderId() {
        // Falls back to the stored value, then to "", so callers get an empty string, not null,
        // when no order is known.
        return orderId != null ? orderId : SecurePreferencesManager.getInstance().
                getString("mydealslib__upsell_order_id","");
    }

    public void setUpsellMode(boolean enabled) {
        upsellMode = enabled;
    }

    public boolean isUpsellMode() {
        return upsellMode;
    }

    /**
     * Sets both the in-memory mode flag and the persisted pending-upsell flag.
     */
    public void enableUpsellMode() {
        setUpsellMode(true);
        setOrderPendingUpsell(true);
    }

    /**
     * Tears down the upsell session: the persisted flag and the order id are cleared in memory and
     * storage, the listener and cart keys are dropped, and the product type is reset to
     * NORMAL_PRINT in both places, so getProductType will not bring back the older type.
     */
    public void leaveUpsellMode() {
        Logger.d(TAG, "leaveUpsellMode");
        setOrderPendingUpsell(false);
        setOrderId((String) null);
        listener = null;
        clearCart();
        productType = UpsellProductType.NORMAL_PRINT;
        SecurePreferencesManager.getInstance().putInt("last_product_type", productType.ordinal());
        setUpsellMode(false);

        DynamicProductManager.getInstance().resetState();
    }

    public void notifyUpsellDismissed() {
        // Does nothing while no listener is registered.
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void setListener(UpsellListener listener) {
        this.listener = listener;
    }

    /**
     * 读取保存的 post upsell 数据，重建 offer 列表并异步做人脸检测
     */
    public void loadPostUpsell() {

        // When there are no cached deals or the "list" array is empty, nothing changes and the
        // current offers stay.
        JSONObject post_upsell = MyDealsManager.getInstance().getCachedDeals();
        if (post_upsell != null && post_upsell.optJSONArray("list") != null && post_upsell.optJSONArray("list").length()
                > 0) {
            // Resetting before the factory load keeps offers from piling up across calls.
            getInstance().reset();
            JSONArray offers = post_upsell.optJSONArray("list");
            MyDealsProductFactory.getInstance().loadOffers(offers);
            // The local offers is the JSON array; this.offers is the manager's list, checked after
            // the factory load, and the photo and theme steps run only when it is non-empty.
            if (this.offers.size() > 0) {
                // optString yields "" when "photoUrl" is absent; that value is still handed to
                // face detection below.
                photoUrl = post_upsell.optString("photoUrl");

                try {
                    // faceResult is written from doWork, so getFaceResult can return the previous
                    // value until that step has run; an exception while starting the job is only
                    // printed.
                    new AsyncJob() {
                        @Override
                        protected void onStart() {
                            super.onStart();

                        }

                        @Override
                        protected void doWork() {
                            FaceDetectionManager fdmg = FaceDetectionManager.getInstance();
                            if(fdmg!=null){
                                faceResult = fdmg.detectFacesFromPath(photoUrl);
                            }
                        }

                        @Override
                        protected void onComplete() {
                        }
                    }.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Defaults to "normal"; "holiday" in any letter case marks the deeplink as
                // consumed, and any other theme clears that flag.
                String productTheme = post_upsell.optString("mydeals_theme", "normal");

                getInstance().setDeeplinkConsumed(productTheme.equalsIgnoreCase("holiday"));
            }
        }
    }

    public WDFaceResult getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(WDFaceResult faceResult) {
        this.faceResult = faceResult;
    }

    /**
     * Same reset-then-load order as loadPostUpsell, but with no photo url, face detection or theme
     * step.
     */
    public void loadOffers(JSONArray list) {
        getInstance().reset();
        MyDealsProductFactory.getInstance().loadOffers(list);
    }

    public UpsellSource getMode() {
        return mode;
    }

    public void setNormalMode() {
        setMode(UpsellSource.NORMAL);
    }

    public void setMode(UpsellSource mode) {
        // Always passes fromSplash as false, so PCU_FROM_DRAWER tracks as "deeplink_from_drawer"
        // through this path.
        applyMode(mode, false);

    }

    /**
     * mode must be non-null, since it is switched on and its string is read. Order matters:
     * tracking source first, then cart type, then resetPcuState. Any mode string other than
     * "drawer" or "deeplink" selects the normal print cart and releases MDCart's pending items.
     */
    public void applyMode(UpsellSource mode, boolean fromSplash) {

        this.mode = mode;
        updateTrackingSource(mode, fromSplash);
        if (mode.getMode().equals("drawer")) {
            MDCart.CartHolder.setCartType(MDCart.CartType.MyDealFromDrawer);
        } else if (mode.getMode().equals("deeplink")) {
            MDCart.CartHolder.setCartType(MDCart.CartType.PCUFromDeekLink);
        } else {
            MDCart.CartHolder.setCartType(MDCart.CartType.NormalPrint);

            MDCart.getInstance().releaseItems(MDCart.getInstance().getPendingItems());
        }
        resetPcuState();
    }

    /**
     * The cart is cleared for any mode whose string is not "normal"; pcuEnabled is reloaded from
     * DealsFacade, and the upsell, pending and in-progress flags go back to their start values.
     */
    public void resetPcuState() {
        if (mode != null && !mode.getMode().equals("normal"))
            MDCart.getInstance().clear();
        setPcuEnabled(DealsFacade.getInstance().getEnabled());
        getInstance().setShowUpsell(true);
        getInstance().setPcuPending(false);
        inProgress = false;
    }

    private void updateTrackingSource(UpsellSource mode, boolean fromSplash) {
        // Maps each source to its tracking string; for example, PCU_FROM_DRAWER with fromSplash
        // true gives "deeplink_from_birthday". A constant without a case keeps the previous
        // trackingSource.
        switch (mode) {
            case NORMAL:
                trackingSource = mode.getMode();
                break;
            case NORMAL_POST_PCU:
                trackingSource = "pcu";
                break;
            case NORMAL_DEALS:
                trackingSource = "mydeals_after_pcu";
                break;
            case DEALS_FROM_DRAWER:
            case DEALS_FROM_DEEPLINK:
                trackingSource = "mydeals_drawer";
                break;
            case PCU_FROM_DRAWER:
                if (fromSplash) {
                    trackingSource = "deeplink_from_birthday";
                } else {
                    trackingSource = "deeplink_from_drawer";
                }
                break;
            case PCU_FROM_DEEPLINK:
                trackingSource = "deeplink_from_mcmenu";
                break;
        }
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Checks run in a fixed order: deeplink mode, then drawer mode with no order id, both giving
     * NEW_ORDER; then expired, giving SPLIT_FIRST_ORDER; otherwise NORMAL_ORDER. For example,
     * drawer mode with a stored order id and expired true returns SPLIT_FIRST_ORDER.
     */
    public OrderType getOrderType() {
        if (UpsellSource.isFromDeeplink(getMode())) {
            return OrderType.NEW_ORDER;
        }

        if (UpsellSource.isFromDrawer(getMode()) && TextUtils.isEmpty(getOrderId())) {
            return OrderType.NEW_ORDER;
        }

        if (isExpired())
            return OrderType.SPLIT_FIRST_ORDER;

        return OrderType.NORMAL_ORDER;
    }

    public String getSource() {
        return trackingSource;
    }

    public String getCurrentUrl() {
        return currentUrl;

    }

    public void setCurrentUrl(String deeplinkUrl) {
        this.currentUrl = deeplinkUrl;
    }

    public void addDeeplinkUrl(String url) {
        // The string is added to the in-memory set before the whole set is written to preferences.
        deeplinkUrls.add(url);
        SecurePreferencesManager.getInstance().putStringSet("historyDeeplinkUrls", deeplinkUrls);
    }

    /**
     * A null value changes nothing. MUG data goes under the plain key "upsellData", every other
     * type under "upsellData_" plus the enum name, for example "upsellData_PILLOW". The timestamp
     * key uses the name for every type, MUG included. An empty string is stored as empty and its
     * timestamp is removed.
     */
    public void saveUpsellData(UpsellProductType key, String upsellData) {
        if (upsellData != null) {

            if (UpsellProductType.MUG == key) {
                SecurePreferencesManager.getInstance().putString("upsellData", upsellData);
            } else {
                String upsellDataKey = "upsellData_" + key.name();
                SecurePreferencesManager.getInstance().putString(upsellDataKey, upsellData);
            }

            if (TextUtils.isEmpty(upsellData)) {
                String upsellDataTsKey = "upsellData_ts_" + key.name();
                SecurePreferencesManager.getInstance().remove(upsellDataTsKey);
            } else {
                String upsellDataTsKey = "upsellData_ts_" + key.name();
                SecurePreferencesManager.getInstance().putLong(upsellDataTsKey, System.currentTimeMillis());
            }

        }
    }

    /**
     * Reads the same keys saveUpsellData writes and returns "" when nothing is stored.
     */
    public String getUpsellData(UpsellProductType key) {
        if (UpsellProductType.MUG == key) {
            return SecurePreferencesManager.getInstance().getString("upsellData", "");
        } else
            return SecurePreferencesManager.getInstance().getString("upsellData_" + key.name(), "");
    }

    /**
     * Does nothing when the type has no stored data. Otherwise the data is moved into the deeplink
     * history unless it is skipped below, and the stored copy is then emptied.
     */
    public void archiveUpsellData(UpsellProductType key) {
        String upsellData = getUpsellData(key);
        if (!TextUtils.isEmpty(upsellData)) {
            // 这些产品从 deeplink 进入时不记录到历史
            boolean recover = false;
            if (this.mode != null && UpsellSource.isFromDeeplink(this.mode)) {
                if (UpsellProductType.CANVAS_SHIP == key || UpsellProductType.MUG == key || UpsellProductType.BLANKET == key || UpsellProductType.MASK == key || UpsellProductType.POPSOCKET == key || UpsellProductType.PILLOW == key) {
                    recover = true;
                }
            }

            if (!recover) {
                // Every type except the six listed above, and those six outside deeplink mode, has
                // its data kept in the persisted deeplinkUrls set.
                addDeeplinkUrl(upsellData);
            }

            // Saving "" stores an empty value and removes the timestamp, so getUpsellData returns
            // "" afterwards.
            saveUpsellData(key, "");
        }
    }

    /**
     * Needs a non-empty "photoUrl". The loader is called at 1000x1000 with the key from
     * buildImageKey, which can be null, and with an ImageView created here that is neither kept
     * nor returned.
     */
    public void loadOfferImage(JSONObject upsellData) {
        if (upsellData == null)
            return;
        final String photoUrl = upsellData.optString("photoUrl");
        if (TextUtils.isEmpty(photoUrl))
            return;
        String key = buildImageKey(photoUrl);
        BannerImageLoader.getInstance().displayBanner(photoUrl, key,
                new ImageSize(1000, 1000),
                new ImageView(AppState.getApplication().getApplicationContext()),
                -1, null);
    }

    /**图片缓存 key*/
    public String buildImageKey(String url) {
        // Returns null unless the url has both a guid and a size query parameter; the key is the
        // MD5 hex of guid followed directly by size. For example, guid=abc&size=m hashes "abcm",
        // and because there is no separator, guid "ab" with size "cm" gives the same key.
        if (TextUtils.isEmpty(url))
            return null;

        HashMap<String, String> params = LegacyUtils.parseUrlParams(url);
        String guid = params.get("guid");
        String size = params.get("size");

        return (TextUtils.isEmpty(guid) || TextUtils.isEmpty(size)) ? null : Md5Utils.md5Hex(guid + size);
    }
}
