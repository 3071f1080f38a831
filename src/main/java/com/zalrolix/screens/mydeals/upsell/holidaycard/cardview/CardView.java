/*
 * Renders one holiday card design as stacked child views: the template image, an optional photo in
 * the design's photo slot, a rendered caption bitmap, a die cut, and a placeholder, info tip and
 * loading overlay. bind stores the design, the requested size, the flags and a callback, then
 * calls render. render looks up the design's cart item in the MDHolidayCardCart singleton and
 * loads the template image asynchronously. When the image arrives, render shrinks the view to the
 * template's aspect ratio and creates or re-lays-out the children, and the die-cut load then
 * reports to the CardLoadCallback. The cart singleton is shared state that this class reads and
 * writes, including edit info, caption image and text position. bind must run before the other
 * public methods, because they dereference the template.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageAwareBase;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.ScaleMode;
import com.zalrolix.fplib.workflow.edit.OverlayGridView;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.HolidayCardStore;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.CardSlotInfo;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.TextSlot;
import com.zalrolix.views.ImageTouchView;

import java.util.Locale;

/**
 * Children stack in the order they are first added, and FrameLayout draws later children above
 * earlier ones. In the full render path, the template image therefore sits above the photo, and
 * the die cut and loading overlay sit above both. updateOrAddView keeps a child in its place
 * unless it has to re-add it, which moves it to the top.
 */
public class CardView extends FrameLayout {
    private static final String TAG = CardView.class.getSimpleName();

    /**
     * onLoadStarted fires when the template image starts loading. onLoadFailed fires when the
     * template image or the die cut fails. onLoadComplete fires after the die cut loads, or at
     * once when the design has no die cut for the requested id.
     */
    public interface CardLoadCallback {

        void onLoadStarted(CardView cardView);

        void onLoadFailed(CardView cardView);

        void onLoadComplete(CardView cardView);
    }

    /**
     * Used only by refreshPhoto when showAnim is true, to report the reload of the cart photo.
     */
    public interface PhotoLoadCallback {

        void onLoadStarted(CardView cardView);

        void onLoadFailed(CardView cardView);

        void onLoadComplete(CardView cardView);
    }

    private final int defaultSize = 50;

    private final boolean defaultVisible = true;

    private Context context;
    private HolidayCardDesign template;
    /**
     * Start as the size requested by bind or resize. fitViewToBitmap then shrinks one of them to
     * the template's aspect ratio, and every slot's layout params are fractions of these values.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Created only when showPlaceholder is set and the design has a photo slot but the cart has no
     * photo for it. It is removed again once a photo is loaded.
     */
    private LinearLayout placeholderView;
    /**
     * Inflated loading overlay. It is hidden after every template load and shown only while
     * refreshPhoto reloads a photo with animation.
     */
    private FrameLayout overlayView;
    private ImageTouchView photoView;
    /**
     * Covers the photo slot at alpha 0 and becomes visible only while a touch is inside the photo
     * view.
     */
    private OverlayGridView gridView;
    private ImageView captionView;
    private ImageView dieCutView;
    private ImageView backgroundView;

    /**
     * Spans the text slot plus 50 px on every side, so setCaptionClickListener gets a larger tap
     * target than the caption image.
     */
    private LinearLayout captionWrapperView;
    /**
     * Inflated once and hidden. Only setInfoVisible shows it, and getCachedBmpOfView hides it
     * while drawing.
     */
    private LinearLayout infoView;

    /**
     * Read only inside render's completion callback, so it must be set before bind or resize to
     * take effect on the photo view.
     */
    private boolean gesturesEnabled = false;
    private boolean editable = false;
    private boolean showPlaceholder = false;
    /**
     * Makes render take the full path even when the cart holds no photo for this design.
     */
    private boolean forceRefresh = false;

    private CardLoadCallback loadCallback;

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The Context passed here is used for every child view and dialog created later, except the
     * background view, which uses getContext(). Calling bind again replaces the design and size
     * and re-renders, reusing the existing children.
     */
    public void bind(Context context, HolidayCardDesign template, int viewWidth, int viewHeight, boolean forceRefresh, boolean showPlaceholder, CardLoadCallback callback) {
        this.context = context;
        this.template = template;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.forceRefresh = forceRefresh;
        this.showPlaceholder = showPlaceholder;
        this.loadCallback = callback;
        render();
    }

