/*
 * Wires the SDK's managers into the Dagger graph on top of DatabaseModule, using the base URL and
 * token given at construction. The token reaches several objects directly: the named token
 * binding, EndpointClient, PhoneManager, the event sender's configurer and the tracking
 * parameters. Some providers also connect objects while building them: EventsManager and
 * SessionManager become listeners of the lifecycle handler, DynamicVariableManager becomes a
 * purchase listener, and AttributionManager is initialized before it is returned. Every provider
 * is a singleton except the tracking parameters, which are rebuilt on each injection.
 */
package com.peltavio.internal.dagger.modules;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.peltavio.PrimerAttribution;
import com.peltavio.PrimerUser;
import dagger.Module;
import dagger.Provides;
import com.peltavio.internal.PrimerActivityLifecycleHandler;
import com.peltavio.internal.database.RemoteDataManager;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.FacebookManager;
import com.peltavio.internal.manager.FlowManager;
import com.peltavio.internal.manager.PhoneManager;
import com.peltavio.internal.manager.PrimerAssetManager;
import com.peltavio.internal.manager.PurchaseManager;
import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.manager.ValidationManager;
import com.peltavio.internal.model.DeviceInfo;
import com.peltavio.internal.network.EndpointClient;
import com.peltavio.internal.prefs.PrefsStore;
import com.peltavio.internal.senden.EventSender;
import com.peltavio.internal.senden.config.SendenConfig;
import com.peltavio.internal.senden.config.SendenKeys;
import com.peltavio.internal.senden.delivery.SendenConfigurer;
import com.peltavio.internal.session.SessionStore;
import com.peltavio.internal.utils.JsonUtils;
import com.peltavio.internal.utils.log.PrimerLog;
import okhttp3.OkHttpClient;

import javax.inject.Named;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of dependency injection config.
 */
@Module(includes = { DatabaseModule.class })
public class PrimerModule {

    private static final String TAG = "PrimerModule";

    private final String mBaseUrl;
    private final String mToken;

    // Name of the private SharedPreferences file whose single instance is shared by UserManager,
    // AttributionManager and SessionManager.
    private static final String PREF_FILE_NAME = "primer_prefs";

    // Qualifier for the String binding holding the token; injecting it needs @Named(TOKEN_NAME) so
    // it is not mixed up with other String bindings.
    public static final String TOKEN_NAME = "token";
    // For injecting core tracking parameters
    public static final String TRACKING_INJECTION = "tracking";

    /**
     * Provide Primer base URL
     * @param baseUrl The Primer API endpoint
     */
    public PrimerModule(@NonNull String baseUrl, @NonNull String token) {
        this.mBaseUrl = baseUrl;
        this.mToken = token;
    }


    @Provides
    @Named(TOKEN_NAME)
    @Singleton
    public String providesToken() {
        return mToken;
    }

    @Provides
    @Singleton
    public PurchaseManager providePurchaseManager(@NonNull Application app) {
        return new PurchaseManager(app);
    }

    @Provides
    @Singleton
    public EventSender provideSenden(@NonNull Context context, @NonNull EndpointClient endpointClient) {
        // The timeout, retry count, debug flag and thread count are set on the built config before
        // EventSender is created with it, so the sender starts with these values.
        SendenConfig config = SendenConfig.create().build();
        config.setTimeout(30);
        config.setRetryCount(5);
        config.setDebug(true);
        config.setThreads(3);
        EventSender eventSender = new EventSender(context, config);
        // The configurer receives the same EndpointClient used by the other managers, together
        // with the module's token.
        eventSender.addConfigurer(new SendenConfigurer(endpointClient, mToken));
        return eventSender;
    }

    // Final, so a subclass can change only how the EventsManager is created, through
    // createEventsManager; adding it as a lifecycle listener happens in every case.
    @Provides
    @Singleton
    public final EventsManager provideEventManager(@NonNull Context context,
                                             @NonNull EventSender senden,
                                             @NonNull PrimerActivityLifecycleHandler lifecycleHandler
    ) {
        EventsManager eventsManager = createEventsManager(context, senden);
        lifecycleHandler.addListener(eventsManager);
        return eventsManager;
    }

