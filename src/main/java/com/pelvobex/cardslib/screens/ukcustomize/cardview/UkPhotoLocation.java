/*
 * Provides one photo slot. Four stacked children are drawn bottom to top: a touch view holding the
 * image, a fade overlay, an add-photo icon and an error overlay. Taps ask the listener for a
 * photo. setImage hands loading to the touch view and records the URL. reset clears the image,
 * brings the icon back and notifies the listener. Sizing must go through setLayoutParams, which
 * copies the slot's width and height to every child.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.views.filters.GradientFilterBase;

public class UkPhotoLocation extends RelativeLayout {
    private UkTouchView touchView;
    private String path;
    private View overlay;
    private ImageView imageView;
    private View errorOverlay;
    private ObjectAnimator animator;
    /**
     * Gates both click listeners; when it is false, no tap reaches onPhotoClicked.
     */
    private boolean clickEnabled = true;

    public interface PhotoLocationListener {
        void onPhotoClicked();

        void onPhotoReset();
    }

    private PhotoLocationListener listener;

    public UkPhotoLocation(Context context, PhotoLocationListener listener) {
        super(context);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(ResourceHelper.getColor(R.color.photo_location_background));
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the icon or the slot background request a photo only while the slot is
                // clickable and empty, a listener is set and clicks are enabled.
                if (isClickable() && !hasImage() && listener != null && clickEnabled) {
                    listener.onPhotoClicked();
                }
            }
        };
        touchView = new UkTouchView(getContext());
        // A tap on the image itself checks only clickEnabled, so it requests a photo even when an
        // image is loaded.
        touchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled) {
                    listener.onPhotoClicked();
                }
            }
        });
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_add_photo);
        imageView.setOnClickListener(onClickListener);
        overlay = new View(getContext());
        overlay.setBackgroundColor(Color.parseColor("#99FFFFFF"));
        overlay.setVisibility(GONE);
        // The overlay starts hidden at alpha 0 so showOverlay can fade it in from fully
        // transparent.
        overlay.setAlpha(0f);
        errorOverlay = new View(getContext());
        errorOverlay.setBackgroundColor(Color.parseColor("#4CFF0000"));
        errorOverlay.setVisibility(GONE);
        setOnClickListener(onClickListener);
        // Adding order sets the drawing order: the image at the bottom and the error overlay on
        // top.
        addView(touchView);
        addView(overlay);
        addView(imageView);
        addView(errorOverlay);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void setImageAdjustingEnabled(boolean isEnabled) {
        touchView.setAdjustingEnabled(isEnabled);
    }

    public void showIcon() {
        // The icon is made visible before fading in, because a fade changes only alpha.
        imageView.setVisibility(VISIBLE);
        AnimationUtils2.fadeIn(imageView, 200, 0, null);
    }

    public void hideIcon() {
        // Visibility becomes GONE only after the fade ends, so the icon stays visible while it
        // fades out.
        AnimationUtils2.fadeOut(imageView, 200, 0, new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                imageView.setVisibility(GONE);
            }
        });
    }

    public void showOverlay() {
        // Any running fade is cancelled first. The single-value animator starts from the current
        // alpha, so an interrupted fade continues from where it stopped instead of jumping.
        if (animator != null) {
            animator.cancel();
        }
        overlay.setVisibility(VISIBLE);
        animator = ObjectAnimator.ofFloat(overlay, "alpha", 1f);
        animator.setDuration(200);
        animator.start();
    }

    public void hideOverlay() {
        if (animator != null) {
            animator.cancel();
        }
        // The overlay stays visible while it fades out and becomes GONE only in the end listener.
        animator = ObjectAnimator.ofFloat(overlay, "alpha", 0f);
        animator.setDuration(200);
        animator.addListener(new AnimationUtils2.AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                overlay.setVisibility(GONE);
            }
        });
        animator.start();
    }

    public void setImage(Bitmap bitmap, String url, float[] matrixState, String filterId, AnimationUtils2.AnimationEndListener animationEndListener2) {
        // The touch view does the loading, applying the matrix state and filter; the path is
        // recorded immediately, before the load finishes.
        touchView.setImageUrl(url, matrixState, filterId, animationEndListener2);
        path = url;
    }

    public void reset() {
        touchView.clearImage();
        path = "";
        imageView.setVisibility(VISIBLE);
        AnimationUtils2.fadeIn(imageView, 200, 0, null);
        if (listener != null) {
            listener.onPhotoReset();
        }
    }

    public boolean hasImage() {
        // A load in progress counts as having an image, so icon and background taps are ignored
        // while loading.
        return touchView.getDrawable() != null || touchView.isLoading();
    }

    public void setImageFilter(String filterId) {
        touchView.setImageFilter(filterId);
    }

    public void setImageFilter(GradientFilterBase filter) {
        touchView.setImageFilter(filter);
    }

    public String getFilter() {
        return touchView.getFilterName();
    }

    public Bitmap getBitmap() {
        // Returns null when there is no drawable or when the drawable is not a BitmapDrawable.
        Drawable uncastDrawable = touchView.getDrawable();
        if (uncastDrawable == null) {
            return null;
        } else if(uncastDrawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) uncastDrawable).getBitmap();
        } else {
            return null;
        }
    }

    public float[] getImagePosition() {
        return touchView.getImageState();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // After the superclass stores the params, every child is resized from them, so width and
        // height should be concrete pixel sizes.
        super.setLayoutParams(layoutParams);
        syncTouchLayout();
        layoutOverlay();
        layoutErrorOverlay();
        layoutIcon();
    }

    private void syncTouchLayout() {
        ViewGroup.LayoutParams params = getLayoutParams();
        LayoutParams layoutParams = new LayoutParams(params.width, params.height);
        touchView.setLayoutParams(layoutParams);
    }

    private void layoutIcon() {
        int w = getLayoutParams().width;
        int h = getLayoutParams().height;
        // The icon is a square half the shorter side, centred; e.g. a 300×200 slot gives a 100×100
        // icon.
        int size = h >= w ? w / 2 : h / 2;
        LayoutParams iconLayoutParams = new LayoutParams(size, size);
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageView.setLayoutParams(iconLayoutParams);
    }

    private void layoutOverlay() {
        int w = getLayoutParams().width;
        int h = getLayoutParams().height;
        LayoutParams layoutParams = new LayoutParams(w, h);
        overlay.setLayoutParams(layoutParams);
    }

    private void layoutErrorOverlay() {
        int w = getLayoutParams().width;
        int h = getLayoutParams().height;
        LayoutParams layoutParams = new LayoutParams(w, h);
        errorOverlay.setLayoutParams(layoutParams);
    }

    public void hideContent() {
        // Only alpha changes, so the slot keeps its layout space and still receives touches.
        setAlpha(0);
    }

    public void showContent() {
        setAlpha(1);
    }

    public void showErrorOverlay() {
        // Visibility is changed only when it differs from the current state.
        if (errorOverlay.getVisibility() != VISIBLE) {
            errorOverlay.setVisibility(VISIBLE);
        }
    }

    public void hideErrorOverlay() {
        if (errorOverlay.getVisibility() != GONE) {
            errorOverlay.setVisibility(GONE);
        }
    }

    public Matrix getSpecialMatrix() {
        return touchView.getSpecialMatrix();
    }

}
