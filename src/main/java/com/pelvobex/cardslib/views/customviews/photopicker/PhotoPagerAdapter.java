/*
 * A pager adapter with two fixed pages whose views already exist in the activity's layout, so
 * instantiateItem looks them up by id instead of creating them. Page 0 is the photo page and page
 * 1 the filter list. isViewFromObject compares by identity, which works because the returned
 * object is the view itself.
 */
package com.pelvobex.cardslib.views.customviews.photopicker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvobex.cardslib.AppResources;

public class PhotoPagerAdapter extends PagerAdapter {

  Activity activity;

  public PhotoPagerAdapter(Activity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return 2;
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    return findPageView(container, position);
  }

  /**
   * The found view is returned without being added to container. Any position other than 0 or 1
   * leaves id at 0 and returns whatever the activity finds for that id.
   */
  public View findPageView(ViewGroup container, int position) {
    int id = 0;
    switch (position) {
      case 0:
        id = AppResources.Id.photo_page;
        break;
      case 1:
        id = AppResources.Id.filter_list;
        break;
    }

    return activity.findViewById(id);
  }
}
