/*
 * Builds a checkout preview of a card as a full-width view that flips in 3D between a front face
 * and a second face. The constructor and setCardModel size everything in computeLayout, then build
 * the front from the model: photos, then a template bitmap, then message snapshots. The second
 * face is an OuterCardView, or a FoldedInnerView with two sliding pages for folded templates; only
 * updateView creates it, and it starts hidden. onSwipe first lets a visible folded inner face
 * slide its pages and otherwise calls loadCard, which swaps the visible face halfway through a
 * two-part rotation. The size and scale fields are shared by every inner class, and innerPadding
 * is rewritten by each face as it is built.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.model.CanvasDimensions;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.Template;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.model.product.Orientation;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.screens.cardcustomize.SwipeTouchHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.Flip3dAnimation;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

/**
 * A checkout preview card that shows the front and flips to the inner or back face on swipe or
 * setCardListener. A folded template adds two sliding inner pages.
 */
public class UkCheckoutCardView extends BaseCheckoutCardView {
    /**
     * Front face, created by every initView and removed again by setCardModel before the rebuild.
     */
    private FrontCardView frontView;
    /**
     * Second face. It is null until updateView runs and null again after setCardModel. Flips
     * toggle visibility between it and frontView.
     */
    private FrameLayout currentFace;
    private SwipeTouchHelper touchHandler;
    /**
     * Full screen width in pixels and the view's own width; cardHeight is derived from it in
     * computeLayout.
     */
    private int cardWidth;
    private int cardHeight;
    /**
     * Size of each face in pixels. A face is placed horizontalPadding and verticalPadding in from
     * the card's top-left corner.
     */
    private int contentWidth;
    private int contentHeight;
    private int horizontalPadding = 0;
    private int verticalPadding = 0;
    /**
     * Pixels per front-canvas unit, set in computeLayout; the back message size and position are
     * scaled by it.
     */
    private float contentScale;
    /**
     * Shared by the faces: initView resets it to zero, then each face overwrites it with its own
     * left padding as it is built. Photo scales and landscape offsets read whatever value was
     * written last.
     */
    private int innerPadding;
    private InkCardModel cardModel;
    private InkProduct productDetail;
    /**
     * True while frontView is visible. loadCard toggles it at the midpoint of a flip, and onSwipe
     * reads it through injectDependencies.
     */
    private boolean showingFront = true;
    /**
     * Copied from the selected template in initView; it decides which kind of second face
     * updateView creates.
     */
    private boolean folded = false;

    /**
     * The touch helper is created before initView, so swipe handling exists even though updateView
     * has not yet enabled it.
     */
    public UkCheckoutCardView(Context context, InkCardModel cardModel, boolean showBack) {
        super(context, cardModel, showBack);
        this.cardModel = cardModel;
        this.productDetail = cardModel.getProductDetail();
        touchHandler = new SwipeTouchHelper(this, this);
        initView();
    }

    /**
     * Puts the bitmap on the second face's message view (OuterCardView.messageImage or
     * FoldedInnerView.lastTextView). It does nothing before updateView has created that face, and
     * frontView is never changed here.
     */
    @Override
    public void setFrontSnapshot(Bitmap snapshot) {
        if (currentFace instanceof OuterCardView)
            ((OuterCardView)currentFace).setBitmap(snapshot);
        else if (currentFace instanceof FoldedInnerView)
            ((FoldedInnerView)currentFace).setBitmap(snapshot);
    }

    private void initView() {
        this.folded = cardModel.getSelectedTemplate().isFolded();
        // Draws this view through a hardware layer while the flip animations transform it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Reset here so computeLayout and the new FrontCardView do not start from a value left by
        // a previous face; FrontCardView.buildLayout writes it again.
        innerPadding = 0;

        computeLayout();
        frontView = new FrontCardView(getContext());
        addView(frontView);
    }

    /**
     * Rebuilds the front for a new model and returns to the front-facing state. The second face is
     * dropped and is only recreated by the next updateView, so a flip needs another updateView
     * call first.
     */
    public void setCardModel(InkCardModel cardModel) {
        this.cardModel = cardModel;
        this.productDetail = cardModel.getProductDetail();

        removeView(frontView);
        if (currentFace != null)
            removeView(currentFace);
        currentFace = null;
        showingFront = true;
        initView();
    }

    @Override
    public void onSwipe(int direction) {
        // Only code 784 can trigger slideRight and only code 582 can trigger slideLeft; every code
        // can still reach loadCard.
        boolean swipingRight = direction == 784;
        boolean swipingLeft = direction == 582;
        // injectDependencies just reports showingFront, so isOuter is true while the front face is
        // visible.
        boolean isOuter = injectDependencies();

        // The folded inner face slides between its pages before the card flips
        if (folded && !isOuter) {
            // The cast holds because folded makes updateView build a FoldedInnerView, and !isOuter
            // means a flip has already shown currentFace.
            final FoldedInnerView innerCardView = (FoldedInnerView)currentFace;

            // While a slide is running the page checks are skipped and the swipe flips the card
            // instead.
            if (!innerCardView.isAnimating()) {
                if (swipingRight && innerCardView.canSlideRight()) {
                    innerCardView.slideRight();
                    return;
                }

                if (swipingLeft && innerCardView.canSlideLeft()) {
                    innerCardView.slideLeft();
                    return;
                }
            }
        }

        // Reached when the front is showing, the card is not folded, a slide is in progress, or
        // the pages already sit at the end for this direction.
        loadCard(direction, null);
    }

