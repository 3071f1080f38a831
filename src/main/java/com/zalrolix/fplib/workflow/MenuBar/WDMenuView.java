/*
 * Lays out a bottom menu bar with one button per menu entry, arranged in rows across the screen
 * width. setMenuViewAdapter calls bindAdapter, which copies the item height (dp to px) and the
 * non-null items into itemList, then layoutButtons creates or reuses WDMenuViewButton children or
 * adds custom views in menu_buttons_container and positions them with left and top margins.
 * onSizeChanged calls relayoutButtons, which repositions the existing itemViews; with exactly two
 * items it instead hides the buttons that have titles. getLines, getMenuBarRect and getRowRect
 * derive the rows from itemCount, itemHeight and a per-line limit of 5, or 10 on large screens.
 * The context must be an Activity, since several methods cast it.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.R;

import java.util.ArrayList;
import java.util.List;

/****************************************************************************
 *  File: WDMenuView.java
 *
 *
    作用和功能：

    WDMenuView继承自WDMenuViewBase，WDMenuViewBase继承自FrameLayout。

    所以WDMenuView就是一个底部菜单条view，用以显示底部菜单条view。

 *
 ***************************************************************************/
public class WDMenuView extends WDMenuViewBase {
    private static final String TAG = "WDMenuView";


    /**
     * Buttons and custom views kept across layout calls. Button widths and reuse expect entry i
     * here to belong to entry i of itemList.
     */
    protected List<View> itemViews = new ArrayList<>();


    public WDMenuView(Context context) {
        super(context);
        // Stored before inflating, because inflateLayout and the later Activity casts read this
        // field.
        this.context = context;
        inflateLayout();
    }

    /**
     * getItemHeight is treated as dp and converted to pixels in bindAdapter.
     */
    public interface MenuAdapter {
        /// the height of a menu item
        int getItemHeight();

        /// the number of menu items
        int getItemCount();

        /// get an item
        MenuBarItem getItem(int index);
    }

    protected MenuAdapter adapter = null;
    /**
     * Row height in pixels.
     */
    protected int itemHeight = 0;
    /**
     * Number of non-null items after binding, not necessarily what the adapter reported.
     */
    protected int itemCount = 0;
    protected List<MenuBarItem> itemList = null;

    /**
     * Binding runs first because layoutButtons reads itemCount, itemList and itemHeight. With a
     * null adapter, binding is skipped and layout uses the previous state.
     */
    public void setMenuViewAdapter(MenuAdapter menuAdapter) {
        adapter = menuAdapter;
        bindAdapter(adapter);
        layoutButtons();
    }

    private MenuAdapter getAdapter() {
        return adapter;
    }

