/*
 * Static helpers for screen metrics, text cleanup, colour and flag parsing, bitmaps, keyboard and
 * window tweaks, and device facts. Methods that look up resources or system services go through
 * context(), so a null Context stands for the application that AppState holds; the no-argument
 * overloads depend on this. The only state is the screenScale that getDeviceInfo stores on a
 * ScreenType constant.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.SizeF;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen, text, bitmap and device helpers shared by the deals, photo and cards modules.
 */
public class LegacyUtils {

    /** Screen shapes the layouts are designed for: tablets (3:4) and tall phones (1:2). */
    public enum ScreenType {
        /**
         * Every caller shares these three objects, so the scale below is process-wide state.
         */
        DEFAULT, PAD_3x4, PHONE_1x2;

        /**
         * Each getDeviceInfo call overwrites it only on the constant it returns; the other two
         * keep their last values.
         */
        private String screenScale = "";

        /** The long:short ratio of the screen last measured, e.g. "16/9" or "16/10". */
        public String getScreenScale() {
            return screenScale;
        }
    }

    /**
     * A null context falls back to the application; a given one is used as it is, so an activity's
     * own configuration and metrics apply.
     */
    private static Context context(Context context) {
        return context != null ? context : AppState.getApplication();
    }

    public static int dpToPixels(Context context, float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 2.625 is 3.9375, giving 4.
        return Math.round(dp * getDisplayMetrics(context).density);
    }

    public static int dpToPx(float dp) {
        return dpToPixels(null, dp);
    }

    public static int getIntFromFloat(float value) {
        return Math.round(value);
    }

    public static ScreenType getDeviceInfo(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        // Long side over short side, so rotation does not change the ratio; the short side is at
        // least 1, so an empty display cannot divide by zero.
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.max(1, Math.min(dm.widthPixels, dm.heightPixels));
        // Example: 1080 x 2340 gives 2.17, so PHONE_1x2 with scale "2/1"; 1080 x 1920 gives 1.78,
        // so DEFAULT with "16/9".
        float ratio = (float) longSide / shortSide;
        ScreenType type;
        // The tablet check comes first, so a tablet is PAD_3x4 whatever its ratio.
        if (isTablet(context)) {
            type = ScreenType.PAD_3x4;
        } else if (ratio >= 1.9f) {
            type = ScreenType.PHONE_1x2;
        } else {
            type = ScreenType.DEFAULT;
        }
        // The scale is picked apart from the type: bands of width 0.1 around 1.6 and 16/9, then
        // anything below 1.45; the rest, such as 1.5, is "2/1".
        if (Math.abs(ratio - 1.6f) < 0.05f) {
            type.screenScale = "16/10";
        } else if (Math.abs(ratio - 16f / 9f) < 0.05f) {
            type.screenScale = "16/9";
        } else if (ratio < 1.45f) {
            type.screenScale = "4/3";
        } else {
            type.screenScale = "2/1";
        }
        return type;
    }

    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp is the shorter side in dp and does not change on rotation, so a
        // tablet stays a tablet in both orientations.
        return context(context).getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletDevice() {
        return isTablet(null);
    }

