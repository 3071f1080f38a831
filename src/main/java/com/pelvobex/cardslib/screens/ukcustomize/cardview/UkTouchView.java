/*
 * Shows one image in a view that fills its bounds, lets the user pan and pinch-zoom it, and can
 * place it around a detected face and draw face boxes. An image arrives through setImage,
 * setImageUrl or setImageResource; each path scales or loads a bitmap, resets the touch state and
 * runs fitImage, so the image covers the view. The shared imageMatrix is the single source of
 * placement: the touch listener, ScaleListener, clampTranslation, centerOnFace and
 * applyMatrixValues all edit it in turn. The setImageMatrix override refreshes the face
 * rectangles, which are kept in view coordinates for onDraw. Colour filters are applied to
 * sourceBitmap, so they never stack.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.face.FaceHelper;
import com.pelvobex.cardslib.util.android.PrefsHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.android.ViewHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.views.filters.ArlingtonFilter;
import com.pelvobex.libcommons.views.filters.BrookevilleFilter;
import com.pelvobex.libcommons.views.filters.CharlottetownFilter;
import com.pelvobex.libcommons.views.filters.EuniceFilter;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;
import com.pelvobex.libcommons.views.filters.HanoiFilter;
import com.pelvobex.libcommons.views.filters.NormalFilter;
import com.pelvobex.libcommons.views.filters.OxfordFilter;
import com.pelvobex.libcommons.views.filters.PoughkeepsieFilter;
import com.pelvobex.libcommons.views.filters.SanBenitoFilter;
import com.pelvobex.libcommons.views.filters.SanFranFilter;
import com.pelvobex.libcommons.views.filters.TbilisiFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

/**
 * The view depends on the injected bus and image loader, so it is only built through the
 * one-argument constructor, which injects them.
 */
public class UkTouchView extends AppCompatImageView {
    @Inject
    com.squareup.otto.Bus bus;
    @Inject
    com.pelvobex.cardslib.dagger.ImageLoader glideManager;

    /**
     * The filter list is shared by every instance and stays empty until the first non-empty filter
     * lookup.
     */
    public static final List<GradientFilterBase> filterList = new ArrayList<>();
    /**
     * Exact comparison works because zoomAt clamps userZoom back to exactly 1.0 once the user
     * zooms fully out.
     */
    public boolean isZoomed() {
        return userZoom != 1.0f;
    }

    /**
     * Gesture state as set in this file: 0 when idle or after a pointer lifts, 1 while a pinch
     * runs, 3 after a finger goes down, 2 once a drag has moved the image.
     */
    private int touchState;

    private ScaleGestureDetector scaleDetector;
    /**
     * Placement of the drawable in view pixels; every path that moves the image edits this one
     * instance and then pushes it to the view.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * Zoom relative to baseScale, kept in the range 1.0 to 3.25 by zoomAt.
     */
    private float userZoom = 1.0f;
    /**
     * Scale at which the drawable just covers the view; the displayed size is the intrinsic size
     * times baseScale times userZoom.
     */
    private float baseScale;
    /**
     * Snapshot of imageMatrix's nine values, refreshed after each touch event and returned as is
     * by getImageState.
     */
    private float[] matrixValues = new float[9];
    private boolean adjustingEnabled = true;
    private int touchSlop;
    private Paint paint;

    private List<RectF> faceRects = null;
    private WDFace face = null;
    private RectF faceBox = null;
    private WDFaceResult faceResult;
    private Bitmap sourceBitmap;
    private String filterName = "";

    /**
     * Load options used only for URLs that go through ImageLoader.
     */
    protected final ImageOptions displayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(false)
            .setCacheOnDisk(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY_STRETCHED)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Always filters from sourceBitmap rather than the current drawable, so switching filters
     * never compounds them. An empty or unknown name leaves the image unchanged, but the name is
     * still stored.
     */
    public void setImageFilter(String filterName) {
        this.filterName = filterName;
        final GradientFilterBase filter = findFilter(filterName);
        if (filter == null) return;
      
        Bitmap finalBitmap;
        // A filter named Home in any letter case shows the source bitmap unfiltered.
        if (filter.getName().equalsIgnoreCase("Home")) {
            finalBitmap = sourceBitmap;
        } else {
            finalBitmap = ImageUtils.applyLutFilter(getContext(), sourceBitmap,
                    filter.getColors());
        }
        setImageBitmap(finalBitmap);
        // The filtered bitmap is a new drawable, so baseScale and the translation bounds are
        // recomputed for it.
        fitImage();
    }

