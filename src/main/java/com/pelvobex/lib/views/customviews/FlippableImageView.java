/*
 * Shows a card as two stacked ImageViews, front and back, and flips between them with a two-half
 * 3D rotation. CardSwipeHandler reports swipes and taps through SwipeCallback. A swipe flips in
 * the reported direction. A tap flips back to the front if the back is showing, then notifies
 * FlipListener. fitBitmap sizes each face to the screen width minus padding and rotates it
 * depending on orientation and the requested face. visibleView records the current face and
 * changes halfway through each flip.
 */
package com.pelvobex.lib.views.customviews;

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

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.misc.callback.ActionCallback;
import com.pelvobex.lib.model.product.Orientation;
import com.pelvobex.lib.screens.cardcustomize.CardSwipeHandler;
import com.pelvobex.lib.util.android.ResourceUtils;
import com.pelvobex.lib.util.dimens.UiUtils;
import com.pelvobex.lib.views.injectedviews.InjectedRelativeLayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.libcommons.views.animation.Flip3dAnimation;

public class FlippableImageView extends InjectedRelativeLayout implements CardSwipeHandler.SwipeCallback {
  private FlipListener flipListener;
  private CardSwipeHandler cardFlipper;

  private ImageView backView, frontView, visibleView;
  /**
   * Left null by the XML constructors, in which case fitBitmap treats the card as non-landscape.
   */
  private Orientation orientation;

  public FlippableImageView(Context context, Orientation orientation, FlipListener cardFlippedLister) {
    super(context);
    this.orientation = orientation;
    this.flipListener = cardFlippedLister;
    initViews();
  }

  public FlippableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public FlippableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    frontView = new ImageView(getContext());
    backView = new ImageView(getContext());
    // The front is added after the back, so it draws on top while both start visible.
    visibleView = frontView;

    backView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    frontView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

    setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
    // Sets the frame's alpha to 50 out of 255.
    getBackground().setAlpha(50);
    cardFlipper = new CardSwipeHandler(this,this);
    cardFlipper.setEnabled(true);

