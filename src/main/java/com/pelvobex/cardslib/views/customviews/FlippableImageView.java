/*
 * Holds a front and a back image stacked in one frame and flips between them with a 3D rotation in
 * two halves. Bitmaps are fitted to the screen width minus the card margins through an image
 * matrix that can also turn them by 90 degrees. Swipes and taps on the card arrive through
 * SwipeTouchHelper. startFlip rotates the first half, swaps which image is visible, rotates the
 * second half and then runs an optional listener, while visibleImageView tracks the shown side
 * across flips.
 */
package com.pelvobex.cardslib.views.customviews;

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

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.model.product.Orientation;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.screens.cardcustomize.SwipeTouchHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.Flip3dAnimation;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

public class FlippableImageView extends InjectedRelativeLayout
        implements SwipeTouchHelper.SwipeListener {
    
    /**
     * visibleImageView always points at frontImageView or backImageView, and swapVisibleImage
     * keeps it in step with their visibility.
     */
    private ImageView visibleImageView, frontImageView, backImageView;
    private Orientation orientation;
    /**
     * Handles touches on this view and reports them back through onSwipe and onTap.
     */
    private SwipeTouchHelper cardCustomizer;
    private FlipCallback flipCallback;
    /**
     * Gates startFlip, so while it is false neither swipes nor taps flip the card;
     * SwipeTouchHelper stays enabled either way.
     */
    private boolean swipeEnabled = true;
    
    public FlippableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    public FlippableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    /**
     * Only this constructor sets orientation and flipCallback; the other constructors leave
     * flipCallback null.
     */
    public FlippableImageView(Context context, Orientation orientation, FlipCallback flipCallback) {
        super(context);
        this.orientation = orientation;
        this.flipCallback = flipCallback;
        initViews();
    }
    
    private void initViews() {
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        frontImageView = new ImageView(getContext());
        backImageView = new ImageView(getContext());
        visibleImageView = frontImageView;

        backImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        frontImageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
        // A framework dialog frame drawn at alpha 50 out of 255 serves as the card's background.
        getBackground().setAlpha(50);

        cardCustomizer = new SwipeTouchHelper(this, this);
        cardCustomizer.setEnabled(true);

        backImageView.setScaleType(ImageView.ScaleType.MATRIX);
        frontImageView.setScaleType(ImageView.ScaleType.MATRIX);

        // The front image is added last, so it is drawn above the back image; both start visible.
        addView(backImageView);
        addView(frontImageView);
    }
    
    public void setFrontBitmap(Bitmap bitmap) {
        setImage(frontImageView, bitmap, true, false);
    }
    
    public void setBackBitmap(Bitmap bitmap) {
        setImage(backImageView, bitmap, false, false);
    }
    
    public void setBackBitmap(Bitmap bitmap, boolean isInnerImage) {
        setImage(backImageView, bitmap, false, isInnerImage);
    }
    
    /**
     * Overwrites the orientation field on every call, based on this bitmap's shape. width always
     * holds the long side and height the short side, and the short side is scaled to the available
     * width. Example: a 600x400 bitmap on a 1080 px screen with a 20 px margin gives a target
     * width of 1040, a scale of 2.6 and a target height of round(600 x 2.6) = 1560.
     */
    private void setImage(ImageView imageView, Bitmap bitmap, boolean front, boolean isInnerImage) {
        int cardMargin = ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.cardMargin);
        int width, height;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            orientation = Orientation.LANDSCAPE;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            orientation = Orientation.PORTRAIT;
            width = bitmap.getHeight();
            height = bitmap.getWidth();
        }
        int scaledImageWidth = (int) DeviceUtils.getScreenWidth(getContext()) - cardMargin * 2;
        float scaleFactor = (float) scaledImageWidth / (float) height;
        int scaledImageHeight = Math.round((float) width * scaleFactor);

        Matrix matrix = new Matrix();
        float rotationAngle = 0;
        // Landscape bitmaps, and back images not marked as inner, are turned 90 degrees. Shifting
        // up by the short side first makes the rotation land the 600x400 example at x 0..400 and y
        // 0..600, which the scale then stretches to 1040x1560.
        if (orientation == Orientation.LANDSCAPE || (!front && !isInnerImage)) {
            float translateY = 0 - height;
            matrix.postTranslate(0, translateY);
            rotationAngle = 90;
        }

        // The view's size is set to the scaled size and requestLayout applies it. The matrix has
        // to be in place before the bitmap is shown, because the scale type is MATRIX.
        imageView.getLayoutParams().width = scaledImageWidth;
        imageView.getLayoutParams().height = scaledImageHeight;
        matrix.postRotate(rotationAngle);
        matrix.postScale(scaleFactor, (float) scaledImageHeight / (float) width);
        imageView.requestLayout();
        imageView.setImageMatrix(matrix);
        imageView.setImageBitmap(bitmap);
    }
    
    @Override
    public void onSwipe(int direction) {
        // The swipe's direction code goes straight to startFlip, with no follow-up action.
        startFlip(direction, null);
    }
    
    public void setSwipeEnable(boolean enable) {
        this.swipeEnabled = enable;
    }
    
    @Override
    public void onTap() {
        flipCard();
    }
    
    private void flipCard() {
        // When the back is showing, this flips with direction 582 and notifies flipCallback once
        // the flip ends. When the front is showing, it notifies at once without flipping. If
        // swiping is disabled, the back-side case does nothing at all, and the callback does not
        // fire.
        if (visibleImageView == backImageView) {
            startFlip(582,
                    new ActionListener() {
                        @Override
                        public void onAction() {
                            if (flipCallback != null) {
                                flipCallback.onFlipped();
                            }
                        }
                    });
        } else {
            if (flipCallback != null) {
                flipCallback.onFlipped();
            }
        }
    }
    
    public void startFlip(int direction, final ActionListener actionListener) {
        if (!swipeEnabled) {
            return;
        }
        
        // The pivot is the view's current centre, so the view must already be laid out for the
        // flip to turn about its middle.
        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;
        
        Flip3dAnimation rotationAnimation1;
        Flip3dAnimation rotationAnimation2;
        View view = ((View) getParent());
        // The direction picks the angles and rotation mode of both halves of the flip
        switch (direction) {
            // 439 and 443 rotate about the Y axis, while 582 and every other value rotate about X.
            // In each pair the first half's end angle and the second half's start angle have
            // opposite signs.
            case 439:
                rotationAnimation1 =
                        new Flip3dAnimation(
                                0, -90, centerX, centerY, 0.0f, Flip3dAnimation.AXIS_Y, view);
                rotationAnimation2 =
                        new Flip3dAnimation(
                                90, 0, centerX, centerY, 0.0f, Flip3dAnimation.AXIS_Y, view);
                break;
            case 443:
                rotationAnimation1 =
                        new Flip3dAnimation(
                                0, 90, centerX, centerY, 0.0f, Flip3dAnimation.AXIS_Y, view);
                rotationAnimation2 =
                        new Flip3dAnimation(
                                -90, 0, centerX, centerY, 0.0f, Flip3dAnimation.AXIS_Y, view);
                break;
            case 582:
                rotationAnimation1 =
                        new Flip3dAnimation(
                                0, 90, centerX, centerY, 0.0f, Flip3dAnimation.AXIS_X, view);
                rotationAnimation2 =
                        new Flip3dAnimation(
                                -90, 0, centerX, centerY, 0.0f, Flip3dAnimation.AXIS_X, view);
                break;
            default:
                rotationAnimation1 =
                        new Flip3dAnimation(
                                0, -90, centerX, centerY, 0.0f, Flip3dAnimation.AXIS_X, view);
                rotationAnimation2 =
                        new Flip3dAnimation(
                                90, 0, centerX, centerY, 0.0f, Flip3dAnimation.AXIS_X, view);
                break;
        }

        rotationAnimation1.setDuration(200);
        // Fill-after keeps the first half's end transform until the second half's animation
        // starts.
        rotationAnimation1.setFillAfter(true);
        rotationAnimation1.setInterpolator(new AccelerateInterpolator());
        // Copied into a final local so that the anonymous listener can use it.
        final Flip3dAnimation finalAnimation = rotationAnimation2;
        rotationAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swapping between the two halves means the second half shows the other image.
                swapVisibleImage();

                finalAnimation.setDuration(200);
                finalAnimation.setFillAfter(true);
                finalAnimation.setInterpolator(new DecelerateInterpolator());
                finalAnimation.setAnimationListener(
                        new AnimationUtils2.AnimationEndListener() {
                            @Override
                            public void onEnd() {
                                // Runs only after the second half ends, so the listener sees the
                                // completed flip.
                                if (actionListener != null) {
                                    actionListener.onAction();
                                }
                            }
                        });
                startAnimation(finalAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(rotationAnimation1);
    }
    
    private void swapVisibleImage() {
        // Toggles which image is visible and updates visibleImageView to match; calling it twice
        // returns to the starting side.
        if (visibleImageView == frontImageView) {
            frontImageView.setVisibility(View.GONE);
            backImageView.setVisibility(View.VISIBLE);
            visibleImageView = backImageView;
        } else {
            backImageView.setVisibility(View.GONE);
            frontImageView.setVisibility(View.VISIBLE);
            visibleImageView = frontImageView;
        }
    }
    
    /**
     * Notified after flipCard has handled a tap.
     */
    public interface FlipCallback {
        void onFlipped();
    }
}
