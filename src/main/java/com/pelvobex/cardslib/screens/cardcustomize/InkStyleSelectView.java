/*
 * A pill-shaped horizontal picker with one swatch slot per style and a round thumb that is dragged
 * or snapped between slots. setStyles must come first: it sizes the view to count slots of
 * SWATCH_SIZE_DP each, sets radius, and fills itemCenters. Drawing, touch handling, positionAt and
 * scrollToIndex all read that state. Each frame draws the background, the dots, then the thumb at
 * scrollX, colored by blending the swatch colors of neighboring styles. Dragging inside the thumb
 * moves scrollX and reports each index change. Releasing inside the bar, or dragging off the thumb
 * once in a gesture, reports the index under the finger and animates the thumb to that slot's
 * center.
 */
package com.pelvobex.cardslib.screens.cardcustomize;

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

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.SincerelyApp;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.screens.ukcustomize.UkCardCustomizeViewLayout;
import com.pelvobex.cardslib.screens.ukcustomize.UkEvents;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.color.ColorUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.views.injectedviews.InjectedView;

import java.util.List;

/**
 * Horizontal selector for ink styles, with a draggable thumb over the style swatches.
 */
public class InkStyleSelectView extends InjectedView {

    /**
     * The size of one slot in dp, converted to pixels in setStyles and used as both the slot width
     * and the view height.
     */
    public static int SWATCH_SIZE_DP = 50;
    private static int ANIMATION_DURATION_MS = 300;
    /**
     * In pixels; it also shrinks the thumb ring, whose radius is radius - STROKE_WIDTH.
     */
    private static int STROKE_WIDTH = 4;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The last index reported during a drag; a drag reports only when the index under the thumb
     * differs from this.
     */
    private int selectedIndex = 0;
    /**
     * Set by a down inside the bar. The first move outside the thumb consumes it to trigger a
     * single snap.
     */
    private boolean pressed = false;
    /**
     * Set when a move triggers a snap, which blocks further snaps until ACTION_UP clears it.
     */
    private boolean scrolling = false;
    private int count;
    /**
     * The thumb's center x in view pixels. During a drag it is clamped to [radius, itemSize *
     * count - radius], the first and last slot centers.
     */
    private float scrollX;   //visible center
    private float radius;     // half of item size
    private float itemSize;
    private List<Style> styles;
    private float touchStartX; // touch event start point.
    /**
     * itemCenters[i] = radius + i * itemSize. For example, 150 px slots give 75, 225, 375 and so
     * on.
     */
    private float[] itemCenters;   // all item's center point
    private OnStyleSelectedListener listener;
    private int circleColor;

    /**
     * Only this constructor lifts the view by 15% of the controls height; the attribute
     * constructors leave its y alone.
     */
    public InkStyleSelectView(Context context) {
        super(context);
        initPosition();
    }

    public InkStyleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InkStyleSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initPosition() {
        setY(UkCardCustomizeViewLayout.controlsHeight*0.15f);
    }

    /**
     * Takes a slot index, which must be in [0, count) and only works after setStyles. It moves the
     * thumb without notifying anyone.
     */
    public void setDefaultPosition(int defaultAmount) {
        scrollToIndex(defaultAmount);
    }

    public int getCurrentPosition() {
        StylePosition val = positionAt(scrollX);
        return val.getIndex();
    }

    /**
     * positionAt falls back to index 0 when no center is within radius of scrollX and scrollX is
     * left of the last slot.
     */
    public Style getCurrentStyle() {
        StylePosition val = positionAt(scrollX);
        return styles.get(val.getIndex());
    }

    public Style getStyleAt(int index) {
        return styles.get(index);
    }

    public void setOnStyleSelectedListener(OnStyleSelectedListener listener) {
        this.listener = listener;
    }

    public int getStyleCount() {
        return count;
    }

