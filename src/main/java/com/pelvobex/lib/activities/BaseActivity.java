/*
 * Base activity that has its dependencies injected in onCreate and keeps its Otto bus subscription
 * tied to the started state. It also remembers the last fragment that reported attachment, so back
 * presses can be held while that fragment is busy. Subclasses show fragments through the shared
 * FragmentUtils helper, and replaceFragment passes true for the extra flag.
 */
package com.pelvobex.lib.activities;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.network.ApiClient;
import com.pelvobex.lib.network.GiftsRepository;
import com.pelvobex.lib.screens.BaseFragment;
import com.pelvobex.lib.util.analytics.MarketingHandler;
import com.pelvobex.lib.util.android.FragmentUtils;
import com.squareup.otto.Bus;

public class BaseActivity extends AppCompatActivity implements BaseFragment.FragmentCallbacks {
    protected Bus eventBus;
    protected Gson gson;
    protected ApiClient networkClient;
    protected GiftsRepository networkService;
    protected MarketingHandler settings;
    protected AppPrefs application;
    protected ImageLoader appComponent;
    protected Activity activity;
    protected BaseFragment currentFragment;
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Runs after super.onCreate and before onStart dereferences eventBus, so the injected
        // fields must be set by this call.
        AppBootstrap.getInjector().inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        started = true;
        // Registered only while started and unregistered in onStop, so subscriber methods receive
        // events only between the two calls.
        eventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        started = false;
        eventBus.unregister(this);
    }

    protected void initViews() {
    }

    protected boolean isStarted() {
        return started;
    }

    public void showFragment(BaseFragment fragment) {
        FragmentUtils.showFragment(getSupportFragmentManager(), fragment);
    }

    protected void replaceFragment(BaseFragment fragment) {
        FragmentUtils.showFragment(getSupportFragmentManager(), fragment, true);
    }

    @Override
    public void onFragmentAttached(BaseFragment fragment) {
        this.currentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // A true isAnimating swallows the press; in the photo picker fragment that call lets its
        // bottom view handle back first.
        if (currentFragment != null && currentFragment.isAnimating()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops everything the superclass wrote, such as view and fragment state, so a recreated
        // activity restores none of it from this bundle.
        outState.clear();
    }


}
