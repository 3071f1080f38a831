/*
 * Pins the listed callbacks of PrimerExperienceActivity to the parent's behavior. Each one is
 * overridden as final and only delegates to super, so a subclass cannot change how errors, deep
 * links, dialogs, permission requests, the app details screen or launch results are handled. The
 * skip and completion decisions are not fixed here, and subclasses supply them. A public, mutable
 * minimum splash time of two seconds is also exposed.
 */
package com.peltavio.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.peltavio.internal.model.ExperienceError;
import com.peltavio.internal.model.action.OpenURLAction;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Convenience base class that fixes all callbacks of {@link PrimerExperienceActivity} to their default
 * implementations.
 */
public abstract class AbstractPrimerActivity extends PrimerExperienceActivity {
    static final String TAG = "AbstractPrimerActivity";

    // Minimum time the splash is displayed, in milliseconds.
    @VisibleForTesting
    public static long MIN_SPLASH_DISPLAY_TIME_MILLIS = TimeUnit.SECONDS.toMillis(2);

    /**
     * Declaring this final while passing straight to super blocks subclass overrides and keeps the
     * inherited behavior; each override below follows the same pattern.
     */
    @Override
    public final void handleExperienceError(@NonNull ExperienceError experienceError) {
        super.handleExperienceError(experienceError);
    }

    @Override
    public final void handleDeepLink(OpenURLAction openUrlAction) {
        super.handleDeepLink(openUrlAction);
    }

    @Override
    public final void handleExperienceFinished() {
        super.handleExperienceFinished();
    }

    @Override
    public final void showDialog(String title, @NonNull String message, @Nullable String positiveButtonText,
            @Nullable String negativeButtonText) {
        super.showDialog(title, message, positiveButtonText, negativeButtonText);
    }

    @Override
    public final void requestPermissions(String[] permissions) {
        super.requestPermissions(permissions);
    }

    @Override
    public final void startInstalledAppDetailsActivity() {
        super.startInstalledAppDetailsActivity();
    }

    /**
     * Launch failures and successes are fixed too, so subclasses cannot change how a launch result
     * is handled.
     */
    @Override
    public final void onLaunchError(Throwable error) {
        super.onLaunchError(error);
    }

    @Override
    public final void onLaunchSuccess(JSONObject response, String experienceType) {
        super.onLaunchSuccess(response, experienceType);
    }
}
