package com.peltavio;

import android.app.Application;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltavio.callbacks.TargetingLinkCallback;
import com.peltavio.internal.PrimerGlobalHelper;
import com.peltavio.internal.exception.PMRIllegalArgumentException;
import com.peltavio.internal.exception.PMRIllegalStateException;
import com.peltavio.internal.utils.TimeUtils;
import com.peltavio.internal.utils.log.PrimerLog;
import com.peltavio.libs.d.v;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main include for Primer SDK.
 * <p>
 * See {@link PrimerOptions} for Primer configuration options and Primer
 * {@link #init(Application, PrimerOptions)} usage.
 * <pre>
 * For example in your {@code onCreate()}:
 *
 *     Primer.init(this, PrimerOptions.builder()
 *                 .withToken("YOUR-TOKEN")
 *                 .build());
 * </pre>
 */
public class Primer {
    private static final String TAG = "Primer";
    /**
     * Set once by a successful init and never reset in this class, so every later init call is
     * ignored.
     */
    private static PrimerGlobalHelper sPrimerHelper = null;

    /**
     * Init
     *
     * @param app  Your  {@link android.app.Application} object
     * @param opts Your {@link PrimerOptions}
     */
    public static void init(Application app, PrimerOptions opts) {
        PrimerLog.d(TAG, "init()");
        // A repeated init does nothing but log a warning, even when it passes different options;
        // the first options stay in effect.
        if (sPrimerHelper != null) {
            PrimerLog.w(TAG, "Primer is already initialized.");
            return;
        }
        // This runs before the argument check below, so it is called even on the path that then
        // throws.
        TimeUtils.init(app);
        // On this path the helper stays null, so a later init with valid arguments can still
        // succeed.
        if (app == null || opts == null) {
            throw new PMRIllegalArgumentException("please provide both an Application object, and PrimerOptions");
        }
        sPrimerHelper = new PrimerGlobalHelper(app, opts);
    }
    
    /**
     * Get first launch attribution data for the app and user.
     *
     * @return {@link PrimerAttribution}
     */
    public static PrimerAttribution getInstallAttribution() {
        ensureInitialized();
        return sPrimerHelper.getInstallAttribution();
    }
    
    /**
     * Get the most recent application launch attribution data for the user.
     *
     * @return {@link PrimerAttribution}
     */
    public static PrimerAttribution getLatestAttribution() {
        ensureInitialized();
        return sPrimerHelper.getLatestAttribution();
    }

    /**
     * Requests a targeting link. The result or an error is delivered to the callback.
     *
     * @param targetingName  Name of the targeting or the referral code to create.
     * @param args           Additional request parameters, may be null
     * @param callback       {@link TargetingLinkCallback} - completion closure to be called after a successful or
     *                       failed call
     */
    public static void getTargetingLink(String targetingName, @Nullable JSONObject args, TargetingLinkCallback callback) {
        // This throws before the callback is checked, so a call made before init surfaces as an
        // exception and not through the callback.
        ensureInitialized();
        // With no callback there is nowhere to deliver the result, so no request is made.
        if (callback == null) {
            PrimerLog.w(TAG, "please provide a callback for retrieving the smart link url");
            return;
        }
        // A null name is reported through the callback and no request is made; an empty string is
        // passed through unchanged.
        if (targetingName == null) {
            callback.onError("No target specified. Please see developer docs for specifying a target");
            return;
        }

        // Only a JSONException is turned into onError; any other exception goes back to the
        // caller.
        try {
            sPrimerHelper.getTargetingLink(targetingName, args, callback);
        } catch (JSONException e) {
            callback.onError("Error trying to create targeting request.");
        }
    }

    /**
     * This method appends custom user properties to the current user.
     */
    public static void appendUserProperties(@Nullable Map<String, String> properties) {
        // Null properties are passed through to the helper as they are.
        ensureInitialized();
        sPrimerHelper.appendUserProperties(properties);
    }

    /**
     * Signup user - use this to send a signup event.
     *
     * @param userId unique userId identifier
     */
    public static void signupUser(String userId) {
        ensureInitialized();
        sPrimerHelper.handleSignup(userId);
    }

    /**
     * Login user - use this to identify the active user.
     *
     * @param userId unique userId identifier
     */
    public static void loginUser(String userId) {
        ensureInitialized();
        sPrimerHelper.handleLogIn(userId);
    }

    /**
     * Call this to signal a logout event.
     */
    public static void logout() {
        ensureInitialized();
        sPrimerHelper.handleLogout();
    }

    /**
     * Track custom named event with additional event parameters.
     *
     * @param eventName   name of the event
     * @param eventParams custom event parameters
     */
    public static void trackEventWithName(@NonNull String eventName, @Nullable JSONObject eventParams) {
        ensureInitialized();
        sPrimerHelper.trackEventWithName(eventName, eventParams);
    }

    /**
     * Clear all disk cache for the image loader.
     *
     * @param context your application context
     * @return true if it appears that the image cache was cleared
     */
    public static boolean clearImageDiskCache(Application context) {
        // The image-cache helpers skip ensureInitialized, so they work before init. A null context
        // returns false without touching the cache.
        if (context == null) return false;
        boolean didClear = v.b(context);
        PrimerLog.d(TAG, "cleared disk cache == " + didClear);
        return didClear;
    }

    /**
     * Clear all memory cache for the image loader.
     *
     * @param context your application context
     */
    public static void clearImageMemCache(Application context) {
        // A null context is ignored without error.
        if (context == null) return;
        v.a(context).f();
    }

/*****
 * Internal stuff
 ****/

    /**
     * Internal only. Do not use or extend. Use {@link #init(Application, PrimerOptions)}
     */
    private Primer() {
        // empty ctor
    }

    /**
     * Return the current user.
     *
     * @return {@link PrimerUser}
     */
    @Nullable
    public static PrimerUser getCurrentUser() {
        ensureInitialized();
        return sPrimerHelper.getCurrentUser();
    }

    // Ensure Primer is initialized for methods that refer directly to sPrimerHelper
    private static void ensureInitialized() {
        // Every public call that uses the helper must pass this check first; it throws until init
        // has succeeded.
        if (sPrimerHelper == null) {
            throw new PMRIllegalStateException("Cannot interact with Primer until you initialize with token. " +
                    "(Primer.init(app, String)");
        }
    }

    /**
     * Public constants. Their string values are what matching code compares against, so changing a
     * value changes the contract.
     */
    public static final String PMREvent = "PrimerLocalEvent";
    public static final String PMREventAction = "com.peltavio.event.intent.action";

    /**
     * Intent extra key for the "did just log out" flag.
     */
    public static final String INTENT_EXTRA_KEY_DID_JUST_LOG_OUT = "did_just_logout";

    /**
     * Intent extra key for the deferred app link url string.
     */
    public static final String INTENT_EXTRA_KEY_DEFERRED_APP_LINK_URL_STRING = "LaunchOptionsDeferredAppLinkURL";
}
