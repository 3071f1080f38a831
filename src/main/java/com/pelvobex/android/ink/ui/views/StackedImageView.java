/*
 * Draws one bitmap five times as a pile of slightly shrunken, offset cards inside a FrameLayout.
 * Every constructor calls init, which adds the five ImageViews in order, so later ones draw on top
 * of earlier ones. setBitmapToStack then loads the bitmap into each view and places the views
 * along a diagonal. Positions come from getWidth and getHeight at the time of the call, so the
 * view must already have its size.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.lib.util.android.ResHelper;

import java.util.ArrayList;
import java.util.List;

public class StackedImageView extends FrameLayout {
    /**
     * Each card is scaled to this fraction of the view, and the space freed by the shrinking sets
     * how far the cards spread.
     */
    private static final float STACKED_CARD_MINIMIZE_COEFFICIENT = 0.965f;

    private List<ImageView> mArrayImageView = new ArrayList<>();

    public StackedImageView(Context context) {
        super(context);
        init();
    }

    public StackedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StackedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // There must be at least two cards, because setBitmapToStack divides by the count minus
        // one.
        for (int i = 0; i < 5; i++) {
            mArrayImageView.add(createImageView());
        }
    }

    private ImageView createImageView() {
        FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(imageViewParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackground(ResHelper.getDrawable(android.R.drawable.dialog_holo_light_frame));
        // Alpha 85 of 255 keeps the frame faint; the frame's padding becomes the view's padding,
        // which setBitmapToStack reads as the shadow size.
        imageView.getBackground().setAlpha(85);
        addView(imageView);

        return imageView;
    }

    public void setBitmapToStack(Bitmap bitmap) {
        ImageView testImageView = mArrayImageView.get(0);

        int shadowPadding = testImageView.getPaddingBottom();
        int fullWidth = getWidth();
        int fullHeight = getHeight();
        int adjustedWidth = Math.round(((float) fullWidth) * STACKED_CARD_MINIMIZE_COEFFICIENT);
        int adjustedHeight = Math.round(((float) fullHeight) * STACKED_CARD_MINIMIZE_COEFFICIENT);
        // Example: a width of 1000 gives 965, and with padding 10 the spread is 1000 - 965 - 10 =
        // 25 pixels.
        int widthDelta = fullWidth - adjustedWidth - shadowPadding;
        int heightDelta = fullHeight - adjustedHeight - shadowPadding;
        float percentage = 1f / ((float)(mArrayImageView.size() - 1));

        for (int i = 0; i < mArrayImageView.size(); i++) {
            ImageView currentImageView = mArrayImageView.get(i);
            // Runs from 1 for the first card down to 0 for the last, in steps of 1/4 with five
            // cards.
            float workingPercentageOfDelta = 1f - ((float)i * percentage);

            int percentAdjustedWidthDelta = Math.round(((float)widthDelta) * workingPercentageOfDelta);
            int percentAdjustedHeightDelta = Math.round(((float)heightDelta) * workingPercentageOfDelta);

            currentImageView.setScaleX(STACKED_CARD_MINIMIZE_COEFFICIENT);
            currentImageView.setScaleY(STACKED_CARD_MINIMIZE_COEFFICIENT);
            currentImageView.setImageBitmap(bitmap);

            // The division is done on ints before the float conversion, so 25 / 2 gives 12, and x
            // runs from 25 - 12 = 13 for the first card to -12 for the last.
            float minimizationXOffset = widthDelta / 2;
            float minimizationYOffset = heightDelta / 2;

            currentImageView.setX(percentAdjustedWidthDelta - minimizationXOffset);
            currentImageView.setY(percentAdjustedHeightDelta - minimizationYOffset);
        }
    }
}
