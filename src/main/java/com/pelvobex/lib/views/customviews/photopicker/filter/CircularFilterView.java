/*
 * Shows one filter's preview as a round thumbnail whose border colour marks selection. Each
 * constructor runs init, which injects the loader and event bus and sets a transparent overlay
 * border. setImage loads a URL with the stored transformation applied, so setTransformation must
 * come before setImage for the filter to take effect.
 */
package com.pelvobex.lib.views.customviews.photopicker.filter;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Bus;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.di.AppBootstrap;
import com.pelvobex.lib.di.ImageLoader;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

import javax.inject.Inject;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircularFilterView extends CircleImageView {

    @Inject
    ImageLoader requestManager;

    @Inject
    Bus eventBus;

    /**
     * Width passed to setBorderWidth in init; selection changes only the border colour, never this
     * width.
     */
    private final int borderWidth = 4;

    private GradientFilterBase transformation;


    public CircularFilterView(Context context) {
        super(context);
        init(context);
    }

    public CircularFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        AppBootstrap.getInjector().inject(this);

        setBorderWidth(borderWidth);
        // With the border overlaid on the image, the picture keeps its size when the border turns
        // visible on selection.
        setBorderOverlay(true);
        setBorderColor(ResourceUtils.getColor(android.R.color.transparent));

    }

    /**
     * Decodes at half of filter_preview_size on each side, so a 200-pixel dimension gives a 100 by
     * 100 image.
     */
    public void setImage(String url) {
        requestManager.load((Object) url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(transformation)
                .override(ResourceUtils.getDimensionOffset(AppResources.DimenRes.filter_preview_size) / 2, ResourceUtils.getDimensionOffset(AppResources.DimenRes.filter_preview_size) / 2)
                .into(this);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            setBorderColor(ResourceUtils.getColor(AppResources.Color2.filter_selected_border));
            invalidate();
        } else {
            setBorderColor(ResourceUtils.getColor(android.R.color.transparent));
            invalidate();
        }
    }

    public void setTransformation(GradientFilterBase transformation) {
        this.transformation = transformation;
    }
}
