/*
 * Composite view that inflates a fixed layout, hides its divider and fills an image view in one of
 * two ways: an animated GIF that plays once and is then replaced by a still bitmap, or the still
 * bitmap directly. The XML constructor reads two styleable attributes before calling initView,
 * because initView depends on them. The context-only constructor skips that read, so
 * animateEnabled stays false and only the still image is loaded. The view is clickable and shows
 * the theme's selectable-item background.
 */
package com.pelvobex.cardslib.views.customviews;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.pelvobex.cardslib.R;

public class SpringBoardSweepStakesView extends ConstraintLayout {

    private View dividerView;
    private AppCompatImageView imageView;

    private boolean animateEnabled;
    private int imageResId;

    public SpringBoardSweepStakesView(Context context) {
        super(context);
        initView();
    }

    public SpringBoardSweepStakesView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // This read must happen before initView, which branches on animateEnabled and loads
        // imageResId. If the attributes are absent, the defaults are true and the gift-box raw
        // resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpringBoardSweepStakesView);
        animateEnabled = typedArray.getBoolean(R.styleable.SpringBoardSweepStakesView_animateEnabled, true);
        imageResId = typedArray.getResourceId(R.styleable.SpringBoardSweepStakesView_imageSrc, R.raw.ic_open_gift_box);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.spring_board_sweep_stakes, this);
        setClickable(true);
        setBackgroundFromAttrs(new int[]{R.attr.selectableItemBackground});
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dividerView = findViewById(R.id.dividerView);
        imageView = (AppCompatImageView) findViewById(R.id.imageView);

        setDividerVisible(false);

        // With animation off, the GIF request is skipped entirely and the still bitmap is shown at
        // once.
        if (!animateEnabled) {
            loadImage();
            return;
        }

        // Play the animation once, then replace it with the still image
        Glide.with(this).asGif().load(imageResId).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide run its normal failure handling on the target. No end
                // callback is registered in this case, so the still image is never loaded after a
                // failed GIF.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // A loop count of one makes the GIF play a single time, so onAnimationEnd fires
                // once and swaps in the still bitmap. Returning false lets Glide still place the
                // GIF into imageView.
                resource.setLoopCount(1);
                Animatable2Compat.AnimationCallback callback = new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        loadImage();
                    }
                };
                resource.registerAnimationCallback(callback);
                return false;
            }
        }).into(imageView);
    }

    /**
     * Loads the placeholder drawable, not imageResId, as a bitmap. It bypasses both the disk and
     * memory caches and skips the transition. The custom target sets the result with
     * setImageBitmap directly.
     */
    private void loadImage() {
        Glide.with(this).asBitmap()
                .load(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * Resolves only the first theme attribute in the array to a resource id, using 0 when it is
     * unresolved. The array is recycled before the id is applied.
     */
    private void setBackgroundFromAttrs(int[] attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs);
        int resId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        setBackgroundResource(resId);
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }
}
