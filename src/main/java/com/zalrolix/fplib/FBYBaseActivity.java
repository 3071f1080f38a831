/*
 * Base activity that keeps one local image update receiver registered for its whole life and sets
 * fullscreen from the starting orientation. The receiver is created in onCreate and recreated in
 * onResume, each time after the previous one is dropped. It is removed only in onDestroy, so it
 * stays registered while the activity is paused or stopped. Subclasses that override these
 * lifecycle methods must call super to keep this behaviour.
 */
package com.zalrolix.fplib;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.workflow.selectphoto.MediaStoreImageUpdateManager;

public abstract class FBYBaseActivity extends BaseActivity {

    private static final String TAG = "FBYActivity";
    protected MediaStoreImageUpdateManager.LocalImageUpdateReceiver mLocalImageUpdateReceiver;
    /**
     * Recorded from the configuration seen in onCreate.
     */
    private boolean landscape = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onApplyWindowInsets onCreate: ");
        registerLocalImageUpdateReceiver();
        // Checked only at creation. Later orientation changes don't pass through here unless the
        // activity is recreated.
        onNatureStateScreenOrientation(getResources().getConfiguration());
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        unregisterLocalImageUpdateReceiver();
    }

    @Override
    protected void onStart() {

        super.onStart();
        Logger.d(TAG, "onApplyWindowInsets onStart: ");

    }

    @Override
    protected void onStop() {

        super.onStop();
        Logger.d(TAG, "onApplyWindowInsets onStop: ");
    }

    @Override
    protected void onResume() {

        super.onResume();
        Logger.d(TAG, "onApplyWindowInsets onResume: ");
        registerLocalImageUpdateReceiver();
    }

    @Override
    protected void onPause() {


        super.onPause();
    }

    /**
     * Unregisters first, so that calling this from both onCreate and onResume never leaves two
     * receivers registered. On the first call the held receiver is still null.
     */
    public void registerLocalImageUpdateReceiver() {

        unregisterLocalImageUpdateReceiver();
        mLocalImageUpdateReceiver = new MediaStoreImageUpdateManager.LocalImageUpdateReceiver(this);
        MediaStoreImageUpdateManager.registerLocalImageUpdateReceiver(this, mLocalImageUpdateReceiver);
    }

    public void unregisterLocalImageUpdateReceiver() {

        MediaStoreImageUpdateManager.unregisterLocalImageUpdateReceiver(this, mLocalImageUpdateReceiver);
        mLocalImageUpdateReceiver = null;
    }

    private void onNatureStateScreenOrientation(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            // Landscape hides the status bar through FLAG_FULLSCREEN; any other orientation clears
            // the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            landscape = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