    backView.setScaleType(ImageView.ScaleType.MATRIX);
    frontView.setScaleType(ImageView.ScaleType.MATRIX);
    this.addView(backView);
    this.addView(frontView);
  }

  public void setFrontBitmap(Bitmap bitmap) {
    fitBitmap(frontView, bitmap, true, false);
  }

  public void setBackBitmap(Bitmap bitmap) {
    fitBitmap(backView, bitmap, false, false);
  }

  public void setBackBitmapRotated(Bitmap bitmap, boolean rotated) {
    fitBitmap(backView, bitmap, false, rotated);
  }

  private void fitBitmap(ImageView template, Bitmap bitmap, boolean requestedFront, boolean requestedRotated) {
    int padding = ResourceUtils.getDimensionOffset(AppResources.DimenRes.flipCardPadding);

    int width, height;
    // In this case, width holds the bitmap height and height holds the bitmap width, so the
    // bitmap's long side is measured along the other axis.
    if(orientation != Orientation.LANDSCAPE &&  (requestedFront || requestedRotated) ) {
      width = bitmap.getHeight();
      height = bitmap.getWidth();
    } else {
      width = bitmap.getWidth();
      height = bitmap.getHeight();
    }

    int maxWidth = (int)UiUtils.getScreenWidth(getContext()) - 2 * padding;
    // Example with a 1080 px screen and 40 px padding, so maxWidth is 1000: a 600 by 400 bitmap in
    // landscape gives a factor of 2.5 and scaledWidth 1500, so the view is 1000 wide and 1500
    // tall. The bitmap is translated by -400 and rotated 90 degrees, making it 400 by 600. It is
    // then scaled by (2.5, 1500/600), which fills 1000 by 1500.
    float scalingFactorX = maxWidth / (float) height;
    int scaledWidth = Math.round(width * scalingFactorX);

    template.getLayoutParams().width = maxWidth;
    template.getLayoutParams().height = scaledWidth;

    float angle;
    Matrix rotateAndScaleMatrix = new Matrix();

    // For landscape cards or a plain back face, the bitmap is shifted up by its height, so the
    // 90-degree turn about the origin lands it back inside positive coordinates.
    if( orientation == Orientation.LANDSCAPE || (!requestedFront && !requestedRotated) ) {
      rotateAndScaleMatrix.postTranslate(0, 0 - height);
      angle = 90;
    } else {
      angle = 0;
    }

    rotateAndScaleMatrix.postRotate(angle);
    rotateAndScaleMatrix.postScale(scalingFactorX, scaledWidth / (float) width);
    // The layout params were changed in place, so a new layout pass must be requested for the size
    // to apply.
    template.requestLayout();
    template.setImageMatrix(rotateAndScaleMatrix);
    template.setImageBitmap(bitmap);
  }

  @Override
  public void onOptionChosen(int direction) {
    animateFlip(direction, null);
  }

  @Override
  public void onTap() {
    finishFlip();
  }

  private void finishFlip() {
    // If the back is showing, the listener is notified only after the flip back ends. If the front
    // is showing, it is notified at once, with no animation.
    if(visibleView == backView) {
      animateFlip(582, new ActionCallback() {
        @Override
        public void execute() {
          if (flipListener != null) flipListener.onFlipComplete();
        }
      });
    } else {
      if (flipListener != null) flipListener.onFlipComplete();
    }
  }

  private void animateFlip(int direction, final ActionCallback callback) {
    float image_width = getWidth();
    float image_height = getHeight();
    float centerX = image_width / 2.0F;
    float centerY = image_height / 2.0F;

    final View template = (View)getParent();

    Flip3dAnimation animation1, animation2;

    // Each case sets the sign of the first half's angle and the sixth Flip3dAnimation argument,
    // and any unlisted direction takes the default pair. The second half always runs from the
    // opposite 90 degrees to 0, so the new face turns in from edge-on.
    switch(direction)
    {
      case 582:
        animation1 = new Flip3dAnimation(0.0F, 90.0F, centerX, centerY, 0.0F, 2, template);
        animation2 = new Flip3dAnimation(-90.0F, 0.0F, centerX, centerY, 0.0F, 2, template);
        break;
      case 443:
        animation1 = new Flip3dAnimation(0.0F, 90.0F, centerX, centerY, 0.0F, 0, template);
        animation2 = new Flip3dAnimation(-90.0F, 0.0F, centerX, centerY, 0.0F, 0, template);
        break;
      case 439:
        animation1 = new Flip3dAnimation(0.0F, -90.0F, centerX, centerY, 0.0F, 0, template);
        animation2 = new Flip3dAnimation(90.0F, 0.0F, centerX, centerY, 0.0F, 0, template);
        break;
      default:
        animation1 = new Flip3dAnimation(0.0F, -90.0F, centerX, centerY, 0.0F, 2, template);
        animation2 = new Flip3dAnimation(90.0F, 0.0F, centerX, centerY, 0.0F, 2, template);
    }

    // fillAfter holds the view at 90 degrees, edge-on, until the second half starts.
    animation1.setDuration(200L);
    animation1.setFillAfter(true);
    animation1.setInterpolator(new AccelerateInterpolator());

    final Flip3dAnimation anim = animation2;
    animation1.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation)
      {
        invalidate();
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        // The face is swapped while the view is edge-on, so the change of image cannot be seen.
        swapVisibleView();
        anim.setDuration(200L);
        anim.setFillAfter(true);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setAnimationListener(new AnimationUtils2.AnimationEndListener()
        {
          @Override
          public void onAnimationEnd()
          {
            if (callback != null) callback.execute();
          }
        });
        startAnimation(anim);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}
    });
    startAnimation(animation1);
  }

  private void swapVisibleView() {
    if(visibleView == frontView) {
      frontView.setVisibility(GONE);
      backView.setVisibility(VISIBLE);
      visibleView = backView;
    } else {
      backView.setVisibility(GONE);
      frontView.setVisibility(VISIBLE);
      visibleView = frontView;
    }
  }

  public interface FlipListener {

    void onFlipComplete();
  }
}
