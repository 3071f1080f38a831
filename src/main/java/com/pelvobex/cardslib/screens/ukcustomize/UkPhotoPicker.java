/*
 * Shows a horizontal strip of recent photos and hands the chosen photo, decoded to a bitmap, to a
 * PhotoReadyListener along with its position and path. getPhotos loads the recent paths and builds
 * the adapter. A tap loads the bitmap while a spinner turns; on API 23 and later, the label and
 * icon are then tinted and the filter thumbnails load for that photo. Bus events keep the picker
 * in step with the rest of the screen: a picker photo event stores the current selection, a border
 * event reselects a photo and a filter, and a remove-border event clears the selection.
 */
package com.pelvobex.cardslib.screens.ukcustomize;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.views.customviews.photopicker.FrozenViewPager;
import com.pelvobex.cardslib.views.customviews.photopicker.PhotoPickerAdapter;
import com.pelvobex.cardslib.views.customviews.photopicker.filter.FilterAdapter;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

import rx.Subscriber;

public class UkPhotoPicker extends InjectedRelativeLayout {

    /**
     * Read once, from the dimension resource, when the class is loaded.
     */
    private final static int pickerHeight = (ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.photoPickerHeight));

    private PhotoReadyListener chosenListener;
    private PhotoPickerAdapter photoAdapter;
    private FilterAdapter photoFilter;
    private FrozenViewPager viewPager;
    private RelativeLayout overlayLayout;
    private RecyclerView photoRecycler;
    private TextView labelText;
    private RelativeLayout contentLayout;
    private ImageView spinnerView;
    private ImageView iconView;
    /**
     * True while the label and icon show the highlight colour. highlightTitle sets it and onTap
     * clears it, so the colour animation runs only once per highlight.
     */
    private boolean highlighted;
    private boolean animating;
    public int selectedPickerPosition;
    private String selectedPhoto;

    public interface PhotoReadyListener {
        public void onPhotoReady(int index, Bitmap bmp, String path);
    }

    /**
     * Fades the label text and icon tint from the label colour to the highlight colour over 300
     * ms, unless they are already highlighted. The filter thumbnails are reloaded for path on
     * every call.
     */
    public void highlightTitle(String path) {
        if (!highlighted) {
            highlighted = true;
            int labelColor = ResourceHelper.getColor(AppResources.Colors.photoPickerLabel);
            int highlightColor = ResourceHelper.getColor(AppResources.Colors.photoPickerHighlight);
            ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), labelColor, highlightColor);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    labelText.setTextColor((Integer) animation.getAnimatedValue());
                    iconView.setColorFilter((Integer) animation.getAnimatedValue());
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
        photoFilter.loadThumbnails(path, null);
    }

    /**
     * Drops the highlight at once, without animating back.
     */
    public void onTap() {
        if (highlighted) {
            highlighted = false;
            int tintColor = ResourceHelper.getColor(AppResources.Colors.photoPickerLabel);
            labelText.setTextColor(tintColor);
            iconView.setColorFilter(tintColor);
        }
    }

    /**
     * Fades the content out over 400 ms, then fades the overlay in over another 400 ms. The pager
     * moves back to its first page straight away, not after the fades.
     */
    public void hideContent() {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(contentLayout, "alpha", 1f, 0f).setDuration(400);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator.ofFloat(overlayLayout, "alpha", 0f, 1f).setDuration(400).start();
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        hideAnimator.start();
        viewPager.setCurrentItem(0, true);
    }

    protected UkPhotoPicker() {
        super(null);
    }

    public void getPhotos() {
        // Errors are dropped, so when loading fails no adapter is set and the strip stays empty.
        ImageUtils.loadRecentImagePaths(getContext()).subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) { }

            @Override
            public void onNext(List<String> paths) {
                onPhotos(paths);
            }

            public void onPhotos(List<String> paths) {
                setupAdapter(paths);
            }
        });
    }

    /**
     * Each call builds a new adapter for the given paths, replacing the previous one along with
     * its selection.
     */
    private void setupAdapter(List<String> paths) {
        photoAdapter = new PhotoPickerAdapter(getContext(), paths,
                new PhotoPickerAdapter.OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(int position, final String path) {
                        dispatcher.trackEvent("Action: Photo Picker - Selected Photo");
                        loadPhoto(position, path);
                    }
                });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        photoRecycler.setLayoutManager(layoutManager);
        photoRecycler.setAdapter(photoAdapter);
    }

    /**
     * The spinner starts before the load. The success and failure callbacks stop it and unlock
     * clicks in the adapter.
     */
    private void loadPhoto(final int position, final String path) {
        startSpinner();
        component.loadBitmap(path)
                .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                        // The listener hears of the photo before clicks are unlocked;
                        // highlightTitle runs only on API 23 and above.
                        chosenListener.onPhotoReady(position, bitmap, path);
                        photoAdapter.unlockClick();
                        stopSpinner();
                        if (Build.VERSION.SDK_INT >= 23)
                            highlightTitle(path);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // A failure only unlocks clicks and stops the spinner; neither the
                        // listener nor the highlight is called.
                        photoAdapter.unlockClick();
                        stopSpinner();
                    }

                    @Override
                    public void onLoadCleared(Drawable errorDrawable) { }
                });
    }

    /**
     * Spins the view around its centre once every 500 ms without end and fades it in over 150 ms.
     * stopSpinner only fades it out and leaves the rotation set.
     */
    public void startSpinner() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(500);
        rotate.setRepeatCount(Animation.INFINITE);
        spinnerView.startAnimation(rotate);
        AnimationUtils2.fadeIn(spinnerView, 150, 0, null);
    }

    public int getSelectedPickerPosition() {
        return this.selectedPickerPosition;
    }

    private void stopSpinner() {
        AnimationUtils2.fadeOut(spinnerView, 150, 0, null);
    }

    @Subscribe
    public void selectBorder(UkEvents.BorderEvent event) {
        if (photoAdapter != null) {
            int index;
            if (event.isSelected()) {
                index = 0;
            } else {
                index = photoAdapter.indexOfPath(selectedPhoto);
            }
            if (index == -1) {
                onTap();
                if (viewPager.getCurrentItem() == 1) {
                    hideContent();
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23)
                    highlightTitle(photoAdapter.getPath(index));
            }
            photoAdapter.setSelectedPosition(index);
            if (Build.VERSION.SDK_INT >= 23)
                photoFilter.selectByName(event.getTitle());
        }
    }

    @Subscribe
    public void selectUkPickerPhotoPostion(UkEvents.PickerPhotoEvent event) {
        this.selectedPickerPosition = event.getPosition();
        this.selectedPhoto = event.getPhotoPath();
    }

    @Subscribe
    public void removeBorder(UkEvents.RemoveBorderEvent event) {
        photoAdapter.clearSelection();
    }
}
