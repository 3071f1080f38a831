/*
 * Renders one pillow product preview as a FrameLayout. It stacks a user photo, a template mask
 * image, an optional caption and helper views (placeholder, info button, loading indicator,
 * overlay), placing each at fractional template slots scaled to slotWidth by slotHeight. setup,
 * reload, bindItem and setSize all end in refreshContent, which loads the mask through loadImage
 * and creates or resizes the children only in the mask's completion callback, where it also starts
 * the photo load and fills the caption. Each asynchronous result is checked against the URI stored
 * in the target view's tag, so a late callback for an older URI is dropped. Photo edits are kept
 * as image meta on the item's first photo, and after each load or edit isLowResolution decides
 * whether the info button shows.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.FontCache;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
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
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.screens.mydeals.upsell.product.pillow.PillowTextFitter;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowCaption;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemCache;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowPhoto;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * A FrameLayout whose children are created lazily on the first mask callback and reused across
 * refreshes. Its fields hold the bound item, its template and the pixel size that every slot
 * fraction is multiplied by.
 */
public class PillowView extends FrameLayout {

    private static final String LOG_TAG = "PillowView";
    protected final String sizeKey = "size_pillow";

    protected Context context;
    protected PillowItem pillowItem;
    /**
     * One fitter serves the whole view: fitCaptionText overwrites all its inputs before each fit
     * and recreates it if it is null.
     */
    protected PillowTextFitter captionHelper;
    protected PhotoChangeListener photoChangedListener;
    protected PillowTemplate template;

    /**
     * Pixel size of the whole preview. Every layout helper multiplies template slot fractions by
     * these, so they must be set by setup or setSize before a refresh. With 0 every child gets
     * zero size.
     */
    protected int slotWidth;
    protected int slotHeight;
    /**
     * Index of the cart item and caption this view shows; only the first slot is handled.
     */
    protected final int initialIndex = 0;
    /**
     * Copied from options.captionWrapper in setup. When true, a background wrapper is laid out
     * exactly on the text slot and also receives the caption click listener.
     */
    protected boolean captionWrapperEnabled = true;
    /**
     * Starts false, so dispatchTouchEvent drops all touches until setTouchEnabled(true). The photo
     * view gets its touch listener only during a mask callback that runs while this is true, so
     * enable touch before the refresh that should make the photo editable.
     */
    protected boolean touchEnabled = false;
    protected boolean editable = false;

    protected ViewListener viewListener;
    /**
     * Starts as the all-false defaults, so methods run before setup see no placeholder, no forced
     * refresh and no info button; setup replaces it.
     */
    protected ViewOptions options = new ViewOptions();

    /**
     * Receives the progress of loads started by refreshContent. Start and failure come from the
     * mask load. Completion comes from the photo load when one starts, otherwise from the mask
     * load.
     */
    public interface ViewListener {
        void onLoadStarted(PillowView pillowView);

        void onLoadFailed(PillowView pillowView);

        void onLoadCompleted(PillowView pillowView);
    }

    /**
     * Notified from the photo view's change listener after each user edit, once the new meta has
     * been stored and the low-resolution check has run.
     */
    public void setPhotoChangedListener(PhotoChangeListener photoChangedListener) {
        this.photoChangedListener = photoChangedListener;
    }

    public interface PhotoChangeListener {
        void onPhotoChanged(View photoView);
    }

    /**
     * Same three events as ViewListener, but passed per call to refreshPhoto and used only for
     * that one photo load.
     */
    public interface LoadCallback {
        void onLoadStarted(PillowView pillowView);

        void onLoadFailed(PillowView pillowView);

        void onLoadCompleted(PillowView pillowView);
    }

    /**
     * Each constructor only builds the caption fitter; content appears after setup or bindItem
     * supplies an item and a template.
     */
    public PillowView(Context context) {
        super(context);
        captionHelper = new PillowTextFitter();
    }

