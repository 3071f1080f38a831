package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvobex.lib.anim.CardFlippingAnimation;
import com.pelvobex.lib.interfaces.SingleActionCallback;
import com.pelvobex.lib.model.product.ImageAppearance;
import com.pelvobex.lib.model.product.Ink.CanvasDimensions;
import com.pelvobex.lib.model.product.Ink.Style;
import com.pelvobex.lib.model.product.InkCard;
import com.pelvobex.lib.model.product.ProductDetail;
import com.pelvobex.lib.model.product.Orientation;
import com.pelvobex.lib.model.product.TextAppearance;
import com.pelvobex.lib.ui.layouts.InjectedFramelayout;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;
import com.pelvobex.lib.util.device.DeviceUtil;
import com.pelvobex.lib.widget.CardViewTouchHandler;

public class InkCheckoutCardView extends InjectedFramelayout implements
    CardViewTouchHandler.SwipeListener {

  /**
   * Equals 2138 / 1538 ≈ 1.390117, the portrait card's height-to-width ratio. mHeight is derived
   * from the screen width with it.
   */
  public static final float ASPECT_RATIO = 1.390117f;
  public static final int CARD_PORTRAIT_WIDTH = 1538;
  public static final int CARD_PORTRAIT_HEIGHT = 2138;

  private CardViewTouchHandler mTouchHandler;
  private ProductDetail mProductDetail;
  private InkCard mInkCard;
  private FrontView mFrontView;
  private BackView mBackView;
  private float mScaleFactor;
  private int mWidth, mHeight, mShadowPadding;
  private boolean mFrontCurrentlyShown = true;

  public InkCheckoutCardView(Context context, InkCard inkCard) {
    super(context);
    mInkCard = inkCard;
    mProductDetail = inkCard.getProductDetail();
    mTouchHandler = new CardViewTouchHandler(this, this);
    init();
  }

  private void init() {
    // Renders the card into a hardware layer so the flip animation transforms a cached texture
    // rather than redrawing every child each frame.
    setLayerType(LAYER_TYPE_HARDWARE, null);
    // FrontView overwrites this with its own left padding while it is built.
    mShadowPadding = 0;
    // Must run before FrontView is created, because FrontView sizes itself and its children from
    // mWidth, mHeight and the scale.
    initDimens();
    mFrontView = new FrontView(getContext());
    addView(mFrontView);
  }

  @Override
  public void onSuccessfulSwipe(int swipeDirection) {
    flipCard(swipeDirection, null);
  }

  @Override
  public void onTap() {
    callOnClick();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // While touch is disabled, every event is intercepted so children receive none. Otherwise the
    // touch handler decides.
    return mTouchHandler.isTouchDisabled() || mTouchHandler
        .handleInterceptTouchEvent(ev);
  }

  public boolean isFrontShown() {
    return mFrontCurrentlyShown;
  }

  public void flipCard(final SingleActionCallback actionCallback) {
    flipCard(582, actionCallback);
  }

  public void notifyCardViewIsFullscreen() {
    // The back face is built once, on the first fullscreen notice. Flipping relies on it, since
    // the flip toggles its visibility.
    if (mBackView == null) {
      mBackView = new BackView(getContext());
      mBackView.setVisibility(GONE);
      addView(mBackView);
    }
    mTouchHandler.setFlippable(true);
  }

  public void notifyCardViewIsScaledDown() {
    mTouchHandler.setFlippable(false);
  }

  public void flipCard(int swipeDirection,
      final SingleActionCallback singleActionCallback) {
    CardFlippingAnimation firstAnimation;
    final CardFlippingAnimation nextAnimation;
    float centerX = mWidth / 2;
    float centerY = mHeight / 2;
    View parent = (View) getParent();
    // Each case pairs a first half turning from 0 to ±90 with a second half starting at the
    // opposite ∓90, so the card always ends face-on at 0.
    switch (swipeDirection) {
      case 439:
        firstAnimation = new CardFlippingAnimation(0.0f, -90.0f, centerX,
            centerY, 0, 0, parent);
        nextAnimation = new CardFlippingAnimation(90.0f, 0.0f, centerX,
            centerY, 0, 0, parent);
        break;
      case 443:
        firstAnimation = new CardFlippingAnimation(0.0f, 90.0f, centerX,
            centerY, 0, 0, parent);
        nextAnimation = new CardFlippingAnimation(-90.0f, 0.0f, centerX,
            centerY, 0, 0, parent);
        break;
      case 582:
        firstAnimation = new CardFlippingAnimation(0.0f, 90.0f, centerX,
            centerY, 0, 2, parent);
        nextAnimation = new CardFlippingAnimation(-90.0f, 0.0f, centerX,
            centerY, 0, 2, parent);
        break;
      default:
        firstAnimation = new CardFlippingAnimation(0.0f, -90.0f, centerX,
            centerY, 0, 2, parent);
        nextAnimation = new CardFlippingAnimation(90.0f, 0.0f, centerX,
            centerY, 0, 2, parent);
        break;
    }
    // Fill-after holds the edge-on 90° pose until the second half starts, so the card does not
    // snap back flat between halves.
    firstAnimation.setFillAfter(true);
    firstAnimation.setDuration(200);
    firstAnimation.setInterpolator(new AccelerateInterpolator());
    firstAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Faces swap at the midpoint, when the card is edge-on and neither face is visible.
        if (mFrontCurrentlyShown) {
          mFrontView.setVisibility(GONE);
          mBackView.setVisibility(VISIBLE);
          mFrontCurrentlyShown = false;
        } else {
          mFrontView.setVisibility(VISIBLE);
          mBackView.setVisibility(GONE);
          mFrontCurrentlyShown = true;
        }
        nextAnimation.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
          @Override
          public void onAnimationEnd() {
            // The callback fires only when a flip ends with the front showing. Flipping to the
            // back never calls it.
            if (mFrontCurrentlyShown && singleActionCallback != null) {
              singleActionCallback.onAction();
            }
          }
        });
        nextAnimation.setDuration(200);
        nextAnimation.setFillAfter(true);
        nextAnimation.setInterpolator(new DecelerateInterpolator());
        startAnimation(nextAnimation);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    startAnimation(firstAnimation);
  }

  private void initDimens() {
    CanvasDimensions canvasDimensions = mProductDetail.getClassicTemplate()
        .getCanvasFrontDimensions();
    mWidth = (int) DeviceUtil.getScreenWidth(getContext());
    // Example: a 1080 px wide screen gives a height of 1080 × 1.390117 ≈ 1501 px.
    mHeight = (int) (mWidth * ASPECT_RATIO);
    // A landscape card is drawn rotated 90°, so the screen width spans the canvas height instead
    // of its width.
    if (isPortrait()) {
      // Assign the scale
      mScaleFactor = (float) mWidth / canvasDimensions.getWidth();
    } else {
      // Assign the scale
      mScaleFactor = (float) mWidth / canvasDimensions.getHeight();
    }
    setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
  }

  private boolean isPortrait() {
    return mProductDetail.getOrientation() == Orientation.PORTRAIT;
  }

  private class FrontView extends FrameLayout {

    private float mFrontViewScaleFactor;

    public FrontView(@NonNull Context context) {
      super(context);
      init();
    }

    private void init() {
      setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
      // This assigns the outer mShadowPadding, which every later position and scale calculation in
      // both faces reads.
      mShadowPadding = getPaddingLeft();
      // Scale ALL relative coordinates by a scale factor that
      // when multiplied by the canvas dimension and the canvas's
      // aspect ratio, then scaled down by percentage of a shadow
      // produced on all sides of image add up to screen's width
      float realCanvasWidth;
      if (isPortrait()) {
        // Example: width 1080 and padding 10 give 1080 − 13.9 = 1066.1. Over a canvas width of
        // 1538, the scale is about 0.693.
        realCanvasWidth = InkCheckoutCardView.this.mWidth
            - ((mShadowPadding * ASPECT_RATIO));
        mFrontViewScaleFactor = realCanvasWidth / mProductDetail
            .getClassicTemplate().getCanvasFrontDimensions().getWidth();
      } else { // Landscape
        float constant = 1.45f;
        realCanvasWidth = mWidth - ((mShadowPadding * constant));
        mFrontViewScaleFactor = realCanvasWidth / mProductDetail
            .getClassicTemplate().getCanvasFrontDimensions().getHeight();
      }
      // Add photos
      for (int i = 0; i < mProductDetail.getImageAppearances().size(); i++) {
        // Children are added in drawing order: photos first, the template overlay above them, and
        // text on top.
        addView(initPhoto(i));
      }
      // Add overlay on top of photos
      addView(initFrontTemplate());
      // Add text
      for (int i = 0; i < mProductDetail.getFrontTextAppearances()
          .size(); i++) {
        addView(initFrontTextField(i));
      }
    }

    private ImageView initFrontTemplate() {
      ImageView templateOverlay = new ImageView(getContext());

      Drawable overlay = mInkCard.getCardTemplateDrawable();
      templateOverlay.setImageDrawable(overlay);

      if (!isPortrait()) {
        templateOverlay.setScaleType(ImageView.ScaleType.MATRIX);
        // Define scale factors that take the imageView from the
        // size of its canvas to exactly the size of the screen
        float widthScaleFactor = ((float) (mWidth - (mShadowPadding
            * 2)))
            / (overlay.getIntrinsicHeight());
        float heightScaleFactor = ((float) (mHeight - (mShadowPadding
            * 2)))
            / (overlay.getIntrinsicWidth());
        Matrix matrix = new Matrix();
        // Rotate the image to draw it rotated 90 degrees,
        // flipping the canvas' width and height
        matrix.postRotate(90);
        // Move it to the left the length of what used to be
        // the width of the canvas
        matrix.postTranslate(overlay.getIntrinsicHeight(), 0);
        // Scale according to a percentage of the shadow produced on each
        // side of the card
        matrix.postScale(widthScaleFactor, heightScaleFactor);
        templateOverlay.setImageMatrix(matrix);
        templateOverlay.setLayoutParams(
            new ViewGroup.LayoutParams(mWidth, mHeight));
      } else {
        // Switch image to use matrix scale type.
        templateOverlay.setScaleType(ImageView.ScaleType.MATRIX);
        // Define scale factors that will take the imageView from the
        // size of its canvas to exactly the size of the screen (scale
        // factors when multiplied by the canvas dimensions expand it
        // to exactly the width and height of the screen)
        // Reduce image size to take into account the shadow produced
        // around contours of image; image should only take up 1 -
        // shadow padding 'length' all around it leaving the shadow outside
        float widthScaleFactor = ((float) (mWidth - (mShadowPadding
            * 2)))
            / overlay.getIntrinsicWidth();
        float heightScaleFactor = ((float) (mHeight
            - (mShadowPadding * 2)))
            / overlay.getIntrinsicHeight();
        // Create matrix to control the scale factor of overlay
        Matrix matrix = new Matrix();
        // Set the scale factor
        matrix.setScale(widthScaleFactor, heightScaleFactor);
        // Apply the matrix
        templateOverlay.setImageMatrix(matrix);
        templateOverlay.setLayoutParams(
            new ViewGroup.LayoutParams(mWidth, mHeight));
      }
      return templateOverlay;
    }

    private ImageView initPhoto(int photoPosition) {
      ImageView photo = new ImageView(getContext());
      ImageAppearance imageAppearance = mProductDetail
          .getImageAppearances().get(photoPosition);
      // Get image's width and height
      int imageWidth, imageHeight;
      // Landscape photos use canvas y for screen x and canvas x for screen y.
      if (!isPortrait()) {
        imageWidth = (int) (imageAppearance.getWidth()
            * mFrontViewScaleFactor);
        imageHeight = (int) (imageAppearance.getHeight()
            * mFrontViewScaleFactor);
        // Rotate the photos
        photo.setRotation(90);
        // Shift all photos to left the length of the right shadow
        // produced + distance at which photo left sits in
        // layout file
        float right = mWidth - (mShadowPadding * 1.68f)
            - (imageAppearance.getPositionY()
            * mFrontViewScaleFactor);
        float top =
            imageAppearance.getPositionX() * mFrontViewScaleFactor;
        photo.setX(right);
        photo.setY(top);
      } else {
        imageWidth = (int) (imageAppearance.getWidth()
            * mFrontViewScaleFactor);
        imageHeight = (int) (imageAppearance.getHeight()
            * mFrontViewScaleFactor);
        // Assign photo position
        float left =
            imageAppearance.getPositionX() * mFrontViewScaleFactor;
        float top =
            imageAppearance.getPositionY() * mFrontViewScaleFactor;
        photo.setX(left);
        photo.setY(top);
      }
      photo.setLayoutParams(
          new RelativeLayout.LayoutParams(imageWidth, imageHeight));
      // Cropped photos are indexed by the same position as the image appearances and must stay in
      // that order.
      photo.setImageBitmap(mInkCard.getCroppedPhotos()[photoPosition]);
      photo.setPivotX(0);
      photo.setPivotY(0);
      return photo;
    }

    private ImageView initFrontTextField(int position) {
      ImageView photoDetails = new ImageView(getContext());
      TextAppearance appearance = mProductDetail
          .getFrontTextAppearance(position);

      // Set the bitmap with text
      photoDetails
          .setImageBitmap(mInkCard.getCardFrontMessageSnapshots().get(position));

      // Get text's width and height
      int textFieldWidth = Math
          .round(appearance.getWidth() * mFrontViewScaleFactor);
      int textFieldHeight = Math
          .round(appearance.getHeight() * mFrontViewScaleFactor);

      // Assign text field position (rotate if landscape)
      if (!isPortrait()) {
        photoDetails.setPivotX(0);
        photoDetails.setPivotY(0);
        photoDetails.setRotation(90);
        float left =
            appearance.getPositionY() * mFrontViewScaleFactor;
        float top =
            appearance.getPositionX() * mFrontViewScaleFactor;
        // After the 90° turn about the top-left pivot, X is the field's right edge. It is measured
        // back from the right side, inside twice the shadow padding.
        photoDetails.setX(mWidth - (mShadowPadding * 2) - left);
        photoDetails.setY(top);
      } else {
        float left =
            appearance.getPositionX() * mFrontViewScaleFactor;
        float top =
            appearance.getPositionY() * mFrontViewScaleFactor;
        photoDetails.setX(left);
        photoDetails.setY(top);
      }

      // Finally apply height and width
      photoDetails.setLayoutParams(new ViewGroup.LayoutParams(
          textFieldWidth, textFieldHeight));
      return photoDetails;
    }
  }

  private class BackView extends FrameLayout {

    public BackView(@NonNull Context context) {
      super(context);
      init();
    }

    private void init() {
      setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
      // The back face fills the card.
      setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      initBackTemplate();
      initBackText();
    }

    private void initBackTemplate() {
      ImageView imageView = new ImageView(getContext());
      if (isBackRotated()) {
        // Width and height are swapped before the 90° turn. Setting X to mWidth then swings the
        // image left so it covers the card.
        imageView.setLayoutParams(
            new ViewGroup.LayoutParams(mHeight, mWidth));
        imageView.setPivotX(0);
        imageView.setPivotY(0);
        imageView.setRotation(90);
        imageView.setX(mWidth);
      } else {
        imageView.setLayoutParams(
            new ViewGroup.LayoutParams(mWidth, mHeight));
      }
      // Classic templates use the chosen style's preview back. Any other type uses the premium
      // style at the stored style position, stretched with FIT_XY to fill the view exactly.
      if (mInkCard.getSelectedTemplate().getType()
          .equalsIgnoreCase("classic")) {
        mGlider.load(mInkCard.getStyle().getPreviewBackUrl())
            .into(imageView);
      } else {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Load the preview back of the selected premium style
        mGlider.load(mProductDetail.getPremiumTemplate().getStyles()
            .get(mInkCard.getStylePosition()).getPreviewBackUrl())
            .into(imageView);
      }
      addView(imageView);
    }

    private void initBackText() {
      ImageView messageBack = new ImageView(getContext());
      CanvasDimensions backDimens = mInkCard.getSelectedTemplate()
          .getMessageBackDimensions();
      // Get and set the bitmap for back text
      messageBack.setImageBitmap(mInkCard.getCardBackMessageSnapshot());

      // Get width and height of text field
      int textFieldWidth = Math
          .round(backDimens.getWidth() * mScaleFactor);
      int textFieldHeight = Math
          .round(backDimens.getHeight() * mScaleFactor);
      messageBack
          .setLayoutParams(
              new ViewGroup.LayoutParams(textFieldWidth, textFieldHeight));

      // Assign text field position (rotate if main back image is rotated)
      if (!isBackRotated()) {
        float top = backDimens.getY() * mScaleFactor;
        float left =
            backDimens.getX() * mScaleFactor;
        messageBack.setY(top);
        messageBack.setX(left);
      } else {
        messageBack.setPivotX(0);
        messageBack.setPivotY(0);
        messageBack.setRotation(90);
        // getPaddingLeft is this BackView's own padding, which comes from its frame background.
        // The rotated field's right edge is measured in from there.
        float left = mWidth - getPaddingLeft()
            - (backDimens.getY() * mScaleFactor);
        float top = backDimens.getX() * mScaleFactor;
        messageBack.setX(left);
        messageBack.setY(top);
      }
      this.addView(messageBack);
    }

    private boolean isBackRotated() {
      // Named templates have a fixed rotation. Any other template is rotated only when the card is
      // landscape.
      String templateName = mInkCard.getSelectedTemplate().getName();
      if (templateName.equalsIgnoreCase("ink_classic")) {
        return true;
      } else if (templateName
          .equalsIgnoreCase("ink_premium_portrait")) {
        return false;
      } else if (templateName
          .equalsIgnoreCase("ink_premium_landscape")) {
        return true;
      } else {
        // Other templates are rotated only for landscape cards
        return !isPortrait();
      }
    }
  }
}
