/*
 * Shows a checkout preview of a card as a view that flips between a front side and a back side.
 * The front layout stacks cropped photo views, a template front image fetched by URL and text
 * snapshot views. Each is placed by scaling the product's canvas coordinates to the screen width.
 * The back layout stacks a back image and a message snapshot, and it is created lazily by
 * updateView or updateBackLayout; a flip needs it to exist. Swipes and setCardListener start
 * loadCard, which plays two 200 ms half-flips and swaps the visible layout in between, tracked by
 * frontShowing. Preview URLs are picked by findStyle and pickStyle from the selected style,
 * template type and die cut id, and the brand from AppInfoHolder decides which images are
 * reloaded.
 */
package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.application.AppInfo;
import com.pelvobex.cardslib.application.AppInfoHolder;
import com.pelvobex.cardslib.misc.callbacks.ActionListener;
import com.pelvobex.cardslib.model.CanvasDimensions;
import com.pelvobex.cardslib.model.InkCardModel;
import com.pelvobex.cardslib.model.InkProduct;
import com.pelvobex.cardslib.model.Style;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.model.product.Orientation;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.screens.cardcustomize.SwipeTouchHelper;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.color.ImageUtils;
import com.pelvobex.cardslib.util.display.DeviceUtils;
import com.pelvobex.libcommons.ui.animation.Flip3dAnimation;
import com.pelvobex.libcommons.ui.animation.AnimationUtils2;

import java.util.List;

public class InkCheckoutCardView extends BaseCheckoutCardView {
    private InkCardModel cardModel;
    private InkProduct product;

    /**
     * Screen pixels per canvas unit, set by computeDimensions from the front canvas width
     * (portrait) or height (landscape). The back layout's message image uses it, while
     * CardFrontLayout keeps its own padded scale.
     */
    private float scale;
    /**
     * True while the front layout is the visible side. The end of each first half-flip inverts it,
     * and injectDependencies reports it.
     */
    private boolean frontShowing = true;
    /**
     * Card size in pixels: the width is the screen width and the height is the width times
     * 1.390117, so a 1080 px screen gives 1501 px.
     */
    private int cardWidth, cardHeight;
    /**
     * Zeroed in setupViews, then overwritten with CardFrontLayout's left padding; the front layout
     * subtracts multiples of it when placing rotated children.
     */
    private int padding;
    private SwipeTouchHelper touchHandler;
    private CardFrontLayout frontLayout;
    private CardBackLayout backLayout;
    /**
     * Message bitmap pushed in by setBackTextSnapShot or setFrontSnapshot. addMessageImage prefers
     * it over the model's snapshots, so a back layout created later still shows it.
     */
    private Bitmap backTextSnapshot2;

    public InkCheckoutCardView(Context context, InkCardModel cardModel) {
        super(context, cardModel, false);
        this.cardModel = cardModel;
        this.product = cardModel.getProductDetail();
        touchHandler = new SwipeTouchHelper(this, this);
        setupViews();
    }

    @Override
    public void setBackTextSnapShot(Bitmap backTextSnapshot2) {
        this.backTextSnapshot2 =  backTextSnapshot2;
    }