    /**
     * At least one style is needed, because computeCenters reads itemCenters[0]. With exactly one
     * style the view hides itself but is still fully set up.
     */
    public void setStyles(List<Style> styles) {
        if(styles.size() == 1) setVisibility(View.GONE);
        this.styles = styles;
        this.count = styles.size();
        itemSize = DeviceUtils.dipToPx(SincerelyApp.getInstance(), SWATCH_SIZE_DP);
        // The cast applies to itemSize before the multiply, so a 131.25 px slot with 4 styles
        // gives 131 * 4 = 524 px.
        int layoutWidth = (int) itemSize * count;
        int layoutHeight = (int) itemSize;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Start loading the preview images in an effort to cache them.
        for(int i = 0; i < styles.size(); ++i) {
            final String swatchImageUrl = styles.get(i).getPreviewFrontUrl();
            ImageLoader.load(swatchImageUrl).fetch();
        }

        setLayoutParams(lp);
        requestLayout();
        // radius and the centers must be set before the next draw or touch, since both read them.
        // Computing the centers also resets the thumb to slot 0.
        radius = itemSize / 2;
        computeCenters();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        //draw background
        drawBackground(canvas);
        drawSwatches(canvas);

        paint.setColor(ResourceHelper.getColor(android.R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(STROKE_WIDTH);

        // This local shadows the scrolling field. It limits the thumb to the range [radius,
        // itemSize*count - radius], the first and last swatch centers.
        float scrolling = scrollX;
        if (scrollX < radius) {
            scrolling = radius;
        } else if (scrollX > itemSize * count - radius) {
            scrolling = itemSize * count - radius;
        }
        // Before setStyles, count is 0, so drawSwatches draws nothing. This check stops
        // getCircleColor from reading a null list.
        if(null != styles) {
            drawThumb(canvas, scrolling);
        }
    }

    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Always returns true, so the view keeps receiving the rest of every gesture, even one that
     * started outside the bar.
     */
    public boolean onTouchEvent(final MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int touchAction = ev.getActionMasked();
        switch (touchAction) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the bar leaves pressed false, so later moves off the thumb in
                // that gesture never snap. The bar includes 15 dp of slack above and below.
                if (isInside(x, y)) {
                    pressed = true;
                    touchStartX = x;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float paddingInDp = 15;
                float padding = DeviceUtils.dipToPx(SincerelyApp.getInstance(), Math.round(paddingInDp));
                // The drag applies only while the finger is within the thumb's horizontal span
                // [scrollX - radius, scrollX + radius] and inside the padded vertical band.
                if (x > scrollX - radius && x < scrollX + radius && y < itemSize + padding
                        && y > 0 - padding) {
                    // Moves by the change since the previous event, because touchStartX is updated
                    // to x after each applied move.
                    scrollX += x - touchStartX;
                    if (scrollX < radius) {
                        scrollX = radius;
                    }
                    if (scrollX > itemSize * count - radius) {
                        scrollX = itemSize * count - radius;
                    }
                    invalidate();
                    // For example, with 150 px slots, dragging scrollX from 75 to 160 gives |160 -
                    // 225| = 65, which is at most 75. That makes the index 1, which differs from
                    // 0, so it is reported.
                    int currentIndex = getCurrentPosition();
                    if (currentIndex != selectedIndex) {
                        selectedIndex = currentIndex;
                        if (null != listener) {
                            listener.onStyleSelected(getStyleAt(currentIndex), currentIndex);
                        } else {
                            bus.post(
                                    new UkEvents.AmountEvent(currentIndex));
                        }
                    }
                    touchStartX = x;
                } else if (!scrolling && pressed) {
                    pressed = false;
                    scrolling = true;
                    snapTo(x);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                // Clears only scrolling, not pressed. A release inside the bar snaps and reports
                // again, even when the index has not changed.
                scrolling = false;
                if (isInside(x, y)) {
                    snapTo(x);
                }
                break;
        }

        return true;
    }

    /**
     * The first center within radius wins, so on the exact border between two slots the lower
     * index is chosen. The offset is signed and negative left of center. A point right of every
     * slot maps to the last index. Otherwise the result is index 0 with offset 0; for example, a
     * point at x < 0 lands there.
     */
    private StylePosition positionAt(float scrollX) {
        StylePosition val = new StylePosition();
        for (int i = 0; i < itemCenters.length; ++i) {
            float diff = Math.abs(scrollX - itemCenters[i]);
            if (diff <= radius) {
                val.setIndex(i);
                val.setOffset(Math.round(scrollX - itemCenters[i]));
                return val;
            }
        }

        if (scrollX >= itemSize * (count - 1)) {
            val.setIndex(count - 1);
            val.setOffset(Math.round(scrollX - itemCenters[count - 1]));
        }
        return val;
    }

    private void computeCenters() {
        float last = radius;
        itemCenters = new float[count];
        for (int i = 0; i < itemCenters.length; ++i) {
            itemCenters[i] = last;
            last += itemSize;
        }
        // Every setStyles call therefore puts the thumb back on slot 0 without reporting it.
        scrollX = itemCenters[0];
    }

    private void drawSwatches(Canvas canvas) {
        for(int i = 0; i < count; ++i) {
            final Style style = styles.get(i);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(resolveColor(style.getSwatchColor()));
            // Draws a dot centered in slot i with radius itemSize / 10, one fifth of the slot's
            // half-width.
            canvas.drawCircle(itemSize/2f+(float)i*itemSize, itemSize/2f, itemSize/10f, paint);
        }
    }

    /**
     * @param color the swatch color of a style, -1 when it has none
     * @return the color to draw the swatch with
     */
    private int resolveColor(int color) {
        if(-1 == color) {
            return ResourceHelper.getColor(AppResources.Colors.default_swatch_color);
        }
        return color;
    }


    /**
     * Builds a pill. The first arc starts at 90° (the bottom, since y points down) and sweeps 180°
     * through the left, then a top edge runs right. The second arc sweeps from the top through the
     * right, then a bottom edge runs back. With one style both arcs share a rectangle and form a
     * full circle.
     */
    private void drawBackground(Canvas canvas) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(ResourceHelper.getColor(AppResources.Colors.ink_selector_background));
        p.setStyle(Paint.Style.FILL);

        Path path = new Path();
        RectF rect = new RectF();

        rect.set(0, 0, itemSize, itemSize);
        path.arcTo(rect, 90, 180);
        path.rLineTo((count-1)*itemSize, 0);

        rect = new RectF();
        rect.set((count-1)*itemSize, 0, count*itemSize, itemSize);
        path.arcTo(rect, -90, 180);
        path.rLineTo((count-1)*itemSize*-1, 0);

        canvas.drawPath(path, p);
    }

    private boolean isInside(float x, float y) {
        float paddingInDp = 15;
        float padding = DeviceUtils.dipToPx(SincerelyApp.getInstance(), Math.round(paddingInDp));
        // The bounds are strict, so x = 0 and x = itemSize * count count as outside. Vertically,
        // the band extends 15 dp beyond the view on both sides.
        return x > 0 && x < itemSize * count && y < itemSize + padding && y > 0 - padding;
    }

    /**
     * There's a circle thumb that indicates the center of the current
     * swatch pattern. Its color blends the swatch color of the current
     * style with that of the neighbouring style, according to the thumb's
     * offset from the current center.
     */
    private int getCircleColor() {
        StylePosition val = positionAt(scrollX);
        int pattern = val.getIndex();
        int offset = val.getOffset();
        // A negative offset means the thumb is left of the slot's center, so the left neighbor is
        // blended in.
        int neighborPattern = offset < 0 ? pattern - 1 : pattern + 1;
        // Don't attempt to access a pattern that isn't there
        if(neighborPattern >= styles.size() || neighborPattern < 0) {
            neighborPattern = pattern;
        }
        int patternColor = resolveColor(styles.get(pattern).getSwatchColor());
        int nextColor = resolveColor(styles.get(neighborPattern).getSwatchColor());
        if(offset < 0) {
            // swap for computation
            int swp = patternColor;
            patternColor = nextColor;
            nextColor = swp;
            // offset is negative here, so this measures it from the neighbor's center
            offset = (int) (offset + itemSize);
        }
        // The offset lies within [-radius, radius]. With 150 px slots, an offset of +30 passes 30
        // / 150 = 0.2. An offset of -30 swaps the colors and passes 120 / 150 = 0.8. The fraction
        // grows steadily as the thumb moves right between two centers.
        return ColorUtils.blend(patternColor, nextColor, offset/itemSize);
    }

    /**
     * Expects onDraw to have set the paint to a white fill. The white disc covers the dot beneath,
     * then the colored ring and a center dot of radius / 5 are drawn. The paint is left as a
     * colored fill, which onDraw resets on the next frame.
     */
    private void drawThumb(Canvas canvas, float scrolling) {
        circleColor = getCircleColor();
        float finalRadius = radius - STROKE_WIDTH;
        //clean center circle,and erase center area
        canvas.drawCircle(scrolling, radius, finalRadius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circleColor);
        canvas.drawCircle(scrolling, radius, finalRadius, paint);
        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(scrolling, radius, Math.round(radius / 5), paint);
    }

    private void scrollToIndex(int amount) {
        scrollX = itemCenters[amount];
        invalidate();
    }

    /**
     * Reports the index under x before animating, through the listener if one is set and otherwise
     * through the event bus. It reports even when the index equals selectedIndex.
     */
    private void snapTo(float x) {
        int index = positionAt(x).getIndex();
        selectedIndex = index;
        if (null != listener) {
            listener.onStyleSelected(styles.get(index), index);
        } else {
            bus.post(new UkEvents.AmountEvent(index));
        }
        ScrollAnimation animation = new ScrollAnimation(x);
        startAnimation(animation);
    }

    public interface OnStyleSelectedListener {
        void onStyleSelected(Style style, int styleIndex);
    }

    /**
     * <pre>
     *  _________________________
     * |   e   | e        e   e  |
     * | s     |    s    s     s |
     * |_______|_________________|
     *
     *
     * s, start point.
     * e, end point.
     *
     * </pre>
     */
    private class ScrollAnimation extends Animation {

        private float startX;
        private float targetCenter;
        private int targetIndex;

        private float delta;

        /**
         * The delta is fixed from scrollX at construction, so the animation always ends exactly on
         * the target slot's center. The 0.2 overshoot lets it pass that center briefly first.
         */
        public ScrollAnimation(float endPoint) {
            setDuration(ANIMATION_DURATION_MS);
            setInterpolator(new OvershootInterpolator(0.2f));

            startX = scrollX;
            targetIndex = positionAt(endPoint).getIndex();
            targetCenter = itemCenters[targetIndex];
            delta = targetCenter - startX;
        }

        protected void applyTransformation(float interpolatedTime, Transformation t) {
            scrollX = startX + delta * interpolatedTime;
            invalidate();
        }
    }

    /**
     * The offset is the rounded, signed pixel distance from the slot's center; both fields default
     * to 0, which is what positionAt returns when nothing matches.
     */
    private class StylePosition {
        private int index = 0;
        private int offset = 0;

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

}
