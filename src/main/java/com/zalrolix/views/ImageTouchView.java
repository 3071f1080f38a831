/*
 * Displays a photo in an editable crop window and turns drag, pinch and two-finger rotate gestures
 * into edits on an MDPhotoEditHelper, which holds the image meta and builds the image matrix from
 * it. Touches pass from dispatchTouchEvent into TouchHandler, which updates the helper, shows
 * intermediate matrices and, on release, fits the image and animates from the shown matrix to the
 * helper's one. setImageBitmap must come before setting a helper, because filters are rebuilt from
 * the base drawable it captures. The view also plays a 3D flip, toggles grayscale, can warp its
 * drawing by corner margins and can overlay face rectangles.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.gesture.RotateGestureDetector;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;

import java.util.ArrayList;
import java.util.List;

public class ImageTouchView extends AppCompatImageView
{

    private static final String TAG = "ImageTouchView";
    /**
     * Holds the image's position, zoom, rotation, flip and filter; null until a mask helper is
     * set, and the touch handler and the refresh, toggle and flip methods return early while it is
     * null.
     */
    protected MDPhotoEditHelper maskHelper;
    /**
     * Created on the first flip and then reused, so its listener, interpolator and 500 ms duration
     * are set once and only the target matrix and axes change per flip.
     */
    protected FlipAnimation animation;
    /**
     * True while one of the posted matrix animations runs; the touch handler consumes every event
     * while it is set so a gesture cannot fight the animation. The flip animation does not set it.
     */
    protected boolean animating = false;
    /**
     * Unfiltered drawable captured in setImageBitmap; filter changes restart from it so grayscale
     * is not applied on top of an already filtered drawable. setImageDrawable does not update it.
     */
    protected BitmapDrawable baseDrawable = null;
    /**
     * Source quadrilateral for the warp in onDraw, in drawable coordinates; needed whenever
     * dstMarginsEnabled is true and any margin is nonzero.
     */
    private RectF srcRect;
    /**
     * Eight offsets added to the view's corner coordinates, in the order top-left x,y, top-right
     * x,y, bottom-right x,y, bottom-left x,y.
     */
    private float[] dstMargins;
    /**
     * When true, every handled touch event is also fed to the rotate detector so that two-finger
     * rotation accumulates into rotation.
     */
    private boolean useScaleDetector = false;
    private RotateGestureDetector scaleDetector;
    /**
     * Accumulated two-finger rotation in degrees for the current gesture, built up by
     * ScaleListener and reset to zero when the second finger lifts.
     */
    private float rotation = 0f;
    /**
     * Time of the last ACTION_DOWN; isTap accepts only releases within 200 ms of it.
     */
    long lastTouchTime = 0;
    /**
     * One instance serves both the attached listener and the direct multi-pointer route in
     * dispatchTouchEvent, so both share one gesture state.
     */
    protected TouchHandler touchHandler = new TouchHandler();
    protected TouchStateListener gestureListener = null;
    /**
     * View size from onSizeChanged; -1 until the first layout.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    private boolean dstMarginsEnabled = false;
    protected OnImageChangeListener imageChangeListener = null;
    protected OnImageClickListener imageClickListener = null;
    /**
     * Platform touch slop in pixels; movement below it is treated as jitter rather than a drag or
     * a pinch.
     */
    private int touchSlop = 0;
    private Paint facePaint;
    /**
     * Overlay rectangles in view coordinates, rebuilt on every setImageMatrix call.
     */
    private List<RectF> faceRects = null;
    private RectF mainFaceRect = null;
    private WDFace mainFace = null;
    /**
     * Screen coordinates of the last down and of the latest event; isMoved compares them against
     * the touch slop.
     */
    private int downRawX;
    private int downRawY;
    private int lastRawX;
    private int lastRawY;
    private CustomPhotoView.ViewMode customMode;
    /**
     * Filter applied to the displayed drawable, compared with the meta's filter so an identical
     * one is not rebuilt.
     */
    int currentMode = MDPhotoEditHelper.MDImageMeta.FILTER_NONE;
    /**
     * When true, the view stops asking its parent not to intercept touches, so a scrolling parent
     * can take over the gesture.
     */
    private boolean forceParentIntercept = false;

    public void setGestureListener(TouchStateListener gestureListener)
    {
        this.gestureListener = gestureListener;
    }

    public ImageTouchView(Context context)
    {
        super(context);
        init(context);
    }

    public ImageTouchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ImageTouchView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Keeps the new bitmap's drawable as the unfiltered base that later filter changes start from;
     * the cast holds because ImageView wraps a bitmap in a BitmapDrawable.
     */
    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
        baseDrawable = (BitmapDrawable) getDrawable();
    }

    /**
     * Prepares the rotate detector, the touch slop and a 1 dp yellow stroke paint for the face
     * overlay; shared by all three constructors.
     */
    private void init(Context context)
    {
        scaleDetector = new RotateGestureDetector(context, new ScaleListener());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setColor(Color.YELLOW);
        facePaint.setStrokeWidth((float) LegacyUtils.dpToPixels(getContext(), 1.f));
    }

    /**
     * Refreshes the face overlay before applying each matrix, so it is recomputed on every gesture
     * frame and animation step; the rectangles are mapped with the helper's matrix for its current
     * meta, not with m.
     */
    @Override
    public void setImageMatrix(Matrix m)
    {
        getFaceRect();
        super.setImageMatrix(m);
    }

    /**
     * Converts the helper's face data into view-space rectangles: face coordinates are fractions
     * of the image size, so each is multiplied by the image width or height and then mapped
     * through the helper's matrix. For example, a face at x 0.25 with width 0.5 on a 1000 px wide
     * image spans 250 to 750 before mapping. When the helper reports no face, a filled marker
     * covering the top-left tenth of the image may be added instead.
     */
    private void getFaceRect()
    {
        if (null != maskHelper && null != maskHelper.getImageSize())
        {
            Matrix m = maskHelper.buildMatrix(maskHelper.getImageMeta());
            // Cleared first so rectangles from an earlier call never survive a call that produces
            // none.
            faceRects = null;
            mainFaceRect = null;
            if (null != maskHelper.getFaceCenter() && maskHelper.hasFace())
            {
                facePaint.setStyle(Paint.Style.STROKE);
                if (null != maskHelper.getFaces() && maskHelper.getFaces().size() > 0)
                {
                    faceRects = new ArrayList<RectF>();

                    for (WDFace face : maskHelper.getFaces())
                    {
                        // Image size is truncated to whole pixels before scaling the fractional
                        // face coordinates.
                        int _w = (int) maskHelper.getImageSize().getWidth();
                        int _h = (int) maskHelper.getImageSize().getHeight();
                        RectF rectf = new RectF((float) face.x * _w, (float) face.y * _h, (float) (face.x * _w + face.width * _w),
                                (float) (face.y * _h + face.height * _h));
                        m.mapRect(rectf);
                        faceRects.add(rectf);
                    }
                    facePaint.setColor(Color.YELLOW);
                }
                if (null != maskHelper.getFace())
                {
                    mainFace = maskHelper.getFace();
                    int _w = (int) maskHelper.getImageSize().getWidth();
                    int _h = (int) maskHelper.getImageSize().getHeight();
                    // The main face box is widened by 1 dp plus 1 px on each side and clamped to
                    // the image bounds; e.g. with 1 dp = 3 px a left edge at 2 px becomes max(2 -
                    // 3 - 1, 0) = 0.
                    mainFaceRect = new RectF(
                            Math.max((float) mainFace.x * _w - LegacyUtils.dpToPixels(getContext(), 1.0f) - 1.0f, 0.0f),
                            Math.max((float) mainFace.y * _h - LegacyUtils.dpToPixels(getContext(), 1.0f) - 1.0f, 0.0f),
                            Math.min(
                                    (float) (mainFace.x * _w + mainFace.width * _w + LegacyUtils.dpToPixels(getContext(), 1.0f) + 1.0), (float) _w),
                            Math.min(
                                    (float) (mainFace.y * _h + mainFace.height * _h + LegacyUtils.dpToPixels(getContext(), 1.0f) + 1.0), (float) _h));
                    m.mapRect(mainFaceRect);

                }
            }
            else
            {
                // No face: the list may stay empty or get one filled marker whose colour depends
                // on the face center's coordinates.
                faceRects = new ArrayList<RectF>();
                PointF center = maskHelper.getFaceCenter();
                int _w = (int) maskHelper.getImageSize().getWidth();
                int _h = (int) maskHelper.getImageSize().getHeight();
                // A red marker only when neither coordinate is -1 and at least one is -2; any
                // other values add nothing.
                if (center.x != -1 && center.y != -1)
                {
                    if (center.x == -2 || center.y == -2)
                    {
                        facePaint.setColor(Color.RED);
                        facePaint.setStyle(Paint.Style.FILL);

                        RectF rectf = new RectF(0f, 0f, _w * .1f, _h * .1f);
                        m.mapRect(rectf);
                        faceRects.add(rectf);
                    }
                }
                else
                {
                    // Either coordinate equal to -1 gives a yellow filled marker.
                    facePaint.setColor(Color.YELLOW);
                    facePaint.setStyle(Paint.Style.FILL);

                    RectF rectf = new RectF(0f, 0f, _w * .1f, _h * .1f);
                    m.mapRect(rectf);
                    faceRects.add(rectf);
                }
            }
        }
    }

    public void setSrcRect(RectF srcRect)
    {
        this.srcRect = srcRect;
    }

    public void setDstMargins(float[] dstMargins)
    {
        this.dstMargins = dstMargins;
    }

    /**
     * Caches the new size for the warp in onDraw, whose destination corners are the view's
     * corners.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setDstMarginsEnabled(boolean flag)
    {
        this.dstMarginsEnabled = flag;
    }

    /**
     * Draws the image either normally or warped so that the corners of srcRect land on the view
     * corners shifted by dstMargins, then overlays face rectangles when the ShowFaceRectOption
     * preference is on.
     */
    protected void onDraw(Canvas canvas)
    {
        if (dstMarginsEnabled)
        {
            // Check the margins
            boolean enabled = false;
            // All-zero margins mean no warp, so the normal draw path runs and srcRect is not read.
            for (float fl : dstMargins)
            {
                if (fl != 0)
                {
                    enabled = true;
                    break;
                }
            }
            if (!enabled)
            {
                super.onDraw(canvas);
                return;
            }

            if (viewWidth != 1 && viewHeight != -1 && getDrawable() != null)
            {
                // Corners listed clockwise from top-left, matching the order of dst2 and
                // dstMargins.
                float[] src =
                        { srcRect.left, srcRect.top, srcRect.right, srcRect.top, srcRect.right, srcRect.bottom, srcRect.left,
                                srcRect.bottom };
                float[] dst2 = new float[8];
                dst2[0] = 0;
                dst2[1] = 0;
                dst2[2] = viewWidth;
                dst2[3] = 0;
                dst2[4] = viewWidth;
                dst2[5] = viewHeight;
                dst2[6] = 0;
                dst2[7] = viewHeight;

                float[] dst = new float[8];
                for (int i = 0; i < dst.length; i++)
                {
                    // Each view corner coordinate is shifted by its margin; e.g. a margin of 20 at
                    // index 2 moves the top-right corner 20 px to the right.
                    dst[i] = dst2[i] + dstMargins[i];
                }
                final Matrix myMatrix = new Matrix();
                // Four point pairs give a full perspective mapping from the source rectangle's
                // corners to the shifted view corners.
                myMatrix.setPolyToPoly(src, 0, dst, 0, 4);

                // Concat to the canvas matrix for a warping effect
                if (canvas.getMatrix() == null)
                {
                    canvas.setMatrix(myMatrix);
                }
                else
                {
                    canvas.concat(myMatrix);
                }
                super.onDraw(canvas);
            }
        }
        else
        {
            super.onDraw(canvas);
        }
        // The overlay is drawn after the image so it sits on top, and the preference is read on
        // every draw.
        if (SecurePreferencesManager.getInstance().getBoolean("ShowFaceRectOption", false))
        {
            if (null != faceRects && faceRects.size() > 0)
            {
                // Filled markers keep the colour chosen in getFaceRect; outlines are set back to
                // yellow because the main-face pass below leaves the paint red.
                if (facePaint.getStyle() != Paint.Style.FILL)
                {
                    facePaint.setColor(Color.YELLOW);
                }
                for (RectF rectf : faceRects)
                {
                    canvas.drawRect(rectf, facePaint);
                }
            }
            if (null != mainFaceRect)
            {
                // Empty or inverted main-face boxes are not drawn.
                if (mainFaceRect.width() > 0 && mainFaceRect.height() > 0)
                {

                    facePaint.setColor(Color.RED);
                    canvas.drawRect(mainFaceRect, facePaint);
                }
            }
        }
    }

    public void setImageChangeListener(OnImageChangeListener imageChangeListener)
    {
        this.imageChangeListener = imageChangeListener;
    }

    public void setImageOnClickListener(OnImageClickListener imageClickListener)
    {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Installs helper, shows the matrix for its meta and rebuilds the filtered drawable only when
     * the meta's filter differs from currentMode, starting again from baseDrawable. The helper
     * must not be null; the face overlay is cleared first and rebuilt by setImageMatrix.
     */
    public void setInitialMaskHelper(MDPhotoEditHelper helper)
    {
        clearFaceData();
        this.maskHelper = helper;
        MDImageMeta meta = helper.getImageMeta();

        setImageMatrix(maskHelper.buildMatrix(meta));

        if (meta.filterEffect != currentMode)
        {
            setImageDrawable(baseDrawable);
            if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE)
            {
                setImageDrawable(MDPhotoEditHelper.toGrayscaleDrawable(getResources(), (BitmapDrawable) getDrawable()));
            }
            else if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_SEPIA)
            {
                setImageDrawable(MDPhotoEditHelper.scaledCopyDrawable(getResources(), (BitmapDrawable) getDrawable()));
            }
            currentMode = meta.filterEffect;
        }
    }

    /**
     * Drops overlay data so nothing from a previous image is drawn until the next setImageMatrix
     * rebuilds it.
     */
    public void clearFaceData()
    {
        mainFace = null;
        mainFaceRect = null;
        faceRects = null;
    }

    /**
     * Like setInitialMaskHelper but accepts null, which only clears the helper, and always
     * reapplies the meta's filter even when currentMode already matches, so a newly set bitmap is
     * filtered too.
     */
    public void setInitialMaskHelper_AlwaysApplyFilter(MDPhotoEditHelper helper)
    {
        clearFaceData();
        this.maskHelper = helper;

        if (helper == null)
        {
            return;
        }

        MDImageMeta meta = helper.getImageMeta();

        setImageDrawable(baseDrawable);
        setImageMatrix(maskHelper.buildMatrix(meta));

        if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE)
        {
            setImageDrawable(MDPhotoEditHelper.toGrayscaleDrawable(getResources(), (BitmapDrawable) getDrawable()));
        }
        else if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_SEPIA)
        {
            setImageDrawable(MDPhotoEditHelper.scaledCopyDrawable(getResources(), (BitmapDrawable) getDrawable()));
        }

        currentMode = meta.filterEffect;

    }

    public MDPhotoEditHelper getMaskHelper()
    {
        return maskHelper;
    }

    /**
     * Rotates the image once through the helper, refits it and animates from the shown matrix to
     * the new one, passing isLeft false so the derived animation angle is negative.
     */
    public void refreshMask()
    {
        if (this.maskHelper == null)
        {
            return;
        }

        maskHelper.rotateImage();
        maskHelper.fitToBounds();

        MDImageMeta metaMore = maskHelper.getImageMeta();
        Matrix m = maskHelper.buildMatrix(metaMore);

        animateToMatrixWithRotation(m, false);
    }

    /**
     * Switches between no filter and grayscale: from FILTER_NONE it goes to grayscale, from any
     * other mode to none. It starts from baseDrawable and records the new mode in currentMode and
     * in the helper, so a later setInitialMaskHelper sees it.
     */
    public void toggleMaskType()
    {

        if (maskHelper == null)
        {
            return;
        }
        MDImageMeta originalMeta = maskHelper.getImageMeta();

        // reset the base drawable
        setImageDrawable(baseDrawable);
        setImageMatrix(maskHelper.buildMatrix(originalMeta));

        BitmapDrawable baseDraw = (BitmapDrawable) getDrawable();

        int newMode;
        BitmapDrawable newDraw;
        if (currentMode == MDPhotoEditHelper.MDImageMeta.FILTER_NONE)
        {
            newMode = MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE;
            newDraw = MDPhotoEditHelper.toGrayscaleDrawable(getResources(), baseDraw);
        }
        else
        {
            newMode = MDPhotoEditHelper.MDImageMeta.FILTER_NONE;
            newDraw = MDPhotoEditHelper.resetDrawableFilter(getResources(), baseDraw);
        }
        currentMode = newMode;
        maskHelper.setFilterEffect(newMode);

        setImageDrawable(newDraw);
    }

    /**
     * Ensures no filter is shown, toggling only when another mode is active, so repeated calls
     * change nothing.
     */
    public void showNormalMask()
    {
        if (this.currentMode == MDPhotoEditHelper.MDImageMeta.FILTER_NONE)
        {
            return;
        }
        else
        {
            toggleMaskType();
        }
    }

    /**
     * Toggles unless grayscale is already shown; the result follows the rules of toggleMaskType.
     */
    public void showAltMask()
    {
        if (this.currentMode == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE)
        {
            return;
        }
        else
        {
            toggleMaskType();
        }
    }

    /**
     * Flips the image through the helper and plays a 500 ms 3D turn whose midpoint swaps in the
     * flipped matrix. The relative meta is taken before flipping because its rotation picks the
     * axis: within 0.5 rad of π/2 or 3π/2 the turn is about X, otherwise about Y, e.g. a rotation
     * of 1.6 rad gives an X-axis turn. The end listener reapplies the final matrix after the
     * midpoint swap.
     */
    public void startFlipAnimation()
    {

        // - calc current meta relative to crop window AND center point
        // - flip the image, then fit to bounds
        // - animate towards the matrix of the new meta
        // - set the new matrix at the end of the animation

        if (maskHelper == null)
        {
            return;
        }

        MDImageMeta originalMeta = maskHelper.computeRelativeMeta();

        maskHelper.flipImage();
        maskHelper.fitToBounds();

        if (this.animation == null)
        {
            animation = new FlipAnimation();
            animation.setAnimationListener(new Animation.AnimationListener()
            {

                @Override public void onAnimationStart(Animation animation)
                {
                }

                @Override public void onAnimationRepeat(Animation animation)
                {
                }

                @Override public void onAnimationEnd(Animation animation)
                {
                    // apply the final matrix
                    setImageMatrix(maskHelper.buildMatrix(maskHelper.getImageMeta()));
                }
            });
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setDuration(500);
        }

        animation.setTargetMatrix(maskHelper.buildMatrix(maskHelper.getImageMeta()));

        if (Math.abs(originalMeta.rotation - Math.PI / 2) < .5 || Math.abs(originalMeta.rotation - 3 * Math.PI / 2) < .5)
        {
            animation.setRotationAxes(true, false, false);
        }
        else
        {
            animation.setRotationAxes(false, true, false);
        }
        startAnimation(animation);
    }

    /**
     * Enables two-finger rotation; without it rotation stays zero and rotate mode never starts.
     */
    public void setUseScaleDetector(boolean flag)
    {
        useScaleDetector = flag;
    }

    // view on touch listeners
    public void attachTouchListener()
    {
        // Single-pointer events reach TouchHandler only through this listener, since
        // dispatchTouchEvent passes them to super; multi-pointer events reach it directly.
        setOnTouchListener(touchHandler);
    }

    /**
     * Set true to let an enclosing scroller intercept this view's touches.
     */
    public void setParentForceInterceptTouchEvent(boolean flag)
    {
        this.forceParentIntercept = flag;
    }

    /**
     * Asks the parent not to intercept unless forceParentIntercept is set, then routes any event
     * with two or more pointers straight to TouchHandler, bypassing the listener and onTouchEvent
     * path; single-pointer events use normal dispatch, which reaches TouchHandler only after
     * attachTouchListener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (getParent() != null && !forceParentIntercept)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getPointerCount() > 1)
        {
            return touchHandler.onTouch(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    // Animation generated matrices

    protected void animateToMatrix(Matrix m)
    {
        // Animates toward m with the positive rotation sign that isLeft true gives.
        animateToMatrixWithRotation(m, true);
    }

    /**
     * Animates from the shown image matrix to m over 300 ms with a caller-given angle in degrees,
     * -1 counting as 0, and calls listener.onAnimationEnd(null) once at the end. The change
     * matrix, m times the inverse of the shown one, gives a scale from how far it stretches the
     * unit x vector and a shift from where it moves the view center; each frame applies that
     * shift, scale and angle times the interpolated ratio in front of the original matrix. The
     * last frame sets m itself.
     */
    private void animateToMatrixWithListener(final Matrix m, final boolean isLeft, final Animation.AnimationListener listener, int rotation){
        final Matrix origMatrix = new Matrix(getImageMatrix());
        int w = getWidth();
        int h = getHeight();
        final PointF center = new PointF(w / 2f, h / 2f);
        Matrix inverseOrig = new Matrix();
        Matrix newMatrix = new Matrix(m);
        origMatrix.invert(inverseOrig);
        newMatrix.preConcat(inverseOrig);

        float src[] = new float[]{0f, 0f, 1f, 0f, 0f, 1f};
        float dst[] = new float[6];
        newMatrix.mapPoints(dst,src);

        // Length of the mapped unit x vector divided by 1; e.g. if the change doubles the size,
        // (0,0) and (1,0) map 2 px apart and scale is 2.
        final float scale = (float) (Math.sqrt( (dst[2]-dst[0])*(dst[2]-dst[0]) + (dst[3]-dst[1])*(dst[3]-dst[1]) ) / Math.sqrt( (src[2]-src[0])*(src[2]-src[0]) + (src[3]-src[1])*(src[3]-src[1]) ));
        final float angle = rotation==-1?0:rotation;
        float[] centerDst = new float[]{center.x, center.y};
        newMatrix.mapPoints(centerDst);
        // Offset by which the change moves the view center; the image slides by this amount over
        // the animation.
        final float dx = centerDst[0] - center.x;
        final float dy = centerDst[1] - center.y;

        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final long startTime = System.currentTimeMillis();
        animating = true;

        final ImageTouchView view = this;
        post(new Runnable()
        {
            public void run()
            {
                float t = (System.currentTimeMillis() - startTime) / 300f;

                if (t > 1.f)
                {
                    t = 1.f;
                }
                float interpolatedRatio = interpolator.getInterpolation(t);
                float dxCurrent = dx * interpolatedRatio;
                float dyCurrent = dy * interpolatedRatio;

                Matrix moveMatrix = new Matrix();
                moveMatrix.postTranslate(dxCurrent, dyCurrent);
                // Scale goes linearly from 1 to scale with the ratio, e.g. halfway through a 2x
                // change it is 1.5, pivoting on the moving center.
                moveMatrix.postScale((scale - 1f) * interpolatedRatio + 1f, (scale - 1f) * interpolatedRatio + 1f, center.x + dxCurrent, center.y + dyCurrent);
                if (angle != 0) {
                    moveMatrix.postRotate(interpolatedRatio * angle, center.x + dxCurrent, center.y + dyCurrent);
                }
                // Applied after the original matrix, so the first frame reproduces the shown
                // image.
                moveMatrix.preConcat(origMatrix);
                if (t < 1f)
                {
                    view.setImageMatrix(moveMatrix);
                    view.post(this);
                }
                else
                {
                    view.setImageMatrix(m);
                    view.invalidate();
                    animating = false;
                }
                float[] left = new float[]{0f,0f};
                moveMatrix.mapPoints(left);
                Logger.d("adjust-top",left[0]+","+left[1]);
                // The listener fires only on the final frame, after animating is cleared.
                if (!animating){
                    if (listener != null){
                        listener.onAnimationEnd(null);
                    }
                }
            }
        });
    }

    /**
     * Same interpolation as animateToMatrixWithListener but over 500 ms, with no end callback and
     * with the angle derived from the change matrix: the cosine is the x part of the mapped unit
     * vector over its length, clamped to at most 1, and acos gives 0 to 180 degrees. The sign
     * comes from isLeft, not from the matrix; e.g. a quarter turn maps (1,0) to (0,1), the cosine
     * is 0 and the angle is ±90.
     */
    private void animateToMatrixWithRotation(final Matrix m, boolean isLeft)
    {
        final Matrix origMatrix = new Matrix(getImageMatrix());
        int w = getWidth();
        int h = getHeight();
        final PointF center = new PointF(w / 2f, h / 2f);
        Matrix inverseOrig = new Matrix();
        Matrix newMatrix = new Matrix(m);
        origMatrix.invert(inverseOrig);
        newMatrix.preConcat(inverseOrig);

        float src[] = new float[]{0f, 0f, 1f, 0f, 0f, 1f};
        float dst[] = new float[6];
        newMatrix.mapPoints(dst,src);

        final float scale = (float) (Math.sqrt( (dst[2]-dst[0])*(dst[2]-dst[0]) + (dst[3]-dst[1])*(dst[3]-dst[1]) ) / Math.sqrt( (src[2]-src[0])*(src[2]-src[0]) + (src[3]-src[1])*(src[3]-src[1]) ));
        // get angle of rotation
        double arc = (dst[2]-dst[0]) / Math.sqrt( (dst[2]-dst[0])*(dst[2]-dst[0]) + (dst[3]-dst[1])*(dst[3]-dst[1]));

        final float angle = (isLeft?1:-1)*(float) (Math.acos(arc<1?arc:1) / Math.PI * 180);
        float[] centerDst = new float[]{center.x, center.y};
        newMatrix.mapPoints(centerDst);
        final float dx = centerDst[0] - center.x;
        final float dy = centerDst[1] - center.y;

        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final long startTime = System.currentTimeMillis();
        animating = true;
        final ImageTouchView view = this;
        post(new Runnable()
        {
            public void run()
            {
                float t = (System.currentTimeMillis() - startTime) / 500f;

                if (t > 1.f)
                {
                    t = 1.f;
                }
                float interpolatedRatio = interpolator.getInterpolation(t);
                float dxCurrent = dx * interpolatedRatio;
                float dyCurrent = dy * interpolatedRatio;

                Matrix moveMatrix = new Matrix();
                moveMatrix.postTranslate(dxCurrent, dyCurrent);
                moveMatrix.postScale((scale - 1f) * interpolatedRatio + 1f, (scale - 1f) * interpolatedRatio + 1f, center.x + dxCurrent, center.y + dyCurrent);
                moveMatrix.postRotate(interpolatedRatio * angle, center.x+dxCurrent, center.y+dyCurrent);
                moveMatrix.preConcat(origMatrix);
                if (t < 1f)
                {
                    view.setImageMatrix(moveMatrix);
                    view.post(this);
                }
                else
                {
                    view.setImageMatrix(m);
                    animating = false;
                }
                float[] left = new float[]{0f,0f};
                moveMatrix.mapPoints(left);
                Logger.d("adjust-top",left[0]+","+left[1]);
                Logger.d("adjust",dx*interpolatedRatio+","+dy*interpolatedRatio);

            }
        });
    }

    /**
     * Any exception thrown by the platform handling is caught and reported as an unconsumed event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        try
        {
            return super.onTouchEvent(event);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * After a two-finger gesture, limits zoom to three times the default meta's zoom unless a face
     * was detected. The factor passed is 3 × default / current; e.g. with default 1 and current
     * 4.5 the rate is 4.5 and the factor 0.667, applied about the view center before refitting.
     * Needs a non-null maskHelper.
     */
    private void autoZoomIfNeeded(){
        if (maskHelper.isFaceDetected()){
            return ;
        }
        MDImageMeta defaultMeta = maskHelper.computeDefaultMeta();
        MDImageMeta meta = maskHelper.getImageMeta();
        float zoomRate = meta.zoom / defaultMeta.zoom;
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        if (zoomRate >= 3){
            maskHelper.zoomImage(new PointF(centerX, centerY), 3 * defaultMeta.zoom / meta.zoom);
            maskHelper.fitToBounds();
        }
    }

    /**
     * Told after a release that was not a quick tap, and after each lift that leaves one finger
     * down.
     */
    public interface OnImageChangeListener
    {
        public void imageChanged(View v);
    }

    /**
     * Told on ACTION_UP when no move came since the down, or when the press was a quick short tap.
     */
    public interface OnImageClickListener
    {
        public void onClick(View v);
    }

    /**
     * Gesture state machine: ACTION_DOWN records the start, moves choose drag, zoom or rotate, and
     * the release snaps and animates to the helper's fitted matrix. Drag and zoom change the
     * helper's meta at once; rotate only changes the shown matrix until the second finger lifts.
     */
    public class TouchHandler implements OnTouchListener
    {

        /**
         * Matrix shown after each handled event; rebuilt from the helper after every change.
         */
        protected Matrix touchMatrix = new Matrix();
        protected int touchMode = 0; // 0 none, 1 drag, 2 zoom, 3 rotate
        protected PointF startPoint = new PointF();
        protected PointF midPoint = new PointF();
        /**
         * Finger spacing at the previous zoom step, used as the divisor of the next zoom factor.
         */
        protected float oldDist = 1f;
        boolean rotating = false;
        /**
         * Spacing when the second finger first went down; zero means not yet recorded in this
         * gesture.
         */
        private float initialDist = 0f;
        /**
         * Set once the pinch has changed spacing by more than 1.5 × slop, which keeps a zoom from
         * being taken over by rotate mode.
         */
        private boolean zoomFlag = false;
        /**
         * Masked action of the previous handled event, used to detect clicks and the first move
         * after a finger lifts.
         */
        int lastAction;
        /**
         * Position of the down event, compared with startPoint by isTap.
         */
        private PointF downPoint = null;

        public boolean onTouch(View v, MotionEvent event)
        {

            // Without a helper nothing is edited; the point is still kept and the event left
            // unconsumed.
            if (maskHelper == null)
            {
                storeEventPoint(startPoint, event);
                return false;
            }

            // Events during an animation are consumed and only re-anchor startPoint, so the next
            // move does not jump.
            if (animating)
            {
                storeEventPoint(startPoint, event);
                return true;
            }

            if (ImageTouchView.this.useScaleDetector)
            {
                scaleDetector.onTouchEvent(event);
            }
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
            ImageTouchView view = (ImageTouchView) v;
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {

                case MotionEvent.ACTION_DOWN:
                    Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    // Starts from the helper's matrix rather than the shown one, which may be
                    // rotated or mid-animation.
                    touchMatrix.set(maskHelper.buildMatrix(maskHelper.getImageMeta()));
                    startPoint.set(event.getX(), event.getY());
                    if (event.getPointerCount() > 1)
                    {
                        setTouchMode(1);
                    }
                    lastTouchTime = System.currentTimeMillis();
                    downPoint = startPoint;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Spacing is 1 with a single pointer, since getSpacing needs two.
                    float dist = getSpacing(event);

                    // A single finger past the slop in screen coordinates starts a drag; two
                    // fingers whose spacing differs from oldDist by more than the slop start a
                    // zoom, unless already rotating.
                    if (isMoved() && event.getPointerCount() == 1)
                    {
                        setTouchMode(1);
                    }
                    else if (touchMode != 3 && event.getPointerCount() > 1 &&
                            Math.abs(oldDist - dist) > touchSlop)
                    {
                        startZoom(event);
                    }
                    if (touchMode == 2)
                    {
                        // E.g. with a slop of 16 px the pinch must change spacing by more than 24
                        // px from its first value before the zoom is locked in.
                        if (Math.abs(initialDist - dist) > touchSlop * 1.5f)
                        {
                            zoomFlag = true;
                        }
                    }
                    // Rotation over 5 degrees switches to rotate mode unless a locked-in zoom is
                    // running; switching clears the zoom lock.
                    if (event.getPointerCount() > 1 && Math.abs(rotation) > 5 && !(zoomFlag && touchMode == 2))
                    {
                        zoomFlag = false;
                        startRotate();
                    }
                    if (touchMode == 1)
                    {
                        // The first move after a finger lifted only re-anchors startPoint, so the
                        // image does not jump by the distance between the lifted finger and the
                        // remaining one.
                        if (lastAction == MotionEvent.ACTION_POINTER_UP)
                        {
                            lastAction = MotionEvent.ACTION_UP;
                            storeEventPoint(startPoint, event);
                            Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                            return true;
                        }
                        Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = " + event.getPointerCount());
                        // Moves by the delta since the previous event and then re-anchors, so the
                        // steps add up to the total finger travel.
                        maskHelper.moveImage(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        touchMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());
                        startPoint = new PointF(event.getX(), event.getY());
                    }
                    else if (touchMode == 2)
                    {
                        Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = " + event.getPointerCount());
                        float newDist = getSpacing(event);
                        // Spacings of 10 px or less are skipped so a tiny divisor cannot give a
                        // huge factor.
                        if (newDist > 10f)
                        {
                            // E.g. fingers going from 100 to 120 px apart give a factor of 1.2
                            // about the previous midpoint.
                            float scale = newDist / oldDist;
                            maskHelper.zoomImage(new PointF(midPoint.x, midPoint.y), scale);
                            calcMidPoint(midPoint, event);

                            touchMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());
                            oldDist = newDist;
                        }
                    }
                    else if (touchMode == 3)
                    {
                        calcMidPoint(midPoint, event);
                        touchMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());
                        startPoint = new PointF(event.getX(), event.getY());
                        float centerX = getWidth() / 2;
                        float centerY = getHeight() / 2;
                        // Rotation is shown only: the helper's matrix is turned about the view
                        // center by the accumulated angle, and the meta changes only when the
                        // second finger lifts.
                        touchMatrix.postRotate(rotation, centerX, centerY);
                        view.setImageMatrix(touchMatrix);
                    }
                    else if (touchMode == 0)
                    {
                        touchMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());
                        startPoint = new PointF(event.getX(), event.getY());
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                {
                    resetGesture();
                    Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Only the first second finger of a gesture records initialDist; resetGesture
                    // sets it back to zero.
                    if (event.getPointerCount() == 2 && initialDist == 0)
                    {
                        float f = getSpacing(event);
                        initialDist = f;
                    }
                    updateSpacing(event);
                    // Mode goes back to none so the next moves decide afresh between zoom and
                    // rotate.
                    setTouchMode(0);
                    break;

                case MotionEvent.ACTION_UP:
                {
                    resetGesture();
                    // A second finger lifted and the remaining one was released without moving, so
                    // the snap already ran in the pointer-up branch and only the point is
                    // re-anchored.
                    if (lastAction == MotionEvent.ACTION_POINTER_UP)
                    {
                        lastAction = MotionEvent.ACTION_UP;
                        storeEventPoint(startPoint, event);
                        Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                        return true;
                    }
                    Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_UP count = " + event.getPointerCount());
                    Matrix savedMatrix = view.getImageMatrix();
                    if (maskHelper.getImageMeta() != null)
                    {
                        // Fits the meta to the crop bounds, then animates only if the fitted
                        // matrix differs from the shown one.
                        maskHelper.fitToBounds();
                    }

                    Matrix m = maskHelper.buildMatrix(maskHelper.getImageMeta());
                    if (!m.equals(savedMatrix))
                    {
                        animateToMatrixWithRotation(m, true);
                    }

                    // reset mode
                    setTouchMode(0);
                    if (imageClickListener != null)
                    {
                        // No move since the down is a click; after moves, isTap decides.
                        if (lastAction == MotionEvent.ACTION_DOWN)
                        {
                            imageClickListener.onClick(v);
                        }
                        else if (lastAction == MotionEvent.ACTION_MOVE)
                        {
                            boolean isTap = isTap();
                            if (isTap)
                            {
                                imageClickListener.onClick(v);
                            }
                        }
                    }
                }
                // falls through: the release handling below applies to ACTION_UP too
                case MotionEvent.ACTION_POINTER_UP:
                {
                    // ACTION_UP arrives with a count of 1 and a lift from three or more fingers
                    // with a count above 2; both only re-anchor and report a change unless the
                    // touch was a quick tap.
                    if (event.getPointerCount() != 2)
                    {
                        storeEventPoint(startPoint, event);
                        if (!isTap())
                        {
                            if (imageChangeListener != null)
                            {
                                imageChangeListener.imageChanged(v);
                            }
                        }
                        return true;
                    }

                    if (event.getPointerCount() == 2)
                    {
                        resetGesture();
                    }
                    Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                    // Mode is read before being reset because the snap below applies only when the
                    // gesture ended in rotate mode.
                    int tempMode = touchMode;
                    setTouchMode(0);
                    Matrix savedMatrix = view.getImageMatrix();
                    Logger.d(TAG, "ACTION_POINTER_UP - rotate before--->>> " + String.valueOf(0));
                    boolean isLeft = true;
                    int rotate = 0;
                    if (tempMode == 3)
                    {
                        // Folds the angle into (-360, 0]: the int cast binds before %, so rotation
                        // 30 gives (30 - 360) % 360 = -330 and rotation -30 gives -30.
                        rotate = (((int) rotation % 360 - 360) % 360);
                        // Each branch rounds to the nearest quarter turn, commits whole turns to
                        // the helper with rotateImage and leaves rotate as the degrees the
                        // animation still turns; e.g. -30 animates 30, -330 becomes 30 and
                        // animates -30, and -70 commits one rotateImage and animates -20.
                        if (rotate > -50 && rotate <= 0){
                            isLeft = true;
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> -45");
                            rotate = -rotate;
                        }else if (rotate > -360 && rotate <= -315){
                            isLeft = false;
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> --360 -315");
                            rotate += 360;
                            rotate = -rotate;
                        }else if (rotate > -90 && rotate <= -50){
                            isLeft = false;
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> --90 -50");
                            maskHelper.rotateImage();
                            rotate += 90;
                            rotate = -rotate;
                        }
                        else if (rotate > -135 && rotate <= -90)
                        {
                            isLeft = true;
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---135 -50");
                            maskHelper.rotateImage();
                            rotate += 90;
                            rotate = -rotate;
                        }
                        else if (rotate > -180 && rotate <= -135)
                        {
                            isLeft = false;
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---180 -135");
                            maskHelper.rotateImage();
                            maskHelper.rotateImage();
                            rotate += 180;
                            rotate = -rotate;
                        }
                        else if (rotate > -225 && rotate <= -180)
                        {
                            isLeft = true;
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---225 -180");
                            maskHelper.rotateImage();
                            maskHelper.rotateImage();
                            rotate += 180;
                            rotate = -rotate;
                        }
                        else if (rotate > -270 && rotate <= -225)
                        {
                            isLeft = true;
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---270 -225");
                            maskHelper.rotateImage();
                            maskHelper.rotateImage();
                            maskHelper.rotateImage();
                            rotate += 270;
                            rotate = -rotate;
                        }
                        else if (rotate > -315 && rotate <= -270)
                        {
                            isLeft = true;
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---315 -270");
                            maskHelper.rotateImage();
                            maskHelper.rotateImage();
                            maskHelper.rotateImage();
                            rotate += 270;
                            rotate = -rotate;
                        }
                    }
                    Logger.d(TAG, "ACTION_POINTER_UP - rotate after--->>> " + String.valueOf(rotate));
                    // Fit and zoom limit run after any committed turns, so the target matrix
                    // reflects the final meta.
                    maskHelper.fitToBounds();
                    autoZoomIfNeeded();

                    Matrix targetMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());
                    // Cleared so the next gesture starts its rotation from zero.
                    rotation = 0f;
                    if (!targetMatrix.equals(savedMatrix))
                    {
                        // rotate is passed as the explicit angle so the shown rotation unwinds
                        // while the matrix eases to the snapped one.
                        animateToMatrixWithListener(targetMatrix, isLeft, null, rotate);
                    }

                    rotating = false;
                    lastAction = event.getAction() & MotionEvent.ACTION_MASK;
                    storeEventPoint(startPoint, event);
                    if (imageChangeListener != null)
                    {
                        imageChangeListener.imageChanged(v);
                    }
                    return true;
                }

            }
            view.setImageMatrix(touchMatrix);
            lastAction = event.getAction() & MotionEvent.ACTION_MASK;
            storeEventPoint(startPoint, event);
            return true;
        }

        private void storeEventPoint(PointF point, MotionEvent event)
        {
            point.set(event.getX(), event.getY());
        }

        /**
         * Distance between the first two pointers; 1 with fewer than two, which keeps it usable as
         * a divisor.
         */
        protected float getSpacing(MotionEvent event)
        {
            if (event.getPointerCount() < 2)
            {
                return 1;
            }

            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Midpoint of the first two pointers, e.g. (100,200) and (300,400) give (200,300).
         */
        protected void calcMidPoint(PointF point, MotionEvent event)
        {
            if (event.getPointerCount() < 2)
            {
                point.set(event.getX(0) / 2, event.getY(0) / 2);
                return;
            }
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }
        protected void calcMidPointAlt(PointF point, MotionEvent event)
        {
            if (event.getPointerCount() < 2)
            {
                point.set(event.getX(0) / 2, event.getY(0) / 2);
            }
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        /**
         * Re-bases the zoom on the current spacing; the midpoint moves only when the fingers are
         * more than 10 px apart.
         */
        private void updateSpacing(MotionEvent event)
        {
            oldDist = getSpacing(event);
            if (oldDist > 10f)
            {
                calcMidPoint(midPoint, event);
            }
        }

        private void startZoom(MotionEvent event)
        {
            setTouchMode(2);
        }

        private void startRotate()
        {
            setTouchMode(3);
        }

        /**
         * Each mode change notifies the listener, with true for any active mode and false for
         * none.
         */
        protected void setTouchMode(int mode)
        {
            touchMode = mode;
            if (gestureListener != null)
            {
                gestureListener.onTouchStateChanged(mode != 0);
            }
        }

        /**
         * Clears the zoom lock and initialDist so the next two-finger press starts a new
         * measurement.
         */
        private void resetGesture()
        {
            zoomFlag = false;
            initialDist = 0f;
        }

        /**
         * A tap is a release within 200 ms of the down whose position is at most 80 px from
         * downPoint; e.g. a 60 px slide in 150 ms still counts.
         */
        private boolean isTap()
        {
            if (System.currentTimeMillis() - lastTouchTime <= 200)
            {
                float x = downPoint.x - startPoint.x;
                float y = downPoint.y - startPoint.y;
                float offset = (float) Math.sqrt(x * x + y * y);
                if (offset <= 80)
                {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * Compares screen coordinates from getRawX and getRawY against the slop on each axis
     * separately; either axis past it counts.
     */
    private boolean isMoved()
    {
        return Math.abs(downRawX - lastRawX) > touchSlop || Math.abs(downRawY - lastRawY) > touchSlop;
    }

    /**
     * Half-turn 3D animation that swaps in a target image matrix at its midpoint, when the image
     * is edge-on, and stays applied after it ends.
     */
    public class FlipAnimation extends Animation
    {

        private Camera camera;
        private float centerX;
        private float centerY;
        private boolean rotateX = false;
        private boolean rotateY = true;
        private boolean rotateZ = false;
        private boolean matrixApplied;
        private boolean reversed = false;
        private Matrix targetMatrix;

        public FlipAnimation()
        {
            setFillAfter(true);
        }

        /**
         * Also rearms the midpoint swap, so a reused animation applies the new matrix again.
         */
        public void setTargetMatrix(Matrix m)
        {
            targetMatrix = m;
            matrixApplied = false;
        }

        /**
         * Chooses which camera axes turn; startFlipAnimation enables exactly one.
         */
        public void setRotationAxes(boolean x, boolean y, boolean z)
        {
            rotateX = x;
            rotateY = y;
            rotateZ = z;
        }

        /**
         * Pivot is the view center, computed with integer division.
         */
        public void initialize(int width, int height, int parentWidth, int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            centerX = width / 2;
            centerY = height / 2;
        }

        /**
         * Turns 0 to 180 degrees over the animation, but from the midpoint subtracts 180 so the
         * second half runs from -90 back to 0 and the new matrix is not shown mirrored; e.g. time
         * 0.25 gives 45 and 0.75 gives -45. The camera is pushed back by up to 150 units at the
         * midpoint, and the pre- and post-translation make the turn pivot on the view center.
         */
        @Override protected void applyTransformation(float interpolatedTime, Transformation t)
        {

            double radians = Math.PI * interpolatedTime; // half circle
            float degrees = (float) (180.0 * radians / Math.PI);

            if (reversed)
            {
                degrees = -degrees;
            }

            // at half a circle, set the final matrix
            if (interpolatedTime >= .5f)
            {
                if (reversed)
                {
                    degrees += 180;
                }
                else
                {
                    degrees -= 180;
                }

                if (!matrixApplied)
                {
                    ImageTouchView.this.setImageMatrix(targetMatrix);
                    matrixApplied = true;
                }
            }

            Matrix matrix = t.getMatrix();
            camera.save();
            camera.translate(0.0f, 0.0f, (float) (150.0f * Math.sin(radians)));
            camera.rotateX(rotateX ? degrees : 0);
            camera.rotateY(rotateY ? degrees : 0);
            camera.rotateZ(rotateZ ? degrees : 0);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    /**
     * Subtracts each rotate step from rotation, so the field holds the gesture's total in degrees
     * with the opposite sign to the detector's.
     */
    private class ScaleListener extends RotateGestureDetector.SimpleRotateListener
    {

        @Override public boolean onRotate(RotateGestureDetector detector)
        {
            rotation -= detector.getRotation();
            return true;
        }
    }

    /**
     * Told through setTouchMode when a gesture becomes active or ends.
     */
    public interface TouchStateListener
    {
        public void onTouchStateChanged(boolean touching);
    }

    /**
     * NORMAL_MODE leaves the background as it is; every other mode makes it transparent.
     */
    public void setCustomPhotoViewMode(CustomPhotoView.ViewMode mode)
    {
        customMode = mode;
        switch (customMode)
        {
            case NORMAL_MODE:
                break;
            case EASEL_MODE:
            case FRAME_MODE:
                setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                setBackgroundColor(Color.TRANSPARENT);
                break;

        }
    }
}
