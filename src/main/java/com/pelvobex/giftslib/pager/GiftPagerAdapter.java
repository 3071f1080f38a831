/*
 * Shows one ViewPager page per image URL. Each page inflates a picture layout and loads its image
 * through the injected ImageLoader, unless placeholder mode is on. When clicks are enabled, a
 * click or long click posts a TaggedLabel to the event bus with the tracking settings, the
 * position and the alternate URLs. The setters only store values, and none of them calls
 * notifyDataSetChanged.
 */
package com.pelvobex.giftslib.pager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.pelvobex.giftslib.GiftsManager;
import com.pelvobex.lib.R;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.misc.holder.ScreenModels;
import com.pelvobex.libcommons.url.UrlUtils;

import java.util.ArrayList;

public class GiftPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /**
     * Package-private so GiftPagerInjector in this package can assign them; the constructor
     * requests injection before any page is built.
     */
    ImageLoader imageLoader;
    com.squareup.otto.Bus eventBus;
    private ArrayList<String> imageUrls;
    private ArrayList<String> alternateUrls;
    private String trackingCategory;
    private String trackingAction;
    private boolean placeholderOnly;
    private boolean clickEnabled;
    private boolean trackingEnabled;
    private Context context;

    public GiftPagerAdapter(Context context){
        GiftsManager.getInstance().getComponent().inject(this);
        this.context = context;
    }

    /**
     * Shorthand that turns placeholder mode off.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        setImageUrls(imageUrls, false);
    }

    public void setImageUrls(ArrayList<String> imageUrls, boolean placeholderOnly) {
        this.imageUrls = imageUrls;
        this.placeholderOnly = placeholderOnly;
    }

    public void setAlternateUrls(ArrayList<String> alternateUrls, boolean clickEnabled) {
        this.alternateUrls = alternateUrls;
        this.clickEnabled = clickEnabled;
    }

    public void setTrackingCategory(String trackingCategory) {
        this.trackingCategory = trackingCategory;
    }

    public void setTrackingAction(String trackingAction) {
        this.trackingAction = trackingAction;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * The page view itself is the key object, which is why isViewFromObject compares by identity
     * and destroyItem removes it directly.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.r_pic_container, null);
        // Placeholder mode adds the empty layout with no image and no listeners. getCount still
        // counts imageUrls, so they must be set.
        if (placeholderOnly) {
            container.addView(v);
            return v;
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.imgSmallPreview);
        String url = imageUrls.get(position);
        if (url!= null && url.startsWith("http:")){
            url = "https" + url.substring(4);
        }
        imageView.setOnClickListener(view -> onItemClicked(position, v, view));
        imageView.setOnLongClickListener(view -> onItemLongClicked(position, v, view));
        if (url != null) {
            // GIF URLs go to loadGif. Other URLs use load with disk caching for all data, memory
            // caching kept on and no animation. A null URL leaves the image empty, but the page is
            // still added.
            if (!UrlUtils.isGifUrl(url)) {
                imageLoader
                        .load((Object) url)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(imageView);
            } else {
                imageLoader
                        .loadGif(url)
                        .into(imageView);
            }
        }
        container.addView(v);
        return v;
    }

    private void onItemClicked(int position, View v, View view) {
        if (!clickEnabled) {
            return;
        }
        eventBus.post(new ScreenModels.TaggedLabel(trackingCategory, trackingAction, trackingEnabled, position, alternateUrls));
        // The cast assumes the container's context is an Activity, since the page view was
        // inflated from that context.
        if (((Activity) v.getContext()).getCurrentFocus() != null) {
            LegacyUtils.setViewHiddenFlag(v.getContext(), v);
        }
    }

    /**
     * Does the same as a click, but returns true to consume the long press when enabled, and false
     * so the event passes on otherwise.
     */
    private boolean onItemLongClicked(int position, View v, View view) {
        if (!clickEnabled) {
            return false;
        }
        eventBus.post(new ScreenModels.TaggedLabel(trackingCategory, trackingAction, trackingEnabled, position, alternateUrls));
        if (((Activity) v.getContext()).getCurrentFocus() != null) {
            LegacyUtils.setViewHiddenFlag(v.getContext(), v);
        }
        return true;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null && object instanceof View) {
            container.removeView((View) object);
        }
    }

    /**
     * A null URL list gives zero pages.
     */
    @Override
    public int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    // Makes the pager recreate every page on notifyDataSetChanged()
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
