/*
 * Shows a photo whose placement comes from a PhotoFaceEditHelper (maskHelper): pans, pinches, the
 * rotate buttons and flips change the helper first, and the view then takes its image matrix from
 * maskHelper.createTransform(maskHelper.getImageMeta()). A live two-finger twist is only drawn as
 * an extra rotation until a finger lifts, when it is snapped to a quarter turn and applyZoomLimit
 * caps the zoom. Touches reach TouchListener through addTouchSupport or, with two or more
 * pointers, straight from dispatchTouchEvent, and it runs a NONE/DRAG/ZOOM/ROTATE state machine.
 * Moves to a new transform are eased by an animateTo overload or, for flips, by FlipAnimation, and
 * touch input is ignored while an animateTo runs. Filters are rebuilt from originalDrawable, which
 * only setImageBitmap sets, and an optional skew mode warps the drawing with a four-point
 * perspective matrix.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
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
import androidx.core.view.MotionEventCompat;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.edit.PhotoEditHelperBase.ImageMeta;
import com.zalrolix.fplib.workflow.edit.gesture.RotationGestureHandler;

import java.util.ArrayList;
import java.util.List;

public class ImageTouchView extends AppCompatImageView {
    public static final boolean SEPIA = false;
    private static final String TAG = "ImageTouchView";
    /**
     * Highest allowed ratio of the current zoom to the zoom of maskHelper.createDefaultMeta();
     * applyZoomLimit scales back to exactly this ratio once it is reached or passed.
     */
    private static final float cFirstZXoomBasedMaxZoom = 3.0f;
    /**
     * Created on the first flip and reused after that; its listener, interpolator and 500 ms
     * duration are set only once.
     */
    protected FlipAnimation flipAnimation;
    /**
     * True from the start of an animateTo until its last frame; while it is set,
     * TouchListener.onTouch consumes events without changing the image.
     */
    protected boolean inMovingAnimation = false;
    /**
     * Unfiltered drawable captured by setImageBitmap; each filter change restarts from it, so an
     * effect is applied to the original rather than to an already filtered image.
     */
    protected BitmapDrawable originalDrawable = null;
    protected PhotoFaceEditHelper maskHelper;
    protected ImageChangeListener listener = null;
    protected ClickListener onClickListener = null;
    /**
     * Filter currently applied to the drawable; it is compared with ImageMeta.filterEffect to
     * decide whether the drawable must be rebuilt.
     */
    int _filterEffect = ImageMeta.FILTER_NONE;
    private Paint mFacePaint;
    private RotationGestureHandler mRotateDetector;
    private boolean isGestureDetectorEnabled = false;
    /**
     * Twist angle summed from RotateListener callbacks during a two-finger gesture; it is reset to
     * 0 when one of two fingers lifts.
     */
    private float mRotationDegrees = 0.0f;
    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to accept a short move as a click.
     */
    long _firstDownTime = 0;
    private Context context = null;
    /**
     * Created with the view, so dispatchTouchEvent can hand multi-pointer events to it even if
     * addTouchSupport was never called.
     */
    protected TouchListener m_MulitPointTouchListener = new TouchListener();
    protected GestureListener mGestureListener = null;
    /**
     * View size recorded by onSizeChanged; it stays -1 until the first layout.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private boolean isSkew = false;
    /**
     * Corners in image coordinates for skew mode; they must be set before enableSkewMode(true),
     * because onDraw reads them without a null check.
     */
    private RectF mSrc;
    /**
     * Eight offsets added to the view corners in skew mode, as x,y pairs for top-left, top-right,
     * bottom-right and bottom-left.
     */
    private float[] mDstMargins;
    private boolean pinchEnable = true;
    private boolean editEnable = true;
    private boolean dragEnable = true;
    private int mTouchSlop = 0;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN and at the latest event; isMoved
     * compares them against mTouchSlop to decide when a drag starts.
     */
    private int mDownInScreenX;
    private int mDownInScreenY;
    private int mCurrentInScreenX;
    private int mCurrentInScreenY;
    private List<RectF> mFaceRects = null;
    private WDFace mTotalFace = null;
    private RectF mTotalFaceRect = null;
    /**
     * When true, dispatchTouchEvent stops asking the parent not to intercept, which lets a
     * scrolling parent take the gesture.
     */
    private boolean bParentForceInterceptTouchEvent = false;
    /**
     * Set by isSwiped once a one-finger move passes the touch slop; it is cleared on the next
     * DOWN, UP or CANCEL.
     */
    private boolean mIsSwaping = false;
    private Point mDown = new Point();

    public ImageTouchView(Context context) {
        super(context);
        this.context = context;
        initGestureDetectors(context);
    }

    public ImageTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initGestureDetectors(context);
    }

    public ImageTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initGestureDetectors(context);
    }

    public void setGestureListener(GestureListener gestureListener) {
        mGestureListener = gestureListener;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The cast relies on ImageView wrapping the bitmap in a BitmapDrawable; this drawable is
        // the base for every later filter.
        originalDrawable = (BitmapDrawable) getDrawable();
    }

    /**
     * Called by every constructor: it builds the twist detector that feeds RotateListener, reads
     * the platform touch slop used for the drag, zoom and swipe thresholds, and prepares a 1dp
     * yellow stroke paint for face boxes.
     */
    private void initGestureDetectors(Context context) {
        mRotateDetector = new RotationGestureHandler(context, new RotateListener());

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


        mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFacePaint.setStyle(Paint.Style.STROKE);
        mFacePaint.setColor(Color.YELLOW);
        mFacePaint.setStrokeWidth(LegacyUtils.dpToPixels(context, 1.0F));
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        // Each matrix change, including every animation frame, first recomputes the face boxes;
        // they are built from maskHelper's own transform, not from the matrix passed in.
        getFaceRect();
        super.setImageMatrix(matrix);
    }

    private void getFaceRect() {
        // Does nothing without a helper and its layer info. Face coordinates are fractions, scaled
        // by getLayerInfo().getIndex() for x and getTotal() for y and then mapped into view space;
        // for example face.x 0.25 with getIndex() 800 gives a left edge of 200 before mapping.
        if (maskHelper != null && maskHelper.getLayerInfo() != null) {
            int imageWidth;
            int imageHeight;
            Matrix matrix = maskHelper.createTransform(maskHelper.getImageMeta());
            // Old boxes are dropped first, so a helper that no longer reports faces leaves none
            // behind.
            mFaceRects = null;
            mTotalFaceRect = null;
            if (maskHelper.getCenter() != null && maskHelper.hasFace()) {
                mFacePaint.setStyle(Paint.Style.STROKE);
                if (maskHelper.getFaces() != null && maskHelper.getFaces().size() > 0) {
                    mFaceRects = new ArrayList<>();
                    for (WDFace face : maskHelper.getFaces()) {
                        imageWidth = maskHelper.getLayerInfo().getIndex();
                        imageHeight = maskHelper.getLayerInfo().getTotal();
                        RectF rect = new RectF((float) face.x * imageWidth, (float) face.y * imageHeight,
                                (float) (face.x * imageWidth + face.width * imageWidth),
                                (float) (face.y * imageHeight + face.height * imageHeight));

                        matrix.mapRect(rect);
                        mFaceRects.add(rect);
                    }
                    mFacePaint.setColor(Color.YELLOW);
                }

                if (maskHelper.getFace() != null) {
                    mTotalFace = maskHelper.getFace();
                    imageWidth = maskHelper.getLayerInfo().getIndex();
                    imageHeight = maskHelper.getLayerInfo().getTotal();
                    // The combined face box is grown by 1dp plus 1 px on each side, then clamped
                    // to 0..getIndex() horizontally and 0..getTotal() vertically before mapping.
                    RectF faceRect = new RectF(
                            Math.max((float) mTotalFace.x * imageWidth - LegacyUtils.dpToPixels(context, 1.0F) - 1.0F, 0.0F),
                            Math.max((float) mTotalFace.y * imageHeight - LegacyUtils.dpToPixels(context, 1.0F) - 1.0F, 0.0F),
                            Math.min((float) (mTotalFace.x * imageWidth + mTotalFace.width * imageWidth + LegacyUtils.dpToPixels(context, 1.0F) + 1.0), (float) imageWidth),
                            Math.min((float) (mTotalFace.y * imageHeight + mTotalFace.height * imageHeight + LegacyUtils.dpToPixels(context, 1.0F) + 1.0), (float) imageHeight)
                    );
                    matrix.mapRect(faceRect);
                    mTotalFaceRect = faceRect;
                }
            } else {
                mFaceRects = new ArrayList<>();
                PointF center = maskHelper.getCenter();
                imageWidth = maskHelper.getLayerInfo().getIndex();
                imageHeight = maskHelper.getLayerInfo().getTotal();
                // Without a face, a marker covering the top-left tenth of each side is added: it
                // is filled yellow when either center coordinate is -1, red when either is -2, and
                // nothing is added for other centers. For example getIndex() 1000 and getTotal()
                // 600 give the box 0,0,100,60 before mapping.
                if (center.x != -1 && center.y != -1) {
                    if (center.x != -2 && center.y != -2) {
                    } else {
                        mFacePaint.setColor(Color.RED);
                        mFacePaint.setStyle(Paint.Style.FILL);
                        RectF rect = new RectF(0, 0, imageWidth * 0.1f, imageHeight * 0.1f);
                        matrix.mapRect(rect);
                        mFaceRects.add(rect);
                    }

                } else {
                    mFacePaint.setColor(Color.YELLOW);
                    mFacePaint.setStyle(Paint.Style.FILL);
                    RectF rect = new RectF(0, 0, imageWidth * 0.1f, imageHeight * 0.1f);
                    matrix.mapRect(rect);
                    mFaceRects.add(rect);
                }
            }
        }
    }

    /**
     * 设置透视图的钉子坐标;
     *
     * @param fromRectF
     */
    public void setSrcRect(RectF fromRectF) {
        // Read by onDraw only while skew mode is on; the reference is stored as given.
        mSrc = fromRectF;
    }

    /**
     * 设置透视图的距离;
     *
     * @param toRectF
     */
    public void setDstMargins(float[] toRectF) {
        // Expects at least eight values, because onDraw reads indexes 0 through 7.
        mDstMargins = toRectF;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    public void enableSkewMode(boolean mode) {
        isSkew = mode;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // In skew mode, builds a perspective matrix that sends the four mSrc corners to the view
        // corners shifted by mDstMargins, then lets ImageView draw through it. Any exception while
        // drawing is printed and ends the frame.
        try {
            if (isSkew) {
                if (mWidth == 1 || mHeight == -1) {
                    return;
                }
                if (getDrawable() == null) {
                    return;
                }
                Matrix matrix = new Matrix();
                float[] src = new float[]
                        {mSrc.left, mSrc.top,
                                mSrc.right, mSrc.top,
                                mSrc.right, mSrc.bottom,
                                mSrc.left, mSrc.bottom};
                // dst lists the view's corners in the same order as src: top-left, top-right,
                // bottom-right, bottom-left.
                float[] dst = new float[8];
                dst[0] = 0.0f;
                dst[1] = 0;
                dst[2] = mWidth;
                dst[3] = 0;
                dst[4] = mWidth;
                dst[5] = mHeight;
                dst[6] = 0;
                dst[7] = mHeight;

                float[] dst2 = new float[8];
                // Example: in a view 400 wide, mDstMargins[2] = -20 moves the target of the
                // top-right corner to x 380, which narrows the top edge.
                for (int i = 0; i < dst.length; i++) {
                    dst2[i] = dst[i] + mDstMargins[i];
                }


                // Four point pairs give a full perspective mapping instead of only an affine one.
                matrix.setPolyToPoly(src, 0, dst2, 0, 4);

                // concat combines the warp with whatever transform the canvas already carries,
                // rather than replacing it.
                if (canvas.getMatrix() == null) {
                    canvas.setMatrix(matrix);
                } else {
                    canvas.concat(matrix);
                }

                // Bitmap filtering and anti-aliasing are turned on for the warped draw, which
                // smooths the stretched pixels.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                super.onDraw(canvas);

            } else {
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setImageChangeListener(ImageChangeListener l) {
        listener = l;
    }

    public void setImageOnClickListener(ClickListener l) {
        onClickListener = l;
    }

    public void setInitialMaskHelper(PhotoFaceEditHelper helper) {
        // Xoa thong tin khuon mat
        resetFaceInfo();
        this.maskHelper = helper;
        ImageMeta meta = helper.getImageMeta();
        if (meta.filterEffect != _filterEffect) setImageDrawable(originalDrawable);
        // Vi setImageDrawable se tu dong reset Matrix, phai reset lai
        setImageMatrix(maskHelper.createTransform(meta));
        // The converted drawable is made from getDrawable(), which is originalDrawable at this
        // point; _filterEffect is then updated so the next call with the same filter can skip the
        // rebuild.
        if (meta.filterEffect != _filterEffect) {
            if (meta.filterEffect == ImageMeta.FILTER_SEPIA) {
                setImageDrawable(PhotoFaceEditHelper.toGrayscaleDrawable(
                        this.getResources(), (BitmapDrawable) getDrawable()));
            } else if (meta.filterEffect == ImageMeta.FILTER_GRAYSCALE) {
                setImageDrawable(PhotoFaceEditHelper.toSepiaDrawable(
                        this.getResources(), (BitmapDrawable) getDrawable()));
            }
            _filterEffect = meta.filterEffect;
        }
    }

    public void resetFaceInfo() {
        mTotalFace = null;
        mTotalFaceRect = null;
        mFaceRects = null;
    }

    public void setInitialMaskHelper_AlwaysApplyFilter(PhotoFaceEditHelper helper) {
        // Xoa thong tin khuon mat
        resetFaceInfo();

        this.maskHelper = helper;
        ImageMeta meta = helper.getImageMeta();
        setImageDrawable(originalDrawable);
        // Vi setImageDrawable se tu dong reset Matrix, phai reset lai
        setImageMatrix(maskHelper.createTransform(meta));

        if (meta.filterEffect == ImageMeta.FILTER_SEPIA) {
            setImageDrawable(PhotoFaceEditHelper.toGrayscaleDrawable(
                    this.getResources(), (BitmapDrawable) getDrawable()));
        } else if (meta.filterEffect == ImageMeta.FILTER_GRAYSCALE) {
            setImageDrawable(PhotoFaceEditHelper.toSepiaDrawable(
                    this.getResources(), (BitmapDrawable) getDrawable()));
        }
        _filterEffect = meta.filterEffect;
    }

    public PhotoFaceEditHelper getMaskHelper() {
        return maskHelper;
    }

    public void rotateCCW90() {
        if (maskHelper == null) {
            return;
        }
        // Changes the helper's rotation and commits it with onEditChanged, then eases from the
        // current matrix to the new transform while turning -90 degrees over 300 ms.
        maskHelper.rotateLeft();
        maskHelper.onEditChanged();
        animateTo(maskHelper.createTransform(maskHelper.getImageMeta()), false,
                -90);
    }

    public void rotateRCCW90() {
        if (maskHelper == null) {
            return;
        }
        // Mirror of rotateCCW90: it commits the helper change and eases with a +90 degree turn.
        maskHelper.rotateRight();
        maskHelper.onEditChanged();
        animateTo(maskHelper.createTransform(maskHelper.getImageMeta()), true,
                90);
    }

    /**
     * @see #filterEffectOriginalBitmap()
     * @see #filterEffectGrayBitmap()
     */
    @SuppressWarnings("deprecation")
    public void filterEffectBitmap() {
        if (maskHelper == null) {
            return;
        }
        // Toggles the filter. From FILTER_NONE it applies toGrayscaleDrawable and records
        // FILTER_SEPIA; from any other value it applies toColorDrawable and records FILTER_NONE.
        // Both paths start from originalDrawable with the helper's matrix restored, and the new
        // state is stored in both _filterEffect and the helper.
        ImageMeta meta = maskHelper.getImageMeta();
        int filterType;
        BitmapDrawable drawable;
        // 设置Original Bitmap
        setImageDrawable(originalDrawable);
        // Vi setImageDrawable se tu dong reset Matrix, phai reset lai
        setImageMatrix(maskHelper.createTransform(meta));
        drawable = (BitmapDrawable) getDrawable();

        if (_filterEffect == ImageMeta.FILTER_NONE) {
            filterType = ImageMeta.FILTER_SEPIA;
            drawable = PhotoFaceEditHelper.toGrayscaleDrawable(getResources(), drawable);
        } else {
            filterType = ImageMeta.FILTER_NONE;
            drawable = PhotoFaceEditHelper.toColorDrawable(getResources(), drawable);
        }
        _filterEffect = filterType;

        maskHelper.setFilterEffect(filterType);
        setImageDrawable(drawable);
    }

    /**
     * 原始为彩色图片，点击黑白图标后，调用#filterEffectBitmap
     *
     * @see #filterEffectBitmap()
     * @see #filterEffectGrayBitmap()
     */
    // 原始图
    public void filterEffectOriginalBitmap() {
        // Acts only when a filter is on, because calling the toggle from FILTER_NONE would turn a
        // filter on.
        if (_filterEffect == ImageMeta.FILTER_NONE) {
            // 原图直接返回
            return;
        } else {
            filterEffectBitmap();
        }
    }

    /**
     * 原始为黑白图片，点击彩色图标后，调用#filterEffectBitmap
     *
     * @see #filterEffectBitmap()
     * @see #filterEffectOriginalBitmap()
     */
    // 黑白图
    public void filterEffectGrayBitmap() {
        // Calls the toggle unless FILTER_SEPIA is already recorded; from FILTER_NONE the toggle
        // switches to FILTER_SEPIA.
        if (_filterEffect == ImageMeta.FILTER_SEPIA) {
            // 黑白图直接返回
            return;
        } else {
            filterEffectBitmap();
        }
    }

    public float setPhotoFrame(boolean filter) {
        // Returns the helper's result, or 0 when no helper is attached.
        if (maskHelper == null) {
            return 0;
        } else {
            return maskHelper.setFrameEnabled(filter);
        }
    }

    public float toggleFrame() {
        if (maskHelper == null) {
            return 0;
        } else {
            return maskHelper.toggleFrame();
        }
    }

    /**
     * 垂直对换
     */
    @SuppressWarnings("deprecation")
    public void flipBitmapV() {
        if (maskHelper == null) {
            return;
        }
        ImageMeta meta = maskHelper.loadSavedMeta();
        // Uses the saved meta's rotation in radians. Within 0.5 of π/2 or 3π/2 the image is a
        // quarter turn round, so the helper's horizontal flip is the one that looks vertical on
        // screen; for example rotation 1.6 is 0.03 from π/2 and selects _flipBitmapH.
        if (Math.abs(meta.rotation - Math.PI / 2) < 0.5  // 左右翻转
                || Math.abs(meta.rotation - Math.PI * 3 / 2) < 0.5)
        {
            _flipBitmapH();
        } else {
            _flipBitmapV();
        }
        // The animation turns the whole view and swaps in the new matrix halfway, when the image
        // is edge-on; the end listener applies the helper's transform again once the run finishes.
        if (flipAnimation == null) {
            flipAnimation = new FlipAnimation();
            flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setImageMatrix(maskHelper.createTransform(maskHelper
                            .getImageMeta()));
                }
            });
            flipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            flipAnimation.setDuration(500);
        }
        flipAnimation.setTargetMatrix(maskHelper.createTransform(maskHelper
                .getImageMeta()));
        // A vertical flip turns about the X axis; flipBitmapH uses the Y axis.
        flipAnimation.setAxes(true, false, false);
        startAnimation(flipAnimation);
    }

    private void _flipBitmapV() {
        // Callers have already checked maskHelper for null.
        maskHelper.flipVertical();
        maskHelper.onEditChanged();
    }

    /**
     * 水平对调
     */
    @SuppressWarnings("deprecation")
    public void flipBitmapH() {
        if (maskHelper == null) {
            return;
        }
        ImageMeta meta = maskHelper.loadSavedMeta();
        // Mirror of flipBitmapV: at a quarter-turn rotation, the helper's vertical flip is the one
        // that looks horizontal.
        if (Math.abs(meta.rotation - Math.PI / 2) < 0.5
                || Math.abs(meta.rotation - Math.PI * 3 / 2) < 0.5)
        {
            _flipBitmapV();
        } else {
            _flipBitmapH();
        }
        if (flipAnimation == null) {
            flipAnimation = new FlipAnimation();
            flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setImageMatrix(maskHelper.createTransform(maskHelper
                            .getImageMeta()));
                }
            });
            flipAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            flipAnimation.setDuration(500);
        }
        flipAnimation.setTargetMatrix(maskHelper.createTransform(maskHelper.getImageMeta()));
        flipAnimation.setAxes(false, true, false);
        startAnimation(flipAnimation);
    }

    private void _flipBitmapH() {
        maskHelper.flipHorizontal();
        maskHelper.onEditChanged();
    }

    public void enableGesture(boolean enabled) {
        isGestureDetectorEnabled = enabled;
    }

    public void addTouchSupport() {
        setOnTouchListener(m_MulitPointTouchListener);
    }

    public void setParentForceInterceptTouchEvent(boolean bForce) {
        bParentForceInterceptTouchEvent = bForce;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unless the parent is allowed to intercept, it is asked not to on every event, so a
        // scrolling parent cannot take over pinches or drags. Events with two or more pointers
        // skip normal dispatch and go straight to the TouchListener; single-pointer events go
        // through normal dispatch.
        if (getParent() != null && !bParentForceInterceptTouchEvent) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getPointerCount() > 1) {
            return m_MulitPointTouchListener.onTouch(this, ev);
        } else {
            // With editing off, a one-finger swipe past the touch slop is consumed here, so it
            // reaches neither the listener nor click handling.
            if (!editEnable && isSwiped(ev)) {
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Animation that flips the bitmap around the chosen axes.
     */
    public class FlipAnimation extends Animation {
        private Camera camera;
        private float pivotX;
        private float pivotY;
        private boolean rotateXAxis = false;
        private boolean rotateYAxis = true;
        private boolean rotateZAxis = false;
        private boolean reversed = false;
        /**
         * Matrix swapped into the view at the midpoint; matrixApplied makes that happen once per
         * run, and setTargetMatrix clears it.
         */
        private Matrix targetMatrix;
        private boolean matrixApplied;

        public FlipAnimation() {
            // fillAfter keeps the last transformation after the run ends; at interpolatedTime 1
            // that is a 0-degree turn, so the image ends flat.
            setFillAfter(true);
        }

        public void setTargetMatrix(Matrix matrix) {
            targetMatrix = matrix;
            matrixApplied = false;
        }

        public void setAxes(boolean x, boolean y, boolean z) {
            rotateXAxis = x;
            rotateYAxis = y;
            rotateZAxis = z;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // A new Camera is made for each run. The pivot is the view center, computed with
            // integer division, so a width of 401 gives pivotX 200.
            camera = new Camera();
            pivotX = width / 2;
            pivotY = height / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // tt runs from 0 to π and degrees from 0 to 180; from the halfway point 180 is
            // subtracted, so the turn goes from 0 to 90, jumps to -90 and ends at 0. For example
            // interpolatedTime 0.25 gives 45 degrees and 0.75 gives 135 - 180 = -45; the new
            // matrix is applied at 0.5, when the image is edge-on.
            double tt = interpolatedTime * Math.PI;
            float degrees = (float) (180 * tt / Math.PI);
            if (reversed) {
                degrees = -degrees;
            }
            if (interpolatedTime >= 0.5f) {
                if (reversed) {
                    degrees += 180;
                } else {
                    degrees -= 180;
                }
                if (!matrixApplied) {
                    ImageTouchView.this.setImageMatrix(targetMatrix);
                    matrixApplied = true;
                }
            }

            final Matrix matrix = t.getMatrix();
            camera.save();
            // Pushes the image away along Z by sin(tt) * 150, which is 150 at the midpoint and
            // zero at both ends, so the flip seems to recede while it is edge-on.
            camera.translate(0, 0, (float) (Math.sin(tt) * 150));
            camera.rotateX(rotateXAxis ? degrees : 0);
            camera.rotateY(rotateYAxis ? degrees : 0);
            camera.rotateZ(rotateZAxis ? degrees : 0);
            camera.getMatrix(matrix);
            camera.restore();

            // Moves the pivot from the origin to the view center: the center is translated to the
            // origin, the camera turn is applied, and the result is translated back.
            matrix.preTranslate(-pivotX, -pivotY);
            matrix.postTranslate(pivotX, pivotY);
        }
    }

    protected void animateTo(Matrix newTransform) {
        // Clockwise by default; the two-argument overload works out the turn angle itself.
        animateTo(newTransform, true);
    }

    protected void animateTo(final Matrix targetTransform, boolean clockwise, int angle) {
        // Uses the given angle and passes no end listener.
        animateTo(targetTransform, clockwise, null, angle);
    }

    private void animateTo(final Matrix targetTransform, boolean clockwise,
                           Animation.AnimationListener listener, int angle) {
        // Eases from the current image matrix to targetTransform over 300 ms. invertTarget =
        // targetTransform × inverse(start) is the change to apply on top of what is shown. Mapping
        // (0,0), (1,0) and (0,1) through it gives the scale as the length of the mapped unit x
        // vector; for example a pure 2x zoom maps (1,0) to a vector of length 2, so finalScale is
        // 2.
        final Matrix startTransform = new Matrix(getImageMatrix());
        int h = getWidth();
        int v = getHeight();
        final PointF centerPoint = new PointF(((float) h) / 2, ((float) v) / 2);
        Matrix invertStart = new Matrix();
        startTransform.invert(invertStart);
        Matrix invertTarget = new Matrix(targetTransform);
        invertTarget.preConcat(invertStart);
        float calcArrayStart[] = new float[6];
        float calcArray[] = new float[6];
        calcArrayStart[0] = 0;
        calcArrayStart[1] = 0;
        calcArrayStart[2] = 1;
        calcArrayStart[3] = 0;
        calcArrayStart[4] = 0;
        calcArrayStart[5] = 1;

        invertTarget.mapPoints(calcArray, calcArrayStart);

        final float finalScale = (float) (Math.sqrt((calcArray[2] - calcArray[0])
                * (calcArray[2] - calcArray[0])
                + (calcArray[3] - calcArray[1]) * (calcArray[3] - calcArray[1])) / Math
                .sqrt((calcArrayStart[2] - calcArrayStart[0])
                        * (calcArrayStart[2] - calcArrayStart[0])
                        + (calcArrayStart[3] - calcArrayStart[1])
                        * (calcArrayStart[3] - calcArrayStart[1])));

        // The turn is not derived from the matrices; the given angle is used, and -1 means no
        // turn.
        final float rotateAngle = angle == -1 ? 0 : angle;

        float[] centerArray = new float[2];
        centerArray[0] = centerPoint.x;
        centerArray[1] = centerPoint.y;
        // The view center mapped through the change gives the shift; for example, if the change
        // only translates by (30,-10), dx is 30 and dy is -10.
        invertTarget.mapPoints(centerArray);
        final float dx = centerArray[0] - centerPoint.x;
        final float dy = centerArray[1] - centerPoint.y;

        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        final long startTime = System.currentTimeMillis();

        inMovingAnimation = true;

        final ImageTouchView self = this;

        // Each frame, posted on the UI thread, builds a translate, then a scale and a rotate about
        // the moved center, each at fraction t_out of the way, and applies them after
        // startTransform. Frames repost themselves until 300 ms have passed, and then
        // targetTransform is set exactly, so no rounding error from the blend remains.
        this.post(new Runnable() {
            @Override
            public void run() {
                // Elapsed time as a fraction of 300 ms, clamped to 1 so a late frame still
                // finishes; for example 150 ms gives t 0.5, which the accelerate-decelerate curve
                // maps to t_out 0.5.
                float t = (System.currentTimeMillis() - startTime) / 300f;
                if (t > 1) {
                    t = 1;
                }
                float t_out = interpolator.getInterpolation(t);
                float dx_local = dx * t_out;
                float dy_local = dy * t_out;

                Matrix newTransform = new Matrix();
                newTransform.postTranslate(dx_local, dy_local);
                newTransform.postScale(1 + (finalScale - 1) * t_out, 1 + (finalScale - 1) * t_out,
                        centerPoint.x + dx_local, centerPoint.y + dy_local);
                if (rotateAngle != 0) {
                    newTransform.postRotate(rotateAngle * t_out, centerPoint.x + dx_local,
                            centerPoint.y + dy_local);
                }
                newTransform.preConcat(startTransform);

                if (t < 1) {
                    self.setImageMatrix(newTransform);
                    self.post(this);
                } else {
                    self.setImageMatrix(targetTransform);

                    self.invalidate();

                    inMovingAnimation = false;
                }

                // Logs where the image's origin lands in this frame.
                float[] topLeft = new float[]{0, 0};
                newTransform.mapPoints(topLeft);
                Logger.d("adjust-top", topLeft[0] + "," + topLeft[1]);

                // The listener, if any, is told about the end only after the final frame, and it
                // receives a null Animation.
                if (!inMovingAnimation) {
                    if (listener != null) {
                        listener.onAnimationEnd(null);
                    }
                }
            }
        });
    }

    private void animateTo(final Matrix targetTransform, boolean clockwise) {
        // Uses the same easing over 500 ms, but works out the turn itself. The cosine of the angle
        // between the mapped unit x vector and the x axis gives an unsigned angle of 0 to 180
        // degrees, and clockwise supplies the sign; for example a change that turns the image by
        // 90 degrees maps (1,0) to a vertical vector, with cosine 0 and angle 90.
        final Matrix startTransform = new Matrix(getImageMatrix());
        int h = getWidth();
        int v = getHeight();
        final PointF centerPoint = new PointF(((float) h) / 2, ((float) v) / 2);
        Matrix invertStart = new Matrix();
        startTransform.invert(invertStart);
        Matrix invertTarget = new Matrix(targetTransform);
        invertTarget.preConcat(invertStart);
        float calcArrayStart[] = new float[6];
        float calcArray[] = new float[6];
        calcArrayStart[0] = 0;
        calcArrayStart[1] = 0;
        calcArrayStart[2] = 1;
        calcArrayStart[3] = 0;
        calcArrayStart[4] = 0;
        calcArrayStart[5] = 1;

        invertTarget.mapPoints(calcArray, calcArrayStart);

        final float finalScale;
        double pp = Math.sqrt((calcArray[2] - calcArray[0]) * (calcArray[2] - calcArray[0])
                + (calcArray[3] - calcArray[1]) * (calcArray[3] - calcArray[1]))
                / Math.sqrt((calcArrayStart[2] - calcArrayStart[0]) * (calcArrayStart[2] - calcArrayStart[0])
                + (calcArrayStart[3] - calcArrayStart[1]) * (calcArrayStart[3] - calcArrayStart[1]));
        finalScale = (float) pp;

        double cur_cos = (double) (calcArray[2] - calcArray[0])
                / Math.sqrt((calcArray[2] - calcArray[0])
                * (calcArray[2] - calcArray[0])
                + (calcArray[3] - calcArray[1]) * (calcArray[3] - calcArray[1]));
        // Rounding can push the cosine just above 1, where acos returns NaN. The negated test also
        // sets a NaN cosine, which comes from a zero-length vector, to 1, meaning no turn.
        if (!(cur_cos < 1))
            cur_cos = 1;
        final float finalAngle = clockwise ? (float) (Math.acos(cur_cos)
                / Math.PI * 180)
                : -(float) (Math.acos(cur_cos) / Math.PI * 180);

        float[] centerArray = new float[2];
        centerArray[0] = centerPoint.x;
        centerArray[1] = centerPoint.y;
        invertTarget.mapPoints(centerArray);
        final float dx = centerArray[0] - centerPoint.x;
        final float dy = centerArray[1] - centerPoint.y;

        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        final long startTime = System.currentTimeMillis();

        inMovingAnimation = true;

        final ImageTouchView self = this;

        this.post(new Runnable() {
            @Override
            public void run() {
                float t = (System.currentTimeMillis() - startTime) / 500f;
                if (t > 1) {
                    t = 1;
                }
                float t_out = interpolator.getInterpolation(t);
                float dx_local = dx * t_out;
                float dy_local = dy * t_out;

                Matrix newTransform = new Matrix();
                newTransform.postTranslate(dx_local, dy_local);
                newTransform.postScale(1 + (finalScale - 1) * t_out, 1 + (finalScale - 1)
                        * t_out, centerPoint.x + dx_local, centerPoint.y + dy_local);
                newTransform.postRotate(finalAngle * t_out, centerPoint.x + dx_local,
                        centerPoint.y + dy_local);
                newTransform.preConcat(startTransform);

                if (t < 1) {
                    self.setImageMatrix(newTransform);
                    self.post(this);
                } else {
                    self.setImageMatrix(targetTransform);

                    inMovingAnimation = false;
                }

                float[] topLeft = new float[]{0, 0};
                newTransform.mapPoints(topLeft);
                Logger.d("adjust-top", topLeft[0] + "," + topLeft[1]);
                Logger.d("adjust", dx * t_out + "," + dy * t_out);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Exceptions from ImageView's own handling are swallowed, and the event is then reported
        // as unhandled.
        boolean ret = true;
        try {
            ret = super.onTouchEvent(ev);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public interface ImageChangeListener {
        void imageChanged(View view);
    }

    // 图片点击
    public interface ClickListener {
        void onClick(View view);
    }

    public interface GestureListener {
        void onModeChanged(boolean isZooming);
    }

    /**
     * Keeps its own copy of the displayed matrix plus the last finger position and spacing. Each
     * event updates the helper and refreshes matrix from it; unless a branch returns early, the
     * matrix is applied to the view at the end.
     */
    public class TouchListener implements OnTouchListener {

        // We can be in one of these 4 states
        protected static final int NONE = 0;
        protected static final int DRAG = 1;
        protected static final int ZOOM = 2;
        protected static final int ROTATE = 3;
        protected Matrix matrix = new Matrix();
        protected int mode = NONE;
        // Remember some things for zooming
        protected PointF lastPoint = new PointF();
        protected PointF midPoint = new PointF();
        protected float lastDist = 1f;
        /**
         * Masked action of the previous event; it is used to avoid a jump after a finger lifts and
         * to tell a tap from a move.
         */
        int lastEvent;
        boolean bRotate = false;
        /**
         * 放大开始的距离;
         */
        private float initDistance = 0;
        /**
         * 确定已经开始放大;
         */
        private boolean isEnsuredZoom = false;

        /**
         * Refers to the lastPoint object taken at ACTION_DOWN; ACTION_UP uses it for the click
         * distance test.
         */
        private PointF _previousDown = null;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Without a helper nothing can move, so the event is reported as unhandled.
            if (maskHelper == null) {
                setLastPoint(lastPoint, event);
                return false;
            }
            // During animateTo the gesture is swallowed and only the finger position is tracked,
            // so the next move does not jump.
            if (inMovingAnimation) {
                setLastPoint(lastPoint, event);
                return true;
            }
            // With pinching disabled, two-finger events are consumed without effect.
            if (!pinchEnable && event.getPointerCount() == 2) {
                return true;
            }
            // The twist detector sees every event, so mRotationDegrees builds up even before
            // ROTATE mode is entered.
            if (isGestureDetectorEnabled) {
                mRotateDetector.onTouchEvent(event);
            }

            mCurrentInScreenX = (int) event.getRawX();
            mCurrentInScreenY = (int) event.getRawY();

            ImageTouchView touchView = (ImageTouchView) view;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_DOWN count = " + event.getPointerCount());

                    mDownInScreenX = (int) event.getRawX();
                    mDownInScreenY = (int) event.getRawY();

                    // Resyncs matrix with the helper at the start of each gesture.
                    matrix.set(maskHelper.createTransform(maskHelper.getImageMeta()));
                    lastPoint.set(event.getX(), event.getY());

                    if (event.getPointerCount() > 1) {
                        setMode(DRAG);
                    }
                    _firstDownTime = System.currentTimeMillis();
                    _previousDown = lastPoint;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // initDistance is captured once per gesture, when the second finger lands, and
                    // is cleared by resetZoomInitState; lastDist and midPoint restart with every
                    // extra finger.
                    if (event.getPointerCount() == 2 && initDistance == 0) {
                        initDistance = spacing(event);
                    }
                    setLastDist(event);
                    setMode(NONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Picks the mode. One finger that has moved past the slop on screen drags;
                    // several fingers whose spacing changed by more than the slop since lastDist
                    // zoom, unless the gesture is already rotating.
                    float distance = spacing(event);
                    if (isMoved() && event.getPointerCount() == 1) {
                        setMode(DRAG);
                    } else if (mode != ROTATE && event.getPointerCount() > 1) {
                        if (Math.abs(lastDist - distance) > mTouchSlop)
                            enterZoomMode(event);
                    }
                    // A zoom becomes ensured once the spacing differs from initDistance by more
                    // than 1.5 slop, for example 24 px with a 16 px slop.
                    if (mode == ZOOM) {
                        if (Math.abs(initDistance - distance) > 1.5f*mTouchSlop){
                            isEnsuredZoom = true;
                        }
                    }
                    // A twist of more than 5 degrees switches to ROTATE, unless an ensured zoom is
                    // in progress.
                    if (event.getPointerCount() > 1) {
                        float c = Math.abs(mRotationDegrees);
                        if (c > 5) {
                            if (!isEnsuredZoom || mode != ZOOM) {
                                isEnsuredZoom = false;
                                enterRotateMode();
                            }
                        }
                    }
                    if (mode == DRAG) {
                        if (dragEnable && true) {
                            // 如果手指从两个变化到一个时,可以避免Image bounce back
                            if (lastEvent == MotionEvent.ACTION_POINTER_UP) {
                                lastEvent = DRAG;
                                setLastPoint(lastPoint, event);
                                Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                                return true;
                            }
                            Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- DRAG , count = " + event.getPointerCount());
                            // Moves the helper by the finger delta since the last event and
                            // rebuilds matrix from it; lastPoint is replaced by a new object.
                            maskHelper.translate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                            matrix = maskHelper.createTransform(maskHelper.getImageMeta());
                            lastPoint = new PointF(event.getX(), event.getY());
                        }
                    } else if (mode == ZOOM) {
                        Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , count = " + event.getPointerCount());
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // The scale is relative to the previous event and is applied about the
                            // previous midpoint; for example spacing 200 then 220 gives 1.1.
                            // Spacings of 10 px or less are ignored.
                            float scale = newDist / lastDist;
                            maskHelper.scaleAt(new PointF(midPoint.x, midPoint.y),
                                    scale);
                            setMidPoint(midPoint, event);
                            matrix = maskHelper.createTransform(maskHelper.getImageMeta());
                            lastDist = newDist;
                        }
                    } else if (mode == ROTATE) {
                        // A twist is only drawn: the helper is left unchanged, and the summed
                        // angle is added about the view center on each move. The helper turns only
                        // when a finger lifts.
                        setMidPoint(midPoint, event);
                        matrix = maskHelper.createTransform(maskHelper.getImageMeta());
                        lastPoint = new PointF(event.getX(), event.getY());
                        float fCenterX = getWidth() / 2;
                        float fCenterY = getHeight() / 2;
                        matrix.postRotate(mRotationDegrees, fCenterX, fCenterY);
                        touchView.setImageMatrix(matrix);
                    } else if (mode == NONE) {
                        // Keeps matrix in sync with the helper while no mode is active.
                        matrix = maskHelper.createTransform(maskHelper.getImageMeta());
                        lastPoint = new PointF(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    resetZoomInitState();
                    // 如果手指从两个变化到一个时,可以避免Image bounce back
                    if (lastEvent == MotionEvent.ACTION_POINTER_UP) {
                        lastEvent = DRAG;
                        setLastPoint(lastPoint, event);
                        Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());
                        return true;
                    }
                    Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_UP count = " + event.getPointerCount());

                    // Captured before the commit, so the comparison below can tell whether the
                    // committed transform differs from what is on screen.
                    Matrix m_root = touchView.getImageMatrix();
                    if (maskHelper.getImageMeta() != null) {
                        maskHelper.onEditChanged();
                    }
                    Matrix matrix2 = maskHelper.createTransform(maskHelper.getImageMeta());
					boolean checkEqual = matrix2.equals(m_root);
					if (!checkEqual) {
						animateTo(matrix2, true);
					}
					setMode(NONE);
                    // A tap, or a short and small move, counts as a click
                    if (onClickListener != null) {
                        if (lastEvent == MotionEvent.ACTION_DOWN) {
                            onClickListener.onClick(view);
                        } else if (lastEvent == MotionEvent.ACTION_MOVE) {
                            // A move counts only if both limits hold: at most 200 ms since
                            // ACTION_DOWN and at most 80 px between _previousDown and lastPoint.
                            if (System.currentTimeMillis() - _firstDownTime <= 200) {
                                float dx = _previousDown.x - lastPoint.x;
                                float dy = _previousDown.y - lastPoint.y;
                                float moveDistance = (float) Math.sqrt(dx * dx + dy * dy);
                                if (moveDistance <= 80) {
                                    onClickListener.onClick(view);
                                }
                            }
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_POINTER_UP:
                    // Reached from ACTION_UP by fall-through with one pointer, or when three or
                    // more pointers are down; it only resyncs lastPoint and notifies the listener.
                    // Only a lift that leaves one of two fingers goes on to the snap below.
                    if (event.getPointerCount() != 2) {
                        setLastPoint(lastPoint, event);
                        if (listener != null)
                            listener.imageChanged(view);
                        return true;
                    }

                    if (event.getPointerCount() == 2) {
                        resetZoomInitState();
                    }

                    Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_POINTER_UP count = " + event.getPointerCount());

                    // The mode is read before it is cleared, because only a ROTATE gesture is
                    // snapped.
                    int cMode = mode;
                    setMode(NONE);
                    m_root = touchView.getImageMatrix();
                    int angle = 0;
                    boolean dir = true;
                    Logger.d(TAG, "ACTION_POINTER_UP - rotate before--->>> " + String.valueOf(angle));
                    // Snapping folds the twist into (-360, 0] and matches it to the nearest
                    // quarter turn. The helper is turned left once per quarter, and angle becomes
                    // the visual turn left to undo. Examples: 30 folds to -330, lands in
                    // (-360,-315] and ends as -30, with no helper turn; -70 turns the helper left
                    // once and ends as -20.
                    if (cMode == ROTATE) {
                        // The int cast truncates toward zero before the remainder; for example
                        // -10.7 becomes -10, and (-10 - 360) % 360 is -10.
                        angle = (int) mRotationDegrees % 360;
                        angle = ((angle - 360) % 360);
                        if (angle > -50 && angle <= 0) {
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> -45");
                            dir = true;
                            angle = -angle;
                        } else if (angle > -360 && angle <= -315) {
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> --360 -315");
                            angle += 360;
                            dir = false;
                            angle = -angle;
                        } else if (angle > -90 && angle <= -50) {
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> --90 -50");
                            maskHelper.rotateLeft();
                            angle += 90;
                            dir = false;
                            angle = -angle;
                        } else if (angle > -135 && angle <= -90) {
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---135 -50");
                            maskHelper.rotateLeft();
                            angle += 90;
                            dir = true;
                            angle = -angle;

                        } else if (angle > -180 && angle <= -135) {
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---180 -135");
                            maskHelper.rotateLeft();
                            maskHelper.rotateLeft();
                            angle += 180;
                            dir = false;
                            angle = -angle;

                        } else if (angle > -225 && angle <= -180) {
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---225 -180");
                            maskHelper.rotateLeft();
                            maskHelper.rotateLeft();
                            angle += 180;
                            dir = true;
                            angle = -angle;
                        } else if (angle > -270 && angle <= -225) {
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---270 -225");
                            maskHelper.rotateLeft();
                            maskHelper.rotateLeft();
                            maskHelper.rotateLeft();
                            angle += 270;
                            dir = true;
                            angle = -angle;

                        } else if (angle > -315 && angle <= -270) {
                            Logger.d(TAG, "ACTION_POINTER_UP - rotate--->>> ---315 -270");
                            maskHelper.rotateLeft();
                            maskHelper.rotateLeft();
                            maskHelper.rotateLeft();
                            angle += 270;
                            dir = true;
                            angle = -angle;
                        }
                    }
                    Logger.d(TAG, "ACTION_POINTER_UP - rotate after--->>> " + String.valueOf(angle));
                    maskHelper.onEditChanged();
                    // The cap is applied after the snap and before the target is read, so the
                    // animation ends at the limited zoom.
                    applyZoomLimit();

                    Matrix matrix2_new = maskHelper.createTransform(maskHelper.getImageMeta());
                    // The twist is used up here, so the next gesture starts from zero.
                    mRotationDegrees = 0;
                    checkEqual = matrix2_new.equals(m_root);
                    if (!checkEqual) {
                        animateTo(matrix2_new, dir, null, angle);
                    }
                    bRotate = false;
                    // Records POINTER_UP, so the next move or up with the remaining finger resyncs
                    // lastPoint instead of jumping.
                    lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
                    setLastPoint(lastPoint, event);
                    if (listener != null)
                        listener.imageChanged(view);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    resetZoomInitState();
                    Logger.d(TAG, "ImageTouchView - onTouch--->>>ACTION_CANCEL count = " + event.getPointerCount());
                    break;
            }

            // 跟踪手指
            touchView.setImageMatrix(matrix);
            lastEvent = event.getAction() & MotionEvent.ACTION_MASK;
            setLastPoint(lastPoint, event);

            return true;
        }

        private void setLastPoint(PointF lastPoint, MotionEvent event) {
            lastPoint.set(event.getX(),
                    event.getY());
        }

        // Determine the space between the first two fingers
        protected float spacing(MotionEvent event) {
            // With fewer than two pointers it returns 1, which the zoom code treats as too small,
            // since it is not over 10 px.
            if (event.getPointerCount() < 2)
                return 1f;
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        // Calculate the mid point of the first two fingers
        protected void setMidPoint(PointF point, MotionEvent event) {
            if (event.getPointerCount() < 2) {
                point.set(
                        event.getX(0) / 2,
                        event.getY(0) / 2
                );
                return;
            }
            point.set((event.getX(0) + event.getX(1)) / 2,
                    (event.getY(0) + event.getY(1)) / 2);
        }

        protected void midPoint(PointF point, MotionEvent event) {
            if (event.getPointerCount() < 2) {
                point.set(
                        event.getX(0) / 2,
                        event.getY(0) / 2
                );
                return;
            }
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        }

        private void setLastDist(MotionEvent event) {
            // The midpoint is updated only when the fingers are more than 10 px apart.
            lastDist = spacing(event);
            if (lastDist > 10f) {
                setMidPoint(midPoint, event);
            }
        }

        private void enterZoomMode(MotionEvent event) {
            setMode(ZOOM);
        }

        private void enterRotateMode() {
            setMode(ROTATE);
        }

        protected void setMode(int modeTo) {
            // Each mode change is reported: the listener gets true for DRAG, ZOOM and ROTATE and
            // false for NONE.
            mode = modeTo;
            if (mGestureListener != null) {
                mGestureListener.onModeChanged(modeTo != NONE);
            }
        }

        private void resetZoomInitState() {
            isEnsuredZoom = false;
            initDistance = 0;
        }

    }

    private class RotateListener extends RotationGestureHandler.RotationGestureAdapter {

        @Override
        public boolean onRotating(RotationGestureHandler detector) {
            // Subtracts each increment from the detector, so the running total has the opposite
            // sign to the detector's rotation.
            mRotationDegrees -= detector.getRotation();
            return true;
        }
    }

    private void applyZoomLimit() {
        ImageMeta meta = maskHelper.createDefaultMeta();
        ImageMeta imageMeta = maskHelper.getImageMeta();
        // Example: a default zoom of 0.5 and a current zoom of 2.0 give sx 4, so the helper scales
        // by 1.5 / 2.0 = 0.75 about the view center, leaving the zoom at exactly 3 times the
        // default.
        float sx = imageMeta.zoom / meta.zoom;
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        if (sx >= cFirstZXoomBasedMaxZoom) {
            maskHelper.scaleAt(new PointF(centerX, centerY),
                    (meta.zoom * cFirstZXoomBasedMaxZoom) / imageMeta.zoom);
            maskHelper.onEditChanged();
        }
    }

    private boolean isMoved() {
        // Either axis past the slop counts; for example, with a slop of 16, a move of 17 px in x
        // alone starts a drag.
        return Math.abs(mDownInScreenX - mCurrentInScreenX) > mTouchSlop
                || Math.abs(mDownInScreenY - mCurrentInScreenY) > mTouchSlop;
    }

    public void removeMaskHelper() {
        // After this, touch handling returns false, and the rotate, flip and filter calls do
        // nothing.
        maskHelper = null;
    }

    public void enablePinch(boolean enable) {
        pinchEnable = enable;

    }

    public void enableEdit(boolean enable) {
        editEnable = enable;

    }

    public void dragEnable(boolean enable) {
        dragEnable = enable;

    }

    private boolean isSwiped(MotionEvent e) {
        // Tracks a one-finger gesture in screen coordinates. Once either axis passes the slop, it
        // returns true for the rest of that gesture, including the final UP or CANCEL, which
        // clears the flag.
        switch (MotionEventCompat.getActionMasked(e)) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsSwaping) {
                    mIsSwaping = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                mIsSwaping = false;
                mDown.x = (int) e.getRawX();
                mDown.y = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsSwaping) {
                    return true;
                }
                int dx = (int) Math.abs(e.getRawX() - mDown.x);
                int dy = (int) Math.abs(e.getRawY() - mDown.y);
                if (dx > mTouchSlop || dy > mTouchSlop) {
                    mIsSwaping = true;
                    return true;
                }
                break;
        }
        return false;
    }
}
