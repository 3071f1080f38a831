/*
 * Static helpers for the soft keyboard, screen size and density, device and OS description, and
 * package and contacts-permission checks. Most context-taking methods treat a null context as a
 * no-op or return -1 or 0. getDensity, isPackageInstalled and hasContactsPermission use the
 * argument without a check. The getApp... methods, and dpToPx when given a null context, read
 * resources from the application held by GiftsManager.
 */
package com.pelvobex.lib.util.dimens;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelvobex.giftslib.GiftsManager;

/**
 * Display utility functions.
 */
public class UiUtils {

    private static final String TAG = "com.pelvobex.lib.util.c.a";
    private static boolean enabled;

    /**
     * Hide keyboard and clear focus.
     *
     * @param context current context
     * @param view    view that has currently focus
     */
    public static void hideKeyboardAndClearFocus(Context context, View view) {
        if (context != null && view != null) {
            hideSoftInput(context, view);
            view.clearFocus();
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Context context, View view) {
        if (context != null && view != null) {
            // The view is given focus first, since showSoftInput targets the view that is to
            // receive input.
            view.requestFocusFromTouch();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Get display density
     *
     * @param context activity context
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Get screen height
     *
     * @param context activity context
     */
    public static float getScreenHeight(Context context) {
        // Returns -1 as a sentinel when no context is given; the value is in raw pixels, not dp.
        if (context != null)
            return (float) context.getResources().getDisplayMetrics().heightPixels;
        else
            return -1;
    }

    public static float getAppScreenHeight() {
        // Works without an activity by using the application context from GiftsManager; returns -1
        // when no application is available.
        Context context = GiftsManager.getInstance().getApplication();
        if (context != null)
            return (float) context.getResources().getDisplayMetrics().heightPixels;
        else
            return -1;
    }

    public static float getAppScreenWidth() {
        Context context = GiftsManager.getInstance().getApplication();
        if (context != null)
            return (float) context.getResources().getDisplayMetrics().widthPixels;
        else
            return -1;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if (context != null && context.getResources() != null) {
            // Looked up by name in the platform's own resources; an id of zero means the dimension
            // isn't defined, and the result stays 0.
            int resourceId =
                    context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    /**
     * Get screen width
     *
     * @param context activity context
     */
    public static float getScreenWidth(Context context) {
        if (context != null)
            return (float) context.getResources()
                    .getDisplayMetrics().widthPixels;
        else
            return -1;
    }

    /**
     * Get the device name
     *
     * @return device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix check: manufacturer "maker" with model "maker P1" gives "Maker
        // P1", and with model "P1" the two are joined, also giving "Maker P1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Capitalize the string'
     *
     * @param s string to capitalize
     * @return capitalize string
     */
    public static String capitalize(String s) {
        // Null and empty input both give an empty string rather than an exception.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character changes, e.g. "phone x" becomes "Phone x"; a char plus a
            // String concatenates into a String.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static float dpToPx(Context context, int dp) {
        // With a null context, falls back to the application's resources from GiftsManager.
        Resources r = context == null ? GiftsManager.getInstance().getApplication().getResources() : context.getResources();
        // Example: 16 dp at density 2.0 gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the package exists matters; the returned info is discarded, and a
            // missing package raises NameNotFoundException, which maps to false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static String getPlatformName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasContactsPermission(Activity activity) {
        // True only when READ_CONTACTS is currently granted; no permission is requested here.
        return androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
