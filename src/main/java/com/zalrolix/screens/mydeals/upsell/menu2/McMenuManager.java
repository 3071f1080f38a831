/*
 * Decides which upsell menus are switched on, such as deluxe, shamrock, blanket, mask, pop socket
 * and dreamy, by resolving a MenuModel. The model comes from JSON stored in
 * SecurePreferencesManager under key_mc_menu_model, cached in the singleton after the first
 * successful read, or else from AbTestManager.getUpsellOffer. Each static isXxxEnabled switch
 * returns false before the welcome flow finishes unless deeplinkSource is set, then tries its
 * experiment tags in a fixed order through matchesMenuItem, and most fall back to a SKU manager
 * flag. The deeplink helpers compare a source URL with the model's deeplink URL, and trackEvent
 * posts an analytics map through RetrofitClient.
 */
package com.zalrolix.screens.mydeals.upsell.menu2;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.GsonProvider;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.preferences.AbTestManager;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.BlanketSkuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.DreamySkuManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskSkuProvider;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.PopSocketSkuSelector;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class McMenuManager {
    /**
     * Stays null until getMenuModel reads a non-empty, valid stored string. Once set it is reused
     * for the life of the singleton, so later changes to the stored preference are not picked up.
     */
    private JSONObject menuModel = null;
    /**
     * Only cleared in this class; hasFromParam parses its query parameters.
     */
    private String sourceUrl = null;
    private String pendingSource = null;

    /**
     * When non-empty, lets every isXxxEnabled switch skip the welcome-finished gate.
     */
    public static String deeplinkSource = null;
    public static boolean overrideEnabled = false;


    public String getSourceUrl() {
        return sourceUrl;
    }

    private McMenuManager() {

    }

    private static McMenuManager instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static McMenuManager getInstance() {
        if (null == instance) {
            synchronized (McMenuManager.class) {
                if (null == instance) {
                    instance = new McMenuManager();
                }
            }
        }
        return instance;
    }

    public static boolean isWelcomeFinished() {
        // Reads is_welcome_finished and passes the welcome_done value as the default. For example,
        // welcome_done true with no stored is_welcome_finished should give true.
        return SecurePreferencesManager.getInstance().getBoolean("is_welcome_finished", (!isWelcomeNotDone()));
    }

    private static boolean isWelcomeNotDone() {
        boolean done = SecurePreferencesManager.getInstance().getBoolean("welcome_done", false);
        return !done;
    }

    /**
     * The local model wins whenever it exists. With an empty tag it is returned as is; otherwise
     * it is returned only if the tag equals its display title. A mismatch returns null without
     * consulting AbTestManager: a local model titled mcblanket_1907 asked for mcmask_2006 gives
     * null. Only when no local model exists is AbTestManager asked for the tag's offer.
     */
    public MenuModel getMenuModel(String tag) {
        if (menuModel == null) {
            String modelString = SecurePreferencesManager.getInstance().getString("key_mc_menu_model", "");
            try {
                // An empty string means nothing is stored, so menuModel stays null and the read is
                // retried on the next call.
                if (!TextUtils.isEmpty(modelString)) {
                    menuModel = new JSONObject(modelString);
                }
            } catch (JSONException e) {
                // Invalid JSON is only logged; menuModel stays null, so the A/B offer is used
                // instead.
                e.printStackTrace();
            }
        }

        MenuModel model = null;
        if (menuModel != null) {
            // A new MenuModel is parsed from the cached JSON on every call, so setLocal changes
            // only this caller's copy.
            model = parseMenuModel(menuModel);
            if (model != null) {
                model.setLocal(true);
            }
        }

        if (model != null) {
            if (!TextUtils.isEmpty(tag)) {
                return TextUtils.equals(tag, model.getDisplayTitle()) ? model : null;
            }
            return model;
        }

        // local model is not available, checking default.
        model = AbTestManager.getUpsellOffer(tag);
        if (model != null) {
            model.setLocal(false);
        }

        return model;
    }

    public String getDeeplinkUrl() {
        // The untagged lookup returns the local model when present, or else the A/B offer for a
        // null tag.
        MenuModel model = getMenuModel(null);
        return model != null ? model.getDeeplinkUrl() : null;
    }

    private MenuModel parseMenuModel(JSONObject json) {
        MenuModel model = null;
        if (json != null) {
            // Gson fills the SerializedName fields, and the same JSON text is kept on the model
            // through setRawJson.
            model = GsonProvider.getGson().fromJson(json.toString(), MenuModel.class);
            model.setRawJson(json.toString());
        }

        return model;
    }

    /**
     * true: local setting is ok, won't check default abtest settings from backend
     */
    public boolean isLocalMenu() {
        // The A/B fallback is marked non-local by getMenuModel, so this is true only for a stored
        // menu.
        MenuModel model = getMenuModel(null);
        return model != null && model.isLocal();
    }

    public boolean matchesMenuItem(String tag) {
        // A tag matches when it equals the display title, or when it equals the experiment name
        // and the A/B result is not A in any case. Example: activity name X, experiment
        // deluxe_exp_1904 and result B match tag deluxe_exp_1904; the same with result a do not.
        MenuModel model = getMenuModel(tag);
        return model != null && (
                TextUtils.equals(tag, model.getDisplayTitle())
                        || (TextUtils.equals(tag, model.getExperimentName())
                        && !"A".equalsIgnoreCase(model.getAbResult()))
        );
    }

    public boolean isDeeplinkMatch(UpsellSource mode, String sourceUrl) {
        // Needs a deeplink mode, a non-empty URL and a case-insensitive match with the model's
        // deeplink URL. A null model URL never matches.
        return UpsellSource.isFromDeeplink(mode)
                && !TextUtils.isEmpty(sourceUrl)
                && sourceUrl.equalsIgnoreCase(getDeeplinkUrl());
    }

    public boolean isDeeplinkWithFrom(UpsellSource mode) {
        // Unlike isDeeplinkMatch, this reads the stored sourceUrl field rather than taking a URL
        // argument.
        return UpsellSource.isFromDeeplink(mode)
                && hasFromParam();
    }

    public String getTitle() {
        MenuModel model = getMenuModel(null);
        return model != null ? model.getDisplayTitle() : null;
    }

    public static void trackEvent(String type, String screenId, String action) {
        // The event key is always sent, while screen_id and event_from are added only when
        // non-empty. Outcomes are only logged, so the caller learns nothing of a failure.
        HashMap<String, Object> params = new HashMap<>();
        params.put("event", type);
        if (!TextUtils.isEmpty(screenId)) {
            params.put("screen_id", screenId);
        }
        if (!TextUtils.isEmpty(action)) {
            params.put("event_from", action);
        }
        RetrofitClient.subscribeRequest(RetrofitClient.createService(FPApiStores.class)
                .trackEvents(params), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data != null) {
                    Logger.d("trackEvents success", "" + data);
                }
            }

            @Override
            public void onFailure(String errorDescription) {
                Logger.d("trackEvents failure", errorDescription);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /*---- main switches: whether each mc menu is enabled or not */

    public static boolean isDeluxeEnabled() {
        // This gate is shared by every switch below: before the welcome flow finishes, only a
        // non-empty deeplinkSource lets the check go on.
        if (!isWelcomeFinished() && TextUtils.isEmpty(deeplinkSource)) {
            return false;
        }
        // Tags are tried in order and the first match wins; deluxe SKU readiness is the last
        // fallback.
        boolean enabled = McMenuManager.getInstance().matchesMenuItem("deluxe_exp_1904");
        if (!enabled) {
            enabled = McMenuManager.getInstance().matchesMenuItem("deluxe_new_1904");
        }
        if (!enabled) {
            enabled = McRibDeluxeSkuManager.getInstance().isReady();
        }
        return enabled;
    }

    public static boolean isShamrockEnabled() {
        if (!isWelcomeFinished() && TextUtils.isEmpty(deeplinkSource)) {
            return false;
        }
        // There is no SKU fallback here, so only these three tags can enable the mug menu.
        boolean result = McMenuManager.getInstance().matchesMenuItem("shamrock_exp_1903");
        if (!result) {
            result = McMenuManager.getInstance().matchesMenuItem("shamrock_new_1903");
        }
        if (!result) {
            result = McMenuManager.getInstance().matchesMenuItem("shamrock_friday_1911");
        }
        return result;
    }

    public static boolean isBlanketEnabled() {
        if (!isWelcomeFinished() && TextUtils.isEmpty(deeplinkSource)) {
            return false;
        }
        boolean enabled = McMenuManager.getInstance().matchesMenuItem("mcblanket_1907");
        if (!enabled) {
            enabled = McMenuManager.getInstance().matchesMenuItem("mcblanket_new_1907");
        }
        if (!enabled) {
            enabled = BlanketSkuManager.getInstance().isForcedDefault();
        }
        return enabled;
    }

    public static boolean isMaskEnabled() {
        if (!isWelcomeFinished() && TextUtils.isEmpty(deeplinkSource)) {
            return false;
        }
        boolean enabled = McMenuManager.getInstance().matchesMenuItem("mcmask_2006");
        if (!enabled) {
            enabled = MaskSkuProvider.getInstance().isLocked();
        }
        return enabled;
    }

    public static boolean isPopSocketEnabled() {
        if (!isWelcomeFinished() && TextUtils.isEmpty(deeplinkSource)) {
            return false;
        }
        boolean enabled = McMenuManager.getInstance().matchesMenuItem("mcpopsocket_2006");
        if (!enabled) {
            enabled = PopSocketSkuSelector.getInstance().isSkuFlagSet();
        }
        return enabled;
    }

    public static boolean isDreamyEnabled() {
        if (!isWelcomeFinished() && TextUtils.isEmpty(deeplinkSource)) {
            return false;
        }
        // Three tags are tried in order before DreamySkuManager's forced-default flag.
        boolean dreamyEnabled = McMenuManager.getInstance().matchesMenuItem("mcdreamy_1909");
        if (!dreamyEnabled) {
            dreamyEnabled = McMenuManager.getInstance().matchesMenuItem("mcdreamy_new_1909");
        }
        if (!dreamyEnabled) {
            dreamyEnabled = McMenuManager.getInstance().matchesMenuItem("mcdreamy_1911");
        }
        if (!dreamyEnabled) {
            dreamyEnabled = DreamySkuManager.getInstance().isForcedDefault();
        }
        return dreamyEnabled;
    }

    public static MenuModel getDreamyMenuModel() {
        // Tags follow the order used by isDreamyEnabled. Because getMenuModel returns a local
        // model only on a title match, a local model titled with none of these tags makes this
        // return null even if an A/B offer exists.
        MenuModel model = McMenuManager.getInstance().getMenuModel("mcdreamy_1909");
        if (model == null) {
            model = McMenuManager.getInstance().getMenuModel("mcdreamy_new_1909");
        }
        if (model == null) {
            model = McMenuManager.getInstance().getMenuModel("mcdreamy_1911");
        }
        return model;
    }

    public static boolean isUpsellProductAvailable(UpsellProductType product) {
        // Only a deeplink-started upsell mode can make a product available.
        boolean eligible = UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode());

        // every product check runs before the deeplink result is applied
        boolean productReady = product == UpsellProductType.MUG
                && McShamRockManager.getInstance().isFullyReady();
        boolean blanketReady = product == UpsellProductType.BLANKET
                && BlanketSkuManager.getInstance().hasDeeplinkPreselection();
        boolean pillowReady = product == UpsellProductType.PILLOW
                && DreamySkuManager.getInstance().isDeeplinkSkuMode();
        boolean maskReady = product == UpsellProductType.MASK
                && MaskSkuProvider.getInstance().isDeeplinkSelection();
        boolean popSocketReady = product == UpsellProductType.POPSOCKET
                && PopSocketSkuSelector.getInstance().isDeeplinkMultiSku();
        // Each flag is false unless product is its own type, and && skips the other managers, so
        // at most one SKU check counts. Types with no flag always give false.
        eligible = eligible && (productReady || blanketReady || pillowReady || maskReady || popSocketReady);
        return eligible;
    }

    public static MenuModel getDeluxeMenuModel() {
        // Returns the local model only when its title is one of these tags; otherwise it returns
        // the first tag with an A/B offer.
        MenuModel model = McMenuManager.getInstance().getMenuModel("deluxe_exp_1904");
        if (model == null) {
            model = McMenuManager.getInstance().getMenuModel("deluxe_new_1904");
        }
        return model;
    }

    public static MenuModel getBlanketMenuModel() {
        MenuModel model = McMenuManager.getInstance().getMenuModel("mcblanket_1907");
        if (model == null) {
            model = McMenuManager.getInstance().getMenuModel("mcblanket_new_1907");
        }
        return model;
    }

    public void clearSourceUrl() {
        sourceUrl = null;
    }

    public boolean hasFromParam() {
        // Returns true only when the stored URL carries a non-empty from parameter; a null or
        // empty parameter map gives false.
        HashMap<String, String> params = LegacyUtils.parseUrlParams(sourceUrl);
        if (params != null && !params.isEmpty()) {
            return !TextUtils.isEmpty(params.get("from"));
        }
        return false;
    }
}
