/*
 * Wraps one FavoritesOrdersView in a ViewPager so the favorites screen can use the same
 * pager-and-tabs layout as the my-cards screen. The constructor stores the callback and view mode
 * and then builds the page view and adapter, so both exist before any caller reaches refresh. Load
 * and back events from the orders view, and page changes from the pager, are forwarded to the
 * FavoritesPagerCallback owned by the hosting fragment.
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

public class InkFavoritesViewPager extends ViewPager {

    private FavoritesPagerCallback callback;
    private FavoritesOrdersView ordersView;
    /**
     * Handed unchanged to FavoritesOrdersView; the fragment passes its card type here.
     */
    private int viewMode;

    public InkFavoritesViewPager(Context context, FavoritesPagerCallback callback, int viewMode) {
        super(context);
        this.callback = callback;
        this.viewMode = viewMode;
        setup();
    }

    /**
     * ordersView is created by setup during construction, so it is non-null whenever refresh can
     * be called.
     */
    public void refresh() {
        ordersView.reload();
    }

    private void setup() {
        setBackgroundColor(Color.parseColor("#fafafa"));
        ordersView = new FavoritesOrdersView(getContext(), new FavoritesOrdersView.Listener() {
            @Override
            public void onLoadStarted() {
                // The null checks drop the view's load and back events when no callback was
                // supplied.
                if (callback != null) callback.hideProgress();
            }

            @Override
            public void onLoadFinished() {
                if (callback != null) callback.showProgress();

            }

            @Override
            public void onBackClicked() {
                if (callback != null) callback.onBottomButtonPressed();
            }
        }, viewMode);
        setAdapter(new FavoritesPagerAdapter());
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

    /**
     * The same ordersView instance is added and returned for every request, and getCount fixes the
     * pager at one page.
     */
    private class FavoritesPagerAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            return ResourceHelper.getString(AppResources.Strings.orders_tab_title);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself, so identity equality
            // matches a page to its view.
            return view.equals(object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(ordersView);
            return ordersView;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    public interface FavoritesPagerCallback {
        void hideProgress();

        void onPageSelected(int position);

        void showProgress();

        void onBottomButtonPressed();
    }
}
