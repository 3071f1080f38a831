/*
 * Picks a deep link string from the launching intent, strips the app's base link from it, stores
 * any tracking query parameters and then starts one DeepLinkHandler route based on the link's
 * leading word. onCreate gathers the link and passes it to routeDeepLink. routeDeepLink calls
 * hasTrackingParams and applyTrackingParams, which are both built on parseQuery, then cuts off the
 * query and matches the path. Each route method finishes this activity and starts the class
 * returned by getTargetActivity, passing any order id or code that the extract methods take from
 * the path segments.
 */
package com.pelvobex.cardslib.deeplink;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvobex.cardslib.activities.BaseActivity;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.text.StringUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Base activity for routing deep links
 */
public abstract class CardDeepLinkActivity extends BaseActivity {

    /**
     * Every route starts this class with an intent extra that DeepLinkHandler.routeIntent later
     * reads.
     */
    abstract protected Class getTargetActivity();

    /**
     * Reads the deep link from the "deeplink_key" extra, the intent data or the app's default link,
     * logs the action and routes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String deepLink;
        // The extra wins over the intent data, and an extra that is present but empty falls
        // through to the data string.
        if(getIntent().hasExtra("deeplink_key") && !TextUtils.isEmpty(getIntent().getStringExtra("deeplink_key"))) {
            deepLink = getIntent().getStringExtra("deeplink_key");
        } else if(!TextUtils.isEmpty(getIntent().getDataString())) {
            deepLink = getIntent().getDataString();
        } else {
            // Fall back to the app's default link
            deepLink = SincerelyApp.getInstance().getAdSlot();
        }
        AnalyticsLogger.logEvent("Action: Deeplink");

        routeDeepLink(deepLink);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition as this activity leaves, so the
        // hand-off to the target screen is not animated.
        overridePendingTransition(0, 0);
    }

    /**
     * Parses a deep link and routes to the Activity
     *
     * @param deepLink The deep link URL
     */
    protected void routeDeepLink(String deepLink) {
        // When the fallback link is used, stripping leaves an empty string, which matches no route
        // below, so nothing is started.
        String uri = stripBaseUrl(deepLink);

        if (hasTrackingParams(uri)) {
            // Tracking values are stored while the query is still attached; the query is cut off
            // only afterwards, so the path matching below sees just the path.
            applyTrackingParams(uri);

            if (uri.contains("?")) {
                // contains("?") guarantees indexOf is at least 0, so the substring keeps
                // everything before the first "?", e.g. "promo/ABC?utm=x" becomes "promo/ABC".
                uri = uri.substring(0, Math.max(uri.indexOf("?"), 0));
            }
        } else {
            if (uri.contains("?")) {
                uri = uri.substring(0, Math.max(uri.indexOf("?"), 0));
            }
        }

        // matches() tests the whole string, so each pattern means "starts with" that word.
        // "orderhistory.*" must be checked before "order.*" because "orderhistory" also matches
        // "order.*". A link that matches no pattern neither finishes this activity nor starts
        // another.
        if (uri.matches("bulk.*")) {
            routeBulk();
        } else if (uri.matches("orderhistory.*")) {
            routeOrderHistory();
        } else if (uri.matches("order.*")) {
            routeOrderDetail(uri);
        } else if (uri.matches("promo.*")) {
            routePromo(uri);
        } else if (uri.matches("apps.*")) {
            routeApps();
        } else if (uri.matches("contact.*")) {
            routeContacts();
        } else if (uri.matches("login.*")) {
            routeLogin();
        } else if (uri.matches("discount.*")) {
            routeDiscount(uri);
        } else if (uri.matches("resend.*")) {
            routeResend(uri);
        }
    }

