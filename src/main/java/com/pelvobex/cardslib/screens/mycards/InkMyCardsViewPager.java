/*
 * Two-page ViewPager for the my-cards screen: page 0 shows MyCardsOrdersView and page 1 shows
 * InkMyCardsDraftsView. Both views are created once in setup, which the constructor calls, and the
 * adapter adds the same instances whenever a page is requested. Order loading and empty-state
 * clicks are forwarded to the MyCardsPagerCallback as progress and bottom-button calls, and page
 * selections go to it unchanged. The hosting fragment drives the pages through refresh, which
 * reloads only the orders, and setDraftsAllSelected, which goes to the drafts view.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class InkMyCardsViewPager extends ViewPager {

    private MyCardsPagerCallback callback;
    private InkMyCardsDraftsView draftsView;
    private MyCardsOrdersView ordersView;
    /**
     * Passed unchanged to MyCardsOrdersView; the fragment supplies its card type.
     */
    private int viewMode;

    public InkMyCardsViewPager(Context context, MyCardsPagerCallback callback, int viewMode) {
        super(context);
        this.callback = callback;
        this.viewMode = viewMode;
        setup();
    }

    public void refresh() {
        // Only the orders page is reloaded; the drafts view loads its cards once, when it is
        // constructed.
        ordersView.refresh();
    }

    public void setDraftsAllSelected(boolean selectAll) {
        // Delegates to InkMyCardsDraftsView, which stores the request if its cards have not loaded
        // yet.
        draftsView.setAllSelected(selectAll);
    }

    private void setup() {
        setBackgroundColor(Color.parseColor("#fafafa"));
        ordersView = new MyCardsOrdersView(getContext(), new MyCardsOrdersView.OrdersCallbacks() {
            @Override
            public void onLoaded() {
                // onLoaded hides and onLoading shows the progress dialog; the null checks drop
                // these calls when no callback was given.
                if (callback != null) callback.hideProgress();
            }

            @Override
            public void onLoading() {
                if (callback != null) callback.showProgress();

            }

            @Override
            public void onEmptyClick() {
                if (callback != null) callback.onBottomButtonPressed();
            }
        }, viewMode);
        // Constructing the drafts view starts its card load, so drafts are requested as soon as
        // the pager is built.
        draftsView = new InkMyCardsDraftsView(getContext());
        setAdapter(new MyCardsPagerAdapter());
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                callback.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private class MyCardsPagerAdapter extends PagerAdapter {

        /**
         * Titles feed the TabLayout linked by the fragment; positions other than 0 and 1 get no
         * title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return ResourceHelper.getString(AppResources.Strings.orders_tab_title);
            } else if (position == 1) {
                return ResourceHelper.getString(AppResources.Strings.drafts_tab_title);
            } else {
                return null;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so identity equality
            // matches them.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getCount returns 2, so only positions 0 and 1 are requested, and each maps to its
            // single view instance.
            if (position == 0) {
                container.addView(ordersView);
                return ordersView;
            } else if (position == 1) {
                container.addView(draftsView);
                return draftsView;
            } else {
                return super.instantiateItem(container, position);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public interface MyCardsPagerCallback {
        void hideProgress();

        void onPageSelected(int position);

        void showProgress();

        void onBottomButtonPressed();
    }
}