    /**
     * Both branches request the template image at twice the view size, and all child building
     * happens in the load listener, so no child exists until the image arrives. The cart item is
     * captured once here, so cart changes made during the load are not seen by this pass.
     */
    private void render() {
        // The gray fill shows until the template bitmap is set on the background view.
        setBackgroundResource(android.R.color.darker_gray);
        // The background view is created once and reused, so later renders find its layout params
        // and resize it instead of adding it again.
        if(backgroundView == null){
            backgroundView = new ImageView(getContext());
        }
        final MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().findCardItem(template.getName());
        // A cart item with a photo takes the full path. So does a cart item for a design without a
        // photo slot, because hasPhoto returns true for it. With no cart item and forceRefresh
        // false, only the template, die cut and overlay are shown, with no photo, caption,
        // placeholder or info tip.
        if ((cartItem != null && hasPhoto()) || forceRefresh) {
            // Example: a 300x420 view asks the loader for a 600x840 image, cropped to fit.
            loadImage(template.getImageSrc(), new ImageSize(viewWidth * 2, viewHeight * 2), photoOptions, new ImageLoadListener() {

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(uri, view, loadedImage);
                    // Must run first, because every layout param computed below is derived from
                    // the viewWidth and viewHeight it adjusts.
                    fitViewToBitmap(loadedImage);
                    // photo
                    if(!hasNoPhotoSlot()) {
                        // On the first pass the photo view and the grid get identical slot params.
                        // The grid is added second and brought to front so it draws above the
                        // photo, and alpha 0 hides it until a touch.
                        if (photoView == null) {
                            photoView = new ImageTouchView(context);
                            photoView.setScaleType(ImageView.ScaleType.MATRIX);
                            addView(photoView, getPhotoLayoutParams());
                            // add grid
                            gridView = new OverlayGridView(context);
                            addView(gridView, getPhotoLayoutParams());
                            gridView.setAlpha(0.0f);
                            gridView.bringToFront();
                            gridView.invalidate();
                        } else {
                            // On later passes the existing photo view is moved and resized to the
                            // slot computed from the new size.
                            updateOrAddView(photoView, getPhotoLayoutParams());
                        }
                        // photo gesture
                        if (gesturesEnabled) {
                            // Touch inside the photo shows the grid immediately. Leaving fades it
                            // out over 500 ms.
                            photoView.attachTouchListener();
                            photoView.setGestureListener(new ImageTouchView.TouchStateListener() {
                                @Override
                                public void onTouchStateChanged(boolean isTouchInside) {
                                    if (isTouchInside) {
                                        gridView.animate().alpha(1f).setDuration(0).start();
                                    } else {
                                        gridView.animate().alpha(0f).setDuration(500).start();
                                    }
                                }
                            });
                        }

                        // The cart photo is loaded only when the cart item has one. Any attached
                        // placeholder is removed first so it does not cover the photo.
                        if (cartItem != null && cartItem.getPhotoItem() != null) {
                            if (showPlaceholder && placeholderView != null && placeholderView.getParent() != null) {
                                removeView(placeholderView);
                            }

                            if (cartItem.getPhotoItem() != null) {
                                String photoUri = cartItem.getPhotoItem().previewUri;
                                ImageOptions options = photoOptions;
                                // Local photos load from their original uri with
                                // localPhotoOptions. Every other source loads previewUri with
                                // photoOptions, at twice the view size.
                                if (cartItem.getPhotoItem().getSource() == Source.Local) {
                                    photoUri = cartItem.getPhotoItem().uri;
                                    options = localPhotoOptions;
                                }

                                loadImage(photoUri, new ImageSize(viewWidth * 2, viewHeight * 2), options, new ImageLoadListener() {
                                    @Override
                                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(uri, view, loadedImage);
                                        // Sets the bitmap and restores or computes the crop for
                                        // it. See applyPhotoBitmap.
                                        applyPhotoBitmap(photoView, loadedImage);
                                    }

                                    @Override
                                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                                        super.onLoadingFailed(uri, view, failReason);
                                    }

                                    @Override
                                    public void onLoadingStarted(String uri, View view) {
                                        super.onLoadingStarted(uri, view);
                                    }
                                });
                            }
                        }
                    }

                    // background
                    ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
                    // With no params the background has never been added, so it is added at the
                    // adjusted card size. Otherwise its existing params are resized in place.
                    if(backgroundParams == null) {
                        backgroundParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
                        addView(backgroundView, backgroundParams);
                    } else {
                        backgroundParams.width = viewWidth;
                        backgroundParams.height = viewHeight;
                        updateOrAddView(backgroundView, backgroundParams);
                    }
                    // Clears any fill so only the template bitmap shows.
                    backgroundView.setBackgroundResource(android.R.color.transparent);
                    backgroundView.setImageBitmap(loadedImage);

                    // caption, die cut, placeholder
                    if(captionView == null) {
                        // FIT_XY stretches the caption bitmap to exactly the params that
                        // layoutCaption sets later.
                        captionView = new ImageView(context);
                        captionView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(captionView, getCaptionLayoutParams());
                    } else {
                        updateOrAddView(captionView, getCaptionLayoutParams());
                    }
                    if(captionWrapperView == null) {
                        captionWrapperView = new LinearLayout(context);
                        captionWrapperView.setContentDescription("m_captionWraperView");
                        addView(captionWrapperView, getCaptionWrapperLayoutParams());
                    } else {
                        updateOrAddView(captionWrapperView, getCaptionWrapperLayoutParams());
                    }
                    // Gravity and background are reapplied on every pass, whether the wrapper is
                    // new or reused.
                    captionWrapperView.setGravity(Gravity.TOP | Gravity.LEFT);
                    captionWrapperView.setBackgroundResource(android.R.color.transparent);

                    // Caption handling needs text in the cart. A caption bitmap already in the
                    // cart is laid out directly. Otherwise a cached rendering keyed by text, font
                    // name, size, color, kerning, leading and alignment is looked up. When one is
                    // found, its path is stored on the cart item before layout. When none is
                    // found, the caption stays empty on this pass.
                    if (cartItem != null && cartItem.getText() != null) {
                        if (cartItem.getBitmap() != null) {
                            layoutCaption();
                        } else {
                            String resPath = HolidayCardStore.readCachedData(cartItem.getText(),
                                    template.getTextSlot().fontName,
                                    cartItem.getFontSize(),
                                    cartItem.getFontColor(),
                                    template.getTextSlot().kerning,
                                    template.getTextSlot().leading,
                                    template.getTextSlot().align);
                            if (!TextUtils.isEmpty(resPath)) {
                                MDHolidayCardCart.getInstance().updateCardImage(template.getName(), resPath);
                                layoutCaption();
                            }
                        }
                    }
                    // Shown only for a design with a photo slot, with no cart photo, and with
                    // showPlaceholder set. An attached placeholder is re-laid to the new slot.
                    // Otherwise a new wrapper is built around the inflated placeholder layout,
                    // centered and filling the slot.
                    if(!hasNoPhotoSlot() && (cartItem == null || cartItem.getPhotoItem() == null) && showPlaceholder){
                        if(placeholderView != null && placeholderView.getParent() != null) {
                            updateOrAddView(placeholderView, getPhotoLayoutParams());
                        } else {
                            placeholderView = new LinearLayout(context);
                            View inflatepPlaceHolder = LayoutInflater.from(context).inflate(MyDealsResources.layout.card_photo_placeholder, null);
                            LinearLayout.LayoutParams leveLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            leveLayoutParams.gravity = Gravity.CENTER;
                            placeholderView.addView(inflatepPlaceHolder, leveLayoutParams);
                            addView(placeholderView, getPhotoLayoutParams());
                        }
                    }
                    // Built only once. Its second child is hidden. If the inflated layout has no
                    // such child, the resulting exception is caught and printed, and the setup
                    // continues.
                    if(infoView == null){
                        infoView = (LinearLayout) LayoutInflater.from(context).inflate(MyDealsResources.layout.card_info_tip, null);
                        try{
                            infoView.getChildAt(1).setVisibility(View.GONE);
                        }catch(Exception ex){ex.printStackTrace();}
                        // Centered in the card and started GONE. Tapping it opens a dialog with a
                        // title, a message and a button that dismisses it.
                        LayoutParams leveLayoutParams = new LayoutParams(
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        leveLayoutParams.gravity = Gravity.CENTER;
                        addView(infoView, leveLayoutParams);
                        infoView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                                alertBuilder.setTitle(MyDealsResources.string.card_info_title);
                                alertBuilder.setMessage(MyDealsResources.string.card_info_message)
                                        .setPositiveButton(MyDealsResources.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                AlertDialog alertDialog = alertBuilder.create();
                                alertDialog.show();
                            }
                        });
                        infoView.setVisibility(View.GONE);
                    }
                    // rotator, die cut
                    if(dieCutView == null) {
                        // Uses this card's own layout params, which fitViewToBitmap just set to
                        // the adjusted size, so the die cut covers the whole card.
                        dieCutView = new ImageView(context);
                        dieCutView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(dieCutView, getLayoutParams());
                    } else {
                        updateOrAddView(dieCutView, getLayoutParams());
                    }

                    // The design's default die cut is used when there is no cart item. Otherwise
                    // the cart item's code is used. Its result is what reports completion or
                    // failure to loadCallback.
                    if(cartItem == null) {
                        loadDieCut(template.getDieCutId(), false, loadCallback);
                    } else {
                        loadDieCut(cartItem.getCode(), false, loadCallback);
                    }

                    // Added last on the first pass, so the match-parent overlay lies above every
                    // other child.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    if (overlayView == null) {
                        overlayView = (FrameLayout) LayoutInflater.from(context).inflate(MyDealsResources.layout.card_loading_overlay,
                                null);
                        addView(overlayView, params);
                    } else {
                        updateOrAddView(overlayView, params);
                    }

