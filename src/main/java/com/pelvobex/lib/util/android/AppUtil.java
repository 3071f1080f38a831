package com.pelvobex.lib.util.android;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.pelvobex.giftslib.core.AppConfig;

/**
 * Facts about the running app.
 */
public class AppUtil {

    /**
     * The app's version name, or an empty string when the package cannot be read.
     */
    public static String getVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether the app sells cards (rather than only gifts).
     */
    public static boolean isCardApp() {
        return AppConfig.getProductType() == AppConfig.ProductType.InkCards
                || AppConfig.getProductType() == AppConfig.ProductType.FPCards;
    }
}
