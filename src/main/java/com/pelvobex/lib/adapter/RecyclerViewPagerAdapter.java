/*
 * Pages through a fixed list of already built views, adding a view to the pager's container when a
 * position is instantiated and removing it when the pager destroys that position. Each position
 * may have a title. The page count follows the Vector's current size.
 */
package com.pelvobex.lib.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;
import java.util.Vector;

/**
 * Pager over ready-made page views (e.g. the contact tabs' lists), one title per page.
 */
public class RecyclerViewPagerAdapter extends PagerAdapter {

    private final Vector<View> mPages;
    private final List<String> mTitles;

    public RecyclerViewPagerAdapter(Vector<View> pages, List<String> titles) {
        mPages = pages;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page View itself is returned as the key, so isViewFromObject is a plain identity
        // check.
        View page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than pages; positions past the list get a null title instead
        // of an exception.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
