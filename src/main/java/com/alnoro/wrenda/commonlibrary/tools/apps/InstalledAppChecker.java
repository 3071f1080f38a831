/*
 * Each public check passes one fixed package name to isInstalled, which asks the package manager
 * for that package's info. A result means installed, and NameNotFoundException means not. Nothing
 * else about the package is read.
 */
package com.alnoro.wrenda.commonlibrary.tools.apps;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the sibling apps are on the device.
 */
public class InstalledAppChecker {
    public static final String INK_CARDS_PACKAGE = "com.pelvobex.android.ink";
    public static final String POSTAGRAM_PACKAGE = "com.pelvobex.android.postagram";
    public static final String EASY_TILES_PACKAGE = "com.zalrolix.fptiles.ww";

    public static boolean isInkCardsInstalled(Context context) {
        return isInstalled(context, INK_CARDS_PACKAGE);
    }

    public static boolean isPostagramInstalled(Context context) {
        return isInstalled(context, POSTAGRAM_PACKAGE);
    }

    public static boolean isEasyTilesInstalled(Context context) {
        return isInstalled(context, EASY_TILES_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