    /**
     * Same as the string overload, but it takes the filter object directly and skips the list
     * lookup, so the filter need not be in filterList.
     */
    public void setImageFilter(GradientFilterBase filter) {
        this.filterName = filter.getName();
        Bitmap finalBitmap;
        if (filter.getName().equalsIgnoreCase("Home")) {
            finalBitmap = sourceBitmap;
        } else {
            finalBitmap = ImageUtils.applyLutFilter(getContext(), sourceBitmap, filter.getColors());
        }
        setImageBitmap(finalBitmap);
        fitImage();
    }

    /**
     * Name matching here is case sensitive, unlike the case-insensitive Home check in
     * setImageFilter. The name is stored before any check, so getFilterName returns it even when
     * no filter matches.
     */
    private GradientFilterBase findFilter(String filterName) {
        this.filterName = filterName;

        if (TextUtils.isEmpty(filterName)) return null;

        // filterList is static, so it is filled once on the first lookup and shared by every
        // instance. It uses the disk cache of the view that filled it and the application context.
        if (filterList.size() == 0) {
            initFilters();
        }

        for (int i = 0; i < filterList.size(); i++) {
            GradientFilterBase filter = filterList.get(i);
            if (TextUtils.equals(filterName, filter.getName()))
            {
                return filter;
            }
        }
        return null;
    }

    public String getFilterName() {
        return filterName;
    }

    /**
     * Needs the injected glideManager for its bitmap pool, so it can only run after the
     * constructor has injected it. Eleven filters are added, with NormalFilter first.
     */
    private void initFilters() {
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool = glideManager.getBitmapPool();
        Context context = getContext().getApplicationContext();
        filterList.add(new NormalFilter(pool, context));
        filterList.add(new CharlottetownFilter(pool, context));
        filterList.add(new OxfordFilter(pool, context));
        filterList.add(new TbilisiFilter(pool, context));
        filterList.add(new SanFranFilter(pool, context));
        filterList.add(new PoughkeepsieFilter(pool, context));
        filterList.add(new BrookevilleFilter(pool, context));
        filterList.add(new ArlingtonFilter(pool, context));
        filterList.add(new EuniceFilter(pool, context));
        filterList.add(new SanBenitoFilter(pool, context));
        filterList.add(new HanoiFilter(pool, context));
    }

    public void setAdjustingEnabled(boolean adjustingEnabled) {
        this.adjustingEnabled = adjustingEnabled;
    }
    /**
     * Returns the live array, not a copy; later touches overwrite its contents.
     */
    public float[] getImageState() {
        return matrixValues;
    }

    public boolean isLoading() {
        return imageLoading;
    }
    /**
     * Stores the caller's array and takes baseScale from its Y scale; imageMatrix and the
     * displayed image are not changed here.
     */
    public void setImageState(float[] mvals) {
        matrixValues = mvals;
        baseScale = mvals[Matrix.MSCALE_Y];
    }

    /**
     * A null state is ignored, so a load without saved state keeps the placement set just before.
     */
    public void setImagePosition(float[] mvals) {
        if (mvals != null)
            applyMatrixValues(mvals);
    }

    /**
     * Rebuilds the matrix as a uniform scale, the larger of the two scale values, plus the saved
     * translation; any skew in the values is dropped. baseScale is updated even when there is no
     * drawable. super.setImageMatrix is called directly, so the face rectangles are not recomputed
     * and matrixValues is not refreshed.
     */
    public void applyMatrixValues(float[] mvals) {
        float scale = Math.max(mvals[Matrix.MSCALE_X], mvals[Matrix.MSCALE_Y]);
        baseScale = scale;
        if (getDrawable() == null) return;
        imageMatrix.setScale(scale, scale);
        float tx = mvals[Matrix.MTRANS_X];
        float ty = mvals[Matrix.MTRANS_Y];
        imageMatrix.postTranslate(tx, ty);
        super.setImageMatrix(imageMatrix);
    }

