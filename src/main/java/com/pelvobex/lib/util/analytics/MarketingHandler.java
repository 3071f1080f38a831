/*
 * Sends user events and user properties to Amplitude, Appboy, Firebase Analytics and Facebook, and
 * loads a gift-bucks value from Firebase Remote Config. The constructor injects the bus, the
 * Amplitude client and the session prefs, gets the Appboy and Firebase instances, then applies the
 * Remote Config settings and defaults. After that, fetchRemoteConfig fetches the config, reads
 * new_gift_bucks into giftBucks and posts it on the bus. trackEvent converts generic maps into
 * each SDK's property type and routes them through the log helpers, each of which drops empty
 * event names. updateUserProperties picks one user id and writes identity, attribution,
 * installed-app and device attributes to Appboy and Firebase one by one, then hands Amplitude the
 * JSON it built, using the static package maps for the installed-app flags.
 */
package com.pelvobex.lib.util.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amplitude.api.AmplitudeClient;
import com.appboy.Appboy;
import com.appboy.models.outgoing.AppboyProperties;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.giftslib.core.AppConfig;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.misc.holder.EventWrappers;
import com.pelvobex.lib.model.User;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.lib.util.android.SharedPrefs;
import com.pelvobex.libcommons.util.device.DeviceInfo;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle any user tracking information
 */

public class MarketingHandler {
    /**
     * These three fields are set by the component's inject(this) call in the constructor, or
     * directly through MarketingHandlerInjector; bus carries the gift-bucks result of each
     * fetchRemoteConfig call.
     */
    @Inject
    protected Bus bus;
    @Inject
    AmplitudeClient amplitude;
    /**
     * Supplies login state, the user and profile, the last order time and campaign attribution to
     * initFacebook, getCustomerType and updateUserProperties; those paths check it for null before
     * use.
     */
    @Inject
    AppPrefs session;
    /**
     * Kept for the Facebook event logger and for the installed-package, install-date and
     * notification checks in updateUserProperties.
     */
    private Context context;
    /**
     * Stays -1 until a Remote Config fetch succeeds; a failed fetch posts whatever value is
     * already held, so subscribers see -1 if no fetch has ever succeeded.
     */
    private int giftBucks = -1;
    /**
     * Configured once in initRemoteConfig and read again after each fetch in fetchRemoteConfig.
     */
    private FirebaseRemoteConfig remoteConfig;
    private Appboy appboy;
    private FirebaseAnalytics firebaseAnalytics;

    public MarketingHandler(Context context) {
        this.context = context;

        // Injection runs first so bus, amplitude and session are in place before any other method
        // of this object can use them.
        GiftsManager.getInstance().getComponent().inject(this);
        appboy = Appboy.getInstance(context);
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Remote Config only gets settings and defaults here; nothing is fetched until
        // fetchRemoteConfig is called.
        initRemoteConfig(context);
    }

    private void initRemoteConfig(Context context) {
        //Firebase Remote Config
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // With a 3600-second minimum interval, fetchAndActivate calls made within an hour of the
        // last fetch are answered from cached values rather than the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600).build();

        // The defaults set next let getLong return a value for known keys even before any fetch
        // has completed.
        remoteConfig.setConfigSettingsAsync(configSettings);

        //Set default Remote Config parameter values
        remoteConfig.setDefaultsAsync(AppResources.RemoteConfig.DEFAULTS);
    }

    /**
     * Fetch Remote Config data
     */
    public void fetchRemoteConfig(Activity context) {
        // The installation-token refresh is started alongside the config fetch; the two run
        // independently and neither waits for the other.
        fetchInstallationId();

        // Passing the Activity scopes the listener to it, so the callback is dropped if that
        // activity stops before the task completes.
        remoteConfig.fetchAndActivate().addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // Only a successful fetch updates giftBucks; getLong yields the fetched value
                    // or the default for that key, and the long is narrowed to int.
                    giftBucks = (int) remoteConfig.getLong("new_gift_bucks");
                }

