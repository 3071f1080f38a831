/*
 * A card-like container stacking a front and a back ImageView, flipped by swipes reported from a
 * CardViewTouchHandler. Each flip runs two animations. The hide animation turns the card edge-on,
 * the visible side is swapped while it is edge-on, and the show animation turns it back to face
 * the viewer. A tap on the back side first flips to the front and only then passes the tap on.
 * Bitmaps are matrix-scaled so their short side fills the screen width minus padding; landscape
 * images and non-premium backs are rotated 90 degrees to fit.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.lib.R;
import com.pelvobex.lib.anim.CardFlippingAnimation;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.product.ProductOrientation;
import com.pelvobex.lib.ui.layouts.InjectedRelativeLayout;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.widget.CardViewTouchHandler;

public class FlippableImageView extends InjectedRelativeLayout implements CardViewTouchHandler.SwipeListener {

    /**
     * Duration in milliseconds of each half of a flip, so a full flip takes twice this.
     */
    private static final int FLIP_ANIMATION_DURATION = 200;

    private ImageView   mImageViewBack;
    private ImageView   mImageViewFront;
    /**
     * Tracks the visible side; only toggleShownSide changes it, and the tap handling reads it.
     */
    private ImageView   mImageViewCurrentlyShown;
    /**
     * Stays null with the AttributeSet constructors, which then follow the non-landscape branches
     * in initAndSetBitmap.
     */
    private ProductOrientation mProductOrientation;

    private CardViewTouchHandler mCardViewTouchHandler;
    private OnTapCallback        mTapListener;

    public FlippableImageView(Context context, ProductOrientation productOrientation, OnTapCallback onTapCallback) {
        super(context);
        mProductOrientation = productOrientation;
        mTapListener = onTapCallback;
        init();
    }

    /**
     * This constructor and the next leave the orientation and the tap listener null.
     */
    public FlippableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlippableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mImageViewFront = new ImageView(getContext());
        mImageViewBack = new ImageView(getContext());
        mImageViewCurrentlyShown = mImageViewFront;

        mImageViewBack.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageViewFront.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        // Alpha 50 out of 255 makes the frame background faint.
        this.getBackground().setAlpha(50);

        // This view is both the touched view and the listener, so swipes and taps come back
        // through onSuccessfulSwipe and onTap.
        mCardViewTouchHandler = new CardViewTouchHandler(this, this);
        mCardViewTouchHandler.setFlippable(true);

        // MATRIX scale type is needed for setImageMatrix to apply the rotation and scale built
        // below.
        mImageViewBack.setScaleType(ImageView.ScaleType.MATRIX);
        mImageViewFront.setScaleType(ImageView.ScaleType.MATRIX);

        this.addView(mImageViewBack);
        this.addView(mImageViewFront);

    }

    public void setFrontBitmap(Bitmap bitmap) {
        initAndSetBitmap(mImageViewFront, bitmap, true, false);
    }

    public void setBackBitmap(Bitmap bitmap) {
        initAndSetBitmap(mImageViewBack, bitmap, false, false);
    }

    public void setBackBitmap(Bitmap bitmap, boolean isPremium) {
        initAndSetBitmap(mImageViewBack, bitmap, false, isPremium);
    }

    private void initAndSetBitmap(ImageView imageView, Bitmap bitmap, boolean isFront, boolean isPremium) {

        int contentPadding = ResHelper.getDimenPixelSize(R.dimen.content_padding);
        int bitmapLong, bitmapShort;
        if (mProductOrientation == ProductOrientation.LANDSCAPE || (!isFront && !isPremium)) {
            bitmapLong = bitmap.getWidth();
            bitmapShort = bitmap.getHeight();
        } else {
            bitmapLong = bitmap.getHeight();
            bitmapShort = bitmap.getWidth();
        }

        // The short side fills the screen width minus padding on both sides, and the long side
        // keeps the aspect ratio. Example: screen width 1080, padding 40, bitmap 1500x1000
        // landscape gives viewShort 1000, scale 1.0 and viewLong 1500.
        int viewShort = (int) DeviceUtil.getScreenWidth(getContext()) - (2 * contentPadding);
        float scale = (float) viewShort / bitmapShort;
        int viewLong = Math.round(bitmapLong * scale);

        Matrix matrix = new Matrix();
        float rotation;
        if (mProductOrientation != ProductOrientation.LANDSCAPE && (isFront || isPremium)) {
            rotation = 0.0f;
        } else {
            rotation = 90.0f;
            // The translate by -bitmapShort comes before the 90 degree turn so that the turned
            // image lands at positive coordinates. Tracing a 1500x1000 bitmap: corner (0,0) moves
            // to (0,-1000) and turns to (1000,0); corner (1500,1000) moves to (1500,0) and turns
            // to (0,1500). The image then fills x 0..1000 and y 0..1500.
            matrix.postTranslate(0.0f, 0 - bitmapShort);
        }

        imageView.getLayoutParams().width = viewShort;
        imageView.getLayoutParams().height = viewLong;

        matrix.postRotate(rotation);
        // The scale factors map the (possibly turned) bitmap sides onto the view sides; the y
        // factor can differ slightly from the x factor because viewLong was rounded.
        matrix.postScale(viewShort / (float) bitmapShort, viewLong / (float) bitmapLong);

        // Needed because the layout params were changed in place above, which by itself does not
        // remeasure the view.
        imageView.requestLayout();

        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onSuccessfulSwipe(int swipeDirection) {
        flip(swipeDirection, null);
    }

    @Override
    public void onTap() {
        handleOnTap();
    }

    private void handleOnTap() {
        if (mImageViewCurrentlyShown == mImageViewBack) {
            // flip back to the front before passing the tap on
            flip(582, new SingleActionCallback() {
                @Override
                public void onAction() {
                    if (mTapListener != null) {
                        mTapListener.onTap();
                    }
                }
            });
        } else if (mTapListener != null) {
            mTapListener.onTap();
        }
    }

    private void flip(int swipeDirection, SingleActionCallback onAnimationEndCallback) {
        // Both animations turn about the view's centre.
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;

        CardFlippingAnimation hideAnimation;
        final CardFlippingAnimation showAnimation;

        // Passed to each CardFlippingAnimation; this assumes the parent is a View.
        View parent = (View)getParent();

        // In every case the hide animation turns from 0 to ±90 degrees and the show animation
        // turns from the opposite ∓90 back to 0, so the card keeps one turning direction through
        // both halves. Any value not listed falls to the default pair.
        switch (swipeDirection) {
            case 439:
                hideAnimation = new CardFlippingAnimation(0.0f, -90.0f, centerX, centerY, 0.0f, 0, parent);
                showAnimation = new CardFlippingAnimation(90.0f, 0.0f, centerX, centerY, 0.0f, 0, parent);
                break;
            case 443:
                hideAnimation = new CardFlippingAnimation(0.0f, 90.0f, centerX, centerY, 0.0f, 0, parent);
                showAnimation = new CardFlippingAnimation(-90.0f, 0.0f, centerX, centerY, 0.0f, 0, parent);
                break;
            case 582:
                hideAnimation = new CardFlippingAnimation(0.0f, 90.0f, centerX, centerY, 0.0f, 2, parent);
                showAnimation = new CardFlippingAnimation(-90.0f, 0.0f, centerX, centerY, 0.0f, 2, parent);
                break;
            default:
                hideAnimation = new CardFlippingAnimation(0.0f, -90.0f, centerX, centerY, 0.0f, 2, parent);
                showAnimation = new CardFlippingAnimation(90.0f, 0.0f, centerX, centerY, 0.0f, 2, parent);
                break;
        }

        hideAnimation.setDuration(FLIP_ANIMATION_DURATION);
        // Fill-after holds the card edge-on at the end of the hide animation; without it the old
        // side would snap back into view before the show animation starts.
        hideAnimation.setFillAfter(true);
        hideAnimation.setInterpolator(new AccelerateInterpolator());

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The side is swapped while the card is edge-on, so the switch itself cannot be
                // seen.
                toggleShownSide();

                showAnimation.setDuration(FLIP_ANIMATION_DURATION);
                showAnimation.setFillAfter(true);
                showAnimation.setInterpolator(new DecelerateInterpolator());
                showAnimation.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        // The callback runs only after the show half ends; swipes pass null, and
                        // the tap path passes the forwarding action.
                        if (onAnimationEndCallback != null) {
                            onAnimationEndCallback.onAction();
                        }
                    }
                });

                startAnimation(showAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(hideAnimation);
    }

    /**
     * GONE keeps the hidden side from drawing at all, including under the visible side.
     */
    private void toggleShownSide() {
        if (mImageViewCurrentlyShown == mImageViewFront) {
            mImageViewFront.setVisibility(GONE);
            mImageViewBack.setVisibility(VISIBLE);
            mImageViewCurrentlyShown = mImageViewBack;
        } else {
            mImageViewBack.setVisibility(GONE);
            mImageViewFront.setVisibility(VISIBLE);
            mImageViewCurrentlyShown = mImageViewFront;
        }
    }

    /**
     * Receives taps after any needed flip back to the front.
     */
    public interface OnTapCallback {
        void onTap();
    }

}