    public UkTouchView(Context context) {
        super(context);
        // Injection must come first because initFilters and setImageUrl use glideManager.
        SincerelyApp.getInstance().getComponent().inject(this);
        FaceHelper.getInstance().init(getContext());
        // Default outline paint for the face boxes: a 1 dp yellow stroke, later restyled by
        // getFaceRect.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(DeviceUtils.dipToPx(SincerelyApp.getInstance(), 1));
        setupTouch();

        ViewConfiguration vc = ViewConfiguration.get(context);
        // The system touch slop; onTouch uses a quarter of it to decide when to stop the parent
        // from stealing the drag.
        touchSlop = vc.getScaledTouchSlop();
    }

    /**
     * Assumes the resource decodes to a BitmapDrawable; any other drawable type fails the cast.
     * The bitmap is pre-scaled to cover the layout size and shown at once, with no fade or face
     * step.
     */
    @Override
    public void setImageResource(int resId) {
        BitmapDrawable sourceDrawable = (BitmapDrawable) ResourceHelper.getDrawable(resId);
        setImageBitmap(scaleBitmap(sourceDrawable.getBitmap()));
        fitImage();
    }

    /**
     * sourceBitmap becomes the scaled copy, so later filters work at display size. imageLoading
     * stays true until the 200 ms fade-out ends.
     */
    public void setImage(Bitmap bitmap) {
        imageLoading = true;
        final Bitmap scaledBitmap = sourceBitmap = scaleBitmap(bitmap);
        AnimationUtils2.fadeOut(this, 200, 0,
                new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        imageLoading = false;
                        // Resets zoom, gesture state and the gesture detector before the new
                        // bitmap is shown, so state from the previous image is not carried over.
                        setupTouch();
                        setImageBitmap(scaledBitmap);
                        fitImage();
                        // With no face result this centres the covering image.
                        centerOnFace(null);
                        AnimationUtils2.fadeIn(UkTouchView.this, 200, 0,
                                0,
                                null);
                    }
                });

    }

    private boolean imageLoading;
    /**
     * Incremented by each setImageUrl call; every async callback compares its captured value with
     * it and returns early if a newer load has started. For example, call A takes 1 and call B
     * takes 2, so when A's download finishes later it sees 1 != 2 and does nothing.
     */
    private int loadGeneration;
    /**
     * The listener runs once: at once on a load failure, or when the fade-in ends after success. A
     * superseded load never calls it. Face detection is requested by URL after the bitmap arrives,
     * and the unscaled loaded bitmap becomes sourceBitmap.
     */
    public void setImageUrl(final String url, final float[] state, final String filter, final AnimationUtils2.AnimationEndListener listener) {
        imageLoading = true;
        final int generation = ++loadGeneration;
        // URLs with this prefix go through ImageLoader, sized to the layout params; all others go
        // through the image loader, capped at DeviceUtils.getMaxBitmapSize(). Both paths wait for face
        // detection and then fade out for 200 ms before the image is applied.
        if (url.startsWith("https://db.tt")) {
            ImageLoader.getInstance().loadAndNotify(url, new ImageSize(getLayoutParams().width, getLayoutParams().height), displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A stale failure must not clear imageLoading for the newer load.
                    if (generation != loadGeneration) return;
                    imageLoading = false;
                    if (listener != null) listener.onAnimationEnd();

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    if (generation != loadGeneration) return;
                    sourceBitmap = loadedImage;
                    FaceHelper.getInstance().getFaces(url, new FaceHelper.Callback() {
                        @Override
                        public void onResult(final WDFaceResult result) {
                            // Face detection can finish after another load has started, so the
                            // generation is checked again at each async step.
                            if (generation != loadGeneration) return;
                            AnimationUtils2.fadeOut(UkTouchView.this, 200, 0,
                                    new AnimationUtils2.AnimationEndListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            if (generation != loadGeneration) return;
                                            imageLoading = false;
                                            faceResult = result;
                                            // Faces are mapped before the image is applied so the
                                            // first onDraw already has boxes; getFaceRect returns
                                            // early if there is no drawable yet.
                                            getFaceRect();
                                            applyLoadedImage(loadedImage, state, filter, listener);
                                        }
                                    });
                        }
                    });
                }
            });
        } else {
            ((com.bumptech.glide.RequestBuilder) glideManager.loadBitmap(url)
                    .override(com.zalrolix.fplib.tools.DeviceUtils.getMaxBitmapSize(), com.zalrolix.fplib.tools.DeviceUtils.getMaxBitmapSize()))
                    .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            if (generation != loadGeneration) return;
                            sourceBitmap = resource;
                            FaceHelper.getInstance().getFaces(url, new FaceHelper.Callback() {
                                @Override
                                public void onResult(final WDFaceResult result) {
                                    if (generation != loadGeneration) return;
                                    AnimationUtils2.fadeOut(UkTouchView.this, 200, 0,
                                            new AnimationUtils2.AnimationEndListener() {
                                                @Override
                                                public void onAnimationEnd() {
                                                    if (generation != loadGeneration) return;
                                                    imageLoading = false;
                                                    faceResult = result;
                                                    getFaceRect();
                                                    applyLoadedImage(resource, state, filter, listener);
                                                }
                                            });
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            if (generation != loadGeneration) return;
                            imageLoading = false;
                            if (listener != null) listener.onAnimationEnd();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    /**
     * Order matters: setupTouch resets zoom first; the filter then swaps in a filtered copy of
     * sourceBitmap if the name matches; fitImage and centerOnFace place it; and a saved state
     * applied last overrides that placement.
     */
    private void applyLoadedImage(Bitmap loadedImage, float[] state, String filter,
                                  AnimationUtils2.AnimationEndListener listener) {
        setupTouch();
        setImageBitmap(loadedImage);
        setImageFilter(filter);
        fitImage();
        // In this path centring only edits imageMatrix; it reaches the view on the next
        // setImageMatrix call, such as the one in setImagePosition or in fitImage from the layout
        // listener.
        centerOnFace(null);
        setImagePosition(state);
        AnimationUtils2.fadeIn(UkTouchView.this, 200, 0,
                0, listener);
    }

    /**
     * Removes the drawable and then fades the now empty view in.
     */
    public void clearImage() {
        setImageDrawable(null);
        AnimationUtils2.fadeIn(this, 200, 0,
                null);
    }

    /**
     * Scales the bitmap so both sides at least fill the layout size, keeping its aspect ratio.
     * Example: a 1200x600 bitmap for a 600x400 layout gives xScale 0.5 and yScale 0.667; the
     * larger wins, so the result is 800x400. It reads getLayoutParams sizes as pixels, so the
     * layout params must be set.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int newWidth, newHeight;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        float xScale = (float)getLayoutParams().width / width;
        float yScale = (float)getLayoutParams().height / height;
        float scale = Math.max(xScale, yScale);
        baseScale = scale;
        newWidth = (int)(width * scale);
        newHeight = (int)(height * scale);
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Returns the view to its untouched state: a new gesture detector, state 0, zoom 1 and
     * baseScale 0 until fitImage runs again. The new TouchListener replaces the previous one. Each
     * call also registers a layout callback that refits the image after layout.
     */
    private void setupTouch() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        setClickable(false);
        setImageMatrix(imageMatrix);
        // MATRIX scale type makes the view draw with imageMatrix instead of its own fit rules.
        setScaleType(ScaleType.MATRIX);
        touchState = 0;
        userZoom = 1;
        imageMatrix.getValues(matrixValues);
        baseScale = 0;
        setOnTouchListener(new TouchListener());
        ViewHelper.addGlobalLayoutListener(this, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                fitImage();
            }
        });
    }


    /**
     * Pinch zoom; while touchState is 1, onTouch skips its one-finger handling.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchState = 1;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mx = detector.getFocusX();
            float my = detector.getFocusY();
            // Returning true from onScale makes the detector report each factor relative to the
            // previous event, so zoomAt can multiply it into userZoom step by step.
            float ds = detector.getScaleFactor();
            if (getDrawable() == null) return true;
            zoomAt(ds, mx, my);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            touchState = 0;
        }
    }

    /**
     * Moves imageMatrix back into bounds using the size the image should have, baseScale times
     * userZoom, rather than reading the scale from the matrix. It does not push the matrix or
     * refresh matrixValues afterwards; callers do both. It needs a drawable.
     */
    private void clampTranslation() {
        imageMatrix.getValues(matrixValues);
        // raw translation as applied to the matrix:
        float tx = matrixValues[Matrix.MTRANS_X];
        float ty = matrixValues[Matrix.MTRANS_Y];

        float iw = getDrawable().getIntrinsicWidth() * baseScale * userZoom;
        float ih = getDrawable().getIntrinsicHeight() * baseScale * userZoom;

        float dx = computeOffset(tx, getWidth(), iw);
        float dy = computeOffset(ty, getHeight(), ih);

        if (dx != 0 || dy != 0) {
            imageMatrix.postTranslate(dx, dy);
        }
    }

    /**
     * Needs a drawable. It only acts when not zoomed, and setScale discards any earlier
     * translation. The matrix is the identity after setScale only when baseScale is 1; then a
     * result with a face is positioned by computeFaceOffset.
     */
    private void centerOnFace(final WDFaceResult result) {
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        float scale = baseScale;

        float dx = getWidth() - intrinsicWidth * scale;
        float dy = getHeight() - intrinsicHeight * scale;

        if (!isZoomed()) {
            imageMatrix.setScale(baseScale, baseScale);
            if (imageMatrix.isIdentity() && result != null && result.getFace() != null) {
                UkTouchView.FaceOffset offs = computeFaceOffset(result);
                if (offs != null) {
                    imageMatrix.postTranslate(offs.x, offs.y);
                    setImageMatrix(imageMatrix);
                }
            } else {
                // Centres the scaled image; the leftover space is negative when the image is
                // larger. Example: a 500 px wide image in a 400 px view gives dx -100, so it
                // shifts by -50 and crops equally on both sides.
                imageMatrix.postTranslate(dx / 2, dy / 2);
            }
        }
    }
    
    /**
     * Recomputes the covering scale from the layout size for the current drawable and keeps the
     * current translation in bounds. Zoom is not reset; a null drawable is ignored.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        float scale = Math.max((float)getLayoutParams().width / dw, (float)getLayoutParams().height / dh);
        baseScale = scale;

        clampTranslation();

        setImageMatrix(imageMatrix);
    }

    // Returns the shift that brings the offset back into the allowed range for the given sizes.
    private float computeOffset(float off, float size, float relaxedSize) {
        float max, min;

        if (relaxedSize <= size) {
            max = size - relaxedSize;
            min = 0;
        } else {
            min = size - relaxedSize;
            max = 0;
        }

        if (off < min)
            return -off + min;

        if (off > max)
            return -off + max;

        return 0;
    }

    /**
     * Example: userZoom 3.0 and dz 1.2 would give 3.6, which is clamped to 3.25, so dz becomes
     * 3.25 / 3.0, about 1.083. The matrix then grows only by the allowed amount, about the gesture
     * focus point.
     */
    private void zoomAt(double dz, double ax, double ay) {
        float oldZoom = userZoom;
        userZoom = (float)(userZoom * dz);
        if (userZoom > 3.25f) {
            userZoom = 3.25f;
            dz = 3.25f / oldZoom;
        } else if (userZoom < 1.0f){
            userZoom = 1.0f;
            dz = 1.0f / oldZoom;
        }

        // Scaling about the focus keeps the point under the fingers fixed; clampTranslation then
        // removes any gap the scaling opened.
        imageMatrix.postScale((float)dz, (float)dz, (float)ax, (float)ay);

        clampTranslation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * One-finger pan and tap detection. Events always go to the scale detector first, so a pinch
     * can start from any state.
     */
    private class TouchListener implements OnTouchListener {
        private final int tapSlop = ResourceHelper.getDimensionPixelOffset(R.dimen.tapSlop);
        private PointF lastPoint = new PointF();
        private long downTime;
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false when adjusting is disabled leaves the event unconsumed, so clicks
            // and the parent can handle it.
            if (!adjustingEnabled) {
                return false;
            }
            scaleDetector.onTouchEvent(event);

            // State 1 (pinching) skips this block, so a pinch never also pans.
            if (touchState == 0 || touchState == 2 || touchState == 3) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downTime = Calendar.getInstance().getTimeInMillis();
                        PointF curr = new PointF(event.getX(), event.getY());
                        lastPoint.set(curr);
                        downX = curr.x;
                        downY = curr.y;
                        touchState = 3;
                        break;
                    }
                    // Lifting one finger of a pinch returns to idle without a tap or drag; the
                    // next drag needs a new down.
                    case MotionEvent.ACTION_POINTER_UP: {
                        touchState = 0;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long clickTime = Calendar.getInstance().getTimeInMillis() - downTime;
                        // A tap is under 200 ms with less than tapSlop movement on each axis from
                        // the down point; a slower or longer touch is a drag, not a click.
                        if (clickTime < 200 && Math.abs(event.getX() - downX) < tapSlop && Math.abs(event.getY() - downY) < tapSlop) {
                            performClick();
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (getDrawable() == null) break;
                        PointF curr = new PointF(event.getX(), event.getY());
                        if (Math.sqrt(
                                Math.pow(curr.x - lastPoint.x, 2) +
                                        Math.pow(curr.y - lastPoint.y, 2)
                        ) > touchSlop / 4.0) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }

                        if (touchState == 2 || touchState == 3) {
                            float moveX = curr.x - lastPoint.x;
                            float moveY = curr.y - lastPoint.y;

                            float imageWidth = getDrawable().getIntrinsicWidth() * baseScale * userZoom;
                            float imageHeight = getDrawable().getIntrinsicHeight() * baseScale * userZoom;

                            // Movement is kept only on an axis where the displayed image is larger
                            // than the view; a smaller image stays where clampTranslation puts it.
                            float dx = imageWidth <= getWidth() ? 0 : moveX;
                            float dy = imageHeight <= getHeight() ? 0 : moveY;

                            imageMatrix.postTranslate(dx, dy);
                            clampTranslation();
                            // lastPoint advances only after a drag step, so each move applies the
                            // change since the previous move.
                            lastPoint.set(curr.x, curr.y);
                            touchState = 2;
                        }

                        break;
                    }
                }
            }

            // Runs for every event, including ignored ones, so getImageState always reflects the
            // latest matrix.
            imageMatrix.getValues(matrixValues);

            setImageMatrix(imageMatrix);

            return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Face boxes are drawn only when the show_face_boxes preference is on.
        if (PrefsHelper.getBoolean("show_face_boxes", false)) {
            if (faceRects != null && faceRects.size() > 0) {
                // A FILL style means getFaceRect drew a marker square and already chose its
                // colour; otherwise the outlines are yellow.
                if (paint.getStyle() != Paint.Style.FILL)
                    paint.setColor(Color.YELLOW);

                for (RectF rect : faceRects) {
                    canvas.drawRect(rect, paint);
                }
            }
            // The main face box is always drawn red, and it changes the shared paint colour for
            // the next draw.
            if (faceBox != null && faceBox.width() > 0 && faceBox.height() > 0) {
                paint.setColor(Color.RED);
                canvas.drawRect(faceBox, paint);
            }
        }
    }

    /**
     * Every matrix update recomputes the face rectangles, so the boxes follow pans and zooms.
     */
    @Override
    public void setImageMatrix(Matrix matrix) {
        getFaceRect();
        super.setImageMatrix(matrix);
    }

    /**
     * Turns the detection result into view-space rectangles by mapping drawable-space rects
     * through imageMatrix. Face values are treated as fractions of the drawable size. It also sets
     * the paint style and colour that onDraw uses. It returns early, keeping the old rectangles,
     * when there is no drawable or no result.
     */
    private void getFaceRect() {
        if (imageMatrix == null) return;
        if (getDrawable() == null) return;
        if (faceResult == null) return;

        Matrix matrix = imageMatrix;
        faceRects = null;
        faceBox = null;
        
        WDFace face = faceResult.getFace();
        List<WDFace> faces = faceResult.getFaces();
        PointF centerPoint = faceResult.getCenterPoint();
        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();

        // Without a centre point or a main face, at most one filled marker square is drawn over
        // the top-left tenth of the image. Its colour depends on the centre point values; if
        // neither value is -1 and neither is -2, no marker is added.
        if (centerPoint == null || face == null) {
            faceRects = new ArrayList<>();

            if (centerPoint != null && centerPoint.x != -1 && centerPoint.y != -1) {
                if (centerPoint.x == -2 || centerPoint.y == -2) {
                    paint.setColor(Color.RED);
                    paint.setStyle(Paint.Style.FILL);
                    RectF rf = new RectF(0, 0, intrinsicWidth * .1f, intrinsicHeight * .1f);
                    matrix.mapRect(rf);
                    faceRects.add(rf);
                }
            } else {
                paint.setColor(Color.YELLOW);
                paint.setStyle(Paint.Style.FILL);
                RectF rf = new RectF((float) 0, (float)0, intrinsicWidth * .1f, intrinsicHeight * .1f);
                matrix.mapRect(rf);
                faceRects.add(rf);
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            // Outlines every detected face, each mapped on its own.
            if (faces != null && faces.size() > 0) {
                faceRects = new ArrayList<>();
                for (WDFace face1 : faces) {
                    RectF rf = new RectF(
                            (float) face1.x * intrinsicWidth,
                            (float) face1.y * intrinsicHeight,
                            (float) (face1.x * intrinsicWidth + face1.width * intrinsicWidth),
                            (float) (face1.y * intrinsicHeight + face1.height * intrinsicHeight));
                    matrix.mapRect(rf);
                    faceRects.add(rf);
                }

                paint.setColor(Color.YELLOW);
            }
            
            // The main face box is padded by 1 dp plus 1 px on each side and clamped to the
            // drawable's bounds before mapping, so it stays on the image.
            if (face != null) {
                this.face = face;
                faceBox = new RectF(
                        Math.max((float) this.face.x * intrinsicWidth -
                                DeviceUtils.dipToPx(SincerelyApp.getInstance(), 1) - 1, 0),
                        Math.max((float) this.face.y * intrinsicHeight -
                                DeviceUtils.dipToPx(SincerelyApp.getInstance(), 1) - 1, 0),
                        Math.min(
                                (float) (this.face.x * intrinsicWidth + this.face.width * intrinsicWidth +
                                        DeviceUtils.dipToPx(SincerelyApp.getInstance(), 1) + 1), intrinsicWidth),
                        Math.min((float) (this.face.y * intrinsicHeight + this.face.height * intrinsicHeight +
                                DeviceUtils.dipToPx(SincerelyApp.getInstance(), 1) + 1), intrinsicHeight));

                matrix.mapRect(faceBox);
            }
        }
    }

    /**
     * Translation in view pixels for placing the image's top-left corner.
     */
    public static class FaceOffset {
        public float x = 0.0f;
        public float y = 0.0f;
    }

    /**
     * With a face, the image rect is shifted so the face centre lands on the view centre, then
     * pushed back so no edge of the view is left uncovered. Example: view 400x800, image rect from
     * fitRect left -600 and width 1600, face x 0.1 and width 0.1. The face centre x is 0.1*1600 -
     * 600 + 80 = -360, and the view centre is 200, so left moves by 560 to -40. The right edge
     * 1560 still covers the view, so x is -40. Without a face, only y can change, and only when
     * the image is narrower in ratio than the view.
     */
    public FaceOffset computeFaceOffset(WDFaceResult faceResult) {

        Log.d("face_detect", "applyWithFaceDetection");

        FaceOffset faceOffset = new FaceOffset();

        // Fit the image into the view, then shift it so the face is centred
        // while the image still covers the view.
        RectF imageRect = new RectF(
                0, 0,
                getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());

        RectF viewRect2 = new RectF(0, 0, getWidth(), getHeight());
        // The result has the image's aspect ratio and covers the view, centred, so it may extend
        // past the view on one axis.
        imageRect = fitRect(viewRect2, imageRect);

        RectF imageBound = new RectF(imageRect.left, imageRect.top,
                imageRect.right, imageRect.bottom);

        final float imageWidth = imageRect.width();
        final float imageHeight = imageRect.height();

        PointF imageCenter = new PointF(0, 0);

        imageCenter.x = imageRect.width() / 2;
        imageCenter.y = imageRect.height() / 2;

        RectF viewRect = new RectF(
                0, 0,
                getWidth(), getHeight());

        PointF viewCenter = new PointF(0, 0);

        viewCenter.x = viewRect.width() / 2;
        viewCenter.y = viewRect.height() / 2;

        WDFace face = faceResult.getFace();

        if (face != null) {

            RectF faceBound = new RectF(
                    (float) (face.x * imageRect.width() + imageRect.left),
                    (float) (face.y * imageRect.height() + imageRect.top),
                    (float) (face.x * imageRect.width() + imageRect.left + face.width * imageRect.width()),
                    (float) (face.y * imageRect.height() + imageRect.top + face.height * imageRect.height()));

            Log.d("face_detect", faceBound.toString());

            PointF faceCenter = new PointF(0, 0);
            faceCenter.x = (float)(face.x * imageRect.width() + imageRect.left + face.width * imageRect.width() / 2.0f);
            faceCenter.y = (float)(face.y * imageRect.height() + imageRect.top + face.height * imageRect.height() / 2.0f);

            float diff;

            if (faceBound.height() > viewRect.height()) {
                diff = (viewCenter.y - faceCenter.y);
                imageRect.top += diff;
                imageRect.bottom = imageRect.top + imageHeight;
            } else {
                diff = (viewCenter.y - faceCenter.y);
                imageRect.top += diff;
                imageRect.bottom = imageRect.top + imageHeight;
            }

            // If the shift lifted the image bottom above the view bottom, the image is moved down
            // until the bottoms meet.
            if (rectBottom(imageRect) < rectBottom(viewRect)) {
                imageRect.top = rectBottom(viewRect) - rectHeight(imageRect);
                imageRect.bottom = imageRect.top + imageHeight;
            }

            // Likewise, a top edge below the view top is pinned to the top; this check runs last,
            // so it wins when the image is shorter than the view.
            if (rectTop(imageRect) > rectTop(viewRect)) {
                imageRect.top = rectTop(viewRect);
                imageRect.bottom = imageRect.top + imageHeight;
            }

            if (faceBound.width() > viewRect.width()) {
                diff = (viewCenter.x - faceCenter.x);
                imageRect.left += diff;
                imageRect.right = imageRect.left + imageWidth;
            } else {
                diff = (viewCenter.x - faceCenter.x);
                imageRect.left += diff;
                imageRect.right = imageRect.left + imageWidth;
            }

            // Same clamping for the horizontal axis: the right edge first, then the left edge,
            // which wins if both apply.
            if (rectRight(imageRect) < rectRight(viewRect)) {
                imageRect.left = rectRight(viewRect) -rectWidth(imageRect);
                imageRect.right = imageRect.left + imageWidth;
            }

            if (rectLeft(imageRect) > rectLeft(viewRect)) {
                imageRect.left = rectLeft(viewRect);
                imageRect.right = imageRect.left + imageWidth;
            }

            faceOffset.x = rectLeft(imageRect);
            faceOffset.y = rectTop(imageRect);

        } else {
            // Compares the width-to-height ratios of image and view; x stays 0 in this branch.
            float a1 = imageRect.width() / imageRect.height();
            float a0 = viewRect.width() / viewRect.height();

            if (a1 < a0) {
                float diff = viewCenter.y - imageCenter.y;
                imageRect.top += diff;
                imageRect.bottom = imageRect.top + imageHeight;
                faceOffset.y = rectTop(imageRect);
            }
        }

        return faceOffset;
    }

    /**
     * Returns a rect centred on whole with part's aspect ratio that covers whole, by growing whole
     * along one axis. Example: whole 400x800 and part 1000x500 give scale 1600 and d -600, so the
     * inset widens it to left -600, right 1000, height 800.
     */
    protected RectF fitRect(RectF whole, RectF part) {
        RectF result = new RectF(whole);

        float wholeRatio = whole.width() / whole.height();
        float partRatio = part.width() / part.height();

        if (wholeRatio < partRatio) {
            // View is more narrow than the image.
            float scale = whole.height() * partRatio;
            float d = 0.5f * (whole.width() - scale);
            result.inset(d, 0.0f);
        } else {
            // Here the width matches and the height is derived. Example: whole 800x400 and part
            // 500x1000 give scale 1600 and d -600, so top is -600 and bottom is 1000.
            float scale = whole.width() / partRatio;
            float d = 0.5f * (whole.height() - scale);
            result.inset(0.0f, d);
        }

        return result;
    }

    /**
     * The rect helpers treat a null rect as all zeros instead of throwing.
     */
    protected float rectLeft(RectF rect) {
        return (rect == null) ? 0 : rect.left;
    }

    protected float rectTop(RectF rect) {
        return (rect == null) ? 0 : rect.top;
    }

    protected float rectRight(RectF rect) {
        return (rect == null) ? 0 : rect.right;
    }

    protected float rectBottom(RectF rect) {
        return (rect == null) ? 0 : rect.bottom;
    }

    protected float rectWidth(RectF rect) {
        return (rect == null) ? 0 : rect.width();
    }

    protected float rectHeight(RectF rect) {
        return (rect == null) ? 0 : rect.height();
    }

    /**
     * Returns the live matrix, not a copy; changes a caller makes reach the view on the next
     * setImageMatrix call.
     */
    public Matrix getSpecialMatrix() {
        return imageMatrix;
    }
}
