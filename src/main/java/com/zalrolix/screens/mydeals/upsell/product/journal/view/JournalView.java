/*
 * Renders one journal page as a stack of child views inside a frame: a template image, the user's
 * photo cropped into the template's first photo slot, an optional caption in its first text slot,
 * an add-photo placeholder, a low-resolution warning and a loading overlay. bind stores the item,
 * template, size and view state and calls render, which takes either a full path or a
 * thumbnail-only path and creates or updates child views inside image-load callbacks. The template
 * image view and the photo view each keep the URI they are waiting for in their tag, so a callback
 * whose URI no longer matches is dropped. Photo gestures flow back into the item's first photo as
 * relative edit metadata, and each load or edit recomputes whether the warning shows. Progress
 * goes to ItemLoadCallback for render and to LoadListener for refreshPhoto.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.view;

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
import com.zalrolix.common.MDCart;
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
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionData;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.SlotBounds;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.product.journal.CaptionSizer;
import com.zalrolix.screens.mydeals.upsell.product.journal.layout.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalCaption;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalStore;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

/**
 * Child views are created lazily the first time a load completes and are reused afterwards; later
 * renders only change their layout parameters, bitmaps and visibility, and bringOverlaysToFront
 * re-stacks them.
 */
public class JournalView extends FrameLayout {
    private static final String TAG = "JournalView";

    /**
     * Padding in pixels added on every side of the caption slot: 20 dp converted through
     * LegacyUtils with the application from AppState. It is computed once, when the class is first
     * loaded, so AppState must already hold the application at that point, and as a public static
     * field it is shared by every instance.
     */
    public static float captionPadding = LegacyUtils.dpToPixels(AppState.getApplication(), 20.0F);

    /**
     * Flags that steer render; bind swaps in a whole new object, and the no-argument constructor
     * sets every flag false and photoMode to 0.
     */
    public static class ViewState {
        /**
         * When true, an empty photo slot gets the add-photo placeholder, and a placeholder still
         * attached is removed once the item has photos.
         */
        boolean showPlaceholder;
        /**
         * Forces the full path in render even when the item is null, has no photos and the view is
         * not in sample mode, because it is OR-ed with the whole rest of the condition.
         */
        boolean needsRefresh;
        /**
         * Gate for the low-resolution warning: while false, setAddButtonVisible hides the warning
         * whatever value it is given.
         */
        boolean addButtonEnabled;
        boolean captionEnabled;
        /**
         * Passed to the template to choose its image; the value 1 makes render show that image
         * alone, with no photo, placeholder or caption views laid out.
         */
        int photoMode;

        public ViewState() {
            this(false, false, false, false, 0);
        }

        public ViewState(boolean showPlaceholder, boolean needsRefresh, boolean addButtonEnabled, boolean captionEnabled, int photoMode) {
            this.showPlaceholder = showPlaceholder;
            this.needsRefresh = needsRefresh;
            this.addButtonEnabled = addButtonEnabled;
            this.captionEnabled = captionEnabled;
            this.photoMode = photoMode;
        }
    }

    /**
     * Progress of render's loads. On the full path with photos, onLoadComplete comes from the
     * photo load; without photos, in photo mode 1 and on the thumbnail path it comes from the
     * template image load.
     */
    public interface ItemLoadCallback {
        public void onLoadStarted(JournalView journalView);

        public void onLoadFailed(JournalView journalView);

        public void onLoadComplete(JournalView journalView);
    }
    /**
     * Same three events as ItemLoadCallback, but handed to refreshPhoto on each call and used only
     * for that photo load.
     */
    public interface LoadListener {
        public void onLoadStarted(JournalView journalView);

        public void onLoadFailed(JournalView journalView);

        public void onLoadComplete(JournalView journalView);
    }

    /**
     * Called from the photo view's change listener after a gesture changes the photo and the new
     * edit metadata has been computed.
     */
    public interface PhotoChangedListener {
        public void onPhotoChanged(View view);
    }

    /**
     * Page model; only its first photo, first cart item and first caption are read here.
     */
    protected JournalItem journalItem;
    /**
     * Supplies slot fractions, image URIs and caption styles; most methods dereference it without
     * a null check, so bind or loadItem must set it first.
     */
    protected LayoutTemplate template;
    protected Context context;
    /**
     * Target size in pixels; every slot fraction is multiplied by these, and fitToBitmap, resize
     * and setLoadingVisible size views from them.
     */
    protected int width, height;
    protected ImageView maskView;
    /**
     * Shows the template image; its tag holds the URI of the template image currently wanted, and
     * load callbacks compare against it to drop stale results.
     */
    protected ImageView photoBackground;
    /**
     * Holds the user's photo; its tag holds the URI of the photo load in flight in render, checked
     * the same way.
     */
    protected ImageTouchView photoView;
    protected TextView captionView;
    protected LinearLayout placeholderView;
    protected LinearLayout captionWrapper;
    protected LinearLayout addButtonView;
    protected FrameLayout loadingView;
    protected ItemLoadCallback itemLoadCallback;
    protected PhotoChangedListener photoChangedListener;
    /**
     * Reused for every caption fit; computeCaptionSize overwrites its inputs before each fit, so
     * no state from a previous caption leaks through.
     */
    protected CaptionSizer layoutHelper;
    /**
     * maskOptions and photoOptions are built alike; sampleOptions differs only in not caching
     * original data and is used for photos whose source is Local.
     */
    protected final ImageOptions maskOptions;
    protected final ImageOptions photoOptions;
    protected final ImageOptions sampleOptions;

    /**
     * Padding for the caption wrapper; at 0 the wrapper's bounds equal the text slot exactly,
     * while the caption view is widened by captionPadding.
     */
    protected final int zero = 0;

    /**
     * Copy of viewState.captionEnabled set by bind; refreshCaption, bringOverlaysToFront,
     * setCaptionClickListener and render all read this field rather than the view state.
     */
    protected boolean captionShown = true;
    /**
     * While false, dispatchTouchEvent drops every touch and render does not attach the photo
     * view's gesture handling.
     */
    protected boolean touchEnabled = false;
    protected boolean editable = false;
    /**
     * Starts with all flags off so checks on viewState work before bind replaces it.
     */
    protected ViewState viewState = new ViewState();

    public void setPhotoChangedListener(PhotoChangedListener listener) {
        this.photoChangedListener = listener;
    }