    protected void inflateLayout() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, which supplies the menu_buttons_container that the layout code
        // looks up.
        inflater.inflate(R.layout.wd_menu_view, this, true);
    }

    protected void bindAdapter(MenuAdapter menuAdapter) {
        if (menuAdapter == null) {
            return;
        }
        itemHeight = LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), menuAdapter.getItemHeight());
        itemCount = menuAdapter.getItemCount();

        // collect menu items
        itemList = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            MenuBarItem item = menuAdapter.getItem(i);
            if (item != null) {
                itemList.add(item);
            }
        }
        // Null items are dropped, so an adapter reporting 6 items with one null gives 5.
        itemCount = itemList.size();
    }

    protected void layoutButtons() {
        // Get screen width.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        // item width
        double iw = getIconOrViewWidth();

        // No items gives 0 lines, and the method returns before touching any views.
        int lines = getLines();
        if (lines <= 0) {
            return;
        }

        // Integer division, rounded up. For example, 12 items over 3 lines gives 4 per line.
        int itemsPerLine = (itemCount + lines - 1) / lines;
        // The side margin starts at half an icon width and only grows from there.
        double minMarginLR = iw * 0.5;
        double iconDistance;
        // widen the side margins until the icons are spread evenly across the screen
        while (true) {
            // The margin grows by 1 px until the gap between icon centers is no more than an icon
            // width or less than twice the margin. For a 1080 px screen, 5 icons per line and 100
            // px icons, the margin goes from 50 to 109 px, the first value where the gap (1080 -
            // 218) / 4 = 215.5 drops below twice the margin.
            iconDistance = (screenWidth - minMarginLR * 2) / (itemsPerLine - 1);
            double ratio = iconDistance * 1.0 / minMarginLR;
            if (iconDistance <= iw || ratio < 2) {
                break;
            }
            minMarginLR += 1;
        }
        double marginLR = minMarginLR;

        Rect menuBarRect = getMenuBarRect();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();

        double top = -1;
        int menuButtonHeight = getMenuButtonHeight();

        FrameLayout parent = (FrameLayout) findViewById(R.id.menu_buttons_container);
        for (int i = 0; i < itemCount; i++) {
            MenuBarItem item = itemList.get(i);
            if (item.customView == null) {
                WDMenuViewButton itemButton;
                // The button already at this index is reused and set up again rather than
                // replaced.
                if (itemViews.size() > i) {
                    itemButton = (WDMenuViewButton) itemViews.get(i);
                }
                else {
                    itemButton = new WDMenuViewButton(context);
                }
                // A new listener is built on each layout, so a click reaches the listener of the
                // item currently at this index.
                WDMenuViewButton.ButtonClickListener clickListener = new WDMenuViewButton.ButtonClickListener() {
                    @Override
                    public void onButtonClick(WDMenuViewButton button) {
                        if (item.listener != null) {
                            item.listener.onItemClicked(item);
                        }
                    }
                };
                itemButton.setup(item.normalImage, item.label, item.pressedImage, clickListener);
                itemButton.setEnable(item.enabled);
                itemButton.update();

                // did we already add it into the item list?
                boolean exists = false;
                // View does not override equals by default, so this is an identity check that
                // keeps a reused button from being listed twice.
                for (View existView : itemViews) {
                    if (existView.equals(itemButton)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    itemViews.add(itemButton);
                }

                int buttonWidth = getButtonWidth(i);
                // This is the same value as itemsPerLine, so i % gapCount is the column. With 7
                // items on 2 lines there are 4 per line, and item 5 sits in column 1, one gap
                // right of the first center.
                int gapCount = (itemCount + lines - 1) / lines;
                double left = marginLR + i % gapCount * iconDistance;

                Rect btnRect = getRowRect(i);
                // Centers the button vertically in its row, measured from the bar's top. In row 1
                // with 150 px rows and a 100 px button, top = 150 + 75 - 50 = 175.
                top = btnRect.top - menuBarRect.top + btnRect.height() * 0.5 - menuButtonHeight * 0.5;
                double width = buttonWidth;
                double height = menuButtonHeight;

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                // left is the button's center, so half the width is subtracted to get its left
                // edge.
                layoutParams.leftMargin = (int) (left - width * 0.5);
                layoutParams.topMargin = (int) top;
                layoutParams.width = (int) width;
                layoutParams.height = (int) height;
                // A new button is added with its params, while a button already in the container
                // only has its params replaced.
                if (itemButton.getParent() == null) {
                    parent.addView(itemButton, layoutParams);
                }
                else {
                    parent.updateViewLayout(itemButton, layoutParams);
                }
                parent.bringChildToFront(itemButton);
            }
            else {
                // Custom views are added without position params and keep whatever layout they
                // carry.
                if (item.customView.getParent() == null) {
                    parent.addView(item.customView);
                }
                if (!itemViews.contains(item.customView)) {
                    itemViews.add(item.customView);
                }
            }
        }
    }

    /**
     * Runs on size changes against the views that layoutButtons already created. With exactly two
     * items it sets the bar height, edits the params objects of titled buttons in place and hides
     * those buttons. Otherwise it repeats the spacing calculation and moves every view in
     * itemViews.
     */
    protected void relayoutButtons() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        if (itemCount == 2) {
            Rect menuBarRect = getMenuBarRect();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.height = menuBarRect.height();
            setLayoutParams(params);

            int menuButtonHeight = getMenuButtonHeight();

            for (int i = 0; i < itemViews.size(); i++) {
                int buttonWidth = getButtonWidth(i);

                View v = itemViews.get(i);
                // Custom views yield empty text, so this branch leaves them untouched.
                String text = v instanceof WDMenuViewButton ? ((WDMenuViewButton) v).titleView.getText().toString() : "";
                if (!TextUtils.isEmpty(text)) {
                    Rect btnRect = getRowRect(i);
                    double top = btnRect.top - menuBarRect.top + btnRect.height() * 0.5 - menuButtonHeight * 0.5;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.topMargin = (int) top;
                    layoutParams.width = buttonWidth;
                    layoutParams.height = menuButtonHeight;

                    v.setVisibility(View.GONE);
                }
            }
        }
        else {
            // item width
            double iw = getIconOrViewWidth();

            int lines = getLines();
            if (lines <= 0) {
                return;
            }

            // Same row and spacing calculation as in layoutButtons, so a relayout lands the
            // buttons where the first layout put them.
            int itemsPerLine = (itemCount + lines - 1) / lines;
            double minMarginLR = iw * 0.5;
            double iconDistance;
            while (true) {
                iconDistance = (screenWidth - minMarginLR * 2) / (itemsPerLine - 1);
                double ratio = iconDistance * 1.0 / minMarginLR;
                if (iconDistance <= iw || ratio < 2) {
                    break;
                }
                minMarginLR += 1;
            }
            double marginLR = minMarginLR;

            Rect menuBarRect = getMenuBarRect();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.height = menuBarRect.height();
            setLayoutParams(params);

            double top = -1;
            int menuButtonHeight = getMenuButtonHeight();

            for (int i = 0; i < itemViews.size(); i++) {
                int buttonWidth = getButtonWidth(i);

                int gapCount = (itemCount + lines - 1) / lines;
                // Unlike in layoutButtons, half the button width is subtracted here, so left is
                // already the left edge.
                double left = marginLR + i % gapCount * iconDistance - buttonWidth * 0.5;

                Rect btnRect = getRowRect(i);
                top = btnRect.top - menuBarRect.top + btnRect.height() * 0.5 - menuButtonHeight * 0.5;

                View v = itemViews.get(i);
                // Views hidden by the two-item branch on an earlier size change become visible
                // again.
                if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                }

                // The cast expects each view to already have FrameLayout params from being added
                // to the container.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                layoutParams.leftMargin = (int) left;
                layoutParams.topMargin = (int) top;
                layoutParams.width = buttonWidth;
                layoutParams.height = menuButtonHeight;

                ViewGroup parent = (ViewGroup) findViewById(R.id.menu_buttons_container);
                parent.updateViewLayout(v, layoutParams);
            }
        }
    }

    /**
     * An index past itemCount gives 1 px. A custom view gets the first item's width, and a button
     * gets its own reported horizontal space, which requires the view at this index to be a
     * WDMenuViewButton.
     */
    protected int getButtonWidth(int index) {
        int buttonWidth = 1;
        if (index >= itemCount) {
            return buttonWidth;
        }

        MenuBarItem item = itemList.get(index);

        if (item.customView != null) {
            return getIconOrViewWidth();
        }

        WDMenuViewButton v = (WDMenuViewButton) itemViews.get(index);
        buttonWidth = (int) (v.getButtonHorzontalSpace() * 1.0);
        return buttonWidth;
    }

    // height of a menu button, taken from the first item
    protected int getMenuButtonHeight() {
        // With no items the height is 1 px.
        if (itemCount <= 0) {
            return 1;
        }
        MenuBarItem item = itemList.get(0);

        int buttonHeight = item.customView != null ? getIconOrViewWidth() : itemHeight;      // custom view = square button
        return buttonHeight;
    }

    /**
     * Returns the live list, so changes made by callers affect the next layout.
     */
    public List<View> getViewItemButtons() {
        return itemViews;
    }

    /**
     * Replaces the list; the next layoutButtons reuses these views by index and casts non-custom
     * entries to WDMenuViewButton.
     */
    public void setViewItemButtons(List<View> viewItems) {
        itemViews = viewItems;
    }

    int getItemWidth(int index) {
        if (index < 0 || index >= itemCount) {
            return 0;
        }
        if (itemList == null || index >= itemList.size()) {
            return 0;
        }
        MenuBarItem item = itemList.get(index);
        // A custom view's width comes from its FrameLayout params, which can be a negative
        // MATCH_PARENT or WRAP_CONTENT constant. A button's width comes from its normal image.
        return item.customView != null ? ((FrameLayout.LayoutParams) item.customView.getLayoutParams()).width : item.normalImage.getWidth();
    }


    /**
     * The first item's width stands for every icon in the spacing and custom-view width
     * calculations.
     */
    protected int getIconOrViewWidth() {
        return getItemWidth(0);
    }

    protected int getLimitCountEachLine() {
        // / Different screen sizes will display different limit counts each line
        int limitCount = 5;
        // Requires the context to be a FragmentActivity.
        if (LegacyUtils.isLargeScreen((FragmentActivity) context)) {
            limitCount = 10;
        }

        return limitCount;
    }


    public int getLines() {
        // / Different screen sizes will display different limit counts each line
        int limitCount = getLimitCountEachLine();
        // Rounds up by adding 0.99: 7 items with a limit of 5 give 2 lines, 10 give 2 and 0 give
        // 0.
        int lines = (int) (1.0 * itemCount / limitCount + 0.99);

        return lines;
    }

    //返回底部菜单条view的大小，其实rect.height() = getLines() * itemHeight
    protected Rect getMenuBarRect() {
        // Get screen width and height.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The bar is pinned to the bottom of the screen in screen coordinates, with a height of
        // lines times the row height.
        int h = getLines() * itemHeight;
        Rect rect = new Rect(0, screenHeight - h, screenWidth, screenHeight);   //底部菜单条view的大小

        return rect;
    }


    //按index返回第index个菜单按钮所在行的区域
    protected Rect getRowRect(int index) {
        // Different screen sizes will display different limit counts each line
        int limitCount = getLimitCountEachLine();

        double itemH = itemHeight;

        Rect rc = getMenuBarRect();     //rc是底部菜单条的大小，rc.height() = getLines() * itemHeight

        // When all items fit in one line, the whole bar is the row. Otherwise, for 12 items with a
        // limit of 5, there are 3 lines of 4 and index 9 falls in row 2, two row heights below the
        // bar top.
        if (itemCount > limitCount) {
            int lines = getLines();
            int itemsPerLine = (itemCount + lines - 1) / lines;
            int row = index / itemsPerLine;
            double top = rc.top + row * itemH;
            rc = new Rect(0, (int) top, (int) (0 + rc.width()), (int) (top + itemH));
        }

        return rc;
    }


    //当view的大小改变时，执行这个函数。对底部菜单条的菜单按钮进行重新布局。
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change repositions the buttons for the new size.
        relayoutButtons();
    }
}
