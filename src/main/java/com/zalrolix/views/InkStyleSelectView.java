/*
 * Draws a horizontal capsule-shaped track with one colored dot per ink style and a white selector
 * circle that the user drags or taps to pick a style. scrollOffset holds the selector's x position
 * in pixels. setStyles must run before anything else, because it sizes the view and fills
 * itemCenters, which resolveSnap, scrollToPosition and SnapAnimation all read. Dragging moves
 * scrollOffset directly and reports index changes to the listener. A tap or release calls
 * selectAt, which reports the nearest item and animates scrollOffset to that item's center, and
 * each redraw blends the ring color between neighbouring items.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.views.dialog.model.InkStyleItem;

import java.util.List;

public class InkStyleSelectView extends View {

    /**
     * Slot size in dp, converted to pixels in setStyles; each slot is this wide and the whole view
     * is this tall.
     */
    public static int itemSize = 50;

    /**
     * Snap animation length in milliseconds.
     */
    private static int animationDuration = 300;
    /**
     * Ring stroke in pixels, also subtracted from the selector radius so the ring stays inside the
     * slot.
     */
    private static int strokeWidth = 4;
    private Paint paint;
    private List<InkStyleItem> styles;
    /**
     * Pixel size of one slot, set in setStyles; zero before that.
     */
    private float itemWidth;
    /**
     * Index last reported to the listener during a drag, so a callback fires only when the nearest
     * item changes.
     */
    private int currentIndex = 0;

    /**
     * Selector center x in view pixels; dragging clamps it to the range from the first item center
     * to the last.
     */
    private float scrollOffset;
    /**
     * Nearest item to the selector; with itemWidth 150, centers are 75, 225 and 375, so an offset
     * of 400 gives index 2.
     */
    public int getCurrentPosition() {
        return resolveSnap(scrollOffset).index;
    }
    public InkStyleItem getCurrentStyle() {
        return styles.get(getCurrentPosition());
    }
    public InkStyleItem getStyle(int index) {
        return styles.get(index);
    }

    private OnStyleSelectedListener listener;
    /**
     * Needs setStyles first; jumps without animation and without calling the listener.
     */
    public void setDefaultPosition(int position) {
        scrollToPosition(position);
    }

    public interface OnStyleSelectedListener {
        void onStyleSelected(InkStyleItem styleItem, int index);
    }

    public void setOnStyleSelectedListener(OnStyleSelectedListener listener) {
        this.listener = listener;
    }

    private float lastTouchX;
    /**
     * Set when a gesture starts inside the bar, and cleared after one move off the selector has
     * triggered a jump.
     */
    private boolean touchInside = false;
    private int styleCount;

    public int getStyleCount() {
        return styleCount;
    }

    /**
     * Half a slot: the first item's center, the selector radius and the snap tolerance.
     */
    private float startOffset;
    private int circleColor;
    private boolean scrolling = false;

    private float[] itemCenters;

    /**
     * A single style hides the view. Otherwise the view becomes styleCount slots wide and one slot
     * high, centered horizontally, so 4 styles at 50dp give 200dp by 50dp. computeCenters then
     * puts the selector back on item 0, and an empty list makes its itemCenters[0] throw.
     */
    public void setStyles(List<InkStyleItem> styles) {
        if (styles.size() == 1) {
            setVisibility(View.GONE);
        }
        this.styles = styles;
        this.styleCount = styles.size();
        itemWidth = LegacyUtils.dpToPixels(getContext(), itemSize);
        int height = (int) itemWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(styleCount * height, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        this.setLayoutParams(params);
        this.requestLayout();
        startOffset = itemWidth / 2f;
        computeCenters();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Track first, then dots, then the selector, so the selector paints over the dot beneath
        // it.
        drawBackground(canvas);
        drawDots(canvas);
        paint.setColor(getResources().getColor(android.R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);

        // Clamps only the drawn position, because the overshoot interpolator can push scrollOffset
        // past the first or last center.
        float drawOffset = scrollOffset;
        if (drawOffset < startOffset) {
            drawOffset = startOffset;
        } else if (drawOffset > (styleCount * itemWidth - startOffset)) {
            drawOffset = styleCount * itemWidth - startOffset;
        }

        if (styles != null) {
            drawCenterCircle(canvas, drawOffset);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (isInsideBar(x, y)) {
                    touchInside = true;
                    lastTouchX = x;
                }
                // Consuming DOWN even outside the bar keeps the later events of this gesture
                // coming to the view.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Reset so the next gesture can trigger a jump again.
                scrolling = false;
                if (isInsideBar(x, y)) {
                    selectAt(x);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Vertical slack of 15dp above and below the track.
                float bgTouchY = LegacyUtils.dpToPixels(getContext(), 15f);
                // Dragging applies only while the finger is within half a slot of the selector
                // center.
                if ((x > scrollOffset - startOffset && x < scrollOffset + startOffset) && (y < itemWidth + bgTouchY && y > 0 - bgTouchY)) {
                    float deltaX = x - lastTouchX;
                    scrollOffset += deltaX;
                    if (scrollOffset < startOffset) {
                        scrollOffset = startOffset;
                    }
                    if (scrollOffset > itemWidth * styleCount - startOffset) {
                        scrollOffset = itemWidth * styleCount - startOffset;
                    }
                    this.invalidate();
                    int index = getCurrentPosition();
                    if (index != currentIndex) {
                        currentIndex = index;
                        if (listener != null) {
                            listener.onStyleSelected(getStyle(index), index);
                        }
                    }
                    this.lastTouchX = x;
                    return true;
                } else if (!scrolling && touchInside) {
                    touchInside = false;
                    scrolling = true;
                    selectAt(x);
                }
                return true;
            }
        }
        return true;
    }

    /**
     * The first center within half a slot wins, and the offset is the rounded signed distance from
     * it. With itemWidth 100, the centers are 50 and 150, so x 130 gives index 1 with offset -20,
     * and x 100 gives index 0, because it is checked first. If nothing matches, x at or past the
     * last slot's left edge maps to the last item, and any other x gives index 0 with offset 0.
     */
    private SnapResult resolveSnap(float targetX) {
        SnapResult result = new SnapResult();
        for (int i = 0; i < itemCenters.length; i++) {
            if (Math.abs(targetX - itemCenters[i]) <= startOffset) {
                result.setIndex(i);
                result.setOffset(Math.round(targetX - itemCenters[i]));
                return result;
            }
        }
        if (targetX >= itemWidth * (styleCount - 1)) {
            result.setIndex(styleCount - 1);
            result.setOffset(Math.round(targetX - itemCenters[styleCount - 1]));
        }
        return result;
    }

    public InkStyleSelectView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public InkStyleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public InkStyleSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private class SnapResult {
        private int offset = 0;
        private int index = 0;

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Center i is itemWidth * (i + 0.5).
     */
    private void computeCenters() {
        float tempOffset = startOffset;
        itemCenters = new float[styleCount];
        for (int i = 0; i < itemCenters.length; i++) {
            itemCenters[i] = tempOffset;
            tempOffset += itemWidth;
        }
        scrollOffset = itemCenters[0];
    }


    /**
     * Each dot has a radius of a tenth of a slot and sits at the slot's center.
     */
    private void drawDots(Canvas canvas) {
        for (int i = 0; i < styleCount; i++) {
            InkStyleItem item = styles.get(i);
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dotPaint.setStyle(Paint.Style.FILL);
            int itemColor = resolveColor(item.getColor());
            dotPaint.setColor(itemColor);
            float coTemp = (itemWidth * i) + itemWidth / 2;
            canvas.drawCircle(coTemp, itemWidth / 2, itemWidth / 10f, dotPaint);
        }
    }

    private int resolveColor(int itemColor) {
        // -1 is opaque white, which would vanish on the track; use the theme color instead
        if (itemColor == -1) {
            return getResources().getColor(MyDealsResources.ColorIds.emptyDot);
        }
        return itemColor;
    }

    /**
     * Builds a semicircle on the left from the bottom over to the top, a straight top edge, a
     * semicircle on the right, and a line back, which gives a capsule styleCount slots long with
     * end radius half a slot.
     */
    private void drawBackground(Canvas canvas) {
        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(getResources().getColor(MyDealsResources.ColorIds.trackBackground));
        bgPaint.setStyle(Paint.Style.FILL);
        Path bgPath = new Path();
        RectF leftRect = new RectF();
        leftRect.set(0, 0, itemWidth, itemWidth);
        bgPath.arcTo(leftRect, 90, 180, false);
        bgPath.rLineTo((styleCount - 1) * itemWidth, 0);
        RectF rightRect = new RectF();
        rightRect.set((styleCount - 1) * itemWidth, 0, styleCount * itemWidth, itemWidth);
        bgPath.arcTo(rightRect, -90, 180, false);
        bgPath.rLineTo((styleCount - 1) * itemWidth * -1f, 0);
        canvas.drawPath(bgPath, bgPaint);
    }

    /**
     * Inside horizontally, with the same 15dp vertical slack as dragging.
     */
    private boolean isInsideBar(float x, float y) {
        float bgTouchY = LegacyUtils.dpToPixels(getContext(), 15f);
        if (x > 0 && x < styleCount * itemWidth && y < itemWidth + bgTouchY && y > -bgTouchY) {
            return true;
        }
        return false;
    }

    /**
     * Blends from the nearest item toward the neighbour on the offset's side. With itemWidth 100,
     * index 2 and offset +30, it goes from item 2 to item 3 with fraction 0.3. With offset -30,
     * the neighbour is item 1, the offset becomes 70 and the colors swap, so it goes from item 1
     * to item 2 with fraction 0.7.
     */
    private int getCircleColor() {
        SnapResult snapResult = resolveSnap(scrollOffset);
        int index = snapResult.getIndex();
        int offset = snapResult.getOffset();
        int nextIndex = offset < 0 ? index - 1 : index + 1;
        // At either end the neighbour falls back to the same item, so both colors match.
        if (nextIndex >= styles.size() || nextIndex < 0) {
            nextIndex = index;
        }

        int colorFrom = resolveColor(styles.get(index).getColor());
        int colorTo = resolveColor(styles.get(nextIndex).getColor());

        if (offset < 0) {
            offset =  (int) (offset + itemWidth);
            int temp = colorTo;
            colorTo = colorFrom;
            colorFrom = temp;
        }
        return LegacyUtils.computeScaledValue(colorFrom, colorTo, offset / itemWidth);
    }

    /**
     * Relies on onDraw having set the paint to white fill: a white disk, then the blended ring
     * over it, then a small blended center dot of radius startOffset/5.
     */
    private void drawCenterCircle(Canvas canvas, float offset) {
        circleColor = getCircleColor();
        canvas.drawCircle(offset, startOffset, startOffset - strokeWidth, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        canvas.drawCircle(offset, startOffset, startOffset - strokeWidth, paint);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(offset, startOffset, Math.round(startOffset / 5f), paint);
    }

    private void scrollToPosition(int index) {
        scrollOffset = itemCenters[index];
        invalidate();
    }

    /**
     * The listener hears the snapped index at once, before the animation has finished.
     */
    private void selectAt(float x) {
        SnapResult result = resolveSnap(x);
        int index = result.getIndex();
        currentIndex = index;
        if (listener != null) {
            listener.onStyleSelected(styles.get(index), index);
        }
        SnapAnimation animation = new SnapAnimation(x);
        startAnimation(animation);
    }

    /**
     * Captures the start and target when it is built, then moves scrollOffset along the
     * interpolated fraction of the distance, and the 0.2 overshoot carries it slightly past the
     * target before it settles.
     */
    private class SnapAnimation extends Animation {
        private float startPosition;
        private int targetIndex;
        private float targetPosition;
        private float delta;

        public SnapAnimation(float targetX) {
            super();
            setDuration(animationDuration);
            setInterpolator(new OvershootInterpolator(0.2F));
            startPosition = scrollOffset;
            // The target comes from the touch x, not from the current scrollOffset.
            targetIndex = resolveSnap(targetX).index;
            targetPosition = itemCenters[targetIndex];
            delta = targetPosition - startPosition;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            scrollOffset = startPosition + (interpolatedTime * delta);
            invalidate();
        }
    }
}