                // Posted on both success and failure, so subscribers always get a reply; after a
                // failure the value is the one held before.
                bus.post(new EventWrappers.IntValue(giftBucks));
            }
        });
    }

    /**
     * Fetch the Firebase installation token and store it
     */

    public void fetchInstallationId(){
        try {
            // getToken(true) forces a fresh token instead of a cached one; the result arrives in
            // the callback, after this method has returned.
            FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                @Override
                public void onComplete(Task<InstallationTokenResult> task) {
                    // A failure is only recorded in Crashlytics, and nothing is written to the
                    // stored firebase_id.
                    if (!task.isSuccessful()) {
                        FirebaseCrashlytics.getInstance().log("getInstanceId failed" + task.getException());
                        return;
                    }

                    // Store the new installation token
                    if (task.getResult() != null) {
                        String refreshedToken = task.getResult().getToken();
                        // Written asynchronously under the "firebase_id" key; the log line that
                        // follows leaves out the token text itself.
                        SharedPrefs.putStringAsync("firebase_id", refreshedToken);
                        Log.d("IID_TOKEN", "Installation token received");
                    }
                }
            });
        }catch (Exception e) {
            // Only exceptions thrown while starting the request land here; a failed task is
            // reported through the callback above instead.
            Log.e("MarketingHandler",e.getMessage());
        }
    }

    /**
     * Used to support analytics between Amplitude, Appboy, and Firebase
     *
     * @param amplitudeEvent  Event Name passed for Amplitude and Appboy
     * @param firebaseEvent   Event Name passed for Firebase Analytics Tool
     * @param parameterMap    Optional parameters for Amplitude and Appboy
     * @param parametersFirebase Optional parameters for Firebase
     */
    public void trackEvent(String amplitudeEvent, String firebaseEvent, Map<String, Object> parameterMap, Map<String, Object> parametersFirebase) {
        // Amplitude and Appboy share amplitudeEvent and parameterMap, while Firebase uses its own
        // name and map, so either side is skipped by passing an empty or null name.
        boolean hasEvent = !TextUtils.isEmpty(amplitudeEvent);
        // An empty map counts as no parameters, so the event is sent without any property object.
        boolean hasParameters = parameterMap != null && parameterMap.size() >0;
        // Reused as the current key by both the Amplitude/Appboy loop and the Firebase loop.
        String itemName;

        //Amplitude & Appboy Event Tracking
        if(hasEvent){
            if(hasParameters){
                // Each value is written into two containers, a JSONObject for Amplitude and
                // AppboyProperties for Appboy, so both services receive the same properties.
                JSONObject properties = new JSONObject();
                AppboyProperties custom_properties = new AppboyProperties();
                try {
                    for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
                        itemName = entry.getKey();

                        // Integer, String, Float and Double keep their types; an ArrayList or any
                        // other object is sent as its toString() text, and null as the text "Null
                        // Value". Example: {"Qty": 2, "Ids": [4, 7], "Note": null} becomes Qty=2,
                        // Ids="[4, 7]", Note="Null Value", and a Long 5L becomes "5".
                        if(entry.getValue() instanceof Integer){
                            properties.put(itemName, (Integer) entry.getValue());
                            custom_properties.addProperty(itemName, ((Integer) entry.getValue()).intValue());
                        }
                        else if(entry.getValue() instanceof String){
                            properties.put(itemName, (String) entry.getValue());
                            custom_properties.addProperty(itemName, (String) entry.getValue());
                        }
                        else if(entry.getValue() instanceof Float){
                            properties.put(itemName, (Float) entry.getValue());
                            custom_properties.addProperty(itemName, ((Float) entry.getValue()).floatValue());
                        }
                        else if(entry.getValue() instanceof Double){
                            properties.put(itemName, (Double) entry.getValue());
                            custom_properties.addProperty(itemName, ((Double) entry.getValue()).doubleValue());
                        }
                        else if(entry.getValue() instanceof ArrayList){
                            properties.put(itemName, entry.getValue().toString());
                            custom_properties.addProperty(itemName, entry.getValue().toString());
                        }
                        else if(entry.getValue() != null) {
                            properties.put(itemName, entry.getValue().toString());
                            custom_properties.addProperty(itemName, entry.getValue().toString());
                        }
                        else {
                            properties.put(itemName, "Null Value");
                            custom_properties.addProperty(itemName, "Null Value");
                        }
                    }
                } catch (JSONException e) {
                    // JSONObject.put throws for NaN or infinite numbers; the loop then stops, and
                    // the properties added before that point are still sent below.
                    FirebaseCrashlytics.getInstance().log(e.getMessage());
                }
                // Both services log the event under the same amplitudeEvent name.
                logAmplitudeEventWithProperties(amplitudeEvent, properties);
                logAppboyEventWithProperties(amplitudeEvent, custom_properties);
            }
            else{
                // The plain variants send the event name alone.
                logAmplitudeEvent(amplitudeEvent);
                logAppboyEvent(amplitudeEvent);
            }
        }

        //Firebase Event Tracking
        if (firebaseEvent != null && !firebaseEvent.isEmpty()){
            // Handled independently of the Amplitude branch, so a call with only a Firebase name
            // logs only to Firebase.
            if(parametersFirebase != null && parametersFirebase.size() > 0){
                Bundle firebaseProperties = new Bundle();

                // Same type mapping as above, written with the Bundle's typed putters; no JSON
                // step is involved, so this loop has no exception path.
                for (Map.Entry<String, Object> entry : parametersFirebase.entrySet()) {
                    itemName = entry.getKey();

                    if(entry.getValue() instanceof Integer){
                        firebaseProperties.putInt(itemName, (Integer) entry.getValue());
                    }
                    else if(entry.getValue() instanceof String){
                        firebaseProperties.putString(itemName, (String) entry.getValue());
                    }
                    else if(entry.getValue() instanceof Float){
                        firebaseProperties.putFloat(itemName, (Float) entry.getValue());
                    }
                    else if(entry.getValue() instanceof Double){
                        firebaseProperties.putDouble(itemName, (Double) entry.getValue());
                    }
                    else if(entry.getValue() instanceof ArrayList){
                        firebaseProperties.putString(itemName, entry.getValue().toString());
                    }
                    else if(entry.getValue() != null) {
                        firebaseProperties.putString(itemName, entry.getValue().toString());
                    }
                    else {
                        firebaseProperties.putString(itemName, "Null Value");
                    }
                }
                // The Bundle goes to Firebase whole, with one entry per map key.
                logFirebaseEventWithBundle(firebaseEvent, firebaseProperties);
            }
            else{
                // logFirebaseEvent passes a null Bundle, so the event carries no parameters.
                logFirebaseEvent(firebaseEvent);
            }

        }
    }

    /**
     * Log the Event with properties into Appboy
     *
     * @param appboyEvent      Event Name passed for Appboy Analytics Tool
     * @param jsonObject Properties sent with the Appboy event
     */
    public void logAppboyEventWithProperties(String appboyEvent, AppboyProperties jsonObject) {
        // An empty or null name is dropped silently, as in every log helper of this class.
        if (!TextUtils.isEmpty(appboyEvent)) {
            appboy.logCustomEvent(appboyEvent, jsonObject);
        }
    }

    /**
     * Log the Event into Appboy
     *
     * @param appboyEvent Event Name passed for Appboy Analytics Tool
     */
    public void logAppboyEvent(String appboyEvent) {
        if (!TextUtils.isEmpty(appboyEvent)) {
            appboy.logCustomEvent(appboyEvent);
        }
    }

    /**
     * Initializes the Facebook SDK for a logged-in user and logs a completed registration.
     */
    public void initFacebook() {
        // Runs only for a logged-in session that has a user; otherwise nothing is initialized and
        // nothing is logged.
        if(session != null && session.isLoggedIn() != false && session.getUser() != null){
            // Auto-init is enabled and full initialization is forced before the logger below is
            // created.
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();

            // Takes the account email when it is non-empty, otherwise the profile's email when a
            // profile exists and has one, otherwise null; with an empty account email and a filled
            // profile email, the profile email is used.
            String userEmail = (!TextUtils.isEmpty(session.getUser().getEmail()) ? session.getUser().getEmail() :
                    (TextUtils.isEmpty(session.getUser().getEmail()) && session.getUser().getProfile() != null && !TextUtils.isEmpty(session.getUser().getProfile().getEmail()) ? session.getUser().getProfile().getEmail() : null));

            // A null email is passed on unchanged.
            setFacebookUserEmail(userEmail);

            AppEventsLogger facebook = AppEventsLogger.newLogger(context);

            Bundle params = new Bundle();

            // Registration method and currency are fixed strings, not read from the user.
            params.putString("fb_registration_method", "Email");
            params.putString("fb_currency", "USD");

            // Logged on every call that passes the login check, so repeated calls log repeated
            // registrations.
            facebook.logEvent("fb_mobile_complete_registration", params);

            // flush sends the queued event now instead of leaving it to the SDK's own batching.
            facebook.flush();
        }
    }

    /**
     * @param userEmail User email to be used for tracking/syncing with ads.
     */
    public void setFacebookUserEmail(String userEmail) {
        // Only the email slot of the Facebook user data is filled; every other field is passed as
        // null.
        AppEventsLogger.setUserData(userEmail, null, null, null, null, null, null,null,null,null);
    }

    /**
     * @param user User object to be used for tracking
     */
    public void identifyUser(User user) {
        // The user and its profile must be non-null, since their getters are called directly;
        // changeUser switches Appboy to this id before the email and name are set on that user.
        appboy.changeUser(user.getId());
        appboy.getCurrentUser().setEmail(user.getEmail());
        appboy.getCurrentUser().setFirstName(user.getProfile().getName());
    }

    /**
     * Log the Event into Amplitude Analytics service
     *
     * @param event Event name.
     */
    public void logAmplitudeEvent(String event) {
        // An empty or null name is ignored rather than sent.
        if (!TextUtils.isEmpty(event)) {
            amplitude.logEvent(event);
        }
    }

    /**
     * Log the Event into Firebase Analytics service
     *
     * @param event Event name.
     */
    public void logFirebaseEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            // A null Bundle logs the event without parameters.
            firebaseAnalytics.logEvent(event, null);
        }
    }

    /**
     * Log the Event into Firebase Analytics service
     *
     * @param event Event name.
     */
    public void logFirebaseEventWithBundle(String event, Bundle properties) {
        if (!TextUtils.isEmpty(event)) {
            firebaseAnalytics.logEvent(event, properties);
        }
    }

    /**
     * @param amplitudeEvent Event name.
     * @param jsonObject     JSON Object for properties to be tracked.
     */
    public void logAmplitudeEventWithProperties(String amplitudeEvent, JSONObject jsonObject) {
        if (!TextUtils.isEmpty(amplitudeEvent)) {
                // The JSON object is handed over as built; an empty name skips the call.
                amplitude.logEvent(amplitudeEvent, jsonObject);
        }
    }

    /**
     * Returns "New" or "Returning" based on the user's orders, or an empty string without a profile
     */
    public String getCustomerType() {
        // Without a session, user or profile the result is the empty string; updateUserProperties
        // calls this only inside its own profile check.
        if(session != null && session.getUser() != null && session.getUser().getProfile() != null){
            // More than one order is always Returning.
            if(session.getUser().getProfile().getOrderCount() > 1){
                return "Returning";
            }
            // No orders and no recorded last order time (-1) is New; zero orders with a recorded
            // time falls through to Returning.
            if(session.getUser().getProfile().getOrderCount() == 0 && session.getLastOrderTime() == -1){
                return "New";
            }
            // Exactly one order placed no more than 1000 ms ago is also New. Example: a last order
            // 400 ms ago gives New, one 2 s ago gives Returning.
            if(session.getUser().getProfile().getOrderCount() == 1 && (Calendar.getInstance().getTimeInMillis() - session.getLastOrderTime()) <= 1000){
                return "New";
            }

            // Every other combination, such as one older order, ends here as Returning.
            return "Returning";
        }

        return  "";
    }

    /**
     * Updates the user properties in Amplitude, Appboy and Firebase for the given event
     */
    public void updateUserProperties(String eventName) {
        // eventName must not be null; an empty name writes nothing and only leaves a Crashlytics
        // message.
        if (!eventName.isEmpty()) {
            // Collects every attribute for Amplitude, which receives it in one setUserProperties
            // call at the end, while Appboy and Firebase are updated attribute by attribute along
            // the way.
            JSONObject properties = null;

            try {
                properties = new JSONObject();

                // With a profile, the full identity set is written; without one, only Amplitude's
                // current user id is mirrored to the other services.
                if(session != null && session.getUser() != null && session.getUser().getProfile() != null){
                    String tempUserID;

                    // A logged-in profile id is preferred; otherwise the value of amplitude.getUserId() is
                    // used. The same id goes to Amplitude, Appboy and Firebase.
                    if(session.isLoggedIn() && !TextUtils.isEmpty(session.getUser().getProfile().getId())) {
                        tempUserID = session.getUser().getProfile().getId();
                    }
                    else{
                        tempUserID = amplitude.getUserId();
                    }

                    amplitude.setUserId(tempUserID);

                    properties.put("User ID", tempUserID);
                    properties.put("User Name", session.getUser().getProfile().getName());

                    // changeUser runs before the getCurrentUser calls so the attributes land on
                    // the user with this id.
                    appboy.changeUser(tempUserID);

                    if (appboy.getCurrentUser() != null) {
                        appboy.getCurrentUser().setEmail(session.getUser().getEmail());
                        appboy.getCurrentUser().setFirstName(session.getUser().getProfile().getName());
                        appboy.getCurrentUser().setCustomUserAttribute("User ID", tempUserID);
                        appboy.getCurrentUser().setCustomUserAttribute("User Email",session.getUser().getEmail());
                        appboy.getCurrentUser().setCustomUserAttribute("User Name", session.getUser().getProfile().getName());
                    }

                    firebaseAnalytics.setUserId(tempUserID);
                    // Firebase user property names use underscores where the other services use
                    // spaces, as Firebase accepts only letters, digits and underscores there.
                    firebaseAnalytics.setUserProperty("User_ID", tempUserID);
                    firebaseAnalytics.setUserProperty("User_Name", session.getUser().getProfile().getName());

                    // getCustomerType is evaluated once for each service.
                    properties.put("User Type", getCustomerType());
                    appboy.getCurrentUser().setCustomUserAttribute("User Type", (getCustomerType()));
                    firebaseAnalytics.setUserProperty("User_Type",getCustomerType());
                }
                else{
                    // No profile: Amplitude's current id is re-applied and copied to Appboy and
                    // Firebase as both user id and User ID attribute.
                    amplitude.setUserId(amplitude.getUserId());
                    properties.put("User ID", amplitude.getUserId());
                    appboy.changeUser(amplitude.getUserId());

                    if (appboy.getCurrentUser() != null) {
                        appboy.getCurrentUser().setCustomUserAttribute("User ID", amplitude.getUserId());
                    }

                    firebaseAnalytics.setUserId(amplitude.getUserId());
                    firebaseAnalytics.setUserProperty("User_ID", amplitude.getUserId());
                }

                // Names are matched case-insensitively. The four creation events record their
                // creation type and clear Last Purchase Date; the login, logout and main-activity
                // events clear both; Process Order stamps the current date from DeviceInfo; any
                // other name clears both.
                if ("User Properties User Creation Manual".equalsIgnoreCase(eventName)) {
                    properties.put("Last Purchase Date", "");
                    properties.put("Account Creation Type", "Manual");

                    appboy.getCurrentUser().setCustomUserAttribute("Last Purchase Date", "");
                    appboy.getCurrentUser().setCustomUserAttribute("Account Creation Type", "Manual");

                    firebaseAnalytics.setUserProperty("Last_Purchase_Date", "");
                    firebaseAnalytics.setUserProperty("Account_Creation_Type", "Manual");
                } else if ("User Properties User Creation Keychain".equalsIgnoreCase(eventName)) {
                    properties.put("Last Purchase Date", "");
                    properties.put("Account Creation Type", "Keychain");

                    appboy.getCurrentUser().setCustomUserAttribute("Last Purchase Date", "");
                    appboy.getCurrentUser().setCustomUserAttribute("Account Creation Type", "Keychain");

                    firebaseAnalytics.setUserProperty("Last_Purchase_Date", "");
                    firebaseAnalytics.setUserProperty("Account_Creation_Type", "Keychain");
                } else if ("User Properties User Creation Content Provider".equalsIgnoreCase(eventName)) {
                    properties.put("Last Purchase Date", "");
                    properties.put("Account Creation Type", "Content Provider");

                    appboy.getCurrentUser().setCustomUserAttribute("Last Purchase Date", "");
                    appboy.getCurrentUser().setCustomUserAttribute("Account Creation Type", "Content Provider");

                    firebaseAnalytics.setUserProperty("Last_Purchase_Date", "");
                    firebaseAnalytics.setUserProperty("Account_Creation_Type", "Content Provider");
                } else if ("User Properties User Creation Deep Link".equalsIgnoreCase(eventName)) {
                    properties.put("Last Purchase Date", "");
                    properties.put("Account Creation Type", "Deep Link");

                    appboy.getCurrentUser().setCustomUserAttribute("Last Purchase Date", "");
                    appboy.getCurrentUser().setCustomUserAttribute("Account Creation Type", "Deep Link");

                    firebaseAnalytics.setUserProperty("Last_Purchase_Date", "");
                    firebaseAnalytics.setUserProperty("Account_Creation_Type", "Deep Link");
                } else if ("User Properties Log In".equalsIgnoreCase(eventName) || "Action: Logged Out".equalsIgnoreCase(eventName) || "User Properties Log In with Content Provider".equalsIgnoreCase(eventName) || "User Properties Start Main Activity".equalsIgnoreCase(eventName)) {
                    properties.put("Last Purchase Date", "");
                    properties.put("Account Creation Type", "");

                    appboy.getCurrentUser().setCustomUserAttribute("Last Purchase Date", "");
                    appboy.getCurrentUser().setCustomUserAttribute("Account Creation Type", "");

                    firebaseAnalytics.setUserProperty("Last_Purchase_Date", "");
                    firebaseAnalytics.setUserProperty("Account_Creation_Type", "");
                } else if ("User Properties Process Order".equalsIgnoreCase(eventName)) {
                    properties.put("Last Purchase Date",DeviceInfo.getCurrentDate());
                    properties.put("Account Creation Type", "");

                    appboy.getCurrentUser().setCustomUserAttribute("Last Purchase Date",DeviceInfo.getCurrentDate());
                    appboy.getCurrentUser().setCustomUserAttribute("Account Creation Type", "");

                    firebaseAnalytics.setUserProperty("Last_Purchase_Date",DeviceInfo.getCurrentDate());
                    firebaseAnalytics.setUserProperty("Account_Creation_Type", "");
                } else{
                    properties.put("Last Purchase Date","");
                    properties.put("Account Creation Type","");

                    appboy.getCurrentUser().setCustomUserAttribute("Last Purchase Date","");
                    appboy.getCurrentUser().setCustomUserAttribute("Account Creation Type","");

                    firebaseAnalytics.setUserProperty("Last_Purchase_Date","");
                    firebaseAnalytics.setUserProperty("Account_Creation_Type","");
                }

                //Check which of the related apps are installed for the device's country
                String fpInstalled, pbInstalled, ptInstalled, icInstalled;
                // The country code is compared case-insensitively, and each flag is "Y" only when
                // the map has an entry for that country and that package is installed on the
                // device.
                if ("us".equalsIgnoreCase(DeviceInfo.getCountryCode())) {
                    fpInstalled = freePrintsApps.containsKey("us") && DeviceInfo.isPackageInstalled(context, freePrintsApps.get("us")) ? "Y" : "N";
                    pbInstalled = photobookApps.containsKey("us") && DeviceInfo.isPackageInstalled(context, photobookApps.get("us")) ? "Y" : "N";
                    ptInstalled = tilesApps.containsKey("us") && DeviceInfo.isPackageInstalled(context, tilesApps.get("us")) ? "Y" : "N";
                    icInstalled = inkApps.containsKey("us") && DeviceInfo.isPackageInstalled(context, inkApps.get("us")) ? "Y" : "N";

                    properties.put("FP Installed", fpInstalled);
                    properties.put("PB Installed", pbInstalled);
                    properties.put("PT Installed", ptInstalled);
                    properties.put("IC Installed", icInstalled);

                    appboy.getCurrentUser().setCustomUserAttribute("FP Installed", fpInstalled);
                    appboy.getCurrentUser().setCustomUserAttribute("PB Installed", pbInstalled);
                    appboy.getCurrentUser().setCustomUserAttribute("PT Installed", ptInstalled);
                    appboy.getCurrentUser().setCustomUserAttribute("IC Installed", icInstalled);

                    firebaseAnalytics.setUserProperty("FP_Installed", fpInstalled);
                    firebaseAnalytics.setUserProperty("PB_Installed", pbInstalled);
                    firebaseAnalytics.setUserProperty("PT_Installed", ptInstalled);
                    firebaseAnalytics.setUserProperty("IC_Installed", icInstalled);

                } else if ("uk".equalsIgnoreCase(DeviceInfo.getCountryCode())) {
                    // inkApps has no "uk" key, so this branch writes three flags and does not
                    // write IC Installed at all.
                    fpInstalled = freePrintsApps.containsKey("uk") && DeviceInfo.isPackageInstalled(context, freePrintsApps.get("uk")) ? "Y" : "N";
                    pbInstalled = photobookApps.containsKey("uk") && DeviceInfo.isPackageInstalled(context, photobookApps.get("uk")) ? "Y" : "N";
                    ptInstalled = tilesApps.containsKey("uk") && DeviceInfo.isPackageInstalled(context, tilesApps.get("uk")) ? "Y" : "N";

                    properties.put("FP Installed", fpInstalled);
                    properties.put("PB Installed", pbInstalled);
                    properties.put("PT Installed", ptInstalled);

                    appboy.getCurrentUser().setCustomUserAttribute("FP Installed", fpInstalled);
                    appboy.getCurrentUser().setCustomUserAttribute("PB Installed", pbInstalled);
                    appboy.getCurrentUser().setCustomUserAttribute("PT Installed", ptInstalled);

                    firebaseAnalytics.setUserProperty("FP_Installed", fpInstalled);
                    firebaseAnalytics.setUserProperty("PB_Installed", pbInstalled);
                    firebaseAnalytics.setUserProperty("PT_Installed", ptInstalled);
                } else {
                    // Any other country, or no country code, gets "N" for all four flags without
                    // checking packages.
                    properties.put("FP Installed", "N");
                    properties.put("PB Installed", "N");
                    properties.put("PT Installed", "N");
                    properties.put("IC Installed", "N");

                    appboy.getCurrentUser().setCustomUserAttribute("FP Installed", "N");
                    appboy.getCurrentUser().setCustomUserAttribute("PB Installed", "N");
                    appboy.getCurrentUser().setCustomUserAttribute("PT Installed", "N");
                    appboy.getCurrentUser().setCustomUserAttribute("IC Installed", "N");

                    firebaseAnalytics.setUserProperty("FP_Installed", "N");
                    firebaseAnalytics.setUserProperty("PB_Installed", "N");
                    firebaseAnalytics.setUserProperty("PT_Installed", "N");
                    firebaseAnalytics.setUserProperty("IC_Installed", "N");
                }

                if( session != null) {
                    // Source Campaign prefers the stored UTM campaign and falls back to
                    // getValidUtm when that is empty.
                    properties.put("Source Campaign", (!TextUtils.isEmpty(session.getUtmCampaign()) ? session.getUtmCampaign() : session.getValidUtm()));
                    properties.put("Source Type", session.getBranchPartner());
                    properties.put("Last Seen Date", DeviceInfo.formatDate(session.getLastSeenDate()));

                    appboy.getCurrentUser().setCustomUserAttribute("Source Campaign", (!TextUtils.isEmpty(session.getUtmCampaign()) ? session.getUtmCampaign() : session.getValidUtm()));
                    appboy.getCurrentUser().setCustomUserAttribute("Source Type", session.getBranchPartner());
                    appboy.getCurrentUser().setCustomUserAttribute("Last Seen Date", DeviceInfo.formatDate(session.getLastSeenDate()));

                    firebaseAnalytics.setUserProperty("Source_Campaign", (!TextUtils.isEmpty(session.getUtmCampaign()) ? session.getUtmCampaign() : session.getValidUtm()));
                    firebaseAnalytics.setUserProperty("Source_Type", session.getBranchPartner());
                    firebaseAnalytics.setUserProperty("Last_Seen_Date", DeviceInfo.formatDate(session.getLastSeenDate()));

                    // Order Count is written only when a profile exists.
                    if(session.getUser() != null && session.getUser().getProfile() != null) {
                        properties.put("Order Count",session.getUser().getProfile().getOrderCount());

                        appboy.getCurrentUser().setCustomUserAttribute("Order Count",session.getUser().getProfile().getOrderCount());

                        // Firebase user properties take strings, so the count is converted here,
                        // while Amplitude and Appboy get the number.
                        firebaseAnalytics.setUserProperty("Order_Count", String.valueOf(session.getUser().getProfile().getOrderCount()));
                    }
                }
                else {
                    // Without a session, the three attribution fields are written as empty
                    // strings.
                    properties.put("Source Campaign", "");
                    properties.put("Source Type", "");
                    properties.put("Last Seen Date", "");

                    appboy.getCurrentUser().setCustomUserAttribute("Source Campaign", "");
                    appboy.getCurrentUser().setCustomUserAttribute("Source Type", "");
                    appboy.getCurrentUser().setCustomUserAttribute("Last Seen Date", "");

                    firebaseAnalytics.setUserProperty("Source_Campaign", "");
                    firebaseAnalytics.setUserProperty("Source_Type", "");
                    firebaseAnalytics.setUserProperty("Last_Seen_Date", "");
                }

                // Install date and notification state are written on every call, whatever the
                // event name.
                properties.put("App Install Date",DeviceInfo.getInstallDate(context));
                properties.put("Push Notifications", DeviceInfo.areNotificationsEnabled(context) ? "Y" : "N");

                appboy.getCurrentUser().setCustomUserAttribute("App Install Date",DeviceInfo.getInstallDate(context));
                appboy.getCurrentUser().setCustomUserAttribute("Push Notifications", DeviceInfo.areNotificationsEnabled(context) ? "Y" : "N");

                firebaseAnalytics.setUserProperty("App_Install_Date",DeviceInfo.getInstallDate(context));
                firebaseAnalytics.setUserProperty("Push_Notifications", DeviceInfo.areNotificationsEnabled(context) ? "Y" : "N");
            } catch (JSONException e) {
                // On a JSON error the partly filled object is discarded and Amplitude is passed
                // null, while the Appboy and Firebase attributes written before the error remain.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("trackAmplitudeRevenue ::: Error creating UserProperties object");
                properties = null;
            }

            // Amplitude receives all user properties in one call, after Appboy and Firebase have
            // been updated.
            amplitude.setUserProperties(properties);
        } else
            FirebaseCrashlytics.getInstance().log("trackAmplitudeRevenue ::: Error creating UserProperties object. JSONObject is  NULL.");
    }

    /**
     * Tracks a gift being added to the cart
     *
     * @param cartItem Item Object being sent to the cart
     */
    public void trackGiftAddedToCart(Item cartItem) {
        // Does nothing unless AppConfig reports gifts as supported and an item is given.
        boolean isValid = AppConfig.isGiftSupported() && cartItem != null;
        if (isValid) {
            // The price is divided by 100.0, so 1299 becomes 12.99, and kept as a Double so
            // trackEvent sends it as a number.
            double price = cartItem.getPrice() / 100.0;
            String productName = cartItem.getProductId();
            // Falls back to an empty gift name when AppConfig has no safe text.
            String giftName = AppConfig.getSafeText() != null ? AppConfig.getSafeText().getText() : "";

            Map<String, Object> customProps = new HashMap<String, Object>();
            customProps.put("Gift", giftName);
            customProps.put("Product", productName);
            customProps.put("Price", price);

            // The same map serves both sides, so Amplitude, Appboy and Firebase receive identical
            // Gift, Product and Price properties.
            trackEvent("Action: Gift to Cart", "Action_Gift_to_Cart", customProps, customProps);
        }
    }

    /**
     * Country code to package name, read by updateUserProperties for its installed-app flags; only
     * the "us" and "uk" keys are ever looked up.
     */
    public static final Map<String, String> freePrintsApps = new HashMap<String, String>() {{
        put("us", "com.alnoro.freeprints");
        put("uk", "com.zalrolix.fpuk");
    }};
    public static final Map<String, String> photobookApps = new HashMap<String, String>() {{
        put("us", "com.alnoro.wrendaus");
        put("uk", "com.zalrolix.wrendauk");
    }};
    /**
     * Only a "us" entry exists, so the tiles flag can be "Y" only for that country.
     */
    public static final Map<String, String> tilesApps = new HashMap<String, String>() {{
        put("us", "com.zalrolix.fptiles.ww");
    }};

    /**
     * Only a "us" entry exists, and updateUserProperties reads this map only in its us branch.
     */
    public static final Map<String, String> inkApps = new HashMap<String, String>() {{
        put("us", "com.pelvobex.android.ink");
    }};
}
