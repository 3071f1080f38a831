/*
 * A ViewPager whose inner adapter builds one FullScreenImageView page for each url in its list,
 * loading each through the shared ImageLoader with display options picked by the local-preview
 * flag. The adapter is an inner, non-static class, so it has to be created from a pager instance,
 * as pager.new ViewPagerAdapter(urls). The list is stored by reference, not copied, so later
 * changes to it show only after notifyDataSetChanged.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.fplib.AppManager;
import com.zalrolix.image.loader.ImageLoader;

import java.util.ArrayList;

/**
 * The pager of the full-screen photo browser: one zoomable page a photo url.
 */
public class AlbumViewPager extends ViewPager {

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class ViewPagerAdapter extends PagerAdapter {

        private final ArrayList<String> urls;
        /**
         * Local photos skip the original-data disk cache, as in the grid.
         */
        public boolean mIsLocalPhotoPreview = false;

        public ViewPagerAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of an exception.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object for each page is the view itself, which is why destroyItem can remove
            // it directly.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FullScreenImageView imageView = new FullScreenImageView(container.getContext(), null);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The local-preview flag is read when a page is built, so changing it affects only
            // pages created afterwards.
            ImageLoader.getInstance().displayImage(urls.get(position), imageView,
                    AppManager.getDisplayOptions(mIsLocalPhotoPreview));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt on every change, so a new orientation lays them out again.
         */
        @Override
        public int getItemPosition(Object object) {
            // Each rebuild destroys and recreates every live page, which also starts a new image
            // load for each one.
            return POSITION_NONE;
        }
    }
}
