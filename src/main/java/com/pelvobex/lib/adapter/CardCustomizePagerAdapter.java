/*
 * Two-page PagerAdapter that does not build its pages. Page 0 and page 1 are mapped to views that
 * already exist in the activity's layout, found by id.
 */
package com.pelvobex.lib.adapter;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelvobex.lib.R;

public class CardCustomizePagerAdapter extends PagerAdapter {

    public CardCustomizePagerAdapter(Activity activity) {
        super();
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        int id = 0;
        switch (position) {
            case 0:
                id = R.id.RelativeLayout_gallery_page;
                break;
            case 1:
                id = R.id.TwoWayListView_filter_picker;
                break;
        }

        // The found view is returned without being added to the container, so both pages must
        // already be in the activity's view hierarchy.
        return mActivity.findViewById(id);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the view itself, so identity comparison is enough.
        return view == object;
    }

    Activity mActivity;
}