    @Override
    public void onTap() {
        // Runs the click listener registered on this view.
        callOnClick();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercept all touch events while locked
        if (touchHandler.isLocked())
            return true;

        // Otherwise the helper decides; returning true takes the gesture from the child faces for
        // this view's own touch handling.
        return touchHandler.onTouchEvent(event);
    }

    /**
     * Returns showingFront under this method name; onSwipe relies on that meaning.
     */
    @Override
    public boolean injectDependencies() {
        return showingFront;
    }

    /**
     * Flips using code 582 (X axis, first half turning to +90) and passes the listener to
     * loadCard. The listener runs only if the flip ends with the front showing, so a flip from
     * front to second face never calls it.
     */
    @Override
    public void setCardListener(ActionListener listener) {
        loadCard(582, listener);
    }

    /**
     * currentFace must exist before any flip, because loadCard's midpoint swap dereferences it.
     * This is the only place that creates it.
     */
    @Override
    public void updateView() {
        // Create the inner or back face on first use
        if (currentFace == null) {
            if (folded)
                currentFace = new FoldedInnerView(getContext());
            else
                currentFace = new OuterCardView(getContext());
            // Hidden until the first flip swaps it in. It is added after frontView, so it sits
            // above it in child order.
            currentFace.setVisibility(GONE);
            addView(currentFace);
        }

        touchHandler.setEnabled(true);
    }

    @Override
    public void clearViews() {
        // Only swipe handling is turned off; both faces and their visibility stay as they are.
        touchHandler.setEnabled(false);
    }

