/*
 * Builds a text-styling panel for a card: a five-page pager whose pages are chosen by a fragment
 * adapter, with a font list, a text-scale page and a hexagonal color grid with a draggable picker
 * dot. Color and font choices go out through one static listener, which setListener must install
 * before the palette or font pages receive touches or are created. The current color and font are
 * kept in static fields. The fragments' no-argument constructors read those fields, so a fragment
 * the framework rebuilds starts from the last selection. The picker dot's drawing also reads the
 * shared color.
 */
package com.pelvobex.lib.views.customviews.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.util.format.TypefaceUtil;
import com.pelvobex.lib.views.injectedviews.InjectedFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardCustomizerView extends InjectedFrameLayout {
    /**
     * Starting value of the shared text color until setTextColor or a palette touch replaces it.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#EAEAEA");

    /**
     * Shared by every instance and every palette fragment and dot. The value -1 means no color:
     * the fragment skips positioning the dot, and PickerDot.onDraw draws nothing.
     */
    protected static int textColor = DEFAULT_COLOR;

    /**
     * Font file path shared with FontSelectionFragment's no-argument constructor; setFontName
     * writes it.
     */
    private static String fontName = "";
    private TabLayout tabLayout;
    private CardCustomizerViewPager viewPager;
    private CardPagerAdapter pagerAdapter;
    private CardCustomizerListener callback;
    private ImageView label, title, subTitle, wish;

    private final static String TAG = "CardCustomizerView";
    private int pageIndex;

    /**
     * Static so that the nested fragments and views, which are static or inner classes of those
     * fragments, can report to it without holding a view reference; every report path dereferences
     * it without a null check.
     */
    private static CardCustomizerListener listener;

    /**
     * Color page. It hosts a PaletteView in its container and keeps one PickerDot over the grid
     * cell of the selected color.
     */
    public static class ColorPaletteFragment extends Fragment {
        int selectedColor;

        /**
         * The no-argument form starts from the shared static color, so a fragment the framework
         * recreates picks up the latest selection.
         */
        public ColorPaletteFragment() {
            this(textColor);
        }

        public ColorPaletteFragment(int selectedColor) {
            this.selectedColor = selectedColor;
        }

        private PaletteView palette;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(AppResources.LayoutIds.fragment_color_palette,container,false);

            FrameLayout container2 = root.findViewById(AppResources.ViewIds.color_palette_container);
            // An OnClickListener makes the container clickable, so taps on empty parts of the page
            // are consumed there rather than falling through to views behind it.
            container2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            palette = new PaletteView(getContext(),textColor);
            container2.addView(palette);
            // An exact match moves the dot onto that cell. Otherwise the dot goes to the nearest
            // cell and is recoloured to the requested color, so it can show a color absent from
            // the grid.
            if(textColor!=-1) {
                PaletteView.GridPosition pos = palette.getPositionOfColor(textColor);
                if (pos == null) {
                    pos = palette.getNearestPosition(selectedColor);
                    palette.getDots().get(0).animateTo(pos.getX(), pos.getY());
                    palette.getDots().get(0).setColor(selectedColor);

                } else {
                    palette.getDots().get(0).animateTo(pos.getX(), pos.getY());
                }
            }
            return root;
        }
        /**
         * Updates the shared color first, so the dot's next draw uses it even when the palette is
         * not built yet. The dot is moved only once the view exists and the color is not -1.
         */
        public void setColor(int color) {
            textColor = color;
            selectedColor = color;
            if (palette!=null && palette.getDots()!=null && palette.getDots().size()!=0 && color!=-1) {
                PaletteView.GridPosition pos = palette.getPositionOfColor(color);
                if (pos == null) {
                    pos = palette.getNearestPosition(color);
                    palette.getDots().get(0).animateTo(pos.getX(), pos.getY());
                    palette.getDots().get(0).setColor(color);
                } else {
                    palette.getDots().get(0).animateTo(pos.getX(), pos.getY());
                    palette.getDots().get(0).setColor(color);
                }
            }
        }

        /**
         * Round swatch drawn as equal pie slices of its colors, with an optional selection ring.
         */
        private static final class SwatchView extends View {
            /**
             * Evaluated once when the class is loaded, from a dimension resource less a third of
             * the base padding.
             */
            public static final int ringWidth = ResUtils.getDimensionPixelSize(AppResources.DimenRes.swatch_ring_width) - ResUtils.basePadding / 3;
            private boolean selected;

            SwatchView(Context context) {
                super(context);
            }

            @Override
            public void setSelected(boolean isSelected) {
                this.selected = isSelected;
                invalidate();
            }

            private RectF bounds;
            private Paint arcPaint, selectPaint;
            private int sweepAngle;
            private List<Integer> colors;

            @Override
            protected void onDraw(Canvas canvas) {
                // Slices start at 315 degrees and advance by sweepAngle, wrapping after 360. For
                // example, with four colors and a 90-degree sweep, they start at 315, 45, 135 and
                // 225.
                int startAngle = 315;
                for (int i = 0; i < colors.size(); i++) {
                    int color = colors.get(i);
                    arcPaint.setColor(color);
                    canvas.drawArc(bounds, startAngle, sweepAngle, true, arcPaint);
                    startAngle += sweepAngle;
                    if (startAngle > 360) startAngle -= 360;
                }
                // The ring's diameter is the view width less 1.5 base paddings, centred in the
                // view.
                if (selected) {
                    float diameter = getWidth() - ResUtils.basePadding * 1.5f;
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, diameter / 2f, selectPaint);
                }
            }
        }

        /**
         * Draws the color grid itself in onDraw and holds the picker dot as its only child view.
         * Touches on the grid move the dot to the touched cell. Cells are keyed by their pixel
         * centre, so picking a color means recomputing a centre and looking it up.
         */
        private final class PaletteView extends RelativeLayout {
            private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private List<PickerDot> dots = new ArrayList<>();
            private List<SwatchView> swatches = new ArrayList<>();
            /**
             * Insertion-ordered, so the nearest and exact color searches visit cells row by row
             * and keep the first match.
             */
            private LinkedHashMap<GridPosition, ColorCell> cells = new LinkedHashMap<>();
            private List<String> colorHexes;
            /**
             * cellSize is a twelfth of the screen width less the base padding, so the longer
             * 12-cell rows fill the width. circleRadius leaves a 6 dp gap between neighbouring
             * circles.
             */
            private int cellSize, circleRadius;

            @Override
            protected void onDraw(Canvas canvas) {
                for (ColorCell cell : cells.values()) {
                    paint.setColor(cell.getColor());
                    canvas.drawCircle(cell.getX(), cell.getY(), circleRadius, paint);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Only the press is handled here. The dot is moved, the color under the touch is
                // chosen and reported, and then the dot animates onto that cell's centre, or hides
                // when no cell is known.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    for (PickerDot dot : getDots()) {
                        dot.clearSelection();
                        LayoutParams params = (LayoutParams) dot.getLayoutParams();
                        dot.setVisibility(VISIBLE);
                        // rawX - firstRawX equals the current leftMargin, so this step only shifts
                        // the dot by its pending offset. The color is then picked at the touch
                        // point in this view's own coordinates, less the grid's padding.
                        float firstRawX = event.getRawX() - params.leftMargin;
                        float firstRawY = event.getRawY() - params.topMargin;
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        params.leftMargin = (int) (rawX - firstRawX) - dot.offsetX;
                        params.topMargin = (int) (rawY - firstRawY) - dot.offsetY;
                        dot.setLayoutParams(params);
                        int color = dot.findColorAt((int) event.getX() - ResUtils.basePadding / 2,
                                (int) event.getY() - ResUtils.basePadding);
                        textColor = color;
                        paint.setColor(color);
                        dot.lastColor = dot.color;
                        invalidate();
                        dot.color = color;
                        // The static listener must be set through setListener before any touch
                        // reaches the palette.
                        listener.onColorChanged(dot.index, dot.color);
                        dot.setVisibility(VISIBLE);
                        if (dot.currentCell != null) {
                            dot.animateTo(dot.currentCell.getX(), dot.currentCell.getY());
                        } else {
                            dot.animateTo(-1, -1);
                        }
                    }
                }
                return super.onTouchEvent(event);
            }

            /**
             * Draggable marker. It follows the finger, samples the grid color under its centre
             * while dragging, and snaps to the cell centre on release.
             */
            private final class PickerDot extends AppCompatImageView {
                private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
                        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                private LayoutParams layoutParams;
                /**
                 * offsetX and offsetY are the extra shift that OffsetAnimation builds up after a
                 * press. Each drag subtracts them from the margins, so the dot's centre slides
                 * under the finger.
                 */
                private int color, lastColor, index, size, offsetX, offsetY;
                private float rawX, rawY, downX, downY;
                private ColorCell currentCell;

                public PickerDot(Context context, int index) {
                    super(context);
                    color = Color.parseColor("#FF0000");
                    lastColor = color;
                    this.index = index;
                    setup();
                }

                private void setup() {
                    setBackground(null);
                    // setShadowLayer on drawn circles needs a software layer on many platform
                    // versions, so the white ring's shadow is rendered.
                    setLayerType(LAYER_TYPE_SOFTWARE, null);
                    setWillNotDraw(false);
                    // Same width-based formula as cellSize, plus 2.5 density-scaled pixels, so the
                    // dot is slightly larger than a cell and covers its circle.
                    size = (int) UiUtils.getScreenWidth(getContext()) - ResUtils.basePadding;
                    size /= 12;
                    size += (int) (ResUtils.getDensity() * 2.5f);
                    setLayoutParams(layoutParams = new RelativeLayout.LayoutParams(size, size));
                    shadowPaint.setColor(Color.WHITE);
                    shadowPaint.setShadowLayer(ResUtils.getDimensionPixelSize(AppResources.DimenRes.picker_shadow_radius), 0, 0, Color.BLACK);
                }

                /**
                 * Snaps a point to the centre of the cell it falls in, using exactly initCells'
                 * formula, because the map lookup needs equal coordinates. For example, with
                 * cellSize 90 and basePadding 30, the point (200, 100) gives row 1, cy
                 * 90+45+30=165 and no shift, cx 180+45+15=240, which is the third cell of row 1.
                 */
                private int findColorAt(int x, int y) {
                    int row = y / cellSize;
                    int cy = (cellSize * row) + (cellSize / 2) + ResUtils.basePadding;
                    int padding = row % 2 == 0 ? cellSize / 2 : 0;
                    int cx = (((x - padding) / cellSize) * cellSize) + (cellSize / 2) + (ResUtils.basePadding / 2) + padding;
                    GridPosition position = new GridPosition(cx, cy);
                    //calculate grid position;
                    ColorCell cell = cells.get(position);
                    if (cell != null) {
                        currentCell = cell;
                        return cell.getColor();
                    }
                    // On a miss, such as a point beyond the grid, the previous cell and color are
                    // kept. Only when no cell was ever picked does the dot fall back to a fixed
                    // color and the cell holding it. The returned value is then the dot's own
                    // color, so a drag caller sees no change.
                    if (currentCell == null) {
                        setColor(-14541282);
                        currentCell = getCellForColor(-14541282);
                    }
                    return color;
                }

                /**
                 * Deselects every swatch. The swatch list is only ever read in the code shown
                 * here.
                 */
                private void clearSelection() {
                    for (int i = 0; i < swatches.size(); i++) {
                        swatches.get(i).setSelected(false);
                    }
                }

                public void setColor(int color) {
                    this.color = color;
                    fillPaint.setColor(color);
                    invalidate();
                }

                /**
                 * Takes the target cell centre and animates the dot's top-left margins so that its
                 * centre lands there.
                 */
                public void animateTo(int x, int y) {
                    // Zero or negative coordinates, as in animateTo(-1, -1), hide the dot. A
                    // position with either coordinate positive shows it.
                    if (x > 0 || y > 0) setVisibility(VISIBLE);
                    else setVisibility(GONE);
                    int centerX = layoutParams.leftMargin + (size / 2),
                            centerY = layoutParams.topMargin + (size / 2);
                    // The delta is the target minus the dot's current centre. For example, a
                    // margin of 100 with size 40 gives a centre of 120, so a target of 200 yields
                    // a delta of 80.
                    PositionAnimation anim = new PositionAnimation(layoutParams, x - centerX, y - centerY);
                    startAnimation(anim);
                }

                @Override
                protected void onDraw(Canvas canvas) {
                    // The shared static color always overrides the dot's own color while it is not
                    // -1. A -1 color draws nothing at all.
                    if(textColor!=-1) {
                        color = textColor;
                        fillPaint.setColor(textColor);
                    }

                    if(textColor==-1){
                        return;
                    }
                    // A white ring with a black shadow, one base padding smaller than the dot, is
                    // drawn first. The fill circle, two base paddings smaller, goes on top.
                    canvas.drawCircle((size) / 2, (size) / 2, ((size) - ResUtils.basePadding) / 2, shadowPaint);
                    canvas.drawCircle((size) / 2, (size) / 2, ((size) - ResUtils.basePadding * 2) / 2, fillPaint);
                }


                @Override
                public boolean onTouchEvent(MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            int halfWidth = size / 2;
                            // The finger's distance from the dot's left and top margins is stored,
                            // so each move keeps the dot in the same place relative to the finger.
                            downX = event.getRawX() - layoutParams.leftMargin;
                            downY = event.getRawY() - layoutParams.topMargin;
                            // The target offset is the distance from the touch point to the dot's
                            // centre. Over 500 ms the offsets grow towards it, and later moves
                            // pull the dot by that amount until its centre is under the finger.
                            OffsetAnimation anim = new OffsetAnimation(halfWidth - event.getX(), halfWidth - event.getY());
                            startAnimation(anim);
                            lastColor = color;

                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            rawX = event.getRawX();
                            rawY = event.getRawY();
                            // x and y are the new margins before the offset is applied. The sample
                            // point adds half the dot's size and removes the offset, so it is the
                            // dot's centre. The padding corrections match those the palette's own
                            // touch handler applies.
                            int x = (int) (rawX - downX);
                            int y = (int) (rawY - downY);
                            layoutParams.leftMargin = x - offsetX;
                            layoutParams.topMargin = y - offsetY;
                            setLayoutParams(layoutParams);
                            int newColor = findColorAt(x - ResUtils.basePadding / 2 + size / 2 - offsetX, y - ResUtils.basePadding + size / 2 - offsetY);
                            textColor = newColor;
                            fillPaint.setColor(newColor);

                            // The listener hears only real changes, so dragging within one cell or
                            // off the grid sends no repeated reports.
                            if (newColor != color) {
                                invalidate();
                                color = newColor;
                                listener.onColorChanged(index, color);
                            }
                            break;
                        }
                        // Clears all drag state so the next gesture starts from zero. The dot
                        // snaps back only when it has a current cell.
                        case MotionEvent.ACTION_UP: {
                            offsetX = 0;
                            offsetY = 0;
                            rawX = 0;
                            rawY = 0;
                            downX = 0;
                            downY = 0;
                            clearSelection();
                            if (currentCell != null) {
                                animateTo(currentCell.getX(), currentCell.getY());
                            }
                            // If the gesture did not change the color, as with a plain tap, the
                            // dot is hidden and the listener is told to dismiss while the page is
                            // shown. Otherwise the dot is shown again and the unchanged color is
                            // reported.
                            if (lastColor == color) {
                                if (ColorPaletteFragment.this.isVisible()) {
                                    setVisibility(View.GONE);
                                    listener.onDismiss();
                                } else {
                                    setVisibility(View.VISIBLE);
                                    invalidate();
                                    listener.onColorChanged(index, color);
                                }
                            }
                            break;
                        }
                    }

                    // Consuming every event keeps the move and up events of the gesture coming to
                    // this dot.
                    return true;
                }

                /**
                 * Moves the dot over 150 ms by interpolating its left and top margins from their
                 * values at construction. The layout params are reassigned on every frame so that
                 * the new margins take effect.
                 */
                private final class PositionAnimation extends Animation {
                    private RelativeLayout.LayoutParams params;
                    private float deltaX, deltaY;
                    private int startLeft, startTop;

                    public PositionAnimation(RelativeLayout.LayoutParams params, float deltaX, float deltaY) {
                        this.startLeft = params.leftMargin;
                        this.startTop = params.topMargin;
                        this.deltaX = deltaX;
                        this.deltaY = deltaY;
                        this.params = params;
                        setDuration(150);
                    }

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        params.leftMargin = startLeft + Math.round(deltaX * interpolatedTime);
                        params.topMargin = startTop + Math.round(deltaY * interpolatedTime);
                        PickerDot.this.setLayoutParams(params);
                    }
                }

                /**
                 * Changes no drawing itself. It only ramps offsetX and offsetY from zero to the
                 * given deltas over 500 ms, for the drag code to subtract.
                 */
                private final class OffsetAnimation extends Animation {
                    private float deltaX, deltaY;
                    public OffsetAnimation(float deltaX, float deltaY) {
                        this.deltaX = deltaX;
                        this.deltaY = deltaY;
                        setDuration(500);
                    }

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        offsetX = Math.round(deltaX * interpolatedTime);
                        offsetY = Math.round(deltaY * interpolatedTime);
                    }
                }
            }

            /**
             * Value key for the cell map. equals and hashCode both depend only on x and y, so a
             * freshly built position finds the cell stored at the same centre.
             */
            private final class GridPosition {
                private int x, y;

                public GridPosition(int x, int y) {
                    this.x = x;
                    this.y = y;
                }

                public int getX() {
                    return x;
                }

                public int getY() {
                    return y;
                }

                @Override
                public boolean equals(Object object) {
                    if (this == object) return true;
                    if (!(object instanceof GridPosition)) return false;
                    GridPosition other = (GridPosition) object;
                    return x == other.getX() && y == other.getY();
                }

                @Override
                public int hashCode() {
                    return x * 31 + y;
                }
            }

            /**
             * A grid circle: its parsed color and the pixel centre where onDraw paints it.
             */
            private final class ColorCell {
                private int color, x, y;

                public ColorCell(String hexColor, int x, int y) {
                    this.color = Color.parseColor(hexColor);
                    this.x = x;
                    this.y = y;
                }

                public int getColor() {
                    return color;
                }

                public int getX() {
                    return x;
                }

                public int getY() {
                    return y;
                }
            }

            /**
             * Fills the map from the hex list in order. The 80 colors form seven rows of 11, 12,
             * 11, 12, 11, 12 and 11 cells. Cell centres depend on cellSize, so init must set it
             * before this runs.
             */
            private void initCells() {
                if (colorHexes == null) {
                    colorHexes = new ArrayList<>();
                    colorHexes.addAll(Arrays.asList("#D9ACCA", "#FFC5C5", "#EBB999", "#EFCA9F", "#F8E1A9", "#DEE8AC", "#B9D6A7", "#B9DBD0", "#ADC5DE", "#A6B0D1", "#EAEAEA", "#C681B3", "#F8A3A3", "#E0976F", "#E8AF75", "#F4D381", "#CDDD85", "#94C184", "#94C8BB", "#86ADCF", "#7988BC", "#8479BC", "#D7D7D7", "#B75B9E", "#F48E8E", "#D7774B", "#E09552", "#FDD66F", "#B9D062", "#70AA66", "#73B5AB", "#5F92C2", "#4A6AAB", "#C1C1C1", "#AD3E8B", "#D04A76", "#D15836", "#DA7C39", "#F3C660", "#A6C449", "#528E4E", "#5AA19E", "#3D7EB5", "#2C5295", "#4B467A", "#AEAEAE", "#933577", "#AD3A5F", "#BC4B2C", "#C16B2F", "#CC9F38", "#8AA347", "#467744", "#498682", "#356B99", "#2D467E", "#747474", "#71285D", "#832353", "#AC381E", "#99542D", "#9F7D36", "#6E8240", "#467743", "#3C6B68", "#2B5278", "#2A3963", "#462A63", "#4E4E4E", "#470D36", "#53163D", "#521F16", "#4B2B16", "#4B4620", "#3D4623", "#1D2E1B", "#1F3939", "#1D3548", "#1F1337", "#221E1E"));
                }
                // rows alternate between 11 and 12 cells, even rows are shifted by half a cell
                int x = 0, y = 11, row = 0;
                // x counts cells in the current row and y holds that row's length. When x reaches
                // it, a new row starts and the length toggles between 11 and 12.
                for (int i = 0; i < colorHexes.size(); i++) {
                    if (x == y) {
                        x = 0;
                        row++;
                        if (y == 11) y++;
                        else y--;
                    }
                    int padding = row % 2 == 0 ? cellSize / 2 : 0;
                    int cy = (cellSize * row) + (cellSize / 2) + ResUtils.basePadding,
                            cx = (cellSize * x) + (cellSize / 2) + (ResUtils.basePadding / 2) + padding;
                    ColorCell cell = new ColorCell(colorHexes.get(i), cx, cy);
                    GridPosition position = new GridPosition(cx, cy);
                    cells.put(position, cell);
                    x++;
                }
            }

            /**
             * Exact match only. It returns a new position equal to the cell's key, or null when no
             * cell has this color.
             */
            public GridPosition getPositionOfColor(int color) {
                for (ColorCell cell : cells.values()) {
                    if (cell.getColor() == color) {
                        return new GridPosition(cell.getX(), cell.getY());
                    }
                }
                return null;
            }

            /**
             * Measures closeness as the absolute difference of the packed color integers, and
             * keeps the first cell with the smallest difference. It returns null only when the map
             * is empty.
             */
            public GridPosition getNearestPosition(int color) {
                int difference = Integer.MAX_VALUE;
                GridPosition position = null;
                for (ColorCell cell : cells.values()) {
                    if (Math.abs(color - cell.getColor()) < difference) {
                        difference = Math.abs(color - cell.getColor());
                        position = new GridPosition(cell.getX(), cell.getY());
                    }
                }
                return position;
            }

            public PaletteView(Context context, int color) {
                super(context);
                init();
            }

            public List<PickerDot> getDots() {
                return dots;
            }

            private void init() {
                setWillNotDraw(false);
                // For example, with a screen width of 1110 px and a base padding of 30, cellSize
                // is 1080/12 = 90.
                cellSize = (int) UiUtils.getScreenWidth(getContext()) - ResUtils.basePadding;
                cellSize /= 12;
                circleRadius = (cellSize - (int) UiUtils.dpToPx(getContext(), 6)) / 2;
                resetDots();
                initCells();
            }

            /**
             * Removes every child view and leaves exactly one hidden dot with index 0, which is
             * why callers address the dot as getDots().get(0).
             */
            public void resetDots() {
                dots.clear();
                removeAllViews();
                PickerDot dot = new PickerDot(getContext(), 0);
                dots.add(dot);
                dot.setVisibility(GONE);
                addView(dot);
            }

            /**
             * Returns the actual cell object, not a copy of its position, or null when no cell has
             * exactly this color.
             */
            public ColorCell getCellForColor(int color) {
                if (cells != null) {
                    for (ColorCell cell : cells.values()) {
                        if (cell.getColor() == color) {
                            return cell;
                        }
                    }
                }
                return null;
            }
        }
    }

    /**
     * Page with no controls, used for the first and last pager positions.
     */
    public static class BlankFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(AppResources.LayoutIds.fragment_blank,container,false);
            return root;
        }
    }

    /**
     * Font page. It lists one tappable preview per font and highlights the selected one.
     */
    public static class FontSelectionFragment extends Fragment {
        String fontName;
        List<TextView> textViews = new ArrayList<>();

        /**
         * Reads the shared static font path, so a recreated fragment keeps the last choice.
         */
        public FontSelectionFragment() {
            this(CardCustomizerView.fontName);
        }

        public FontSelectionFragment(String selectedFontName) {
            this.fontName = selectedFontName;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(AppResources.LayoutIds.fragment_font_selection,container,false);
            LinearLayout linearLayout = root.findViewById(AppResources.ViewIds.linearlayout_font_selection);
            // font_files and font_names are used as parallel arrays by index; the loop runs over
            // the file array's length.
            String[] fontNames = ResUtils.getStringArray(AppResources.StringArray.font_files);
            String[] items = ResUtils.getStringArray(AppResources.StringArray.font_names);
            for(int i=0;i<fontNames.length;i++){
                String fontName=fontNames[i];
                String item= items[i];
                // Entries with an empty display name get no row.
                if(!item.isEmpty()) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 20, 0, 20);
                    TextView textView = new TextView(getContext());
                    textView.setTextSize(25);
                    textView.setText(item);
                    textView.setTypeface(TypefaceUtil.loadTypeface(GiftsManager.getInstance().getApplication().getAssets(), fontName));
                    textView.setIncludeFontPadding(false);
                    textView.setLayoutParams(params);
                    linearLayout.addView(textView);
                    textViews.add(textView);

                    // A tap clears every row's highlight, marks this row, and reports the font's
                    // file path rather than its display name.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (TextView textView : textViews) {
                                textView.setBackground(null);
                            }
                            textView.setBackgroundColor(ResUtils.getColor(AppResources.Color2.font_selection_highlight));
                            listener.onFontSelected(fontName);
                        }
                    });
                    // The stored path is reduced to a bare name and compared with the display
                    // name. A match is highlighted and reported to the listener while the view is
                    // being created, so the listener must already be set.
                    if(TextUtils.equals(extractFontName(this.fontName),item)){
                        textView.setBackgroundColor(ResUtils.getColor(AppResources.Color2.font_selection_highlight));
                        listener.onFontSelected(fontName);
                    }else{
                        textView.setBackground(null);
                    }
                }
            }
            // A blank row of the same size follows the list as trailing spacing.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 20 );
            TextView textView = new TextView(getContext());
            textView.setTextSize(25);
            textView.setText("");
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
            return root;
        }
        /**
         * Accepts only paths beginning with "fonts/" and ending in .otf or .ttf; anything else
         * gives an empty string, which matches no display name. For example, "fonts/Serif.otf" is
         * cut to "fonts/Serif", and dropping the six-character prefix leaves "Serif".
         */
        private String extractFontName(String fontName){
            if(TextUtils.isEmpty(fontName)) return "";
            if(!fontName.startsWith("fonts/")) return "";
            if(!(fontName.endsWith(".otf")||fontName.endsWith(".ttf"))) return "";

            String relativePath = "";
            if(fontName.endsWith(".otf")){
                relativePath = fontName.substring(fontName.indexOf("fonts/"), fontName.indexOf(".otf"));
            }else{
                relativePath = fontName.substring(fontName.indexOf("fonts/"), fontName.indexOf(".ttf"));
            }
            return relativePath.substring(6);
        }
    }

    /**
     * Maps pager positions to pages: 1 is fonts, 2 is scale, 3 is color, and 0 and 4 get blank
     * pages. The three real fragments are created once and then reused.
     */
    public class CardPagerAdapter extends FragmentStatePagerAdapter {
        private int color;
        private String fontName;
        private FontSelectionFragment fontFragment;
        private TextScaleConfigFragment scaleFragment;
        private ColorPaletteFragment colorFragment;
        CardCustomizerView cardCustomizerView;

        protected CardPagerAdapter() {
            super(null);
        }

        /**
         * The scale fragment gets the listener again on each request, so it always holds the
         * view's current callback.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if(position==1){
                if(fontFragment==null){
                    fontFragment = new FontSelectionFragment(fontName);
                    Bundle bundle= new Bundle();
                    fontFragment.setArguments(bundle);

                }
                return fontFragment;
            }else if(position==2){
                if(scaleFragment==null){
                    scaleFragment = new TextScaleConfigFragment();
                }
                scaleFragment.setListener(cardCustomizerView.callback);
                return scaleFragment;
            }else if(position==3){
                if(colorFragment==null){
                    colorFragment = new ColorPaletteFragment(color);
                }
                return colorFragment;
            }

            fragment = new BlankFragment();
            return fragment;
        }
        /**
         * A color set before the color page exists creates the fragment early, so the later
         * request for position 3 returns it already holding that color.
         */
        public void setColor(int c){

            // One particular incoming value is swapped for a fixed replacement before it is stored
            // or passed on.
            if(c == -570425344){
              c= -14740681;
            }
            this.color=c;
            if(colorFragment!=null){
                colorFragment.setColor(c);
            }else{
                this.colorFragment = new ColorPaletteFragment(c);
            }
        }

        /**
         * Ignored until the scale page has been created.
         */
        public void setScale(float scale){
            if(this.scaleFragment!=null){
                scaleFragment.applyScale(scale);
            }
        }

        /**
         * Five pages, matching the five titles below.
         */
        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {


           switch(position){
               case 0: {
                   return "Clear";
               }
               case 1: {
                   return "T";
               }

               case 2: {
                   return "Aa";
               }
               case 3: {
                   return "Color";
               }
               case 4: {
                   return "Done";
               }

               default: return "";
           }
        }
    }
    /**
     * Receives every customization event. The index passed to onColorChanged is the dot's index,
     * which is always 0 with a single dot.
     */
    public interface CardCustomizerListener {
        void onColorChanged(int index, int color);
        void onFontSelected(String font);
        void onScaleChanged(float scale);
        void onDismiss();
    }

    /**
     * Writes the shared static color and forwards it to the pager adapter, which must already
     * exist.
     */
    public void setTextColor(int color){
        this.textColor = color;

        pagerAdapter.setColor(color);
    }

    public void setSelectScale(float scale){
        pagerAdapter.setScale(scale);
    }

    public int getTextColor() {
        return textColor;
    }

    public static void setFontName(String fontName) {
        CardCustomizerView.fontName = fontName;
    }

    /**
     * Installs the static listener used by every palette and font fragment; it replaces any
     * earlier one for all instances.
     */
    public static void setListener(CardCustomizerListener listener) {
        CardCustomizerView.listener = listener;
    }

    protected CardCustomizerView() {
        super(null);
    }

    private static Map<String, String> fontCache= new HashMap<>();

    public TabLayout getTabLayout(){
        return tabLayout;
    }
    /**
     * The page change is animated except on low-memory devices.
     */
    public void setPageIndex(int pageIndex){
        this.pageIndex = pageIndex;
        viewPager.setCurrentItem(pageIndex,!DeviceUtils.isLowMemoryDevice(getContext()));
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Changes only the height of the pager's current layout params and paints the pager's
     * background green.
     */
    public void setViewPagerHeight(int height){
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
        viewPager.setBackgroundColor(Color.GREEN);
    }

    /**
     * Shows the selected icon for whichever of the four image views is v, and the plain icon for
     * the others. A view that is none of them leaves all four plain.
     */
    private void setSelectedTextDesignOption(View v) {
        label.setImageResource(label==v?AppResources.DrawableRes.ic_label_selected:AppResources.DrawableRes.ic_label);
        title.setImageResource(title==v?AppResources.DrawableRes.ic_title_selected:AppResources.DrawableRes.ic_title);
        wish.setImageResource(wish==v?AppResources.DrawableRes.ic_wish_selected:AppResources.DrawableRes.ic_wish);
        subTitle.setImageResource(subTitle==v?AppResources.DrawableRes.ic_subtitle_selected:AppResources.DrawableRes.ic_subtitle);
    }
}