    public PillowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        captionHelper = new PillowTextFitter();
    }

    public PillowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        captionHelper = new PillowTextFitter();
    }

    /**
     * Display switches for one setup; the no-argument constructor leaves all four false.
     */
    public static class ViewOptions {
        boolean showPlaceholder, forceRefresh, showInfoButton;
        boolean captionWrapper;

        public ViewOptions() {
            this(false, false, false, false);
        }

        /**
         * Argument order is placeholder, force refresh, info button, caption wrapper.
         */
        public ViewOptions(boolean showPlaceholder, boolean forceRefresh,
                           boolean showInfoButton, boolean captionWrapper) {
            this.showPlaceholder = showPlaceholder;
            this.forceRefresh = forceRefresh;
            this.showInfoButton = showInfoButton;
            this.captionWrapper = captionWrapper;
        }
    }

    /**
     * Stores all inputs and starts the asynchronous refresh at once. options must not be null,
     * since captionWrapper is read from it here. slotWidth and slotHeight are the preview's pixel
     * size, not the size of one slot.
     */
    public void setup(Context context, PillowItem item, PillowTemplate template,
                  int slotWidth, int slotHeight, ViewOptions options, ViewListener viewListener) {

        this.context = context;
        this.pillowItem = item;
        this.template = template;
        this.slotWidth = slotWidth;
        this.slotHeight = slotHeight;
        this.viewListener = viewListener;
        this.options = options;
        this.captionWrapperEnabled = options.captionWrapper;

        refreshContent();
    }

    public PillowItem getPillowItem() {
        return pillowItem;
    }

    /**
     * Null until the first real-mask callback for a template that has photo slots.
     */
    public ImageTouchView getImageTouchView() {
        return imageTouchView;
    }

    /**
     * Null until a mask callback for a template with text slots creates it.
     */
    public TextView getCaptionView() {
        return captionView;
    }

    // Child views
    protected ImageTouchView imageTouchView;
    protected TextView captionView;
    protected ImageView maskView;
    protected LinearLayout captionWrapperView;
    protected LinearLayout placeholderView;
    protected LinearLayout infoButton;
    protected FrameLayout loadingView;
    protected ImageView overlayView;

    /**
     * Extra space added on every side of the caption view so text can extend beyond its slot. It
     * is 20 dp converted to pixels once, when the class loads, using the application context; at a
     * density of 2 it is 40 pixels.
     */
    public static float captionPadding = LegacyUtils.dpToPixels(AppState.getApplication(), 20);

    /**
     * Rebuilds the preview in two stages. First a mask URL is chosen, stale content is hidden if
     * that URL changed, and the mask load starts. The children are built only when the mask
     * arrives. The real-mask branch builds photo, placeholder, caption, info button and overlay.
     * The sample branch only shows the template thumbnail and the overlay. Listener callbacks
     * arrive from the image loader after this method returns.
     */
    protected void refreshContent() {
        // Grey shows until a photo loads; the photo callback switches the background to white.
        setBackgroundResource(android.R.color.darker_gray);

        // Created once and reused, because its tag carries the URI of the mask most recently
        // requested.
        if (maskView == null) {
            maskView = new ImageView(getContext());
        }

        // Captured so the callbacks test the item that was bound when this refresh started.
        final PillowItem currentItem = pillowItem;

        // The real mask is used when an item is bound and it has photos, or its template has no
        // photo slots (hasImages is true then), or a subclass asks for a sample. forceRefresh
        // selects it regardless. In every other case the template thumbnail is shown as a sample.
        if ((pillowItem != null && (hasImages() || shouldShowSample()))
                || this.options.forceRefresh) {

            // real mask
            String maskFile = template.getMaskLayer();

            // A chosen color together with an enabled template swaps the default mask layer for
            // that color's mask layer.
            if (!TextUtils.isEmpty(pillowItem.getColor()) && template.isEnabled()) {
                maskFile = pillowItem.getTemplateMaskLayer(pillowItem.getColor());
            }

            final String maskFileUri = maskFile;
            // Only a new mask URI clears the old bitmap and hides the children, so reloading the
            // same mask does not blank the preview.
            if (!maskFileUri.equals(maskView.getTag())) {
                maskView.setImageBitmap(null);
                hideChildren();
            }
            // The tag is set before the load so the callback can tell whether this URI is still
            // the latest request.
            maskView.setTag(maskFileUri);
            // Loaded at the template's default size. If maskFileUri is empty, loadImage returns
            // without calling the listener, so neither the loading indicator nor viewListener
            // hears about this refresh.
            loadImage(maskFileUri, new ImageSize((int) template.getDefaultWidth(), (int) template.getDefaultHeight()), defaultDisplayOptions, new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    Logger.d(LOG_TAG, "internalRefresh--->real mask, " + loadedImage.getWidth() + ", " + loadedImage.getHeight());

                    // A newer refresh has requested another mask; this result is dropped so it
                    // cannot overwrite newer state.
                    if (!imageUri.equals(maskView.getTag())) {
                        return;
                    }

                    // Sets this view's own size to slotWidth by slotHeight before the children are
                    // laid out inside it.
                    applyLayoutSize(loadedImage);

                    // A template without photo slots skips both photo steps below and shows only
                    // the mask, caption and helper views.
                    boolean isEmpty = isTemplateEmpty();
                    // Stays false unless a photo load with a non-empty URI starts below; in that
                    // case completion is reported by the photo callback instead.
                    boolean photoLoadStarted = false;

                    // Photo
                    if (!isEmpty) {
                        // Child image view
                        if (imageTouchView == null) {
                            // MATRIX scaling lets the edit helper position the photo through the
                            // view's matrix.
                            imageTouchView = new ImageTouchView(context);
                            imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);

                            // The listener reads imageTouchView, so it is wired right after
                            // creation and only once.
                            setupImageChangeListener();
                            addView(imageTouchView, getPhotoLayoutParams());
                        } else {
                            // Later refreshes only re-apply the slot geometry, which may have
                            // changed with a new template or size.
                            safeUpdateLayout(imageTouchView, getPhotoLayoutParams());
                        }

                        // Attached again on each refresh while touch is enabled; turning touch off
                        // later does not detach it here.
                        if (touchEnabled) {
                            imageTouchView.attachTouchListener();
                            imageTouchView.setUseScaleDetector(true);
                        }

                        if (currentItem != null && (currentItem.getPhotos() != null && currentItem.getPhotos().size() > 0)) {
                            // Placeholder view hide
                            if (options.showPlaceholder && placeholderView != null && placeholderView.getParent() != null) {
                                // Removed rather than hidden; the no-photo branches create it
                                // again when needed.
                                removeView(placeholderView);
                            }

                            // The cart item supplies the file. Normally that is its server
                            // preview. A local photo uses its own URI instead, with options that
                            // skip caching the original data.
                            final MDCartItem cartItem = pillowItem.getCartItem(0);
                            if (cartItem != null) {
                                String photoFile = cartItem.getPreview();
                                ImageOptions displayOptions = cartDisplayOptions;
                                if (cartItem.getSource() == Source.Local) {
                                    photoFile = cartItem.getUri();
                                    displayOptions = localDisplayOptions;
                                }

                                // A null or different file clears the previous bitmap first, so an
                                // old photo does not stay visible during the new load.
                                if (photoFile==null || !photoFile.equals(imageTouchView.getTag())) {
                                    imageTouchView.setImageBitmap(null);
                                }
                                imageTouchView.setTag(photoFile);
                                // An empty file means loadImage returns without callbacks, so the
                                // mask callback must report completion itself.
                                photoLoadStarted = !TextUtils.isEmpty(photoFile);

                                // Requested at the full preview size, not the photo slot size.
                                loadImage(photoFile, new ImageSize(slotWidth, slotHeight), displayOptions, new ImageLoadListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);

                                        // Same staleness rule as for the mask: the photo view's
                                        // tag must still name this URI.
                                        if (!imageUri.equals(imageTouchView.getTag())) {
                                            return;
                                        }

                                        // hideChildren may have made the view invisible while the
                                        // mask loaded.
                                        imageTouchView.setVisibility(View.VISIBLE);

                                        setBackgroundResource(android.R.color.white);

                                        // URIs that LegacyUtils recognizes as image files use
                                        // normal mode; every other URI uses frame mode.
                                        imageTouchView.setCustomPhotoViewMode(LegacyUtils.isImageFile(imageUri) ? CustomPhotoView.ViewMode.NORMAL_MODE : CustomPhotoView.ViewMode.FRAME_MODE);

                                        // Puts the bitmap into the view and applies the stored
                                        // edit meta, or a freshly fitted one.
                                        setupPhotoEditHelper(imageTouchView, loadedImage);

                                        showLoadingIndicator(false);

                                        if (viewListener != null) {
                                            viewListener.onLoadCompleted(PillowView.this);
                                        }

                                        // Low-resolution check. The print size comes from the
                                        // selected offer's first SKU: its width and height are
                                        // each halved and multiplied by the first photo slot's
                                        // fractions, then joined as WxH. For example, sizes 16 and
                                        // 16 with slot fractions 1.0 give 8.0x8.0.
                                        if (currentItem.getPhotos()!=null && currentItem.getPhotos().size()> 0) {
                                            try {
                                                PillowPhoto photo = currentItem.getPhotos().get(0);
                                                MDImageMeta meta = photo.getImageMeta();

                                                //dpi_filter
                                                float widthInches = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeWidth()) / 2.f;
                                                float heightInches = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeHeight()) / 2.f;
                                                String arg = widthInches * template.getPhotoSlots().get(0).wslot + "x" + heightInches * template.getPhotoSlots().get(0).hslot;
                                                boolean isLowDpi = isLowResolution(arg, getPillowItem().getCartItem(0), meta);
                                                setAddButtonVisible(isLowDpi);
                                            } catch (NumberFormatException e) {
                                                setAddButtonVisible(false);
                                                e.printStackTrace();
                                            }
                                        } else {
                                            setAddButtonVisible(false);
                                        }

                                        // The photo arrives after the children were ordered, so
                                        // the order is applied again to keep the mask above the
                                        // photo.
                                        bringOverlaysToFront();
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                                        super.onLoadingFailed(imageUrl, view, failReason);
                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        super.onLoadingStarted(imageUri, view);
                                    }
                                });
                            }
                        } else {
                            //Sample
                            if (imageTouchView != null) {
                                // No photo: the bitmap and face data are cleared so nothing from a
                                // previous item remains, and the info button hides.
                                imageTouchView.setImageBitmap(null);
                                imageTouchView.clearFaceData();
                                setAddButtonVisible(false);
                            }
                        }
                    }

                    // Second pass for the no-photo case; it shows the placeholder in the photo
                    // slot when the options ask for one.
                    if (!isEmpty) {
                        if (currentItem == null || currentItem.getPhotos() == null || currentItem.getPhotos().size() <= 0) {
                            if (options.showPlaceholder) {
                                if (placeholderView != null && placeholderView.getParent() != null) {
                                    // An attached placeholder is made visible again, since
                                    // hideChildren may have hidden it, and moved to the current
                                    // slot.
                                    placeholderView.setVisibility(View.VISIBLE);
                                    safeUpdateLayout(placeholderView, getPhotoLayoutParams());
                                } else {
                                    // On first use, or after removal, a new container holds the
                                    // inflated placeholder layout, centered and filling it.
                                    placeholderView = new LinearLayout(context);
                                    placeholderView.setVisibility(View.VISIBLE);
                                    View placeholderSubView = LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.pillow_placeholder, null);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    params.gravity = Gravity.CENTER;
                                    placeholderView.addView(placeholderSubView, params);
                                    addView(placeholderView, getPhotoLayoutParams());
                                }

                                // Scaled about its center by the slot's add_image_scale; for
                                // example, 0.5 draws it at half the slot size.
                                PhotoSlot slot = template.getFirstPhotoSlot();
                                placeholderView.setScaleX(slot.add_image_scale);
                                placeholderView.setScaleY(slot.add_image_scale);
                            }

                            //Sample
                            if (imageTouchView != null) {
                                imageTouchView.setImageBitmap(null);
                                imageTouchView.clearFaceData();
                                setAddButtonVisible(false);
                            }
                        }
                    }

                    // Real mask
                    ViewGroup.LayoutParams maskLP = maskView.getLayoutParams();
                    // The first callback adds the mask as a child sized to the whole preview;
                    // later callbacks resize it in place.
                    if (maskLP == null) {
                        maskLP = new ViewGroup.LayoutParams(slotWidth, slotHeight);
                        addView(maskView, maskLP);
                    } else {
                        maskLP.width = slotWidth;
                        maskLP.height = slotHeight;

                        safeUpdateLayout(maskView, maskLP);
                    }
                    // With a transparent background, only the mask bitmap itself is drawn over the
                    // photo.
                    maskView.setBackgroundResource(android.R.color.transparent);
                    maskView.setImageBitmap(loadedImage);

                    // Caption
                    if (template.getTextSlots().size() > 0) {
                        if (captionWrapperEnabled) {
                            if (captionView == null) {
                                captionView = new MyTextView(context);
                                captionView.setVisibility(View.VISIBLE);
                                captionView.setTag("editText");
                                addView(captionView, getCaptionLayoutParams());
                            } else {
                                captionView.setVisibility(View.VISIBLE);
                                safeUpdateLayout(captionView, getCaptionLayoutParams());
                            }

                            // The wrapper sits exactly on the text slot while the caption view
                            // extends captionPadding beyond it. bringOverlaysToFront places the
                            // wrapper above the caption.
                            if (captionWrapperView == null) {
                                captionWrapperView = new LinearLayout(context);
                                captionWrapperView.setContentDescription("m_captionWraperView");
                                captionWrapperView.setVisibility(View.VISIBLE);
                                addView(captionWrapperView, getCaptionWrapperLayoutParams());
                            } else {
                                captionWrapperView.setVisibility(View.VISIBLE);
                                safeUpdateLayout(captionWrapperView, getCaptionWrapperLayoutParams());
                            }
                            captionWrapperView.setGravity(Gravity.LEFT | Gravity.TOP);
                            captionWrapperView.setBackgroundResource(MyDealsResources.DrawableIds.caption_wrapper_background);
                        } else {
                            // Without a wrapper, only the caption view is laid out.
                            if (captionView == null) {
                                captionView = new MyTextView(context);
                                captionView.setVisibility(View.VISIBLE);
                                captionView.setTag("editText");
                                addView(captionView, getCaptionLayoutParams());
                            } else {
                                captionView.setVisibility(View.VISIBLE);
                                safeUpdateLayout(captionView, getCaptionLayoutParams());
                            }
                        }

                        // Text is filled only when the item has captions; otherwise the caption
                        // view stays empty.
                        if (currentItem!=null&& (currentItem.getCaptions()!=null && currentItem.getCaptions().size() > 0)) {
                            refreshCaption();
                        }
                    }

                    // Built once, centered and hidden at first. Only setAddButtonVisible shows it,
                    // and only when options.showInfoButton is set.
                    if (infoButton == null) {
                        infoButton = (LinearLayout) LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.pillow_info_button, null);
                        FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        plp.gravity = Gravity.CENTER;
                        addView(infoButton, plp);
                        infoButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A click opens a dialog with the info title and message and a
                                // single button that dismisses it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(MyDealsResources.StringIds.info_dialog_title);
                                builder.setMessage(MyDealsResources.StringIds.info_dialog_message)
                                        .setPositiveButton(MyDealsResources.StringIds.info_dialog_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, int id) {
                                                try {
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                AlertDialog dialog = builder.create();

                                dialog.show();
                                // AlertDialog creates its buttons during show, so the button color
                                // can be set only after show.
                                Button messageText = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

                                messageText.setTextColor(getResources().getColor(MyDealsResources.ColorIds.info_dialog_button_text));
                            }
                        });

                        infoButton.setVisibility(View.GONE);
                    }

                    // Overlay
                    if (overlayView == null) {
                        // The overlay uses this view's own layout params, so it covers the
                        // preview. It is hidden again on every refresh.
                        overlayView = new ImageView(context);
                        overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(overlayView, getLayoutParams());
                    } else {
                        safeUpdateLayout(overlayView, getLayoutParams());
                    }
                    overlayView.setVisibility(View.GONE);

                    // Items whose photo load was started complete in the photo callback above. All
                    // others complete on the mask load alone.
                    if (!photoLoadStarted) {
                        showLoadingIndicator(false);
                        if (viewListener != null) {
                            viewListener.onLoadCompleted(PillowView.this);
                        }
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // A failed mask load ends the whole refresh; no children are built or resized.
                    showLoadingIndicator(false);
                    if (viewListener != null)
                        viewListener.onLoadFailed(PillowView.this);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    // The mask's start is reported as the start of the whole refresh.
                    showLoadingIndicator(true);
                    if (viewListener != null)
                        viewListener.onLoadStarted(PillowView.this);
                }
            });
        } else {

            // sample mask
            String sampleMaskFile = template.getThumbnail();
            // The thumbnail is swapped for the color's thumbnail under the same condition used for
            // the real mask.
            if (pillowItem != null && !TextUtils.isEmpty(pillowItem.getColor()) && template.isEnabled()) {
                sampleMaskFile = pillowItem.getTemplateThumbnail(pillowItem.getColor());
            }

            final String sampleMaskFileUri = sampleMaskFile;
            // Same tag rule as the real mask: a new URI clears the bitmap and hides the children.
            if (!sampleMaskFileUri.equals(maskView.getTag())) {
                maskView.setImageBitmap(null);
                hideChildren();
            }
            maskView.setTag(sampleMaskFileUri);
            loadImage(sampleMaskFileUri, new ImageSize((int) template.getDefaultWidth(), (int) template.getDefaultHeight()), defaultDisplayOptions, new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    Logger.d(LOG_TAG, "internalRefresh--->sample mask, " + loadedImage.getWidth() + ", " + loadedImage.getHeight());

                    // A result for a superseded thumbnail is dropped.
                    if (!imageUri.equals(maskView.getTag())) {
                        return;
                    }

                    applyLayoutSize(loadedImage);

                    ViewGroup.LayoutParams maskLP = maskView.getLayoutParams();
                    // Unlike the real branch, a mask that has layout params but no parent is also
                    // added again.
                    if (maskLP == null || maskView.getParent() == null) {
                        maskLP = new ViewGroup.LayoutParams(slotWidth, slotHeight);
                        addView(maskView, maskLP);
                    } else {
                        maskLP.width = slotWidth;
                        maskLP.height = slotHeight;

                        safeUpdateLayout(maskView, maskLP);
                    }
                    maskView.setBackgroundResource(android.R.color.transparent);
                    maskView.setImageBitmap(loadedImage);

                    // Overlay
                    if (overlayView == null) {
                        overlayView = new ImageView(context);
                        overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(overlayView, getLayoutParams());
                    } else {
                        safeUpdateLayout(overlayView, getLayoutParams());
                    }
                    overlayView.setVisibility(View.GONE);

                    // A sample has no photo, so completion is reported as soon as the thumbnail is
                    // shown.
                    showLoadingIndicator(false);
                    if (viewListener != null)
                        viewListener.onLoadCompleted(PillowView.this);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    showLoadingIndicator(false);
                    if (viewListener != null)
                        viewListener.onLoadFailed(PillowView.this);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    showLoadingIndicator(true);
                    if (viewListener != null)
                        viewListener.onLoadStarted(PillowView.this);
                }
            });
        }

        // Runs before any callback, so it reorders only children kept from earlier refreshes; the
        // photo callback reorders again after its load.
        bringOverlaysToFront();
    }

    /**
     * Each bringToFront moves a child to the top, so the last call wins. From back to front the
     * order ends as photo, placeholder, info button, mask, caption, caption wrapper, overlay. The
     * mask therefore covers the photo and the info button, and the caption is drawn over the mask.
     */
    protected void bringOverlaysToFront() {
        // Bring overlays to front
        if (imageTouchView != null)
            imageTouchView.bringToFront();
        if (placeholderView != null)
            placeholderView.bringToFront();
        if (infoButton != null)
            infoButton.bringToFront();
        if (maskView != null)
            maskView.bringToFront();
        if (captionView != null)
            captionView.bringToFront();
        if (captionWrapperView != null && captionWrapperEnabled)
            captionWrapperView.bringToFront();
        if (overlayView != null)
            overlayView.bringToFront();
    }

    /**
     * updateViewLayout throws when the view is not a child of this layout. The fallback then
     * detaches the view from whatever parent holds it and adds it here with the new params. A
     * failure of the fallback is ignored, leaving the view as it was.
     */
    protected void safeUpdateLayout(View targetView, ViewGroup.LayoutParams lp) {
        try {
            updateViewLayout(targetView, lp);
        } catch (Exception e) {
            try {
                ViewParent vp = targetView.getParent();
                if (vp != null) {
                    ViewGroup parentGroup = (ViewGroup) targetView.getParent();
                    parentGroup.removeView(targetView);
                }
                addView(targetView, lp);
            } catch (Exception ee) {

            }
        }
    }

    /**
     * Converts photo slot fractions to pixels. For example, slotWidth 1000 with wslot 0.8 and
     * xslot 0.1 gives width 800 and left margin 100. An offset under 0.01 in either axis is
     * treated as zero.
     */
    protected LayoutParams getPhotoLayoutParams() {
        PhotoSlot slot = template.getFirstPhotoSlot();

        LayoutParams photoLp = new LayoutParams((int) (slotWidth * slot.wslot), (int) (slotHeight * slot.hslot));
        photoLp.leftMargin = Math.abs(slot.xslot) < 0.01 ? 0 : (int) (slotWidth * slot.xslot);
        photoLp.topMargin = Math.abs(slot.yslot) < 0.01 ? 0 : (int) (slotHeight * slot.yslot);
        return photoLp;
    }

    /**
     * The text slot rectangle grown by captionPadding on every side. With slotWidth 1000, wslot
     * 0.5, xslot 0.25 and padding 40, the width is 580 and the left margin is 210. The margin
     * turns negative when the slot starts closer to the edge than the padding.
     */
    protected LayoutParams getCaptionLayoutParams() {
        TextSlot slot = template.getFirstTextSlot();
        LayoutParams layoutParams = new LayoutParams(
                (int) (slotWidth * slot.wslot + captionPadding * 2), (int) (slotHeight * slot.hslot + captionPadding * 2));
        layoutParams.leftMargin = (int) (slotWidth * slot.xslot - captionPadding);
        layoutParams.topMargin = (int) (slotHeight * slot.yslot - captionPadding);
        return layoutParams;
    }

    /**
     * The exact text slot rectangle; border is zero, so nothing is added.
     */
    protected LayoutParams getCaptionWrapperLayoutParams() {
        TextSlot slot = template.getFirstTextSlot();
        float border = 0.f;
        LayoutParams layoutParams = new LayoutParams(
                (int) (slotWidth * slot.wslot + border), (int) (slotHeight * slot.hslot + border));
        layoutParams.leftMargin = (int) (slotWidth * slot.xslot - border);
        layoutParams.topMargin = (int) (slotHeight * slot.yslot - border);
        return layoutParams;
    }

    /**
     * Used for mask and thumbnail loads: the result is cached in memory and on disk, decoded as
     * ARGB_8888 with aspect ratio kept.
     */
    protected final ImageOptions defaultDisplayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Same settings as the mask options; used for cart previews.
     */
    protected final ImageOptions cartDisplayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * For local photos; it differs from the others only in not caching the original data.
     */
    protected final ImageOptions localDisplayOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(false)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Ties the photo bitmap to an edit helper sized to the photo slot. Stored meta on the first
     * photo is reused when a cart item exists. Otherwise the helper resets, fits the image to the
     * frame and lays it out, and its meta is saved on the first photo, so the next load restores
     * the same framing.
     */
    protected void setupPhotoEditHelper(ImageTouchView imageView, Bitmap photo) {
        imageView.setImageBitmap(photo);

        LayoutParams photoLp = getPhotoLayoutParams();
        MDPhotoEditHelper photoEditHelper = new MDDealPhotoLayout();

        photoEditHelper.setViewSize(new SizeF(photoLp.width, photoLp.height));
        photoEditHelper.setPadding(new RectF(0, 0, 0, 0));
        photoEditHelper.setFrameSize(new SizeF(photoLp.width, photoLp.height));
        // The image name encodes the slot size in pixels, for example 800x640.
        photoEditHelper.setImageName(String.format(Locale.getDefault(), "%dx%d", photoLp.width, photoLp.height));

        MDCartItem cartItem = pillowItem.getCartItem(0);
        // The image size is the decoded bitmap size, while the canvas size is the cart item's
        // recorded image size; the two can differ after sampling.
        photoEditHelper.setImageSize(new MDPhotoEditHelper.Dimensions(photo.getWidth(), photo.getHeight()));
        if (cartItem!=null)
            photoEditHelper.setCanvasSize(new SizeF(cartItem.getImageWidth(), cartItem.getImageHeight()));
        // loadFromCartItem runs before the stored meta is applied, so the stored meta takes
        // precedence over what it loads.
        photoEditHelper.loadFromCartItem(cartItem);
        if (cartItem != null && pillowItem.getFirstPhoto().getImageMeta() != null) {
            photoEditHelper.setImageMeta(pillowItem.getFirstPhoto().getImageMeta());
        } else {
            photoEditHelper.resetImageMeta();
            photoEditHelper.fitToBounds();
            photoEditHelper.updateLayout();
            pillowItem.getFirstPhoto().setImageMeta(photoEditHelper.getImageMeta());
        }

        imageView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
    }

    /**
     * Re-applies the stored edit meta to the current helper without reloading the bitmap;
     * refreshPhoto uses this when no new load is needed. Any exception is printed and the view
     * keeps its current state.
     */
    protected void resetPhotoEditHelper(final ImageTouchView imageView) {
        if (imageView == null) {
            return;
        }

        try {
            MDPhotoEditHelper photoEditHelper = imageView.getMaskHelper();
            if (photoEditHelper == null) {
                Logger.warn(LOG_TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
            }

            MDCartItem cartItem = pillowItem.getCartItem(0);
            if (cartItem != null && pillowItem.getFirstPhoto().getImageMeta() != null) {
                photoEditHelper.setImageMeta(pillowItem.getFirstPhoto().getImageMeta());
            }

            if (photoEditHelper != null) {
                photoEditHelper.loadFromCartItem(cartItem);
            }

            imageView.setInitialMaskHelper_AlwaysApplyFilter(photoEditHelper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With touch disabled, no event reaches any child, and returning false leaves the event to the
     * parent and to views behind this one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled)
            return false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows the info button only when both show and options.showInfoButton are true. Before the
     * first real-mask callback there is no button, and the call does nothing.
     */
    public void setAddButtonVisible(boolean show) {
        if (infoButton == null) {
            return;
        }
        if (options.showInfoButton) {
            infoButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            infoButton.setVisibility(View.GONE);
        }

    }

    /**
     * Affects touch dispatch at once, but attaching the photo's touch listener waits for the next
     * refresh.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setEditable(boolean enabled) {
        editable = enabled;
    }

    public void reload() {
        refreshContent();
    }

    /**
     * Looks up the item by id and its template from preferences, then refreshes. The item comes
     * from DreamyItemStore instead of PillowItemCache when that menu is enabled, but the cache
     * lookup runs in both cases.
     */
    public void bindItem(String itemid) {
        PillowItem i = PillowItemCache.getInstance().getOrCreateItem(itemid);
        if (McMenuManager.isDreamyEnabled())
            i = DreamyItemStore.getInstance().getOrCreateItem(itemid);
        PillowTemplate t = PreferenceManager.getInstance().getPillowTemplate(itemid);
        this.pillowItem = i;
        this.template = t;

        reload();
    }

    /**
     * Reloads or re-applies only the photo, reporting to callback instead of viewListener. It
     * needs a cart item at index 0 and a photo view created by an earlier mask callback. With
     * needRefresh false, the stored meta is re-applied to the bitmap already shown.
     */
    public void refreshPhoto(boolean needRefresh, final PillowView.LoadCallback callback) {
        String photoFile;
        final MDCartItem cartItem = pillowItem.getCartItem(initialIndex);
        if (cartItem == null) {
            Logger.warn(LOG_TAG, "refreshPhoto--->cartItem==null!");
            return;
        }

        boolean isEmpty = isTemplateEmpty();

        if (!isEmpty) {
            if (cartItem != null && pillowItem.getPhotos() != null && pillowItem.getPhotos().size() > 0) {
                // Placeholder view hide
                if (options.showPlaceholder && placeholderView != null && placeholderView.getParent() != null) {
                    removeView(placeholderView);
                }

                // The file and display options are chosen exactly as in refreshContent.
                if (needRefresh) {
                    photoFile = cartItem.getPreview();
                    ImageOptions displayOptions = cartDisplayOptions;
                    if (cartItem.getSource() == Source.Local) {
                        photoFile = cartItem.getUri();
                        displayOptions = localDisplayOptions;
                    }

                    loadImage(photoFile, new ImageSize(slotWidth, slotHeight), displayOptions, new ImageLoadListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            setBackgroundResource(android.R.color.white);
                            imageTouchView.setCustomPhotoViewMode(LegacyUtils.isImageFile(imageUri) ? CustomPhotoView.ViewMode.NORMAL_MODE : CustomPhotoView.ViewMode.FRAME_MODE);
                            setupPhotoEditHelper(imageTouchView, loadedImage);

                            showLoadingIndicator(false);

                            if (callback != null)
                                callback.onLoadCompleted(PillowView.this);

                            // Same low-resolution check as in refreshContent, run after callback
                            // has been told the load completed.
                            if (pillowItem.getPhotos()!=null && pillowItem.getPhotos().size()> 0) {
                                try {
                                    PillowPhoto photo = pillowItem.getPhotos().get(0);
                                    MDImageMeta meta = photo.getImageMeta();

                                    //dpi_filter
                                    float widthInches = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeWidth()) / 2.f;
                                    float heightInches = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeHeight()) / 2.f;
                                    String arg = widthInches * template.getPhotoSlots().get(0).wslot + "x" + heightInches * template.getPhotoSlots().get(0).hslot;
                                    boolean isLowDpi = isLowResolution(arg, getPillowItem().getCartItem(0), meta);
                                    setAddButtonVisible(isLowDpi);
                                } catch (NumberFormatException e) {
                                    setAddButtonVisible(false);
                                    e.printStackTrace();
                                }
                            } else {
                                setAddButtonVisible(false);
                            }
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            showLoadingIndicator(false);
                            if (callback != null)
                                callback.onLoadFailed(PillowView.this);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            showLoadingIndicator(true);
                            if (callback != null)
                                callback.onLoadStarted(PillowView.this);
                        }
                    });
                } else {
                    resetPhotoEditHelper(imageTouchView);
                }
            } else {
                //Placeholder view show
                if (options.showPlaceholder) {
                    if (placeholderView != null && placeholderView.getParent() != null) {
                        safeUpdateLayout(placeholderView, getPhotoLayoutParams());
                    } else {
                        placeholderView = new LinearLayout(context);
                        View placeholderSubView = LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.pillow_placeholder, null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        placeholderView.addView(placeholderSubView, params);
                        addView(placeholderView, getPhotoLayoutParams());
                    }

                    PhotoSlot slot = template.getFirstPhotoSlot();
                    placeholderView.setScaleX(slot.add_image_scale);
                    placeholderView.setScaleY(slot.add_image_scale);

                    //sample
                    if (imageTouchView != null)
                        imageTouchView.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Fills the caption view from the item's first caption and fits it to the first text slot.
     * captionView must exist, which the mask callback ensures whenever the template has text
     * slots.
     */
    public void refreshCaption() {
        if (template.getTextSlots().size() <= 0)
            return;

        // Without a wrapper, the caption is re-laid out here in case the size changed; with one,
        // the layout from refreshContent stands.
        if (!captionWrapperEnabled) {
            LayoutParams layoutParams = getCaptionLayoutParams();
            safeUpdateLayout(captionView, layoutParams);
        }
        if (captionView != null)
            captionView.setBackgroundDrawable(null);

        ArrayList<PillowCaption> captions = pillowItem.getCaptions();
        if (captions == null || captions.isEmpty()) {
            Logger.warn(LOG_TAG, "refreshCaption--->captions==null!");
            return;
        }
        PillowCaption caption = captions.get(initialIndex);
        if (captionView instanceof MyTextView) {
            String defaultText = "";
            // The slot's default caption is shown only for a caption the user never edited that
            // also has no text. An edited empty caption stays empty.
            if (!caption.isLocalEdited() && TextUtils.isEmpty(caption.getText())) {
                defaultText = template.getFirstTextSlot().default_caption;
                ((MyTextView) captionView).setText(defaultText);
            } else {
                ((MyTextView) captionView).setText(caption.getText());
            }
            ((MyTextView) captionView).setSlot(template.getFirstTextSlot());
            ((MyTextView) captionView).setFont(caption.getFontFace());
            // The typeface comes from the slot's font URL through FontCache and is applied after
            // the caption's own font face.
            captionView.setTypeface(FontCache.getInstance().getTypeface(template.getFirstTextSlot().face_url));

            // A chosen color with an enabled template uses the template's text color for that
            // color; otherwise the caption's stored color string is parsed.
            if (!TextUtils.isEmpty(pillowItem.getColor()) && template.isEnabled()) {
                captionView.setTextColor(pillowItem.getTemplateTextColor(pillowItem.getColor()));
            } else {
                captionView.setTextColor(LegacyUtils.getIntegerFromString(caption.getColor()));
            }

            ((MyTextView) captionView).setTextAlign(69632);
            captionView.setSingleLine(true);

            // The fitter reads the text just placed in the view, so it fits the default text
            // whenever that is what is shown.
            PillowTextFitter.FitResult result = fitCaptionText(template.getFirstTextSlot(), caption, captionView);
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, result.fontSize);
            // An edited caption stores the fitted text when it differs by more than letter case,
            // so the saved caption matches what is shown. That store can throw JSONException,
            // which is printed.
            if (caption.isLocalEdited() && !result.text.equalsIgnoreCase(caption.getText())) {
                try {
                    caption.setText(result.text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ((MyTextView) captionView).setText(result.text);
            ((MyTextView) captionView).applyFontOffset(result.scale, caption.getFontFace(), false);
        }
    }

    /**
     * Configures the shared fitter and fits the caption into the text slot. Bounds use a stored
     * base size when one exists, and the font size is scaled back to this view. For example, a
     * base width of 500 with slotWidth 1000 gives scale 2, turning a fitted 24 px into 48 px.
     * Without a base width, the slot size is used and the scale stays 1. Returns null for any null
     * input.
     */
    protected PillowTextFitter.FitResult fitCaptionText(TextSlot slot, PillowCaption caption, TextView editText) {
        if (slot == null || caption == null || editText == null) {
            Logger.warn(LOG_TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }
        if (captionHelper == null)
            captionHelper = new PillowTextFitter();

        // Zero, the default when the value is unset, means no base size is stored; width and
        // height fall back independently.
        final int baseWidth = SecurePreferencesManager.getInstance().getInt("pillow_base_width", 0);
        final int baseHeight = SecurePreferencesManager.getInstance().getInt("pillow_base_height", 0);
        int width = baseWidth;
        float scale = 1.0f;
        if (width == 0) {
            width = slotWidth;
        } else {
            scale = slotWidth / (float) width;
        }
        // Height has no scale of its own; only the width ratio scales the font.
        int height = baseHeight == 0 ? slotHeight : baseHeight;

        captionHelper.slotKey = slot.pslotName;
        captionHelper.text = editText.getText() == null ? "" : editText.getText().toString();
        captionHelper.bounds = new RectF(0, 0, width * slot.wslot, height * slot.hslot);
        captionHelper.style = slot;
        captionHelper.caption = caption;
        captionHelper.autoFit = false;

        PillowTextFitter.FitResult result = captionHelper.fit();

        if (Float.compare(scale, 1.0f) != 0)
            result.fontSize *= scale;
        return result;
    }

    /**
     * True when the item has photos, and also for any bound item whose template has no photo
     * slots, so refreshContent takes the real-mask branch for photo-less templates. False when no
     * item is bound.
     */
    public boolean hasImages() {
        if (this.pillowItem == null)
            return false;

        final boolean isEmpty = this.isTemplateEmpty();
        if (isEmpty)
            return true;

        //PillowItem Images
        return (this.pillowItem.getPhotos()!=null && this.pillowItem.getPhotos().size()> 0);
    }

    /**
     * A null or empty photo slot list counts as empty; template must already be set.
     */
    public boolean isTemplateEmpty() {
        final ArrayList<PhotoSlot> photoSlots = this.template.getPhotoSlots();
        return photoSlots == null || photoSlots.size() <= 0;
    }

    /**
     * Sets the pixel size and this view's layout params, then binds the item by id, which ends in
     * a full refresh at the new size.
     */
    public void setSize(int width, int height, String itemId) {
        slotWidth = width;
        slotHeight = height;

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(slotWidth, slotHeight);
        } else {
            layoutParams.width = slotWidth;
            layoutParams.height = slotHeight;
        }

        this.setLayoutParams(layoutParams);

        bindItem(itemId);
    }

    /**
     * A null or empty URI returns at once and no listener method runs, so callers waiting for a
     * callback must handle that case. The loader gets a target that carries only the size and crop
     * mode, and results arrive through the listener, which places the bitmap itself.
     */
    protected void loadImage(String imageUri, ImageSize targetSize, ImageOptions displayOptions, ImageLoadingListener loadingListener) {
        if (TextUtils.isEmpty(imageUri)) {
            Logger.warn(LOG_TAG, "doLoadImage--->uri==null!");
            return;
        }
        ImageAwareBase imageAware = new ImageAwareBase(targetSize, ScaleMode.CROP);
        ImageLoader.getInstance().displayImageAware(imageUri, imageAware, displayOptions, loadingListener);
    }

    /**
     * Set on the wrapper, when enabled, and on the caption. Views not yet created by a mask
     * callback get nothing, so call this after loading completes.
     */
    public void setCaptionClickListener(OnClickListener clickListener) {
        if (captionWrapperEnabled && captionWrapperView != null)
            captionWrapperView.setOnClickListener(clickListener);
        if (captionView != null)
            captionView.setOnClickListener(clickListener);
    }

    /**
     * Applies only if the photo view exists, that is, after a real-mask load.
     */
    public void setPhotoViewClickListener(OnClickListener clickListener) {
        if (imageTouchView != null)
            imageTouchView.setOnClickListener(clickListener);
    }

    public void setPhotoImageClickListener(ImageTouchView.OnImageClickListener l) {
        if (imageTouchView != null)
            imageTouchView.setImageOnClickListener(l);
    }

    /**
     * Creates the loading layout on first use, sized to the whole preview and centered, and
     * resizes it on later calls. Showing it also brings it above every other child.
     */
    public void showLoadingIndicator(boolean show) {
        LayoutParams mLp = new LayoutParams(slotWidth, slotHeight);
        mLp.gravity = Gravity.CENTER;
        if (loadingView == null) {
            loadingView = (FrameLayout) LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.pillow_loading, null);
            addView(loadingView, mLp);
        } else {
            safeUpdateLayout(loadingView, mLp);
        }
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show)
                loadingView.bringToFront();
        }
    }

    /**
     * Draws the view into a bitmap whose longest side is at most 400. Sizes 1000 by 800 give scale
     * 0.4 and a 400 by 320 bitmap, while a view within 400 keeps scale 1. An unmeasured view is
     * first measured and laid out at the slot size; otherwise its layout params give the size.
     * RGB_565 stores no alpha.
     */
    public Bitmap getCachedBmpOfView() {
        float maxLen = 400.0f; // The longest side
        float scale = 1.0f;
        int w = slotWidth;
        int h = slotHeight;
        if (getMeasuredHeight() <= 0) {
            measure(slotWidth, slotHeight);
            layout(0, 0, slotWidth, slotHeight);
        } else {
            w = getLayoutParams().width;
            h = getLayoutParams().height;
        }
        if (w > maxLen || h > maxLen) {
            scale = maxLen / (w > h ? w : h);
        }

        int ww = (int) (w * scale);
        int hh = (int) (h * scale);
        Bitmap bitmap = Bitmap.createBitmap(ww, hh, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scale, scale);
        draw(canvas);
        return bitmap;
    }

    // Returns true when the photo's resolution is too low for the given print size.
    protected boolean isLowResolution(String sizeString, final MDCartItem cartItem, MDImageMeta meta) {
        // The callers show the info button on true. Every early exit and every exception returns
        // false, so the button stays hidden when in doubt.
        try {
            //Check for resolution
            if (cartItem.getUploadState().kCartPhotoSource == Source.Dropbox) {
                // Photos from this source are never flagged.
                return false;
            } else if (cartItem.getUploadState().kCartPhotoSource == Source.Local) {
                // Local HEIC or HEIF files, matched by the URI's ending in any letter case, are
                // never flagged.
                if (!TextUtils.isEmpty(cartItem.getUri())) {
                    String uri = cartItem.getUri().toLowerCase();
                    if (uri.endsWith("heic") || uri.endsWith("heif")) {
                        return false;
                    }
                }
            }

            if (sizeString.isEmpty()) {
                return false;
            }
            // Meta passed by the caller takes precedence; without it, the cart item's edit meta
            // saved for this size string is looked up.
            MDImageMeta imageMeta = meta == null ? cartItem.findSizeEditMeta(sizeString) : meta;
            boolean isRotated = false;
            float zoom = 1.f;
            if (imageMeta != null) {
                // A rotation of 0.01 or more in either direction counts as rotated; without meta
                // the photo is treated as unrotated at zoom 1.
                isRotated = !(Math.abs(imageMeta.rotation - 0.f) < 0.01f);
                zoom = imageMeta.zoom;
            }
            int width = cartItem.getImageWidth();
            int height = cartItem.getImageHeight();

            if (width == 0 || height == 0) {
                return false;
            }

            if (width < 1 || height < 1) {
                return false;
            }

            // Short and long sides, whatever the photo's orientation.
            int imgWidth = Math.min(width, height);
            int imgHeight = Math.max(width, height);
            // A prefix up to the first underscore is dropped, so a_8x8 becomes 8x8.
            if (sizeString.contains("_")) {
                sizeString = sizeString.substring(sizeString.indexOf("_") + 1);
            }
            // There'll throw exception! If the sizeString has wrong format.
            double sizeWidth = Double.valueOf(sizeString.substring(0, sizeString.indexOf("x")));
            double sizeHeight = Double.valueOf(sizeString.substring(sizeString.indexOf("x") + 1, sizeString.length()));
            // Required pixels per side are the size times 120 times zoom. For 8.0x8.0 at zoom 1
            // that is 960, so an 800 by 1200 photo is flagged because its short side, 800, is
            // below 960. The same photo at zoom 0.5 needs only 480 and passes.
            int expectedWidth = (int) (sizeWidth * 120 * zoom);
            int expectedHeight = (int) (sizeHeight * 120 * zoom);

            // When the photo is square and zoom is within 0.01 of 1, only the short side is tested
            // against the expected width.
            if (cartItem.getImageWidth() == cartItem.getImageHeight() && Math.abs(zoom - 1.) < 0.01) {
                return imgWidth < expectedWidth;
            }

            // A rotated photo compares only its short side with the expected height; otherwise
            // either side falling short flags the photo.
            return isRotated ? imgWidth < expectedHeight : (imgWidth < expectedWidth) || (imgHeight < expectedHeight);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sets this view's size from slotWidth and slotHeight, creating layout params when none are
     * set yet.
     */
    protected void applyLayoutSize(Bitmap bitmap) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(slotWidth, slotHeight);
        } else {
            layoutParams.width = slotWidth;
            layoutParams.height = slotHeight;
        }

        this.setLayoutParams(layoutParams);
    }

    public PillowTemplate getTemplate() {
        return template;
    }

    /**
     * Used when the mask URI changes; it hides content built for the old mask until the new
     * callback reveals it. The photo bitmap is cleared as well, while the mask, overlay and
     * loading views are left as they are.
     */
    protected void hideChildren() {
        if (imageTouchView != null) {
            imageTouchView.setImageBitmap(null);
            imageTouchView.setVisibility(INVISIBLE);
        }
        if (placeholderView != null) {
            placeholderView.setVisibility(INVISIBLE);
        }
        if (captionWrapperView != null) {
            captionWrapperView.setVisibility(INVISIBLE);
        }
        if (captionView != null) {
            captionView.setVisibility(INVISIBLE);
        }
        if (infoButton != null) {
            infoButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Must run after imageTouchView exists. On each user edit it stores the helper's meta on the
     * first photo when the item has photos and a cart item. It then reruns the low-resolution
     * check with that meta and notifies photoChangedListener.
     */
    public void setupImageChangeListener() {
        imageTouchView.setImageChangeListener(new ImageTouchView.OnImageChangeListener() {
            @Override
            public void imageChanged(View view) {
                MDPhotoEditHelper photoEditHelper = imageTouchView.getMaskHelper();
                if (photoEditHelper != null) {
                    MDImageMeta photoMeta = photoEditHelper.getImageMeta();
                    ArrayList<PillowPhoto> photos = pillowItem.getPhotos();
                    if (photos != null && photos.size() > 0) {
                        MDCartItem cartItem = pillowItem.getCartItem(0);
                        // The cart item is loaded into the helper after its meta was read, so the
                        // meta stored is the edit just made.
                        photoEditHelper.loadFromCartItem(cartItem);
                        if (cartItem != null) {
                            pillowItem.getFirstPhoto().setImageMeta(photoMeta);
                        }
                    }
                    try {
                        //dpi_filter
                        float widthInches = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeWidth()) / 2.f;
                        float heightInches = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeHeight()) / 2.f;
                        String arg = widthInches * template.getPhotoSlots().get(0).wslot + "x" + heightInches * template.getPhotoSlots().get(0).hslot;
                        // Uses the helper's current meta rather than the stored copy, so the check
                        // reflects the edit even when nothing was stored.
                        boolean isLowDpi = isLowResolution(arg, getPillowItem().getCartItem(0),  photoEditHelper.getImageMeta());
                        setAddButtonVisible(isLowDpi);
                    } catch (NumberFormatException e) {
                        setAddButtonVisible(false);
                        e.printStackTrace();
                    }

                    if (photoChangedListener != null) {
                        photoChangedListener.onPhotoChanged(view);
                    }
                }
            }
        });
    }
    /**
     * Subclasses can return true to take the real-mask branch even for a bound item without
     * photos.
     */
    protected boolean shouldShowSample() {
        return false;
    }
}
