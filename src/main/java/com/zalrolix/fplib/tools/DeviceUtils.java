package com.zalrolix.fplib.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceFeatures;
import com.zalrolix.fplib.AppManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class DeviceUtils {
    public static Resources getResources() {
        return AppManager.getInstance().getContext().getResources();
    }

    public static File getCacheDir(Context context) {
        if (LegacyUtils.isLargeScreen()) {
            return context.getExternalCacheDir();
        } else {
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
    }

    public static String getExceptionLocation(Exception e) {
        if (null == e) {
            Logger.d("getExceptionLocationInfo", "Exception = null");
            return null;
        }

        StackTraceElement[] stackTraceElement = e.getStackTrace();
        if (stackTraceElement != null && stackTraceElement.length > 0) {
            StackTraceElement first = stackTraceElement[0];
            return "lineNumber = " + first.getLineNumber() + " method = " + first.getMethodName() + " class = " + first.getClassName();
        } else {
            return null;
        }
    }

    public static boolean isExternalStorageRemovable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return Environment.isExternalStorageRemovable();
        }

        return true;
    }

    public static SizeF getScreenSize() {
        WindowManager wm = (WindowManager) AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        float width;
        float height;
        if (Build.VERSION.SDK_INT >= 17) {
            //new pleasant way to get real metrics
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            width = realMetrics.widthPixels;
            height = realMetrics.heightPixels;
        } else {
            try {
                //reflection for this weird in-between time
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                width = (Integer) mGetRawW.invoke(display);
                height = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                width = display.getWidth();
                height = display.getHeight();
                Logger.d("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        }

        return new SizeF(width, height);
    }

    public static int getScreenWidth(Activity activity) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    public static int getScreenHeight(Activity activity) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.heightPixels;
        } catch (Exception exception) {
            exception.printStackTrace();
            return 0;
        }
    }

    public static int getColor(int colorId) {
        return getResources().getColor(colorId);
    }

    private static final Pattern emojiPattern = Pattern.compile("[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]");

    public static String removeEmoji(String str) {
        if (str == null) {
            return null;
        }

        return emojiPattern.matcher(str).replaceAll("");
    }

    private static final Pattern nonLatinPattern = Pattern.compile("[^\\u0000-\\u00FF]");

    public static String removeNonLatin(String str) {
        if (str == null) {
            return null;
        }

        return nonLatinPattern.matcher(str).replaceAll("");
    }

    public static String toHttps(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {
            String sectionHttps = "https";
            // Only the scheme is replaced, the rest of the url stays untouched.
            url = sectionHttps + url.substring("http".length());
        }

        return url;
    }

    private static long lastClickTime;

    /** True for a tap within half a second of the last tap that was let through. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFeatureEnabled() {
        return DeviceFeatures.isEnabled();
    }

    public static boolean isLowMemoryDevice(Context context) {
        if(!isContextAlive(context)) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && mi.totalMem > 0) {
            // Devices with at most 3821 MB of total memory count as low-memory.
            return (mi.totalMem >> 20) <= 3821;
        }

        int density = context.getResources().getDisplayMetrics().densityDpi;

        return density < 320;
    }

    private static boolean isContextAlive(Context context) {
        // A context is alive unless it is null or a finishing activity.
        if(context == null) return false;

        if(context instanceof  Activity) {
            return !((Activity)context).isFinishing();
        }
        else
            return true;
    }

    public static Bitmap.Config getBitmapConfig() {
        return isLowMemoryDevice(AppManager.getInstance().getContext()) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }

    public static int getMaxBitmapSize() {
        return isLowMemoryDevice(AppManager.getInstance().getContext()) ? 1024 : 2048;
    }
}
