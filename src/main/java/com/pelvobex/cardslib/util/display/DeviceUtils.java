/*
 * Static device helpers for runtime permission checks, showing and hiding the soft keyboard,
 * screen and status-bar metrics, dp/sp to pixel conversion, a readable device name, media-scanner
 * broadcasts, a shake-and-vibrate effect and installed-package lookup. Some methods use the
 * context passed in, while others read app-wide resources through ResourceHelper or
 * SincerelyApp.getInstance(). The only mutable state is the static isAnimating flag, which
 * shakeView shares across all of its calls.
 */
package com.pelvobex.cardslib.util.display;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.util.android.CrashLogger;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;

import java.io.File;

public class DeviceUtils {

    private static final String TAG = "com.pelvobex.cardslib.util.c.b";

    /**
     * Set while a shake animation runs, so that overlapping shakeView calls are ignored until it
     * ends.
     */
    private static boolean isAnimating;

    /**
     * Checks only the first permission listed in SelectPhotoFragment.PHOTO_PERMISSION.
     */
    public static boolean hasReadStoragePermission(Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                SelectPhotoFragment.PHOTO_PERMISSION[0]);

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadContactsPermission(Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.READ_CONTACTS);

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Activity activity) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.CAMERA);

        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hides the keyboard before clearing focus. Either argument being null makes the call a no-op.
     */
    public static void hideKeyboardAndClearFocus(Context context, View view) {
        if (context == null || view == null)
            return;

        hideKeyboard(context, view);
        view.clearFocus();
    }

    /**
     * Hides the soft keyboard
     */
    public static void hideKeyboard(Context context, View anchor) {
        if (context == null || anchor == null)
            return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token comes from the anchor, so the anchor must be attached to a window for
        // the hide to reach it. Flags 0 means no hide conditions.
        imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard
     */
    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null)
            return;

        // Focus is requested first, because showSoftInput only shows input for the view that holds
        // focus.
        view.requestFocusFromTouch();

        InputMethodManager lManager = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // SHOW_IMPLICIT is a request without an explicit user action, so the system may decline
        // it.
        lManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Returns the display density
     */
    public static float getDensity(Context baseContext) {
        return baseContext.getResources().getDisplayMetrics().density;
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns the device name
     */
    public static String getDeviceName() {
        // When the model already starts with the manufacturer, the model alone is used, so "maker
        // X1" becomes "Maker X1"; otherwise "maker" with "Z5" gives "Maker Z5".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Null or empty input gives "". Only the first character changes, and a string that already
     * starts uppercase is returned as is.
     */
    public static String capitalize(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }

        char first = string.charAt(0);
        if (Character.isUpperCase(first)) {
            return string;
        } else {
            return Character.toUpperCase(first) + string.substring(1);
        }
    }

    /**
     * Broadcasts a media-scanner request for the file's URI. Any exception is logged instead of
     * being thrown to the caller.
     */
    public static void scanMediaFile(Context context, File mediaFile) {
        try {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri contentUri = Uri.fromFile(mediaFile);
            intent.setData(contentUri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            CrashLogger.logError(DeviceUtils.class, String.format("Scan failed: %s", e.getMessage()));
        }
    }

    /**
     * Multiplies by the display density, so 2dp at density 3.0 is 6.0px, with no rounding.
     */
    public static float dipToPx(Context context, int dp) {

        float pixel = dp * (context.getResources().getDisplayMetrics().density);
        return pixel;

    }

    /**
     * Uses the app-wide resources from ResourceHelper instead of a passed context.
     */
    public static float dipToPx(int dp) {

        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ResourceHelper.getResources().getDisplayMetrics());
        return pixel;

    }

    public static float spToPx(float sp) {

        // SP units also apply the user's font scale, so the result grows with the system text size
        // setting.
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, ResourceHelper.getResources().getDisplayMetrics());
        return pixel;

    }

    /**
     * -1 signals a missing context. Otherwise the full display height in pixels is returned as a
     * float.
     */
    public static float getScreenHeight(Context context) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The same as getScreenHeight but with the application instance, and -1 when that is not
     * available.
     */
    public static float getAppScreenHeight() {
        Context context = SincerelyApp.getInstance();
        if (context == null) {
            return -1;
        }

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getVisibleScreenHeight() {
        // Looks up the platform dimen by name. An id of 0 means it was not found, and the status
        // bar height is then taken as 0.
        int resourceId = ResourceHelper.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int statusBarHeight = resourceId > 0 ? ResourceHelper.getResources()
                .getDimensionPixelSize(resourceId) : 0;

        // With a display cutout the status bar height is not subtracted.
        if (DeviceUtils.hasDisplayCutout()) {
            statusBarHeight = 0;
        }

        // For example, an app screen height of 2000 and a status bar of 60 give 1940, or 2000 when
        // a cutout is reported.
        return DeviceUtils.getAppScreenHeight() - statusBarHeight;
    }

    /**
     * Returns 0 when the context, its resources or the platform dimen is missing.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if(context == null || context.getResources() == null)
            return result;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Reads the platform cutout spec string; a non-empty spec counts as a cutout. A missing
     * resource or any exception leaves the result false.
     */
    public static boolean hasDisplayCutout() {
        boolean hasCutout = false;
        try {
            int displayId = ResourceHelper.getResources()
                    .getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String cutoutSpec = displayId > 0 ? ResourceHelper.getResources()
                    .getString(displayId) : null;

            hasCutout = !(cutoutSpec == null || TextUtils.isEmpty(cutoutSpec));
        } catch (Exception e) {}

        return hasCutout;
    }

    public static float getScreenWidth(Context context) {
        if (context == null) {
            return -1;
        }

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getAppScreenWidth() {
        Context context = SincerelyApp.getInstance();
        if (context == null) {
            return -1;
        }

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Resolves the theme's actionBarSize attribute with references followed, then converts the
     * resource it points to into pixels.
     */
    public static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);

        return context.getResources().getDimensionPixelSize(tv.resourceId);
    }

    public static void shakeView(Context context, final View view) {
        // 2dp in pixels, truncated to an int, so density 3.0 gives 6.
        int amplitude = (int) dipToPx(context, 2);
        long duration = 200l;

        // The check comes before vibrating, so a call made during a running shake neither vibrates
        // nor animates.
        if (isAnimating)
            return;

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for the same 200 ms that the animation runs.
        vibrator.vibrate(duration);

        AnimatorSet animatorSet = new AnimatorSet();

        // The x path swings right, left, then half as far each way and back to the start; with
        // amplitude 6 that is x, x+6, x-6, x+3, x-3, x. amplitude/2 is integer division, so 5
        // would give 2.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "x", view.getX(),
                        view.getX() + amplitude,
                        view.getX() - amplitude,
                        view.getX() + amplitude / 2,
                        view.getX() - amplitude / 2,
                        view.getX()));

        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is set when the animation actually starts and cleared in
                // onAnimationEnd.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet.start();
    }

    /**
     * A NameNotFoundException means the package is not installed. Any other exception propagates.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
