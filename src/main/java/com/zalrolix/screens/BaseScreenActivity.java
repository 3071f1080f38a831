/*
 * Base activity for the app's screens. It drops orientation requests on one API level and resets
 * the action bar's up button and theme in recoverHomeAsUp. It also holds a receiver that refreshes
 * the UI on a language-update broadcast, and unregisters the locale receiver when destroyed. The
 * other lifecycle overrides only call super.
 */
package com.zalrolix.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.mydeaslib.MyDealsResources;

public abstract class BaseScreenActivity extends BaseActivity {
    public static final String TAG = "BaseScreenActivity";
    public static String tag = "a";
    protected boolean refreshPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // ignore orientation requests on Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void release() {

    }

    @Override
    public void recoverHomeAsUp() {
        // setDisplayOptions(0, mask) clears every display option bit in the mask and leaves the
        // others alone.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayOptions(0, 2);
        getSupportActionBar().setHomeAsUpIndicator(MyDealsResources.DrawableIds.homeAsUp);
        // force=true makes the style's attributes overwrite values already in the themed context.
        getSupportActionBar().getThemedContext().getTheme().applyStyle(MyDealsResources.StyleIds.actionBarTheme, true);
        try {
            // If a layout lacks the custom toolbar view, findViewById returns null. The catch
            // turns the resulting exception into a no-op.
            findViewById(MyDealsResources.ViewIds.toolbarCustomView).setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the language-update action reaches forceRefreshUI; other actions are ignored.
            if ("action.language.update".equals(intent.getAction())) {
                forceRefreshUI();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Any exception from unregistering is printed so it does not escape onDestroy.
            unRegisterLocaleUpdateReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