    /**
     * Flips in two 200 ms halves. The first turns the visible face 90 degrees to edge-on, with
     * acceleration. Its end listener swaps which face is visible and starts the second half, which
     * turns from the opposite 90 degrees back to 0 with deceleration, so the new face comes in
     * from the side the old one left.
     */
    @Override
    public void loadCard(int SwipeDirection, final ActionListener listener) {
        // Integer division happens before the float conversion: a cardHeight of 1501 gives 750.0,
        // not 750.5.
        final float centerX = cardWidth / 2;
        final float centerY = cardHeight / 2;

        final float rotationDegrees = 90;

        Flip3dAnimation rotation;
        final Flip3dAnimation completeRotation;
        // Each animation receives the parent view; the cast assumes this card's parent is a View.
        final View topView = (View) getParent();

        // Rotation direction and axis depend on the swipe direction
        switch (SwipeDirection) {
            // 439 and 443 turn about the Y axis in opposite senses. 582 and every other code,
            // including 784, turn about the X axis: 582 starts toward +90 and the rest toward -90.
            case 439: {
                rotation = new Flip3dAnimation(0, -rotationDegrees, centerX, centerY, 0, Flip3dAnimation.AXIS_Y, topView);
                completeRotation = new Flip3dAnimation(rotationDegrees, 0, centerX, centerY, 0, Flip3dAnimation.AXIS_Y, topView);
                break;
            }

            case 443: {
                rotation = new Flip3dAnimation(0, rotationDegrees, centerX, centerY, 0, Flip3dAnimation.AXIS_Y, topView);
                completeRotation = new Flip3dAnimation(-rotationDegrees, 0, centerX, centerY, 0, Flip3dAnimation.AXIS_Y, topView);
                break;
            }

            case 582: {
                // Rotating the visible face away
                rotation = new Flip3dAnimation(0, rotationDegrees, centerX, centerY, 0, Flip3dAnimation.AXIS_X, topView);

                // Rotating the other face into view
                completeRotation = new Flip3dAnimation(-rotationDegrees, 0, centerX, centerY, 0, Flip3dAnimation.AXIS_X, topView);
                break;
            }

            default: {
                // Rotating the visible face away
                rotation = new Flip3dAnimation(0, -rotationDegrees, centerX, centerY, 0, Flip3dAnimation.AXIS_X, topView);

                // Rotating the other face into view
                completeRotation = new Flip3dAnimation(rotationDegrees, 0, centerX, centerY, 0, Flip3dAnimation.AXIS_X, topView);
            }
        }

        // First animation
        rotation.setFillAfter(true);
        // Fill-after holds the edge-on pose once the first half ends, so the old face does not
        // snap back flat before the swap.
        rotation.setDuration(200L);
        rotation.setInterpolator(new AccelerateInterpolator());

        // Final copy captured by the listener below, since completeRotation is assigned inside the
        // switch.
        final Flip3dAnimation next = completeRotation;

        // Perform the actions in between the first and second animation
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // showingFront is toggled here at the midpoint, not when the flip finishes, so a swipe
            // during the second half already sees the new face.
            @Override
            public void onAnimationEnd(Animation animation) {
                // Swap the visible face
                if (showingFront) {
                    // Show the inner or back view
                    frontView.setVisibility(GONE);
                    currentFace.setVisibility(VISIBLE);
                    showingFront = false;
                } else {
                    // Show the front view
                    frontView.setVisibility(VISIBLE);
                    currentFace.setVisibility(GONE);
                    showingFront = true;
                }

                // Second half of the flip
                next.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onAnimationFinished() {
                        // showingFront now describes the face that has just turned in, so the
                        // listener fires only for flips that end on the front.
                        if (showingFront && listener != null)
                            listener.onAction();
                    }
                });
                next.setDuration(200L);
                next.setFillAfter(true);
                next.setInterpolator(new DecelerateInterpolator());
                // Starting the second half on this view replaces the held first-half animation.
                startAnimation(next);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        startAnimation(rotation);
    }

    /**
     * Sizes from screen width. Example: width 1080 gives cardHeight 1501, horizontalPadding 86,
     * verticalPadding 119, contentWidth 907 and contentHeight 1260. contentScale uses the front
     * canvas of the classic template whatever template is selected.
     */
    private void computeLayout() {
        CanvasDimensions dimensions = productDetail.getClassicTemplate().getCanvasFrontDimensions();

        cardWidth = (int) DeviceUtils.getScreenWidth(getContext());
        // cardHeight = (int)(1080 * 1.390117) = (int)1501.33 = 1501.
        cardHeight = (int) (cardWidth * 1.390117f);

        horizontalPadding = (int) (cardWidth * 0.08f);
        verticalPadding = (int) (horizontalPadding * 1.390117f);
        // 16 percent of the width is removed, twice the 8 percent padding; truncation can leave
        // one pixel of slack, as in 86 + 907 + 86 = 1079 out of 1080.
        contentWidth = (int) (cardWidth - cardWidth * 0.16f);
        contentHeight = (int) (contentWidth * 1.390117f);

        // Portrait maps the canvas width onto contentWidth. Landscape maps the canvas height onto
        // it, because landscape content is drawn turned 90 degrees. Example: contentWidth 907 with
        // canvas width 1814 gives 0.5.
        if (isPortrait()) {
            contentScale = (float) contentWidth / (float)dimensions.getWidth();
        } else {
            contentScale = (float) contentWidth / (float)dimensions.getHeight();
        }

        // Sizes this view to the whole card; the faces sit inside it, offset by the paddings.
        setLayoutParams(new RelativeLayout.LayoutParams(cardWidth, cardHeight));
    }

    /**
     * Both getters return the int paddings widened to float.
     */
    public float getContentHorizontalPadding() {
        return horizontalPadding;
    }

    public float getContentVerticalPadding() {
        return verticalPadding;
    }

    private boolean isPortrait() {
        return productDetail.getOrientation() == Orientation.PORTRAIT;
    }

    /**
     * Front face: a white elevated frame holding the photos, then the template bitmap, then the
     * message snapshots, drawn in that child order.
     */
    private class FrontCardView extends FrameLayout {
        /**
         * Pixels per front-canvas unit for the photos and text, reduced by the padding term; it
         * equals contentScale when innerPadding is zero.
         */
        private float photoScale;

        public FrontCardView(Context context) {
            super(context);
            buildLayout();
        }

        private void buildLayout() {
            applyBackground();

            // The face is placed by margins, so the padding offsets apply only if the parent
            // honours margin layout params.
            MarginLayoutParams params = new MarginLayoutParams(contentWidth, contentHeight);
            params.topMargin = verticalPadding;
            params.leftMargin = horizontalPadding;
            setLayoutParams(params);

            // Trim offsets are given in canvas units and converted to pixels with contentScale.
            final float originalTrimOffsetX = productDetail.getClassicTemplate().getCanvasTrimDimensions().getX();
            final float originalTrimOffsetY = productDetail.getClassicTemplate().getCanvasTrimDimensions().getY();
            final float trimOffsetX = contentScale * originalTrimOffsetX;
            final float trimOffsetY = contentScale * originalTrimOffsetY;

            // The trim margin is counted on both sides. Example: trim X of 20 canvas units at
            // contentScale 0.5 gives 10 px, croppedWidth 20, and scaleX 20 / 907, about 0.022.
            float croppedWidth = trimOffsetX * 2;
            float croppedHeight = trimOffsetY * 2;
            float scaleX = croppedWidth / contentWidth;
            float scaleY = croppedHeight / contentHeight;

            // Scaling by 1 plus that fraction about the default centre pivot enlarges the face by
            // one trim margin on each side, so the trimmed border falls beyond the content edges.
            setScaleX(scaleX + 1);
            setScaleY(scaleY + 1);

            // Writes this face's left padding into the shared field that photoScale and the
            // landscape offsets read.
            innerPadding = getPaddingLeft();

            // Portrait divides by canvas width and landscape by canvas height, each after
            // subtracting a multiple of the padding. Example with zero padding: 907 / 1814 = 0.5.
            if (isPortrait()) {
                photoScale = (float) (contentWidth - innerPadding * 1.390117f) / (float) productDetail.getClassicTemplate().getCanvasFrontDimensions().getWidth();
            } else {
                photoScale = (contentWidth - innerPadding * 1.45f) / (float) productDetail.getClassicTemplate().getCanvasFrontDimensions().getHeight();
            }

            // Photos are added first. The template image is added later, possibly after an
            // asynchronous load, so it draws above the photos, and the text views added with it
            // draw above both.
            addImageViews();
            loadTemplateImage();
        }

        private void applyBackground() {
            setBackgroundColor(Color.WHITE);
            setOutlineProvider(ViewOutlineProvider.BOUNDS);
            // The bounds outline plus elevation gives the face a rectangular shadow.
            setElevation(ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.cardElevation));
        }

        private void addImageViews() {
            // One view per image appearance; its index also selects the matching photo or path.
            for (int i = 0; i < productDetail.getImageAppearances().size(); i++) {
                addView(createImageView(i));
            }
        }

        /**
         * Builds one photo view, sized and placed from the scaled canvas appearance and filled
         * from the first available source.
         */
        private ImageView createImageView(int index) {
            ImageView imageView = new ImageView(getContext());

            ImageAppearance scaledProperties = (ImageAppearance) productDetail.getImageAppearances().get(index);
            int width, height;

            // A landscape view is turned 90 degrees clockwise about its top-left corner (pivot set
            // below), so it occupies the area to the left of its X and below its Y.
            if (!isPortrait()) {
                width = (int) (scaledProperties.getWidth() * photoScale);
                height = (int) (scaledProperties.getHeight() * photoScale);

                imageView.setRotation(90.0f);
                // X therefore marks the rotated photo's right edge. The canvas Y is measured
                // inward from the right side, less 1.68 times innerPadding, and the canvas X
                // becomes the screen Y.
                imageView.setX(contentWidth - (innerPadding * 1.68f) - (scaledProperties.getPositionY() * photoScale));
                imageView.setY(scaledProperties.getPositionX() * photoScale);
            } else {
                width = (int) (scaledProperties.getWidth() * photoScale);
                height = (int) (scaledProperties.getHeight() * photoScale);

                imageView.setX(scaledProperties.getPositionX() * photoScale);
                imageView.setY(scaledProperties.getPositionY() * photoScale);
            }

            // Set the layout params for the image view
            RelativeLayout.LayoutParams photoParam = new RelativeLayout.LayoutParams(width, height);
            imageView.setLayoutParams(photoParam);

            // Source order: with showBack, the uploaded photo paths; otherwise cropped bitmaps,
            // then cropped paths. A missing entry gets a plain white fill.
            if (showBack) { // Show the originally uploaded photos
                if ((cardModel.getPhotoPaths() != null) && ((cardModel.getPhotoPaths().size() > index))) {
                    // Loads with no disk or memory caching, so each build reads the source again.
                    component.loadDrawable(cardModel.getPhotoPaths().get(index))
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .into(imageView);
                } else {
                    ColorDrawable dView = new ColorDrawable(ResourceHelper.getColor(android.R.color.white));
                    imageView.setImageDrawable(dView);
                }
            } else { // Show the cropped photos
                if (cardModel.getCroppedPhotos() == null) {
                    if ((cardModel.getCroppedPhotoPaths() != null) && ((cardModel.getCroppedPhotoPaths().length > index))) {
                        component.loadDrawable(cardModel.getCroppedPhotoPaths()[index])
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(imageView);
                    } else {
                        ColorDrawable dView = new ColorDrawable(ResourceHelper.getColor(android.R.color.white));
                        imageView.setImageDrawable(dView);
                    }
                } else {
                    // The cropped bitmap array is indexed without a length check, so it must hold
                    // an entry for every image appearance.
                    imageView.setImageBitmap(cardModel.getCroppedPhotos()[index]);
                }
            }

            // Top-left pivot is the corner the landscape rotation turns around, and it matches the
            // X and Y set above.
            imageView.setPivotX(0);
            imageView.setPivotY(0);

            return imageView;
        }

        private void loadTemplateImage() {
            // A cached template bitmap on the model is used directly. Otherwise a URL is loaded:
            // the model's preview URL with showBack, else the style's front preview URL.
            if (cardModel.getCardTemplateDrawable() == null) {
                // Load the template preview as a bitmap, then add it with the text views
                String url = (showBack) ? cardModel.getPreviewUrl() : cardModel.getStyle().getPreviewFrontUrl();
                component
                        .loadBitmap(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // Runs when the load completes. The template and text views are
                                // only added then, so the face can briefly show photos alone.
                                addFullBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {

                            }
                        });
            } else {
                // Added at once, during construction.
                addFullBitmap(cardModel.getCardTemplateDrawable());
            }
        }

        /**
         * Adds the full-card template scaled to the content size minus twice innerPadding, then
         * one text view per front text appearance above it.
         */
        private void addFullBitmap(Bitmap fullCard) {
            ImageView fullCardImage = new ImageView(getContext());
            fullCardImage.setImageBitmap(fullCard);

            if (!isPortrait()) {
                fullCardImage.setScaleType(ImageView.ScaleType.MATRIX);

                Matrix matrix = new Matrix();
                float scalex = (float) (contentWidth - (innerPadding * 2)) / fullCard.getHeight();
                float scaley = (float) (contentHeight - (innerPadding * 2)) / fullCard.getWidth();
                // The rotation about the origin puts the W x H bitmap at x from -H to 0.
                // Translating by H moves it to 0..H, and scaling stretches it to the target.
                // Example with zero padding and a 1800 x 1300 bitmap: scalex 907/1300 ≈ 0.70 and
                // scaley 1260/1800 = 0.70.
                matrix.postRotate(90);
                matrix.postTranslate(fullCard.getHeight(), 0);
                matrix.postScale(scalex, scaley);

                fullCardImage.setImageMatrix(matrix);
                fullCardImage.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, contentHeight));
            } else {
                fullCardImage.setScaleType(ImageView.ScaleType.MATRIX);

                Matrix matrix = new Matrix();
                // Portrait stretches each axis independently; the aspect ratio is kept only if the
                // bitmap already matches the content size.
                float scalex = (float) (contentWidth - (innerPadding * 2)) / fullCard.getWidth();
                float scaley = (float) (contentHeight - (innerPadding * 2)) / fullCard.getHeight();
                matrix.setScale(scalex, scaley);

                fullCardImage.setImageMatrix(matrix);
                fullCardImage.setLayoutParams(new ViewGroup.LayoutParams(contentWidth, contentHeight));
            }

            // Added after the photos, so the template covers them wherever it is opaque.
            addView(fullCardImage);

            for (int i = 0; i < productDetail.getFrontTextAppearances().size(); i++) {
                addView(createTextView(i));
            }
        }

        /**
         * Builds one front message view from a snapshot bitmap or a saved snapshot path, sized by
         * photoScale.
         */
        private ImageView createTextView(int index) {
            ImageView textView = new ImageView(getContext());

            TextAppearance scaledProperties = productDetail.getFrontTextAppearance(index);
            // When the snapshot array exists but is shorter than index, the view stays empty. When
            // it is null, the path array is read at index without a check.
            if ((cardModel.getCardFrontMessageSnapshots()) != null) {
                if (cardModel.getCardFrontMessageSnapshots().length > index)
                    textView.setImageBitmap(cardModel.getCardFrontMessageSnapshots()[index]);
            } else {
                component.loadDrawable(cardModel.getCardFrontMessageSnapshotPaths()[index])
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(textView);
            }

            // Rounded here, while photo sizes are truncated, so a text view can be one pixel
            // larger than a photo at the same canvas size.
            int width = Math.round(scaledProperties.getWidth() * photoScale);
            int height = Math.round(scaledProperties.getHeight() * photoScale);
            float x;
            float y;

            if (isPortrait()) {
                x = scaledProperties.getPositionX() * photoScale;
                y = scaledProperties.getPositionY() * photoScale;

                textView.setX(x);
                textView.setY(y);
            } else {
                // Same 90-degree top-left turn as the landscape photos.
                textView.setPivotX(0);
                textView.setPivotY(0);
                textView.setRotation(90.0f);

                x = scaledProperties.getPositionY() * photoScale;
                y = scaledProperties.getPositionX() * photoScale;

                // X is the rotated view's right edge, measured from contentWidth minus twice
                // innerPadding; this differs from the photos' 1.68 factor.
                textView.setX((contentWidth - innerPadding * 2) - x);
                textView.setY(y);
            }

            ViewGroup.LayoutParams textParam = new ViewGroup.LayoutParams(width, height);
            textView.setLayoutParams(textParam);

            return textView;
        }
    }

    /**
     * Second face for non-folded templates: a framed background image with the back message image
     * above it.
     */
    private class OuterCardView extends FrameLayout {
        /**
         * Replaced in place by setBitmap and by the outer setFrontSnapshot.
         */
        ImageView messageImage;

        public OuterCardView(Context context) {
            super(context);
            buildBackground();
        }

        private void buildBackground() {
            // Uses a platform dialog frame drawable as the face border instead of elevation.
            setBackgroundResource(android.R.drawable.dialog_holo_light_frame);

            MarginLayoutParams params = new MarginLayoutParams(contentWidth, contentHeight);
            params.topMargin = verticalPadding;
            params.leftMargin = horizontalPadding;
            setLayoutParams(params);

            addBackgroundImage();
            addMessageView();
        }

        private void addBackgroundImage() {
            ImageView background = new ImageView(getContext());

            // For rotated layouts the background is built contentHeight wide and contentWidth
            // tall, then turned 90 degrees about its top-left corner, so it ends up to the left of
            // its X.
            if (isClassicLayout()) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(contentHeight, contentWidth);
                background.setLayoutParams(params);

                background.setPivotX(0f);
                background.setPivotY(0f);
                background.setRotation(90.0f);
                // With X = contentWidth, the turned background spans 0..contentWidth horizontally
                // and 0..contentHeight vertically, filling the face.
                background.setX(contentWidth);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(contentWidth, contentHeight);
                background.setLayoutParams(params);
            }

            // A template type of "classic" (any case) uses the chosen style's back preview. Any
            // other type reads the premium template's style at stylePosition, which must be in
            // range.
            if (cardModel.getSelectedTemplate().getType().equalsIgnoreCase("classic")) {
                background.setScaleType(ImageView.ScaleType.FIT_XY);
                component
                        .loadDrawable(cardModel.getStyle().getPreviewBackUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(background);
            } else {
                background.setScaleType(ImageView.ScaleType.FIT_XY);
                component
                        .loadDrawable(((Style) productDetail.getPremiumTemplate().getStyles().get(cardModel.getStylePosition())).getPreviewBackUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                        .into(background);
            }

            addView(background);
        }

        /**
         * Adds an image of the message written on the back of the card
         */
        private void addMessageView() {
            // The message image is sized from the selected template's back message canvas, scaled
            // by contentScale.
            messageImage = new ImageView(getContext());

            CanvasDimensions cardBackDimensions = cardModel.getSelectedTemplate().getMessageBackDimensions();

            // Source order: the inherited backTextSnapshot, then the model's snapshot bitmap, then
            // its saved snapshot path.
            if ((backTextSnapshot) != null)
                messageImage.setImageBitmap(backTextSnapshot);
            else if (cardModel.getCardBackMessageSnapshot() == null) {
                component.loadDrawable(cardModel.getCardBackMessageSnapshotPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(messageImage);
            } else {
                messageImage.setImageBitmap(cardModel.getCardBackMessageSnapshot());
            }

            int width = Math.round(cardBackDimensions.getWidth() * contentScale);
            int height = Math.round(cardBackDimensions.getHeight() * contentScale);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            messageImage.setLayoutParams(params);

            // Rotated like the background, so X marks the message's right edge.
            if (isClassicLayout()) {
                // Rotate the message about its top-left corner
                messageImage.setPivotX(0f);
                messageImage.setPivotY(0f);
                messageImage.setRotation(90.0f);

                // The canvas Y is measured in from the right edge, less this view's left padding,
                // and the canvas X becomes the screen Y.
                messageImage.setX((contentWidth - getPaddingLeft()) - (cardBackDimensions.getY() * contentScale));
                messageImage.setY(cardBackDimensions.getX() * contentScale);
            } else {
                messageImage.setY(cardBackDimensions.getY() * contentScale);
                messageImage.setX(cardBackDimensions.getX() * contentScale);
            }

            // Finally, add the image view to the view
            addView(messageImage);
        }

        /**
         * Whether the back is shown rotated by 90 degrees.
         * @return true for classic and landscape templates; for other templates, whether the product is not portrait
         */
        private boolean isClassicLayout() {
            // Names are compared ignoring case. Any unlisted name falls back to orientation.
            String templateName = cardModel.getSelectedTemplate().getName();

            if (templateName.equalsIgnoreCase("ink_classic") || templateName.equalsIgnoreCase("ink_uk_classic"))
                return true;
            else if (templateName.equalsIgnoreCase("ink_premium_portrait") || templateName.equalsIgnoreCase("ink_uk_folded_portrait"))
                return false;
            else if (templateName.equalsIgnoreCase("ink_premium_landscape") || templateName.equalsIgnoreCase("ink_uk_folded_landscape"))
                return true;
            else
                return !isPortrait();
        }

        /**
         * Replaces the message image, for example with a fresh snapshot.
         */
        public void setBitmap(Bitmap bitmap) {
            messageImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Second face for folded templates: two white pages, photoFrame and textFrame. One page fills
     * the card area while the other waits just outside it; slideLeft and slideRight swap them, and
     * a divider marks their shared edge.
     */
    private class FoldedInnerView extends FrameLayout {
        private FrameLayout photoFrame; // Page holding the inner photos
        private FrameLayout textFrame; // Page holding the inner message
        private ImageView placeholderImage;
        private float photoScale;
        /**
         * Set and cleared by the slide animation listeners; onSwipe reads it through isAnimating.
         */
        private boolean animating = false;
        private View divider;
        /**
         * The most recently created message view. setBitmap updates only this one, even when
         * several message views exist.
         */
        private ImageView lastTextView;

        public FoldedInnerView(Context context) {
            super(context);
            buildLayout();
        }

        /**
         * Order matters. addPhotoViews sets photoScale, which addTextViews then uses, and the
         * divider is added last so it draws above both pages.
         */
        private void buildLayout() {
            photoFrame = new FrameLayout(getContext());
            RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
            photoFrame.setLayoutParams(photoParams);

            // Placed by translation rather than margins, so the slide animators can move it
            // through View.X.
            photoFrame.setX(horizontalPadding);
            photoFrame.setY(verticalPadding);
            photoFrame.setBackgroundColor(Color.WHITE);
            photoFrame.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            photoFrame.setElevation(ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.cardElevation));
            addView(photoFrame);

            // Override the default layout params
            MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The face fills its parent; the pages inside carry the padding offsets themselves.
            setLayoutParams(params);

            // Add photos
            addPhotoViews();

            // Add text
            addTextViews();

            // Finally add the divider
            addDivider();
        }

        private void addPhotoViews() {
            Template selectedTemplate = cardModel.getSelectedTemplate();

            // Overwrites the shared innerPadding with this face's left padding before photoScale
            // is derived.
            innerPadding = getPaddingLeft();
            if (isPortrait()) {
                // Same formula as the front face, but based on the template's inner image canvas.
                photoScale = (float) (contentWidth - innerPadding * 1.390117f) / (float) selectedTemplate.getCanvasInnerImageDimensions().getWidth();
            } else {
                photoScale = (contentWidth - innerPadding * 1.45f) / (float) selectedTemplate.getCanvasInnerImageDimensions().getHeight();
            }

            // Add images on the first page
            for (int i = 0; i < productDetail.getInnerImageAppearances().size(); i++) {
                photoFrame.addView(createPhotoView(i));
            }
        }

        /**
         * Same sizing and landscape placement as the front photos, but from the inner appearances
         * and inner photo sources, into photoFrame.
         */
        private ImageView createPhotoView(int index) {
            ImageView photo = new ImageView(getContext());

            ImageAppearance scaledProperties = (ImageAppearance) productDetail.getInnerImageAppearances().get(index);
            int width, height;

            if (!isPortrait()) {
                width = (int) (scaledProperties.getWidth() * photoScale);
                height = (int) (scaledProperties.getHeight() * photoScale);

                photo.setRotation(90.0f);
                photo.setX(contentWidth - (innerPadding * 1.68f) - (scaledProperties.getPositionY() * photoScale));
                photo.setY(scaledProperties.getPositionX() * photoScale);
            } else {
                width = (int) (scaledProperties.getWidth() * photoScale);
                height = (int) (scaledProperties.getHeight() * photoScale);

                photo.setX(scaledProperties.getPositionX() * photoScale);
                photo.setY(scaledProperties.getPositionY() * photoScale);
            }

            // Set the layout params for the image view
            FrameLayout.LayoutParams photoParam = new FrameLayout.LayoutParams(width, height);
            photo.setLayoutParams(photoParam);

            // Source order: with showBack, the uploaded inner photo paths; otherwise cropped inner
            // bitmaps, then cropped inner paths. A missing entry gets the photo placeholder
            // colour.
            if (showBack) { // Show the originally uploaded photos
                if ((cardModel.getInnerPhotoPaths() != null) && ((cardModel.getInnerPhotoPaths().size() > index))) {
                    component.loadDrawable(cardModel.getInnerPhotoPaths().get(index))
                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .into(photo);
                } else {
                    ColorDrawable dView = new ColorDrawable(ResourceHelper.getColor(AppResources.Colors.photoPlaceholder));
                    photo.setImageDrawable(dView);
                }
            } else { // Show the cropped photos
                if (cardModel.getCroppedInnerPhotos() == null) {
                    if ((cardModel.getCroppedInnerPhotoPaths() != null) && ((cardModel.getCroppedInnerPhotoPaths().length > index))) {
                        component.loadDrawable(cardModel.getCroppedInnerPhotoPaths()[index])
                                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(photo);
                    } else {
                        ColorDrawable dView = new ColorDrawable(ResourceHelper.getColor(AppResources.Colors.photoPlaceholder));
                        photo.setImageDrawable(dView);
                    }
                } else {
                    // The cropped inner bitmap array must hold an entry for every inner image
                    // appearance.
                    photo.setImageBitmap(cardModel.getCroppedInnerPhotos()[index]);
                }
            }

            photo.setPivotX(0);
            photo.setPivotY(0);

            return photo;
        }

        /**
         * Builds the message page, laid out so that it starts outside the card area next to
         * photoFrame.
         */
        private void addTextViews() {
            textFrame = new FrameLayout(getContext());
            placeholderImage = new ImageView(getContext());

            LayoutParams frameParams;
            // Rotated: built contentHeight wide and contentWidth tall, then turned 90 degrees
            // about its top-left corner. At X = horizontalPadding it spans horizontalPadding -
            // contentWidth to horizontalPadding, for example -821..86, just left of photoFrame.
            if (isRotated()) {
                frameParams = new LayoutParams(contentHeight, contentWidth);
                textFrame.setLayoutParams(frameParams);

                // Rotate about the top-left corner
                textFrame.setPivotX(0f);
                textFrame.setPivotY(0f);
                textFrame.setRotation(90.0f);
                textFrame.setX(horizontalPadding);
                textFrame.setY(verticalPadding);
            } else {
                // Unrotated: placed directly right of photoFrame, for example at 993..1900, beyond
                // the card's right edge.
                frameParams = new LayoutParams(contentWidth, contentHeight);
                textFrame.setLayoutParams(frameParams);

                // Position next to the photo frame
                textFrame.setX(horizontalPadding + contentWidth);
                textFrame.setY(verticalPadding);
            }

            // Appearance
            textFrame.setBackgroundColor(Color.WHITE);
            textFrame.setOutlineProvider(ViewOutlineProvider.BOUNDS);
            textFrame.setElevation(ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.cardElevation));
            // The list comes from a product helper, and one message view is added per entry.
            addView(textFrame, frameParams);

            List<TextAppearance> textAppearances = InkProduct.createUkFoldedCardInnerTextAppearance(productDetail, application);

            // Add the message views
            for (int i = 0; i < textAppearances.size(); i++) {
                textFrame.addView(createTextView(i, textAppearances));
            }
        }

        /**
         * Every message view gets the same back message snapshot, sized and placed by photoScale
         * inside textFrame. When textFrame is rotated, its children are carried with it.
         */
        private ImageView createTextView(int index, List<TextAppearance> textAppearances) {
            ImageView textView = new ImageView(getContext());
            lastTextView = textView;

            TextAppearance scaledProperties = textAppearances.get(index);
            // Sizes are truncated, while the front text sizes are rounded.
            int width = (int)(scaledProperties.getWidth() * photoScale);
            int height = (int)(scaledProperties.getHeight() * photoScale);

            textView.setX(scaledProperties.getPositionX() * photoScale);
            textView.setY(scaledProperties.getPositionY() * photoScale);

            // Set the layout params
            LayoutParams params = new LayoutParams(width, height);
            textView.setLayoutParams(params);

            // Prefer the given snapshot, then the model's snapshot, then its saved path
            if (backTextSnapshot != null) {
                // Source order matches OuterCardView.addMessageView: backTextSnapshot, then the
                // model's snapshot bitmap, then its saved path.
                lastTextView.setImageBitmap(backTextSnapshot);
            } else if (cardModel.getCardBackMessageSnapshot() == null) {
                component.loadDrawable(cardModel.getCardBackMessageSnapshotPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(lastTextView);
            } else {
                lastTextView.setImageBitmap(cardModel.getCardBackMessageSnapshot());
            }

            // Pivot about the top left corner
            textView.setPivotX(0f);
            textView.setPivotY(0f);

            return textView;
        }

        private void addDivider() {
            divider = new View(getContext());
            // One dip wide and contentHeight tall, matching the height of the pages.
            RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams((int)DeviceUtils.dipToPx(1), contentHeight);
            divider.setBackgroundColor(Color.GRAY);
            divider.setLayoutParams(dividerParams);

            // Placed on the edge the two pages share: the left edge of photoFrame when rotated,
            // and its right edge otherwise.
            if (isRotated()) {
                divider.setX(horizontalPadding);
                divider.setY(verticalPadding);
            } else {
                divider.setX(horizontalPadding + contentWidth);
                divider.setY(verticalPadding);
            }

            // No outline, so the divider casts no shadow
            divider.setOutlineProvider(null);
            // Same elevation as the pages, so it is not sorted below them; being added last, it
            // draws above both. The null outline means it casts no shadow.
            divider.setElevation(ResourceHelper.getDimensionPixelOffset(AppResources.Dimen.cardElevation));
            addView(divider);
        }

        /**
         * Whether the message page is laid out rotated by 90 degrees.
         *
         * @return true for the classic and premium landscape templates; for other templates,
         * whether the product is not portrait
         */
        private boolean isRotated() {
            // Unlike OuterCardView.isClassicLayout, the UK template names are not listed here, so
            // they follow the product orientation.
            String rotate = cardModel.getSelectedTemplate().getName();

            // Different layouts are rotated differently
            if (rotate.equalsIgnoreCase("ink_classic"))
                return true;
            else if (rotate.equalsIgnoreCase("ink_premium_portrait"))
                return false;
            else if (rotate.equalsIgnoreCase("ink_premium_landscape"))
                return true;
            else
                return !isPortrait();  // Go with the orientation
        }

        // Slides the pages to the right
        public void slideRight() {
            // Create the animation
            AnimatorSet slideAnimations = new AnimatorSet();
            // Example with padding 86 and content 907. Rotated: photoFrame and textFrame move to X
            // 993, so textFrame, whose X is its right edge, spans 86..993 and photoFrame leaves to
            // the right. Unrotated: photoFrame returns to 86 and textFrame and the divider to 993,
            // the positions buildLayout set.
            float photoX, textX;
            if (isRotated()) {
                photoX = horizontalPadding + contentWidth;
                textX = contentWidth + horizontalPadding;

                slideAnimations.playTogether(
                        ObjectAnimator.ofFloat(photoFrame, View.X, photoX),
                        ObjectAnimator.ofFloat(textFrame, View.X, textX),
                        ObjectAnimator.ofFloat(divider, View.X, textX)
                );
            } else {
                photoX = horizontalPadding;
                textX = horizontalPadding + contentWidth;

                slideAnimations.playTogether(
                        ObjectAnimator.ofFloat(photoFrame, View.X, photoX),
                        ObjectAnimator.ofFloat(textFrame, View.X, textX),
                        ObjectAnimator.ofFloat(divider, View.X, textX)
                );
            }

            // Perform the animation
            slideAnimations.setDuration(300L);
            // The flag spans the whole 300 ms slide, which is the window in which onSwipe flips
            // instead of sliding.
            slideAnimations.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cleared on cancel too, so a cancelled slide cannot leave onSwipe always
                    // choosing the flip.
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            slideAnimations.start();
        }

        // Slides the pages to the left
        public void slideLeft() {
            // Create the animation
            AnimatorSet slideAnimations = new AnimatorSet();
            // Rotated: all three views return to 86, the positions buildLayout set. Unrotated:
            // photoFrame moves to 86 - 907 = -821, and textFrame and the divider move to 86,
            // bringing the message page in from the right.
            float photoX, textX, dividerX;
            if (isRotated()) {
                photoX = horizontalPadding;
                textX = horizontalPadding;
                dividerX = horizontalPadding;

                slideAnimations.playTogether(
                        ObjectAnimator.ofFloat(photoFrame, View.X, photoX),
                        ObjectAnimator.ofFloat(textFrame, View.X, textX),
                        ObjectAnimator.ofFloat(divider, View.X, dividerX)
                );
            } else {
                photoX = horizontalPadding - contentWidth;
                textX = horizontalPadding;
                dividerX = horizontalPadding;

                slideAnimations.playTogether(
                        ObjectAnimator.ofFloat(photoFrame, View.X, photoX),
                        ObjectAnimator.ofFloat(textFrame, View.X, textX),
                        ObjectAnimator.ofFloat(divider, View.X, dividerX)
                );
            }

            // Perform the animation
            slideAnimations.setDuration(300L);
            slideAnimations.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            slideAnimations.start();
        }

        /**
         * Checks whether the pages are not yet at their slid-left positions
         * @return true, if none of the page views is at its slid-left position
         */
        public boolean canSlideLeft() {
            // Exact float comparison against slideLeft's targets, so a page stopped partway counts
            // as neither end. Example, unrotated as built: 86 ≠ -821, 993 ≠ 86 and 993 ≠ 86, so
            // this returns true. Rotated as built, every view is at 86, so it returns false.
            float photoX = photoFrame.getX();
            float textX = textFrame.getX();
            float dividerX = divider.getX();

            if (isRotated()) {
                return (photoX != horizontalPadding && textX != horizontalPadding && dividerX != horizontalPadding);
            } else {
                return ((photoX != horizontalPadding - contentWidth) && (textX != horizontalPadding) && (dividerX != horizontalPadding));
            }
        }

        /**
         * Checks whether the pages are not yet at their slid-right positions
         * @return true, if none of the checked page views is at its slid-right position
         */
        public boolean canSlideRight() {
            // Compared against slideRight's targets. Rotated as built: all three are at 86 rather
            // than 993, so it returns true. Unrotated as built, photoFrame is already at 86, so it
            // returns false until a slideLeft has run.
            float photoX = photoFrame.getX();
            float textX = textFrame.getX();
            float dividerX = divider.getX();

            if (isRotated()) {
                return (photoX != horizontalPadding + contentWidth
                        && textX != contentWidth + horizontalPadding)
                        && dividerX != contentWidth + horizontalPadding;
            } else {
                // The unrotated case checks only photoFrame and textFrame, not the divider.
                return (photoX != horizontalPadding)
                        && (textX != horizontalPadding + contentWidth);
            }
        }

        /**
         * Reports the flag the slide listeners maintain; onSwipe checks it before either slide
         * check.
         */
        public boolean isAnimating() {
            return animating;
        }

        public void setBitmap(Bitmap bitmap) {
            // Only the last message view created receives the new bitmap.
            lastTextView.setImageBitmap(bitmap);
        }
    }
}