    public static boolean isLargeScreen() {
        return isLargeScreen(null);
    }

    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits of screenLayout; LARGE and XLARGE pass, UNDEFINED,
        // SMALL and NORMAL do not.
        int size = context(context).getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isDevicePortrait(Context context) {
        return context(context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isLandscape(Context context) {
        return context(context).getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context(context).getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static SizeF getSizeF(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new SizeF(dm.widthPixels, dm.heightPixels);
    }

    public static Size getScreenSize(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return new Size(dm.widthPixels, dm.heightPixels);
    }

    /** A dimension resource in pixels; the pagers' spacing decorations pass a plain dp value instead (no package id). */
    public static int getDimensionFromApp(Context context, int dimenId) {
        // Resource ids carry the package id in their top byte, so a small positive number such as
        // 8 has a zero top byte and is taken as 8 dp; a negative number also goes to dpToPixels,
        // giving negative pixels.
        if ((dimenId >>> 24) == 0 || dimenId < 0) {
            return dpToPixels(context, dimenId);
        }
        return context(context).getResources().getDimensionPixelSize(dimenId);
    }

    /** A fragment counts while it is added; an activity while it holds at least one fragment. */
    public static boolean isFragmentAttached(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).isAdded();
        }
        return host instanceof FragmentActivity && !((FragmentActivity) host).getSupportFragmentManager().getFragments().isEmpty();
    }

    /** The scale that fits content of contentWidth x contentHeight inside the container. */
    public static float interpolateValue(float containerWidth, float containerHeight, float contentWidth, float contentHeight) {
        // Zero or negative content gives 1, which also keeps the divisions below away from zero
        // divisors.
        if (contentWidth <= 0 || contentHeight <= 0) {
            return 1f;
        }
        // Example: a 1000 x 500 container and 400 x 400 content give min(2.5, 1.25) = 1.25, so the
        // height limits.
        return Math.min(containerWidth / contentWidth, containerHeight / contentHeight);
    }

    /** The colour at fraction (0..1) of the way from colorFrom to colorTo. */
    public static int computeScaledValue(int colorFrom, int colorTo, float fraction) {
        // The fraction is clamped first, so 1.5 gives colorTo and -1 colorFrom; ArgbEvaluator
        // blends alpha, red, green and blue separately.
        return (Integer) new ArgbEvaluator().evaluate(Math.max(0f, Math.min(1f, fraction)), colorFrom, colorTo);
    }

    /** A caption colour readable on the given area of the bitmap: black on light, white on dark. */
    public static int computeSampleSize(Bitmap bitmap, Rect rect) {
        if (bitmap == null) {
            return Color.BLACK;
        }
        // Works on a copy because intersect changes the Rect it is called on, and returns false
        // when there is no overlap.
        Rect area = new Rect(rect);
        if (!area.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return Color.BLACK;
        }
        long sum = 0;
        int count = 0;
        // About 50 samples along the longer side: a 400 x 200 area has step 8, so 50 x 25 = 1250
        // pixels are read.
        int step = Math.max(1, Math.max(area.width(), area.height()) / 50);
        for (int y = area.top; y < area.bottom; y += step) {
            for (int x = area.left; x < area.right; x += step) {
                int c = bitmap.getPixel(x, y);
                // Luma with weights 0.299, 0.587 and 0.114 written in thousandths; integer
                // division truncates each pixel to 0..255.
                sum += (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
                count++;
            }
        }
        // A mean of 127 or less counts as dark and gives white; 128 and above gives black.
        return count > 0 && sum / count < 128 ? Color.WHITE : Color.BLACK;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context(context).getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false; a network still connecting also gives false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Parses "#RRGGBB", "RRGGBB" or "#AARRGGBB"; anything else gives black. */
    public static int getIntegerFromString(String color) {
        if (TextUtils.isEmpty(color)) {
            return Color.BLACK;
        }
        String value = color.trim();
        try {
            // Trimmed, then given a "#" if it lacks one: " FF0000 " becomes "#FF0000". Short forms
            // like "#F00", and names like "red" (which becomes "#red"), throw and give black.
            return Color.parseColor(value.startsWith("#") ? value : "#" + value);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /** The colour as "#RRGGBB". */
    public static String getStringFromResource(int color) {
        // The mask drops alpha and %06X pads to six upper-case digits: 0x800000FF gives "#0000FF".
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }

    /** Typographic quotes, dashes and spaces become their plain forms. */
    public static String getStringFormatted(String text) {
        if (text == null) {
            return "";
        }
        // NFC first joins a letter and a combining accent into one character where one exists, so
        // a later Latin-1 filter keeps é; prime marks also become quotes.
        return Normalizer.normalize(text, Normalizer.Form.NFC)
                .replaceAll("[\u2018\u2019\u201A\u2032]", "'")
                .replaceAll("[\u201C\u201D\u201E\u2033]", "\"")
                .replaceAll("[\u2013\u2014]", "-")
                .replace('\u00A0', ' ')
                .replace("\u2026", "...");
    }

    /** Drops characters that the print fonts cannot draw: emoji and other surrogate pairs, controls. */
    public static String getStringEncoded(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each surrogate half is dropped on its own, removing every character outside the
            // Basic Multilingual Plane; U+FE0F and U+200D are the emoji variation selector and
            // zero-width joiner. Newline survives; tab and carriage return do not.
            if (Character.isSurrogate(c) || (Character.isISOControl(c) && c != '\n') || c == '\uFE0F' || c == '\u200D') {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Keeps only the characters the default print fonts hold: Latin-1, plus Latin Extended-A
     * (Polish letters) when extended is set.
     */
    public static String getStringWithFlag(String text, boolean extended) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Below U+0100 everything passes, controls included; the euro sign passes in both
            // modes. Surrogate halves lie above U+017F, so emoji are always dropped.
            if (c <= '\u00FF' || (extended && c <= '\u017F') || c == '\u20AC') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isValidString(String text) {
        // A trimmed "null" in any case is invalid, but a blank string such as "  " is valid, since
        // only isEmpty sees the untrimmed text.
        return !TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text.trim());
    }

    public static boolean optBooleanValue(JSONObject json, String key, boolean defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any Number truncates: 0.5 gives 0 and so false, 2 gives true.
            return ((Number) value).intValue() != 0;
        }
        // Strings match exactly apart from case: " true" with a space gives the default, as does
        // JSON null, which reads as "null".
        String s = String.valueOf(value);
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "yes".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "no".equalsIgnoreCase(s)) {
            return false;
        }
        return defaultValue;
    }

    public static HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        Uri uri = Uri.parse(url);
        // Each name keeps its first value, decoded; an opaque URI such as "mailto:a" makes
        // getQueryParameterNames throw UnsupportedOperationException.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        // The query is cut off first, so "a.png?w=100" is an image; a "#" fragment is not cut, so
        // "a.png#top" is not.
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")
                || lower.endsWith(".bmp") || lower.endsWith(".webp") || lower.endsWith(".heic");
    }

    /** Deep copy through a Parcel. */
    public static <T extends Parcelable> T copyParcelable(T source, Parcelable.Creator<T> creator) {
        if (source == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            source.writeToParcel(parcel, 0);
            // Rewind after writing; otherwise reading starts at the end and finds no data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The image the string holds: its base64 data (bare or as a data URI), as the text render's "png"
     * answer and the carts' saved "imageData" hold it, or else a file's path.
     */
    public static Bitmap decodeBitmapFromPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            // With no comma indexOf gives -1, so the whole string is decoded; a data URI's prefix
            // up to the first comma is skipped.
            byte[] data = android.util.Base64.decode(path.substring(path.indexOf(',') + 1), android.util.Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // A path made only of base64 characters can decode without error; those bytes are no
            // image, so decodeByteArray gives null and the file is tried.
            if (bitmap != null) {
                return bitmap;
            }
        } catch (IllegalArgumentException notBase64) {
            // a path
        }
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeResourceBitmap(Resources resources, int resId, BitmapFactory.Options options, boolean mutable) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
        // The copy is always ARGB_8888 whatever the options asked for, and the immutable original
        // is recycled to free its pixels at once.
        if (mutable && bitmap != null && !bitmap.isMutable()) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = copy;
        }
        return bitmap;
    }

    /** Writes the bitmap as PNG and returns the path, or null when it could not be written. */
    public static String saveBitmapToFile(Bitmap bitmap, String path) {
        return writeBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100) ? path : null;
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, String path) {
        // The success flag is discarded; a failure shows only as a log line, and only when writing
        // threw.
        writeBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, 90);
    }

    private static boolean writeBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Parent folders are made first; the mkdirs result is not checked, so a folder that cannot
        // be made surfaces as the stream's exception below.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The stream is closed on every path; compress returning false without an exception is
            // passed on without a log.
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            Logger.e("LegacyUtils", "can't write " + path + ": " + e);
            return false;
        }
    }

    public static void loadImageIntoView(Context context, ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public static File getCacheDirectory(Context context) {
        File dir = context(context).getExternalCacheDir();
        return dir != null ? dir : context(context).getCacheDir();
    }

    /** The folder of the HTTP response cache. */
    public static String getDeviceId() {
        return new File(getCacheDirectory(null), "http").getPath();
    }

    public static String getContentPath(ContentResolver resolver) {
        return Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersion(Context context) {
        try {
            String name = context(context).getPackageManager().getPackageInfo(context(context).getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when the app came from a store (an installer is known). */
    public static boolean isAppInstalled(Context context) {
        Context c = context(context);
        return c.getPackageManager().getInstallerPackageName(c.getPackageName()) != null;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /** Hides the soft keyboard shown for the view. */
    public static void setViewHiddenFlag(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context(context).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Works through the view's window token, so a detached view, whose token is null,
            // leaves the keyboard as it is.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Shows the soft keyboard for the view. */
    public static void setViewVisibleFlag(Context context, View view) {
        if (view == null) {
            return;
        }
        // Focus comes first, since showSoftInput acts only for the focused view; SHOW_IMPLICIT
        // lets the system decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context(context).getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            setViewVisibleFlag(activity, activity.getCurrentFocus());
        }
    }

    /** Keeps the picker from opening a keyboard on its text field. */
    public static void styleNumberPicker(NumberPicker picker, Activity activity) {
        if (picker != null) {
            // Blocking descendant focus keeps the picker's text field from taking focus and
            // opening a keyboard; without wrapping, the wheel stops at its ends.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(false);
        }
    }

    /** A closing activity leaves without a transition. */
    public static void initActivityLayout(Activity activity) {
        if (activity != null) {
            // Takes effect only right after startActivity or finish; at other times it changes
            // nothing.
            activity.overridePendingTransition(0, 0);
        }
    }

    /** Keeps the screen on while the activity shows an animated offer. */
    public static void onActivityResumed(Activity activity) {
        if (activity != null) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void applyScreenSettings(Context context) {
        // Contexts that are not activities, such as the application, have no window and are
        // skipped.
        if (context instanceof Activity) {
            onActivityResumed((Activity) context);
        }
    }

    /** Drops the web sign-in cookies of the cloud photo sources. */
    public static void clearCache() {
        try {
            // Removal runs asynchronously and the null callback asks for no result; getInstance
            // can throw when the device has no WebView, which the catch absorbs.
            CookieManager.getInstance().removeAllCookies(null);
        } catch (Exception e) {
            Logger.warn("LegacyUtils", "clearCache: " + e);
        }
    }

    public static void logMessage(String message) {
        Logger.d("LegacyUtils", message);
    }
}
