/*
 * Shows a sweepstakes banner row that plays an animated GIF once and then swaps it for a static
 * bitmap. The static glideLoaded flag is shared by all instances. Only the first instance created
 * in the process starts the GIF; each later instance loads the static bitmap directly. Inflation,
 * clickable background and divider handling follow the same steps as the springboard rows.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.pelvobex.lib.AppResources;

public class SpringBoardSweepStakesView extends ConstraintLayout {

    private AppCompatImageView bannerImage;
    /**
     * With the one-argument constructor this stays false and imageResId stays 0.
     */
    private boolean dividerVisible;
    private int imageResId;
    private View dividerView;
    // The animated banner is played only once per process; afterwards the static image is shown
    private static boolean glideLoaded = false;

    public SpringBoardSweepStakesView(Context context) {
        super(context);
        initView();
    }

    public SpringBoardSweepStakesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.springBoardItem);
        dividerVisible = attributeArray.getBoolean(AppResources.StyleableIds.springBoardItemSweepstakesShowDivider, true);
        imageResId = attributeArray.getResourceId(AppResources.StyleableIds.springBoardItemSweepstakesImage, AppResources.StyleIds.sweepstakesAnimation);
        attributeArray.recycle();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.springBoardSweepstakes, this);
        setClickable(true);
        setBackgroundFromAttrs(new int[]{AppResources.ColorIds.selectableItemBackground});
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        dividerView = findViewById(AppResources.ViewIds.divider);
        bannerImage = (AppCompatImageView) findViewById(AppResources.ViewIds.appIcon);
        setDividerVisible(dividerVisible);

        if (!glideLoaded) {
            // The flag is set before the request starts, so even a failed GIF load makes every
            // later instance skip the GIF.
            glideLoaded = true;
            com.bumptech.glide.Glide.with(this).asGif().load(Integer.valueOf(imageResId)).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false hands the failure to Glide's normal handling; the static
                    // bitmap is not loaded in this case.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // A loop count of 1 plays the animation once. The end callback then replaces
                    // the GIF with the static bitmap.
                    resource.setLoopCount(1);
                    resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            super.onAnimationEnd(drawable);
                            loadBannerBitmap();
                        }
                    });

                    // Returning false lets Glide put the GIF into bannerImage itself.
                    return false;
                }
            }).into(bannerImage);
        } else {
            loadBannerBitmap();
        }
    }


    private void loadBannerBitmap() {
        // Both caches are skipped and dontAnimate disables the fade. The SimpleTarget sets the
        // bitmap on bannerImage by hand.
        com.bumptech.glide.Glide.with(this).asBitmap().load(Integer.valueOf(AppResources.DrawableRes.sweepstakesBanner)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                bannerImage.setImageBitmap(resource);
            }
        });
    }

    /**
     * Resolves one theme attribute to a drawable; 0 is used if it does not resolve.
     */
    private void setBackgroundFromAttrs(int[] attrs) {
        TypedArray backgroundAttrs = getContext().obtainStyledAttributes(attrs);
        int resourceId = backgroundAttrs.getResourceId(0, 0);
        backgroundAttrs.recycle();
        setBackgroundResource(resourceId);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }
}
