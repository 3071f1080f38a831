/*
 * Fans app events, purchases and user identity out to several analytics SDKs: Amplitude, Appboy,
 * Firebase Analytics, Facebook app events, AppsFlyer and Crashlytics breadcrumbs. Each public
 * track method sends one action to its own mix of these SDKs. The injected session (userSession)
 * and Amplitude client, plus the Appboy instance and context, are shared by every method, so the
 * constructor's injection has to run before anything else. The two order paths convert a cent
 * total to a currency amount. They then call trackAppsFlyerPurchase and trackPurchaseEvents, which
 * split on isFirstPurchase, on a near-zero amount and on whether the amount reaches the given aov.
 * Currency is GBP for the FCUK brand and USD for every other brand, except on the Postagram path,
 * which always uses USD.
 */
package com.pelvobex.cardslib.util.analytics2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.amplitude.api.AmplitudeClient;
import com.amplitude.api.Revenue;
import com.amplitude.api.Amplitude;
import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.User;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.util.device.DeviceInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a singleton: each instance injects its own userSession and amplitudeClient and holds its own
 * Appboy handle, so state set through one instance (such as a re-enabled Appboy) is not seen by
 * others.
 */
public class AnalyticsTracker {

    /**
     * Context given to the constructor; AppsFlyer, Facebook, Appboy and the device checks use it,
     * while a few methods use the application context instead.
     */
    private Context context;
    /**
     * Replaced in setTrackingEnabled(false) after Appboy.enableSdk, so later calls go to the
     * re-enabled SDK instance.
     */
    private Appboy appboy;
    /**
     * Fetched once in the constructor, yet some methods call FirebaseAnalytics.getInstance again
     * rather than using this field.
     */
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Filled by the injection call in the constructor and again in isFirstPurchase; its device id
     * is the fallback identity whenever no user or profile id is available.
     */
    @Inject
    AmplitudeClient amplitudeClient;

    /**
     * Session holding the current user, profile, order dates and campaign values; every user-type
     * and first-purchase decision reads it.
     */
    @Inject
    AppPreferences userSession;

    /**
     * Keys are lowercase country codes matched against DeviceInfo.getCountryCode() with
     * equalsIgnoreCase; the value is the package name checked for installation in
     * trackUserProperties ("FP Installed").
     */
    public static final Map<String, String> freePrintsPackages = new HashMap<String, String>() {{
        put("us", "com.alnoro.freeprints");
        put("uk", "com.zalrolix.fpuk");
    }};

    /**
     * Same country-code-to-package lookup, reported as "PB Installed" by trackUserProperties.
     */
    public static final Map<String, String> wrendaPackages = new HashMap<String, String>() {{
        put("us", "com.alnoro.wrendaus");
        put("uk", "com.zalrolix.wrendauk");
    }};

    /**
     * Has only a "us" entry, so in the "uk" branch of trackUserProperties "PT Installed" is always
     * "N".
     */
    public static final Map<String, String> fpTilesPackages = new HashMap<String, String>() {{
        put("us", "com.zalrolix.fptiles.ww");
    }};

    /**
     * Classifies the session user from profile order count and first order date; returns "" when
     * there is no session, user or profile.
     */
    public String getUserType() {
        if (userSession != null && userSession.getUser() != null && userSession.getUser().getProfile() != null) {
            // Two or more orders are always Returning, whatever the first order date is.
            if (userSession.getUser().getProfile().getOrderCount() > 1) {
                return UserType.Returning.toString();
            } else if (userSession.getUser().getProfile().getOrderCount() == 0 && userSession.getFirstOrderDate() == -1) {
                return UserType.New.toString();
            } else if (userSession.getUser().getProfile().getOrderCount() == 1 && Calendar.getInstance().getTimeInMillis() - userSession.getFirstOrderDate() <= 1000) {
                return UserType.New.toString();
            } else {
                // Reached for a single order older than one second, for zero orders with a
                // recorded date, and for a negative count.
                return UserType.Returning.toString();
            }
        } else {
            // An empty string, not null, so callers can put it straight into JSON and Firebase
            // properties.
            return "";
        }
    }

    /**
     * value doubles as the index into names, so the constants' numbers must stay 0, 1, 2 in step
     * with that array.
     */
    public enum UserType {
        FirstLaunch(0),
        New(1),
        Returning(2);

        private int value = 0;

        /**
         * Display labels sent to analytics; toString returns these, not the constant names, e.g.
         * FirstLaunch prints "1st Launch".
         */
        private String[] names = {"1st Launch", "New", "Returning"};

        private UserType(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Index lookup: New has value 1, so names[1] gives "New".
            return names[value];
        }

        public int value() {
            return value;
        }
    }

