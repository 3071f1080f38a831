/*
 * Collects static helpers for Android views. They keep padding across background changes, move
 * focus, and run a callback until a view has been laid out. They also read the action bar height,
 * build RelativeLayout rules and copy a view's rendered pixels into a new bitmap.
 * getTransformation also maps a text id to a new photo filter instance, which callers can use to
 * rebuild a filter chosen earlier. The layout-listener pair works together:
 * setUpGlobalLayoutListener returns the listener it registers, so a caller can hand it to
 * removeGlobalLayoutListener before it removes itself.
 */
package com.pelvobex.lib.util.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.R;
import com.pelvobex.lib.data.AbsPhotoFilterTransformation;
import com.pelvobex.lib.transformations.ArlingtonTransformation;
import com.pelvobex.lib.transformations.BerkeleyTransformation;
import com.pelvobex.lib.transformations.BrookevilleTransformation;
import com.pelvobex.lib.transformations.CharlottetownTransformation;
import com.pelvobex.lib.transformations.DetroitFilterTransformation;
import com.pelvobex.lib.transformations.EuniceTransformation;
import com.pelvobex.lib.transformations.HanoiFilterTransformation;
import com.pelvobex.lib.transformations.NormalTransformation;
import com.pelvobex.lib.transformations.OxfordTransformation;
import com.pelvobex.lib.transformations.PoughkeepsieTransformation;
import com.pelvobex.lib.transformations.SanBenitoTransformation;
import com.pelvobex.lib.transformations.SanFranTransformation;
import com.pelvobex.lib.transformations.TbilisiTransformation;

public final class ViewUtil {

    /**
     * Setting a background can replace the view's padding with the padding of the new drawable.
     * The four values are therefore read first and reapplied afterwards.
     */
    public static void setBackgroundResourceWithRetainedPadding(View view,
                                                         int backgroundResId) {
        int paddingBottom = view.getPaddingBottom();
        int paddingTop = view.getPaddingTop();
        int paddingRight = view.getPaddingRight();
        int paddingLeft = view.getPaddingLeft();

        view.setBackgroundResource(backgroundResId);

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * nextFocus is a direction such as View.FOCUS_DOWN, which focusSearch uses to pick the
     * neighbouring focusable view.
     */
    public static void focusOnNextView(View previousView, int nextFocus) {
        View nextView = previousView.focusSearch(nextFocus);

        nextView.requestFocus();
    }

    /**
     * Returns true only when parent is non-null and its child at index 0 equals child. A null
     * parent, or an empty parent whose getChildAt(0) is null, gives false.
     */
    public static boolean isFirstChild(ViewGroup parent, View child) {
        boolean isFirstChild = false;


        if (parent != null) {
            View potentialFirstChild = parent.getChildAt(0);

            if (potentialFirstChild != null
                    && potentialFirstChild.equals(child)) {
                isFirstChild = true;
            }
        }

        return isFirstChild;
    }

    /**
     * Uses removeOnGlobalLayoutListener since api level 16, the deprecated method below it.
     */
    public static void removeGlobalLayoutListener(View target, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            target.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            target.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Register a callback to be invoked when global layout state or visibility of views within the view
     * tree changes.
     *
     * @param viewTreeObserverCallback Implement onGlobalLayout() to run code
     */
    public static ViewTreeObserver.OnGlobalLayoutListener setUpGlobalLayoutListener(final View view, final ViewTreeObserverCallback viewTreeObserverCallback) {
        ViewTreeObserver vto = view.getViewTreeObserver();

        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewTreeObserverCallback.onGlobalLayout();
                // The callback runs on every layout pass. The listener unregisters itself after
                // the first pass in which the view has a non-zero width or height, so that pass
                // still reaches the callback.
                if (view.getHeight() != 0 || view.getWidth() != 0) {
                    removeGlobalLayoutListener(view, this);
                }
            }
        };
        vto.addOnGlobalLayoutListener(listener);
        return listener;
    }

    /**
     * @return Height of the ActionBar
     */
    public static int getActionbarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // A value of 1 is returned when context is null or the theme does not define
        // actionBarSize.
        int actionBarHeight = 1;
        if (context != null && context.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        return actionBarHeight;
    }