    /**
     * Overridable to supply a different events manager.
     */
    protected EventsManager createEventsManager(@NonNull Context context, @NonNull EventSender senden) {
        return new EventsManager(context, senden);
    }

    @Provides
    @Singleton
    public UserManager provideUserManager(
            @NonNull DynamicVariableManager dynamicVariableManager,
            @NonNull SharedPreferences prefs,
            @NonNull EndpointClient endpointClient,
            @NonNull EventsManager eventsManager) {
        // UserManager gets the shared prefs only through a new PrefsStore wrapper, not the
        // SharedPreferences object itself.
        return new UserManager(dynamicVariableManager, new PrefsStore(prefs), endpointClient,
                eventsManager);
    }

    @Provides
    @Singleton
    public PhoneManager providePhoneManager(@NonNull EndpointClient endpointClient) {
        // PhoneManager receives the token directly in addition to the EndpointClient.
        return new PhoneManager(endpointClient, mToken);
    }

    // ValidationManager sits on PhoneManager, which sits on EndpointClient, so building a
    // DynamicVariableManager pulls in that whole chain.
    @Provides
    @Singleton
    public ValidationManager provideValidationManager(@NonNull PhoneManager phoneManager) {
        return new ValidationManager(phoneManager);
    }

    @Provides
    @Singleton
    public PrimerAssetManager providesPrimerAssetManager(@NonNull Context context) {
        // Only the Resources are passed on, not the Context.
        return new PrimerAssetManager(context.getResources());
    }

    @Provides
    @Singleton
    public @NonNull FacebookManager providesFacebookManager(@NonNull Context context) {
        FacebookManager fbManager;
        // The three Class.forName checks confirm the Facebook classes are present before any
        // Facebook API is called; if one is missing, ClassNotFoundException jumps to the fallback
        // without touching FacebookSdk.
        try {
            Class.forName("com.facebook.login.LoginManager");
            Class.forName("com.facebook.AccessToken");
            Class.forName("com.facebook.CallbackManager");
            FacebookSdk.sdkInitialize(context);
            CallbackManager fbCallbackManager = CallbackManager.Factory.create();
            LoginManager fbLoginManager = LoginManager.getInstance();
            fbManager = new FacebookManager(fbCallbackManager, fbLoginManager);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            PrimerLog.d(TAG, "Facebook SDK not included in client app");
            // Without the SDK, a FacebookManager with null callback and login managers is still
            // returned, so this provider never yields null and injection does not fail.
            fbManager = new FacebookManager(null, null);
        }
        return fbManager;
    }

    @Provides
    @Singleton
    public EndpointClient provideEndpointClient(@NonNull DeviceInfo deviceInfo,
                                                @NonNull OkHttpClient.Builder okHttpClientBuilder) {
        // The builder comes from the graph, so this client's requests pass through whatever
        // interceptors that builder already carries.
        return new EndpointClient(mBaseUrl, mToken, deviceInfo, okHttpClientBuilder);
    }

    @Provides
    @Singleton
    public FlowManager provideFlowManager(
            @NonNull RemoteDataManager remoteDataManager,
            @NonNull PrimerAssetManager primerAssetManager,
            @NonNull UserManager userManager,
            @NonNull AttributionManager attributionManager
    ) {
        return new FlowManager(remoteDataManager, primerAssetManager, userManager, attributionManager);
    }

    @Provides
    @Singleton
    public DeviceInfo provideDeviceInfo(@NonNull Context context) {
        return new DeviceInfo(context);
    }

