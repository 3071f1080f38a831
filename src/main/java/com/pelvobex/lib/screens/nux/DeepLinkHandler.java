/*
 * Decides where a freshly opened app goes by turning deep links from several attribution channels
 * into NuxCallbacks calls. Links come in three ways: through onUrl with the intent's Facebook
 * app-link data, through the AppsFlyer listener that onReady registers, and through the Facebook
 * deferred fetch that initFacebook starts. Most of them end in processUrl, which stores any promo
 * code and utm campaign in prefs and then reports a campaign id, a nux id, or a plain URL.
 * saveCampaign gives each utm an expiry, and isSourceAllowed keeps non-partner sources from
 * overwriting a utm that is still valid. These asynchronous paths share the boolean fields, which
 * gate onReady in notifyIfReady.
 */
package com.pelvobex.lib.screens.nux;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DeepLinkUtils;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.cardslib.activities.BaseNuxActivity;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.util.android.AppVersionUtils;
import com.pelvobex.lib.util.android.LinkUtils;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.android.SharedPrefs;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class DeepLinkHandler {

    /**
     * Receives the outcome of link handling: processUrl and onUrl report URLs and ids, processUrl
     * reports onFinished, and notifyIfReady reports onReady.
     */
    public interface NuxCallbacks {
        void onUrl(String url);

        void onCampaignId(int campaignId);

        void onNuxId(int nuxId);

        void onReady();

        void onFinished();
    }

    /**
     * Channel a link came from; name() is stored under utm_from and read back by isSourceAllowed,
     * which always lets FACEBOOK, APPSFLYER and FREEPRINTS through.
     */
    public enum AttributionSource {
        FACEBOOK,
        APPSFLYER,
        FREEPRINTS,
        BRANCH,
        PUSH,
        OTHERS
    }


    private Activity activity;
    private NuxCallbacks callbacks;
    ApiClient network;
    AppPrefs appPrefs;
    /**
     * Must be true for notifyIfReady to call onReady.
     */
    private boolean active = true;

    /**
     * Made false while an AppsFlyer link is being handled, and true again when conversion data is
     * null, a repeat click, linkless, or failed.
     */
    private boolean attributionResolved = true;

    /**
     * Set by the two-second timeout in initFacebook, or when Facebook reports no deferred link.
     */
    private boolean timedOut;

    /**
     * Set by onUrl for a URL with neither prefix, and cleared for a key-prefixed one.
     */
    private boolean pendingAttribution;

    /**
     * Set when conversion data carries a link, so the next plain-link processUrl under an
     * AppsFlyer run calls onFinished; processUrl resets it.
     */
    private boolean shouldNotify = false;

    private Handler timeoutHandler;

    private Runnable timeoutRunnable;

    /**
     * Set by onAppOpenAttribution so the next plain link in processUrl finishes the activity and
     * opens the URL; processUrl resets it.
     */
    private boolean openOnReturn = false;

    /**
     * appPrefs and network are not assigned here. processUrl and saveCampaign dereference
     * appPrefs, so it must be set (for example through DeepLinkHandlerHelper) before any link
     * arrives.
     */
    public DeepLinkHandler(Activity activity, NuxCallbacks callbacks) {

        GiftsManager.getInstance().getComponent().inject(this);
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void onUrl(String url) {
        // A secondary-prefixed URL is ignored before anything else is checked, including the
        // intent's app-link data.
        if (AppVersionUtils.startsWithSecondaryPrefix(url)) {
            return;
        }
        // Facebook app-link data on the launching intent takes precedence over the url argument.
        Uri data = DeepLinkUtils.getTargetUri(com.facebook.bolts.AppLinks.getAppLinkData(activity.getIntent()));
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            processUrl(data.toString(), AttributionSource.FACEBOOK);
        } else if (AppVersionUtils.startsWithKeyPrefix(url)) {
            // Whitespace is stripped first, so the nux check, processUrl and the callback all see
            // the same form.
            url = url.replaceAll("\\s+", "");
            pendingAttribution = false;
            // The cast requires the activity to be a BaseNuxActivity; any other activity throws
            // ClassCastException here.
            if (activity != null && ((BaseNuxActivity)activity).isNuxDeepLink(url, "nux")) {
                processUrl(url, AttributionSource.APPSFLYER);
            } else {
                callbacks.onUrl(url);
            }
        } else if (AppVersionUtils.startsWithSecondaryPrefix(url)) {
            pendingAttribution = false;
        } else {
            // An unprefixed URL only marks attribution as pending, and onReady can then fire once
            // the other flags allow it.
            pendingAttribution = true;
            notifyIfReady();
        }
    }

    // Reads the query parameters after the last '?' into a map, URL-decoding the values
    private static HashMap<String, String> parseQuery(String url) {
        HashMap<String, String> params = new HashMap();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            String[] paramArray;
            url = url.replaceAll("\\s+", "");
            // With no '?', the whole URL is parsed as the query. Example: "…?x=1&y=%41&z" gives
            // {x=1, y=A}; "z" has no '=' and is dropped, as is any pair containing two '='.
            String[] urlParts = url.split("\\?");
            int urlPartsLength = urlParts.length;
            String[] pairs = urlParts[urlPartsLength - 1].split("&");
            int pairsLength = pairs.length;
            for (int i = 0; i < pairsLength; i++) {

                paramArray = pairs[i].split("=");
                String value;

                if (paramArray.length == 2) {
                    String param = paramArray[0];
                    try {
                        // A malformed percent escape makes decode throw, and the raw text is kept
                        // instead.
                        value = URLDecoder.decode(paramArray[1], "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        value = paramArray[1];
                    }
                    // For a duplicate key, the last pair wins.
                    params.put(param, value);
                }
            }
            return params;
        } catch (Exception e) {
            return params;
        }
    }

    /**
     * Stores the utm campaign from a URL, with an expiry, source and partner, unless
     * isSourceAllowed rejects it. Nothing is stored unless the URL contains "utm" and has at least
     * one parsed parameter.
     */
    private void saveCampaign(String value, AttributionSource source, String partner) {
        Log.i("campaign","Receive: "+value);
        if (!isSourceAllowed(partner, source)) {
            return;
        }
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(value) || !value.contains("utm")) {
            return;
        }
        HashMap<String, String> params = parseQuery(value);
        if (params == null || params.isEmpty()) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        try {
            Date expiry;
            // Expiry: an integer utm_expiry is added through cal.add, and a non-integer value
            // falls back to three days. Without it, a Facebook, Appsflyer or FreePrints partner
            // gets seven days, any other non-empty partner three, and no partner two.
            if (params.containsKey("utm_expiry")) {
                try {
                    cal.add(10, Integer.parseInt(params.get("utm_expiry")));
                } catch (Exception e) {
                    e.printStackTrace();
                    cal.add(Calendar.DAY_OF_MONTH, 3);
                }
            } else if (!TextUtils.isEmpty(partner)) {
                if (partner.equalsIgnoreCase("Facebook") || partner.equalsIgnoreCase("Appsflyer") || partner.equalsIgnoreCase("FreePrints")) {
                    cal.add(Calendar.DAY_OF_MONTH, 7);
                } else {
                    cal.add(Calendar.DAY_OF_MONTH, 3);
                }
            } else {
                cal.add(Calendar.DAY_OF_MONTH, 2);
            }
            expiry = cal.getTime();
            // utm wins over utm_campaign; the chosen value goes to setUtm and, when non-empty, to
            // setUtmCampaign. The expiry is written only when one of the two keys is present.
            if (params.containsKey("utm")) {
                SharedPrefs.putLong("utm_expiry", expiry.getTime());
                appPrefs.setUtm(params.get("utm"));
                if (!TextUtils.isEmpty(params.get("utm"))) {
                    appPrefs.setUtmCampaign(params.get("utm"));
                }
            } else if (params.containsKey("utm_campaign")) {
                SharedPrefs.putLong("utm_expiry", expiry.getTime());
                appPrefs.setUtm(params.get("utm_campaign"));
                if (!TextUtils.isEmpty(params.get("utm_campaign"))) {
                    appPrefs.setUtmCampaign(params.get("utm_campaign"));
                }
            }
            // Source and partner are written even when neither key was present, which changes
            // later isSourceAllowed results.
            if (source != null) {
                SharedPrefs.putStringAsync("utm_from", source.name());
            }
            if (!TextUtils.isEmpty(partner)) {
                SharedPrefs.putStringAsync("branch_partner", partner);
            } else {
                // An empty partner overwrites the stored one, so a partner from an older campaign
                // does not linger.
                SharedPrefs.putStringAsync("branch_partner", "");
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Partner sources are always allowed. Any other source is blocked while an unexpired utm from
     * Facebook, AppsFlyer or FreePrints is stored. With a stored Branch utm, it is blocked unless
     * branchCampaign is "Facebook" (for a Facebook Branch partner) or any non-empty value (for
     * other partners). Example: utm_from=APPSFLYER with a valid utm and current OTHERS gives
     * false.
     */
    private boolean isSourceAllowed(String branchCampaign, AttributionSource current) {
        String utm_from = SharedPrefs.getString("utm_from");
        if (utm_from == null) {
            utm_from = "";
        }
        String branch_partner = SharedPrefs.getString("branch_partner");
        if (branch_partner == null) {
            branch_partner = "";
        }
        String validUtm = getValidUtm();
        if (!(current == AttributionSource.FACEBOOK || current == AttributionSource.APPSFLYER || current == AttributionSource.FREEPRINTS)) {
            if (AttributionSource.FACEBOOK.name().equals(utm_from) && !TextUtils.isEmpty(validUtm)) {
                if (current != AttributionSource.FACEBOOK) {
                    return false;
                }
            }
            if (AttributionSource.APPSFLYER.name().equals(utm_from) && !TextUtils.isEmpty(validUtm)) {
                if (current != AttributionSource.APPSFLYER) {
                    return false;
                }
            }
            if (AttributionSource.FREEPRINTS.name().equals(utm_from) && !TextUtils.isEmpty(validUtm)) {
                if (current != AttributionSource.FREEPRINTS) {
                    return false;
                }
            }
            if (AttributionSource.BRANCH.name().equals(utm_from) && !TextUtils.isEmpty(validUtm) && !TextUtils.isEmpty(branch_partner)) {
                if (branch_partner.equalsIgnoreCase("Facebook")) {
                    if (TextUtils.isEmpty(branchCampaign) || !branchCampaign.equals("Facebook")) {
                        return false;
                    }
                } else if (TextUtils.isEmpty(branchCampaign)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the stored utm while its stored expiry time is still ahead of now; an expiry of -1,
     * a null or empty utm, or a past expiry gives null.
     */
    private String getValidUtm() {
        long expiry = SharedPrefs.getLong("utm_expiry");
        String utm = SharedPrefs.getString("utm");
        if (expiry == -1 || utm == null || TextUtils.isEmpty(utm)) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        cal.setTimeInMillis(expiry);
        if (now.after(cal.getTime())) {
            return null;
        }
        return utm;
    }

    /**
     * Handles a key-prefixed link: stores a promo_code, saves a utm campaign under the given
     * source, strips the query when either was found, and then dispatches on the path. Any other
     * URL is ignored.
     */
    public void processUrl(String url, AttributionSource source) {
        if (TextUtils.isEmpty(url) || !AppVersionUtils.startsWithKeyPrefix(url)) {
            return;
        }
        url = url.replaceAll("\\s+", "");
        HashMap<String, String> params = parseQuery(url);
        boolean found = false;
        if (!params.isEmpty()) {
            // The key match ignores case, so PROMO_CODE also sets the promo code.
            for (Map.Entry<String, String> param : params.entrySet()) {
                String key = param.getKey();
                String value = param.getValue();
                if ("promo_code".equalsIgnoreCase(key)) {
                    found = true;
                    appPrefs.setPromoCode(value);
                }
            }
        }
        boolean utmIndicator = params.containsKey("utm") || params.containsKey("utm_campaign");
        if (utmIndicator) {
            // Any source outside the three partners is saved as OTHERS with an empty partner.
            if (source == AttributionSource.FACEBOOK) {
                saveCampaign(url, AttributionSource.FACEBOOK, "Facebook");
            } else if (source == AttributionSource.APPSFLYER) {
                saveCampaign(url, AttributionSource.APPSFLYER, "Appsflyer");
            } else if (source == AttributionSource.FREEPRINTS) {
                saveCampaign(url, AttributionSource.FREEPRINTS, "FreePrints");
            } else {
                saveCampaign(url, AttributionSource.OTHERS, "");
            }
            found = true;
        }
        if (found) {
            // Example: "…/nux/5?promo_code=A" becomes "…/nux/5" for the path checks below.
            url = url.substring(0, url.indexOf("?"));
        }
        // Must be tested before "nux", because every campaign URL also contains "nux". The last
        // path segment, without the query or a trailing slash, is the id; one that is not a
        // decimal integer gives -1, no specific nux.
        if (url.contains("nux/campaign")) {
            // A nux or campaign link ends any AppsFlyer or Facebook deferred-link run and drops
            // the stored links.
            appPrefs.setAppsflyerDeeplinkRun(false);
            appPrefs.setFacebookDeeplinkRun(false);
            appPrefs.clearAppsflyerDeeplink();
            appPrefs.clearFacebookDeeplink();
            String val = Uri.parse(url).getLastPathSegment();
            callbacks.onCampaignId(pathId(val));
        } else if (url.contains("nux")) {
            appPrefs.setAppsflyerDeeplinkRun(false);
            appPrefs.setFacebookDeeplinkRun(false);
            appPrefs.clearAppsflyerDeeplink();
            appPrefs.clearFacebookDeeplink();
            String val = Uri.parse(url).getLastPathSegment();
            callbacks.onNuxId(pathId(val));
        } else {
            // For a plain link before the nux has been seen, an AppsFlyer run stores the link, and
            // a Facebook run stores it and calls onFinished; otherwise the URL goes straight to
            // onUrl.
            if (!appPrefs.isNuxSeen() && appPrefs.isAppsflyerDeeplinkRun()) {
                appPrefs.setAppsflyerDeeplink(url);
                if (openOnReturn) {
                    if (!TextUtils.isEmpty(appPrefs.getUid())) {
                        appPrefs.clearAppsflyerDeeplink();
                    }
                    // Only after an app-open attribution: the activity finishes and the URL opens.
                    // The stored link is cleared first only when a uid exists.
                    activity.finish();
                    LinkUtils.openLocalizedUrl(activity, url);
                }
                if (shouldNotify) {
                    callbacks.onFinished();
                }
            } else if (!appPrefs.isNuxSeen() && appPrefs.isFacebookDeeplinkRun()) {
                appPrefs.setFacebookDeeplink(url);
                callbacks.onFinished();
            } else {
                callbacks.onUrl(url);
            }
            // Both one-shot flags reset after any plain link, whichever branch ran.
            openOnReturn = false;
            shouldNotify = false;
        }
    }

    /**
     * The id a nux link ends in, or -1, as for a link with no id, when it is not an integer.
     */
    private static int pathId(String segment) {
        try {
            return Integer.parseInt(segment);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Registers an AppsFlyer conversion listener, then starts the SDK with the key from resources.
     * Results arrive later on the listener, which either opens the link in a browser or stores and
     * processes it.
     */
    public void onReady() {

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> data) {
                if (data == null) {
                    attributionResolved = true;
                    return;
                }
                // A click_id equal to the stored one means this conversion was already handled, so
                // attribution resolves and nothing else happens.
                if (data.containsKey("click_id")) {
                    String lastClickId = SharedPrefs.getString("last_click_id");
                    String newClickId = String.valueOf(data.get("click_id"));
                    if (lastClickId == null || !lastClickId.equals(newClickId)) {
                        SharedPrefs.putStringAsync("last_click_id", newClickId);
                    } else {
                        attributionResolved = true;
                        return;
                    }
                }
                if (data.containsKey("click_time")) {
                    String lastClickTime = SharedPrefs.getString("last_click_time");
                    String newClickTime = String.valueOf(data.get("click_time"));
                    if (lastClickTime == null || !lastClickTime.equals(newClickTime)) {
                        // Times are compared in the pattern "yyyy-MM-dd HH:mm:ss.SSS", and a new
                        // time not later than the stored one is skipped. If the stored time is
                        // missing or does not match the pattern, parse throws, the error is
                        // printed and the new time is stored.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
                        try {
                            if (dateFormat.parse(lastClickTime).getTime() >= dateFormat.parse(newClickTime).getTime()) {
                                attributionResolved = true;
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SharedPrefs.putStringAsync("last_click_time", newClickTime);
                    } else {
                        attributionResolved = true;
                        return;
                    }
                }
                String link = null;
                JSONObject object = null;
                try {
                    // If construction fails, object stays null and link stays empty, so
                    // attribution resolves below.
                    object = new JSONObject(data);
                } catch (Exception e) {
                }
                if (object != null) {
                    link = extractDeepLink(object);
                    String promoCode = extractPromoCode(object);
                    if (!TextUtils.isEmpty(promoCode)) {
                        appPrefs.setPromoCode(promoCode);
                    }
                }
                // With a link, the AppsFlyer run flag is set. If the nux should still be shown,
                // the activity finishes and the link opens in the browser; otherwise the link is
                // stored and processed. The nux and non-nux branches do the same thing.
                if (!TextUtils.isEmpty(link)) {
                    attributionResolved = false;
                    shouldNotify = true;
                    appPrefs.setAppsflyerDeeplinkRun(true);
                    if(activity!=null&& ((BaseNuxActivity)activity).isNuxDeepLink(link, "nux")){
                        if(activity!=null&&((BaseNuxActivity)activity).shouldShowNux()){

                            attributionResolved = false;
                            activity.finish();
                            LinkUtils.openInBrowser(activity, link);
                        }else {
                            appPrefs.setAppsflyerDeeplink(link);
                            processUrl(link, AttributionSource.APPSFLYER);
                        }
                    }else {
                        if(activity!=null&&((BaseNuxActivity)activity).shouldShowNux()){
                            attributionResolved = false;
                            activity.finish();
                            LinkUtils.openInBrowser(activity, link);
                        }else {
                            appPrefs.setAppsflyerDeeplink(link);
                            processUrl(link, AttributionSource.APPSFLYER);
                        }
                    }
                    // Unregistering after the first usable link stops later conversion callbacks
                    // from reaching this listener.
                    AppsFlyerLib.getInstance().unregisterConversionListener();
                } else {
                    attributionResolved = true;
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                attributionResolved = true;
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // App-open attributions are handled only while one of these two activity names is
                // current.
                if (!"InkNuxActivity".equals(AppState.getCurrentActivityName()) && !"InkActivity".equals(AppState.getCurrentActivityName())) {
                    return;
                }
                String link = null;
                JSONObject object = null;
                try {
                    object = new JSONObject(attributionData);
                } catch (Exception e) {
                }
                if (object != null) {
                    link = extractDeepLink(object);
                    // Here the promo code comes from the query of the "link" field, not from a
                    // top-level promo_code.
                    String promoCode = extractLinkPromoCode(object);
                    if (!TextUtils.isEmpty(promoCode)) {
                        appPrefs.setPromoCode(promoCode);
                    }
                }
                if (!TextUtils.isEmpty(link)) {
                    attributionResolved = false;
                    appPrefs.setAppsflyerDeeplinkRun(true);
                    // Marks the link for processUrl to open after finishing the activity, if it
                    // turns out to be a plain link.
                    openOnReturn = true;

                    // shouldShowNux is checked before the nux-link test; both remaining branches
                    // store and process the link alike.
                    if (activity != null && ((BaseNuxActivity)activity).shouldShowNux()) {
                        attributionResolved = false;
                        activity.finish();
                        LinkUtils.openInBrowser(activity, link);
                    } else if (activity != null && ((BaseNuxActivity)activity).isNuxDeepLink(link, "nux")) {
                        appPrefs.setAppsflyerDeeplink(link);
                        processUrl(link, AttributionSource.APPSFLYER);
                    } else {
                        appPrefs.setAppsflyerDeeplink(link);
                        processUrl(link, AttributionSource.APPSFLYER);
                    }
                    AppsFlyerLib.getInstance().unregisterConversionListener();
                } else {
                    // With no link, attribution resolves and a pending onReady may fire.
                    attributionResolved = true;
                    notifyIfReady();
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                attributionResolved = true;
            }
        };

        final String key = ResourceUtils.getResources().getString(AppResources.StringIds.appsflyer_key);
        AppsFlyerLib.getInstance().registerConversionListener(activity, conversionListener);
        AppsFlyerLib.getInstance().start(activity, key);
    }

    private String extractDeepLink(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            String[] keys = {"deep_link_value", "af_dp", "af_sub1", "af_sub2", "af_sub3", "af_sub4", "af_sub5"};
            int keysLength = keys.length;
            String key;
            for (int i = 0; i < keysLength; i++) {
                key = keys[i];
                if (!object.isNull(key)) {
                    String value = object.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (value != null && (value.contains("://") && !value.endsWith("://") || GiftsManager.getInstance().getDeviceId().toLowerCase().equalsIgnoreCase(value))) {
                            object.remove(key);
                            return value;
                        }
                    } else {
                        continue;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads only the "link" field. If it decodes to a URL with text after "://", the field is
     * removed and the URL's promo_code query parameter is returned, or null if it has none.
     */
    private String extractLinkPromoCode(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            String[] keys = {"link"};
            int keysLength = keys.length;
            String key;
            for (int i = 0; i < keysLength; i++) {
                key = keys[i];
                if (!object.isNull(key)) {
                    String value = object.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (value != null && value.contains("://") && !value.endsWith("://")) {
                            object.remove(key);
                            if (parseQuery(value) != null && parseQuery(value).containsKey("promo_code")) {
                                return parseQuery(value).get("promo_code");
                            }
                            return null;
                        }
                    } else {
                        continue;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns a non-empty top-level promo_code and removes it from the object; otherwise returns
     * null.
     */
    private String extractPromoCode(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            String[] keys = {"promo_code"};
            int keysLength = keys.length;
            String key;
            for (int i = 0; i < keysLength; i++) {
                key = keys[i];
                if (!object.isNull(key)) {
                    String value = object.optString(key);
                    if (!TextUtils.isEmpty(value) && value != null) {
                        object.remove(key);
                        return value;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Cancels the pending Facebook timeout so it cannot set timedOut and fire onReady later; it
     * does nothing before initFacebook has run.
     */
    public void onFinished() {
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Races a two-second timeout against a Facebook deferred app-link fetch. A "no link" result
     * from either side sets timedOut and tries notifyIfReady, and any fetch result cancels the
     * timeout.
     */
    public void initFacebook() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        timeoutHandler = new Handler();
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                notifyIfReady();
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, 2000);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        // look up deferred applink data
        AppLinkData.CompletionHandler completionHandler = new AppLinkData.CompletionHandler() {

            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {
                    String link;
                    if (appLinkData.getTargetUri() != null) {
                        link = appLinkData.getTargetUri().toString();
                    } else {
                        // With no target URI, the lowercased device id becomes the link, the same
                        // value extractDeepLink accepts.
                        link = GiftsManager.getInstance().getDeviceId().toLowerCase();
                    }
                    appPrefs.setFacebookDeeplinkRun(true);
                    // A nux link is only stored for later; any other link is processed at once as
                    // Facebook-sourced.
                    if (activity != null && ((BaseNuxActivity)activity).isNuxDeepLink(link, "nux")) {
                        appPrefs.setFacebookDeeplink(link);
                    } else {
                        processUrl(link, AttributionSource.FACEBOOK);
                    }
                } else {
                    timedOut = true;
                    notifyIfReady();
                }
                // After a link, timedOut stays false, so notifyIfReady cannot call onReady on this
                // path.
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }
        };

        AppLinkData.fetchDeferredAppLinkData(activity, completionHandler);
    }

    // Calls back only once every pending attribution check has completed
    private void notifyIfReady() {
        // All four must hold: active, no AppsFlyer link in progress, the Facebook check done or
        // timed out, and onUrl having seen an unprefixed URL.
        if (attributionResolved && active && timedOut && pendingAttribution) {
            callbacks.onReady();
        }
    }

}
