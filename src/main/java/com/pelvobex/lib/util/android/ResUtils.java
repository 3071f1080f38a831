package com.pelvobex.lib.util.android;

/**
 * Resource values for drawing views: the base padding (the default offset), the screen density,
 * dimensions, colours and string arrays.
 */
public class ResUtils {

    public static final int basePadding = ResourceUtils.DEFAULT_OFFSET;

    public static float getDensity() {
        return ResourceUtils.getResources().getDisplayMetrics().density;
    }

    public static int getDimensionPixelSize(int resId) {
        return ResourceUtils.getResources().getDimensionPixelSize(resId);
    }

    public static int getColor(int resId) {
        return ResourceUtils.getColor(resId);
    }

    public static String[] getStringArray(int resId) {
        return ResourceUtils.getStringArray(resId);
    }
}
