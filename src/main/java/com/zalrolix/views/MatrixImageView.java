/*
 * Shows a bitmap that the user can pan with one finger, pinch-zoom with two fingers and double-tap
 * to toggle zoom, all by editing the view's image matrix. setImageBitmap defers setup to the next
 * pre-draw, when the view has a size and the fitted matrix from the current scale type exists. At
 * that point, initImageMatrix records that matrix as baseMatrix and derives the unscaled image
 * size and minScale from it. On the first touch, MatrixTouchListener switches to the MATRIX scale
 * type and sends move events to dragging or zooming. When the gesture ends it restores scale or
 * vertical centring, and it forwards every event to the shared GestureDetector. OnMovingListener
 * tells the caller when a move starts and when the image stops taking horizontal drags.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

/**
 * an image view that be able to matrix transform like scale, translate.
 */

public class MatrixImageView extends AppCompatImageView {

    private OnMovingListener movingListener;
    private OnSingleTapListener singleTapListener;

    public void setOnMovingListener(OnMovingListener listener)
    {
        movingListener = listener;
    }

    public void setOnSingleTapListener(OnSingleTapListener listener)
    {
        singleTapListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        // This restores the scale type saved by setupScaleType, so a new bitmap is fitted again
        // instead of keeping the previous zoomed matrix.
        if (fittedScaleType != null) setScaleType(fittedScaleType);
        super.setImageBitmap(bmp);

        // This runs once before the next draw, when getWidth, getHeight and the fitted image
        // matrix are valid. It removes itself below so the setup is not repeated on every frame.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                // Each bitmap gets a fresh touch listener and gesture detector. The detector's
                // GestureListener holds the same touch listener so that a double tap can call its
                // toggleZoom.
                touchListener = new MatrixTouchListener();

                setOnTouchListener(touchListener);
                gestureDetector = new GestureDetector(getContext(), new GestureListener(touchListener));

                initImageMatrix();

                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Set only on the first initImageMatrix call: the fitted horizontal offset.
     */
    private int initialOffset;
    private Matrix baseMatrix = new Matrix();
    private Matrix initialMatrix;
    private androidx.fragment.app.FragmentActivity fragment;
    private int scaleAxis;
    private float imageWidth,imageHeight;
    /**
     * This is the fitted scale on scaleAxis. The image counts as zoomed whenever the current scale
     * on that axis differs from it.
     */
    private float minScale;
    /**
     * Set to 1 on the first setup; constrainDx reads it only for logging.
     */
    private float currentScale;
    private GestureDetector gestureDetector;
    private MatrixTouchListener touchListener;
    private ScaleType fittedScaleType;

    /**
     * Image size is derived on the assumption that the fitted image spans the view width and is
     * centred vertically. Example: a 1080x1920 view showing a 540x600 bitmap fitted with scale 2
     * has height 1200 and MTRANS_Y 360. This gives imageWidth 1080/2 = 540 and imageHeight (1920 -
     * 720)/2 = 600.
     */
    private void initImageMatrix() {
        baseMatrix.set(getImageMatrix());
        float[] values = new float[9];
        baseMatrix.getValues(values);
        imageWidth=getWidth()/values[Matrix.MSCALE_X];
        imageHeight=(getHeight() - 2 * values[Matrix.MTRANS_Y])/values[Matrix.MSCALE_Y];
        // The Y scale is used when LegacyUtils.isFragmentAttached(fragment) returns true;
        // otherwise the X scale is used.
        scaleAxis = LegacyUtils.isFragmentAttached(fragment) ? Matrix.MSCALE_Y : Matrix.MSCALE_X;
        minScale=values[scaleAxis];

        // Only the first setup records these values, so later bitmaps keep the first initialOffset
        // and initialMatrix.
        if (initialMatrix == null) {
            initialOffset = (int) values[Matrix.MTRANS_X];
            initialMatrix = getImageMatrix();
            currentScale = 1;
        }
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnSingleTapListener
    {
        void onSingleTap();
    }

    public interface OnMovingListener {
        void onMoveStart();
        void onMoveEnd();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private final MatrixTouchListener touchListener;

        public GestureListener(MatrixTouchListener touchListener) {
            this.touchListener = touchListener;
        }

        /**
         * Returning true claims the down event, so the detector keeps receiving the gesture and
         * can report single and double taps.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            touchListener.toggleZoom();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(singleTapListener != null) singleTapListener.onSingleTap();
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Holds the per-gesture state. touchMode is BACKGROUND for a one-finger drag, MATRIX once a
     * second finger lands, and NULL when the scale type is CENTER, which disables pinching.
     */
    public class MatrixTouchListener implements OnTouchListener {

        float maxScale;
        float doubleTapScale;
        private int touchMode = 0;
        private final static int TOUCH_MODE_BACKGROUND = 1;
        private final static int TOUCH_MODE_MATRIX = 2;
        private final static int TOUCH_MODE_NULL = 3;

        private Matrix workMatrix = new Matrix();
        boolean canScrollLeft, canScrollRight;
        boolean isDragging = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Limits are recomputed from minScale on every down. For example, minScale 2
                    // gives maxScale 8 and doubleTapScale 4.
                    maxScale = minScale * 4;
                    doubleTapScale = minScale * 2;
                    touchMode = TOUCH_MODE_BACKGROUND;
                    lastTouch.set(event.getX(), event.getY());
                    // setupScaleType runs after BACKGROUND is set because it may override the mode
                    // with NULL. updateScrollLimits then snapshots the edges for this gesture.
                    setupScaleType();
                    notifyMoveStart();
                    updateScrollLimits();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // In NULL mode the second finger is consumed here and never reaches the
                    // gesture detector.
                    if (touchMode == TOUCH_MODE_NULL) {
                        return true;
                    }
                    touchMode = TOUCH_MODE_MATRIX;
                    // This is the baseline finger distance that zoomImage divides by on the next
                    // move.
                    lastSpacing = spacing(event);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == TOUCH_MODE_MATRIX) {
                        zoomImage(event);
                    } else if (touchMode == TOUCH_MODE_BACKGROUND) {
                        dragImage(event);
                    } else {
                        notifyMoveEnd();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Bounds are restored only when the last finger lifts or the gesture is cancelled.
                    restoreImageBounds();
                    notifyMoveEnd();
                    break;
            }
            // Every other event also goes to the detector, and its result decides whether the view
            // consumes the event.
            return gestureDetector.onTouchEvent(event);
        }

        private void notifyMoveStart() {
            if (movingListener != null) movingListener.onMoveStart();
        }

        private void notifyMoveEnd() {
            if (movingListener != null) movingListener.onMoveEnd();
        }

        /**
         * canScrollRight is false when the image's left edge is at or right of the view's left
         * edge (MTRANS_X >= 0). canScrollLeft is false when its right edge is at or inside the
         * view's right edge. isDragging marks that no move has yet passed constrainDx's edge
         * check.
         */
        private void updateScrollLimits() {
            canScrollLeft = true;
            canScrollRight = true;
            isDragging = true;
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            if(values[Matrix.MTRANS_X] >= 0) canScrollRight=false;
            if(imageWidth * values[Matrix.MSCALE_X] + values[Matrix.MTRANS_X] <= getWidth()) canScrollLeft=false;
        }

        private PointF lastTouch = new PointF();

        public void dragImage(MotionEvent event) {
            // An unzoomed image is never dragged; the move is reported as ended at once.
            if (isZoomed()) {
                float dx=event.getX() - lastTouch.x;
                float dy=event.getY() - lastTouch.y;
                double distance_ = Math.sqrt(dx * dx + dy * dy);
                // The 10-pixel threshold lets small movements pile up, because lastTouch is
                // updated only when the threshold is passed.
                if (distance_ > 10) {
                    lastTouch.set(event.getX(), event.getY());
                    workMatrix.set(getImageMatrix());
                    float[] values = new float[9];
                    workMatrix.getValues(values);

                    // dy is constrained first because constrainDx uses it to judge whether the
                    // drag is mostly horizontal.
                    dy = constrainDy(values, dy);
                    dx = constrainDx(values, dx, dy);

                    workMatrix.postTranslate(dx, dy);
                    setImageMatrix(workMatrix);

                    if(dx==0)
                    {
                        // horizontal movement is blocked, so report the move as ended
                        notifyMoveEnd();
                    }
                }
            } else {
                notifyMoveEnd();
            }
        }

        private boolean isZoomed() {
            float[] values=new float[9];
            getImageMatrix().getValues(values);
            // This is an exact float comparison. toggleZoom's factor of 1 rebuilds baseMatrix and
            // returns exactly to minScale.
            return values[scaleAxis] != minScale;
        }

        /**
         * Returns a dy that keeps the scaled image covering the view vertically. Example: height
         * 600 at scale 4 gives 2400 in a 1920 view, so MTRANS_Y must stay within -480..0. From
         * -100 with dy +150, it returns 100, stopping the top edge at 0. An image shorter than the
         * view gets 0 and is centred later by restoreImageBounds.
         */
        private float constrainDy(float[]values, float dy) {
            float viewHeight = (float) getHeight();
            if (imageHeight * values[Matrix.MSCALE_Y] < viewHeight) {
                return 0;
            } else if (values[Matrix.MTRANS_Y] + dy > 0) {
                return -values[Matrix.MTRANS_Y];
            } else if (values[Matrix.MTRANS_Y] + dy < -(imageHeight * values[Matrix.MSCALE_Y] - viewHeight)) {
                return -(imageHeight * values[Matrix.MSCALE_Y] - viewHeight) - values[Matrix.MTRANS_Y];
            } else {
                return dy;
            }
        }

        private float constrainDx(float[]values, float dx, float dy) {
            float viewWidth = (float) getWidth();
            Logger.d("MatrixImageView", "checkDxBound: " + values[2] + (values[0] / currentScale) * imageWidth  + " getWidth " + getWidth());
            // While the drag heads toward an edge blocked at touch-down, every move returns 0 and
            // keeps the flags. The end is reported only if the drag is mostly horizontal. For
            // example, dx -30 and dy 10 give 12 > 10.
            if(!canScrollLeft && dx < 0)
            {
                if(Math.abs(dx) * 0.4f > Math.abs(dy) && isDragging) notifyMoveEnd();
                return 0;
            }
            if(!canScrollRight && dx > 0)
            {
                if(Math.abs(dx) * 0.4f > Math.abs(dy) && isDragging) notifyMoveEnd();
                return 0;
            }

            // The first move that passes the edge check clears the block for the rest of the
            // gesture; later moves only get the range clamp below.
            canScrollLeft = true;
            canScrollRight = true;
            if(isDragging) isDragging = false;
            if (imageWidth * values[Matrix.MSCALE_X] < viewWidth) {
                return 0;
            } else if (values[Matrix.MTRANS_X] + dx > 0) {
                // Like constrainDy, a rightward overshoot stops at the edge.
                dx = -values[Matrix.MTRANS_X];
            } else if (values[Matrix.MTRANS_X] + dx < -(imageWidth * values[Matrix.MSCALE_X] - viewWidth)) {
                dx = -(imageWidth * values[Matrix.MSCALE_X] - viewWidth) - values[Matrix.MTRANS_X];
            }
            Logger.d("MatrixImageView", "checkDxBound: dx = " + dx);
            return dx;
        }

        private float lastSpacing;

        /**
         * The scale factor is the ratio of finger distances since the last applied step. For
         * example, a distance that goes from 200 to 220 scales by 1.1, and 220 then becomes the
         * new baseline.
         */
        private void zoomImage(MotionEvent event) {
            if (event.getPointerCount() < 2) return;

            float currentSpacing = spacing(event);

            // Check for threshold crossing
            if (currentSpacing > 10) {
                float scaleFactor = currentSpacing / lastSpacing;
                lastSpacing = currentSpacing;

                workMatrix.set(getImageMatrix());
                float[] values = new float[9];
                workMatrix.getValues(values);

                // limit zoom
                scaleFactor = clampZoomFactor(scaleFactor, values);
                // The pivot returned is always the view centre, so pinches scale about the middle
                // of the view rather than between the fingers.
                PointF point = getZoomPivot(scaleFactor, values);

                workMatrix.postScale(scaleFactor, scaleFactor, point.x, point.y);
                setImageMatrix(workMatrix);
            }
        }

        private PointF getZoomPivot(float scaleFactor, float[] values) {
            float x, y;
            if(values[scaleAxis] * scaleFactor < minScale || scaleFactor >= 1)
            {
                x=getWidth()/2;
                y=getHeight()/2;
            }
            else
            {
                x = getWidth() / 2;
                y = getHeight() / 2;
            }
            return new PointF(x, y);
        }

        // limit zoom to only max zoom value
        private float clampZoomFactor(float scaleFactor, float[] values) {
            // limit zoom
            if (values[scaleAxis] * scaleFactor > maxScale) {
                scaleFactor = maxScale / values[scaleAxis];
            }
            return scaleFactor;
        }

        // after each touch, restore the minimal scale or the vertical centering
        private void restoreImageBounds() {
            // check for minimal relative scale
            if (isBelowMinScale()) {
                // Below the fitted scale, the image snaps back to the fitted matrix instead of
                // being clamped.
                workMatrix.set(baseMatrix);
                setImageMatrix(workMatrix);
            } else {
                // center the image vertically when it is shorter than the view
                float[] values = new float[9];
                getImageMatrix().getValues(values);
                float newH = imageHeight * values[Matrix.MSCALE_Y];
                if (newH < getHeight()) {
                    // Example: height 600 at scale 2.5 is 1500 in a 1920 view, so the image is
                    // moved to MTRANS_Y 210.
                    float targetY = (getHeight() - newH) / 2;
                    if(targetY != values[Matrix.MTRANS_Y])
                    {
                        workMatrix.set(getImageMatrix());
                        workMatrix.postTranslate(0, targetY - values[Matrix.MTRANS_Y]);
                        setImageMatrix(workMatrix);
                    }
                }
            }
        }

        private boolean isBelowMinScale() {
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            return values[scaleAxis] < minScale;
        }

        /**
         * Any scale type other than MATRIX is remembered so that setImageBitmap can refit the next
         * bitmap. CENTER disables matrix gestures for the whole touch.
         */
        private void setupScaleType() {
            if (getScaleType() != ScaleType.CENTER) {
                if (getScaleType() != ScaleType.MATRIX) fittedScaleType = getScaleType();
                setScaleType(ScaleType.MATRIX);
            } else {
                touchMode = TOUCH_MODE_NULL;
            }
        }

        // calculate distance between fingers
        private float spacing(MotionEvent event) {
            // Uses pointer indices 0 and 1, so callers must have at least two pointers: zoomImage
            // checks this, and ACTION_POINTER_DOWN implies it.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        public void toggleZoom() {
            // Always rebuilds from baseMatrix around the view center: factor 1 restores the fitted
            // view, otherwise the fitted scale is brought to doubleTapScale.
            float scaleFactor=isZoomed()?1:doubleTapScale / minScale;
            workMatrix.set(baseMatrix);

            // Example: with minScale 2 and doubleTapScale 4, an unzoomed image is scaled by 2
            // about the view centre.
            workMatrix.postScale(scaleFactor, scaleFactor, getWidth()/2, getHeight()/2);
            setImageMatrix(workMatrix);
        }
    }
}
