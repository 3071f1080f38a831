/*
 * Supplies the two pages of the picker's ViewPager by finding views that already exist in the
 * activity instead of inflating them. Position 0 gives the photo list page and position 1 the
 * filter list; instantiateItem returns the found view itself, so isViewFromObject matches pages by
 * identity.
 */
package com.pelvobex.lib.views.customviews.photopicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvobex.lib.AppResources;

public class PhotoPagerAdapter extends PagerAdapter {

    Activity activity;

    public PhotoPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    public View getPageView(ViewGroup container, int position) {
        // getCount limits positions to 0 and 1, so the default branch, which would leave id at 0,
        // is not reached by the pager.
        int id = 0;
        switch (position) {
            case 0:
                id = AppResources.ViewIds.photoListPage;
                break;
            case 1:
                id = AppResources.ViewIds.filterList;
                break;
            default:
        }
        // The container argument is not used, and the view is not added to it here.
        return activity.findViewById(id);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        return getPageView(collection, position);
    }
}