    /**
     * The injection call just after the context is stored fills amplitudeClient and userSession;
     * no method may run before it.
     */
    public AnalyticsTracker(Context context) {
        this.context = context;

        // inject service component
        SincerelyApp.getInstance().getComponent().inject(this);

        // The Appboy handle is cached here; setTrackingEnabled replaces it when tracking is turned
        // back on.
        appboy = Appboy.getInstance(context);

        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Logs a completed e-mail registration to Facebook.
     */
    public void trackFacebookRegistration() {
        // Runs only for a registered session with a user object; otherwise nothing is sent to
        // Facebook.
        if (userSession != null && userSession.isUserRegistered() && userSession.getUser() != null) {
            // Turns Facebook auto-init on and fully initializes the SDK before the logger is
            // created below, so the registration event can be logged even if the SDK had not
            // started.
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            // The user's own e-mail wins; the profile e-mail is used only when that is empty, and
            // value stays null when both are empty.
            String value = null;
            if (!TextUtils.isEmpty(userSession.getUser().getEmail())) {
                value = userSession.getUser().getEmail();
            } else if (TextUtils.isEmpty(userSession.getUser().getEmail()) && userSession.getUser().getProfile() != null && !TextUtils.isEmpty(userSession.getUser().getProfile().getEmail())) {
                value = userSession.getUser().getProfile().getEmail();
            }

            // Sets Facebook user data (possibly null) before the registration event, so the event
            // is matched to that e-mail.
            trackFacebookEvent(value);

            AppEventsLogger $fbEvents = AppEventsLogger.newLogger(context);

            Bundle params = new Bundle();
            params.putString("fb_registration_method", "Email");

            // Only the currency tag depends on brand: FCUK sends GBP, every other brand USD.
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                params.putString("fb_currency", "GBP");
            } else {
                params.putString("fb_currency", "USD");
            }

            // Flushed at once rather than waiting for the SDK's batch upload.
            $fbEvents.logEvent("fb_mobile_complete_registration", params);
            $fbEvents.flush();
        }
    }