    @Provides
    @Singleton
    public SharedPreferences provideSharedPrefs(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Provides
    @Singleton
    public AttributionManager provideAttributionManager(
            @NonNull Context context,
            @NonNull SharedPreferences prefs,
            @NonNull DynamicVariableManager dynamicVariableManager,
            @NonNull EndpointClient endpointClient

    ) {
        AttributionManager attributionManager = new AttributionManager(context, prefs, dynamicVariableManager, endpointClient);
        // init() runs before the manager is handed out, so every injected AttributionManager is
        // already initialized.
        attributionManager.init();
        return attributionManager;
    }

    @Provides
    @Singleton
    public DynamicVariableManager provideDynamicVariableManager(@NonNull PurchaseManager purchaseManager,
                                                                @NonNull ValidationManager validationManager) {
        DynamicVariableManager dynamicVariableManager = new DynamicVariableManager(validationManager);
        // Registration happens once, when the singleton is created; DynamicVariableManager itself
        // receives only the ValidationManager.
        purchaseManager.addListener(dynamicVariableManager);
        return dynamicVariableManager;
    }

    /**
     * Provides tracking parameters included with all tracking events
     */
    @Provides
    @Named(TRACKING_INJECTION)
    public JSONObject provideCoreTrackingParameters(@NonNull AttributionManager attributionManager,
                                                    @NonNull DeviceInfo deviceInfo,
                                                    @NonNull UserManager userManager) {
        // Not scoped: each injection builds a new object from the current device info, QA flag,
        // user and attributions, so a user id set after one injection shows up only in later ones.
        JSONObject result = new JSONObject();
        try {
            // Device parameters go in first; later put calls on result replace any entry already
            // under the same key.
            JsonUtils.putAll(deviceInfo.getParameters(), result);
            // is_qa is only ever written as true; when the check fails the key is absent rather
            // than false.
            if (attributionManager.isQa()) {
                result.put("is_qa", true);
            }
            result.put(SendenKeys.TOKEN, mToken);
            PrimerUser user = userManager.getUser();
            // user_id is added only when both the user and its id are non-null.
            if (user != null && user.getUserId() != null) {
                result.put("user_id", user.getUserId());
            }

            PrimerAttribution installAttribution = attributionManager.getInstallAttribution();
            PrimerAttribution returnAttribution = attributionManager.getReturnAttribution();
            // Each three-key attribution group is written only when that attribution exists; for
            // example, an install attribution with no return attribution yields only the
            // pmr_install_ keys. With org.json, putting a null value removes the key instead of
            // storing null.
            if (installAttribution != null) {
                result.put("pmr_install_source", installAttribution.getSourceName());
                result.put("pmr_install_targeting_id", installAttribution.getTargetingId());
                result.put("pmr_install_targeting", installAttribution.getTargetingName());

            }
            if (returnAttribution != null) {
                result.put("pmr_return_source", returnAttribution.getSourceName());
                result.put("pmr_return_targeting_id", returnAttribution.getTargetingId());
                result.put("pmr_return_targeting", returnAttribution.getTargetingName());
            }
        } catch (JSONException e) {
            // The exception ends filling early, and the partly filled object is still returned,
            // never null.
            PrimerLog.e(TAG, "Error constructing tracking events Json");
        }
        return result;
    }

    // Final for the same reason as provideEventManager: createSessionManager may be overridden,
    // but adding the result as a lifecycle listener is not skipped.
    @Provides
    @Singleton
    public final SessionManager provideSessionManager(
            @NonNull SharedPreferences prefs,
            @NonNull PrimerActivityLifecycleHandler primerActivityLifecycleHandler
    ) {
        SessionManager sessionManager = createSessionManager(prefs, primerActivityLifecycleHandler);
        primerActivityLifecycleHandler.addListener(sessionManager);
        return sessionManager;
    }

    /**
     * Overridable to supply a different session manager.
     */
    protected SessionManager createSessionManager(
            @NonNull SharedPreferences prefs,
            @NonNull PrimerActivityLifecycleHandler primerActivityLifecycleHandler) {
        // The default session manager keeps its data in a SessionStore over the shared prefs and
        // also holds the lifecycle handler, besides being added as its listener.
        return new SessionManager(new SessionStore(prefs), primerActivityLifecycleHandler);
    }
}
