/*
 * Looks up strings, arrays, drawables, colors and dimensions through the application context held
 * by GiftsManager, so the application's configuration is used, not an activity's. getThemeColor is
 * the exception and reads the theme of the context it is given.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources.Color2;
import com.pelvobex.lib.AppResources.DimenRes;
import com.pelvobex.lib.AppResources.StyleableIds;

/**
 * Utility class for locating resources for given IDs
 */
public class ResourceUtils {
    /**
     * Read once when the class is initialized, so GiftsManager must already hold the application
     * when this class is first used.
     */
    public static final int DEFAULT_OFFSET = loadDefaultOffset();

    //---Resources---
    public static Resources getResources() {
        return GiftsManager.getInstance().getApplication().getResources();
    }

    public static String getString(int resId, Object... formatArgs) {
        return GiftsManager.getInstance().getApplication().getString(resId, formatArgs);
    }

    public static String getString(int resId) {
        return GiftsManager.getInstance().getApplication().getString(resId);
    }

    public static String[] getStringArray(int id) {
        return getResources().getStringArray(id);
    }

    public static int[] getIntArray(int resId) {
        return getResources().getIntArray(resId);
    }

    public static Drawable getDrawable(int id) {
        return getResources().getDrawable(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * Returns the dimension in pixels, truncated to an int.
     */
    public static int getDimensionOffset(int dimensionRes) {
        return getResources().getDimensionPixelOffset(dimensionRes);
    }
    //---DefaultOffset loading---

    public static int loadDefaultOffset() {
        return getDimensionOffset(DimenRes.default_offset);
    }

    //---Theme color loading---
    public static int getThemeColor(Context contexts) {
        // Reads themeColor from the context's theme, falls back to the default theme color when it
        // is missing, and recycles the array before returning.
        TypedArray array = contexts.getTheme().obtainStyledAttributes(StyleableIds.ThemeColors);
        int color = array.getColor(StyleableIds.ThemeColors_themeColor, Color2.default_theme_color);
        array.recycle();
        return color;
    }
}
