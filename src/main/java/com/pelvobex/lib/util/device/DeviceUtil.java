/*
 * Static helpers that read the device on each call: Build fields for model and version, the
 * context's display metrics for density and screen size, a system dimension for the status bar,
 * and the package manager for installed apps. The InputMethodManager shows and hides the soft
 * keyboard. Two small event classes carry an int for bus subscribers that override back and home
 * presses. shakeTheMessage uses dpToPixels to size its animation.
 */
package com.pelvobex.lib.util.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Device facts (model, screen, density) and the soft keyboard.
 */
public class DeviceUtil {

    /**
     * Posted on the bus to override what the back button does; the value names the override.
     */
    public static class BackPressOverrideEvent {
        public final int value;

        public BackPressOverrideEvent(int value) {
            this.value = value;
        }
    }

    /**
     * Posted on the bus to override what the home button does; the value names the override.
     */
    public static class HomePressOverrideEvent {
        public final int value;

        public HomePressOverrideEvent(int value) {
            this.value = value;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static float getDeviceDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float dpToPixels(Context context, float dp) {
        // Example: a density of 2.0 turns 8 dp into 16 px.
        return dp * getDeviceDensity(context);
    }

    public static float getScreenWidth(Context context) {
        // Display width in pixels from the context's metrics, returned as a float.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, so the height falls
        // back to 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when no package has that name, which
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showVirtualKeyboard(Context context, View editText) {
        // Focus goes to the given view first so the keyboard has a target; SHOW_IMPLICIT makes the
        // request an implicit one.
        if (editText != null) {
            editText.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideVirtualKeyboard(Context context, View view) {
        // Does nothing when either argument is null; the view's window token ties the hide request
        // to the window the view is attached to.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shakes the field sideways to show that its text is not accepted.
     */
    public static void shakeTheMessage(Context context, EditText editText) {
        // The field moves between 0 and 8 dp to the right; CycleInterpolator(3) runs the offset as
        // a sine over three cycles in 400 ms, so it swings both ways three times and ends where it
        // started.
        TranslateAnimation shake = new TranslateAnimation(0, dpToPixels(context, 8), 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        editText.startAnimation(shake);
    }
}
