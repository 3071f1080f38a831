/*
 * Stand-in for the RecyclerView layout managers of the TwoWayView library, which the shelf screen
 * uses under this package and which Maven Central does not serve (its twowayview 0.1.4 is an
 * older AdapterView widget without them). Written for this project from its callers: items are
 * laid out in equal cells, line after line, each line holding one item per lane, and the view
 * scrolls along its orientation.
 */
package com.pelvobex.android.ink.screens.category.twowayview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation orientation;
    private int offset;
    private int cellMain;
    private int cellCross;

    public TwoWayLayoutManager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Ignores attrs and is always vertical, whereas TwoWayView reads android:orientation from the
     * XML attributes.
     */
    public TwoWayLayoutManager(Context context, AttributeSet attrs, int defStyle) {
        this(Orientation.VERTICAL);
    }

    public TwoWayLayoutManager(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * Number of items side by side in one line.
     */
    protected abstract int getLaneCount();

    /**
     * Room beyond the visible edges in which items are laid out ahead of scrolling.
     */
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }

    private boolean isHorizontal() {
        return getOrientation() == Orientation.HORIZONTAL;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return isHorizontal();
    }

    @Override
    public boolean canScrollVertically() {
        return !isHorizontal();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (state.getItemCount() == 0) {
            offset = 0;
            return;
        }
        // Every cell takes the size of the first item.
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        cellMain = Math.max(1, isHorizontal() ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first));
        // A lane is as wide as the first item (as tall when horizontal), whereas TwoWayView splits
        // the space across the scrolling direction evenly among the lanes.
        cellCross = isHorizontal() ? getDecoratedMeasuredHeight(first) : getDecoratedMeasuredWidth(first);
        detachAndScrapView(first, recycler);

        offset = Math.max(0, Math.min(offset, maxOffset(state)));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(offset + delta, maxOffset(state)));
        int consumed = target - offset;
        offset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
        return consumed;
    }

    private int visibleExtent() {
        return isHorizontal() ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxOffset(RecyclerView.State state) {
        int lanes = Math.max(1, getLaneCount());
        int lines = (state.getItemCount() + lanes - 1) / lanes;
        return Math.max(0, lines * cellMain - visibleExtent());
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int lanes = Math.max(1, getLaneCount());
        int extra = getExtraLayoutSpace(state);
        int count = state.getItemCount();
        int firstLine = Math.max(0, (offset - extra) / cellMain);
        int lastLine = (offset + visibleExtent() + extra) / cellMain;
        for (int line = firstLine; line <= lastLine; line++) {
            for (int lane = 0; lane < lanes; lane++) {
                int position = line * lanes + lane;
                if (position >= count) {
                    break;
                }
                View child = recycler.getViewForPosition(position);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                int main = line * cellMain - offset;
                int cross = lane * cellCross;
                if (isHorizontal()) {
                    int left = getPaddingLeft() + main;
                    int top = getPaddingTop() + cross;
                    layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
                } else {
                    int left = getPaddingLeft() + cross;
                    int top = getPaddingTop() + main;
                    layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
                }
            }
        }
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            recycler.recycleView(scrap.get(i).itemView);
        }
    }
}
