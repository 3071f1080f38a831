/*
 * Fixes the same set of callbacks as AbstractPrimerActivity by overriding each as final and only
 * delegating to super. It also makes the skip decision final and constant, so every subclass
 * bypasses the Primer experience. It does not carry the splash-time constant or log tag.
 */
package com.peltavio.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltavio.internal.model.ExperienceError;
import com.peltavio.internal.model.action.OpenURLAction;

import org.json.JSONObject;

/**
 * Base class that fixes all callbacks of {@link PrimerExperienceActivity} to their default implementations and
 * always skips the Primer experience.
 */
@Deprecated
public abstract class AbstractPrimerLaunchActivity extends PrimerExperienceActivity {
    /**
     * Final overrides that only call super make the parent's handling the only behavior a subclass
     * can have.
     */
    @Override
    public final void onLaunchError(Throwable error) {
        super.onLaunchError(error);
    }

    @Override
    public final void onLaunchSuccess(JSONObject response, String experienceType) {
        super.onLaunchSuccess(response, experienceType);
    }

    @Override
    public final void showDialog(String title, @NonNull String message, @Nullable String positiveText,
            @Nullable String negativeText) {
        super.showDialog(title, message, positiveText, negativeText);
    }

    @Override
    public final void handleExperienceError(@NonNull ExperienceError errors) {
        super.handleExperienceError(errors);
    }

    @Override
    public final void handleDeepLink(OpenURLAction deepLinkAction) {
        super.handleDeepLink(deepLinkAction);
    }

    @Override
    public final void handleExperienceFinished() {
        super.handleExperienceFinished();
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
     * The constant true means every launch skips the Primer experience, and the final modifier
     * stops subclasses from re-enabling it.
     */
    @Override
    protected final boolean shouldSkipPrimerExperience() {
        return true;
    }
}
