package com.peltavio.activity;

import android.content.Intent;

import com.peltavio.internal.database.RemoteDataManager;
import com.peltavio.internal.manager.AttributionManager;
import com.peltavio.internal.manager.DynamicVariableManager;
import com.peltavio.internal.manager.EventsManager;
import com.peltavio.internal.manager.FacebookManager;
import com.peltavio.internal.manager.PurchaseManager;
import com.peltavio.internal.manager.SessionManager;
import com.peltavio.internal.manager.UserManager;
import com.peltavio.internal.manager.ValidationManager;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONObject;

/**
 * Stand-in for the peltavio onboarding SDK's holder of the members its screens use (not in the
 * tree), filled by PrimerExperienceInjector, and the launch state of one screen's run.
 */
public class DaggerHolder {
    @Inject @Named("token") public String token;
    @Inject public UserManager userManager;
    @Inject public FacebookManager facebookManager;
    @Inject public PurchaseManager purchaseManager;
    @Inject public EventsManager eventScheduler;
    @Inject public SessionManager sessionManager;
    @Inject public DynamicVariableManager dynamicVariableManager;
    @Inject public AttributionManager attributionManager;
    @Inject public RemoteDataManager remoteDataManager;
    @Inject public ValidationManager validationManager;

    public final ActivityResultHandler activityResultHandler = new ActivityResultHandler();
    public final LaunchConfig launchConfig = new LaunchConfig();
    public final ResponseCache responseCache = new ResponseCache();
    public final ResponseProcessor responseProcessor = new ResponseProcessor();

    /**
     * Takes the activity results of the SDK's own requests; the stand-in screens make none.
     */
    public static class ActivityResultHandler {
        public void start() {
        }

        public void stop() {
        }

        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }
    }

    /**
     * The launch response of this run; a launch is needed until one has been received.
     */
    public static class LaunchConfig {
        public boolean active = true;
        private JSONObject mResponse;

        public boolean needsLaunchRefresh() {
            return mResponse == null;
        }

        public void update(JSONObject response) {
            mResponse = response;
        }
    }

    /**
     * The last launch response, as text, with the time it was stored.
     */
    public static class ResponseCache {
        private long mStoredAtMillis;
        private String mResponse;

        public void store(long storedAtMillis, String response) {
            mStoredAtMillis = storedAtMillis;
            mResponse = response;
        }

        public void clear() {
            mResponse = null;
        }
    }

    /**
     * Reads a launch response into the SDK's screens; the stand-in screens take nothing from it.
     */
    public static class ResponseProcessor {
        public void process(JSONObject response) {
        }
    }
}
