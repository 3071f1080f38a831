/*
 * Sends each marketing event to several analytics back ends at once: AppsFlyer (through
 * AppsFlyerUtil), Mixpanel (directly and through MixPanelUtil), Appboy, and, for purchases and
 * screen views, PrimerUtil. The constructor must finish injection before any track method runs,
 * because nearly every method uses the injected Mixpanel, AppsFlyer or Session objects. The shared
 * Session profile's order count decides whether a purchase is reported as a first or a standard
 * purchase. Most event methods build the same key/value pairs twice, once as AppboyProperties and
 * once as a JSONObject for Mixpanel, under one shared event name.
 */
package com.pelvobex.lib.util.thirdparty;

import android.content.Context;

import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.appsflyer.AppsFlyerLib;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.pelvobex.lib.Session;
import com.pelvobex.lib.SincerelyApplication;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.util.sincerely.CardUtil;

import java.math.BigDecimal;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingHandler {

    public static final String US_CURRENCY_CODE = "USD";
    /**
     * These three fields are filled by the component's inject call in the constructor and stay
     * null until that call returns.
     */
    @Inject AppsFlyerLib mAppsFlyer;
    @Inject MixpanelAPI mMixpanel;
    @Inject Session mSession;

    private Context mContext;
    /**
     * Fetched from the constructor's context, separately from the injected objects.
     */
    private Appboy mAppboy;

    public MarketingHandler(Context context) {
        mContext = context;
        // This must run before any tracking, since trackEvent and getFirstPurchaseString read the
        // injected fields.
        SincerelyApplication.getInstance().getSincerelyComponent().inject(this);
        mAppboy = Appboy.getInstance(context);
    }

    public void trackPromoRedemption(final String promoCode, final int creditCount) {
        MixPanelUtil.trackPromoCodeRedemption(mMixpanel, promoCode, creditCount);
    }

    /**
     * Here revenue is already in dollars, so it goes to every back end unconverted. Appboy records
     * the purchase under the fixed product label "Bulk Credits".
     */
    public void trackInkBulkPurchase(final int credits, final double revenue, final String cardType) {
        AppsFlyerUtil.trackPurchase(mContext, mAppsFlyer, getFirstPurchaseString(), revenue);
        MixPanelUtil.trackRevenueForBulkPurchase(mMixpanel, revenue, credits, cardType);
        mAppboy.logPurchase("Bulk Credits", US_CURRENCY_CODE, new BigDecimal(revenue));
    }

    public void trackInkCardPurchase(String productId, double revenueInCents, int totalRecipients, String cardType) {
        // Because revenueInCents is a double, this is floating-point division: 499.0 cents becomes
        // 4.99 dollars.
        double costInDollars = revenueInCents / 100;
        AppsFlyerUtil.trackPurchase(mContext, mAppsFlyer, getFirstPurchaseString(), costInDollars);
        mAppboy.logPurchase(productId, US_CURRENCY_CODE, new BigDecimal(costInDollars));

        // Appboy and Mixpanel each receive the same four properties under "Purchased". The
        // recipient count is reported both as total recipients and as total cards.
        AppboyProperties props = new AppboyProperties();
        props.addProperty("<cost>", costInDollars);
        props.addProperty("<total recipients>", totalRecipients);
        props.addProperty("<total cards>", totalRecipients);
        props.addProperty("<type>", cardType);
        mAppboy.logCustomEvent("Purchased", props);

        JSONObject mpProps = new JSONObject();
        // On a JSONException the trace is only printed and the event is still tracked with
        // whatever keys were added before the failure.
        try {
            mpProps.put("<cost>", costInDollars);
            mpProps.put("<total recipients>", totalRecipients);
            mpProps.put("<total cards>", totalRecipients);
            mpProps.put("<type>", cardType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Purchased", mpProps);

        MixPanelUtil.trackRevenueForStandardPurchase(mMixpanel, costInDollars);

        // The first-order flag repeats getFirstPurchaseString's test, an order count of 0, read
        // from the session at call time.
        PrimerUtil.trackPurchase(costInDollars, cardType, US_CURRENCY_CODE, mSession.getProfile().getOrderCount() == 0);
    }

    /**
     * Follows the same steps as the ink card purchase, but sends no type property, and PrimerUtil
     * always receives the type "classic".
     */
    public void trackPostagramCardPurchase(String productId, double revenueInCents, int totalRecipients) {
        double costInDollars = revenueInCents / 100;
        AppsFlyerUtil.trackPurchase(mContext, mAppsFlyer, getFirstPurchaseString(), revenueInCents);
        mAppboy.logPurchase(productId, US_CURRENCY_CODE, new BigDecimal(costInDollars));

        AppboyProperties props = new AppboyProperties();
        props.addProperty("<cost>", costInDollars);
        props.addProperty("<total recipients>", totalRecipients);
        props.addProperty("<total cards>", totalRecipients);
        mAppboy.logCustomEvent("Purchased", props);

        JSONObject mpProps = new JSONObject();
        try {
            mpProps.put("<cost>", costInDollars);
            mpProps.put("<total recipients>", totalRecipients);
            mpProps.put("<total cards>", totalRecipients);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Purchased", mpProps);

        MixPanelUtil.trackRevenueForStandardPurchase(mMixpanel, costInDollars);

        PrimerUtil.trackPurchase(costInDollars, "classic", US_CURRENCY_CODE, mSession.getProfile().getOrderCount() == 0);
    }

    /**
     * Both "Logged In" and "Log In" are fired through trackEvent. changeUser must come before
     * getCurrentUser().setEmail so that the email is attached to the newly identified user.
     */
    public void trackLogin(User user) {
        AppsFlyerUtil.trackRegister(mContext, mAppsFlyer);
        MixPanelUtil.initPushHandling(mContext, user);
        trackEvent("Logged In");
        trackEvent("Log In");
        mAppboy.changeUser(user.getId());
        mAppboy.getCurrentUser().setEmail(user.getEmail());
    }

    /**
     * Uses the context argument rather than the stored one, and always logs the standard purchase
     * event whatever the order count.
     */
    public void trackGiftPurchase(Context context, double purchaseAmount) {
        AppsFlyerUtil.trackPurchase(context, mAppsFlyer, AppsFlyerUtil.EVENT_STANDARD_PURCHASE, (int) (purchaseAmount * 100));
        MixPanelUtil.trackRevenueForStandardPurchase(mMixpanel, purchaseAmount);
    }

    /**
     * Marks a Mixpanel people property named after the fragment as "Yes", then tracks the fragment
     * name on Mixpanel with empty properties, on Appboy, and on PrimerUtil.
     */
    public void trackViewFragment(final String fragment) {
        mMixpanel.getPeople().set(fragment, "Yes");
        JSONObject props = new JSONObject();
        mMixpanel.track(fragment, props);

        mAppboy.logCustomEvent(fragment);

        PrimerUtil.trackView(fragment);
    }

    /**
     * This is the shared path for plain events: it sets a "Yes" people property and sends Mixpanel
     * a null property object, then logs the Appboy event. Several methods below call it before
     * logging their own detailed event.
     */
    public void trackEvent(final String event) {
        mMixpanel.getPeople().set(event, "Yes");
        mMixpanel.track(event, null);

        mAppboy.logCustomEvent(event);
    }

    /**
     * Both back ends receive the same product id and name under "Chose product".
     */
    public void trackProductEvent(final String productId, final String productName) {
        AppboyProperties props = new AppboyProperties();
        props.addProperty("<product-id>", productId);
        props.addProperty("<Product-name>", productName);
        mAppboy.logCustomEvent("Chose product", props);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("<product-id>", productId);
            jsonObject.put("<Product-name>", productName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Chose product", jsonObject);
    }

    public void trackCategorySelected(final String categoryId) {
        AppboyProperties props = new AppboyProperties();
        props.addProperty("<category>", categoryId);
        mAppboy.logCustomEvent("Chose Product Category", props);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("<category>", categoryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Chose Product Category", jsonObject);
    }

    public void trackSearch() {
        AppboyProperties props = new AppboyProperties();
        props.addProperty("<method>",  "bar");
        mAppboy.logCustomEvent("Address Search", props);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("<method>", "bar");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Address Search", jsonObject);
    }

    /**
     * action is compared ignoring case and must be non-null. "delete", "update" and "add" each
     * fire an extra Contact event first; any other action logs only "Address Changed", carrying
     * the raw action string.
     */
    public void trackAddressChange(String action) {
        if (action.equalsIgnoreCase("delete")) {
            trackEvent("Contact: Deleted");
        } else if (action.equalsIgnoreCase("update")) {
            trackEvent("Contact: Updated");
        } else if (action.equalsIgnoreCase("add")) {
            trackEvent("Contact: Created");
        }

        AppboyProperties props = new AppboyProperties();
        props.addProperty("<action>", action);
        mAppboy.logCustomEvent("Address Changed", props);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("<action>", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Address Changed", jsonObject);
    }

    /**
     * First fires the generic banner event through trackEvent, then logs the promo event carrying
     * the three URL strings.
     */
    public void trackCategoryBannerType(String bgImageUrl, String logoImageUrl, String metadata) {
        trackEvent("Category List Featured Banner Selected");

        AppboyProperties props = new AppboyProperties();
        props.addProperty("<background url>",  bgImageUrl);
        props.addProperty("<foreground url>",  logoImageUrl);
        props.addProperty("<deeplink url>",  metadata);
        mAppboy.logCustomEvent("Card Categories Promo Selected", props);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("<background url>",  bgImageUrl);
            jsonObject.put("<foreground url>",  logoImageUrl);
            jsonObject.put("<deeplink url>",  metadata);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Card Categories Promo Selected", jsonObject);
    }

    public void trackChoosePhoto(String method) {
        AppboyProperties props = new AppboyProperties();
        props.addProperty("<method>",  method);
        mAppboy.logCustomEvent("Choose Photo", props);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("<method>",  method);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Choose Photo", jsonObject);
    }

    /**
     * Only the classic, premium and pack codes get a name. Any other code, postagram included, is
     * still logged, with an empty type string.
     */
    public void trackCardTemplateSelection(int template) {
        String typeName = "";
        if (template == CardUtil.CARD_TYPE_INK_CLASSIC) {
            typeName = "Classic";
        } else if (template == CardUtil.CARD_TYPE_INK_PREMIUM) {
            typeName = "Premium";
        } else if (template == CardUtil.CARD_TYPE_INK_PACK) {
            typeName = "Pack";
        }

        AppboyProperties props = new AppboyProperties();
        props.addProperty("<type>",  typeName);
        mAppboy.logCustomEvent("Card Customize Completed", props);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("<type>",  typeName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Card Customize Completed", jsonObject);
    }

    public void trackPremiumInfoCTASelected(String deeplink) {
        AppboyProperties props = new AppboyProperties();
        props.addProperty("<type>", deeplink);
        mAppboy.logCustomEvent("Premium Popover CTA Selected", props);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("<type>", deeplink);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMixpanel.track("Premium Popover CTA Selected", jsonObject);
    }

    /**
     * Reads the session profile each time it is called: an order count of 0 gives the
     * first-purchase event name, and any other count gives the standard one.
     */
    private String getFirstPurchaseString() {
        return mSession.getProfile().getOrderCount() == 0 ? AppsFlyerUtil.EVENT_FIRST_PURCHASE :
                AppsFlyerUtil.EVENT_STANDARD_PURCHASE;
    }

}