    /**
     * Callback invoked on a global layout pass of the observed view.
     */
    public interface ViewTreeObserverCallback {
        public void onGlobalLayout();
    }

	/**
	 * Matches the id against class-name strings, ignoring case, and builds a new instance on each
	 * call. A null, empty or unrecognised id returns null, so callers must handle that case.
	 */
	public static AbsPhotoFilterTransformation getTransformation(Context context, BitmapPool pool, String transformationId){
		AbsPhotoFilterTransformation transformation = null;
		if (!TextUtils.isEmpty(transformationId)){
			if (transformationId.equalsIgnoreCase("NormalTransformation")){
				transformation = new NormalTransformation(pool, context);
			}else if (transformationId.equalsIgnoreCase("CharlottetownTransformation")){
				transformation = new CharlottetownTransformation(pool, context);
			}else if (transformationId.equalsIgnoreCase("OxfordTransformation")){
				transformation = new OxfordTransformation(pool, context);
			}else if (transformationId.equalsIgnoreCase("TbilisiTransformation")){
					transformation = new TbilisiTransformation(pool, context);
			}else if (transformationId.equalsIgnoreCase("SanFranTransformation")){
                transformation = new SanFranTransformation(pool, context);

			}else if (transformationId.equalsIgnoreCase("PoughkeepsieTransformation")){
                transformation = new PoughkeepsieTransformation(pool, context);

			}else if (transformationId.equalsIgnoreCase("BrookevilleTransformation")){
                transformation = new BrookevilleTransformation(pool, context);

			}else if (transformationId.equalsIgnoreCase("ArlingtonTransformation")){
                transformation = new ArlingtonTransformation(pool, context);

			}else if (transformationId.equalsIgnoreCase("EuniceTransformation")){
                transformation = new EuniceTransformation(pool, context);

			}else if (transformationId.equalsIgnoreCase("SanBenitoTransformation")){
                transformation = new SanBenitoTransformation(pool, context);

            }else if (transformationId.equalsIgnoreCase("BerkeleyTransformation")) {
                transformation = new BerkeleyTransformation(pool, context,25, 1);

            }else if (transformationId.equalsIgnoreCase("HanoiFilterTransformation")) {
                transformation = new HanoiFilterTransformation(pool, context);

            }else if (transformationId.equalsIgnoreCase("DetroitFilterTransformation")) {
                transformation = new DetroitFilterTransformation(pool, context);
            }
		}
		return transformation;
	}

    /**
     * Each vararg is a pair {verb, anchor}, passed to addRule in order, e.g. new
     * int[]{RelativeLayout.BELOW, R.id.title}. With no pairs, the params carry only the width and
     * height.
     */
    public static RelativeLayout.LayoutParams createRelativeLayoutParams(int width, int height, int[]... rulesAndAnchors) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width,
                height);

        for (int i = 0; i < rulesAndAnchors.length; i++) {
            int[] ruleAndAnchor = rulesAndAnchors[i];

            params.addRule(ruleAndAnchor[0], ruleAndAnchor[1]);
        }

        return params;
    }

    /**
     * Only applies the rule when the view has RelativeLayout params.
     */
    public static void addRule(final View view, final int verb, final int subject) {
        // The params object is changed in place. The new rule takes effect once the view is laid
        // out again.
        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (params instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams relLayoutParams = (RelativeLayout.LayoutParams) params;
            relLayoutParams.addRule(verb, subject);
        }
    }

    public static Bitmap getSnapshotOfView(View v) {
        // Dropping focus and the pressed state keeps their highlight out of the captured image.
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        // The drawing cache is turned on only for this capture. The original setting is restored
        // at the end.
        v.setWillNotCacheDrawing(false);
        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        // A cache already built with a non-transparent background must be destroyed so the next
        // build uses the transparent color.
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();

        // The cache bitmap is released by destroyDrawingCache just below, so its pixels are copied
        // into an independent bitmap first.
        Bitmap returnedBitmap = Bitmap.createBitmap(cacheBitmap);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return returnedBitmap;
    }
}