    /**
     * Each of the three constructors builds the same caption sizer and the same three option sets;
     * only the superclass call differs.
     */
    public JournalView(Context context) {
        super(context);
        layoutHelper = new CaptionSizer();
        maskOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(true).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888)
                                                .withProcessor(new DefaultBitmapProcessor()).build();
        photoOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(true).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888)
                                                 .withProcessor(new DefaultBitmapProcessor()).build();
        sampleOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(false).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888).withProcessor(new DefaultBitmapProcessor())
                                                 .build();
    }

    public JournalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutHelper = new CaptionSizer();
        maskOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(true).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888)
                                                .withProcessor(new DefaultBitmapProcessor()).build();
        photoOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(true).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888)
                                                 .withProcessor(new DefaultBitmapProcessor()).build();
        sampleOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(false).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888).withProcessor(new DefaultBitmapProcessor())
                                                 .build();
    }

    public JournalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutHelper = new CaptionSizer();
        maskOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(true).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888)
                                                .withProcessor(new DefaultBitmapProcessor()).build();
        photoOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(true).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888)
                                                 .withProcessor(new DefaultBitmapProcessor()).build();
        sampleOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(false).setKeepAspectRatio(
                true).setSampleMode(DiskCacheStrategy.EXACTLY).setBitmapConfig(Bitmap.Config.ARGB_8888).withProcessor(new DefaultBitmapProcessor())
                                                 .build();
    }

    /**
     * Stores everything render reads and renders at once. viewState must be non-null because
     * captionEnabled is read immediately. The context argument is kept apart from getContext() and
     * is used to create most child views and the warning dialog, so calls that build views need
     * bind to have run first.
     */
    public void bind(Context context, JournalItem journalitem, LayoutTemplate template, int w, int h, ViewState viewState,
                     ItemLoadCallback itemLoadCallback) {
        this.context = context;
        this.journalItem = journalitem;
        this.template = template;
        this.width = w;
        this.height = h;
        this.itemLoadCallback = itemLoadCallback;
        this.viewState = viewState;
        this.captionShown = viewState.captionEnabled;
        render();
    }

    public JournalItem getJournalItem() {
        return this.journalItem;
    }

    public ImageTouchView getImageTouchView() {
        return this.photoView;
    }

    public TextView getCaptionView() {
        return this.captionView;
    }

    /**
     * Two paths. The full path loads the template layer for photoMode and, when it arrives, lays
     * out the template image, the photo and its load, the placeholder, the caption, the warning
     * and a hidden mask view. The thumbnail path loads a thumbnail and shows only that. In both,
     * views are created inside the load callbacks, so they exist only after the first load
     * completes.
     */
    protected void render() {
        // Grey until a photo load succeeds, which switches the background to white.
        setBackgroundResource(android.R.color.darker_gray);

        // Built with getContext() rather than the bound context, and only added to the frame once
        // the template image arrives.
        if (photoBackground == null) {
            photoBackground = new ImageView(getContext());
        }

        // Captured so the callbacks below test the item this render began with, even if
        // journalItem is replaced before they run.
        final JournalItem currentItem = journalItem;
        // Load the real mask when the item has photos (or the view is in sample mode) or a refresh is forced; otherwise show the template sample.
        if (currentItem != null && (currentItem == null || hasPhotos() || isSampleMode()) || this.viewState.needsRefresh) {
            // Comparing with the tag means a render with the same template image keeps its bitmap
            // and child views visible; only a change of image blanks the template and hides the
            // other views until the new one loads.
            String maskTag = template.getMaskLayer(viewState.photoMode);
            // Clear the current image if the mask changed
            if (!maskTag.equals(photoBackground.getTag())) {
                photoBackground.setImageBitmap(null);
                hideViews();
            }
            photoBackground.setTag(maskTag);

            // The template image is decoded at the template's default size, while the frame itself
            // is sized from width and height.
            doLoadImage(maskTag, new ImageSize((int) template.getDefaultWidth(), (int) template.getDefaultHeight()), maskOptions,
                        new ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                                setLoadingVisible(true);
                                if (itemLoadCallback != null) itemLoadCallback.onLoadStarted(JournalView.this);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                setLoadingVisible(false);
                                if (itemLoadCallback != null) itemLoadCallback.onLoadFailed(JournalView.this);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                                super.onLoadingComplete(imageUri, view, bitmap);
                                Logger.i(TAG, "internalRefresh--->real mask, " + bitmap.getWidth() + ", " + bitmap.getHeight());

                                // If this is a different image than the one we're trying to load now we had a delay in processing. Bailout at this point.
                                Object tag = photoBackground.getTag();
                                if (!imageUri.equals(tag)) {
                                    return;
                                }

                                // Resize the actual parent view
                                fitToBitmap(bitmap);

                                // Mode 1 shows only the mask image, without photo or caption
                                if (viewState.photoMode == 1) {
                                    // Existing params are reused only while the view is attached;
                                    // a detached view with leftover params is added again with
                                    // fresh ones.
                                    ViewGroup.LayoutParams params = photoBackground.getLayoutParams();
                                    if (params != null && photoBackground.getParent() != null) {
                                        params.width = width;
                                        params.height = height;
                                        updateLayout(photoBackground, params);
                                    }
                                    else {
                                        params = new ViewGroup.LayoutParams(width, height);
                                        addView(photoBackground, params);
                                    }
                                    photoBackground.setBackgroundResource(android.R.color.transparent);
                                    photoBackground.setImageBitmap(bitmap);

                                    if (maskView == null) {
                                        maskView = new ImageView(context);
                                        maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // The mask view is given this frame's own layout params,
                                        // which fitToBitmap has just set to width by height.
                                        addView(maskView, getLayoutParams());
                                    }
                                    else {
                                        updateLayout(maskView, getLayoutParams());
                                    }
                                    maskView.setVisibility(GONE);
                                    setLoadingVisible(false);
                                    if (itemLoadCallback != null) itemLoadCallback.onLoadComplete(JournalView.this);
                                    return;
                                }

                                // Photo views exist only for templates with photo slots; a
                                // template without slots shows the template image and caption
                                // only.
                                if (!hasNoTemplateSlots()) {
                                    if (photoView == null) {
                                        photoView = new ImageTouchView(context);
                                        photoView.setScaleType(ImageView.ScaleType.MATRIX);
                                        // Installed once, right after creation, because the
                                        // listener reads the photoView field and must find it
                                        // assigned.
                                        setupImageChangeListener();
                                        addView(photoView, getPhotoLayoutParams());
                                    }
                                    else {
                                        updateLayout(photoView, getPhotoLayoutParams());
                                    }
                                    // Gesture handling is attached when touch is enabled at render
                                    // time; nothing here detaches it when touch is later turned
                                    // off.
                                    if (touchEnabled) {
                                        photoView.attachTouchListener();
                                        photoView.setUseScaleDetector(true);
                                    }
                                    // With no photos the slot is emptied, its face data cleared
                                    // and the warning hidden; the placeholder is handled in the
                                    // next block.
                                    if (currentItem == null || currentItem.getPhotos() == null || currentItem.getPhotos().size() <= 0) {
                                        if (photoView != null) {
                                            photoView.setImageBitmap(null);
                                            photoView.clearFaceData();
                                            setAddButtonVisible(false);
                                        }
                                    } else {
                                        if (viewState.showPlaceholder && placeholderView != null && placeholderView.getParent() != null) {
                                            removeView(placeholderView);
                                        }
                                        // Only the first cart item feeds the slot. A remote photo
                                        // loads its preview URL with photoOptions; a Local one
                                        // loads its own URI with sampleOptions.
                                        MDCart.MDCartItem cartItem = journalItem.getCartItem(0);
                                        if (cartItem != null) {
                                            String previewImageUrl = cartItem.getPreview();
                                            ImageOptions currentOptions = photoOptions;
                                            if (cartItem.getSource() == Source.Local) {
                                                previewImageUrl = cartItem.getUri();
                                                currentOptions = sampleOptions;
                                            }
                                            // A null or changed URL clears the old bitmap first;
                                            // the same URL keeps it on screen while the load
                                            // repeats.
                                            if (previewImageUrl == null || !previewImageUrl.equals(photoView.getTag())) {
                                                photoView.setImageBitmap(null);
                                            }
                                            photoView.setTag(previewImageUrl);

                                            // The photo is decoded at the whole view's size, and
                                            // applyMask then places it in the slot through the
                                            // mask helper.
                                            doLoadImage(previewImageUrl, new ImageSize(width, height), currentOptions,

                                                        new ImageLoadListener() {
                                                            @Override
                                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
                                                                super.onLoadingComplete(imageUri, view, loadedBitmap);
                                                                // Make sure this is for the photoview we're currently listening for changes
                                                                Object tag = photoView.getTag();
                                                                // If this is a different image than the one we're trying to load now we had a delay in processing. Bailout at this point.
                                                                if (!imageUri.equals(tag)) {
                                                                    return;
                                                                }

                                                                photoView.setVisibility(View.VISIBLE);

                                                                // Set the proper viewmode before applying the mask, if applicable.
                                                                setBackgroundResource(android.R.color.white);
                                                                // LegacyUtils.isImageFile decides the mode: an
                                                                // image-file URI gets NORMAL_MODE, any other URI
                                                                // FRAME_MODE.
                                                                photoView.setCustomPhotoViewMode(
                                                                        LegacyUtils.isImageFile(imageUri) ? CustomPhotoView.ViewMode.NORMAL_MODE :
                                                                        CustomPhotoView.ViewMode.FRAME_MODE);

                                                                applyMask(photoView, loadedBitmap);
                                                                setLoadingVisible(false);

                                                                if (itemLoadCallback != null) itemLoadCallback.onLoadComplete(JournalView.this);
                                                                // count width/height to show "pixelmessage" or "addbutton"
                                                                if (currentItem.getPhotos() != null &&
                                                                    currentItem.getPhotos().size() > 0) {
                                                                    try {
                                                                        // Print size of the slot: each SKU dimension of the
                                                                        // selected offer is halved and multiplied by the
                                                                        // first slot's fraction. A SKU of 8 by 10 with a
                                                                        // slot of 0.5 by 0.5 gives 4.0 times 0.5 and 5.0
                                                                        // times 0.5, so the string is 2.0x2.5. A SKU field
                                                                        // that is not a number hides the warning.
                                                                        MDPhotoEditHelper.MDImageMeta meta =
                                                                                currentItem.getPhotos().get(0).getEditMeta();
                                                                        float width =
                                                                                Float.parseFloat(UpsellManager.getInstance().getSelectedOffer()
                                                                                                             .getSkus().get(0).getSizeWidth()) /
                                                                                2;
                                                                        float height =
                                                                                Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus()
                                                                                                             .get(0).getSizeHeight()) / 2;
                                                                        String size =
                                                                                (width * template.getPhotoSlots().get(0).wslot) +
                                                                                "x" + (height * template.getPhotoSlots().get(0).hslot);
                                                                        boolean isOK = isPhotoLargeEnough(size, getJournalItem().getCartItem(0), meta);
                                                                        // isPhotoLargeEnough returns true when the photo has
                                                                        // too few pixels, so the warning is shown exactly
                                                                        // when the photo falls short and viewState allows
                                                                        // it.
                                                                        setAddButtonVisible(isOK);
                                                                    }
                                                                    catch (NumberFormatException e) {
                                                                        setAddButtonVisible(false);
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                                else {
                                                                    setAddButtonVisible(false);
                                                                }

                                                                // Re-stacks after the photo arrives so the template
                                                                // image and caption are drawn above it.
                                                                bringOverlaysToFront();
                                                            }

                                                            @Override
                                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                                super.onLoadingFailed(imageUri, view, failReason);
                                                            }

                                                            @Override
                                                            public void onLoadingStarted(String imageUri, View view) {
                                                                super.onLoadingStarted(imageUri, view);
                                                            }
                                                        });
                                        }
                                    }
                                }

                                // For an empty slot the placeholder appears only when the view
                                // state asks for it; its inflated content fills it centred, and
                                // the whole placeholder is scaled by the first slot's
                                // add_image_scale.
                                if (!hasNoTemplateSlots()) {
                                    if (currentItem == null || currentItem.getPhotos() == null || currentItem.getPhotos().size() <= 0) {
                                        if (viewState.showPlaceholder) {
                                            if (placeholderView != null && placeholderView.getParent() != null) {
                                                placeholderView.setVisibility(View.VISIBLE);
                                                updateLayout(placeholderView, getPhotoLayoutParams());
                                            }
                                            else {
                                                // A placeholder that was removed from the frame is
                                                // rebuilt and re-inflated rather than re-added.
                                                placeholderView = new LinearLayout(context);
                                                placeholderView.setVisibility(View.VISIBLE);
                                                View v = LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.journal_add_photo, null);
                                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                                                       ViewGroup.LayoutParams.MATCH_PARENT);
                                                layoutParams.gravity = Gravity.CENTER;

                                                placeholderView.addView(v, layoutParams);
                                                addView(placeholderView, getPhotoLayoutParams());
                                            }
                                            SlotBounds slot = template.getFirstPhotoSlot();
                                            placeholderView.setScaleX(slot.add_image_scale);
                                            placeholderView.setScaleY(slot.add_image_scale);
                                        }

                                        if (photoView != null) {
                                            photoView.setImageBitmap(null);
                                            photoView.clearFaceData();
                                            setAddButtonVisible(false);
                                        }
                                    }
                                }

                                // Here existing params are reused even for a detached view;
                                // updateLayout then fails to update it and falls back to adding it
                                // back.
                                ViewGroup.LayoutParams params = photoBackground.getLayoutParams();
                                if (params == null) {
                                    params = new ViewGroup.LayoutParams(width, height);
                                    addView(photoBackground, params);
                                }
                                else {
                                    params.width = width;
                                    params.height = height;
                                    updateLayout(photoBackground, params);
                                }
                                photoBackground.setBackgroundResource(android.R.color.transparent);
                                photoBackground.setImageBitmap(bitmap);

                                // Caption views exist only for templates with text slots. With the
                                // caption enabled, a wrapper with its own background is placed
                                // exactly over the text slot as well; otherwise only the padded
                                // text view is laid out.
                                if (template.getTextSlots().size() > 0) {
                                    if (captionShown) {
                                        if (captionView == null) {
                                            captionView = new MyTextView(context);
                                            captionView.setVisibility(VISIBLE);
                                            captionView.setTag("editText");
                                            addView(captionView, getCaptionLayoutParams());
                                        }
                                        else {
                                            captionView.setVisibility(View.VISIBLE);
                                            updateLayout(captionView, getCaptionLayoutParams());
                                        }

                                        if (captionWrapper == null) {
                                            captionWrapper = new LinearLayout(context);
                                            captionWrapper.setContentDescription("m_captionWraperView");
                                            captionWrapper.setVisibility(VISIBLE);
                                            addView(captionWrapper, getCaptionWrapperLayoutParams());
                                        }
                                        else {
                                            captionWrapper.setVisibility(View.VISIBLE);
                                            updateLayout(captionWrapper, getCaptionWrapperLayoutParams());
                                        }
                                        captionWrapper.setGravity(Gravity.TOP | Gravity.LEFT);
                                        captionWrapper.setBackgroundResource(MyDealsResources.DrawableIds.caption_wrapper_background);
                                    }
                                    else {
                                        if (captionView == null) {
                                            captionView = new MyTextView(context);
                                            captionView.setVisibility(View.VISIBLE);
                                            captionView.setTag("editText");
                                            addView(captionView, getCaptionLayoutParams());
                                        }
                                        else {
                                            captionView.setVisibility(View.VISIBLE);
                                            updateLayout(captionView, getCaptionLayoutParams());
                                        }
                                    }

                                    // Text is applied only when the item has at least one caption;
                                    // otherwise the caption view keeps whatever text it already
                                    // has.
                                    if (currentItem != null && currentItem.getCaptions() != null && currentItem.getCaptions().size() > 0) {
                                        refreshCaption();
                                    }
                                }

                                // The warning is inflated once, centred in the frame, and starts
                                // GONE until setAddButtonVisible shows it. Tapping it opens a
                                // dialog with the low-resolution title and message and a single OK
                                // button that dismisses it.
                                if (addButtonView == null) {
                                    addButtonView = (LinearLayout) LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.low_resolution_warning, null);
                                    LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                    layoutParams.gravity = Gravity.CENTER;
                                    addView(addButtonView, layoutParams);
                                    addButtonView.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                            dialog.setTitle(MyDealsResources.MyDealsStrings.low_resolution_title);
                                            dialog.setMessage(MyDealsResources.MyDealsStrings.low_resolution_message)
                                                  .setPositiveButton(MyDealsResources.MyDealsStrings.ok, new DialogInterface.OnClickListener() {
                                                      @Override
                                                      public void onClick(DialogInterface dialog, int id) {
                                                          try {
                                                              dialog.dismiss();
                                                          }
                                                          catch (Exception e) {
                                                              e.printStackTrace();
                                                          }
                                                      }
                                                  });
                                            AlertDialog alertDialog = dialog.create();
                                            alertDialog.show();
                                            // AlertDialog creates its buttons when shown, so the
                                            // positive button's colour can only be set after show.
                                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                             .setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button_text));
                                        }
                                    });
                                    addButtonView.setVisibility(GONE);
                                }

                                if (maskView == null) {
                                    maskView = new ImageView(context);
                                    maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    addView(maskView, getLayoutParams());
                                }
                                else {
                                    updateLayout(maskView, getLayoutParams());
                                }

                                maskView.setVisibility(GONE);

                                // With photos, completion is reported by the photo load instead,
                                // so the loading overlay stays up until the photo arrives.
                                if (currentItem == null || currentItem.getPhotos() == null || currentItem.getPhotos().size() <= 0) {
                                    setLoadingVisible(false);
                                    if (itemLoadCallback != null) itemLoadCallback.onLoadComplete(JournalView.this);
                                }


                            }
                        });
            // Runs right after the load is requested, before its callback, so it re-stacks only
            // views left from earlier renders.
            bringOverlaysToFront();
            return;
        }

        // Thumbnail path: the template thumbnail, or the colour-specific template image when the
        // item has a colour and the template is valid. getColor is called on journalItem here, so
        // this path needs a non-null item.
        String sampleTag = template.getThumbnail();

        if (!TextUtils.isEmpty(journalItem.getColor()) && template.isValid()) {
            sampleTag = journalItem.getTemplateString(journalItem.getColor());
        }

        // Only load the image if it's different from the tag
        if (!sampleTag.equals(photoBackground.getTag())) {
            photoBackground.setImageBitmap(null);
            hideViews();
        }

        photoBackground.setTag(sampleTag);

        doLoadImage(sampleTag, new ImageSize((int) template.getDefaultWidth(), (int) template.getDefaultHeight()), maskOptions,
                    new ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            setLoadingVisible(true);
                            if (itemLoadCallback != null) itemLoadCallback.onLoadStarted(JournalView.this);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            setLoadingVisible(false);
                            if (itemLoadCallback != null) itemLoadCallback.onLoadFailed(JournalView.this);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            super.onLoadingComplete(imageUri, view, bitmap);
                            Logger.i(TAG, "internalRefresh--->sample mask, " + bitmap.getWidth() + ", " + bitmap.getHeight());
                            // If this is a different image than the one we're trying to load now we had a delay in processing. Bailout at this point.
                            Object tag = photoBackground.getTag();
                            if (!imageUri.equals(tag)) {
                                return;
                            }

                            //Resize the actual parent view
                            fitToBitmap(bitmap);

                            // Only the template image and a hidden mask view are laid out here;
                            // photo, placeholder and caption views keep the state they had, hidden
                            // if hideViews ran above.
                            ViewGroup.LayoutParams params = photoBackground.getLayoutParams();
                            if (params != null && photoBackground.getParent() != null) {
                                params.width = width;
                                params.height = height;
                                updateLayout(photoBackground, params);
                            }
                            else {
                                params = new ViewGroup.LayoutParams(width, height);
                                addView(photoBackground, params);
                            }
                            photoBackground.setBackgroundResource(android.R.color.transparent);
                            photoBackground.setImageBitmap(bitmap);

                            if (maskView == null) {
                                maskView = new ImageView(context);
                                maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                                addView(maskView, getLayoutParams());
                            }
                            else {
                                updateLayout(maskView, getLayoutParams());
                            }
                            maskView.setVisibility(GONE);
                            setLoadingVisible(false);
                            if (itemLoadCallback != null) itemLoadCallback.onLoadComplete(JournalView.this);
                        }
                    });
        bringOverlaysToFront();
    }

    /**
     * Each bringToFront moves a view to the top, so the last call wins: from bottom to top the
     * order becomes photo, placeholder, warning, template image, caption text, caption wrapper
     * when shown, and mask view. The template image therefore draws over the photo, the
     * placeholder and the warning.
     */
    protected void bringOverlaysToFront() {
        if (photoView != null) photoView.bringToFront();
        if (placeholderView != null) placeholderView.bringToFront();
        if (addButtonView != null) addButtonView.bringToFront();
        if (photoBackground != null) photoBackground.bringToFront();
        if (captionView != null) captionView.bringToFront();
        if (captionWrapper != null && captionShown) captionWrapper.bringToFront();
        if (maskView != null) maskView.bringToFront();
    }

    /**
     * ViewGroup.updateViewLayout throws when the view is not a child of this frame or the params
     * type is rejected; the fallback detaches the view from any parent and adds it here with the
     * params. A failure of the fallback is ignored and leaves the view as it was.
     */
    protected void updateLayout(View view, ViewGroup.LayoutParams params) {
        try {
            updateViewLayout(view, params);
        }
        catch (Exception e) {
            try {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
                this.addView(view, params);
            }
            catch (Exception e2) {}
        }
    }

    /**
     * Slot fractions times the view size, truncated to int. For a 1000 by 800 view and a slot at
     * 0.1, 0.2 sized 0.5 by 0.4 this gives 500 by 320 pixels at left margin 100 and top margin
     * 160.
     */
    protected LayoutParams getPhotoLayoutParams() {
        SlotBounds firstSlot = template.getFirstPhotoSlot();
        LayoutParams lp = new LayoutParams((int) (width * firstSlot.wslot), (int) (height * firstSlot.hslot));
        lp.leftMargin = (int) (width * firstSlot.xslot);
        lp.topMargin = (int) (height * firstSlot.yslot);
        return lp;
    }

    /**
     * Same maths on the first text slot, then grown by captionPadding on each side: with 40 px
     * padding, a slot of 500 by 320 at 100, 160 becomes 580 by 400 at 60, 120.
     */
    protected LayoutParams getCaptionLayoutParams() {
        CaptionData firstCaption = template.getFirstTextSlot();
        LayoutParams lp = new LayoutParams((int) (width * firstCaption.wslot + captionPadding * 2), (int) (height * firstCaption.hslot +
                                                                                                           captionPadding * 2));
        lp.leftMargin = (int) (width * firstCaption.xslot - captionPadding);
        lp.topMargin = (int) (height * firstCaption.yslot - captionPadding);
        return lp;
    }

    /**
     * Same slot maths with the zero padding, so the wrapper matches the text slot's bounds.
     */
    protected LayoutParams getCaptionWrapperLayoutParams() {
        CaptionData firstCaption = template.getFirstTextSlot();
        LayoutParams lp = new LayoutParams((int) (width * firstCaption.wslot + zero * 2), (int) (height * firstCaption.hslot + zero * 2));
        lp.leftMargin = (int) (width * firstCaption.xslot - zero);
        lp.topMargin = (int) (height * firstCaption.yslot - zero);
        return lp;
    }

    /**
     * Shows the bitmap and builds a fresh mask helper sized to the photo slot with no padding and
     * the bitmap's own dimensions. The item's saved edit metadata is reused if present; otherwise
     * a new crop is computed and stored on the first photo, so later renders reproduce it. The
     * item must have a first photo, since either branch reads it.
     */
    protected void applyMask(ImageTouchView view, Bitmap bitmap) {
        view.setImageBitmap(bitmap);
        LayoutParams params = getPhotoLayoutParams();
        MDPhotoEditHelper maskHelper = new MDDealPhotoLayout();
        maskHelper.setFrameSize(new SizeF(params.width, params.height));
        maskHelper.setPadding(new RectF(0, 0, 0, 0));
        maskHelper.setCanvasSize(new SizeF(params.width, params.height));
        // Image name is the slot size, such as 500x320 for the example slot, formatted with the
        // default locale.
        maskHelper.setImageName(String.format(Locale.getDefault(), "%dx%d", params.width, params.height));
        maskHelper.setImageSize(new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()));

        MDCart.MDCartItem cartItem = journalItem.getCartItem(0);

        maskHelper.loadFromCartItem(cartItem);

        // If we had an editmeta, apply it, otherwise compute one and store it.
        if (cartItem != null && journalItem.getFirstPhoto().getEditMeta() != null) {
            maskHelper.applyRelativeMeta(journalItem.getFirstPhoto().getEditMeta());
        }
        else {
            // New crop: reset the image metadata, run the helper's face-detection reset and
            // fitToBounds, then store the relative result on the first photo.
            maskHelper.resetImageMeta();
            maskHelper.resetToFaceDetection();
            maskHelper.fitToBounds();
            journalItem.getFirstPhoto().setEditMeta(maskHelper.computeRelativeMeta());
        }

        view.setInitialMaskHelper_AlwaysApplyFilter(maskHelper);
    }

    /**
     * Reapplies the first photo's saved metadata and the first cart item to the helper the view
     * already holds, without reloading the bitmap; any exception is printed and otherwise ignored.
     */
    protected void resetMaskHelper(ImageTouchView view) {
        if (view == null) return;
        try {
            MDPhotoEditHelper maskHelper = view.getMaskHelper();
            if (maskHelper == null) {
                Logger.warn(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
            }
            MDCart.MDCartItem cartItem = journalItem.getCartItem(0);
            if (cartItem != null && journalItem.getFirstPhoto().getEditMeta() != null) {
                maskHelper.applyRelativeMeta(journalItem.getFirstPhoto().getEditMeta());
            }
            if (maskHelper != null) {
                maskHelper.loadFromCartItem(cartItem);
            }
            view.setInitialMaskHelper_AlwaysApplyFilter(maskHelper);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false without calling super means no child sees the touch and the parent treats it
     * as unhandled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) return false;

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing until render has inflated the warning view; with the warning disabled in the
     * view state, it always hides it.
     */
    public void setAddButtonVisible(boolean isVisible) {
        if (addButtonView == null) return;

        if (viewState.addButtonEnabled) {
            addButtonView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        else {
            addButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed at false here; a subclass returning true makes render take the full path for items
     * without photos.
     */
    protected boolean isSampleMode() {
        return false;
    }

    public void setTouchEnabled(boolean myTouchEnabled) {
        touchEnabled = myTouchEnabled;
    }

    public void setEditable(boolean myEditable) {
        editable = myEditable;
    }

    /**
     * Re-renders with the stored item, template, size and view state.
     */
    public void refresh() {
        render();
    }

    /**
     * Fetches or creates the item for this id from JournalStore and the template from
     * TemplateCache, then re-renders at the current size with the current context and view state.
     * The cached object is cast to LayoutTemplate, so the cache must hold that type for the id.
     */
    public void loadItem(String templateId) {
        JournalItem item = JournalStore.getInstance().getOrCreateItem(templateId);
        LayoutTemplate template = (LayoutTemplate) TemplateCache.getInstance().getTemplateObject(templateId);
        this.journalItem = item;
        this.template = template;
        refresh();
    }

    /**
     * Photo-only update outside render: it needs a first cart item and photo slots, and otherwise
     * returns silently. With no photos it shows the placeholder when the view state allows it;
     * with photos it removes the placeholder and either reloads the image or reapplies the saved
     * crop. Progress is reported to the listener passed in, not to itemLoadCallback.
     */
    public void refreshPhoto(final boolean reloadImage, final LoadListener listener) {
        MDCart.MDCartItem cartItem = journalItem.getCartItem(0);
        if (cartItem == null) {
            Logger.warn(TAG, "refreshPhoto--->cartItem==null!");
            return;
        }

        if (hasNoTemplateSlots()) return;

        if (cartItem == null || journalItem.getPhotos() == null || journalItem.getPhotos().size() <= 0) {
            if (viewState.showPlaceholder) {
                if (placeholderView != null && placeholderView.getParent() != null) {
                    updateLayout(placeholderView, getPhotoLayoutParams());
                }
                else {
                    placeholderView = new LinearLayout(context);
                    View v = LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.journal_add_photo, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                           ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;

                    placeholderView.addView(v, layoutParams);
                    addView(placeholderView, getPhotoLayoutParams());
                }
                SlotBounds slot = template.getFirstPhotoSlot();
                placeholderView.setScaleX(slot.add_image_scale);
                placeholderView.setScaleY(slot.add_image_scale);

                // The old photo is cleared only when the placeholder is enabled.
                if (photoView != null) {
                    photoView.setImageDrawable(null);
                }
            }
        } else {
            if (viewState.showPlaceholder && placeholderView != null && placeholderView.getParent() != null) {
                this.removeView(placeholderView);
            }

            // A reload picks URL and options the same way render does: preview URL with
            // photoOptions, or the Local URI with sampleOptions.
            if (reloadImage) {
                String imageUri = cartItem.getPreview();
                ImageOptions loadOptions = photoOptions;
                if (cartItem.getSource() == Source.Local) {
                    imageUri = cartItem.getUri();
                    loadOptions = sampleOptions;
                }

                doLoadImage(imageUri, new ImageSize(width, height), loadOptions, new ImageLoadListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        super.onLoadingComplete(imageUri, view, bitmap);
                        setBackgroundResource(android.R.color.white);
                        photoView.setCustomPhotoViewMode(
                                LegacyUtils.isImageFile(imageUri) ? CustomPhotoView.ViewMode.NORMAL_MODE : CustomPhotoView.ViewMode.FRAME_MODE);
                        applyMask(photoView, bitmap);
                        setLoadingVisible(false);
                        if (listener != null) {
                            listener.onLoadComplete(JournalView.this);
                        }
                        // count width/height to show "pixelmessage" or "addbutton"
                        if (journalItem.getPhotos() != null && journalItem.getPhotos().size() > 0) {
                            try {
                                MDPhotoEditHelper.MDImageMeta meta = journalItem.getPhotos().get(0).getEditMeta();
                                float width = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeWidth()) / 2;
                                float height = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeHeight()) / 2;
                                String size = (width * template.getPhotoSlots().get(0).wslot) + "x" + (height * template.getPhotoSlots().get(0).hslot);
                                boolean isOK = isPhotoLargeEnough(size, getJournalItem().getCartItem(0), meta);

                                setAddButtonVisible(isOK);
                            }
                            catch (NumberFormatException e) {
                                setAddButtonVisible(false);
                                e.printStackTrace();
                            }

                        }
                        else {
                            setAddButtonVisible(false);
                        }

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        setLoadingVisible(false);
                        if (listener != null) {
                            listener.onLoadFailed(JournalView.this);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        setLoadingVisible(true);
                        if (listener != null) {
                            listener.onLoadStarted(JournalView.this);
                        }
                    }
                });
            } else {
                // Without a reload only the saved crop and cart item are reapplied to the bitmap
                // already shown.
                resetMaskHelper(photoView);
            }
        }
    }

    /**
     * Applies the first caption of the item to the caption view and fits it to the first text
     * slot. It needs captionView to exist, which render creates only for templates with text
     * slots. A template with no text slots or an item with no captions leaves the view untouched
     * apart from its layout and background.
     */
    public void refreshCaption() {
        if (template.getTextSlots().size() <= 0) return;

        // With the wrapper off, the caption view is re-laid out to its padded slot bounds at the
        // current size.
        if (!captionShown) {
            LayoutParams captionParams = getCaptionLayoutParams();
            updateLayout(captionView, captionParams);
        }

        captionView.setBackgroundDrawable(null);

        ArrayList<JournalCaption> captions = journalItem.getCaptions();
        if (captions == null || captions.isEmpty()) {
            Logger.warn(TAG, "refreshCaption--->captions==null!");
            return;
        }
        JournalCaption caption = captions.get(0);

        CaptionSizer.FitResult fitResult = null;

        if (captionView instanceof MyTextView) {
            // A locally edited caption keeps its text even when empty; an unedited caption with
            // empty text falls back to the slot's default caption.
            if (caption.isLocalEdited() || !TextUtils.isEmpty(caption.getText())) {
                ((MyTextView) captionView).setText(caption.getText());
            }
            else {
                String text = template.getFirstTextSlot().default_caption;
                ((MyTextView) captionView).setText(text);
            }

            ((MyTextView) captionView).setSlot(template.getFirstTextSlot());
            ((MyTextView) captionView).setFont(caption.getFont());

            // Typeface comes from the slot's face URL through FontCache.
            captionView.setTypeface(FontCache.getInstance().getTypeface(template.getFirstTextSlot().face_url));

            // A coloured item on a valid template takes its text colour from the template;
            // otherwise the caption's own colour string is converted by LegacyUtils.
            if (!TextUtils.isEmpty(journalItem.getColor()) && template.isValid()) {
                captionView.setTextColor(journalItem.getTemplateColor(journalItem.getColor()));
            }
            else {
                captionView.setTextColor(LegacyUtils.getIntegerFromString(caption.getColor()));
            }
            ((MyTextView) captionView).setTextAlign(69632);
            captionView.setSingleLine(true);
            // computeCaptionSize reads the text now in the view, so the text has to be set before
            // this call.
            fitResult = computeCaptionSize(template.getFirstTextSlot(), caption, captionView);

            // The fitted size is in pixels, hence COMPLEX_UNIT_PX rather than scaled units.
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitResult.fontSize);
            // For locally edited captions the fitted text, which may be shortened from what was
            // typed, is written back to the model; a difference in letter case only is not written
            // back. A JSONException from the model is printed and the view still shows the fitted
            // text.
            if (caption.isLocalEdited()) {
                String text = caption.getText();
                if (!fitResult.text.equalsIgnoreCase(text)) {
                    try {
                        caption.setText(fitResult.text);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            ((MyTextView) captionView).setText(fitResult.text);
            ((MyTextView) captionView).applyFontOffset(fitResult.scale, caption.getFont(), false);
        }
    }

    /**
     * Returns null when any argument is null. The fit runs inside the slot at a base size stored
     * in SecurePreferencesManager, and only the resulting font size is scaled to this view: with a
     * base width of 500 and a view width of 1000, scale is 2 and a fitted 30 px font becomes 60
     * px. With no stored base, the current size is used and scale stays 1.
     */
    protected CaptionSizer.FitResult computeCaptionSize(CaptionData slot, JournalCaption caption, TextView editText) {
        if (slot == null || caption == null || editText == null) {
            Logger.warn(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }

        if (this.layoutHelper == null) {
            this.layoutHelper = new CaptionSizer();
        }

        int baseWidth = SecurePreferencesManager.getInstance().getInt("journal_base_width", 0);
        int baseHeight = SecurePreferencesManager.getInstance().getInt("journal_base_height", 0);
        float scale = 1.0f;
        // Scale follows width only; a stored base height changes the fit bounds but never the
        // scale.
        if (baseWidth == 0) baseWidth = width;
        else scale = (width / (float) baseWidth);

        if (baseHeight == 0) baseHeight = height;

        layoutHelper.slotKey = slot.pslotName;
        layoutHelper.text = editText.getText() == null ? "" : editText.getText().toString();
        // Bounds are the slot at base size, e.g. a 0.5 by 0.4 slot on a 500 by 400 base gives 250
        // by 160.
        layoutHelper.bounds = new RectF(0, 0, baseWidth * slot.wslot, baseHeight * slot.hslot);
        layoutHelper.style = slot;
        layoutHelper.caption = caption;
        layoutHelper.visible = false;

        CaptionSizer.FitResult fitResult = layoutHelper.fitText();
        if (Float.compare(scale, 1.0f) != 0) {
            // Only the font size is scaled; the fitted text and its scale field come from the
            // base-size fit unchanged.
            fitResult.fontSize *= scale;
        }

        return fitResult;
    }

    /**
     * Null item gives false; a template with no photo slots counts as having photos, which sends
     * render down the full path.
     */
    public boolean hasPhotos() {
        if (journalItem == null) return false;
        if (hasNoTemplateSlots()) return true;

        ArrayList<JournalPhoto> photos = journalItem.getPhotos();
        return photos != null && photos.size() > 0;
    }

    /**
     * True for a null or empty slot list; the template itself must be non-null.
     */
    public boolean hasNoTemplateSlots() {
        ArrayList<SlotBounds> photoSlots = template.getPhotoSlots();
        return photoSlots == null || photoSlots.size() <= 0;
    }

    /**
     * Sets the new size on this view's layout params, creating them if absent, then reloads the
     * item and template by id and re-renders at that size.
     */
    public void resize(int myWidth, int myHeight, String templateId) {
        this.width = myWidth;
        this.height = myHeight;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) params = new ViewGroup.LayoutParams(width, height);
        else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
        loadItem(templateId);
    }

    /**
     * A null or empty URL logs and returns without calling the listener, so no start, fail or
     * complete event follows. The loader target is built from a size and CROP scale mode only,
     * with no view passed, so results reach this class only through the listener.
     */
    protected void doLoadImage(String url, ImageSize size, ImageOptions options, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            Logger.warn(TAG, "doLoadImage--->uri==null!");
            return;
        }
        ImageAwareBase imageView = new ImageAwareBase(size, ScaleMode.CROP);
        ImageLoader.getInstance().displayImageAware(url, imageView, options, listener);
    }

    /**
     * Listeners are set only on views that already exist; since render creates them in load
     * callbacks, a listener set before the first load completes is not applied. The wrapper gets
     * it only while the caption is shown.
     */
    public void setCaptionClickListener(OnClickListener listener) {
        if (captionShown && captionWrapper != null) captionWrapper.setOnClickListener(listener);
        if (captionView != null) captionView.setOnClickListener(listener);
    }

    /**
     * No effect until render has created the photo view.
     */
    public void setPhotoClickListener(OnClickListener listener) {
        if (photoView != null) photoView.setOnClickListener(listener);
    }

    public void setPhotoTapListener(ImageTouchView.OnImageClickListener photoTapListener) {
        if (photoView != null) photoView.setImageOnClickListener(photoTapListener);
    }

    /**
     * Creates the overlay once from the bound context and sizes it to the whole view on every
     * call, so it follows resizes; showing it also lifts it above every other child.
     */
    public void setLoadingVisible(boolean isVisible) {
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER;

        if (loadingView == null) {
            loadingView = (FrameLayout) LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.loading_view, null);
            addView(loadingView, params);
        }
        else updateLayout(loadingView, params);

        if (loadingView != null) {
            loadingView.setVisibility(isVisible ? VISIBLE : GONE);
            if (isVisible) {
                loadingView.bringToFront();
            }
        }
    }

    /**
     * Draws the view into a bitmap at most 400 px on its longer side. An unmeasured view is
     * measured and laid out at the stored size first; a measured one uses its layout params. For
     * 1000 by 800 the scale is 0.4, giving a 400 by 320 RGB_565 bitmap, while 300 by 200 stays at
     * scale 1.
     */
    public Bitmap getCachedBmpOfView() {
        int w, h;

        w = width;
        h = height;

        int measuredHeight = getMeasuredHeight();
        if (measuredHeight <= 0) {
            measure(width, height);
            layout(0, 0, width, height);
        }
        else {
            w = getLayoutParams().width;
            h = getLayoutParams().height;
        }

        // create a bitmap of the desired size
        float scale = 1;
        if (w > 400 || h > 400) {
            scale = ((float) 400) / (w > h ? w : h);
        }
        Bitmap b = Bitmap.createBitmap((int) (w * scale), (int) (h * scale), Bitmap.Config.RGB_565);
        // create a canvas with the specified bitmap to draw into
        Canvas c = new Canvas(b);
        // apply a scaling matrix
        c.scale(scale, scale);
        // render out contents
        this.draw(c);
        // return generated bitmap
        return b;
    }

    // Returns true when the photo has too few pixels for the given print size.
    protected boolean isPhotoLargeEnough(String edittedImageSize, MDCart.MDCartItem cartItem, MDPhotoEditHelper.MDImageMeta meta) {
        // Dropbox and HEIC/HEIF images are not checked
        try {
            if (cartItem.getUploadState().kCartPhotoSource == Source.Dropbox) return false;
            if (cartItem.getUploadState().kCartPhotoSource == Source.Local) {
                if (!TextUtils.isEmpty(cartItem.getUri())) {
                    String uri = cartItem.getUri().toLowerCase();
                    if (uri.endsWith("heic") || uri.endsWith("heif")) return false;
                }
            }

            // An empty size string means no requirement, so no warning.
            if (edittedImageSize.isEmpty()) return false;

            // Without passed metadata, the cart item's metadata stored under this size string is
            // used, if any.
            if (meta == null) meta = cartItem.findSizeEditMeta(edittedImageSize);
            boolean rotation = false;
            float zoom = 1;
            if (meta != null) {
                // Rotation counts when it differs from 0 by 0.01 or more; zoom multiplies the
                // pixels required.
                if (!(Math.abs(meta.rotation - 0) < 0.01f)) {
                    rotation = true;
                }
                zoom = meta.zoom;
            }

            int imageWidth = cartItem.getImageWidth();
            int imageHeight = cartItem.getImageHeight();
            // If we cannot detect the dimensions, we won't do anything. (With invalid dimensions, we can't determine)
            if (imageWidth == 0 || imageHeight == 0) return false;

            // Negative dimensions also end here with false.
            if (imageWidth < 1 || imageHeight < 1) return false;

            int minPixl = Math.min(imageWidth, imageHeight);
            int maxPixl = Math.max(imageWidth, imageHeight);
            String spliter = "x";
            // Anything up to and including the first underscore is dropped, so a value like
            // A_2.0x2.5 is read as 2.0x2.5.
            if(edittedImageSize.contains("_")){
                edittedImageSize = edittedImageSize.substring(edittedImageSize.indexOf("_")+1);
            }
            double sellectedSettingWidth = Double.valueOf(edittedImageSize.substring(0, edittedImageSize.indexOf(spliter)));
            double sellectedSettingHeight = Double.valueOf(edittedImageSize.substring(edittedImageSize.indexOf(spliter) + 1, edittedImageSize.length()));
            // Each size unit needs 120 pixels times zoom: 2.0x2.5 at zoom 1 requires 240 by 300
            // pixels, and at zoom 2 it requires 480 by 600.
            int scaledPxtoSelectedSettingWidth = (int) (sellectedSettingWidth * 120 * zoom);
            int scaledPxtoSelectedSettingHeight = (int) (sellectedSettingHeight * 120 * zoom);

            // For a square image without zoom, compare the smaller image edge with the required width
            if (cartItem.getImageWidth() == cartItem.getImageHeight() && Math.abs(zoom - 1) < 0.01) {
                return minPixl < scaledPxtoSelectedSettingWidth;
            }
            if (rotation) {
                // if rotated, compare the smaller image edge with the required height
                return minPixl < scaledPxtoSelectedSettingHeight;
            }
            // Otherwise the short image edge is checked against the required width and the long
            // edge against the required height. A 300 by 200 image against 240 by 300 gives 200 <
            // 240, so it returns true and the warning may show; 400 by 300 passes both and returns
            // false.
            return (minPixl < scaledPxtoSelectedSettingWidth) || (maxPixl < scaledPxtoSelectedSettingHeight);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The bitmap argument is not read; the frame's layout params are set to the stored width and
     * height, creating them if absent.
     */
    protected void fitToBitmap(Bitmap bitmap) {
        ViewGroup.LayoutParams origParams = getLayoutParams();
        if (origParams == null) {
            origParams = new ViewGroup.LayoutParams(width, height);
        }
        else {
            origParams.width = width;
            origParams.height = height;
        }

        setLayoutParams(origParams);
    }

    public LayoutTemplate getTemplate() {
        return this.template;
    }

    /**
     * INVISIBLE keeps each view's layout space while blanking it; the photo also loses its bitmap
     * so an old photo cannot flash under a new template.
     */
    protected void hideViews() {
        if (photoView != null) {
            photoView.setImageBitmap(null);
            photoView.setVisibility(View.INVISIBLE);
        }
        if (placeholderView != null) placeholderView.setVisibility(View.INVISIBLE);
        if (captionWrapper != null) captionWrapper.setVisibility(View.INVISIBLE);
        if (captionView != null) captionView.setVisibility(View.INVISIBLE);
        if (addButtonView != null) addButtonView.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after photoView is assigned, since the listener dereferences that field on each
     * change. Each gesture change recomputes the relative metadata, stores it on the first photo
     * when the item has photos and a first cart item, rechecks the print size and then notifies
     * photoChangedListener.
     */
    public void setupImageChangeListener() {
        photoView.setImageChangeListener(new ImageTouchView.OnImageChangeListener() {
            @Override
            public void imageChanged(View view) {
                MDPhotoEditHelper maskHelper = photoView.getMaskHelper();
                if (maskHelper != null) {
                    MDPhotoEditHelper.MDImageMeta editMeta = maskHelper.computeRelativeMeta();

                    ArrayList<JournalPhoto> photos = journalItem.getPhotos();
                    if (photos != null && photos.size() > 0) {
                        MDCart.MDCartItem cartItem = journalItem.getCartItem(0);
                        maskHelper.loadFromCartItem(cartItem);
                        if(cartItem != null) {
                            // we need set editmeta only when image is valid.
                            journalItem.getFirstPhoto().setEditMeta(editMeta);
                        }

                    }
                    // count width/height to show "pixelmessage" or "addbutton"
                    try {
                        // Same print-size string as in render; only a NumberFormatException from
                        // parsing is caught here, and isPhotoLargeEnough handles its own failures.
                        float width = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeWidth()) / 2;
                        float height = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeHeight()) / 2;
                        String size = (width * template.getPhotoSlots().get(0).wslot) + "x" + (height * template.getPhotoSlots().get(0).hslot);
                        // Metadata is computed again after loadFromCartItem instead of reusing
                        // editMeta, so the check sees the helper's state after that call.
                        boolean isOK = isPhotoLargeEnough(size, getJournalItem().getCartItem(0), maskHelper.computeRelativeMeta());
                        setAddButtonVisible(isOK);
                    }
                    catch (NumberFormatException e) {
                        setAddButtonVisible(false);
                        e.printStackTrace();
                    }

                    // Notified on every change that has a helper, even when no metadata was
                    // stored.
                    if (photoChangedListener != null) photoChangedListener.onPhotoChanged(view);
                }
            }
        });
    }
}
