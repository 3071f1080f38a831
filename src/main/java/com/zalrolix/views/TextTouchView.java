/*
 * Turns touches on a caption's text view into drags, pinch-zooms, two-finger rotations, taps and
 * clear-icon taps, all applied to the caption model it edits. TouchHandler is installed by
 * initPaint and feeds each MotionEvent to a RotateGestureDetector, whose listener accumulates
 * pinchDelta. It then picks a mode (0 idle, 1 drag, 2 zoom, 3 rotate) and calls dragWithinBounds,
 * applyScale or applyRotation. Those update editCaption first and then the view's margins, size or
 * rotation; with limitOutOfBounds set, each step is first tested against the caption's render
 * rect. setEditCaption must be called before any gesture reaches them, and the layout methods
 * share one lazily created TextFitter.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.gesture.RotateGestureDetector;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.mask.TextFitter;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;

public class TextTouchView extends MDTextView {
    private static final String TAG = "TextTouchView";
    private final float minScale = 0.35f; // lower limit of the slot scale while zooming
    protected MDMultiBaseCaption editCaption;
    /**
     * Wall-clock time of the latest ACTION_DOWN; ACTION_UP uses it to count a press with some
     * movement as a tap when it lasted 200 ms or less.
     */
    long lastDownTime = 0;
    /**
     * Platform touch slop in pixels, read in initTouchSettings. A span or position change above it
     * starts a drag or zoom, and a change above 1.5 times it commits a zoom.
     */
    private int touchSlop = 0;
    /**
     * Raw screen position of the first pointer at ACTION_DOWN, the origin for exceedsTouchSlop.
     */
    private int downRawX, downRawY;
    /**
     * Raw screen position of the latest event, refreshed at the top of every onTouch call.
     */
    private int lastRawX, lastRawY;
    /**
     * Running sum of the negated rotations reported by the detector. Once its magnitude passes 5
     * with two or more pointers down, onTouch switches to rotate mode. It is cleared when a finger
     * lifts and leaves exactly one behind.
     */
    private float pinchDelta = 0;
    private RotateGestureDetector pinchDetector;
    protected TextChangeListener textChangeListener = null;
    protected TapListener clickListener = null;
    protected GestureActiveListener gestureListener = null;
    protected TouchBoundsListener touchBoundsListener = null;
    private TouchActionListener touchActionListener;
    protected TouchHandler touchHandler = new TouchHandler();
    /**
     * When true, a clear icon sits at the right end and a release over it goes to onClearIconTap.
     */
    private boolean showCompoundDrawable = false;
    private Drawable clearIcon;
    /**
     * When true, drag, zoom and rotate steps are checked against the caption's render rect before
     * they are applied.
     */
    private boolean limitOutOfBounds = false; //lets user drag the text view outside the render window
    private boolean rotateEnabled = true;
    private boolean zoomEnabled = true;
    /**
     * Fitter shared by layoutCaption, layoutText, getDefaultCaptionWidth and applyTextSize. Each
     * call overwrites only the fields it sets, so the rest keep the previous call's values.
     */
    private TextFitter captionLayout = null;

    public interface TextChangeListener {
        public void onTextChanged(View view);
    }

    /**
     * onClearIconTap is used when the release lands over the shown clear icon, and onTap for any
     * other accepted tap.
     */
    public interface TapListener {
        public void onTap(View view);

        public void onClearIconTap(View view);
    }

    /**
     * Receives true for any mode other than 0 and false for mode 0, on every setMode call, even
     * when the mode does not change.
     */
    public interface GestureActiveListener {
        public void onGestureActiveChanged(boolean isOn);
    }

    /**
     * Called when a drag, zoom or rotate step is refused, or replaced by a nudge, because it would
     * leave the render rect.
     */
    public interface TouchBoundsListener {
        public void onOutOfBounds();
    }

    /**
     * Called before each individual drag, scale or rotate step on every qualifying move event, not
     * just at the start of a gesture.
     */
    public interface TouchActionListener {
        public void onTranslateStart();

        void onScaleStart();

        void onRotateStart();
    }

    public TextTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The platform's presence_offline drawable serves as the clear icon; its bounds are set
        // later in showClearIcon.
        clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
        initTouchSettings(context);
    }

    public TextTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
        initTouchSettings(context);
    }

    public TextTouchView(Context context) {
        super(context);
        clearIcon = getResources().getDrawable(android.R.drawable.presence_offline);
        initTouchSettings(context);
    }

    public void setLimitOutOfBounds(boolean v) {
        limitOutOfBounds = v;
    }

    public void setRotateEnable(boolean isRotate) {
        rotateEnabled = isRotate;
    }

    public void setZoomEnable(boolean isZoom) {
        zoomEnabled = isZoom;
    }

    public void setEditCaption(MDMultiBaseCaption caption) {
        editCaption = caption;
    }

    /**
     * Every constructor calls this after loading the icon, so the slop and detector exist before
     * any touch arrives.
     */
    private void initTouchSettings(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pinchDetector = new RotateGestureDetector(context, new PinchScaleListener());
    }


    /**
     * Touch handling stays off until this runs, because this is what installs touchHandler as the
     * view's OnTouchListener.
     */
    public void initPaint() {
        setOnTouchListener(touchHandler);
    }

    /**
     * True once the pointer has moved more than touchSlop on either axis from where it went down.
     * For example, with a slop of 8, a 10 px horizontal move returns true.
     */
    private boolean exceedsTouchSlop() {
        int dX = Math.abs(downRawX - lastRawX);
        int dY = Math.abs(downRawY - lastRawY);
        return dX > touchSlop || dY > touchSlop;
    }


    public void setGestureListener(GestureActiveListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    /**
     * Overloads rather than overrides View.setOnClickListener; it takes a TapListener, which
     * onTouch calls on release.
     */
    public void setOnClickListener(TapListener listener) {
        clickListener = listener;
    }

    public void setTouchBoundsListener(TouchBoundsListener listener) {
        this.touchBoundsListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Reports whether the clear icon is enabled; applyScale and isClearIconTapped both consult it.
     */
    public boolean applyPaintProperties() {
        return showCompoundDrawable;
    }

    /**
     * Each true call widens the layout width by the icon size through showClearIcon; a false call
     * only clears the flag.
     */
    public void setShowCompoundDrawable(boolean v) {
        showCompoundDrawable = v;
        if (v) {
            showClearIcon();
        }
    }

    /**
     * Holds per-gesture state for onTouch. lastAction is the masked action of the previous event,
     * lastSpan the finger distance the last zoom step was measured from, initialSpan the distance
     * when the second finger landed, and pinchTriggered whether the zoom has moved past 1.5 times
     * the slop.
     */
    public class TouchHandler implements OnTouchListener {
        int lastAction;
        protected int mode = 0;
        protected PointF lastPoint = new PointF();
        protected PointF pinchCenter = new PointF();
        protected float lastSpan = 1.0f;
        private float initialSpan = 0;
        private boolean pinchTriggered = false;
        private PointF downPoint = null;

        /**
         * Angle of the line through the first two pointers at the last ACTION_POINTER_DOWN; rotate
         * mode adds the current angle minus this one to the view's rotation.
         */
        private float lastAngle;
        private float panX, panY;
        private float scaleRatio;
        /**
         * Raw position at the previous drag step, so each move translates by the raw delta since
         * then.
         */
        private float lastPointerRawX, lastPointerRawY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The detector sees every event first, so pinchDelta is current before the mode is
            // chosen below.
            pinchDetector.onTouchEvent(event);
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
            // Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match whichever
            // finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_DOWN count = " + event
                            .getPointerCount());

                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();

                    lastPointerRawX = event.getRawX();
                    lastPointerRawY = event.getRawY();

                    lastPoint.set(event.getX(), event.getY());
                    if (event.getPointerCount() > 1) {
                        setMode(1);
                    }
                    lastDownTime = System.currentTimeMillis();
                    // Reference point for the distance test that decides on ACTION_UP whether a
                    // short press with movement still counts as a tap.
                    downPoint = lastPoint;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_POINTER_DOWN count = "
                            + event.getPointerCount());
                    // Records the starting finger angle and, for the first two-finger contact
                    // since the last reset, the starting span. Mode goes back to 0 so the
                    // following moves choose between zoom and rotate afresh.
                    lastAngle = getRotationAngle(event);
                    if (event.getPointerCount() == 2 && initialSpan == 0) {
                        initialSpan = getSpan(event);
                    }
                    startPinch(event);
                    setMode(0);
                    break;

                case MotionEvent.ACTION_MOVE:
                    float newSpan = getSpan(event);

                    // Mode is re-chosen on every move. One pointer past the slop means drag (1).
                    // Several pointers whose span differs from lastSpan by more than the slop
                    // means zoom (2), unless rotation is already active; with a slop of 8, a span
                    // going from 100 to 110 selects zoom.
                    if (exceedsTouchSlop() && event.getPointerCount() == 1) {
                        setMode(1);
                    } else if (mode != 3 && event.getPointerCount() > 1 &&
                            Math.abs(lastSpan - newSpan) > touchSlop) {
                        setMode(2);
                    }

                    // A zoom is committed only once the span is 1.5 slop away from where the
                    // second finger landed, for example 12 px for a slop of 8.
                    if (mode == 2 && Math.abs(initialSpan - newSpan) > touchSlop * 1.5f) {
                        pinchTriggered = true;
                    }

                    // Enough accumulated rotation switches to rotate mode unless a committed zoom
                    // is running; the switch also clears the zoom commitment.
                    if (event.getPointerCount() > 1 && Math.abs(pinchDelta) > 5 && (!pinchTriggered ||
                            mode != 2)) {
                        pinchTriggered = false;
                        setMode(3);
                    }

                    switch (mode) {
                        case 0:
                            lastPoint = new PointF(event.getX(), event.getY());
                            break;
                        case 1:
                            // The first move after a finger lifts only re-bases the drag reference
                            // points and consumes the event, so the remaining finger does not make
                            // the caption jump.
                            if (lastAction == MotionEvent.ACTION_POINTER_UP) {
                                lastAction = MotionEvent.ACTION_UP;
                                recordPoint(lastPoint, event);
                                lastPointerRawX = event.getRawX();
                                lastPointerRawY = event.getRawY();
                                Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_POINTER_UP count " +
                                        "= " + event.getPointerCount());
                                return true;
                            } else {
                                Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_MOVE --- DRAG , " +
                                        "count = " + event.getPointerCount());

                                // A move whose view-local point falls outside the view's own area
                                // drops back to mode 0 without moving anything.
                                if (event.getX() <= 0 || event.getY() <= 0 || event.getX() >
                                        getWidth() || event.getY() > getHeight()) {
                                    setMode(0);
                                    return true;
                                }
                                // Raw screen deltas stay valid while the view moves under the
                                // finger; view-local coordinates would shift along with the
                                // margins.
                                panX = panX + event.getRawX() - lastPointerRawX;
                                panY = panY + event.getRawY() - lastPointerRawY;

                                dragWithinBounds(new PointF(panX, panY), new PointF(event.getRawX()
                                        - lastPointerRawX, event.getRawY() - lastPointerRawY));

                                lastPointerRawX = event.getRawX();
                                lastPointerRawY = event.getRawY();

                                if (textChangeListener != null) {
                                    textChangeListener.onTextChanged(view);
                                }
                                lastPoint = new PointF(event.getX(), event.getY());
                            }
                            break;
                        case 2:

                            Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_MOVE --- ZOOM , " +
                                    "count = " + event.getPointerCount());
                            if (zoomEnabled) {

                                newSpan = getSpan(event);

                                // Ratio against the span last applied: fingers going from 100 to
                                // 120 px apart give 1.2. lastSpan only advances when a step is
                                // applied, so changes of 1 px or less add up until they pass that
                                // threshold, and spans of 10 px or less never scale.
                                scaleRatio = newSpan / lastSpan;

                                if (newSpan > 10.0f) {
                                    if (newSpan > lastSpan + 1 || newSpan < lastSpan - 1) {
                                        applyScale(scaleRatio);
                                        if (textChangeListener != null) {
                                            textChangeListener.onTextChanged(view);
                                        }
                                        lastSpan = newSpan;
                                    }

                                    computeMidpoint(pinchCenter, event);
                                }
                            }
                            break;

                        case 3:
                            if (!rotateEnabled) {
                                break;
                            }
                            // New angle is the view's current rotation plus the change in finger
                            // angle since lastAngle. It is wrapped by one turn when past ±360, so
                            // 370 becomes 10.
                            float rotation = getRotation() + getRotationAngle(event) - lastAngle;
                            if (rotation > 360F) {
                                rotation = rotation - 360F;
                            } else if (rotation < -360F) {
                                rotation = rotation + 360F;
                            }

                            applyRotation(rotation);

                            if (textChangeListener != null) {
                                textChangeListener.onTextChanged(view);
                            }

                            computeMidpoint(pinchCenter, event);
                            lastPoint = new PointF(event.getX(), event.getY());
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Pinch state is cleared on every release, including the early return below.
                    resetPinchState();
                    // A release that follows a finger lift ends a multi-touch gesture and is not
                    // reported as a tap.
                    if (lastAction == MotionEvent.ACTION_POINTER_UP) {

                        Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_POINTER_UP count = " +
                                event.getPointerCount());
                        lastAction = MotionEvent.ACTION_UP;
                        recordPoint(lastPoint, event);
                        return true;
                    }
                    Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_UP count = " + event
                            .getPointerCount());
                    setMode(0);

                    // lastAction 0 is ACTION_DOWN, so a press released with no move in between is
                    // a tap. A release after moves is a tap only within 200 ms of the down and
                    // within 80 px of downPoint, so a 60 px slip in 150 ms still taps.
                    if (clickListener != null) {
                        if (lastAction == 0 && isClearIconTapped(event)) {
                            clickListener.onClearIconTap(view);
                            if (textChangeListener != null) {
                                textChangeListener.onTextChanged(view);
                            }
                        } else if (lastAction == 0) {
                            clickListener.onTap(view);
                        } else if (lastAction == MotionEvent.ACTION_MOVE &&
                                (System.currentTimeMillis() - lastDownTime) <= 200) //quick taps without movement should go to tap listener
                        {
                            float distance = (float) Math.sqrt((downPoint.x - lastPoint.x) *
                                    (downPoint.x - lastPoint.x) + (downPoint.y - lastPoint.y) *
                                    (downPoint.y - lastPoint.y));
                            if (distance <= 80) {
                                if (isClearIconTapped(event)) {
                                    clickListener.onClearIconTap(view);
                                    if (textChangeListener != null) {
                                        textChangeListener.onTextChanged(view);
                                    }
                                } else {
                                    clickListener.onTap(view);
                                }
                            }
                        }
                    }
                    break;
                    // 是否有两指一下放开
                case MotionEvent.ACTION_POINTER_UP:
                    Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_POINTER_UP count = " +
                            event.getPointerCount());
                    // The pointer count still includes the finger being lifted, so 2 means one
                    // finger stays down. Any other count returns to drag mode and re-bases the
                    // reference point.
                    if (event.getPointerCount() != 2) {
                        setMode(1);
                        recordPoint(lastPoint, event);
                        return true;
                    }
                    if (event.getPointerCount() == 2) {
                        // With one finger left, the rotation sum and pinch state are cleared. Mode
                        // is set to 2, and the next move's checks decide from there.
                        pinchDelta = 0;
                        setMode(2);
                        resetPinchState();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    resetPinchState();
                    Logger.d(TAG, "TextTouchView - onTouch--->>>ACTION_CANCEL count = " + event
                            .getPointerCount());
                    break;
            }

            // Saved so the next event knows what came before; the early returns above either set
            // this themselves or keep the older value.
            lastAction = event.getAction() & MotionEvent.ACTION_MASK;
            recordPoint(lastPoint, event);
            return true;
        }

        /**
         * Degrees of the vector from pointer 1 to pointer 0, in the range -180 to 180 from atan2,
         * and needs two pointers. Pointer 0 at (10,10) with pointer 1 at (0,0) gives 45.
         */
        private float getRotationAngle(MotionEvent event) {
            double v = event.getX(0) - event.getX(1);
            double x = v;
            double y = event.getY(0) - event.getY(1);
            return (float) Math.toDegrees(Math.atan2(y, x));
        }

        /**
         * Returns 1 for a single pointer, which stays below the 10 px zoom threshold, so a lone
         * finger never scales.
         */
        protected float getSpan(MotionEvent event) {
            if (event.getPointerCount() < 2) {
                return 1.0f;
            }

            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        private void recordPoint(PointF savePoint, MotionEvent event) {
            savePoint.set(event.getX(), event.getY());
        }

        /**
         * With one pointer, stores half its coordinates. With two, stores half of their sum after
         * subtracting the view's X and Y once: pointers at x 100 and 200 with the view at x 50
         * give 125.
         */
        protected void computeMidpoint(PointF savePoint, MotionEvent event) {
            if (event.getPointerCount() < 2) {
                savePoint.set(event.getX(0) / 2.0f, event.getY(0) / 2.0f);
                return;
            } else {
                savePoint.set((event.getX(0) + event.getX(1) - TextTouchView.this.getX()) / 2.0f, (event.getY(0) + event.getY(1) - TextTouchView.this.getY()) / 2.0f);
            }
        }

        /**
         * Sets the zoom baseline to the new finger distance, so the first zoom ratio is measured
         * from here.
         */
        private void startPinch(MotionEvent event) {
            lastSpan = getSpan(event);
            if (lastSpan > 10.0f) {
                computeMidpoint(pinchCenter, event);
            }
        }

        protected void setMode(int newMode) {
            mode = newMode;
            if (gestureListener != null) {
                gestureListener.onGestureActiveChanged(newMode != 0);
            }
        }

        /**
         * Runs on up, on cancel and when one finger remains, so the next pinch measures
         * initialSpan again.
         */
        private void resetPinchState() {
            pinchTriggered = false;
            initialSpan = 0;
        }
    }

    /**
     * Predicts the caption's padded bounds after the move, turned by the view's rotation. If they
     * stay inside the render rect, the whole move is applied. Otherwise only the larger axis is
     * kept, and it applies only if it heads back inward: bounds sticking out to the left, with
     * both left and right edges short of the render rect's, still accept a move to the right. A
     * refused move calls onOutOfBounds.
     */
    private void dragWithinBounds(PointF totalTranslation, PointF movement) {

        if (touchActionListener != null) {
            touchActionListener.onTranslateStart();
        }
        RectF renderRect = editCaption.getRenderRect();
        if (limitOutOfBounds && renderRect != null) {
            RectF rectCopy = new RectF(editCaption.getPaddedBounds());
            Matrix matrixCopy = new Matrix();
            matrixCopy.postTranslate(movement.x, movement.y);
            // Turning about the rect's centre and mapping gives the axis-aligned box of the
            // rotated caption used in the containment test.
            matrixCopy.postRotate(getRotation(), rectCopy.centerX(), rectCopy.centerY());
            matrixCopy.mapRect(rectCopy);
            if (!renderRect.contains(rectCopy)) {
                //move should still be allowed if it doesn't take text view farther inwards
                if (Math.abs(movement.x) > Math.abs(movement.y)) {
                    movement.y = 0;
                    if (movement.x > 0) {
                        if (rectCopy.left < renderRect.left && rectCopy.right < renderRect.right) {
                            applyTranslation(movement);
                        } else if (touchBoundsListener != null) {
                            touchBoundsListener.onOutOfBounds();
                        }
                    } else if (rectCopy.right > renderRect.right && rectCopy.left >
                            renderRect.left) {
                        applyTranslation(movement);
                    } else if (touchBoundsListener != null) {
                        touchBoundsListener.onOutOfBounds();
                    }
                } else {
                    movement.x = 0;
                    if (movement.y > 0) {
                        if (rectCopy.top < renderRect.top && rectCopy.bottom < renderRect.bottom) {
                            applyTranslation(movement);
                        } else if (touchBoundsListener != null) {
                            touchBoundsListener.onOutOfBounds();
                        }
                    } else if (rectCopy.bottom > renderRect.bottom && rectCopy.top > renderRect.top) {
                        applyTranslation(movement);
                    } else if (touchBoundsListener != null) {
                        touchBoundsListener.onOutOfBounds();
                    }
                }
            } else {
                applyTranslation(movement);
            }
        } else {
            applyTranslation(movement);
        }
    }

    /**
     * Moves the caption model, then sets the margins to the caption's padded offset minus the
     * view's translation. An offset of 120.4 with a translation of 20 gives a margin of 100. The
     * layout params must be MarginLayoutParams, or the cast throws.
     */
    private void applyTranslation(PointF translation) {
        editCaption.translate(translation.x, translation.y);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.leftMargin = Math.round(editCaption.getPaddedOffset().x - this.getTranslationX());
        params.topMargin = Math.round(editCaption.getPaddedOffset().y - this.getTranslationY());
        this.setLayoutParams(params);
    }

    /**
     * Refuses a step that would bring the slot scale to minScale or below, since 0.4 × 0.85 =
     * 0.34. With bounds limiting on, a growing step whose scaled and rotated bounds leave the
     * render rect is replaced by a nudge back inside; shrinking steps are not blocked.
     */
    private void applyScale(float scaleRatio) {
        if (touchActionListener != null) {
            touchActionListener.onScaleStart();
        }
        float slotScale = editCaption.getSlotScale();
        float newScale = slotScale * (scaleRatio);
        if (newScale <= minScale) {
            return;
        }

        RectF renderRect = editCaption.getRenderRect();
        if (limitOutOfBounds && renderRect != null) {
            RectF rectCopy = new RectF(editCaption.getPaddedBounds());
            Matrix matrixCopy = new Matrix();
            matrixCopy.postScale(scaleRatio, scaleRatio, rectCopy.centerX(), rectCopy.centerY());
            matrixCopy.postRotate(getRotation(), rectCopy.centerX(), rectCopy.centerY());
            matrixCopy.mapRect(rectCopy);
            if (!editCaption.getRenderRect().contains(rectCopy) && newScale >= slotScale) {
                if (touchBoundsListener != null) {
                    touchBoundsListener.onOutOfBounds();
                }
                keepInsideBounds(rectCopy);
                return;
            }
        }

        // After the model scales, the view's line height, slot height, size and margins are
        // refreshed from it. The text is then resized: multi-line slots by a font-size search,
        // single-line slots by a full fit.
        editCaption.scale(scaleRatio);


        setLineHeight(editCaption.getTotalLineHeight());
        setSlotHeight(editCaption.getTextHeight());

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.width = editCaption.getPaddedSize().x;
        params.height = editCaption.getPaddedSize().y;
        params.leftMargin = Math.round(editCaption.getPaddedOffset().x - this.getTranslationX());
        params.topMargin = Math.round(editCaption.getPaddedOffset().y - this.getTranslationY());
        this.setLayoutParams(params);

        if (getSlot().isMultiLine()) {
            applyTextSize();
        } else {
            layoutText();
        }
        // The width was just reset from the caption size, so the clear icon and its extra width
        // are added back.
        if (applyPaintProperties()) {
            showClearIcon();
        }
    }

    private void applyRotation(float rotation) {

        // Steps of more than 30 degrees from the current rotation, measured the short way round
        // a full turn, are ignored, e.g. a jump from 170 to 100, which are 70 apart.
        float step = (rotation - getRotation()) % 360F;
        if (step > 180F) {
            step -= 360F;
        } else if (step < -180F) {
            step += 360F;
        }
        if (Math.abs(step) > 30) {
            return;
        }
        if (touchActionListener != null) {
            touchActionListener.onRotateStart();
        }
        // A rotation whose turned bounds would leave the render rect is not applied; the caption
        // is nudged inward instead.
        RectF renderRect = editCaption.getRenderRect();
        if (limitOutOfBounds && renderRect != null) {
            RectF rectCopy = new RectF(editCaption.getPaddedBounds());
            Matrix matrixCopy = new Matrix();
            matrixCopy.postRotate(rotation, rectCopy.centerX(), rectCopy.centerY());
            matrixCopy.mapRect(rectCopy);
            if (!editCaption.getRenderRect().contains(rectCopy)) {
                if (touchBoundsListener != null) {
                    touchBoundsListener.onOutOfBounds();
                }
                keepInsideBounds(rectCopy);
                return;
            }

        }

        // View and caption model are kept at the same angle.
        setRotation(rotation);
        editCaption.setRotation(rotation);
    }

    /**
     * Acts only when the new bounds are smaller than the target on both axes, and does nothing for
     * an empty render rect. It nudges by at most 4 px away from the first edge found touching or
     * crossing, checked in the order left, top, right, bottom; a left overhang with 10 px free on
     * the right moves 4 px right. The nudge goes through dragWithinBounds, so it is checked again.
     */
    private void keepInsideBounds(RectF newBounds) {
        RectF target = editCaption.getRenderRect();

        if (target.isEmpty()) {
            return;
        }
        if (newBounds.width() < target.width() && newBounds.height() < target.height()) {
            if (newBounds.left <= target.left) {
                float xMax = target.right - newBounds.right;
                dragWithinBounds(null, new PointF(Math.min(4, xMax), 0));
            } else if (newBounds.top <= target.top) {
                float yMax = target.bottom - newBounds.bottom;
                dragWithinBounds(null, new PointF(0, Math.min(4, yMax)));
            } else if (newBounds.right >= target.right) {
                float xMax = newBounds.left - target.left;
                dragWithinBounds(null, new PointF(-Math.min(4, xMax), 0));
            } else if (newBounds.bottom >= target.bottom) {
                float yMax = newBounds.top - target.top;
                dragWithinBounds(null, new PointF(0, -Math.min(4, yMax)));
            }
        }
    }

    private void showClearIcon() {
        // The icon side is a quarter of the slot height, so a 40 px slot gives a 10 px icon; the
        // layout width grows by that amount on every call.
        int h = (int) (editCaption.getSlotSize().y * 0.25f);
        getLayoutParams().width += h;
        clearIcon.setBounds(0, 0, h, h);
        setCompoundDrawables(null, null, clearIcon, null);
    }

    /**
     * True only for an ACTION_UP while the icon is enabled and set, whose x lies within the icon's
     * intrinsic width of the right padding edge.
     */
    private boolean isClearIconTapped(MotionEvent event) {
        if (!applyPaintProperties()) {
            return false;
        }
        if (getCompoundDrawables()[2] == null) {
            return false;
        }

        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        if (event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            return true;
        }
        return false;
    }


    public void setTouchActionListener(TouchActionListener touchActionListener) {
        this.touchActionListener = touchActionListener;
    }

    /**
     * Fits caption_text into the slot's area of the given caption, with truncation allowed.
     * Returns null when the slot, caption or text is missing. The width is the render width less
     * twice MDMultiBaseCaption.scale.
     */
    public TextFitter.FitResult layoutCaption(MDMultiBaseCaption caption, String caption_text,
                                              FontSpec fontSpec) {
        TextSlot slot = getSlot();
        if (slot == null || caption == null || caption_text == null) {
            return null;
        }
        if (captionLayout == null) {
            captionLayout = new TextFitter();
        }

        captionLayout.style = fontSpec;

        captionLayout.text = caption_text;

        RectF bounds;
        if (slot.isMultiLine()) {

            // Text height 40 with a line factor of 1.2 gives 48. A top_spacing of 0.1 gives 8 px
            // of padding, so a 300 px render height leaves 292; with max_line 3 that is capped at
            // 144.
            float line_height = caption.getTextHeight();
            line_height *= caption.getLineHeight();

            float caption_padding = caption.getTextHeight() * slot.top_spacing;
            caption_padding *= 2;

            float height = caption.getRenderRect().height() - caption_padding;
            float padding = 2 * MDMultiBaseCaption.scale;
            float width = caption.getRenderRect().width() - padding;
            // With no line limit, lines are spaced by the font's multiline leading plus the slot's
            // line_spacing, in units of line height.
            if (slot.max_line <= 0) {
                float multilineLeadingAnd = 0;
                if (captionLayout.style != null) {
                    multilineLeadingAnd = captionLayout.style.getMultiline_leading_and();
                }
                multilineLeadingAnd += slot.line_spacing;
                captionLayout.lineSpace = multilineLeadingAnd * line_height;
            } else {
                //multiline text slot have max_line value set
                captionLayout.lineSpace = 0;
                height = Math.min(slot.max_line * line_height, height);
            }

            captionLayout.targetHeight = line_height;
            bounds = new RectF(0, 0, width, height);

        } else {
            // A single-line slot takes its height from the caption's bounds and uses no extra line
            // spacing.
            captionLayout.lineSpace = 0;
            float padding = 2 * MDMultiBaseCaption.scale;
            float width = caption.getRenderRect().width() - padding;
            bounds = new RectF(0, 0, width, caption.getBounds().height());
        }
        captionLayout.bounds = bounds;
        captionLayout.layoutConfig = slot;

        captionLayout.allowTruncate = true;

        return captionLayout.fit();
    }

    /**
     * Fits the displayed text to the slot size without truncation, then applies the resulting font
     * size in pixels along with the text. The slot's default caption is used when the text is
     * empty and was never edited locally. Returns null only when both slot dimensions are
     * negative.
     */
    public TextFitter.FitResult layoutText() {

        if (captionLayout == null) {
            captionLayout = new TextFitter();
        }

        PointF fieldSize = editCaption.getSlotSize();
        if (fieldSize.x < 0 && fieldSize.y < 0) {
            return null;
        }


        captionLayout.targetHeight = editCaption.getTotalLineHeight();

        captionLayout.layoutConfig = getSlot();
        captionLayout.style = getWdFont();

        String default_caption;
        if (!editCaption.isLocalEdited() && TextUtils.isEmpty(editCaption.getText())) {
            default_caption = captionLayout.layoutConfig.default_caption;
        } else {
            default_caption = editCaption.getText();
        }
        captionLayout.text = default_caption;


        captionLayout.bounds = new RectF(0, 0, fieldSize.x, fieldSize.y);

        captionLayout.allowTruncate = false;

        TextFitter.FitResult result = captionLayout.fit();

        setTextSize(TypedValue.COMPLEX_UNIT_PX, result.fontSize);
        setText(default_caption);
        return result;
    }

    /**
     * Makes the same text choice as layoutText but fits it to the render width less twice the
     * scale padding. The result is only returned and never applied to the view.
     */
    public TextFitter.FitResult getDefaultCaptionWidth() {
        if (captionLayout == null) {
            captionLayout = new TextFitter();
        }
        PointF fieldSize = editCaption.getSlotSize();
        if (fieldSize.x < 0 && fieldSize.y < 0) {
            return null;
        }
        captionLayout.targetHeight = editCaption.getTotalLineHeight();
        captionLayout.layoutConfig = getSlot();
        captionLayout.style = getWdFont();
        String default_caption;
        if (!editCaption.isLocalEdited() && TextUtils.isEmpty(editCaption.getText())) {
            default_caption = captionLayout.layoutConfig.default_caption;
        } else {
            default_caption = editCaption.getText();
        }
        captionLayout.text = default_caption;
        RectF renderRect = editCaption.getRenderRect();
        captionLayout.bounds = new RectF(0, 0, renderRect.width() - (MDMultiBaseCaption.scale * 2),
                fieldSize.y);
        captionLayout.allowTruncate = false;
        TextFitter.FitResult result = captionLayout.fit();

        return result;
    }

    /**
     * Searches for a font size whose glyphs fit a target height. Multi-line slots use the
     * caption's total line height. Single-line slots use the slot height times the slot's
     * line_height factor, or 0.73394495 when that factor is within 0.01 of zero, so a 100 px slot
     * with no factor targets about 73.4 px. The sample charset is built once and then reused.
     */
    private void applyTextSize() {
        if (captionLayout == null) {
            captionLayout = new TextFitter();
        }

        float height;
        if (getSlot().isMultiLine()) {
            height = editCaption.getTotalLineHeight();
        } else {
            float line_height = getSlot().line_height;
            if (Math.abs(line_height - 0) < 0.01f) {
                // default line height when the slot defines none
                line_height = 0.73394495f;
            }
            height = editCaption.getSlotSize().y * line_height;
        }

        FontSpec wdFont = getWdFont();

        if (slotText == null) {
            slotText = TextFitter.buildCharset(wdFont);
        }
        float fontSize = captionLayout.findTextSize(wdFont != null ? wdFont.getTypeface() : null,
                slotText, height);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }


    /**
     * Subtracts each reported rotation from pinchDelta, which onTouch reads when it decides
     * whether to rotate.
     */
    private class PinchScaleListener extends RotateGestureDetector.SimpleRotateListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            pinchDelta -= detector.getRotation();
            return true;
        }
    }
}