    /**
     * computeDimensions must run before CardFrontLayout is built, because that layout reads
     * cardWidth and cardHeight. Only the front side is built here.
     */
    private void setupViews() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        padding = 0;
        computeDimensions();
        frontLayout = new CardFrontLayout(getContext());
        addView(frontLayout);
    }

    /**
     * Always puts the magenta variant back on the front. With a message, the back layout is
     * rebuilt from scratch so addMessageImage picks up the current snapshot. Otherwise only an
     * existing back image is reloaded, and a missing back layout stays missing.
     */
    public void updateBackLayout(boolean hasMessage) {
        if (frontLayout != null) {
            frontLayout.loadFrontImage(true);
        }
        if (hasMessage) {
            if (backLayout != null) {
                removeView(backLayout);
                backLayout = null;
            }
            addBackLayout();
        } else if (backLayout != null) {
            backLayout.loadBackImage();
        }
    }

    /**
     * The new back side starts hidden; only the flip in loadCard makes it visible.
     */
    private void addBackLayout() {
        backLayout = new CardBackLayout(getContext());
        backLayout.setVisibility(GONE);
        addView(backLayout);
    }

    /**
     * Die cut "1" makes pickStyle's group offset zero, since (1 - 1) times anything is 0, so the
     * selected style's own list position is used.
     */
    public void selectDefaultDieCut() {
        cardModel.setDieCutId(String.valueOf(1));
        updateBackLayout(false);
    }

    @Override
    public void onSwipe(int direction) {
        loadCard(direction, null);
    }

    @Override
    public void onTap() {
        callOnClick();
    }

    /**
     * While the helper is locked, every touch is taken from the children; otherwise interception
     * follows whatever the helper returns for this event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchHandler.isLocked()) {
            return true;
        } else {
            return touchHandler.onTouchEvent(event);
        }
    }

    /**
     * Routes the bitmap to the back message, not the front: it is stored for back layouts built
     * later and applied at once to an existing one.
     */
    @Override
    public void setFrontSnapshot(Bitmap bitmap){
        setBackTextSnapShot(bitmap);
        if(backLayout!=null)
            backLayout.setMessageBitmap(bitmap);

    }

    /**
     * Reports which side is visible, true for the front.
     */
    @Override
    public boolean injectDependencies() {
        return frontShowing;
    }

    /**
     * Flips with direction 582, an X-axis turn. The listener fires only if the flip ends with the
     * front showing, so a flip from back to front triggers it and one from front to back does not.
     */
    @Override
    public void setCardListener(final ActionListener loadListener) {
        loadCard(582, loadListener);
    }

    /**
     * For the INK brand, the front switches to its plain, non-magenta preview. Both branches below
     * build an identical hidden back layout, so a missing one is always created here; touch
     * handling is re-enabled last.
     */
    @Override
    public void updateView() {
        if (frontLayout != null && AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK) {
            frontLayout.loadFrontImage(false);
        }
        if (backLayout == null) {
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                backLayout = new CardBackLayout(getContext());
                backLayout.setVisibility(GONE);
                addView(backLayout);
            } else {
                addBackLayout();
            }
        }
        touchHandler.setEnabled(true);
    }

    /**
     * Counterpart of updateView: the INK front returns to the magenta variant, and touch handling
     * is disabled. frontLayout is relied on to be non-null, which setupViews ensures.
     */
    @Override
    public void clearViews() {
        if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK)
            frontLayout.loadFrontImage(true);
        touchHandler.setEnabled(false);
    }

    @Override
    public void loadCard(int direction, final ActionListener listener) {
        // Pivot at the card centre; the int division truncates, so a 1081 px width gives 540.
        float centerX = cardWidth / 2;
        float centerY = cardHeight / 2;

        View parent = ((View) getParent());

        Flip3dAnimation rotation1;
        Flip3dAnimation rotation2;
        // Each case pairs a first half from 0 to plus or minus 90 degrees with a second half from
        // the opposite 90 back to 0, so the card keeps turning the same way. 439 and 443 turn
        // about the Y axis with opposite signs, while 582 and any other value turn about the X
        // axis.
        switch (direction) {
            case 439:
                rotation1 = new Flip3dAnimation(0, -90, centerX, centerY, 0, Flip3dAnimation.AXIS_Y, parent);
                rotation2 = new Flip3dAnimation(90, 0, centerX, centerY, 0, Flip3dAnimation.AXIS_Y, parent);
                break;
            case 443:
                rotation1 = new Flip3dAnimation(0, 90, centerX, centerY, 0, Flip3dAnimation.AXIS_Y, parent);
                rotation2 = new Flip3dAnimation(-90, 0, centerX, centerY, 0, Flip3dAnimation.AXIS_Y, parent);
                break;
            case 582:
                rotation1 = new Flip3dAnimation(0, 90, centerX, centerY, 0, Flip3dAnimation.AXIS_X, parent);
                rotation2 = new Flip3dAnimation(-90, 0, centerX, centerY, 0, Flip3dAnimation.AXIS_X, parent);
                break;
            default:
                rotation1 = new Flip3dAnimation(0, -90, centerX, centerY, 0, Flip3dAnimation.AXIS_X, parent);
                rotation2 = new Flip3dAnimation(90, 0, centerX, centerY, 0, Flip3dAnimation.AXIS_X, parent);
                break;
        }

        // The first half accelerates over 200 ms and holds its 90-degree end pose, so the old side
        // doesn't snap back before the swap.
        rotation1.setFillAfter(true);
        rotation1.setDuration(200L);
        rotation1.setInterpolator(new AccelerateInterpolator());

        final Flip3dAnimation finalRotation = rotation2;
        rotation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // First half of the flip is done: swap the visible side, then play the second half
                if (frontShowing) {
                    frontLayout.setVisibility(GONE);
                    backLayout.setVisibility(VISIBLE);
                    frontShowing = false;
                } else {
                    frontLayout.setVisibility(VISIBLE);
                    backLayout.setVisibility(GONE);
                    frontShowing = true;
                }
                // The listener is attached to the second half, so onAction waits for the whole
                // flip; it reads frontShowing after the swap above.
                finalRotation.setAnimationListener(new AnimationUtils2.AnimationEndListener() {
                    @Override
                    public void onEnd() {
                        if (frontShowing && listener != null)
                            listener.onAction();
                    }
                });
                finalRotation.setDuration(200L);
                finalRotation.setFillAfter(true);
                finalRotation.setInterpolator(new DecelerateInterpolator());
                // Starting the second half on this view replaces the finished first half, turning
                // the newly visible side from edge-on back to flat with deceleration.
                startAnimation(finalRotation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(rotation1);
    }

    /**
     * Example: a 1080 px screen with a portrait front canvas 540 wide gives scale 2.0. A landscape
     * product divides by the canvas height instead, matching the 90-degree rotation its child
     * views get.
     */
    private void computeDimensions() {
        CanvasDimensions frontDim = product.getClassicTemplate().getCanvasFrontDimensions();

        int screenWidth = (int) DeviceUtils.getScreenWidth(getContext());
        cardWidth = screenWidth ;
        cardHeight = (int) (cardWidth * 1.390117F);
        if (isPortrait()) {
            scale = cardWidth / (float) frontDim.getWidth();
        } else {
            scale = cardWidth / (float) frontDim.getHeight();
        }
        // Dynamically re-create the layout params
        setLayoutParams(new ViewGroup.LayoutParams(cardWidth, cardHeight));
    }

    private boolean isPortrait() {
        return product.getOrientation() == Orientation.PORTRAIT;
    }

    /**
     * Returns null when the model has no style or the list is null or empty; otherwise the model
     * style's list position selects the entry through pickStyle.
     */
    private Style findStyle(List<Style> cuts, boolean isClassicTemplate, boolean isBackImage) {
        if (cardModel.getStyle() == null || cuts == null || cuts.isEmpty()) {
            return null;
        } else {
            return pickStyle(cardModel.getStyle().getListPosition(), cuts, isClassicTemplate, isBackImage);
        }
    }

    /**
     * Gives null unless isClassicTemplate is true and a die cut id is set. For premium lookups
     * with a non-zero number of die cut types, the offset is (id - 1) * size / types: 12 styles, 3
     * types and id "2" give 4, so list position 1 reads index 5. The id must parse as an int, or
     * parseInt throws NumberFormatException, and position plus offset must be below the list size.
     */
    private Style pickStyle(int position, List<Style> cuts, boolean isClassicTemplate, boolean isPremiumBackImage) {
        Style style = null;
        if (isClassicTemplate && cuts != null && cardModel.getDieCutId() != null) {
            // Styles are grouped per die cut type, so offset into the group of the selected die cut.
            int punBonus = isPremiumBackImage && product.getDieCutsTypes() != 0 ? (Integer.parseInt(cardModel.getDieCutId()) - 1) * cuts.size() / product.getDieCutsTypes() : 0;
            style = cuts.get(position + punBonus);
        }
        return style;
    }

    /**
     * Front side sized to the full card. Photo views go in first, the template image over them,
     * then text snapshot views on top, so the order of children sets what covers what.
     */
    private class CardFrontLayout extends FrameLayout {
        private ImageView frontImage;
        /**
         * Shadows the outer scale: it subtracts a padding-based margin before dividing by the
         * canvas size, and it sizes and places every photo and text view.
         */
        private float scale;

        public CardFrontLayout(Context context) {
            super(context);
            setupLayout();
        }

        private void setupLayout() {

            setLayoutParams(new ViewGroup.LayoutParams(cardWidth, cardHeight));
            // Writes this layout's left padding into the outer padding field, which addFrontImage,
            // createPhotoView and createTextView then subtract.
            padding = getPaddingLeft();

            CanvasDimensions dimens;
            dimens = product.getClassicTemplate().getCanvasFrontDimensions();

            // Portrait subtracts 1.390117 times the padding and landscape 1.45 times; with zero
            // padding, both match the outer scale.
            if (isPortrait()) {
                scale = (cardWidth - (padding * 1.390117F)) / (float) dimens.getWidth();
            } else {
                scale = (cardWidth - (padding * 1.45f)) / (float) dimens.getHeight();
            }

            for (int i = 0; i < product.getImageAppearances().size(); i++) {
                ImageView croppedPhotoView = createPhotoView(i);
                addView(croppedPhotoView);
            }
            // Without a template bitmap on the model, the style's front preview is fetched past
            // the disk and memory caches. addFrontImage then runs when the bitmap arrives, so
            // frontImage is null until then.
            if (cardModel.getCardTemplateDrawable() == null) {
                component.loadBitmap(cardModel.getStyle().getPreviewFrontUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                addFrontImage(resource);
                            }

                            @Override
                            public void onLoadCleared(Drawable errorDrawable) {

                            }
                        });
            } else {
                addFrontImage(cardModel.getCardTemplateDrawable());
            }

        }

        /**
         * Stretches the template over the whole card through an image matrix, scaling width and
         * height independently, so the aspect ratio follows the card rather than the bitmap.
         */
        private void addFrontImage(Bitmap resource) {
            frontImage = new ImageView(getContext());
            frontImage.setImageBitmap(resource);
            if (!isPortrait()) {
                frontImage.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                float widthScale = (cardWidth - padding * 2) / (float) resource.getHeight();
                float heightScale = (cardHeight - padding * 2) / (float) resource.getWidth();
                // Turning the bitmap 90 degrees about the origin moves it into negative x, so
                // translating by the bitmap height brings it back, then the scale fits the rotated
                // size. For a 1500 x 1000 bitmap on a 1080 x 1501 card with no padding, x spans
                // -1000..0, then 0..1000. A widthScale of 1.08 and a heightScale of about 1.0007
                // then fill the card.
                matrix.postRotate(90);
                matrix.postTranslate(resource.getHeight() , 0);
                matrix.postScale(widthScale, heightScale );
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
                frontImage.setImageMatrix(matrix);
                frontImage.setLayoutParams(params);
            } else {
                frontImage.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                float widthScale = (cardWidth - padding * 2) / (float) resource.getWidth();
                float heightScale = (cardHeight - padding * 2) / (float) resource.getHeight();
                matrix.setScale(widthScale, heightScale);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
                frontImage.setImageMatrix(matrix);
                frontImage.setLayoutParams(params);
            }
            addView(frontImage);
            // For INK, the preview just shown is immediately replaced by the magenta-recoloured
            // variant that loadFrontImage fetches.
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK)
                loadFrontImage(true);
            // Text views are added after the template so they sit on top of it; they exist only
            // once the template bitmap is available.
            for (int i = 0; i < product.getFrontTextAppearances().size(); i++) {
                ImageView textView = createTextView(i);
                addView(textView);
            }

        }

        /**
         * Picks a front preview URL, magenta or plain, and swaps the loaded bitmap into
         * frontImage; results that arrive before addFrontImage has run are dropped by the null
         * check. Classic templates use the classic die cuts without the premium offset. Other
         * templates load only if the model has die cuts; otherwise nothing loads.
         */
        private void loadFrontImage(final boolean useMagentaFront) {
            String url = null;
            if (cardModel.getSelectedTemplate().getType().equalsIgnoreCase("classic")) {
                Style cut = findStyle(product.getClassicDieCuts(), true, false);
                if (cut == null && product.getClassicDieCuts() != null) {
                    // With no matching style, the first classic die cut is used.
                    cut = product.getClassicDieCuts().get(0);
                }
                if (cut != null) {
                    url = useMagentaFront ? cut.getPreviewFrontMagentaUrl() : cut.getPreviewFrontUrl();
                }

                if (url != null) {
                    component.loadBitmap(url)
                            .dontAnimate()
                            .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                    // In the magenta variant, pixels of colour 0xFFFF00FF are
                                    // replaced by the MAGENTA_REPLACEMENT colour before display.
                                    Bitmap image = useMagentaFront ? ImageUtils.replaceColor(resource, 0xFFFF00FF, ResourceHelper.getColor(AppResources.Colors.MAGENTA_REPLACEMENT)) : resource;
                                    if (frontImage != null)
                                        frontImage.setImageBitmap(image);
                                }

                                @Override
                                public void onLoadCleared(Drawable errorDrawable) {

                                }
                            });
                }
            } else if (cardModel.hasDieCuts()) {
                // Premium lookup order: the die cuts (pickStyle returns null for them unless
                // dieCutsAreValid), then the classic die cuts with the group offset, then the
                // premium die cut style for the id. Unlike the classic branch, the URL is loaded
                // without a null check.
                Style cut = findStyle(product.getDieCuts(), product.dieCutsAreValid(), true);
                // Fall back to the classic die cuts
                if (cut == null) {
                    cut = findStyle(product.getClassicDieCuts(), true, true);
                }
                if (cut != null) {
                    url = useMagentaFront ? cut.getPreviewFrontMagentaUrl() : cut.getPreviewFrontUrl();
                } else {
                    url = useMagentaFront ? product.getPremiumDieCutStylesForId(cardModel.getDieCutId()).getPreviewFrontMagentaUrl() : product.getPremiumDieCutStylesForId(cardModel.getDieCutId()).getPreviewFrontUrl();
                }

                final String finalUrl = url;
                component.loadBitmap(finalUrl)
                        .dontAnimate()
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                                Bitmap image = useMagentaFront ? ImageUtils.replaceColor(resource, 0xFFFF00FF, ResourceHelper.getColor(AppResources.Colors.MAGENTA_REPLACEMENT)) : resource;
                                if (frontImage != null)
                                    frontImage.setImageBitmap(image);
                            }

                            @Override
                            public void onLoadCleared(Drawable errorDrawable) {

                            }
                        });
            }
        }

        /**
         * Source order: the model's cropped bitmaps, then the cropped photo paths loaded without
         * caching, then a white placeholder. Index i must exist in whichever array is used.
         */
        private ImageView createPhotoView(int i) {
            ImageView croppedPhotoView = new ImageView(getContext());
            int sw;
            int sh;

            ImageAppearance appearance = product.getImageAppearances().get(i);
            // Landscape views rotate 90 degrees about their top-left corner (pivot set below),
            // which swings them leftward. So x is measured back from the right edge using the
            // canvas y, and y uses the canvas x. Example: cardWidth 1080, no padding, positionY
            // 100 and scale 2 give x 880, and the view then covers x from 880 minus its height to
            // 880.
            if (!isPortrait()) {
                sw = (int) (appearance.getWidth() * scale);
                sh = (int) (appearance.getHeight() * scale);
                croppedPhotoView.setRotation(90);
                croppedPhotoView.setX(cardWidth - (padding * 1.68f) - appearance.getPositionY() * (scale));
                croppedPhotoView.setY(appearance.getPositionX() * (scale));
            } else {
                sw = (int) (appearance.getWidth() * scale);
                sh = (int) (appearance.getHeight() * scale);
                croppedPhotoView.setX(appearance.getPositionX() * (scale));
                croppedPhotoView.setY(appearance.getPositionY() * (scale));
            }

            RelativeLayout.LayoutParams photoParams = new RelativeLayout.LayoutParams(sw, sh);

            croppedPhotoView.setLayoutParams(photoParams);

            if (cardModel.getCroppedPhotos() == null) {
                if (cardModel.getCroppedPhotoPaths() != null) {
                    component.loadDrawable(cardModel.getCroppedPhotoPaths()[i])
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(croppedPhotoView);
                } else {
                    Drawable placeholder = new ColorDrawable(ResourceHelper.getColor(android.R.color.white));
                    croppedPhotoView.setImageDrawable(placeholder);
                }
            } else {
                croppedPhotoView.setImageBitmap(cardModel.getCroppedPhotos()[i]);
            }

            croppedPhotoView.setPivotX(0);
            croppedPhotoView.setPivotY(0);

            return croppedPhotoView;
        }

        /**
         * Uses the model's text bitmaps when present; otherwise it loads from the snapshot paths,
         * which must then be non-null. The size is the rounded scaled appearance size.
         */
        private ImageView createTextView(int i) {
            int sw;
            int sh;
            float sx;
            float sy;
            ImageView textView = new ImageView(getContext());
            TextAppearance appearance = product.getFrontTextAppearance(i);

            if (cardModel.getCardFrontMessageSnapshots() != null) {
                textView.setImageBitmap(cardModel.getCardFrontMessageSnapshots()[i]);
            } else {
                component.loadDrawable(cardModel.getCardFrontMessageSnapshotPaths()[i])
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(textView);
            }

            sw = Math.round(appearance.getWidth() * (scale));
            sh = Math.round(appearance.getHeight() * (scale));

            if (isPortrait()) {
                sx = appearance.getPositionX() * scale;
                sy = appearance.getPositionY() * scale;
                textView.setX(sx);
                textView.setY(sy);
            } else {
                // Same rotate-about-top-left placement as the photo views, but the right-edge
                // inset is twice the padding instead of 1.68 times.
                textView.setPivotX(0);
                textView.setPivotY(0);
                textView.setRotation(90);
                sx = appearance.getPositionY() * scale;
                sy = appearance.getPositionX() * scale;
                textView.setX(cardWidth - (padding * 2) - sx);
                textView.setY(sy);
            }

            ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(sw, sh);
            textView.setLayoutParams(textParams);

            return textView;
        }

    }

    /**
     * Back side filling its parent, with a back image below and the message snapshot above. It is
     * built hidden and shown only by loadCard's flip.
     */
    private class CardBackLayout extends FrameLayout {
        ImageView backImage;
        ImageView messageImage;


        public CardBackLayout(Context context) {
            super(context);
            setupLayout();
        }

        private void setupLayout() {
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                // loadBackImage sets a transparent background colour whenever it runs, replacing
                // this frame.
                setBackgroundResource(android.R.drawable.dialog_holo_light_frame);
            }
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addBackImage();
            addMessageImage();
        }

        private void addBackImage() {
            backImage = new ImageView(getContext());

            // Rotated templates get a view sized height by width, turned 90 degrees about its
            // top-left and shifted right by cardWidth so it lands on the card. A 1501 x 1080 view
            // rotated this way covers x from -1080 to 0, and x = 1080 moves it to 0..1080.
            if (isRotatedTemplate()) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardHeight, cardWidth);
                backImage.setLayoutParams(params);
                backImage.setPivotX(0);
                backImage.setPivotY(0);
                backImage.setRotation(90);
                backImage.setX(cardWidth);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(cardWidth, cardHeight);
                backImage.setLayoutParams(params);
            }

            // FCUK loads back previews straight from the model style, or from the premium template
            // style at the model's style position. INK goes through die-cut selection in
            // loadBackImage, and other brands get no back image here.
            if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.FCUK) {
                if (cardModel.getSelectedTemplate().getType().equalsIgnoreCase("classic")) {
                    component.loadDrawable(cardModel.getStyle().getPreviewBackUrl())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(backImage);
                } else {
                    backImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    component.loadDrawable(product.getPremiumTemplate().getStyles().get(cardModel.getStylePosition()).getPreviewBackUrl())
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(backImage);
                }
            } else if (AppInfoHolder.getInstance().getAppInfo().getBrand() == AppInfo.Brand.INK) {
                loadBackImage();
            }
            addView(backImage);
        }

        /**
         * Classic templates fall back to the first classic die cut when no style is found. Other
         * templates use the die cut style, or else the premium die cut style for the model's id,
         * and show its full-screen back stretched with FIT_XY.
         */
        private void loadBackImage() {
            if (cardModel.getSelectedTemplate().getType().equalsIgnoreCase("classic")) {
                setBackgroundColor(Color.TRANSPARENT);
                Style cut = findStyle(product.getClassicDieCuts(), true, false);
                String url = cut != null ? cut.getPreviewBackUrl() : ((Style) product.getClassicDieCuts().get(0)).getPreviewBackUrl();
                component.loadDrawable(url)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(backImage);
            } else {
                backImage.setScaleType(ImageView.ScaleType.FIT_XY);
                setBackgroundColor(Color.TRANSPARENT);

                Style cut = findStyle(product.getDieCuts(), product.dieCutsAreValid(), true);
                String url = cut != null ? cut.getPreviewFullscreenBackUrl() : product.getPremiumDieCutStylesForId(cardModel.getDieCutId()).getPreviewFullscreenBackUrl();
                component.loadBitmap(url)
                        .dontAnimate()
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                backImage.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadCleared(Drawable drawable) {

                            }
                        });
            }
        }

        /**
         * Source priority: backTextSnapshot2, then the model's snapshot path when the model has no
         * bitmap, then the model's bitmap. Size and position use the outer scale and the selected
         * template's message back dimensions.
         */
        private void addMessageImage() {
            messageImage = new ImageView(getContext());

            CanvasDimensions dimens = cardModel.getSelectedTemplate().getMessageBackDimensions();

            if (backTextSnapshot2 != null) {
                messageImage.setImageBitmap(backTextSnapshot2);
            } else if (cardModel.getCardBackMessageSnapshot() == null) {
                component.loadDrawable(cardModel.getCardBackMessageSnapshotPath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(messageImage);
            } else {
                messageImage.setImageBitmap(cardModel.getCardBackMessageSnapshot());
            }

            int sw = Math.round(dimens.getWidth() * scale);
            int sh = Math.round(dimens.getHeight() * scale);

            ViewGroup.LayoutParams messageImageParams = new ViewGroup.LayoutParams(sw, sh);
            messageImage.setLayoutParams(messageImageParams);

            if (!isRotatedTemplate()) {
                messageImage.setY(dimens.getY() * scale);
                messageImage.setX(dimens.getX() * scale);
            } else {
                // Rotated placement mirrors the front views: x counts inward from the right edge
                // by this back layout's own left padding and the scaled canvas y.
                messageImage.setPivotX(0);
                messageImage.setPivotY(0);
                messageImage.setRotation(90);
                messageImage.setX(cardWidth - getPaddingLeft() - (dimens.getY() * scale));
                messageImage.setY(dimens.getX() * scale);
            }

            addView(messageImage);
        }

        /**
         * Known template names decide first, matched case-insensitively: both classic names and
         * both landscape names rotate, and both portrait names don't. Any other name rotates only
         * for a non-portrait product, so classic templates rotate even for portrait products.
         */
        private boolean isRotatedTemplate() {
            String templateName = cardModel.getSelectedTemplate().getName();
            if (templateName.equalsIgnoreCase("ink_classic") ||
                    templateName.equalsIgnoreCase("ink_uk_classic")) {
                return true;
            } else if (templateName.equalsIgnoreCase("ink_premium_portrait") ||
                    templateName.equalsIgnoreCase("ink_uk_folded_portrait")) {
                return false;
            } else if (templateName.equalsIgnoreCase("ink_premium_landscape") ||
                    templateName.equalsIgnoreCase("ink_uk_folded_landscape")) {
                return true;
            } else if (!isPortrait()) {
                return true;
            }
            return false;
        }

        /**
         * messageImage is created in setupLayout, so this works as soon as the layout exists; it
         * replaces whatever addMessageImage loaded.
         */
        public void setMessageBitmap(Bitmap resource) {
            messageImage.setImageBitmap(resource);
        }
    }

}
