/*
 * Shows an envelope image with a separate flap view over a card. show picks the closed image for
 * the current orientation, makes this container larger than the card by a fixed padding, and
 * places it at the card's offsets plus card_margin. setOpened swaps between the open and closed
 * images for the orientation, and hideFlap and showFlap fade the flap's alpha.
 */
package com.pelvobex.cardslib.screens.ukcustomize.cardview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class UkEnvelopeView extends FrameLayout {

    private ImageView envelopeImage;
    private View flapView;

    public UkEnvelopeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), AppResources.layout.view_envelope, this);

        envelopeImage = findViewById(AppResources.Id.envelope_image);
        flapView = findViewById(AppResources.Id.envelope_flap);
    }


    /**
     * Each call resets to the closed image and reads sizes and offsets from CardViewSizing again,
     * so calling it after a size or orientation change lays the envelope out afresh.
     */
    public void show() {
        updateBackIcon();

        layoutViews();
        positionEnvelope();
    }

    /**
     * Passing false goes through updateBackIcon, which restores the closed image for the current
     * orientation.
     */
    public void setOpened(boolean isOpened) {
        if(isOpened) {
            if (CardViewSizing.isLandscape()) {
                envelopeImage.setImageResource(AppResources.Drawable2.envelope_open_landscape);
            } else {
                envelopeImage.setImageResource(AppResources.Drawable2.envelope_open_portrait);
            }
        } else {
            updateBackIcon();
        }
    }

    /**
     * The fade to 0 lasts 400 ms and starts after a 400 ms delay, so it ends about 800 ms after
     * the call. The flap keeps its place in the layout and only becomes transparent.
     */
    public void hideFlap() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(flapView, "alpha", new float[]{0f});
        animator.setDuration(400);
        animator.setStartDelay(400);
        animator.start();
    }

    /**
     * Fades to 1 over 400 ms with no delay, starting from whatever alpha the flap has.
     */
    public void showFlap() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(flapView, "alpha", new float[]{1f});
        animator.setDuration(400);
        animator.start();
    }

    private void updateBackIcon() {
        if (CardViewSizing.isLandscape()) {
            envelopeImage.setImageResource(AppResources.Drawable2.envelope_closed_landscape);
        } else {
            envelopeImage.setImageResource(AppResources.Drawable2.envelope_closed_portrait);
        }
    }

    private void layoutViews() {
        // the container is larger than the envelope image by a fixed padding
        int padding = (int) DeviceUtils.dipToPx(30);
        // The container is 30 dp larger in each dimension, and the image is set 20 dp in, which
        // leaves 20 dp on the left and top and 10 dp on the right and bottom.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(CardViewSizing.getPrimaryCardSize() + padding, CardViewSizing.getSecondaryCardSize() + padding);
        setLayoutParams(containerParams);

        FrameLayout.LayoutParams envelopeParams = new FrameLayout.LayoutParams(CardViewSizing.getPrimaryCardSize(), CardViewSizing.getSecondaryCardSize());
        envelopeImage.setLayoutParams(envelopeParams);
        envelopeImage.setX(DeviceUtils.dipToPx(20));
        envelopeImage.setY(DeviceUtils.dipToPx(20));
    }

    private void positionEnvelope() {
        float cardMarginPadding = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.card_margin);
        setX(CardViewSizing.getLeftOffset() + cardMarginPadding);
        setY(CardViewSizing.getTopOffset() + cardMarginPadding);
        envelopeImage.setBackgroundColor(Color.WHITE);
        // With the BOUNDS outline, the white image casts its shadow as a rectangle. A null outline
        // on the flap means it casts none.
        envelopeImage.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        flapView.setOutlineProvider(null);
        // The flap's Z is one pixel above card_elevation, so it draws above views at that
        // elevation.
        flapView.setZ(ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.card_elevation) + 1);
    }

}
