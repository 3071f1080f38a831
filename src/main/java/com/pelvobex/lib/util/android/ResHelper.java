package com.pelvobex.lib.util.android;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.R;

/**
 * Static access to the application's resources (strings, colours, dimensions, drawables).
 */
public class ResHelper {

    public static String getStringByResId(int resId, Object... formatArgs) {
        return ResourceUtils.getString(resId, formatArgs);
    }

    /**
     * Looks a string up by its resource name; returns null when no string has that name.
     */
    public static String getStringByName(String name) {
        Context context = GiftsManager.getInstance().getApplication();
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId == 0 ? null : context.getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return ResourceUtils.getStringArray(resId);
    }

    public static int getDimenPixelSize(int resId) {
        return ResourceUtils.getResources().getDimensionPixelSize(resId);
    }

    public static int getContentPadding() {
        return getDimenPixelSize(R.dimen.content_padding);
    }

    public static int getColor(int resId) {
        return ResourceUtils.getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ResourceUtils.getDrawable(resId);
    }

    /**
     * The theme colour of the given context (its themeColor attribute, or the default colour).
     */
    public static int getPrimaryTintColor(Context context) {
        return ResourceUtils.getThemeColor(context);
    }
}
