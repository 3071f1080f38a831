/*
 * Static view helpers, several of which must wait for layout before reading sizes or positions. A
 * one-shot layout listener, a delayed scroll runnable and a posted touch-delegate setup each defer
 * work until the view has been measured. The other helpers build RelativeLayout params from rule
 * pairs, recolor a NumberPicker divider through reflection, and hide the soft keyboard. Errors in
 * the reflection and keyboard helpers are printed rather than thrown.
 */
package com.pelvobex.lib.util.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.pelvobex.lib.util.dimens.UiUtils;

import java.lang.reflect.Field;

public final class ViewUtils {

	public interface LayoutCallback {
		void onReady();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		// The removeOnGlobalLayoutListener name exists only from API 16 on, so older devices use
		// the deprecated name.
		if (Build.VERSION.SDK_INT < 16) {
			view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	/**
	 * Returns the listener so a caller can remove it early, since a view that never gets a size
	 * keeps it attached.
	 */
	public static ViewTreeObserver.OnGlobalLayoutListener addOneShotLayoutListener(final View view, final LayoutCallback callback) {
		final ViewTreeObserver vto = view.getViewTreeObserver();
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = view.getHeight();
				int width = view.getWidth();
				// Layout passes that leave the view at 0x0 are ignored, so the callback runs once,
				// on the first pass where either dimension is non-zero, and the listener then
				// removes itself.
				if (height != 0 || width != 0) {
					callback.onReady();
					removeGlobalLayoutListener(view, this);
				}
			}
		};
		vto.addOnGlobalLayoutListener(listener);
		return listener;
	}

	// Width and height are in pixels (or MATCH_PARENT / WRAP_CONTENT). Each rule is a {verb, anchor}
	// pair passed to addRule.
	public static RelativeLayout.LayoutParams createRelativeParams(int width, int height, int[]... rules) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
		for (int i = 0; i < rules.length; i++) {
			// Each inner array needs at least two entries. For example, {RelativeLayout.BELOW,
			// someId} places the view below someId, and verbs with no anchor, such as
			// ALIGN_PARENT_TOP, take RelativeLayout.TRUE as the second value.
			layoutParams.addRule(rules[i][0], rules[i][1]);
		}
		return layoutParams;
	}


	// Recolors the picker's selection divider through reflection.
	public static void tintNumberPicker(Context context, NumberPicker numberPicker) {
		final int newColor = ResourceUtils.getThemeColor(context);
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			// The field is found by name because it is not public. If no declared field has this
			// name, the loop ends and the picker is left unchanged.
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					pf.set(numberPicker, new ColorDrawable(newColor));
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

	public static void hideKeyboard(Fragment fragment) {
		try {
			// The window token comes from the focused view, so a detached fragment or an activity
			// with nothing focused returns without doing anything.
			if (fragment == null || fragment.getActivity() == null) return;
			View view = fragment.getActivity().getCurrentFocus();
			if (view == null) return;

			InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void scrollToView(final ScrollView scrollView, final View view) {
		// The offset is measured when the runnable runs, 150 ms after the call, not at call time.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				Point childOffset = new Point();
				accumulateOffset(scrollView, view.getParent(), view, childOffset);
				// Only the vertical offset is used; x is summed but ignored.
				scrollView.smoothScrollTo(0, childOffset.y);
			}
		}, 150);
	}

	// Sums the child's left/top offsets up the parent chain until the given ancestor is reached.
	private static void accumulateOffset(ViewGroup parent, ViewParent view, View child, Point offset) {
		// Precondition: child must sit inside the scroll view, and every ancestor up to it must be
		// a ViewGroup. For example, a view with top 40 inside a LinearLayout with top 100 that
		// sits directly in the ScrollView adds 40 and then 100, giving y = 140.
		ViewGroup parentLayout = (ViewGroup) view;
		offset.x += child.getLeft();
		offset.y += child.getTop();
		if (parentLayout.equals(parent)) {
			return;
		}
		accumulateOffset(parent, parentLayout.getParent(), parentLayout, offset);
	}


	/**
	 * The four amounts are in dp and are converted to pixels for each side. The parent holds a
	 * single TouchDelegate, so a later call for a sibling under the same parent replaces this one.
	 */
	public static void expandTouchArea(final View view, final int left, final int top, final int right, final int bottom) {
		final Context context = view.getContext();
		if (context == null) {
			return;
		}

		final View parent = (View) view.getParent();
		// Posted to the parent's queue so the hit rect is read after the parent has laid out the
		// view.
		parent.post(
			() -> applyTouchDelegate(view,context,left,top,right,bottom,parent)
		);
	}

	private static void applyTouchDelegate(View view,Context context,int left,int top,int right,int bottom,View parent){
		Rect rect = new Rect();
		// The hit rect is in the parent's coordinates, which are the ones the parent's
		// TouchDelegate compares touches against.
		view.getHitRect(rect);
		rect.left -= UiUtils.dpToPx(context, left);
		rect.top -= UiUtils.dpToPx(context, top);
		rect.right += UiUtils.dpToPx(context, right);
		rect.bottom += UiUtils.dpToPx(context, bottom);
		parent.setTouchDelegate(new TouchDelegate(rect, view));
	}
}
