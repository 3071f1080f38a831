package com.peltavio.internal.manager;

import android.os.Bundle;
import android.view.View;

import com.bluelinelabs.conductor.Router;
import com.peltavio.callbacks.PrimerValidationCallback;

/**
 * Stand-in for the peltavio onboarding SDK's screen flow engine (not in the tree), which shows the
 * flows the launch call fetched. No flow is ever fetched here (see LaunchTask), so an experience
 * asked for has no screen and finishes at once; the screen callbacks find no screen to act on.
 */
public class ExperienceManager {
    private final ExperienceCallback mExperienceCallback;

    public ExperienceManager(Router router, View validationView, View containerView,
                             ExperienceCallback experienceCallback, PrimerValidationCallback validationCallback) {
        mExperienceCallback = experienceCallback;
    }

    public void showExperience(String experienceType) {
        mExperienceCallback.handleExperienceFinished();
    }

    public void startExperience(String experienceType, boolean animate) {
        showExperience(experienceType);
    }

    /**
     * @return whether a screen consumed the back press
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void saveInstanceState(Bundle outState) {
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void purchaseComplete() {
    }

    public void purchaseCancelled() {
    }

    public void purchaseFailed(String message, int errorCode) {
    }

    public void fieldsHandled(boolean fieldsWereValid) {
    }

    public void fieldsHandledAdvanceToScreen(String screenId, boolean clearBackStack, boolean animateEnter) {
    }
}
