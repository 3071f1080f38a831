/*
 * Helpers for Android views: layout listeners, RelativeLayout params, bitmap snapshots, background
 * color fades, 1dp dividers and checkbox tinting. addGlobalLayoutListener and
 * removeGlobalLayoutListener work as a pair, the first removing its own listener once the view has
 * a size. The two bitmap methods draw a view into a new bitmap, either by scaling it onto a canvas
 * or by taking its drawing cache and restoring the cache flags afterwards. The fades and dividers
 * take colors from AppResources through ResourceHelper or from a fixed hex string.
 */
package com.pelvobex.cardslib.util.android;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.display.DeviceUtils;

import java.lang.reflect.Field;

public final class ViewHelper {
	public static interface LayoutCallback {
		void onGlobalLayout();
	}

	public static void removeGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Below API 16 only the older removeGlobalOnLayoutListener exists.
		if (Build.VERSION.SDK_INT < 16) {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * The callback runs on every global layout until the view has a nonzero width or height, after
	 * which the listener removes itself; the returned listener lets a caller remove it sooner.
	 */
	public static ViewTreeObserver.OnGlobalLayoutListener addGlobalLayoutListener(final View v, final LayoutCallback callback) {
		ViewTreeObserver observer = v.getViewTreeObserver();
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				callback.onGlobalLayout();

				if ((v.getHeight() != 0) || (v.getWidth() != 0)) {
					ViewHelper.removeGlobalLayoutListener(v, this);
				}
			}
		};

		observer.addOnGlobalLayoutListener(layoutListener);

		return layoutListener;
	}
	
	/**
	 * Each rulesAndVerbs entry is a {verb, subject} pair passed to addRule, e.g. new
	 * int[]{RelativeLayout.BELOW, anchorId}; an entry shorter than two throws
	 * ArrayIndexOutOfBoundsException, and extra elements are ignored.
	 */
	public static RelativeLayout.LayoutParams createLayoutParams(int width, int height, int[]... rulesAndVerbs) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		for (int pairsIndex = 0; pairsIndex < rulesAndVerbs.length; ++pairsIndex) {
			int[] pair = rulesAndVerbs[pairsIndex];
			params.addRule(pair[0], pair[1]);
		}

		return params;
	}

	public static Bitmap createScaledBitmap(View srcView, int destWidth, 
			int destHeight) {

		System.gc();
		Bitmap bitmap = Bitmap
				.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// Scale the view to fit to canvas size
		float widthScale = (float) destWidth / (float) srcView.getWidth();
		float heightScale = (float) destHeight / (float) srcView.getHeight();
		// The source view must already have a size; a 400x200 view drawn into 200x100 scales by
		// 0.5 on both axes, and the ARGB_8888 bitmap takes 4 bytes per pixel, 80,000 bytes here.
		canvas.scale(widthScale, heightScale);

		srcView.draw(canvas);

		return bitmap;
	}

	public static Bitmap captureViewBitmap(View view) {
		// Dropping focus and pressed state keeps those highlights out of the snapshot.
		view.clearFocus();
		view.setPressed(false);

		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);

		// The cache background is forced to 0 (transparent), and a cache built with another color
		// is discarded first; both the color and willNotCacheDrawing are restored at the end.
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);

		if (color != 0) {
			view.destroyDrawingCache();
		}

		view.buildDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap retrieved = view.getDrawingCache();
		// A new bitmap is taken from the cache before destroyDrawingCache frees it.
		Bitmap copy = Bitmap.createBitmap(retrieved);
		view.destroyDrawingCache();

		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);

		return copy;
	}
	
	/**
	 * Finds NumberPicker's declared field mSelectionDivider by name and sets it to a ColorDrawable
	 * of the theme color; if no such field exists nothing changes, and reflection errors are only
	 * printed.
	 */
	public static void setPickerDividerColor(Context context, NumberPicker picker) {
		// Replaces the picker's private selection divider drawable via reflection
		int color = ResourceHelper.getThemeColor(context);
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(picker, new ColorDrawable(color));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	public static void fadeBackgroundIn(final View view) {
		final int startColor = ResourceHelper
				.getColor(AppResources.Colors.backgroundFadeStart);
		final int endColor = ResourceHelper
				.getColor(AppResources.Colors.backgroundFadeEnd);
		// ArgbEvaluator blends the two colors over 200 ms, and each frame sets the blended color
		// as the view's background; fadeBackgroundOut runs the same animation in reverse.
		ValueAnimator colorAnimation = ValueAnimator.ofObject(
				new ArgbEvaluator(), startColor, endColor);
		colorAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						view.setBackgroundColor((Integer) animator
								.getAnimatedValue());
					}
				});
		colorAnimation.setDuration(200);
		colorAnimation.start();
	}

	public static void fadeBackgroundOut(final View view) {
		final int startColor = ResourceHelper
				.getColor(AppResources.Colors.backgroundFadeStart);
		final int endColor = ResourceHelper
				.getColor(AppResources.Colors.backgroundFadeEnd);
		ValueAnimator colorAnimation = ValueAnimator.ofObject(
				new ArgbEvaluator(), endColor, startColor);
		colorAnimation
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						view.setBackgroundColor((Integer) animator
								.getAnimatedValue());
					}
				});
		colorAnimation.setDuration(200);
		colorAnimation.start();
	}

	public static View createHorizontalDivider(Context context) {
		final View dividerView = new View(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceUtils.dipToPx(1));
		dividerView.setLayoutParams(layoutParams);
		dividerView.setBackgroundColor(Color.parseColor("#dedede"));
		return dividerView;
	}

	public static View createVerticalDivider(Context context) {
		final View dividerView = new View(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				(int) DeviceUtils.dipToPx(1), ViewGroup.LayoutParams.MATCH_PARENT);
		dividerView.setLayoutParams(layoutParams);
		dividerView.setBackgroundColor(Color.parseColor("#dedede"));
		return dividerView;
	}

	public static void tintCheckBox(AppCompatCheckBox check, int uncheckedColor, int checkedColor) {
		// ColorStateList uses the first matching state set, so the negated state_checked entry
		// matches unchecked boxes and the second matches checked ones; CompoundButtonCompat
		// applies the tint across API levels.
		int[][] states = new int[][]{
				new int[]{-android.R.attr.state_checked}, // unchecked
				new int[]{android.R.attr.state_checked} // checked
		};

		int[] colors = new int[]{
				uncheckedColor, checkedColor
		};

		ColorStateList stateList = new ColorStateList(states, colors);
		androidx.core.widget.CompoundButtonCompat.setButtonTintList(check, stateList);
	}
}
