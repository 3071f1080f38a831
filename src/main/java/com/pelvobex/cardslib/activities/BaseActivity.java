/*
 * Base for the app's activities: onCreate pulls in dependencies through the shared component, then
 * reports to analytics whether this launch has no stored session. Between onStart and onStop the
 * activity is registered on the event bus and marked started, and canOpenDeepLink reports that
 * started state. Fragments announce themselves through onFragmentStarted, and back presses go to
 * the most recently started fragment before the default handling.
 */
package com.pelvobex.cardslib.activities;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.dagger.ImageLoader;
import com.pelvobex.cardslib.dagger.ComponentHolder;
import com.pelvobex.cardslib.network.SincerelyApiClient;
import com.pelvobex.cardslib.screens.BaseFragment;
import com.pelvobex.cardslib.util.android.FragmentNavigation;
import com.pelvobex.cardslib.util.analytics2.AnalyticsTracker;
import com.squareup.otto.Bus;

public class BaseActivity extends AppCompatActivity implements BaseFragment.ActivityCallback {

    protected SincerelyApiClient api;
    protected Bus eventBus;
    protected AnalyticsTracker analytics;
    protected ImageLoader appComponent;
    protected BaseFragment currentFragment;
    private boolean started;
    protected AppPreferences sessionStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Dagger injection
        ComponentHolder.getComponent().inject(this);
        // analytics
        final boolean firstLaunch = sessionStore.hasNoSession();
        // sessionStore and analytics are only set by the inject call above, so injection has to
        // run before these reads.
        analytics.trackUserTypeLaunch(firstLaunch);

        // No orientation is requested on API 26 (Android 8.0); on every other level portrait is
        // locked when isPortraitOnly() returns true.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O ) {
            if (isPortraitOnly()) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    // Hook for subclasses, does nothing by default
    protected void onAfterCreate() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        eventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        eventBus.unregister(this);
    }

    protected boolean isStarted() {
        return started;
    }

    /**
     * A deep link opens at once only while this activity is started.
     */
    public boolean canOpenDeepLink() {
        return isStarted();
    }
    protected void addFragment(BaseFragment fragment) {
        FragmentNavigation.replaceFragment(getSupportFragmentManager(), fragment);
    }

    @Override
    public void onFragmentStarted(BaseFragment fragment) {
        currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // A fragment that returns true from onBackPressed consumes the press; with no fragment
        // started yet, the default back behaviour runs.
        if (currentFragment == null || !currentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onSaveInstanceState (Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Clearing after super discards what the framework just wrote, fragment state included, so
        // a recreated activity gets an empty bundle.
        savedInstanceState.clear();
    }

    /**
     * Subclasses return false to allow rotation; the value is read only in onCreate.
     */
    protected boolean isPortraitOnly() {
        return true;
    }
}