    public void trackAppsFlyerRegistration() {
        // Same registered-user guard as the Facebook registration; AppsFlyer gets a fixed "email"
        // method.
        if (userSession != null && userSession.isUserRegistered() && userSession.getUser() != null) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_registration_method", "email");
            AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValue);
        }
    }

    /**
     * price is used as given, with no division by 100 (the checkout paths divide by 100), so
     * callers pass a currency amount here.
     */
    public void trackBulkPurchase(int cards, double price, String orderId) {
        AmplitudeHelper.trackBulkPurchase(amplitudeClient, price, cards, orderId);

        // Appboy purchase with the fixed product "Bulk Credits" in the brand's currency.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            appboy.logPurchase("Bulk Credits", "GBP", new BigDecimal(price));
        } else {
            appboy.logPurchase("Bulk Credits", "USD", new BigDecimal(price));
        }
    }

    /**
     * Log first purchase information if this is first purchase
     */
    public void trackFirstPurchase(String orderId, double revenue) {
        // Logged only while the session profile has zero orders (see isFirstPurchase), so calling
        // this after the count is updated sends nothing.
        if (isFirstPurchase()) {
            AppboyProperties properties = new AppboyProperties();
            properties.addProperty("revenue", revenue);
            properties.addProperty("order number", orderId);
            appboy.logCustomEvent("First Purchase", properties);
        }
    }

    // true turns all tracking SDKs off, false turns them back on
    public void setTrackingEnabled(boolean optOut) {
        // Amplitude opt-out takes the flag directly, so true means opted out, matching the other
        // SDKs below.
        Amplitude.getInstance().setOptOut(optOut);
        // Opting out also wipes Appboy's stored data, so re-enabling later starts Appboy without
        // its earlier local data.
        if (optOut) {
            Appboy.disableSdk(context);
            Appboy.wipeData(context);
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(false);
            FacebookSdk.setAutoLogAppEventsEnabled(false);
            Amplitude.getInstance().trackSessionEvents(false);
            AppsFlyerLib.getInstance().stop(true, context);
        } else {
            Appboy.enableSdk(context);
            // Re-read after enableSdk so later calls on this instance use the enabled Appboy
            // instance.
            appboy = Appboy.getInstance(context);
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            Amplitude.getInstance().trackSessionEvents(true);
            AppsFlyerLib.getInstance().start(context);
        }
    }


    /**
     * totalCost is in cents; the passed context is used for Firebase, while AppsFlyer and Facebook
     * calls further down use the constructor's context field.
     */
    public void trackCheckoutPurchase(Context context, String orderNumber, double totalCost, int cardCount, String cardTemplate, String orderId, double aov) {

        // Cents to currency units: 1299 becomes 12.99, and this value flows to every SDK below.
        final double revenue = totalCost / 100;
        // Capitalized once here so Appboy and Firebase get the same template spelling.
        cardTemplate = DeviceUtils.capitalize(cardTemplate);

        // Logs a "Viewed: Checkout" Amplitude event at purchase time, before any purchase data is
        // sent.
        trackAmplitudeEvent("Viewed: Checkout");


        // orderNumber serves as the Appboy product id for the purchase.
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            appboy.logPurchase(orderNumber, "GBP", new BigDecimal(revenue));
        } else {
            appboy.logPurchase(orderNumber, "USD", new BigDecimal(revenue));
        }

        // recipient_count and card_count both take cardCount.
        AppboyProperties purchased = new AppboyProperties();
        purchased.addProperty("Revenue", revenue);
        purchased.addProperty("recipient_count", cardCount);
        purchased.addProperty("card_count", cardCount);
        purchased.addProperty("card_template", cardTemplate);

        // In debug mode Appboy is first switched to the session user and given profile fields
        // ("UNKNOWN" where missing) before a "Purchased" event; release builds skip that and log a
        // differently named event.
        if (SincerelyApp.getInstance().isDebugMode()) {
            if (userSession.getUser() != null) {
                User user = userSession.getUser();
                String currentUserId = user.getId();
                appboy.changeUser(currentUserId);
                if (appboy.getCurrentUser() != null) {

                    // Same fallback rules as identifyUser: null or empty values become "UNKNOWN".
                    String userEmail = (user.getEmail() != null && !user.getEmail().isEmpty()) ? user.getEmail() : "UNKNOWN";
                    String userFirstName = (user.getProfile() != null && user.getProfile().getFirstname() != null && !user.getProfile().getFirstname().isEmpty()) ? user.getProfile().getFirstname() : "UNKNOWN";
                    String userLastName = (user.getProfile() != null && user.getProfile().getLastname() != null && !user.getProfile().getLastname().isEmpty()) ? user.getProfile().getLastname() : "UNKNOWN";
                    String userCountry = "UNKNOWN";
                    String userCity = "UNKNOWN";
                    if (user.getProfile() != null && user.getProfile().getAddress() != null) {
                        userCountry = (user.getProfile().getAddress().getCountry() != null && !user.getProfile().getAddress().getCountry().isEmpty()) ? user.getProfile().getAddress().getCountry() : "UNKNOWN";
                        userCity = (user.getProfile().getAddress().getCity() != null && !user.getProfile().getAddress().getCity().isEmpty()) ? user.getProfile().getAddress().getCity() : "UNKNOWN";
                    }
                    appboy.getCurrentUser().setEmail(userEmail);
                    appboy.getCurrentUser().setFirstName(userFirstName);
                    appboy.getCurrentUser().setLastName(userLastName);
                    appboy.getCurrentUser().setCountry(userCountry);
                    appboy.getCurrentUser().setHomeCity(userCity);
                }
            }
            // Logged even when there is no session user, in which case Appboy keeps its current
            // user.
            appboy.logCustomEvent("Purchased", purchased);
        } else {
            // Release builds use this name, the same one the Postagram path uses.
            appboy.logCustomEvent("Event: Order Summary - Purchased", purchased);
        }

        // AppsFlyer gets orderId, not orderNumber, and picks first versus standard purchase events
        // from the session order count.
        trackAppsFlyerPurchase(orderId, revenue, aov);


        //new Firebase track
        Bundle firebaseBundle = new Bundle();
        // orderId is the transaction id and orderNumber the item id, the same split as the Appboy
        // and AppsFlyer calls above.
        firebaseBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        firebaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);

        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, "GBP");
        } else {
            firebaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        }
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, orderNumber);

        firebaseBundle.putInt(FirebaseAnalytics.Param.QUANTITY, cardCount);

        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, cardTemplate);

        // Uses the Firebase instance for the passed context rather than the cached field.
        FirebaseAnalytics.getInstance(context).logEvent("ecommerce_purchase", firebaseBundle);

        // Facebook purchase events run last, after Appboy, AppsFlyer and Firebase.
        trackPurchaseEvents(orderId, revenue, aov);
    }

    public void trackFacebookEvent(String userEmail) {
        // Only the e-mail slot of Facebook's advanced-matching user data is filled; every other
        // field is passed as null.
        AppEventsLogger.setUserData(userEmail, null, null, null, null, null, null, null, null, null);
    }

    /**
     * revenue is already in currency units; both Facebook order id fields take orderId.
     */
    public void trackPurchaseEvents(String orderId, double revenue, double aov) {
        Bundle facebookBundle = new Bundle();
        facebookBundle.putString("fb_content_id", orderId);
        facebookBundle.putString("fb_order_id", orderId);

        final AppEventsLogger $fbEvents = AppEventsLogger.newLogger(context);

        // Same e-mail choice as trackFacebookRegistration: user e-mail first, then profile e-mail,
        // else null; a null userSession or user leaves it null.
        String email = null;
        if (userSession != null && userSession.getUser() != null && !TextUtils.isEmpty(userSession.getUser().getEmail())) {
            email = userSession.getUser().getEmail();
        } else if (userSession != null && userSession.getUser() != null && TextUtils.isEmpty(userSession.getUser().getEmail()) && userSession.getUser().getProfile() != null && !TextUtils.isEmpty(userSession.getUser().getProfile().getEmail())) {
            email = userSession.getUser().getProfile().getEmail();
        }
        trackFacebookEvent(email);

        Currency currency;
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            currency = Currency.getInstance("GBP");
        } else {
            currency = Currency.getInstance("USD");
        }

        // The purchase is logged and flushed before "amount" is added, so only the follow-up
        // events below carry that key.
        $fbEvents.logPurchase(new BigDecimal(revenue), currency, facebookBundle);
        $fbEvents.flush();


        // From here the same bundle is reused for every event, so each carries the order ids plus
        // amount.
        facebookBundle.putDouble("amount", revenue);
        if (isFirstPurchase()) {
            $fbEvents.logEvent("first_purchase", facebookBundle);
        } else {
            $fbEvents.logEvent("return_purchase", facebookBundle);
        }

        // revenue below 0.015 counts as a free order
        if (revenue < 0.015f) {
            // The float literal is widened to double for the check; an amount of 0.01 logs
            // free_order, and the order above or below aov is still logged afterwards.
            $fbEvents.logEvent("free_order", facebookBundle);
        }

        // An order exactly at aov counts as above; e.g. revenue 12.99 against aov 20.0 logs
        // order_below_aov.
        if (revenue >= aov) {
            $fbEvents.logEvent("order_above_aov", facebookBundle);
        } else {
            $fbEvents.logEvent("order_below_aov", facebookBundle);
        }
        // A second flush pushes the follow-up events at once as well.
        $fbEvents.flush();
    }

    /**
     * revenue is in currency units; one map is built once and reused for every AppsFlyer event in
     * this method.
     */
    private void trackAppsFlyerPurchase(String orderNumber, double revenue, double aov) {
        String currency;
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
            currency = "GBP";
        } else {
            currency = "USD";
        }
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.REVENUE, revenue);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
        eventValue.put(AFInAppEventParameterName.ORDER_ID, orderNumber);

        // A first purchase uses the custom "first_purchase" event instead of AppsFlyer's standard
        // purchase event, and the map's flag records which path ran.
        if (isFirstPurchase()) {
            eventValue.put("first_purchase", true);
            AppsFlyerLib.getInstance().logEvent(context, "first_purchase", eventValue);
        } else {
            eventValue.put("first_purchase", false);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValue);
        }

        // revenue below 0.015 counts as a free order
        if (revenue < 0.015f) {
            // free_order and the aov events carry the same map, including the first_purchase flag
            // set above.
            AppsFlyerLib.getInstance().logEvent(context, "free_order", eventValue);
        }
        // Same rule as trackPurchaseEvents: equal to aov counts as above.
        if (revenue >= aov) {
            AppsFlyerLib.getInstance().logEvent(context, "order_above_aov", eventValue);
        } else {
            AppsFlyerLib.getInstance().logEvent(context, "order_below_aov", eventValue);
        }
    }

    /**
     * totalCost is in cents; orderPrice serves as the Appboy product id and orderNumber as the
     * order id for the other SDKs.
     */
    public void trackPostagramCardPurchase(Context context, String orderNumber, String orderPrice, double totalCost, int cardCount, double aov) {

        // Cents to currency units, e.g. 499 becomes 4.99.
        final double revenue = totalCost / 100;

        trackAmplitudeEvent("Viewed: Checkout");

        // Always USD on this path, whatever the brand.
        appboy.logPurchase(orderPrice, "USD", new BigDecimal(revenue));

        AppboyProperties purchased = new AppboyProperties();
        purchased.addProperty("Revenue", revenue);
        purchased.addProperty("recipient_count", cardCount);
        purchased.addProperty("card_count", cardCount);
        appboy.logCustomEvent("Event: Order Summary - Purchased", purchased);

        JSONObject postagramOrderObj = new JSONObject();
        try {
            postagramOrderObj.put("Revenue", revenue);
            postagramOrderObj.put("recipient_count", cardCount);
            postagramOrderObj.put("card_count", cardCount);
            postagramOrderObj.put("order_id", orderNumber);
            // A string label ("first_purchase" or "standard_purchase"), not a boolean, read from
            // the session order count at this moment.
            postagramOrderObj.put("first_purchase", getPurchaseType());
            // The session id is added only while a session is active.
            if (userSession.isSessionActive()) {
                postagramOrderObj.put("custom_user_id", userSession.getSessionId());
            }
        } catch (JSONException e) {
            // On a JSON error the properties already put stay in the object, and the event below
            // is still logged with them.
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("trackPostagramCardPurchase ::: Error creating json for amplitude"));
            e.printStackTrace();
        }
        // The same event name goes to Amplitude, followed by a separate purchase record through
        // AmplitudeHelper.
        amplitudeClient.logEvent("Event: Order Summary - Purchased", postagramOrderObj);
        AmplitudeHelper.trackStandardPurchase(amplitudeClient, revenue);

        // AppsFlyer and then Facebook get the same order id, amount and aov.
        trackAppsFlyerPurchase(orderNumber, revenue, aov);

        //new Facebook track and init
        trackPurchaseEvents(orderNumber, revenue, aov);
    }

    /**
     * Logs "Event: Logged In" through trackEvent before switching identity, so that event is
     * recorded under the Appboy user active before this call; user must not be null.
     */
    public void identifyUser(User user) {
        trackEvent("Event: Logged In");
        String userId = user.getId();
        // An empty user id falls back to amplitudeClient.getDeviceId(), so Appboy always gets a non-empty
        // id.
        if (TextUtils.isEmpty(userId)) {
            userId = amplitudeClient.getDeviceId();
        }
        // Appboy user object
        appboy.changeUser(userId);
        // Profile fields are set only when Appboy has a current user after changeUser.
        if (appboy.getCurrentUser() != null) {

            // Null or empty fields become "UNKNOWN", and the address fields stay "UNKNOWN" when
            // the profile or address is missing.
            String userEmail = (user.getEmail() != null && !user.getEmail().isEmpty()) ? user.getEmail() : "UNKNOWN";
            String userFirstName = (user.getProfile() != null && user.getProfile().getFirstname() != null && !user.getProfile().getFirstname().isEmpty()) ? user.getProfile().getFirstname() : "UNKNOWN";
            String userLastName = (user.getProfile() != null && user.getProfile().getLastname() != null && !user.getProfile().getLastname().isEmpty()) ? user.getProfile().getLastname() : "UNKNOWN";
            String userCountry = "UNKNOWN";
            String userCity = "UNKNOWN";
            if (user.getProfile() != null && user.getProfile().getAddress() != null) {
                userCountry = (user.getProfile().getAddress().getCountry() != null && !user.getProfile().getAddress().getCountry().isEmpty()) ? user.getProfile().getAddress().getCountry() : "UNKNOWN";
                userCity = (user.getProfile().getAddress().getCity() != null && !user.getProfile().getAddress().getCity().isEmpty()) ? user.getProfile().getAddress().getCity() : "UNKNOWN";
            }
            appboy.getCurrentUser().setEmail(userEmail);
            // Stores the id used for changeUser, which is the device id when the user had none.
            appboy.getCurrentUser().setCustomUserAttribute("User ID", userId); //This sets a custom user attribute
            appboy.getCurrentUser().setFirstName(userFirstName);
            appboy.getCurrentUser().setLastName(userLastName);
            appboy.getCurrentUser().setCountry(userCountry);
            appboy.getCurrentUser().setHomeCity(userCity);
        }
    }


    /**
     * Appboy and setCurrentScreen get the raw screen name; the Firebase event name and category
     * get the sanitized one.
     */
    public void trackScreenView(Activity activity, String screenName) {
        appboy.logCustomEvent(screenName);
        // Firebase Analytics
        Bundle firebaseBundle = new Bundle();
        // e.g. "Screen: Card Customize" becomes "Screen_Card_Customize".
        String sanitizedScreenName = sanitizeEventName(screenName);
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, sanitizedScreenName);

        FirebaseAnalytics.getInstance(SincerelyApp.getInstance().getApplicationContext()).logEvent(sanitizedScreenName, firebaseBundle);
        // Uses the application context's Firebase instance, not the cached field.
        FirebaseAnalytics.getInstance(SincerelyApp.getInstance().getApplicationContext()).setCurrentScreen(activity, screenName, null);
    }

    /**
     * Sends the name to Appboy, to Crashlytics as a breadcrumb log line, and to AppsFlyer with an
     * empty value map; Amplitude and Firebase are not called.
     */
    public void trackEvent(String eventname) {
        appboy.logCustomEvent(eventname);

        FirebaseCrashlytics.getInstance().log(eventname);

        HashMap<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().logEvent(context, eventname, eventValue);
    }

    /**
     * Empty or null names are dropped without logging anything.
     */
    public void trackAmplitudeEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            amplitudeClient.logEvent(eventName);
        }
    }

    /**
     * Same empty-name guard; apps is passed through unchanged as the event properties.
     */
    public void trackAmplitudeEventWithProperties(String eventType, JSONObject apps) {
        if (!TextUtils.isEmpty(eventType)) {
            amplitudeClient.logEvent(eventType, apps);
        }
    }

    /**
     * Expects "Revenue" in cents as a string plus "Sub-product ID", "Cards Count" and "Order ID";
     * whatever keys are left become the revenue properties.
     */
    public void trackAmplitudeRevenue(String orderId, JSONObject orderDetailJson) {
        Revenue amplitudeRevenue = null;
        if (orderDetailJson != null) {
            Revenue revenue = new Revenue();
            try {
                // Cents string to currency units: "1299" gives 12.99.
                revenue.setPrice(Double.valueOf(orderDetailJson.getString("Revenue")) / 100);
                // Removed from the caller's own object after parsing, so the properties set below
                // no longer hold the raw cent value.
                orderDetailJson.remove("Revenue");
                revenue.setProductId(orderDetailJson.getString("Sub-product ID"));
                revenue.setQuantity(orderDetailJson.getInt("Cards Count"));
                // The JSON "Order ID" is the receipt, while the orderId argument is passed as the
                // receipt's second argument and again as the revenue type.
                revenue.setReceipt(orderDetailJson.getString("Order ID"), orderId);
                revenue.setRevenueType(orderId);
                revenue.setRevenueProperties(orderDetailJson);
                amplitudeRevenue = revenue;
            } catch (JSONException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("trackAmplitudeRevenue ::: Error creating Revenue object"));
            }
            // If any key was missing, amplitudeRevenue stays null and that null is what gets
            // passed here.
            amplitudeClient.logRevenueV2(amplitudeRevenue);
        } else {
            FirebaseCrashlytics.getInstance().log("trackAmplitudeRevenue ::: Error creating Revenue object. JSONObject is  NULL.");
            // With no JSON the Crashlytics log is written and logRevenueV2 still receives null.
            amplitudeClient.logRevenueV2(null);
        }
    }

    /**
     * Copies three values under underscore keys; opt gives null for a missing key, which turns
     * into "Null Value" in the bundle.
     */
    public void trackRevenue(JSONObject revenueProperties) {
        Map<String, Object> eventProperties = new HashMap<>();
        eventProperties.put("Gift", revenueProperties.opt("Gift"));
        eventProperties.put("Shipping_Method", revenueProperties.opt("Shipping Method"));
        eventProperties.put("Card_Type", revenueProperties.opt("Card Type"));
        // The null Appboy and Amplitude event name skips those SDKs, so only a Firebase "Revenue"
        // event is logged.
        trackEventWithProperties(null, "Revenue", null, eventProperties);
    }

    /**
     * event must not be null (isEmpty is called on it); it sets the identity in Amplitude, Appboy
     * and Firebase, then builds and sends the Amplitude user properties.
     */
    public void trackUserProperties(String event) {
        if (!event.isEmpty()) {
            JSONObject userProperties = null;
            userProperties = new JSONObject();
            try {
                // With a session user and profile the identity comes from the profile; otherwise
                // the Amplitude device id is used everywhere.
                if (userSession != null && userSession.getUser() != null && userSession.getUser().getProfile() != null) {
                    String userId = null;
                    // A registered user with a profile id is identified by that id. Anyone else
                    // gets amplitudeClient.getDeviceId().
                    if (userSession.isUserRegistered() && !TextUtils.isEmpty(userSession.getUser().getProfile().getId())) {
                        userId = userSession.getUser().getProfile().getId();
                    } else {
                        userId = amplitudeClient.getDeviceId();
                    }
                    // The same id goes to Amplitude, Appboy and Firebase, so all three agree on
                    // who the user is.
                    amplitudeClient.setUserId(userId);
                    userProperties.put("User ID", userId);
                    userProperties.put("User Name", userSession.getUser().getProfile().getName());
                    appboy.changeUser(userId);
                    if (appboy.getCurrentUser() != null) {
                        appboy.getCurrentUser().setEmail(userSession.getUser().getEmail());
                        appboy.getCurrentUser().setFirstName(userSession.getUser().getProfile().getName());
                        appboy.getCurrentUser().setCustomUserAttribute("User ID", userId);
                        appboy.getCurrentUser().setCustomUserAttribute("User Email", userSession.getUser().getEmail());
                        appboy.getCurrentUser().setCustomUserAttribute("User Name", userSession.getUser().getProfile().getName());
                    }
                    // getUserType gives "" when the profile is missing, which cannot happen inside
                    // this branch.
                    userProperties.put("User Type", getUserType());
                    if (appboy.getCurrentUser() != null) {
                        appboy.getCurrentUser().setCustomUserAttribute("User Type", getUserType());
                    }

                    //Firebase code
                    firebaseAnalytics.setUserId(userId);

                    firebaseAnalytics.setUserProperty("User_ID", userId);
                    firebaseAnalytics.setUserProperty("User_Name", userSession.getUser().getProfile().getName());
                    firebaseAnalytics.setUserProperty("User_Type", getUserType());
                } else {
                    // Without a user profile only the id is set, and no name or type goes to
                    // Appboy or Firebase.
                    amplitudeClient.setUserId(amplitudeClient.getDeviceId());
                    userProperties.put("User ID", amplitudeClient.getDeviceId());
                    appboy.changeUser(amplitudeClient.getDeviceId());
                    if (appboy.getCurrentUser() != null) {
                        appboy.getCurrentUser().setCustomUserAttribute("User ID", amplitudeClient.getDeviceId());
                    }

                    //Firebase code
                    firebaseAnalytics.setUserId(amplitudeClient.getDeviceId());
                    firebaseAnalytics.setUserProperty("User_ID", amplitudeClient.getDeviceId());

                }
                // Only the "Process Order" event fills Last Purchase Date; the user-creation
                // events set Account Creation Type, and every other event clears both to "".
                if ("User Properties User Creation Manual".equalsIgnoreCase(event)) {
                    userProperties.put("Last Purchase Date", "");
                    userProperties.put("Account Creation Type", "Manual");

                } else if ("User Properties User Creation Keychain".equalsIgnoreCase(event)) {
                    userProperties.put("Last Purchase Date", "");
                    userProperties.put("Account Creation Type", "Keychain");

                } else if ("User Properties User Creation Content Provider".equalsIgnoreCase(event)) {
                    userProperties.put("Last Purchase Date", "");
                    userProperties.put("Account Creation Type", "Content Provider");

                } else if ("User Properties User Creation Deep Link".equalsIgnoreCase(event)) {
                    userProperties.put("Last Purchase Date", "");
                    userProperties.put("Account Creation Type", "Deep Link");

                } else if ("User Properties Log In".equalsIgnoreCase(event) || "Action: Logged Out".equalsIgnoreCase(event) ||
                        "User Properties Log In with Content Provider".equalsIgnoreCase(event) || "User Properties Start Main Activity".equalsIgnoreCase(event)) {
                    userProperties.put("Last Purchase Date", "");
                    userProperties.put("Account Creation Type", "");

                } else if ("User Properties Process Order".equalsIgnoreCase(event)) {
                    // Records today's date from DeviceInfo as the last purchase date.
                    userProperties.put("Last Purchase Date", DeviceInfo.getCurrentDate());
                    userProperties.put("Account Creation Type", "");

                } else {
                    userProperties.put("Last Purchase Date", "");
                    userProperties.put("Account Creation Type", "");
                }
                // Package checks follow the device country code: "us" and "uk" look up their map
                // entries, and any other country reports "N" for all three.
                boolean isPkgInstalled = false;
                // containsKey guards each lookup, so a country missing from a map reports "N"
                // rather than checking a null package.
                if ("us".equalsIgnoreCase(DeviceInfo.getCountryCode())) {
                    isPkgInstalled = freePrintsPackages.containsKey("us") && DeviceInfo.isPackageInstalled(context, freePrintsPackages.get("us"));
                    userProperties.put("FP Installed", isPkgInstalled ? "Y" : "N");
                    isPkgInstalled = wrendaPackages.containsKey("us") && DeviceInfo.isPackageInstalled(context, wrendaPackages.get("us"));
                    userProperties.put("PB Installed", isPkgInstalled ? "Y" : "N");
                    isPkgInstalled = fpTilesPackages.containsKey("us") && DeviceInfo.isPackageInstalled(context, fpTilesPackages.get("us"));
                    userProperties.put("PT Installed", isPkgInstalled ? "Y" : "N");
                } else if ("uk".equalsIgnoreCase(DeviceInfo.getCountryCode())) {
                    isPkgInstalled = freePrintsPackages.containsKey("uk") && DeviceInfo.isPackageInstalled(context, freePrintsPackages.get("uk"));
                    userProperties.put("FP Installed", isPkgInstalled ? "Y" : "N");
                    isPkgInstalled = wrendaPackages.containsKey("uk") && DeviceInfo.isPackageInstalled(context, wrendaPackages.get("uk"));
                    userProperties.put("PB Installed", isPkgInstalled ? "Y" : "N");
                    isPkgInstalled = fpTilesPackages.containsKey("uk") && DeviceInfo.isPackageInstalled(context, fpTilesPackages.get("uk"));
                    userProperties.put("PT Installed", isPkgInstalled ? "Y" : "N");
                } else {
                    // Countries other than us and uk are not checked at all.
                    userProperties.put("FP Installed", "N");
                    userProperties.put("PB Installed", "N");
                    userProperties.put("PT Installed", "N");
                }
                if (userSession != null) {
                    // The valid UTM value is preferred; the campaign UTM is used only when it is
                    // empty.
                    userProperties.put("Source Campaign", !TextUtils.isEmpty(userSession.getValidUtm()) ? userSession.getValidUtm() : userSession.getUtmCampaign());
                    userProperties.put("Source Type", userSession.getBranchPartner());
                    // Last seen date is formatted by DeviceInfo before being sent.
                    userProperties.put("Last Seen Date", DeviceInfo.formatDate(userSession.getLastSeenDate()));
                    if (userSession.getUser() != null && userSession.getUser().getProfile() != null) {
                        userProperties.put("Order Count", userSession.getUser().getProfile().getOrderCount());
                    }
                    userProperties.put("User Type", getUserType());
                    if (appboy.getCurrentUser() != null) {
                        appboy.getCurrentUser().setCustomUserAttribute("User Type", getUserType());
                    }
                } else {
                    userProperties.put("Source Campaign", "");
                    userProperties.put("Source Type", "");
                    userProperties.put("Last Seen Date", "");
                }
                // Install date and notification permission are read from the device on each call.
                userProperties.put("App Install Date", DeviceInfo.getInstallDate(context));
                userProperties.put("Push Notifications", DeviceInfo.areNotificationsEnabled(context) ? "Y" : "N");
            } catch (JSONException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("trackAmplitudeRevenue ::: Error creating UserProperties object"));
                // On a JSON error the object is dropped, so setUserProperties below receives null
                // instead of partial properties.
                userProperties = null;
            }
            // Amplitude is sent the properties built above, or null after a JSON error.
            amplitudeClient.setUserProperties(userProperties);
        } else {
            // An empty event name skips all identity and property work and leaves only a
            // Crashlytics log line.
            FirebaseCrashlytics.getInstance().log("trackAmplitudeRevenue ::: Error creating UserProperties object. JSONObject is  NULL.");
        }
    }

    /**
     * Appboy-only event with the notification type and campaign name as properties.
     */
    public void trackNotificationSelected(String notificationType, String campaignName) {
        AppboyProperties action = new AppboyProperties();
        action.addProperty("type", notificationType);
        action.addProperty("campaign_name", campaignName);
        appboy.logCustomEvent("Action: Notification Center - Selected Notification", action);
    }

    /**
     * Appboy-only screen event tagged with the product id and name.
     */
    public void trackCardCustomize(String productId, String productname) {
        AppboyProperties action = new AppboyProperties();
        action.addProperty("product_id", productId);
        action.addProperty("product_name", productname);
        appboy.logCustomEvent("Screen: Card Customize", action);
    }

    /**
     * Appboy-only screen event tagged with the category name.
     */
    public void trackProductCategory(String categoryName) {
        AppboyProperties action = new AppboyProperties();
        action.addProperty("category_name", categoryName);
        appboy.logCustomEvent("Screen: Product Category", action);
    }

    /**
     * The first-launch flag wins; otherwise a session user who is not on a first purchase is
     * Returning, and everyone else, including no user, is New.
     */
    public void trackUserTypeLaunch(boolean is1stLaunch) {
        if (is1stLaunch)
            setUserProperty("custom_user_type", UserType.FirstLaunch.toString());
        else {
            // isFirstPurchase reads userSession.getProfile(), not getUser().getProfile(), so a
            // user with no session profile counts as not first and becomes Returning.
            if (userSession.getUser() != null && !isFirstPurchase()) {
                setUserProperty("custom_user_type", UserType.Returning.toString());
            } else {
                setUserProperty("custom_user_type", UserType.New.toString());
            }
        }
    }

    /**
     * Writes through the application context's Firebase instance, not the cached field.
     */
    public void setUserProperty(String key, String value) {
        FirebaseAnalytics.getInstance(SincerelyApp.getInstance().getApplicationContext()).setUserProperty(key, value);
    }

    /**
     * String label for the Amplitude order JSON, following isFirstPurchase.
     */
    public String getPurchaseType() {
        return isFirstPurchase() ? "first_purchase" : "standard_purchase";
    }

    /**
     * True only when the session profile exists and its order count is 0; a missing profile or any
     * other count gives false.
     */
    public boolean isFirstPurchase() {

        // Re-injects on every call, so userSession and amplitudeClient are reloaded from the app
        // component before the profile is read.
        SincerelyApp.getInstance().getComponent().inject(this);

        if (userSession.getProfile() == null ||
                userSession.getProfile().getOrderCount() != 0) {
            return false;
        }
        return true;

    }

    /**
     * Builds a Firebase-style event name: non-word runs become "_", leading non-letters are
     * dropped, and long results are cut; null or empty input gives "".
     */
    private static String sanitizeEventName(String s) {
        String result = "";
        if (TextUtils.isEmpty(s)) return result;

        // Each run of non-word characters becomes one underscore: "Order: Summary!" gives
        // "Order_Summary_".
        result = s.replaceAll("[\\W]+", "_");
        // Strips leading digits and underscores too, e.g. "3D_Cards" becomes "D_Cards".
        result = result.replaceFirst("^[^a-zA-Z]+", "");

        // Names over 40 characters are cut to their first 39, so a 45-character name becomes 39
        // characters long while one of exactly 40 is kept.
        if (!TextUtils.isEmpty(result) && result.length() > 40) {
            result = result.substring(0, 39);
        }

        return result;
    }

    /**
     * Logs an event in Appboy Analytics, Firebase Analytics, and Amplitude. Appboy and Amplitude
     * share a parameter format and therefore can be logged together.
     *
     * @param eventName    Event name
     * @param nameEvent    Event name in firebase
     * @param appboyProps  Included event parameters for Appboy and Amplitude
     * @param firebaseProp Included event parameters for Firebase
     */
    public void trackEventWithProperties(String eventName, String nameEvent, Map<String, Object> appboyProps, Map<String, Object> firebaseProp) {
        // eventName drives Appboy and Amplitude, nameEvent drives Firebase; a null or empty name
        // skips those SDKs, so one call can target either side or both.
        if (eventName != null && !eventName.isEmpty()) {
            if (appboyProps != null && appboyProps.size() > 0) {
                JSONObject stepProperties = new JSONObject();
                AppboyProperties properties = new AppboyProperties();
                try {
                    for (String key : appboyProps.keySet()) {
                        Object value = appboyProps.get(key);

                        // Each value is converted by runtime type, with Integer, String, Float and
                        // Double kept as numbers or text; other types such as Long, Boolean and
                        // lists become their toString text.
                        if (value instanceof Integer) {
                            stepProperties.put(key, (int) value);
                            properties.addProperty(key, (int) value);
                        } else if (value instanceof String) {
                            stepProperties.put(key, (String) value);
                            properties.addProperty(key, (String) value);
                        } else if (value instanceof Float) {
                            stepProperties.put(key, (Float) value);
                            properties.addProperty(key, (float) value);
                        } else if (value instanceof Double) {
                            stepProperties.put(key, (double) value);
                            properties.addProperty(key, (double) value);
                        } else if (value instanceof ArrayList) {
                            stepProperties.put(key, value.toString());
                            properties.addProperty(key, value.toString());
                        } else if (value != null) {
                            stepProperties.put(key, value.toString());
                            properties.addProperty(key, value.toString());
                        } else {
                            stepProperties.put(key, "Null Value");
                            properties.addProperty(key, "Null Value");
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error ends the loop early, yet the properties added so far are still
                    // logged below.
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
                // Amplitude and Appboy receive the same keys and values.
                trackAmplitudeEventWithProperties(eventName, stepProperties);
                logAppboyEvent(eventName, properties);
            } else {
                trackAmplitudeEvent(eventName);
                logAppboyEventName(eventName);
            }
        }
        // nameEvent is not passed through sanitizeEventName, so callers must give a name Firebase
        // will accept.
        if (nameEvent != null && !nameEvent.isEmpty()) {


            // Same type rules as the Appboy loop, ending with "Null Value" for null.
            if (firebaseProp != null && firebaseProp.size() > 0) {
                Bundle bundle = new Bundle();
                for (String key : firebaseProp.keySet()) {
                    Object value = firebaseProp.get(key);
                    if (value instanceof Integer) {
                        bundle.putInt(key, (int) value);
                    } else if (value instanceof String) {
                        bundle.putString(key, (String) value);
                    } else if (value instanceof Float) {
                        bundle.putFloat(key, (float) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (double) value);
                    } else if (value instanceof ArrayList) {
                        bundle.putString(key, value.toString());
                    } else if (value != null) {
                        bundle.putString(key, value.toString());
                    } else {
                        bundle.putString(key, "Null Value");
                    }
                }
                // With no Firebase properties, the event is logged with a null bundle instead.
                logFirebaseEvent(nameEvent, bundle);
            } else {
                logFirebaseEventName(nameEvent);
            }
        }
    }

    /**
     * Empty names are ignored, the same guard as the Amplitude helpers.
     */
    public void logAppboyEvent(String eventName, AppboyProperties properties) {
        if (!TextUtils.isEmpty(eventName)) {
            appboy.logCustomEvent(eventName, properties);
        }
    }


    /**
     * Appboy event with no properties; empty names are ignored.
     */
    public void logAppboyEventName(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            appboy.logCustomEvent(eventName);
        }
    }

    /**
     * Firebase event with a null parameter bundle; empty names are ignored.
     */
    public void logFirebaseEventName(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            firebaseAnalytics.logEvent(eventName, null);
        }
    }

    /**
     * Uses the cached Firebase instance, not a fresh getInstance call.
     */
    public void logFirebaseEvent(String eventName, Bundle bundle) {
        if (!TextUtils.isEmpty(eventName)) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Does nothing when there is no session or session user; otherwise identifies that user,
     * including the logged-in event.
     */
    public void identifyUser() {
        if (userSession != null && userSession.getUser() != null) {
            identifyUser(userSession.getUser());
        }
    }

    /**
     * Goes through trackEvent, so this name reaches Appboy, Crashlytics and AppsFlyer but not
     * Amplitude or Firebase.
     */
    public void logLogin() {
        trackEvent("Action: Logged In");
    }

    /**
     * Sets only the Firebase user id; Amplitude and Appboy identities are left as they are.
     */
    public void setUserId(String userId) {
        FirebaseAnalytics.getInstance(SincerelyApp.getInstance().getApplicationContext()).setUserId(userId);
    }
}
