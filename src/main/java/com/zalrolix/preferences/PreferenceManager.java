/*
 * Keeps app-wide configuration that comes from the server or from a cached copy on the device, and
 * answers lookups on it. fetchPreferences, and loadPreferences at start-up, hand a preferences
 * JSON object to applyPreferences. That method parses it on a background thread into stored string
 * constants, mug and pillow template maps, other template managers, a per-size price table and
 * holiday card settings, then loads products from the same object or through fetchProducts,
 * depending on the product type. For some product types the raw object is saved under a versioned
 * name so loadPreferences can reapply it on the next start. Callbacks are delivered through the
 * application's post method, and the getters read the parsed fields or the stored strings.
 */
package com.zalrolix.preferences;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.MultiDataRequest;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.ThreadPool;
import com.zalrolix.common.FontCache;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.TemplateRepository;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugLayout;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTextSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketTemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceManager {


    //region Member variables

    private boolean skuMapReady, hasProducts, hasPreferences;

    /**
     * Tiers for each normalized print size name, built by applyPriceTable. The whole map is
     * replaced on each parse, and the field stays null until the first parse.
     */
    private Map<String, ArrayList<PriceTier>> priceTiers;

    /**
     * Base address set from upload_local_url only when the preferences contain that key;
     * getLocalApiUrl derives its address from it.
     */
    private String uploadLocalUrl;

    private String uploadRemoteUrl;

    /**
     * Mug layouts keyed by the template id, which is the JSON key under templates.mug. The map is
     * cleared only when a mug object is present, so a payload without one keeps the previous
     * layouts.
     */
    private Map<String, MugLayout> mugTemplates = new ConcurrentHashMap<>();

    /**
     * Overlay URL strings keyed by overlay template id, taken from templates.mug_overlays.
     */
    private Map<String, String> mugOverlays = new ConcurrentHashMap<>();

    /**
     * Pillow layouts keyed by template id, filled like mugTemplates from templates.pillow.
     */
    private Map<String, PillowTemplate> pillowTemplates = new ConcurrentHashMap<>();

    private Map<String, String> pillowOverlays = new ConcurrentHashMap<>();

    //endregion

    //region Key names

    public static String priceTableKey = "priceTable";

    /**
     * These names serve both as keys inside the consts object of the preferences and as keys under
     * which applyConsts stores the values in SecurePreferencesManager, where the static getters
     * read them back.
     */
    public static String constsKey = "consts";

    public static String hcNameKey = "hc_name";

    public static String hcDialogTitleKey = "hc_dialog_title";

    public static String hcDialogMessageKey = "hc_dialog_message";

    public static String stampNameKey = "stamp_name";

    public static String stampNameSingleKey = "stamp_name_single";

    public static String stampDialogTitleKey = "stamp_dialog_title";

    public static String stampDialogMessageKey = "stamp_dialog_message";

    public static String raNameKey = "ra_name";

    /**
     * Key names used only by applyPriceTable when it reads each size entry and its items array.
     */
    private static String itemsKey = "items";

    private static String lowNumKey = "lowNum";

    private static String highNumKey = "highNum";

    private static String freeNumKey = "freeNum";

    private static String priceKey = "price";

    //endregion

    private static volatile PreferenceManager instance;

    /**
     * Version of the saved preferences copy. loadPreferences sets it, and savePreference writes
     * under it, so saves made before the first load use version 1.
     */
    private static int currentVersion = 1;

    /**
     * Lazily creates the single instance with double-checked locking; the volatile field makes a
     * fully built instance visible to other threads.
     */
    public static PreferenceManager getInstance() {
        if (instance == null) {
            synchronized (PreferenceManager.class) {
                if (instance == null) {
                    instance = new PreferenceManager();
                }
            }
        }
        return instance;
    }

    private PreferenceManager() {
        // nothing
    }

    public void refreshPreferences() {
        fetchPreferences(null);
    }

    /**
     * Requests the preference keys from the server. With no app type set, the callback gets
     * onFailure(null) at once and no request is made. A null callback is allowed, and
     * refreshPreferences uses that.
     */
    public void fetchPreferences(final ApiCallback<JSONObject> callback) {
        if (null == AppState.getAppType()) {
            if (null != callback) {
                callback.onFailure(null);
            }
            return;
        }

        MultiDataRequest.fetchMultiData(MultiDataRequest.PREFERENCES_KEYS,
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((JSONObject) data);
                    }

                    public void handleResponse(final JSONObject object) {
                        try {
                            // getBoolean throws when result is missing, and the catch below
                            // swallows that. When result is false, nothing is applied and the
                            // caller receives no onSuccess, only onFinish.
                            if (null != object && object.getBoolean("result")) {
                                JSONObject preferences = object.getJSONObject("preferences");
                                // Parsing starts here and continues on a background thread, so
                                // onSuccess can reach the caller before parsing has finished.
                                PreferenceManager.this.applyPreferences(preferences);
                                // Each callback method is posted through the application instead
                                // of being called on the network callback's thread.
                                AppState.getApplication().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != callback) {
                                            callback.onSuccess(object);
                                        }
                                    }
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(final String error) {
                        Logger.d("getPreferenceFromService", error);
                        AppState.getApplication().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onFailure(error);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        AppState.getApplication().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onFinish();
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * hasPreferences is set before any parsing, on the calling thread, so a loadPreferences run
     * that checks it afterwards skips its cached copy even while this parse is still queued. A
     * null object leaves every field as it was.
     */
    public void applyPreferences(final JSONObject preferences) {
        if (null != preferences) {
            hasPreferences = true;
        }

        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (null == preferences) {
                    return;
                }

                if (preferences.has("upload_local_url")) {
                    uploadLocalUrl = preferences.optString("upload_local_url");
                }

                if (preferences.has("upload_remote_url")) {
                    uploadRemoteUrl = preferences.optString("upload_remote_url");
                }

                // take care of dynamic configuration from preferences
                applyConsts(preferences);

                // handle templates
                applyTemplates(preferences);

                // parse price table
                applyPriceTable(preferences);

                //HoliDay Card overlays
                applyHolidayCardOverlays(preferences);

                // Postagram, InkCards and FPCards fetch the product list from the network and save
                // the raw preferences for the next start. PhotoTitles fetches products without
                // saving. Every other type reads products and preload data from the preferences
                // object itself.
                switch (AppState.getProductType()) {
                    case Postagram:
                    case InkCards:
                    case FPCards:
                        fetchProducts(null);
                        PreferenceManager.savePreference(preferences.toString());
                        break;
                    case PhotoTitles:
                        fetchProducts(null);
                        break;
                    default:
                        applyPreload(preferences);
                        skuMapReady = loadSkuMap(preferences);
                        Logger.d("isSkuMapReady", "isSkuMapReady = " + skuMapReady);
                        break;
                }
            }
        });
    }

    /**
     * Downloads the product list, with both subscription and delivery on the io scheduler. A
     * successful answer with result true is parsed into the SKU map before the callback's
     * onSuccess is posted.
     */
    public void fetchProducts(final ApiCallback<JSONObject> callback) {
        FPApiStores apiSevice = RetrofitClient.createService(FPApiStores.class);

        apiSevice.getProducts(null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ApiCallback() {

                    @Override
                    public void onSuccess(Object data) {
                        handleResponse((JSONObject) data);
                    }

                    public void handleResponse(final JSONObject object) {
                        try {
                            if (null != object) {
                                // A null object or a false result skips parsing, yet onSuccess is
                                // still posted with that object. Only a missing result key, which
                                // makes getBoolean throw, stops onSuccess from being posted.
                                if (object.getBoolean("result")) {
                                    applyPreload(object);
                                    skuMapReady = loadSkuMap(object);
                                }
                            }
                            AppState.getApplication().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (null != callback) {
                                        callback.onSuccess(object);
                                    }
                                }
                            });
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(final String error) {
                        Logger.d("getPreferenceFromService", (null == error) ? "null" : error);
                        AppState.getApplication().post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != callback) {
                                    callback.onFailure(error);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        AppState.getApplication().post(new Runnable() {
                            @Override
                            public void run() {

                                if (null != callback) {
                                    callback.onFinish();
                                }
                            }
                        });
                    }
                });
    }


    private void applyPreload(JSONObject json) {
        if (json.has("preload")) {
            // the screen type is evaluated but its result is not used
            LegacyUtils.ScreenType screenType = LegacyUtils.getDeviceInfo(AppState.getApplication());
            screenType.ordinal();
        }
    }

    /**
     * Returns what MyDealsProductFactory reports for the products object. A missing products key
     * makes getJSONObject throw, and that yields false with hasProducts unchanged. Because
     * getJSONObject throws instead of returning null, hasProducts becomes true whenever the key
     * holds an object.
     */
    private boolean loadSkuMap (JSONObject json) {
        try {
            JSONObject products = json.getJSONObject("products");
            if (null != products) {
                hasProducts = true;
            }
            return MyDealsProductFactory.getInstance().parseProducts(products);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each template section is applied only when its key is present under templates. Base
     * templates are parsed only when templates exists, while TemplateRepository always receives
     * the whole payload, with or without templates.
     */
    private void applyTemplates(JSONObject payload) {
        // template configurations
        JSONObject templates = payload.optJSONObject("templates");
        if (null != templates) {
            // blanket
            JSONObject blanketsTemplate = templates.optJSONObject("blanket");
            if (null != blanketsTemplate) {
                BlanketTemplateManager.getInstance().load(blanketsTemplate);
            }

            // blanket overlays
            JSONObject blanketOverlays = templates.optJSONObject("blanket_overlays");
            if (null != blanketOverlays) {
                BlanketTemplateManager.getInstance().loadOverlays(blanketOverlays);
            }

            // mug
            JSONObject mugsTemplates = templates.optJSONObject("mug");
            if (null != mugsTemplates) {
                mugTemplates.clear();

                // templates
                Iterator<String> templateIds = mugsTemplates.keys();
                while (templateIds.hasNext()) {
                    String templateId = templateIds.next();
                    // Null entries are skipped. Each remaining entry becomes a MugLayout named
                    // after its key, and its slot fonts are requested from FontCache ahead of use.
                    if (!mugsTemplates.isNull(templateId)) {
                        Logger.d("MugTemplate", String.format("template id--->%s", templateId));

                        MugLayout mugTemplate = new MugLayout(mugsTemplates.optJSONObject(templateId));
                        mugTemplate.setTemplateName(templateId);

                        mugTemplates.put(templateId, mugTemplate);

                        //fetch all fonts of the template
                        for(MugTextSlot slot : mugTemplate.getTextSlots()){
                            FontCache.getInstance().loadFont(slot.face_url);
                        }
                    }
                }
            }

            // mug overlays
            JSONObject mugOverlays = templates.optJSONObject("mug_overlays");
            // An empty or missing overlay object keeps the previous overlays; the old entries are
            // dropped only when at least one new entry arrives.
            if (null != mugOverlays && mugOverlays.length() > 0) {
                this.mugOverlays.clear();
                JSONArray keys = mugOverlays.names();
                // Values are read with optString, so a key whose value is not a string is stored
                // as that value's string form.
                for (int i = 0; keys != null && i < keys.length(); i++) {
                    try {
                        String overlayTemplateId = keys.get(i).toString();
                        String templateUrl = mugOverlays.optString(overlayTemplateId);

                        this.mugOverlays.put(overlayTemplateId, templateUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // pillow
            JSONObject pillowTemplates = templates.optJSONObject("pillow");
            if (null != pillowTemplates) {
                this.pillowTemplates.clear();

                // templates
                Iterator<String> templateIds = pillowTemplates.keys();
                while (templateIds.hasNext()) {
                    String templateId = templateIds.next();
                    // Same flow as the mug templates: null entries are skipped, the id is set from
                    // the key, and text slot fonts are requested ahead of use.
                    if (!pillowTemplates.isNull(templateId)) {
                        Logger.d("PillowTemplate", String.format("template id--->%s", templateId));

                        PillowTemplate pillowTemplate = new PillowTemplate(pillowTemplates.optJSONObject(templateId));
                        pillowTemplate.setId(templateId);

                        this.pillowTemplates.put(templateId, pillowTemplate);

                        //fetch all fonts of the template
                        for(TextSlot slot : pillowTemplate.getTextSlots()){
                            FontCache.getInstance().loadFont(slot.face_url);
                        }
                    }
                }
            }

            // pillow overlays
            JSONObject pillowOverlays = templates.optJSONObject("pillow_overlays");
            // As with mug overlays, the previous entries are cleared only when the new object has
            // at least one key.
            if (null != pillowOverlays && pillowOverlays.length() > 0) {
                this.pillowOverlays.clear();
                JSONArray keys = pillowOverlays.names();
                for (int i = 0; keys != null && i < keys.length(); i++) {
                    try {
                        String overlayTemplateId = keys.get(i).toString();
                        String templateUrl = pillowOverlays.optString(overlayTemplateId);

                        this.pillowOverlays.put(overlayTemplateId, templateUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // mask
            MaskRegistry.parse(templates);

            // popsocket
            JSONObject popsocketJson = templates.optJSONObject("popsocket");
            if (null != popsocketJson) {
                PopSocketTemplateManager.getInstance().loadTemplates(popsocketJson);
            }

            // popsocket overlays
            JSONObject popsocketOverlaysJson = templates.optJSONObject("popsocket_overlays");
            if (null != popsocketOverlaysJson) {
                PopSocketTemplateManager.getInstance().loadMaskRects(popsocketOverlaysJson);
            }

            // base templates
            TemplateCache.parseTemplates(payload);
        }

        // dynamic product templates
        TemplateRepository.getInstance().load(payload);
    }

    /**
     * For each text in consts, takes the value given there or the localized default, and writes it
     * to SecurePreferencesManager only when it differs from what is stored. If consts holds
     * something other than an object, optJSONObject gives null, each block throws, and nothing is
     * written.
     */
    private void applyConsts(JSONObject payload) {
        if (payload.has(constsKey)) {
            JSONObject consts = payload.optJSONObject(constsKey);

            // The three try blocks are separate, so an exception in one group of names does not
            // stop the dialog titles or messages from being stored.
            try {
                String hcName = consts.optString(hcNameKey, LocaleUtils.getStringResource(MyDealsResources.string.hc_name));
                if (!SecurePreferencesManager.getInstance().getString(hcNameKey, LocaleUtils.getStringResource(MyDealsResources.string.hc_name)).equals(hcName))
                    SecurePreferencesManager.getInstance().putString(hcNameKey, hcName);

                String stampName = consts.optString(stampNameKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_name));
                if (!SecurePreferencesManager.getInstance().getString(stampNameKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_name)).equals(stampName))
                    SecurePreferencesManager.getInstance().putString(stampNameKey, stampName);

                String stampNameSingle = consts.optString(stampNameSingleKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_name_single));
                if (!SecurePreferencesManager.getInstance().getString(stampNameSingleKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_name_single)).equals(stampNameSingle))
                    SecurePreferencesManager.getInstance().putString(stampNameSingleKey, stampNameSingle);

                String raName = consts.optString(raNameKey, LocaleUtils.getStringResource(MyDealsResources.string.ra_name));
                if (!SecurePreferencesManager.getInstance().getString(raNameKey, LocaleUtils.getStringResource(MyDealsResources.string.ra_name)).equals(raName))
                    SecurePreferencesManager.getInstance().putString(raNameKey, raName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String hcDialogTitle = consts.optString(hcDialogTitleKey, LocaleUtils.getStringResource(MyDealsResources.string.hc_dialog_title));
                if (!SecurePreferencesManager.getInstance().getString(hcDialogTitleKey, LocaleUtils.getStringResource(MyDealsResources.string.hc_dialog_title)).equals(hcDialogTitle))
                    SecurePreferencesManager.getInstance().putString(hcDialogTitleKey, hcDialogTitle);

                String stampDialogTitle = consts.optString(stampDialogTitleKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_dialog_title));
                if (!SecurePreferencesManager.getInstance().getString(stampDialogTitleKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_dialog_title)).equals(stampDialogTitle))
                    SecurePreferencesManager.getInstance().putString(stampDialogTitleKey, stampDialogTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // With no message given, the default is the holiday card dialog title in lower
                // case. The comparison and the matching getter use the same default, so an
                // unchanged default is not written.
                String hcDialogMessages = consts.optString(hcDialogMessageKey, LocaleUtils.getStringResource(MyDealsResources.string.hc_dialog_title).toLowerCase());
                if (!SecurePreferencesManager.getInstance().getString(hcDialogMessageKey, LocaleUtils.getStringResource(MyDealsResources.string.hc_dialog_title).toLowerCase()).equals(hcDialogMessages))
                    SecurePreferencesManager.getInstance().putString(hcDialogMessageKey, hcDialogMessages);

                String stampDialogMessages = consts.optString(stampDialogMessageKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_dialog_title).toLowerCase());
                if (!SecurePreferencesManager.getInstance().getString(stampDialogMessageKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_dialog_title).toLowerCase()).equals(stampDialogMessages))
                    SecurePreferencesManager.getInstance().putString(stampDialogMessageKey, stampDialogMessages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies five top-level keys into PriceTable. A missing key resets its setting to "" or false.
     * A key that is present but empty leaves the current value in place. For example, a payload
     * without hc_ra_overlay_url sets the promo code to "", while one with hc_ra_overlay_url set to
     * "" keeps the old promo code.
     */
    private void applyHolidayCardOverlays(JSONObject json) {
        if (json.has("hc_ra_overlay_url")) {
            String itemPromoCode = json.optString("hc_ra_overlay_url");

            if (!TextUtils.isEmpty(itemPromoCode)) {
                PriceTable.setPromoCode(itemPromoCode);
            }
        } else {
            PriceTable.setPromoCode("");
        }

        if (json.has("hc_stamp_overlay_url")) {
            String cartToken = json.optString("hc_stamp_overlay_url");

            if (!TextUtils.isEmpty(cartToken)) {
                PriceTable.setCartToken(cartToken);
            }
        } else {
            PriceTable.setCartToken("");
        }

        if (json.has("hc_ra_banner_url")) {
            String checkOutSource = json.optString("hc_ra_banner_url");

            if (!TextUtils.isEmpty(checkOutSource)) {
                PriceTable.setCheckoutSource(checkOutSource);
            }
        } else {
            PriceTable.setCheckoutSource("");
        }

        // Only the integer 1 turns a switch on. A value of 0 or 2, or a non-numeric value (which
        // optInt reads as 0), turns it off.
        if (json.has("hc_ra_enable_switch")) {
            int readToRedeem = json.optInt("hc_ra_enable_switch");
            PriceTable.setReady(readToRedeem == 1);
        } else {
            PriceTable.setReady(false);
        }

        if (json.has("hc_stamp_enable_switch")) {
            int isRefreshing = json.optInt("hc_stamp_enable_switch");
            PriceTable.setRefreshing(isRefreshing == 1);
        } else {
            PriceTable.setRefreshing(false);
        }
    }

    /**
     * Builds a new map and assigns it even when parsing fails part way. Sizes parsed before the
     * failure stay, and the failing size and every later one are lost; a missing priceTable key
     * leaves an empty map. Entries are keyed by the size name after
     * PrintSizeCatalog.normalizeSizeName.
     */
    private void applyPriceTable(JSONObject json) {
        Map<String, ArrayList<PriceTier>> priceTiers = new HashMap<>();

        try {
            JSONObject priceTable = json.getJSONObject(priceTableKey);
            JSONArray keys = priceTable.names();
            for (int i = 0; i < keys.length(); i++) {
                String sizeName = keys.optString(i);
                String normalizedSizeName = PrintSizeCatalog.normalizeSizeName(sizeName);
                if (priceTable.has(sizeName)) {
                    JSONObject priceTableForSize = priceTable.getJSONObject(sizeName);
                    ArrayList<PriceTier> priceTiersForSize = new ArrayList<>();
                    JSONArray items = priceTableForSize.getJSONArray(itemsKey);
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        PriceTier priceTier = new PriceTier();
                        priceTier.lowNum = item.getInt(lowNumKey);
                        priceTier.highNum = item.getInt(highNumKey);
                        // freeNum is read from the size object rather than from the item, so every
                        // tier of a size shares it. A size without freeNum throws and ends the
                        // whole parse.
                        priceTier.freeNum = priceTableForSize.getInt(freeNumKey);
                        priceTier.price = (float) item.getDouble(priceKey);

                        priceTiersForSize.add(priceTier);
                    }

                    priceTiers.put(normalizedSizeName, priceTiersForSize);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.priceTiers = priceTiers;
    }

    public boolean isSkuMapReady() {
        return skuMapReady;
    }

    public boolean hasProducts() {
        return hasProducts;
    }

    public boolean hasPreferences() { return hasPreferences; }

    /**
     * Returns null for an empty id, an empty map or an unknown id.
     */
    public MugLayout getMugTemplate(String templateId) {
        if (!TextUtils.isEmpty(templateId) && null != mugTemplates && mugTemplates.size() > 0) {
            return mugTemplates.get(templateId);
        }

        return null;
    }

    public Map<String, String> getMugOverlays() {
        return mugOverlays;
    }

    public PillowTemplate getPillowTemplate(String templateId) {
        if (!TextUtils.isEmpty(templateId) && null != pillowTemplates && pillowTemplates.size() > 0) {
            return pillowTemplates.get(templateId);
        }

        return null;
    }

    public Map<String, PillowTemplate> getPillowTemplates() {
        return pillowTemplates;
    }

    /**
     * Appends the api path to the configured base. For example, a base of "host" gives
     * "host/api/", and an unset or empty base gives "".
     */
    public String getLocalApiUrl() {
        if (TextUtils.isEmpty(uploadLocalUrl)) {
            return "";
        }

        return uploadLocalUrl + "/api/";
    }

    public String getRemoteApiUrl() {
        if (TextUtils.isEmpty(uploadRemoteUrl)) {
            return "";
        }

        return uploadRemoteUrl + "/api/";
    }

    /**
     * Looks up the tiers by the size string exactly as passed, so callers must pass the normalized
     * name. The first tier whose range contains the quantity wins, and the free count is
     * subtracted before multiplying. For example, with tiers 1–9 at 0.5 and 10–99 at 0.4 and a
     * freeNum of 2, a quantity of 12 costs 0.4 × 10 = 4.0. Any quantity outside every tier, or an
     * unknown size, gives 0.
     */
    public float calculatePrice(String size, int quantity) {
        if (null != priceTiers) {
            ArrayList<PriceTier> priceTiers = this.priceTiers.get(size);
            if (null != priceTiers) {
                for (PriceTier priceTier : priceTiers) {
                    if (quantity >= priceTier.lowNum && quantity <= priceTier.highNum) {
                        // Math.max keeps the charged count at zero or above when the quantity is
                        // not larger than freeNum. For example, a quantity of 1 with a freeNum of
                        // 2 costs 0.
                        return priceTier.price * Math.max(0, quantity - priceTier.freeNum);
                    }
                }
            }
        }
        return 0.0f;
    }

    /**
     * Returns the unit price of the first tier whose range includes a quantity of 10, and 0 when
     * the table is not parsed, the size is unknown, or no tier covers 10.
     */
    public float getBasePrice (String size) {
        if (null != priceTiers) {
            ArrayList<PriceTier> priceTiers = this.priceTiers.get(size);
            if (null == priceTiers) {
                return 0.0f;
            }

            for (PriceTier priceTier : priceTiers) {
                final int count = 10;
                if (count >= priceTier.lowNum && count <= priceTier.highNum) {
                    return priceTier.price;
                }
            }
        }

        return 0.0f;
    }

    /**
     * Picks "&" when the URL already has a query and "?" otherwise. It then adds the user agent,
     * the locale tag and the current time in milliseconds as a bare last parameter, so repeated
     * calls give different URLs. For example, "a?b=1" becomes "a?b=1&_app=…&_language=…&<millis>".
     */
    public String appendQueryParams(String url) {
        if (url.contains ("?")) {
            return url + "&_app=" + AppState.getUserAgent() + "&_language=" + LocaleUtils.getLocaleTag() + "&" + System.currentTimeMillis();
        } else {
            return url + "?_app=" + AppState.getUserAgent() + "&_language=" + LocaleUtils.getLocaleTag() + "&" + System.currentTimeMillis();
        }
    }

    /**
     * Reads the value stored by applyConsts, falling back to the application's own string
     * resource. The stamp getters below fall back to LocaleUtils.getStringResource instead.
     */
    public static String getHcName() {
        String hcName = SecurePreferencesManager.getInstance().getString(hcNameKey, AppState.getApplication().getString(MyDealsResources.string.hc_name));

        return hcName;
    }

    public static String getRaName() {
        String raName = SecurePreferencesManager.getInstance().getString(raNameKey, AppState.getApplication().getString(MyDealsResources.string.ra_name));

        return raName;
    }

    public static String getHcDialogTitle() {
        String hcDialogTitle = SecurePreferencesManager.getInstance().getString(hcDialogTitleKey, AppState.getApplication().getString(MyDealsResources.string.hc_dialog_title));

        return hcDialogTitle;
    }

    /**
     * As in applyConsts, the fallback is the lower-cased holiday card dialog title.
     */
    public static String getHcDialogMessage() {
        String hcDialogMessage = SecurePreferencesManager.getInstance().getString(hcDialogMessageKey, AppState.getApplication().getString(MyDealsResources.string.hc_dialog_title).toLowerCase());

        return hcDialogMessage;
    }

    public static String getStampName() {
        String stampName = SecurePreferencesManager.getInstance().getString(stampNameKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_name));

        return stampName;
    }

    public static String getStampNameSingle() {
        String stampNameSingle = SecurePreferencesManager.getInstance().getString(stampNameSingleKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_name_single));

        return stampNameSingle;
    }

    public static String getStampDialogTitle() {
        String stampDialogTitle = SecurePreferencesManager.getInstance().getString(stampDialogTitleKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_dialog_title));

        return stampDialogTitle;
    }

    public static String getStampDialogMessage() {
        String stampDialogMessage = SecurePreferencesManager.getInstance().getString(stampDialogMessageKey, LocaleUtils.getStringResource(MyDealsResources.string.stamp_dialog_title).toLowerCase());

        return stampDialogMessage;
    }

    /**
     * Created on first use by securePreferences and shared by loadPreferences and savePreference.
     */
    private static SecurePreferences securePrefs;

    /**
     * Builds a name from the app type's country name, its current language code and the version.
     * For example, version 3 gives "developer_preference.json.<country>.<language>.3", so each
     * country, language and version has its own saved copy and asset file.
     */
    private static String preferenceFileName(int version) {
        return String.format(Locale.US,"developer_preference.json." + "%s.%s.%d", AppState.getAppType().getCountryName(), AppState.getAppType().getCurrentLanguage().getLanguage(), version);
    }

    /**
     * Synchronized so that concurrent first calls from background threads build only one instance.
     */
    private static synchronized SecurePreferences securePreferences() {
        if (securePrefs == null)
            securePrefs = new SecurePreferences(AppState.getApplication(), "saved_preferences", LegacyUtils.getAppVersion(AppState.getApplication().getApplicationContext()), true, AppState.isProductionMode());
        return securePrefs;
    }

    /**
     * Records the version, then on a background thread reads the saved copy for it. When that copy
     * is empty, it reads the asset file of the same name. The result is applied only if no
     * preferences have been applied yet, so a server answer that arrived first is not overwritten.
     */
    public static void loadPreferences(final int version) {
        currentVersion = version;
        AppState.getApplication().postToBackground(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    String preference = securePreferences().getString(preferenceFileName(version), null);
                    Logger.d("PreferencesRepository", " preference from secure preference, version = " + version + " preference = " + preference);
                    if(TextUtils.isEmpty(preference)) {
                        is = AppState.getApplication().getResources().getAssets().open(preferenceFileName(version));
                        preference = IOUtils.toString(is);
                        Logger.d("PreferencesRepository", " preference from secure preference is empty, load from assets,  version = " + version + " prefernce = " + preference);
                    }

                    if(!TextUtils.isEmpty(preference)) {
                        JSONObject json = new JSONObject(preference);
                        if (!PreferenceManager.getInstance().hasPreferences()) {
                            Logger.d("PreferencesRepository", " use cached preference = " + preference + version);
                            PreferenceManager.getInstance().applyPreferences(json);
                        }
                    }

                    // Removes the saved copies of every older version from both stores. For
                    // example, version 3 removes versions 2 and 1. This also runs after a failed
                    // read, but not when the read threw an exception.
                    if(version>1){
                        for (int i=version-1; i>0;--i) {
                            SecurePreferencesManager.getInstance().remove(preferenceFileName(i));
                            securePreferences().remove(preferenceFileName(i));
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != is) {
                        IOUtils.closeQuietly(is);
                    }
                }
            }
        });

    }


    /**
     * Stores the raw preferences under currentVersion. Errors are only printed, so a failed save
     * leaves the previous copy in place.
     */
    private static void savePreference(String preference) {
        try {
            securePreferences().put(preferenceFileName(currentVersion), preference);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
