/*
 * Builds a horizontally scrolling row of tabs from a ViewPager's adapter and keeps the marked tab
 * in step with the pager in both directions. setViewPager registers the strip as the pager's
 * page-change listener and builds the tabs; notifyDataSetChanged recreates one vertical
 * icon-over-title tab per adapter page and reselects the stored index. A tab click moves the
 * pager, and the pager's onPageSelected callback then marks the tab. The three pager callbacks are
 * passed on to one optional outside listener, while scrolling of the strip itself is reported
 * through a separate listener once it pauses. notifyDataSetChanged and setCurrentItem both need a
 * pager to have been bound first.
 */
package com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

/**
 * A scrolling strip of tabs, one a pager page, each an icon over the page title. The adapter's
 * icons are read again on every notifyDataSetChanged.
 */
public class FPTabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Lets outside code learn where the strip came to rest after its own horizontal scrolling, as
     * opposed to the pager's page scrolling.
     */
    public interface OnTabPageEndScrollListener {

        /**
         * scrollValue is getScrollX(), read when the pause check runs, in pixels from the row's
         * left edge.
         */
        void onEndScroll(FPTabPageIndicator indicator, int scrollValue);
    }

    /**
     * Holds one child per adapter page in page order, so a child's index is its page index; the
     * click listener and the getters below rely on that.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabPageIndicator.OnTabReselectedListener tabReselectedListener;
    private OnTabPageEndScrollListener endScrollListener;
    /**
     * Last index passed to setCurrentItem, kept across rebuilds and clamped to the new page count.
     */
    private int selectedTabIndex;
    /**
     * Minimum width given to each tab as it is built; 0 leaves every tab as wide as its content.
     */
    private int subTabWidth = 0;

    /**
     * The offset is read when the check runs, not when the scroll happened, so the value reported
     * is where the strip finally rests.
     */
    private final Runnable endScrollCheck = new Runnable() {
        @Override
        public void run() {
            if (endScrollListener != null) {
                endScrollListener.onEndScroll(FPTabPageIndicator.this, getScrollX());
            }
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view is always one of tabLayout's children, so its index is the page to
            // show.
            int index = tabLayout.indexOfChild(view);
            // Read before the pager moves, so a tap on the page already showing can be told apart
            // as a reselect.
            int oldSelected = viewPager.getCurrentItem();
            viewPager.setCurrentItem(index);
            // With page 2 showing, a tap on tab 2 fires onTabReselected(2); a tap on tab 0 only
            // changes the page.
            if (oldSelected == index && tabReselectedListener != null) {
                tabReselectedListener.onTabReselected(index);
            }
        }
    };

    public FPTabPageIndicator(Context context) {
        this(context, null);
    }

    public FPTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // The inner row wraps its content so it can grow wider than the strip, which is what gives
        // the scroll view something to scroll.
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Rebinding the same pager would otherwise add the strip to its listener list a second
        // time.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the old pager so its page changes stop moving this strip.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Every tab is rebuilt from scratch, so anything set on a tab from outside, such as
        // through getTextViewByIndex, is lost on each call.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // With no adapter the strip stays empty and the stored selection is left as it was.
        if (adapter == null) {
            return;
        }
        // Icons are optional: with a plain PagerAdapter each tab gets an empty ImageView above its
        // title.
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(tabClickListener);

            ImageView icon = new ImageView(getContext());
            // An id of 0 means no icon; the ImageView is still added so the title stays at child
            // index 1.
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                icon.setImageResource(iconAdapter.getIconResId(i));
            }
            tab.addView(icon);

            TextView title = new TextView(getContext());
            CharSequence text = adapter.getPageTitle(i);
            // A null title becomes an empty string, so every tab still has its TextView.
            title.setText(text == null ? "" : text);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            // 4 dp in pixels; at density 2.0 this is 8 px of padding on each side of the title.
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            title.setPadding(gap, 0, gap, 0);
            tab.addView(title);

            tab.setMinimumWidth(subTabWidth);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // With 3 pages, a stored index of 5 becomes 2; with 0 pages it becomes -1, and
        // setCurrentItem then marks no tab.
        if (selectedTabIndex >= count) {
            selectedTabIndex = count - 1;
        }
        // This also pushes the index back to the pager, so a rebuild can change the pager's page.
        setCurrentItem(selectedTabIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Stored first so the next rebuild reselects the same index.
        selectedTabIndex = item;
        viewPager.setCurrentItem(item);
        // Marks only the matching tab and clears the rest, so selected-state drawables and colors
        // follow the selection.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    /**
     * Least width of every tab, a longer title widening its own; applied by the next notifyDataSetChanged.
     */
    public void SetSubTabWidth(int width) {
        subTabWidth = width;
    }

    /**
     * Left edge of a tab in the strip, 0 for a missing one.
     */
    public int getCurrentLeftPos(int index) {
        View tab = tabLayout.getChildAt(index);
        return tab == null ? 0 : tab.getLeft();
    }

    public TextView getTextViewByIndex(int index) {
        ViewGroup tab = (ViewGroup) tabLayout.getChildAt(index);
        // The title is child 1 because the icon is always added first; null for an index with no
        // tab.
        return tab == null ? null : (TextView) tab.getChildAt(1);
    }

    public int getImageViewWidth(int index) {
        ViewGroup tab = (ViewGroup) tabLayout.getChildAt(index);
        // Child 0 is the icon; its width stays 0 until the strip has been laid out.
        return tab == null ? 0 : tab.getChildAt(0).getWidth();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(TabPageIndicator.OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    public void setOnEndScrollListener(OnTabPageEndScrollListener listener) {
        endScrollListener = listener;
    }

    /**
     * Reports the scroll offset once the strip has stopped for 100 ms.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll step cancels the pending check and restarts the 100 ms wait, so the listener
        // runs once, 100 ms after the last movement, rather than once per step.
        removeCallbacks(endScrollCheck);
        postDelayed(endScrollCheck, 100);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A tab click's page change comes back to the strip here. The tab is marked before
        // forwarding, so the outside listener already sees the new selection; the nested pager
        // call asks for the page already current.
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
