/*
 * Bottom menu made of a tab bar and a content area, filled from a TabAdapter. Setting the adapter
 * loads its items and converts their heights from dp. rebuildTabs then makes one tagged
 * FrameLayout per item, adds every content view to the content area and selects tab 0. Selecting a
 * tab colours the tab frames and shows only the matching content view. Whenever layout changes,
 * layoutTabs sizes the view to a bar at the bottom of the screen and splits its width evenly
 * between the tabs.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.mydeaslib.MyDealsResources;

import java.util.ArrayList;
import java.util.List;

public class WDMenuTabView extends WDMenuViewBase {
    public interface OnTabChangeListener {
        void onTabChanged(int newIndex);
    }

    // tab can use TabAdapter to provide the content
    public interface TabAdapter {
        int getCount();
        /**
         * Both heights are in dp; loadTabItems converts them to pixels.
         */
        int getTabHeight();
        int getContentHeight();
        /**
         * May return null. loadTabItems drops that index, so later tabs move down by one.
         */
        TabItem getTab(int index);
    }
    protected TabAdapter adapter = null;
    public int selectedIndex = 0;

    protected int tabHeight = 0;
    protected int contentHeight = 0;
    /**
     * The adapter's count, including indices whose item was null; layoutTabs divides the width by
     * it.
     */
    protected int tabCount = 0;
    protected List<TabItem> tabItems = new ArrayList<>();

    protected FrameLayout tabBar = null;
    protected FrameLayout contentBar = null;
    /**
     * One tap frame per entry of tabItems, in the same order, each tagged with its index.
     */
    protected List<View> tabViews = new ArrayList<>();

    protected OnTabChangeListener tabChangeListener;

    public WDMenuTabView(Context context){
        super(context);
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the menuTabView layout to this view; tabBar and contentBar are found inside it.
        inflater.inflate(MyDealsResources.LayoutIds.menuTabView, this, true);

        tabBar = findViewById(MyDealsResources.Ids.tabBar);
        contentBar = findViewById(MyDealsResources.Ids.contentBar);
    }

    public void setMenuTabViewAdapter(TabAdapter to) {
        adapter = to;
        loadTabItems(to);
        rebuildTabs();
    }

    public void setOnTabChangeListener(OnTabChangeListener tl) {
        tabChangeListener = tl;
    }

    private TabAdapter getAdapter() {
        return adapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * Stores the index first, even when it is out of range. If the frames no longer match the
     * items, the tabs are rebuilt from the adapter. For a valid index each frame gets the selected
     * or unselected colour. Content views are toggled only when the chosen tab has one; otherwise
     * earlier visibility stays. The listener is told in every case, including out-of-range
     * indices.
     */
    public void setSelectedIndex(int selIndex) {
        selectedIndex = selIndex;

        int count = tabViews.size();
        if (count != tabItems.size()) refresh();
        if (selIndex >= 0 && selIndex < count) {
            View currSelView = tabItems.get(selIndex).contentView;
            for (int i=0; i<tabViews.size(); i++) {
                View tv = tabViews.get(i);
                View contentView = tabItems.get(i).contentView;
                if (i == selIndex) {
                    tv.setBackgroundColor(getResources().getColor(MyDealsResources.ColorIds.tabSelected));
                } else {
                    tv.setBackgroundColor(getResources().getColor(MyDealsResources.ColorIds.tabUnselected));
                }
                if (currSelView != null){
                    if(i == selIndex){
                        if (contentView != null){
                            contentView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if (contentView != null){
                            contentView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        this.requestLayout();
        this.invalidate();

        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(selIndex);
        }
    }
    protected void refresh() {
        // Does nothing without an adapter.
        if (getAdapter() != null){
            loadTabItems(getAdapter());
            rebuildTabs();
        }
    }

    // build tab items.
    protected void loadTabItems(TabAdapter ta) {
        if (ta == null) return;
        // Adapter sizes are in dp and converted to pixels here.
        tabHeight = LegacyUtils.dpToPixels(AppState.getApplication(), ta.getTabHeight());
        contentHeight = LegacyUtils.dpToPixels(AppState.getApplication(), ta.getContentHeight());
        tabCount = ta.getCount();
        tabItems = new ArrayList<>();

        for (int i=0; i<tabCount; i++) {
            TabItem tabItem = ta.getTab(i);
            if (tabItem != null) {
                tabItems.add(tabItem);
            }
        }
    }
    /**
     * Clears both bars and rebuilds them from tabItems, then selects tab 0, which also fires the
     * tab change listener.
     */
    private void rebuildTabs() {
        tabBar.removeAllViews();
        contentBar.removeAllViews();
        tabViews = new ArrayList<>();

        for (int i=0; i<tabItems.size(); i++) {
            FrameLayout fl = new FrameLayout(context);
            // The tag is the tab's index; onTabClicked and layoutTabs read it back.
            fl.setTag(Integer.valueOf(i));
            fl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTabClicked(view);
                }
            });
            tabBar.addView(fl);
            tabViews.add(fl);

            TabItem tabItem = tabItems.get(i);
            // A custom tab view takes priority, then a non-empty label as white text, then an icon
            // in an ImageButton. An item with none of these gets an empty frame.
            if (tabItem.tabView != null) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)fl.getLayoutParams();
                flp.gravity = Gravity.CENTER;
                fl.setLayoutParams(flp);
                ViewGroup.LayoutParams vlp = tabItem.tabView.getLayoutParams();
                // The tab view keeps its own width and height if it has params, otherwise it wraps
                // its content; either way it is centred.
                FrameLayout.LayoutParams iclp = (vlp != null) ? new FrameLayout.LayoutParams(vlp.width, vlp.height) :
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                iclp.gravity = Gravity.CENTER;
                fl.addView(tabItem.tabView, iclp);
            } else if (tabItem.label != null && tabItem.label.length() > 0) {
                TextView tv = new TextView(context);
                tv.setText(tabItem.label);
                tv.setTextColor(Color.WHITE);
                fl.addView(tv);
                tv.setGravity(Gravity.CENTER);
            } else if (tabItem.icon != null) {
                ImageButton ic = new ImageButton(context);
                ic.setImageBitmap(tabItem.icon);
                fl.addView(ic);

                FrameLayout.LayoutParams iclp = (FrameLayout.LayoutParams)ic.getLayoutParams();
                iclp.gravity = Gravity.CENTER;
                ic.setLayoutParams(iclp);
            }
        }
        // All content views are stacked in the content bar. setSelectedIndex(0) then hides the
        // others when tab 0 has content.
        for (int i=0; i<tabItems.size(); i++) {
            TabItem ti = tabItems.get(i);
            if (ti.contentView != null) {
                contentBar.addView(ti.contentView);
            }
        }
        setSelectedIndex(0);
    }

    private  void onTabClicked(View sender) {
        int index = (Integer)sender.getTag();
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }

    public void relayout() {
        layoutTabs();
    }
    /**
     * Sizes this view to the bottom menu rectangle and the tab and content bars to screen width
     * with tabHeight and contentHeight. Then it places each tab frame and content view. The casts
     * need tabBar and contentBar to sit in a LinearLayout and the tab and content views to sit in
     * FrameLayouts.
     */
    private void layoutTabs() {
        Rect mbr = getMenuBarRect();
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams)this.getLayoutParams();
        flp.width = mbr.width();
        flp.height = mbr.height();
        this.setLayoutParams(flp);

        LinearLayout.LayoutParams tb = (LinearLayout.LayoutParams)tabBar.getLayoutParams();
        tb.width = mbr.width();
        tb.height = tabHeight;
        tabBar.setLayoutParams(tb);

        LinearLayout.LayoutParams cb = (LinearLayout.LayoutParams)contentBar.getLayoutParams();
        cb.width = mbr.width();
        cb.height = contentHeight;
        contentBar.setLayoutParams(cb);

        // Example: a 1080 px wide screen with 4 tabs gives 270 px per tab, and the frame tagged 2
        // gets a left margin of 540.
        int tabWidth = tabCount > 0 ? mbr.width()/tabCount : 0;
        int tabHeight = this.tabHeight;
        for (int i=0; i<tabViews.size(); i++) {
            FrameLayout fl = (FrameLayout)tabViews.get(i);
            int tx = (Integer) fl.getTag();
            FrameLayout.LayoutParams tvlp = (FrameLayout.LayoutParams)fl.getLayoutParams();
            tvlp.gravity = Gravity.TOP|Gravity.LEFT;
            tvlp.width = tabWidth;
            tvlp.height = tabHeight;
            tvlp.leftMargin = tx*tabWidth;
            fl.setLayoutParams(tvlp);
        }
        for (int i=0; i<tabItems.size(); i++) {
            View contentView = tabItems.get(i).contentView;
            if (contentView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)contentView.getLayoutParams();
                lp.gravity = Gravity.TOP|Gravity.LEFT;
                lp.width = mbr.width();
                lp.height = contentHeight;
                contentView.setLayoutParams(lp);
            }
        }
    }
    /**
     * Full screen width, anchored to the bottom. With a 1920 px display and a 600 px menu, the
     * rect runs from y 1320 to 1920.
     */
    Rect getMenuBarRect() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int sw = metrics.widthPixels;
        int sh = metrics.heightPixels;
        int mh = tabHeight + contentHeight;
        return new Rect(0, sh-mh, sw, sh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-sizing only on changed layouts avoids re-running layoutTabs for each layout pass that
        // its own setLayoutParams calls trigger.
        if (changed) {
            layoutTabs();
        }
    }
}
