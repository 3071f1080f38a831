/*
 * Resolves strings, arrays, drawables, colors and dimensions through the application's Resources,
 * so callers need no Context; getThemeColor is the exception and reads the theme of the context
 * passed in.
 */
package com.pelvobex.cardslib.util.android;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;

@SuppressWarnings("deprecation")
public class ResourceHelper {

	public static Resources getResources() {
		return SincerelyApp.getInstance().getResources();
	}

	public static String getString(int id, Object... formatArgs) {
		return SincerelyApp.getInstance().getString(id, formatArgs);
	}

	public static String getString(int resId) {
		return SincerelyApp.getInstance().getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return getResources().getStringArray(resId);
	}

	public static Drawable getDrawable(int id) {
		return getResources().getDrawable(id);
	}

	public static int getColor(int id) {
		return getResources().getColor(id);
	}

	public static int getDimensionPixelOffset(int id) {
		return getResources().getDimensionPixelOffset(id);
	}

	/**
	 * Computed once when the class loads, so SincerelyApp.getInstance() must already be available
	 * when ResourceHelper is first touched.
	 */
	public static final int standardSpacing = computeStandardSpacing();

	public static int computeStandardSpacing() {
		return getDimensionPixelOffset(AppResources.Dimen.standardSpacing);
	}

	public static int getThemeColor(Context context) {
		// Reads one attribute from the context's theme and falls back to defaultThemeColor when it
		// is unset; recycle returns the TypedArray to the shared pool and must come after the
		// read.
		TypedArray a = context.getTheme().obtainStyledAttributes(AppResources.StyleableRes.themeColorAttrs);
		int color = a.getColor(AppResources.StyleableRes.themeColorAttrsColor, AppResources.Colors.defaultThemeColor);
		a.recycle();

		return color;
	}
}