                    // Every completed template load ends with the overlay hidden.
                    setOverlayVisible(false);
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    super.onLoadingFailed(uri, view, failReason);
                    // A failure of the template image is reported to the card callback.
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(CardView.this);
                    }
                }

                @Override
                public void onLoadingStarted(String uri, View view) {
                    super.onLoadingStarted(uri, view);
                    // Reports the start of the template load. The die-cut load that follows
                    // reports completion but not its own start.
                    if (loadCallback != null) {
                        loadCallback.onLoadStarted(CardView.this);
                    }
                }

            });
        } else {
            // The short path builds only the background, the die cut and the overlay. It creates
            // no photo, grid, caption, placeholder or info view.
            loadImage(template.getImageSrc(), new ImageSize(viewWidth * 2, viewHeight * 2), photoOptions, new ImageLoadListener() {

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(uri, view, loadedImage);
                    fitViewToBitmap(loadedImage);

                    // background
                    ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
                    // Also checks the parent: a background view that has params but has been
                    // detached gets fresh params and is added again.
                    if(backgroundParams != null && backgroundView.getParent() != null){
                        backgroundParams.width = viewWidth;
                        backgroundParams.height = viewHeight;
                        updateOrAddView(backgroundView, backgroundParams);
                    }else{
                        backgroundParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
                        addView(backgroundView, backgroundParams);
                    }
                    backgroundView.setBackgroundResource(android.R.color.transparent);
                    backgroundView.setImageBitmap(loadedImage);

                    // die cut
                    if(dieCutView == null) {
                        // Same die-cut setup as the full path: full card size, stretched with
                        // FIT_XY.
                        dieCutView = new ImageView(context);
                        dieCutView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(dieCutView, getLayoutParams());
                    } else {
                        updateOrAddView(dieCutView, getLayoutParams());
                    }

                    // The same die-cut choice as the full path: the design default without a cart
                    // item, otherwise the cart item's code.
                    if(cartItem == null) {
                        loadDieCut(template.getDieCutId(), false, loadCallback);
                    } else {
                        loadDieCut(cartItem.getCode(), false, loadCallback);
                    }

                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    // layout overlay
                    if (overlayView == null) {
                        overlayView = (FrameLayout) LayoutInflater.from(context).inflate(MyDealsResources.layout.card_loading_overlay,
                                null);
                        addView(overlayView, params);
                    } else {
                        updateOrAddView(overlayView, params);
                    }
                    // Hidden after each completed template load, as in the full path.
                    setOverlayVisible(false);
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    super.onLoadingFailed(uri, view, failReason);
                    // A failed template load reports onLoadFailed, and no die-cut load is
                    // attempted.
                    if (loadCallback != null) {
                        loadCallback.onLoadFailed(CardView.this);
                    }
                }

                @Override
                public void onLoadingStarted(String uri, View view) {
                    super.onLoadingStarted(uri, view);
                    if (loadCallback != null) {
                        loadCallback.onLoadStarted(CardView.this);
                    }
                }

            });
        }
    }

    /**
     * ViewGroup.updateViewLayout throws when the view is not a child of this layout. In that case
     * the view is detached from any other parent and added here at the top of the stack. A failure
     * of that second attempt is ignored.
     */
    private void updateOrAddView(View view, ViewGroup.LayoutParams layoutParams) {
        try{
            updateViewLayout(view, layoutParams);
        }catch(Exception e){
            try{
                if (view.getParent() != null)
                    ((ViewGroup)view.getParent()).removeView(view);
                addView(view, layoutParams);
            }catch(Exception exsub){}
        }
    }

    /**
     * Converts the photo slot's fractions to pixels. Example: with viewWidth 300, wslot 0.8 gives
     * width 240 and xslot 0.1 gives leftMargin 30. An offset under 0.01 in magnitude snaps to 0.
     * Callers reach it only after checking that the design has a photo slot.
     */
    private FrameLayout.LayoutParams getPhotoLayoutParams() {
        PhotoSlot photoSlot = template.getPhotoSlot();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (viewWidth * photoSlot.wslot), (int) (viewHeight * photoSlot.hslot));
        layoutParams.leftMargin = (Math.abs(photoSlot.xslot) < 0.01) ? 0 : (int) (photoSlot.xslot * viewWidth);
        layoutParams.topMargin = (Math.abs(photoSlot.yslot) < 0.01) ? 0 : (int) (photoSlot.yslot * viewHeight);
        return layoutParams;
    }

    /**
     * Same conversion as the photo slot, without snapping small offsets. It needs a text slot,
     * which render's full path reads unconditionally.
     */
    private FrameLayout.LayoutParams getCaptionLayoutParams() {
        TextSlot textSlot = template.getTextSlot();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (viewWidth * textSlot.wslot), (int) (viewHeight * textSlot.hslot));
        layoutParams.leftMargin = (int) (textSlot.xslot * viewWidth);
        layoutParams.topMargin = (int) (textSlot.yslot * viewHeight);
        return layoutParams;
    }

    /**
     * The same text slot, grown by 50 px on each side. Example: a slot of 200x60 px at (40,300)
     * gives a wrapper of 300x160 at (-10,250).
     */
    private FrameLayout.LayoutParams getCaptionWrapperLayoutParams() {
        TextSlot textSlot = template.getTextSlot();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (viewWidth * textSlot.wslot + 100.0f), (int) (viewHeight * textSlot.hslot + 100.0f));
        layoutParams.leftMargin = (int) (textSlot.xslot * viewWidth - 50.0f);
        layoutParams.topMargin = (int) (textSlot.yslot * viewHeight - 50.0f);
        return layoutParams;
    }

    /**
     * The edit helper's frame and canvas are both the photo slot's pixel size, with no padding, a
     * name of the form "WxH", and the bitmap's own size. Saved edit info on the cart item is
     * reapplied as-is. Otherwise a default crop is computed by reset, face detection and fit to
     * bounds, then stored on the cart item so later renders reuse it. The configured helper is
     * handed to the photo view last.
     */
    private void applyPhotoBitmap(ImageTouchView photoView, Bitmap loadedImage) {
        photoView.setImageBitmap(loadedImage);
        FrameLayout.LayoutParams layoutParams = getPhotoLayoutParams();

        MDPhotoEditHelper photoEditHelper = new MDDealPhotoLayout();
        photoEditHelper.setFrameSize(new SizeF(layoutParams.width, layoutParams.height));
        photoEditHelper.setPadding(new RectF(0, 0, 0, 0));
        photoEditHelper.setCanvasSize(new SizeF(layoutParams.width,layoutParams.height));
        photoEditHelper.setImageName(String.format(Locale.getDefault(),
                "%dx%d", layoutParams.width, layoutParams.height));
        photoEditHelper.setImageSize(new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()));
        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().findCardItem(template.getName());
        photoEditHelper.loadFromCardItem(cartItem);
        if (cartItem != null && cartItem.getEditInfo() != null) {
            photoEditHelper.applyRelativeMeta(cartItem.getEditInfo());
        } else {
            photoEditHelper.resetImageMeta();
            photoEditHelper.resetToFaceDetection();
            photoEditHelper.fitToBounds();
            if (cartItem != null) {
                cartItem.setEditInfo(photoEditHelper.computeRelativeMeta());
            }
        }
        photoView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
    }

    /**
     * Reapplies the cart item's saved edit info to the helper already on the photo view, reloads
     * it from the cart item, and installs it again. No new bitmap is loaded. refreshPhoto uses
     * this path when no animation is requested.
     */
    private void resetMaskHelper(ImageTouchView imageTouchView){
        MDPhotoEditHelper photoEditHelper = imageTouchView.getMaskHelper();
        if(photoEditHelper == null){
            Logger.d(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
        }
        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().findCardItem(template.getName());
        if (cartItem != null && cartItem.getEditInfo() != null) {
            if (photoEditHelper != null)
                photoEditHelper.applyRelativeMeta(cartItem.getEditInfo());
        }

        if (photoEditHelper != null)
            photoEditHelper.loadFromCardItem(cartItem);
        imageTouchView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
    }

    /**
     * Does nothing until the info view exists, which happens only after a full-path template load
     * completes.
     */
    public void setInfoVisible(boolean visible) {
        if (infoView != null) {
            infoView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Takes effect at the next completed render, when the photo view's touch handling is
     * configured.
     */
    public void setGesturesEnabled(boolean enabled){
        this.gesturesEnabled = enabled;
    }

    public void setEditable(boolean enabled){
        this.editable = enabled;
    }

    // force loads the die cut synchronously; otherwise it is loaded asynchronously and the callback is notified
    private void loadDieCut(final String dieCutId, boolean force, final CardLoadCallback callback) {
        // When the design has no die cut for this id, completion is reported at once and the
        // die-cut view keeps whatever bitmap it had.
        CardSlotInfo dieCut = template.findDieCut(dieCutId);
        if (dieCut == null) {
            Logger.d(TAG, "refreshDiecut--->holidayCardDieCut==null! diecutID = " + dieCutId);
            if (callback != null) {
                callback.onLoadComplete(this);
            }
            return;
        }
        if (force) {
            // Blocks the calling thread and reports nothing to the callback. Every call in this
            // class passes false.
            Bitmap dieCutBitmap = ImageLoader.getInstance().loadImageSync(dieCut.thirdValue, new ImageSize(viewWidth, viewHeight), dieCutOptions);
            dieCutView.setImageBitmap(dieCutBitmap);
        } else {
            // Die cuts load at the card size, not at the doubled size used for photos. The
            // callback is told whether the load succeeds or fails.
            loadImage(dieCut.thirdValue, new ImageSize(viewWidth, viewHeight), dieCutOptions, new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    // Writes into dieCutView, so the render that created that view must have
                    // finished before a load started from refreshDieCut completes.
                    super.onLoadingComplete(uri, view, loadedImage);
                    dieCutView.setImageBitmap(loadedImage);
                    if (callback != null) {
                        callback.onLoadComplete(CardView.this);
                    }
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    super.onLoadingFailed(uri, view, failReason);
                    if (callback != null) {
                        callback.onLoadFailed(CardView.this);
                    }
                }

                @Override
                public void onLoadingStarted(String uri, View view) {
                    super.onLoadingStarted(uri, view);
                }
            });
        }
    }

    /**
     * Swaps the die cut without a callback, so a failed load goes unreported. Call it only after a
     * render has completed, because the die-cut view is created there.
     */
    public void refreshDieCut(String dieCutId) {
        loadDieCut(dieCutId, false, null);
    }

    /**
     * Returns without any callback when the cart has no item for this design or the design has no
     * photo slot. With a cart photo and showAnim, the photo is reloaded with the overlay shown and
     * the PhotoLoadCallback notified. Without showAnim, nothing is loaded and the existing crop is
     * reset. With no cart photo and showPlaceholder, the placeholder replaces the photo.
     */
    public void refreshPhoto(final boolean showAnim, final PhotoLoadCallback callback) {
        final MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().findCardItem(template.getName());
        if(cartItem == null){
            Logger.d(TAG, "refreshPhoto--->cartItem==null!");
            return;
        }
        if(hasNoPhotoSlot()){
            return;
        }
        if(cartItem != null && cartItem.getPhotoItem() != null){
            if(showPlaceholder && placeholderView != null && placeholderView.getParent() != null) {
                removeView(placeholderView);
            }
            if(showAnim){
                String uri = cartItem.getPhotoItem().previewUri;
                // Same source choice as render: the original uri with localPhotoOptions for local
                // photos, otherwise previewUri with photoOptions.
                ImageOptions options = photoOptions;
                if (cartItem.getPhotoItem().getSource() == Source.Local) {
                    uri = cartItem.getPhotoItem().uri;
                    options = localPhotoOptions;
                }

                loadImage(uri, new ImageSize(viewWidth * 2, viewHeight * 2), options, new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(uri, view, loadedImage);
                        if (photoView == null) {
                            // With no photo view yet, a full render builds it and loads the photo
                            // through its own listener. The bitmap delivered here is not used in
                            // that case.
                            render();
                        } else {
                            applyPhotoBitmap(photoView, loadedImage);
                        }
                        setOverlayVisible(false);
                        if (callback != null) {
                            callback.onLoadComplete(CardView.this);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                        super.onLoadingFailed(uri, view, failReason);
                        setOverlayVisible(false);
                        if (callback != null) {
                            callback.onLoadFailed(CardView.this);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String uri, View view) {
                        super.onLoadingStarted(uri, view);
                        // setOverlayVisible brings the overlay to the front, so it covers the card
                        // during the load.
                        setOverlayVisible(true);
                        if (callback != null) {
                            callback.onLoadStarted(CardView.this);
                        }
                    }
                });
            }else{
                if (photoView == null) {
                    // A full render is needed here because there is no photo view to reset.
                    render();
                } else {
                    resetMaskHelper(photoView);
                }
            }
        } else if(showPlaceholder) { // the cart item has no photo
            // An attached placeholder is re-laid to the current slot. Otherwise a new one is built
            // like the one in render.
            if(placeholderView != null && placeholderView.getParent() != null) {
                updateOrAddView(placeholderView, getPhotoLayoutParams());
            } else {
                placeholderView = new LinearLayout(context);
                View inflatepPlaceHolder = LayoutInflater.from(context).inflate(MyDealsResources.layout.card_photo_placeholder, null);
                LinearLayout.LayoutParams leveLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                leveLayoutParams.gravity = Gravity.CENTER;
                placeholderView.addView(inflatepPlaceHolder, leveLayoutParams);
                addView(placeholderView, getPhotoLayoutParams());
            }
            if(photoView != null) {
                // Clears the old photo so it does not show under the placeholder.
                photoView.setImageDrawable(null);
            }
        }
    }

    /**
     * The cart's caption bitmap is sized in the template's web pixels and scaled by viewWidth /
     * webWidth. Example: web width 1500, view width 300, scale 0.2, so a 1000x200 bitmap becomes
     * 200x40. With xslot 0.1 and wslot 0.8, x is 30 and the box is 240 wide. CENTER gives
     * leftMargin 30+120-100=50, and RIGHT gives 30+240-200=70. The caption view must already exist
     * when the cart holds a bitmap.
     */
    public void layoutCaption() {
        int web_height = template.getWebHeight();
        int web_width = template.getWebWidth();
        // Adding 0.5 before truncating rounds these pixel values to the nearest integer.
        int x = (int)(template.getTextSlot().xslot * viewWidth + 0.5f);
        int y = (int)(template.getTextSlot().yslot * viewHeight + 0.5f);
        int maxBoxWidth = (int)(template.getTextSlot().wslot * viewWidth + 0.5f);
        String align = template.getTextSlot().align;

        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().findCardItem(template.getName());
        if (cartItem != null && cartItem.getBitmap() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) captionView.getLayoutParams();
            int bitmapWidth = cartItem.getBitmap().getWidth();
            int bitmapHeight = cartItem.getBitmap().getHeight();
            // determine scale
            float scale = (float) viewWidth / web_width;
            // scale layout params
            layoutParams.width = (int) (scale * bitmapWidth + 0.5F);
            layoutParams.height = (int) (scale * bitmapHeight + 0.5F);
            layoutParams.leftMargin = x;
            // A null alignment, LEFT, or any unrecognised value keeps the caption at the slot's
            // left edge.
            if (align != null && !align.equalsIgnoreCase("LEFT")) {
                if (align.equalsIgnoreCase("CENTER")) {
                    layoutParams.leftMargin = x + maxBoxWidth / 2 - layoutParams.width / 2;
                } else if (align.equalsIgnoreCase("RIGHT")) {
                    layoutParams.leftMargin = x + maxBoxWidth - layoutParams.width;
                }
            }
            layoutParams.topMargin = y;
            captionView.setLayoutParams(layoutParams);

            // Maps the final margins back to web pixels for the cart. In the CENTER example, 50 *
            // 1500 / 300 = 250. Integer maths multiplies before dividing.
            int ox = layoutParams.leftMargin * web_width / viewWidth;
            int oy = layoutParams.topMargin * web_height / viewHeight;
            cartItem.setTextPosition(ox, oy, bitmapWidth);

            captionView.setImageBitmap(cartItem.getBitmap());
        } else {
            // Without a cart bitmap, any earlier caption image is cleared.
            captionView.setImageDrawable(null);
        }
    }

    /**
     * False without a cart item. With one, it is true when the design has no photo slot or when
     * the item holds a photo. render uses it to choose between the full and short paths.
     */
    public boolean hasPhoto() {
        MDHolidayCardCart.CardItem cartItem = MDHolidayCardCart.getInstance().findCardItem(template.getName());
        if(cartItem != null){
            if(hasNoPhotoSlot()){
                return true;
            }
            if(cartItem.getPhotoItem() != null){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    public boolean hasNoPhotoSlot(){
        return template.getPhotoSlot() == null;
    }

    /**
     * Replaces the requested size and re-renders everything. fitViewToBitmap then shrinks one
     * dimension again to match the template's ratio.
     */
    public void resize(int newWidth, int newHeight){
        this.viewWidth = newWidth;
        this.viewHeight = newHeight;

        render();
    }

    /**
     * An empty uri is logged and dropped without calling any listener method, so no start, failure
     * or completion is reported for it. Otherwise the image is loaded at the target size, cropped
     * to fill it.
     */
    private void loadImage(String uri, ImageSize targetSize, ImageOptions options, ImageLoadingListener listener){
        if(TextUtils.isEmpty(uri)){
            Logger.d(TAG, "doLoadImage--->uri==null!");
            return;
        }
        ImageAwareBase imageAware = new ImageAwareBase(targetSize, ScaleMode.CROP);
        ImageLoader.getInstance().displayImageAware(uri, imageAware, options, listener);
    }

    public ImageTouchView getImageTouchView() { return photoView; }

    public ImageView getCaptionView() { return captionView; }

    /**
     * Does nothing before the caption wrapper exists, so it must be called after a full-path
     * render completes.
     */
    public void setCaptionClickListener(OnClickListener listener) {
        if (this.captionWrapperView != null) {
            this.captionWrapperView.setOnClickListener(listener);
        }
    }

    /**
     * Sets the listener only when both the photo view and the background view exist. Otherwise the
     * call has no effect.
     */
    public void setBackgroundClickListener(OnClickListener listener) {
        if(photoView != null && backgroundView != null)
            backgroundView.setOnClickListener(listener);
    }

    /**
     * Bringing the overlay to front when it is shown keeps it above views added or re-added after
     * it.
     */
    public void setOverlayVisible(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                overlayView.bringToFront();
            }
        }
    }

    /**
     * Draws the card into a thumbnail whose longer edge is capped at 400 px. An unmeasured card is
     * first measured and laid out at its stored size. A measured card uses its layout params size
     * instead. Example: 600x840 gives a ratio of 400/840, about 0.476, and a bitmap of roughly 285
     * by 400. RGB_565 carries no alpha channel.
     */
    public Bitmap getCachedBmpOfView() {
        int viewWidth = this.viewWidth;
        int viewHeight = this.viewHeight;
        if (getMeasuredHeight() <= 0) {
            measure(this.viewWidth, this.viewHeight);
            layout(0, 0, this.viewWidth, this.viewHeight);
        } else {
            viewWidth = getLayoutParams().width;
            viewHeight = getLayoutParams().height;
        }

        float scaleRatio = 1.0f;
        int MAX_SIZE = 400;
        if (viewWidth > MAX_SIZE || viewHeight > MAX_SIZE) {
            float maxKey = (viewWidth > viewHeight) ? viewWidth : viewHeight;
            scaleRatio = (float)MAX_SIZE / maxKey;
        }

        Bitmap bp = Bitmap.createBitmap((int)(viewWidth * scaleRatio), (int)(viewHeight * scaleRatio), Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(bp);
        // Scaling the canvas lets draw render at full layout size into the smaller bitmap.
        cv.scale(scaleRatio, scaleRatio);
        // the info tip is the screen's, not the card's: it stays out of the picture
        boolean info = infoView != null && infoView.getVisibility() == VISIBLE;
        setInfoVisible(false);
        draw(cv);
        // Restores whatever visibility the info tip had before drawing.
        setInfoVisible(info);
        return bp;
    }

    /**
     * Resets only the helper on the photo view. The edit info saved on the cart item is left
     * unchanged.
     */
    public void clearMaskHelper(){
        if(photoView != null){
            MDPhotoEditHelper maskHelper = photoView.getMaskHelper();
            if(maskHelper != null)
                maskHelper.resetImageMeta();
        }
    }

    /**
     * Compares the photo's pixel size with the size needed for a "5x7" print, or "5x5" when the
     * photo is nearly square. It returns false for no photo, Dropbox photos, local HEIC or HEIF
     * files, a zero or negative size, and any exception, including a print size missing from the
     * catalog.
     */
    public boolean isImageTooSmall(MDHolidayCardCart.CardItem item) {
        try{
            MDHolidayCardCart.PhotoItem thisPhotoItem = item.getPhotoItem();
            if (thisPhotoItem == null) {
                return false;
            }

            String sizeStr = "5x7";
            if(item.getPhotoItem() != null && item.getPhotoItem().isNearlySquare()){
                sizeStr = "5x5";
            }
            if (thisPhotoItem.getSource() == Source.Dropbox) {
                return false;
            }
            if (thisPhotoItem.getSource() == Source.Local && !TextUtils.isEmpty(thisPhotoItem.uri)) {
                String suffix = thisPhotoItem.uri.toLowerCase();
                if (suffix.endsWith("heic") || suffix.endsWith("heif")) {
                    return false;
                }
            }
            if (sizeStr.isEmpty()) {
                return false;
            }

            // Any rotation of 0.01 degrees or more counts as rotated. The saved zoom raises the
            // requirement proportionally.
            boolean isRotated = false;
            float scale = 1.0f;
            MDPhotoEditHelper.MDImageMeta imageMeta = item.getEditInfo();
            if(imageMeta != null){
                isRotated = Math.abs(imageMeta.rotation - 0.0f) < 0.01f ? false : true;
                scale = imageMeta.zoom;
            }

            int thisImageWidth = thisPhotoItem.width;
            int thisImageHeight = thisPhotoItem.height;
            if(thisImageWidth == 0 || thisImageHeight == 0){
                return false;
            }
            if(thisImageWidth < 1 || thisImageHeight < 1){
                return false;
            }

            int iShortImageEdge = Math.min(thisImageWidth, thisImageHeight);
            int iLongImageEdge = Math.max(thisImageWidth, thisImageHeight);

            PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.getInstance().findSize(sizeStr);
            if(sizeStr.contains("_")) {
                sizeStr = sizeStr.substring(sizeStr.indexOf("_") + 1);
            }
            // The size string is split at "x" into its short and long edge numbers, so "5x7" gives
            // 5 and 7.
            String strShortEdge = sizeStr.substring(0, sizeStr.indexOf("x"));
            int shortEdge = Integer.valueOf(strShortEdge);
            String strLongEdge = sizeStr.substring(sizeStr.indexOf("x") + 1, sizeStr.length());
            int longEdge = Integer.valueOf(strLongEdge);
            // Example: with a print quality of 100 and zoom 1.5, "5x7" needs 750 by 1050 pixels.
            // An unrotated 800x1200 photo meets both edges, so the result is false.
            int requiredShortEdge = (int)(shortEdge * printSize.quality * scale);
            int requiredLongEdge = (int)(longEdge * printSize.quality * scale);
            // A square photo at zoom 1 is checked on its short edge alone.
            if (thisPhotoItem.width == thisPhotoItem.height && Math.abs(scale - 1.0) < 0.01) {
                if (iShortImageEdge >= requiredShortEdge)
                    return false;
                return true;
            } else if (!isRotated) {
                if (iShortImageEdge >= requiredShortEdge && iLongImageEdge >= requiredLongEdge) {
                    return false;
                }
            } else {
                // A rotated photo must meet the long requirement with its short edge and the short
                // requirement with its long edge.
                if (iShortImageEdge >= requiredLongEdge && iLongImageEdge >= requiredShortEdge) {
                    return false;
                }
            }
            return true;
        }catch (Exception e){ }
        return false;
    }

    /**
     * Shrinks one dimension so the view matches the template's web ratio. A web size below 0.001
     * falls back to the bitmap's own size. Example: web 1500x2100 (ratio about 0.714) in a 400x400
     * request keeps height 400 and sets width to 285. Web 2100x1500 keeps width 400 and sets
     * height to 285. The result always fits inside the requested box.
     */
    private void fitViewToBitmap(Bitmap bitmap) {
        float web_w = template.getWebWidth();
        if(web_w < 0.001f && bitmap != null){
            web_w = bitmap.getWidth();
            Logger.i(TAG, "internalRefresh--->web_w = null, width = " + web_w);
        }
        float web_h = template.getWebHeight();
        if(web_h < 0.001f && bitmap != null){
            web_h = bitmap.getHeight();
            Logger.i(TAG, "internalRefresh--->web_h = null, height = " + web_h);
        }
        float imageRatio = web_w / web_h;
        float refRatio = (float)viewWidth / (float)viewHeight;
        if (imageRatio > refRatio) {
            // respect width
            this.viewHeight = (int) (viewWidth * (web_h / web_w));
        } else {
            // respect height
            this.viewWidth = (int) (viewHeight * imageRatio);
        }

        {
            // Applies the adjusted size to this view's own params, which the die-cut view later
            // reuses. New params are created when the view has none yet.
            ViewGroup.LayoutParams viewParams = getLayoutParams();
            if (viewParams == null) {
                viewParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
            } else {
                viewParams.width = viewWidth;
                viewParams.height = viewHeight;
            }
            setLayoutParams(viewParams);
        }
    }

    public HolidayCardDesign getTemplate() {
        return template;
    }

    /**
     * Shared by every die-cut load. It differs from photoOptions only in its sample mode. All
     * three option sets decode to ARGB_8888, which keeps transparency.
     */
    private final ImageOptions dieCutOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.IN_SAMPLE_INT)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Used for the template image and for photos that are not local.
     */
    private final ImageOptions photoOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.NONE_SAFE)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Used for local photos. It differs from photoOptions by turning off disk caching and
     * original-data caching.
     */
    private final ImageOptions localPhotoOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(false)
            .setCacheOriginalData(false)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.NONE_SAFE)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();
}
