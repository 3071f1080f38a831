/*
 * Draws a fixed palette of 80 color dots and lets the user pick one by tapping the palette or
 * dragging a ring view over it. Construction sizes the grid from the screen width, adds one
 * TouchCircleView child, and fills dotsByPosition, a LinkedHashMap from each dot's centre to its
 * dot, which onDraw paints. A tap or drag turns a point into the nearest grid centre through
 * colorAt, looks that centre up in the map, and stores the color in selectedColor, which both the
 * palette and the ring read and write. Changes go to an optional ColorClickListener, and the ring
 * is then animated to sit centred on the chosen dot.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColorPaletteView extends RelativeLayout {
    /**
     * Total horizontal margin of the grid, split half on each side. Because the field is static,
     * initView overwrites it on pad layouts for every instance, and colorAt reads the same value.
     */
    public static int dotAreaSize = LegacyUtils.dpToPx(32.0F);
    /**
     * Gap between neighbouring dots: the column width minus this gives a dot's diameter.
     */
    private static int dotSpacing = LegacyUtils.dpToPx(10.0F);
    /**
     * Color shared by the palette and the ring. The initial -1 is what TouchCircleView.onDraw
     * treats as no selection yet.
     */
    protected int selectedColor = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TouchCircleView> touchCircleViews = new ArrayList();
    private int dotRadius;
    private List<String> colorHexes;
    /**
     * Keyed by exact centre coordinates so colorAt can snap a point to a centre and find its dot
     * with one lookup. Entries are inserted row by row, so the first entry is the top-left dot.
     */
    private LinkedHashMap<DotCoordinate, ColorDot> dotsByPosition;
    private ColorClickListener colorClickListener;
    private int columnWidth;

    public ColorPaletteView(Context context, int minimum) {
        super(context);
        this.dotsByPosition = new LinkedHashMap();
        this.initView();
    }

    private void initView() {
        if (this.isPadLayout()) {
            dotAreaSize = LegacyUtils.dpToPx(84.0F);
            dotSpacing = LegacyUtils.dpToPx(28.0F);
        }

        this.setWillNotDraw(false);
        // Columns split the width left after the margin. With a 1080 px screen, a 96 px margin and
        // 30 px spacing, columnWidth is (1080-96)/12 = 82 and dotRadius is (82-30)/2 = 26, both
        // truncated.
        this.columnWidth = (LegacyUtils.getScreenWidth() - dotAreaSize) / 12;
        this.dotRadius = (this.columnWidth - dotSpacing) / 2;
        // This must follow the size calculation, because the ring's size and every dot centre are
        // derived from dotRadius and columnWidth.
        this.resetTouchCircle();
        this.buildDotGrid();
    }

    /**
     * Repeats initView's arithmetic without touching the static fields, so it can run before any
     * instance exists. Seven rows reach a dot bottom of 15 radii, and eight diameters (16 radii)
     * leave one radius below: with an 82 px column and 30 px spacing that is 52*8 = 416 px.
     */
    public static int getMinHeight() {
        int keyWidth;
        int dotSpace;
        if (isPadLayout()) {
            keyWidth = LegacyUtils.dpToPx(84.0F);
            dotSpace = LegacyUtils.dpToPx(28.0F);
        } else {
            keyWidth = LegacyUtils.dpToPx(32.0F);
            dotSpace = LegacyUtils.dpToPx(10.0F);
        }

        int colWidth = (LegacyUtils.getScreenWidth() - keyWidth) / 12;
        int dotDiameter = colWidth - dotSpace;
        return dotDiameter * 8;
    }

    public static boolean isPadLayout() {
        return LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4;
    }

    /**
     * This removes every child view, not only rings, and leaves a single ring with index 0 and
     * zero margins, so it sits at the top-left until moved.
     */
    public void resetTouchCircle() {
        this.touchCircleViews.clear();
        this.removeAllViews();
        TouchCircleView touchCircleView = new ColorPaletteView.TouchCircleView(this.getContext(), 0);
        this.touchCircleViews.add(touchCircleView);
        this.addView(touchCircleView);
    }

    public void setOnColorPaletteClickListener(ColorClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator iterator = this.dotsByPosition.values().iterator();

        while (iterator.hasNext()) {
            ColorDot colorDot = (ColorDot) iterator.next();
            // The shared paint's color is overwritten for each dot, so a color set during touch
            // handling never reaches the dots.
            this.paint.setColor(colorDot.getColor());
            canvas.drawCircle((float) colorDot.getX(), (float) colorDot.getY(), (float) this.dotRadius, this.paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled here. The nested loops make one pass over the rings, and the
        // method returns once the iterator is drained.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Iterator iterator = this.getTouchCircleViews().iterator();

            while (true) {
                while (true) {
                    while (iterator.hasNext()) {
                        ColorPaletteView.TouchCircleView touchCircleView = (ColorPaletteView.TouchCircleView) iterator.next();
                        touchCircleView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) touchCircleView.getLayoutParams();
                        // rawX - xDiff equals the old left margin, so this step only shifts each
                        // ring by its current animation offset rather than moving it to the
                        // finger.
                        float xDiff = event.getRawX() - (float) layoutParams.leftMargin;
                        float yDiff = event.getRawY() - (float) layoutParams.topMargin;
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        layoutParams.leftMargin = (int) (rawX - xDiff) - touchCircleView.offsetX;
                        layoutParams.topMargin = (int) (rawY - yDiff) - touchCircleView.offsetY;
                        touchCircleView.setLayoutParams(layoutParams);
                        // getX and getY are relative to this palette, the same space as the dot
                        // centres, so the tapped dot is chosen even when the ring is elsewhere.
                        int color = touchCircleView.colorAt((int) event.getX(), (int) event.getY());
                        this.selectedColor = color;
                        this.paint.setColor(color);
                        // The listener fires only when the color differs from the ring's current
                        // color, so tapping the selected dot again reports nothing.
                        if (color != touchCircleView.currentColor) {
                            this.invalidate();
                            touchCircleView.currentColor = color;
                            if (this.colorClickListener != null) {
                                this.colorClickListener.onColorChanged(touchCircleView.colorIndex, touchCircleView.currentColor);
                            }
                        }

                        // If the tap missed every dot, selectedDot still holds the earlier dot,
                        // and the ring slides back to it.
                        if (touchCircleView.selectedDot != null) {
                            touchCircleView.animateTo(touchCircleView.selectedDot.getX(), touchCircleView.selectedDot.getY());
                        }
                    }

                    return super.onTouchEvent(event);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    private void buildDotGrid() {
        // The color list is built only once; later calls reuse it.
        if (this.colorHexes == null) {
            this.colorHexes = new ArrayList();
            this.colorHexes.addAll(Arrays.asList(new String[]{"#D9ACCA", "#FFC5C5", "#EBB999", "#EFCA9F", "#F8E1A9", "#DEE8AC", "#B9D6A7", "#B9DBD0", "#ADC5DE", "#A6B0D1", "#EAEAEA", "#C681B3", "#F8A3A3", "#E0976F", "#E8AF75", "#F4D381", "#CDDD85", "#94C184", "#94C8BB", "#86ADCF", "#7988BC", "#8479BC", "#D7D7D7", "#B75B9E", "#F48E8E", "#D7774B", "#E09552", "#FDD66F", "#B9D062", "#70AA66", "#73B5AB", "#5F92C2", "#4A6AAB", "#C1C1C1", "#AD3E8B", "#D04A76", "#D15836", "#DA7C39", "#F3C660", "#A6C449", "#528E4E", "#5AA19E", "#3D7EB5", "#2C5295", "#4B467A", "#AEAEAE", "#933577", "#AD3A5F", "#BC4B2C", "#C16B2F", "#CC9F38", "#8AA347", "#467744", "#498682", "#356B99", "#2D467E", "#747474", "#71285D", "#832353", "#AC381E", "#99542D", "#9F7D36", "#6E8240", "#467743", "#3C6B68", "#2B5278", "#2A3963", "#462A63", "#4E4E4E", "#470D36", "#53163D", "#521F16", "#4B2B16", "#4B4620", "#3D4623", "#1D2E1B", "#1F3939", "#1D3548", "#1F1337", "#221E1E"}));
        }

        int currColIndex = 0;
        int currRowIndex = 0;
        // Rows alternate between 11 and 12 dots
        byte maxEvenCol = 11;

        for (int index = 0; index < this.colorHexes.size(); ++index) {
            if (currColIndex == maxEvenCol) {
                ++currRowIndex;
                if (maxEvenCol == 11) {
                    ++maxEvenCol;
                } else {
                    --maxEvenCol;
                }

                currColIndex = 0;
            }

            // Even rows are shifted right by half a column. With columnWidth 82, radius 26 and
            // margin 96, row 0 column 0 sits at (130, 52) and row 1 column 0 at (89, 104).
            int offsetX = currRowIndex % 2 == 0 ? this.columnWidth / 2 : 0;
            // Rows are one diameter apart, and the first centre lies two radii down from the top.
            int coordY = currRowIndex * (this.dotRadius * 2) + this.dotRadius + this.dotRadius;
            int coordX = currColIndex * this.columnWidth + this.columnWidth / 2 + dotAreaSize / 2 + offsetX;
            ColorDot colorDot = new ColorDot(this.colorHexes.get(index), coordX, coordY);
            DotCoordinate dotCoord = new DotCoordinate(coordX, coordY);
            // Two dots with equal centres would leave only the later one in the map.
            this.dotsByPosition.put(dotCoord, colorDot);
            ++currColIndex;
        }

    }

    /**
     * Returns a copy of the first matching dot's centre in row-major order, or null if no dot has
     * exactly this color.
     */
    public DotCoordinate findCoordinateForColor(int color) {
        Iterator iterator = this.dotsByPosition.values().iterator();

        while (iterator.hasNext()) {
            ColorDot colorDot = (ColorDot) iterator.next();
            if (colorDot.getColor() == color) {
                return new DotCoordinate(colorDot.getX(), colorDot.getY());
            }
        }

        return null;
    }

    /**
     * Insertion order makes this the top-left dot, row 0 column 0.
     */
    public DotCoordinate getFirstColorDotCoordinate() {
        if (this.dotsByPosition.size() > 0) {
            Map.Entry<DotCoordinate, ColorDot> coordColorDotEntry = this.dotsByPosition.entrySet().iterator().next();
            ColorDot colorDot = coordColorDotEntry.getValue();
            return new DotCoordinate(colorDot.getX(), colorDot.getY());
        } else {
            return null;
        }
    }

    public List<TouchCircleView> getTouchCircleViews() {
        return this.touchCircleViews;
    }

    /**
     * Same scan as findCoordinateForColor, but it returns the dot itself so the ring can animate
     * back to it later.
     */
    public ColorDot findDotForColor(int selectedColor) {
        if (this.dotsByPosition != null) {
            Iterator iterator = this.dotsByPosition.values().iterator();

            while (iterator.hasNext()) {
                ColorDot colorDot = (ColorDot) iterator.next();
                if (colorDot.getColor() == selectedColor) {
                    return colorDot;
                }
            }
        }

        return null;
    }

    public interface ColorClickListener {
        void onColorChanged(int ringIndex, int color);
    }

    private final class ColorDot {
        private int color;
        private int x;
        private int y;

        public ColorDot(String colorHex, int x, int y) {
            // Color.parseColor throws IllegalArgumentException for a malformed hex string, so one
            // bad entry stops buildDotGrid.
            this.color = Color.parseColor(colorHex);
            this.x = x;
            this.y = y;
        }

        public int getColor() {
            return this.color;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }
    }

    /**
     * Value equality on x and y lets a freshly built coordinate from colorAt find the stored
     * entry. For (130, 52) the hash is 130*31+52 = 4082.
     */
    public final class DotCoordinate {
        private int x;
        private int y;

        public DotCoordinate(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof DotCoordinate)) {
                return false;
            } else {
                DotCoordinate dotCoordinate = (ColorPaletteView.DotCoordinate) obj;
                return this.x == dotCoordinate.getX() && this.y == dotCoordinate.getY();
            }
        }

        public int hashCode() {
            return this.x * 31 + this.y;
        }
    }

    /**
     * Draggable ring that shows the color under its centre. offsetX and offsetY are how far
     * OffsetAnimation has moved the ring toward centring under the finger. touchOffsetX and
     * touchOffsetY hold the grab point relative to the ring's margins.
     */
    public final class TouchCircleView extends AppCompatImageView {
        public final int ringWidth = LegacyUtils.dpToPx(6.0F);
        private RelativeLayout.LayoutParams layoutParams;
        private Paint innerPaint;
        private Paint shadowPaint;
        private int circleSize;
        private int currentColor;
        private int offsetX;
        private int offsetY;
        private float touchOffsetX;
        private float touchOffsetY;
        private float lastRawX;
        private float lastRawY;
        private int colorIndex;
        private ColorDot selectedDot;

        public TouchCircleView(Context context, int colorIndex) {
            super(context);
            this.innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.currentColor = Color.parseColor("#FF0000");
            this.colorIndex = colorIndex;
            this.setupView();
        }

        private void setupView() {
            this.setBackground(null);
            // setShadowLayer on shapes is drawn only in software rendering on many Android
            // versions, so the view uses a software layer.
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            this.setWillNotDraw(false);
            // The ring is four radii across plus the ring width: a radius of 26 and a ring of 18
            // px give 122 px.
            this.circleSize = ColorPaletteView.this.dotRadius * 4 + this.ringWidth;
            this.layoutParams = new RelativeLayout.LayoutParams(this.circleSize, this.circleSize);
            this.setLayoutParams(this.layoutParams);
            this.shadowPaint.setColor(Color.WHITE);
            this.shadowPaint.setShadowLayer((float) LegacyUtils.dpToPx(3.0F), 0.0F, 0.0F, Color.BLACK);
        }

        private int colorAt(int x, int y) {
            // Reverses buildDotGrid's formula. A y of 104 with radius 26 gives row (104-26)/52 =
            // 1. Rows are clamped to 6, the last of seven.
            int currRowIndex = (y - ColorPaletteView.this.dotRadius) / (ColorPaletteView.this.dotRadius * 2);
            if (currRowIndex >= 7) {
                currRowIndex = 6;
            }

            int coordY = currRowIndex * (ColorPaletteView.this.dotRadius * 2) + ColorPaletteView.this.dotRadius + ColorPaletteView.this.dotRadius;
            int offsetX = currRowIndex % 2 == 0 ? ColorPaletteView.this.columnWidth / 2 : 0;
            // Column 10 is the last in shifted rows and 11 in unshifted rows, hence the two
            // clamps. There is no lower clamp: a point far left yields a negative column whose
            // centre is absent from the map, so the lookup misses and the previous color is kept.
            int currColIndex = (x - ColorPaletteView.dotAreaSize / 2 - offsetX) / ColorPaletteView.this.columnWidth;
            if (offsetX == 0 && currColIndex >= 12) {
                currColIndex = 11;
            } else if (offsetX > 0 && currColIndex >= 11) {
                currColIndex = 10;
            }

            int coordX = currColIndex * ColorPaletteView.this.columnWidth + ColorPaletteView.this.columnWidth / 2 + ColorPaletteView.dotAreaSize / 2 + offsetX;
            ColorPaletteView.DotCoordinate dotCoordinate = ColorPaletteView.this.new DotCoordinate(coordX, coordY);
            ColorDot dot = ColorPaletteView.this.dotsByPosition.get(dotCoordinate);
            if (dot != null) {
                this.selectedDot = dot;
                return dot.getColor();
            } else {
                // On a first miss the ring is set to a fixed color, and selectedDot stays null if
                // no dot has exactly that color.
                if (this.selectedDot == null) {
                    int gray = -14541282;
                    this.setInnerCircleColor(gray);
                    this.selectedDot = ColorPaletteView.this.findDotForColor(gray);
                }

                return this.currentColor;
            }
        }

        /**
         * Updates the ring and the palette's shared color together but does not notify the
         * listener.
         */
        public void setInnerCircleColor(int color) {
            this.currentColor = color;
            ColorPaletteView.this.selectedColor = color;
            this.innerPaint.setColor(color);
            this.invalidate();
        }

        /**
         * Moves the ring so its centre lands on the given point. From margins (0,0) and a 122 px
         * ring, the centre is (61,61), so for a dot at (130,52) the margins end at (69,-9).
         */
        public void animateTo(int destX, int destY) {
            int x = this.layoutParams.leftMargin + this.circleSize / 2;
            int y = this.layoutParams.topMargin + this.circleSize / 2;
            TouchCircleView.MoveAnimation animation = new TouchCircleView.MoveAnimation(this.layoutParams, destX - x, destY - y);
            this.startAnimation(animation);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Copies the palette's choice so a tap on the palette recolors the ring on its next
            // draw.
            if (ColorPaletteView.this.selectedColor != -1) {
                this.currentColor = ColorPaletteView.this.selectedColor;
                this.innerPaint.setColor(this.currentColor);
            }

            // A white disc of radius 2r carries the blurred black shadow. The inner disc is 1.25
            // ring widths smaller (52 versus 38.5 px for a 122 px ring), which leaves the white
            // band that forms the ring.
            canvas.drawCircle((float) (this.circleSize / 2), (float) (this.circleSize / 2), (float) ((this.circleSize - this.ringWidth) / 2), this.shadowPaint);
            canvas.drawCircle((float) (this.circleSize / 2), (float) (this.circleSize / 2), ((float) this.circleSize - (float) this.ringWidth * 2.5F) / 2.0F, this.innerPaint);
        }

        /**
         * Returning true keeps the ring receiving the whole gesture, so MOVE and UP arrive after
         * DOWN.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                // On down, the animation slides the ring so its centre ends under the finger. A
                // touch 20 px into a 122 px ring grows offsetX to 41 over 500 ms.
                case MotionEvent.ACTION_DOWN:
                    int offset = this.circleSize / 2;
                    this.touchOffsetX = event.getRawX() - (float) this.layoutParams.leftMargin;
                    this.touchOffsetY = event.getRawY() - (float) this.layoutParams.topMargin;
                    ColorPaletteView.TouchCircleView.OffsetAnimation offsetAnim = new ColorPaletteView.TouchCircleView.OffsetAnimation((float) offset - event.getX(), (float) offset - event.getY());
                    this.startAnimation(offsetAnim);
                    break;
                // Clears all drag state, then snaps the ring onto the last dot it passed over.
                case MotionEvent.ACTION_UP:
                    this.offsetX = 0;
                    this.offsetY = 0;
                    this.lastRawX = 0.0F;
                    this.lastRawY = 0.0F;
                    this.touchOffsetX = 0.0F;
                    this.touchOffsetY = 0.0F;
                    if (this.selectedDot != null) {
                        this.animateTo(this.selectedDot.getX(), this.selectedDot.getY());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                    // Subtracting the grab point keeps the ring fixed relative to the finger,
                    // while subtracting the offset slides it toward being centred as
                    // OffsetAnimation advances.
                    int left = (int) (this.lastRawX - this.touchOffsetX);
                    int top = (int) (this.lastRawY - this.touchOffsetY);
                    this.layoutParams.leftMargin = left - this.offsetX;
                    this.layoutParams.topMargin = top - this.offsetY;
                    this.setLayoutParams(this.layoutParams);
                    // This is the ring's centre in palette coordinates (leftMargin plus half the
                    // size), so the color is taken under the ring's centre, not under the finger.
                    int adjustedTouchX = left + this.circleSize / 2 - this.offsetX;
                    int adjustedTouchY = top + this.circleSize / 2 - this.offsetY;
                    int color = this.colorAt(adjustedTouchX, adjustedTouchY);
                    ColorPaletteView.this.selectedColor = color;
                    this.innerPaint.setColor(color);
                    if (color != this.currentColor) {
                        this.invalidate();
                        this.currentColor = color;
                        if (ColorPaletteView.this.colorClickListener != null) {
                            ColorPaletteView.this.colorClickListener.onColorChanged(this.colorIndex, this.currentColor);
                        }
                    }
            }

            return true;
        }

        /**
         * Only updates the offset fields; it does not relayout the ring, so the change shows on
         * the next MOVE event.
         */
        private final class OffsetAnimation extends Animation {
            private float deltaX;
            private float deltaY;

            public OffsetAnimation(float deltaX, float deltaY) {
                this.deltaX = deltaX;
                this.deltaY = deltaY;
                this.setDuration(500L);
            }

            protected void applyTransformation(float interpolatedTime, Transformation t) {
                TouchCircleView.this.offsetX = Math.round(this.deltaX * interpolatedTime);
                TouchCircleView.this.offsetY = Math.round(this.deltaY * interpolatedTime);
            }
        }

        /**
         * Moves the margins from their starting values by a rounded fraction of the delta over 150
         * ms, mutating the ring's own LayoutParams object and re-applying it on each frame.
         */
        private final class MoveAnimation extends Animation {
            private RelativeLayout.LayoutParams layoutParams;
            private int startLeftMargin;
            private int startTopMargin;
            private float deltaX;
            private float deltaY;

            public MoveAnimation(RelativeLayout.LayoutParams layoutParams, float deltaX, float deltaY) {
                this.startLeftMargin = layoutParams.leftMargin;
                this.startTopMargin = layoutParams.topMargin;
                this.deltaX = deltaX;
                this.deltaY = deltaY;
                this.layoutParams = layoutParams;
                this.setDuration(150L);
            }

            protected void applyTransformation(float interpolatedTime, Transformation t) {
                this.layoutParams.leftMargin = this.startLeftMargin + Math.round(this.deltaX * interpolatedTime);
                this.layoutParams.topMargin = this.startTopMargin + Math.round(this.deltaY * interpolatedTime);
                TouchCircleView.this.setLayoutParams(this.layoutParams);
            }
        }
    }
}