    /**
     * Returns true if any of the four keys appears, compared case-insensitively; the loop keeps
     * going after a match, and any exception leaves the result false.
     */
    protected boolean hasTrackingParams(String uri) {
        boolean containsParams = false;
        try {
            HashMap<String, String> params = parseQuery(uri);
            if (!params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String param = entry.getKey();
                    String value = entry.getValue();

                    if ("utm".equalsIgnoreCase(param)
                            || "utm_campaign".equalsIgnoreCase(param)
                            || "promo_code".equalsIgnoreCase(param)
                            || "preselecttype".equalsIgnoreCase(param)
                            ) {
                        containsParams = true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return containsParams;
    }

    /**
     * Writes each recognised parameter into TrackingPrefs. The parameters come from a HashMap, so
     * if both utm and utm_campaign are present, the value stored last follows the map's iteration
     * order rather than their order in the link.
     */
    protected void applyTrackingParams(String uri) {
        try {
            HashMap<String, String> params = parseQuery(uri);
            if (!params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String param = entry.getKey();
                    String value = entry.getValue();

                    if ("utm".equalsIgnoreCase(param) || "utm_campaign".equalsIgnoreCase(param)) {
                        TrackingPrefs.setUtm(value);
                        TrackingPrefs.setCampaign(value);
                    }

                    if ("promo_code".equalsIgnoreCase(param)) {
                        TrackingPrefs.setPromoCode(value);
                        TrackingPrefs.setPromoCodeApplied(false);
                    }

                    if ("preselecttype".equalsIgnoreCase(param)) {
                        // The preselect flag is set for any preselecttype value. Only classic,
                        // premium and pack set a preselect type, none sets the default type to 0,
                        // and any other value sets just the flag.
                        TrackingPrefs.setPreselect(true);

                        if("classic".equalsIgnoreCase(value)) {
                            TrackingPrefs.setPreselectType(503);
                        } else if ("premium".equalsIgnoreCase(value)) {
                            TrackingPrefs.setPreselectType(174);
                        } else if ("pack".equalsIgnoreCase(value)) {
                            TrackingPrefs.setPreselectType(636);
                        } else if ("none".equalsIgnoreCase(value)) {
                            TrackingPrefs.setDefaultPreselectType(0);
                        }
                    }

                }
            }
        } catch (Exception ignored) {
        }
    }

    protected HashMap<String, String> parseQuery(String uri) {
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(uri))
            return params;

        try {
            // The text after the last "?" is taken as the query, or the whole string when there is
            // no "?"; e.g. "order/7?utm=a&x" gives the tags "utm=a" and "x".
            String[] params_pairs = uri.split("\\?");
            String[] tags = params_pairs[params_pairs.length - 1].split("&");

            for (int i = 0; i < tags.length; i++) {
                String[] values = tags[i].split("=");

                // Only tags that split into exactly two parts are kept, so "x", "a=" (split drops
                // the trailing empty part) and "a=b=c" are skipped; a repeated key keeps its last
                // value.
                if (values.length == 2) {
                    String param = values[0];
                    String value;

                    try {
                        // Values are URL-decoded as UTF-8, so "a%20b" becomes "a b"; keys are
                        // stored undecoded, and a value that fails to decode is kept raw.
                        value = URLDecoder.decode(values[1], "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        value = values[1];
                    }
                    params.put(param, value);
                }
            }
        } catch (Exception ignored) {
        }

        return params;
    }

    private void routeOrderDetail(String uri) {
        String orderId = extractFirstSegment(uri);
        finish();
        DeepLinkHandler.startOrder(this, getTargetActivity(), orderId);
    }

    private void routeOrderHistory() {
        finish();
        DeepLinkHandler.startOrderHistory(this, getTargetActivity());
    }

    private void routePromo(String uri) {
        finish();
        String promoCode = extractFirstSegment(uri);
        DeepLinkHandler.startPromo(this, getTargetActivity(), promoCode);
    }

    private void routeBulk() {
        finish();
        DeepLinkHandler.startBulk(this, getTargetActivity());
    }

    private void routeContacts() {
        finish();
        DeepLinkHandler.startContacts(this, getTargetActivity());
    }

    private void routeApps() {
        finish();
        DeepLinkHandler.startApps(this, getTargetActivity());
    }

    private void routeLogin() {
        finish();
        DeepLinkHandler.startLogin(this, getTargetActivity());
    }

    private void routeDiscount(String uri) {
        String target = extractFirstSegment(uri);
        String code = extractSecondSegment(uri);
        // The target is compared case-insensitively; e.g. "discount/credit/SAVE" gives the target
        // "credit" and the code "SAVE". Any other target starts nothing and does not finish this
        // activity.
        if (target.equalsIgnoreCase("credit")) {
            finish();
            DeepLinkHandler.startCreditDiscount(this, getTargetActivity(), code);
        } else if (target.equalsIgnoreCase("checkout")) {
            finish();
            DeepLinkHandler.startCheckoutDiscount(this, getTargetActivity(), code);
        }
    }

    private void routeResend(String uri) {
        String orderId = extractFirstSegment(uri);
        finish();
        DeepLinkHandler.startResend(this, getTargetActivity(), orderId);
    }

    /**
     * @param uri The full URI
     * @return The segment of the URI that follows the first "/"
     */
    protected String extractFirstSegment(String uri) {
        // With no slash, indexOf returns -1 and the substring starts at 0, so the whole string
        // comes back, e.g. "bulk" returns "bulk", while "order/123/x" returns "123".
        int firstSlash = uri.indexOf("/");
        String orderId = uri.substring(firstSlash + 1, uri.length());
        if (orderId.contains("/")) {
            int nextSlash = orderId.indexOf("/");
            orderId = orderId.substring(0, nextSlash);
        }
        return orderId;
    }

    /**
     * @param uri The full URL
     * @return The segment of the URI that follows the second "/"
     */
    protected String extractSecondSegment(String uri) {
        int firstSlash = StringUtil.indexOfNth(uri, "/", 2);
        // A negative index gives an empty string; e.g. "discount/checkout/ABC" returns "ABC".
        String orderId = firstSlash < 0 ? "" : uri.substring(firstSlash + 1, uri.length());
        if (orderId.contains("/")) {
            int nextSlash = orderId.indexOf("/");
            orderId = orderId.substring(0, nextSlash);
        }
        return orderId;
    }

    /**
     * @param uri The full URL
     * @return The segment of the URI that follows the third "/"
     */
    protected String extractThirdSegment(String uri) {
        int firstSlash = StringUtil.indexOfNth(uri, "/", 3);
        String orderId = uri.substring(firstSlash + 1, uri.length());
        if (orderId.contains("/")) {
            int nextSlash = orderId.indexOf("/");
            orderId = orderId.substring(0, nextSlash);
        }
        return orderId;
    }

    /**
     * Removes the base URL from a deep link.
     *
     * @param url The full URL
     * @return The URL with the base URL stripped.
     */
    protected String stripBaseUrl(String url) {
        // String.replace removes every occurrence of the base link, not just a leading one.
        return url.replace(SincerelyApp.getInstance().getAdSlot(), "");
    }

}
