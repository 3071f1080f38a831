/*
 * Builds a mug preview by stacking child views inside this FrameLayout: a gray background, the
 * user's photo in an ImageTouchView placed on the template's first photo slot, an add-image
 * placeholder, a low-resolution button, the mask image, caption text views with optional wrapper
 * layouts, a hidden border and a loading overlay. bindMugItem stores the item, template, pixel
 * size and options, then calls refreshViews. refreshViews loads either the mask or the thumbnail,
 * and the load callback creates or moves the other children and starts the photo load. Children
 * are created once and reused, and bringViewsToFront restores their stacking order after loads.
 * The tags on maskView and photoView hold the last requested URI so that callbacks from older
 * loads are dropped, and photo edits are written back into the item's first photo meta.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.view;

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
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.MugCaptionFitter;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugCaption;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemCache;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugLayout;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTextSlot;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class MugView extends FrameLayout {

    private static final String TAG = "MugView";
    /**
     * Twenty dp converted to pixels once, at class load, through the application context. Caption
     * text views grow by this amount on every side of their slot, while wrapper views keep the
     * exact slot rectangle, so the text view extends past its wrapper. Being static and public,
     * one value is shared by every instance.
     */
    public static float captionPadding = LegacyUtils.dpToPixels(AppState.getApplication(), 20.0f);
    protected final String sizeKey = "size_mug";
    protected final int mugType = 0;
    /**
     * Set only by bindMugItem. It is used to create children, inflate layouts and build the
     * dialog, so loadTemplate and refreshPhoto depend on a prior bind having stored it.
     */
    protected Context context;
    /**
     * Replaced by bindMugItem or loadTemplate; refreshViews and the caption code read mugItem and
     * template without null checks.
     */
    protected MugItem mugItem;
    protected MugLayout template;
    /**
     * Target pixel size of the whole preview. Every slot fraction is multiplied by these values,
     * and setBitmapSize also writes them into this view's own layout params.
     */
    protected int viewWidth;
    protected int viewHeight;
    /**
     * Created lazily with getContext() but added to the hierarchy only inside a load callback. Its
     * tag holds the URI of the latest mask or thumbnail request.
     */
    protected ImageView maskView;
    protected ImageView borderView;
    /**
     * Created on the first completed mask load of a template that has a photo slot. Its tag holds
     * the URI of the latest photo request and is compared in photo callbacks.
     */
    protected ImageTouchView photoView;
    protected TextView captionView;
    /**
     * Placeholder shown over the photo slot when the item has no photos and showAddImage is set.
     */
    protected LinearLayout addImageView;
    protected FrameLayout loadingView;
    protected MugViewListener listener;
    /**
     * Inflated once during the first full mask load and hidden by default. Later it becomes
     * visible only through setAddButtonVisible, when showAddButton is set and the resolution check
     * reports a low-resolution photo.
     */
    protected LinearLayout addButtonView;
    /**
     * Transparent layout covering exactly the first text slot. It is used only for non text-only
     * templates when captionBordered is true, and it receives the caption click listener in that
     * case.
     */
    protected LinearLayout captionWrapperView;
    /**
     * Overwritten from ViewOptions on every bind. It decides whether wrapper layouts are built and
     * whether text views draw their border.
     */
    protected boolean captionBordered = true;
    /**
     * Per-slot wrapper layouts for text-only templates, keyed by the slot's pslotName and filled
     * only in the bordered branch of createCaptionViews.
     */
    protected HashMap<String, LinearLayout> captionWrapperMap = new HashMap<>();
    /**
     * When false, dispatchTouchEvent stops all touches. refreshViews also reads it to decide
     * whether the photo view gets its touch and scale handling.
     */
    protected boolean touchEnabled = false;
    protected boolean editable = false;
    /**
     * Per-slot text views for text-only templates, keyed by pslotName. createCaptionViews removes
     * and rebuilds them on each full mask load.
     */
    protected HashMap<String, MyTextView> captionViews = new HashMap<>();

    /**
     * Notified after each photo edit, once the new meta has been stored and the resolution has
     * been rechecked.
     */
    protected OnPhotoChangedListener photoChangedListener;

    /**
     * All flags default to false until bindMugItem replaces this object.
     */
    protected MugView.ViewOptions viewOptions = new MugView.ViewOptions();

    /**
     * Reused fitter; fitCaptionText overwrites its inputs before every fit and recreates it if the
     * field has been cleared.
     */
    protected MugCaptionFitter textLayout = new MugCaptionFitter();
    /**
     * Used for the mask and thumbnail requests in refreshViews. It caches in memory and on disk,
     * keeps the original data and aspect ratio, and decodes to ARGB_8888.
     */
    protected final ImageOptions photoOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();
    /**
     * Used for photos whose cart source is not Local; those are loaded from the cart item's
     * preview URL.
     */
    protected final ImageOptions localPhotoOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();
    /**
     * Used for Local photo URIs. It differs from the other two option sets only in not caching the
     * original data.
     */
    protected final ImageOptions maskOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(false)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor())
            .build();

    /**
     * Each constructor only calls super; the view shows nothing until bindMugItem supplies an
     * item, template and size.
     */
    public MugView(Context context) {
        super(context);

    }

    public MugView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setPhotoChangedListener(OnPhotoChangedListener listener) {
        this.photoChangedListener = listener;
    }

    /**
     * All fields must be stored before refreshViews runs, because its synchronous part and its
     * later load callbacks read the size, options, listener and template from these fields.
     */
    public void bindMugItem(Context context, MugItem item, MugLayout template, int width, int height, MugView.ViewOptions viewOptions, MugView.MugViewListener listener) {
        this.context = context;
        this.mugItem = item;
        this.template = template;
        this.viewWidth = width;
        this.viewHeight = height;
        this.listener = listener;
        this.viewOptions = viewOptions;
        // Copied by value, so later changes to the options object have no effect until the next
        // bind.
        captionBordered = viewOptions.captionBordered;

        refreshViews();
    }

    public MugItem getMugItem() {
        return mugItem;
    }

    public ImageTouchView getImageTouchView() {
        return photoView;
    }

    public TextView getCaptionView() {
        return captionView;
    }

    /**
     * Picks which image to load and rebuilds the children in that load's completion callback. The
     * mask branch builds the photo, placeholder, captions and button; the thumbnail branch shows
     * only the image and the border. Both branches report start, failure and completion to the
     * MugViewListener.
     */
    protected void refreshViews() {
        // The gray background stays until a photo finishes loading, when the photo callback
        // switches it to white.
        setBackgroundResource(android.R.color.darker_gray);

        if (maskView == null) {
            maskView = new ImageView(getContext());
        }

        // The mask branch is taken when the item has photos on a template that is not text-only,
        // when a text-only template has a locally edited caption, or when forceRefresh is set. For
        // example, an item with no photos and no edited caption, with forceRefresh false, gets the
        // thumbnail branch.
        if ((mugItem != null && (hasMugPhotos() || hasEditableCaption())) || viewOptions.forceRefresh) {
            String url = template.getMaskLayer();

            // With a chosen color on a template that has color options, the mask URL is looked up
            // per color through getTemplateText instead of using the template's mask layer.
            if (!TextUtils.isEmpty(mugItem.getValidColor()) && template.hasColorOptions()) {
                url = mugItem.getTemplateText(mugItem.getValidColor());
            }

            // A new, non-empty URL clears the old mask and hides the overlays so old content
            // doesn't stay under a different design. An empty URL leaves the current content in
            // place, and loadImage then returns without making a request.
            if (!TextUtils.isEmpty(url) && !url.equals(maskView.getTag())) {
                maskView.setImageBitmap(null);
                hideViews();
            }
            // The tag is set before loading so that, if refreshViews runs again before this load
            // finishes, the earlier callback sees a different tag and returns.
            maskView.setTag(url);
            // Captured so the callbacks test the item bound when the request was made, although
            // some calls inside still read the mugItem field.
            final MugItem currentItem = mugItem;
            // The mask is requested at the template's design size and then shown stretched to
            // viewWidth by viewHeight through its layout params.
            loadImage(url, new ImageSize((int) template.getDesignWidth(), (int) template.getDesignHeight()), photoOptions, new ImageLoadListener() {
                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    super.onLoadingFailed(uri, view, failReason);
                    // On failure no children are built; only the loading overlay is hidden and the
                    // listener is told.
                    setLoadingVisible(false);
                    if (listener != null) {
                        listener.onLoadingFailed(MugView.this);
                    }
                }

                @Override
                public void onLoadingStarted(String uri, View view) {
                    super.onLoadingStarted(uri, view);
                    setLoadingVisible(true);
                    if (listener != null) {
                        listener.onLoadingStarted(MugView.this);
                    }
                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(uri, view, loadedImage);

                    Logger.i(TAG, "internalRefresh--->real mask, " + loadedImage.getWidth() + ", " + loadedImage.getHeight());

                    // Drops results of older requests whose URI no longer matches the mask tag.
                    if (!uri.equals(maskView.getTag())) {
                        return;
                    }
                    // Resizes this view to viewWidth by viewHeight; the bitmap's own size is not
                    // used.
                    setBitmapSize(loadedImage);

                    if (!isTemplateEmpty()) {

                        if (photoView == null) {
                            // MATRIX scale type lets the touch view's matrix control pan and zoom.
                            // The change listener is registered before the view is added so the
                            // first edit is already reported.
                            photoView = new ImageTouchView(context);
                            photoView.setScaleType(ImageView.ScaleType.MATRIX);

                            // Listen for image editing
                            setupImageChangeListener();

                            addView(photoView, getPhotoLayoutParams());
                        } else {
                            // A reused photo view is moved to the current slot, which matters
                            // after a template or size change.
                            replaceViewLayout(photoView, getPhotoLayoutParams());
                        }
                        // Touch handling is attached only if touch is enabled when this callback
                        // runs. Turning touch off later does not detach it; dispatchTouchEvent
                        // blocks the events instead.
                        if (touchEnabled) {
                            photoView.attachTouchListener();
                            photoView.setUseScaleDetector(true);
                        }

                        // When the item has photos, the placeholder is detached and the first cart
                        // item's photo is loaded into the photo view.
                        if (currentItem != null && currentItem.getPhotos() != null && currentItem.getPhotos().size() > 0) {
                            if (viewOptions.showAddImage && addImageView != null && addImageView.getParent() != null) {
                                removeView(addImageView);
                            }

                            // Preset photoView edit map
                            MDCart.MDCartItem cartItem = mugItem.getCartItem(0);
                            if (cartItem != null) {
                                String url = cartItem.getPreview();
                                // Local photos load from the cart item's URI with maskOptions;
                                // photos from any other source load from the preview URL with
                                // localPhotoOptions.
                                ImageOptions loadOptions = localPhotoOptions;
                                if (cartItem.getSource() == Source.Local) {
                                    url = cartItem.getUri();
                                    loadOptions = maskOptions;
                                }
                                Object oldPhotoObject = photoView.getTag();
                                // Clear the old bitmap when the photo has changed
                                if (url == null || !url.equals(oldPhotoObject)) {
                                    photoView.setImageBitmap(null);
                                }
                                photoView.setTag(url);


                                // The photo is requested at the full view size, not the slot size;
                                // setPhotoBitmap then places it within the slot.
                                loadImage(url, new ImageSize(viewWidth, viewHeight), loadOptions, new ImageLoadListener() {
                                    @Override
                                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                                        super.onLoadingFailed(uri, view, failReason);

                                    }

                                    @Override
                                    public void onLoadingStarted(String uri, View view) {
                                        super.onLoadingStarted(uri, view);
                                    }

                                    @Override
                                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(uri, view, loadedImage);

                                        // Drops the result if a newer photo request has replaced
                                        // the tag.
                                        if (!uri.equals(photoView.getTag())) {
                                            return;
                                        }
                                        photoView.setVisibility(View.VISIBLE);
                                        MugView.this.setBackgroundResource(android.R.color.white);

                                        // URIs that LegacyUtils recognizes as image files use
                                        // NORMAL_MODE; any other URI uses FRAME_MODE.
                                        CustomPhotoView.ViewMode viewMode = (LegacyUtils.isImageFile(uri)) ? CustomPhotoView.ViewMode.NORMAL_MODE : CustomPhotoView.ViewMode.FRAME_MODE;
                                        photoView.setCustomPhotoViewMode(viewMode);

                                        setPhotoBitmap(photoView, loadedImage);
                                        setLoadingVisible(false);
                                        if (listener != null) {
                                            listener.onLoadingComplete(MugView.this);
                                        }

                                        // The first SKU's size strings are halved and multiplied
                                        // by the first photo slot's fractions. For example, "8" by
                                        // "4" with wslot 0.5 and hslot 1 gives w 4 and h 2 and the
                                        // size string "2.0x2.0". A true result from
                                        // isPhotoResolutionLow shows the add button. Only
                                        // NumberFormatException is caught here, and it hides the
                                        // button.
                                        if (currentItem.getPhotos() != null && currentItem.getPhotos().size() > 0) {
                                            try {
                                                MDPhotoEditHelper.MDImageMeta imageMeta = currentItem.getPhotos().get(0).getImageMeta();
                                                float w = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeWidth()) / 2;
                                                float h = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeHeight()) / 2;
                                                String sizeString = w * template.getPhotoSlots().get(0).wslot + "x" + h * template.getPhotoSlots().get(0).hslot;
                                                boolean bPhotoResolutionEnough = isPhotoResolutionLow(sizeString, getMugItem().getCartItem(0), imageMeta);
                                                setAddButtonVisible(bPhotoResolutionEnough);
                                            } catch (NumberFormatException e) {
                                                setAddButtonVisible(false);
                                                e.printStackTrace();
                                            }
                                        } else {
                                            setAddButtonVisible(false);
                                        }
                                        // Keep the overlay views above the photo
                                        bringViewsToFront();
                                    }
                                });
                            }
                        } else {
                            // The template has a photo slot but the item has no photos, so any
                            // previous photo, its face data and the add button are cleared.
                            if (photoView != null) {
                                photoView.setImageBitmap(null);
                                photoView.clearFaceData();
                                setAddButtonVisible(false);
                            }
                        }
                    } else {
                        // Template is empty
                        clearImageListeners();
                    }

                    // Handle AddImage view
                    if (!isTemplateEmpty() && (currentItem == null || currentItem.getPhotos() == null || currentItem.getPhotos().size() <= 0)) {   // No cartItem has been initialized
                        if (viewOptions.showAddImage) {
                            if (addImageView != null && addImageView.getParent() != null) {
                                addImageView.setVisibility(View.VISIBLE);
                                // An attached placeholder is shown again and moved to the current
                                // slot instead of being recreated.
                                replaceViewLayout(addImageView, getPhotoLayoutParams());
                            } else {
                                addImageView = new LinearLayout(context);
                                addImageView.setVisibility(View.VISIBLE);

                                // This local variable holds the inflated content and hides the
                                // field of the same name, so the field is reached through
                                // MugView.this in the next lines.
                                View addImageView = LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.mugAddImage, null);
                                LinearLayout.LayoutParams liayoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                liayoutParams.gravity = Gravity.CENTER;
                                MugView.this.addImageView.addView(addImageView, liayoutParams);
                                addView(MugView.this.addImageView, getPhotoLayoutParams());
                            }
                            MugPhotoSlot slot = template.getFirstPhotoSlot();
                            // The placeholder is scaled by the slot's add_image_scale around the
                            // view's pivot, which Android places at the view center by default.
                            MugView.this.addImageView.setScaleX(slot.add_image_scale);
                            MugView.this.addImageView.setScaleY(slot.add_image_scale);
                        }

                        if (photoView != null) {
                            photoView.setImageBitmap(null);
                            photoView.clearFaceData();
                            setAddButtonVisible(false);
                        }
                    }

                    // Refresh mask
                    ViewGroup.LayoutParams maskLayoutParams = maskView.getLayoutParams();
                    if (maskLayoutParams == null) {
                        maskLayoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
                        addView(maskView, maskLayoutParams);
                    } else {
                        maskLayoutParams.width = viewWidth;
                        maskLayoutParams.height = viewHeight;
                        replaceViewLayout(maskView, maskLayoutParams);
                    }
                    maskView.setBackgroundResource(android.R.color.transparent);
                    maskView.setImageBitmap(loadedImage);

                    // Handle captionView
                    if (template.getTextSlots().size() > 0) {
                        if (template.isTextOnly()) {
                            createCaptionViews();
                        } else if (captionBordered) {
                            // Handle captionWrapperView
                            if (captionView == null) {
                                // The "editText" tag identifies the single caption view. It uses
                                // the padded caption rectangle, while the wrapper added below uses
                                // the exact slot rectangle.
                                captionView = new MyTextView(context);
                                captionView.setVisibility(View.VISIBLE);
                                captionView.setTag("editText");
                                addView(captionView, getCaptionLayoutParams());
                            } else {
                                captionView.setVisibility(View.VISIBLE);
                                replaceViewLayout(captionView, getCaptionLayoutParams());
                            }

                            if (captionWrapperView == null) {
                                captionWrapperView = new LinearLayout(context);
                                captionWrapperView.setContentDescription("m_captionWraperView");
                                captionWrapperView.setVisibility(View.VISIBLE);
                                addView(captionWrapperView, getCaptionWrapperLayoutParams());
                            } else {
                                captionWrapperView.setVisibility(View.VISIBLE);
                                replaceViewLayout(captionWrapperView, getCaptionWrapperLayoutParams());
                            }

                            captionWrapperView.setGravity(Gravity.LEFT | Gravity.TOP);
                            if (captionView instanceof MyTextView) {
                                ((MyTextView) captionView).setBorderValidate(true);
                            }
                        } else {
                            // Handle captionView when bordered is false
                            if (captionView == null) {
                                // In the unbordered case no wrapper is created, and the text view
                                // draws no border.
                                captionView = new MyTextView(context);
                                captionView.setVisibility(View.VISIBLE);
                                captionView.setTag("editText");
                                addView(captionView, getCaptionLayoutParams());
                            } else {
                                captionView.setVisibility(View.VISIBLE);
                                replaceViewLayout(captionView, getCaptionLayoutParams());
                            }

                            if (captionView instanceof MyTextView) {
                                ((MyTextView) captionView).setBorderValidate(false);
                            }

                        }

                        // refreshCaption reads the item's first caption, so it runs only when the
                        // item has captions.
                        if (currentItem != null && currentItem.getCaptions() != null && currentItem.getCaptions().size() > 0) {
                            refreshCaption();
                        }

                        // Templates without a photo slot have no photo load. For an item with
                        // photos, completion is reported once the captions are built; without
                        // photos the check at the end of this callback reports it.
                        if (isTemplateEmpty() && currentItem != null && currentItem.getPhotos() != null && currentItem.getPhotos().size() > 0) {
                            // No photo to load, so loading is done here
                            setLoadingVisible(false);
                            if (listener != null) {
                                listener.onLoadingComplete(MugView.this);
                            }
                        }
                    }

                    // Handle addButton
                    if (addButtonView == null) {
                        addButtonView = (LinearLayout) LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.mugAddButton, null);
                        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        videoLayoutParams.gravity = Gravity.CENTER;
                        MugView.this.addView(addButtonView, videoLayoutParams);

                        addButtonView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(MyDealsResources.MyDealsStrings.lowResolutionTitle);
                                builder.setMessage(MyDealsResources.MyDealsStrings.lowResolutionMessage)
                                        .setPositiveButton(MyDealsResources.MyDealsStrings.dialogOk, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                try {
                                                    dialog.dismiss();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                AlertDialog videoResolutionLowDialog = builder.create();
                                videoResolutionLowDialog.show();
                                Button positiveButton = videoResolutionLowDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialogButtonColor));
                            }
                        });

                        // Hidden by default
                        addButtonView.setVisibility(View.GONE);
                    }

                    // Handle borderView
                    if (borderView == null) {
                        borderView = new ImageView(context);
                        borderView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(borderView, getLayoutParams());
                    } else {
                        replaceViewLayout(borderView, getLayoutParams());
                    }
                    borderView.setVisibility(View.GONE);

                    // Items without photos have nothing more to load, so completion is reported
                    // here. Items with photos report it from the photo callback, or from the
                    // caption block when the template has no photo slot.
                    if (currentItem == null || currentItem.getPhotos() == null || currentItem.getPhotos().size() <= 0) {
                        setLoadingVisible(false);
                        if (listener != null) {
                            listener.onLoadingComplete(MugView.this);
                        }
                    }
                }
            });

        } else {
            // The thumbnail branch uses the template thumbnail, or the color-specific value from
            // getTemplateValue when a color option applies.
            String url = template.getThumbnail();
            if (!TextUtils.isEmpty(mugItem.getValidColor()) && template.hasColorOptions()) {
                url = mugItem.getTemplateValue(mugItem.getValidColor());
            }
            if (!url.equals(maskView.getTag())) {
                maskView.setImageBitmap(null);
                hideViews();
            }
            maskView.setTag(url);
            // The thumbnail is requested at design size like the mask, and its callbacks check the
            // same maskView tag.
            loadImage(url, new ImageSize((int) template.getDesignWidth(), (int) template.getDesignHeight()), photoOptions, new ImageLoadListener() {
                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    super.onLoadingFailed(uri, view, failReason);
                    setLoadingVisible(false);
                    if (listener != null) {
                        listener.onLoadingFailed(MugView.this);
                    }
                }

                @Override
                public void onLoadingStarted(String uri, View view) {
                    super.onLoadingStarted(uri, view);
                    setLoadingVisible(true);
                    if (listener != null) {
                        listener.onLoadingStarted(MugView.this);
                    }
                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(uri, view, loadedImage);

                    Logger.i(TAG, "internalRefresh--->sample mask, " + loadedImage.getWidth() + ", " + loadedImage.getHeight());

                    if (!uri.equals(maskView.getTag())) {
                        return;
                    }
                    setBitmapSize(loadedImage);

                    ViewGroup.LayoutParams maskLayoutParams = maskView.getLayoutParams();
                    // The mask is also added again when it has params but was detached from any
                    // parent.
                    if (maskLayoutParams == null || maskView.getParent() == null) {
                        maskLayoutParams = new ViewGroup.LayoutParams(viewWidth, viewHeight);
                        addView(maskView, maskLayoutParams);
                    } else {
                        maskLayoutParams.width = viewWidth;
                        maskLayoutParams.height = viewHeight;
                        replaceViewLayout(maskView, maskLayoutParams);
                    }
                    maskView.setBackgroundResource(android.R.color.transparent);
                    maskView.setImageBitmap(loadedImage);

                    // Handle borderView
                    if (borderView == null) {
                        borderView = new ImageView(context);
                        borderView.setScaleType(ImageView.ScaleType.FIT_XY);
                        addView(borderView, getLayoutParams());
                    } else {
                        replaceViewLayout(borderView, getLayoutParams());
                    }
                    borderView.setVisibility(View.GONE);
                    // This branch builds no photo, captions or button, so completion is reported
                    // as soon as the thumbnail is shown.
                    setLoadingVisible(false);
                    if (listener != null) {
                        listener.onLoadingComplete(MugView.this);
                    }
                }
            });
        }

        // Runs synchronously, before any load completes, and orders whatever children already
        // exist.
        bringViewsToFront();
    }

    /**
     * Each call moves the view to the top, so the last one called ends up highest: photo,
     * placeholder, add button, mask, caption text views, wrappers, then border. The mask therefore
     * covers the photo, placeholder and button, and captions and wrappers sit above the mask. The
     * loading overlay is not handled here; setLoadingVisible raises it itself.
     */
    protected void bringViewsToFront() {
        if (photoView != null) {
            photoView.bringToFront();
        }
        if (addImageView != null) {
            addImageView.bringToFront();
        }
        if (addButtonView != null) {
            addButtonView.bringToFront();
        }
        if (maskView != null) {
            maskView.bringToFront();
        }

        if (captionView != null) {
            captionView.bringToFront();
        }
        if (captionViews != null && !captionViews.isEmpty()) {
            Iterator iter = captionViews.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MyTextView textView = (MyTextView) entry.getValue();
                textView.bringToFront();
            }
        }

        // The single wrapper is raised only in bordered mode; in other modes it is not raised
        // here.
        if (captionWrapperView != null && captionBordered) {
            captionWrapperView.bringToFront();
        }
        if (captionWrapperMap != null && !captionWrapperMap.isEmpty()) {
            Iterator iter = captionWrapperMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                LinearLayout layout = (LinearLayout) entry.getValue();
                layout.bringToFront();
            }
        }

        if (borderView != null) {
            borderView.bringToFront();
        }
    }


    /**
     * ViewGroup.updateViewLayout throws IllegalArgumentException when the view is not a child of
     * this group or its params don't fit. The fallback then detaches the view from any parent and
     * adds it here. A second failure is swallowed with no log. A view added this way lands on top
     * until bringViewsToFront runs.
     */
    protected void replaceViewLayout(View view, ViewGroup.LayoutParams params) {
        try {
            updateViewLayout(view, params);
        } catch (Exception e) {
            try {
                ViewParent parent = view.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(view);
                }
                addView(view, params);
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Converts the first photo slot's fractions to pixels, and offsets under 0.01 snap to 0. For
     * example, a 1000 by 400 view with x 0.1, y 0.005, w 0.5 and h 0.9 gives width 500, height
     * 360, leftMargin 100 and topMargin 0.
     */
    protected FrameLayout.LayoutParams getPhotoLayoutParams() {
        MugPhotoSlot slot = template.getFirstPhotoSlot();
        FrameLayout.LayoutParams photoLayoutParams = new FrameLayout.LayoutParams(
                (int) (viewWidth * slot.wslot),
                (int) (viewHeight * slot.hslot));
        photoLayoutParams.leftMargin = (Math.abs(slot.xslot) < 0.01) ? 0 : (int) (slot.xslot * viewWidth);
        photoLayoutParams.topMargin = (Math.abs(slot.yslot) < 0.01) ? 0 : (int) (slot.yslot * viewHeight);
        return photoLayoutParams;
    }

    /**
     * Expands the first text slot by captionPadding on every side, with no snapping. For example,
     * with a padding of 60 px, viewWidth 1000, w 0.4 and x 0.3, the width is 520 and the
     * leftMargin is 240. A slot that touches the edge gets a negative margin.
     */
    protected FrameLayout.LayoutParams getCaptionLayoutParams() {
        MugTextSlot slot = template.getFirstTextSlot();
        FrameLayout.LayoutParams captionLayoutParams = new FrameLayout.LayoutParams(
                (int) (viewWidth * slot.wslot + captionPadding * 2),
                (int) (viewHeight * slot.hslot + captionPadding * 2));
        captionLayoutParams.leftMargin = (int) (slot.xslot * viewWidth - captionPadding);
        captionLayoutParams.topMargin = (int) (slot.yslot * viewHeight - captionPadding);
        return captionLayoutParams;
    }

    /**
     * Same padded rectangle as getCaptionLayoutParams, for any given slot; used for the per-slot
     * views of text-only templates.
     */
    protected FrameLayout.LayoutParams getSlotLayoutParams(MugTextSlot slot) {
        FrameLayout.LayoutParams captionLayoutParams = new FrameLayout.LayoutParams(
                (int) (viewWidth * slot.wslot + captionPadding * 2),
                (int) (viewHeight * slot.hslot + captionPadding * 2));
        captionLayoutParams.leftMargin = (int) (slot.xslot * viewWidth - captionPadding);
        captionLayoutParams.topMargin = (int) (slot.yslot * viewHeight - captionPadding);
        return captionLayoutParams;
    }

    /**
     * The exact first text slot rectangle with no padding, so the wrapper lies inside the padded
     * caption view area.
     */
    protected FrameLayout.LayoutParams getCaptionWrapperLayoutParams() {
        MugTextSlot slot = template.getFirstTextSlot();
        FrameLayout.LayoutParams captionWraperLayoutParams = new FrameLayout.LayoutParams(
                (int) (viewWidth * slot.wslot + 0),
                (int) (viewHeight * slot.hslot + 0));
        captionWraperLayoutParams.leftMargin = (int) (slot.xslot * viewWidth - 0);
        captionWraperLayoutParams.topMargin = (int) (slot.yslot * viewHeight - 0);
        return captionWraperLayoutParams;
    }

    /**
     * Exact rectangle for any given slot; used for the per-slot wrappers.
     */
    protected FrameLayout.LayoutParams getSlotWrapperLayoutParams(MugTextSlot slot) {
        FrameLayout.LayoutParams captionWraperLayoutParams = new FrameLayout.LayoutParams(
                (int) (viewWidth * slot.wslot + 0),
                (int) (viewHeight * slot.hslot + 0));
        captionWraperLayoutParams.leftMargin = (int) (slot.xslot * viewWidth - 0);
        captionWraperLayoutParams.topMargin = (int) (slot.yslot * viewHeight - 0);
        return captionWraperLayoutParams;
    }


    /**
     * Sets up an MDDealPhotoLayout helper whose frame and canvas are the slot's pixel size, with
     * zero padding, an image name such as "500x360", and the bitmap's dimensions. Saved meta on
     * the first photo is applied; otherwise the helper resets, applies face detection, fits to
     * bounds and saves the result, so later refreshes reuse it. The item must have a first photo.
     */
    protected void setPhotoBitmap(ImageTouchView photoView, Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);

        FrameLayout.LayoutParams photoLayoutParams = getPhotoLayoutParams();
        final MDPhotoEditHelper helper = new MDDealPhotoLayout();
        helper.setFrameSize(new SizeF(photoLayoutParams.width, photoLayoutParams.height));
        helper.setPadding(new RectF(0, 0, 0, 0));
        helper.setCanvasSize(new SizeF(photoLayoutParams.width, photoLayoutParams.height));
        helper.setImageName(String.format(Locale.getDefault(), "%dx%d", photoLayoutParams.width, photoLayoutParams.height));
        helper.setImageSize(new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()));

        MDCart.MDCartItem cartItem = mugItem.getCartItem(0);
        helper.loadFromCartItem(cartItem);

        if (cartItem != null && mugItem.getFirstPhoto().getImageMeta() != null) {      // It has edit details, apply them to the helper
            helper.applyRelativeMeta(mugItem.getFirstPhoto().getImageMeta());
        } else {
            helper.resetImageMeta();
            helper.resetToFaceDetection();
            helper.fitToBounds();
            mugItem.getFirstPhoto().setImageMeta(helper.computeRelativeMeta());
        }

        photoView.setInitialMaskHelper_AlwaysApplyFilter(helper);
    }

    /**
     * Reapplies the first photo's saved meta and the cart item to the photo view's existing helper
     * without reloading the bitmap. Any exception is printed and swallowed.
     */
    protected void resetPhotoMask(ImageTouchView photoView) {
        if (photoView == null) {
            return;
        }
        try {
            MDPhotoEditHelper helper = photoView.getMaskHelper();
            if (helper == null) {
                Logger.warn(TAG, "resetImageTouchViewEditHelper--->photoEditHelper==null!");
            }

            // Restore photoView edit info
            MDCart.MDCartItem cartItem = mugItem.getCartItem(0);
            if (cartItem != null && mugItem.getFirstPhoto().getImageMeta() != null) {
                helper.applyRelativeMeta(mugItem.getFirstPhoto().getImageMeta());
            }

            if (helper != null) {
                helper.loadFromCartItem(cartItem);
            }
            photoView.setInitialMaskHelper_AlwaysApplyFilter(helper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning false while touch is disabled delivers nothing to any child and tells the parent
     * the gesture was not handled, so the rest of that gesture is not sent here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Does nothing before the button has been inflated by the first full mask load. The
     * showAddButton option overrides any request to show it.
     */
    public void setAddButtonVisible(boolean visible) {
        if (addButtonView == null) {
            return;
        }
        if (viewOptions.showAddButton) {
            addButtonView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            addButtonView.setVisibility(View.GONE);
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Rebuilds from the current item, template, size and options.
     */
    public void reloadMug() {

        refreshViews();
    }

    /**
     * Looks up the item in MugItemCache and the template in PreferenceManager by the same id, then
     * refreshes. The context, size, options and listener from the last bind are kept.
     */
    public void loadTemplate(String templateId) {
        MugItem item = MugItemCache.getInstance().getItem(templateId);
        MugLayout template = PreferenceManager.getInstance().getMugTemplate(templateId);

        this.mugItem = item;
        this.template = template;
        reloadMug();
    }

    /**
     * Used to update only the photo. It returns early without a first cart item or when the
     * template has no photo slot. With isNewPhoto the bitmap is reloaded and progress goes to the
     * given LoadStateListener rather than the MugViewListener; otherwise only the saved edit meta
     * is reapplied.
     */
    public void refreshPhoto(boolean isNewPhoto, final LoadStateListener loadStateListener) {
        MDCart.MDCartItem cartItem = mugItem.getCartItem(0);
        if (cartItem == null) {
            Logger.warn(TAG, "refreshPhoto--->cartItem==null!");
            return;
        }
        if (isTemplateEmpty()) {
            return;
        }
        if (cartItem != null && mugItem.getPhotos() != null && mugItem.getPhotos().size() > 0) {
            if (viewOptions.showAddImage && addImageView != null && addImageView.getParent() != null) {
                removeView(addImageView);
            }

            // Chooses the same URL and options as refreshViews, by cart source.
            if (isNewPhoto) {
                String url = cartItem.getPreview();
                ImageOptions loadOptions = localPhotoOptions;
                if (cartItem.getSource() == Source.Local) {
                    url = cartItem.getUri();
                    loadOptions = maskOptions;
                }
                if (photoView != null) {
                    photoView.setTag(url);
                }
                loadImage(url, new ImageSize(viewWidth, viewHeight), loadOptions,
                        new ImageLoadListener() {
                            @Override
                            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                                super.onLoadingFailed(uri, view, failReason);
                                setLoadingVisible(false);
                                if (loadStateListener != null) {
                                    loadStateListener.onLoadingFailed(MugView.this);
                                }
                            }

                            @Override
                            public void onLoadingStarted(String uri, View view) {
                                super.onLoadingStarted(uri, view);
                                setLoadingVisible(true);
                                if (loadStateListener != null) {
                                    loadStateListener.onLoadingStarted(MugView.this);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(uri, view, loadedImage);
                                // Older photo results are dropped by comparing against the latest
                                // tag.
                                if (!uri.equals(photoView.getTag())) {
                                    return;
                                }
                                MugView.this.setBackgroundResource(android.R.color.white);

                                CustomPhotoView.ViewMode viewMode = (LegacyUtils.isImageFile(uri)) ? CustomPhotoView.ViewMode.NORMAL_MODE : CustomPhotoView.ViewMode.FRAME_MODE;
                                photoView.setCustomPhotoViewMode(viewMode);

                                setPhotoBitmap(photoView, loadedImage);
                                setLoadingVisible(false);
                                if (loadStateListener != null) {
                                    loadStateListener.onLoadingComplete(MugView.this);
                                }

                                // Same resolution check as in refreshViews, reading from the
                                // mugItem field.
                                if (mugItem.getPhotos() != null && mugItem.getPhotos().size() > 0) {
                                    try {
                                        MDPhotoEditHelper.MDImageMeta imageMeta = mugItem.getPhotos().get(0).getImageMeta();
                                        float w = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeWidth()) / 2;
                                        float h = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeHeight()) / 2;
                                        String sizeString = w * template.getPhotoSlots().get(0).wslot + "x" + h * template.getPhotoSlots().get(0).hslot;
                                        boolean bPhotoResolutionEnough = isPhotoResolutionLow(sizeString, getMugItem().getCartItem(0), imageMeta);
                                        setAddButtonVisible(bPhotoResolutionEnough);
                                    } catch (NumberFormatException e) {
                                        setAddButtonVisible(false);

                                        e.printStackTrace();
                                    }
                                } else {
                                    setAddButtonVisible(false);
                                }
                            }
                        }
                );
            } else {
                resetPhotoMask(photoView);
            }
        } else {
            // With no photos, the placeholder is shown on the slot and the photo drawable is
            // cleared.
            if (viewOptions.showAddImage) {
                if (addImageView != null && addImageView.getParent() != null) {
                    replaceViewLayout(addImageView, getPhotoLayoutParams());
                } else {

                    addImageView = new LinearLayout(context);
                    View addImageContentView = LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.mugAddImage, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER;
                    addImageView.addView(addImageContentView, layoutParams);
                    addView(addImageView, getPhotoLayoutParams());
                }
                MugPhotoSlot slot = template.getFirstPhotoSlot();
                addImageView.setScaleX(slot.add_image_scale);
                addImageView.setScaleY(slot.add_image_scale);
                if (photoView != null) {
                    photoView.setImageDrawable(null);
                }
            }
        }
    }

    /**
     * Removes every per-slot text view and wrapper currently held in the maps, then rebuilds them
     * from the template's text slots. In bordered mode each text view's border follows the slot's
     * editable flag and a wrapper is added per slot; otherwise only borderless text views are
     * added. If two slots share a pslotName, the map keeps the later view while both are added.
     */
    private void createCaptionViews() {
        for (MyTextView oldView : captionViews.values()) {
            removeView(oldView);
        }
        for (LinearLayout oldWrapper : captionWrapperMap.values()) {
            removeView(oldWrapper);
        }
        if (captionBordered) {
            // Handle MyTextViews
            captionViews.clear();
            for (MugTextSlot slot : template.getTextSlots()) {
                MyTextView textView = new MyTextView(context);
                textView.setVisibility(View.VISIBLE);

                //if false, text view only display text
                textView.setBorderValidate(slot.editable);

                captionViews.put(slot.pslotName, textView);
                addView(textView, getSlotLayoutParams(slot));
            }
            // Handle  captionwrapperViews
            captionWrapperMap.clear();
            for (MugTextSlot slot : template.getTextSlots()) {
                LinearLayout wrapperView = new LinearLayout(context);
                wrapperView.setContentDescription(slot.pslotName + "_m_captionWraperView");
                wrapperView.setVisibility(View.VISIBLE);
                wrapperView.setGravity(Gravity.LEFT | Gravity.TOP);
                captionWrapperMap.put(slot.pslotName,wrapperView);
                addView(wrapperView, getSlotWrapperLayoutParams(slot));
            }

        } else {
            // Handle captionView when bordered is false
            // Handle MyTextViews
            captionViews.clear();
            for (MugTextSlot slot : template.getTextSlots()) {
                MyTextView textView = new MyTextView(context);
                textView.setVisibility(View.VISIBLE);
                textView.setBorderValidate(false);

                captionViews.put(slot.pslotName, textView);

                addView(textView, getSlotLayoutParams(slot));
            }
        }
    }


    /**
     * For each text-only slot it sets the text, mirrors the first character of another caption,
     * formats date slots, applies style and color, fits the font, and writes fitted text back to
     * edited captions. Views come from captionViews, so createCaptionViews must have run.
     */
    private void refreshCaptionTexts() {
        // Handle caption views when bordered is false
        if (!captionBordered) {
            for (Map.Entry<String, MyTextView> entry : captionViews.entrySet()) {
                MugTextSlot slot = template.findTextSlot(entry.getKey());
                replaceViewLayout(entry.getValue(), getSlotLayoutParams(slot));
            }
        }

        for (Map.Entry<String, MyTextView> entry : captionViews.entrySet()) {

            String key = entry.getKey();
            MugTextSlot slot = template.findTextSlot(key);
            MyTextView myTextView = entry.getValue();
            // The caption is looked up by the slot key, which must match an existing caption,
            // because it is dereferenced right away.
            MugCaption caption = mugItem.findCaptionByText(key);

            // The slot default shows only when the caption was never edited and is empty; an
            // edited empty caption stays empty.
            if (!caption.isLocalEdited() && TextUtils.isEmpty(caption.getText())) {
                myTextView.setText(slot.default_caption);
            } else {
                myTextView.setText(caption.getText());
            }

            // A slot whose content_ref is "second_text:first_char" shows the uppercased first
            // character of the "second_text" caption once that caption is edited. For example,
            // "river" gives "R". It then marks its own caption as edited.
            if (TextUtils.equals("second_text:first_char", slot.content_ref)) {
                MugCaption refCaption = mugItem.findCaptionByText("second_text");
                if (refCaption.isLocalEdited() == true) {
                    if (TextUtils.isEmpty(refCaption.getText())) {
                        myTextView.setText("");
                    } else {
                        myTextView.setText((refCaption.getText().charAt(0) + "").toUpperCase());
                    }
                    try {
                        caption.setLocalEdited(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Date slots that were not edited use the slot's default_caption as a SimpleDateFormat
            // pattern on the current date. An invalid pattern throws, which is caught, and the
            // text set above is kept.
            if (TextUtils.equals("date", slot.type)) {
                if (!caption.isLocalEdited()) {

                    try {
                        Date today = new Date();
                        myTextView.setText(new SimpleDateFormat(slot.default_caption).format(today));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            myTextView.setBackground(null);
            myTextView.setSlot(slot);
            myTextView.setFont(caption.getFontFace());
            myTextView.setTypeface(FontCache.getInstance().getTypeface(slot.face_url));

            // With a color option, each slot gets its own color from getTemplateInt by color and
            // slot name; otherwise the caption's stored color string is parsed.
            if ((TextUtils.isEmpty(mugItem.getValidColor()) == false) && (template.hasColorOptions())) {
                myTextView.setTextColor(mugItem.getTemplateInt(mugItem.getValidColor(),slot.pslotName));
            } else {
                myTextView.setTextColor(LegacyUtils.getIntegerFromString(caption.getColor()));
            }


            myTextView.setTextAlign(69632);
            myTextView.setSingleLine(true);

            //set border
            myTextView.setBorderColor(slot.text_border_color);


            // The text set above is fitted at the stored base size, and the font size is scaled to
            // this view.
            MugCaptionFitter.FitResult fitResult = fitCaptionText(slot, caption, myTextView);
            myTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitResult.fontSize);

            // An edited caption is updated when the fitted text differs from it, ignoring case, so
            // the stored text matches what fits.
            if (caption.isLocalEdited() && !fitResult.text.equalsIgnoreCase(caption.getText())) {
                try {
                    caption.setText(fitResult.text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only editable slots show the fitted text; other slots keep the default, mirrored or
            // date text set above.
            if (slot.editable) {
                myTextView.setText(fitResult.text);
            }

            myTextView.applyFontOffset(fitResult.scale, caption.getFontFace(),false);
        }
    }

    /**
     * Does nothing without text slots and hands text-only templates to refreshCaptionTexts.
     * Otherwise it styles the single captionView from the item's first caption and the first text
     * slot, so captionView must already have been created by a full mask load.
     */
    public void refreshCaption() {
        if (template.getTextSlots().size()<=0){
            return;
        }
        if (template.isTextOnly()) {
            refreshCaptionTexts();
        } else {

            // Handle captionView when bordered is false
            if (!captionBordered) {
                // In unbordered mode the caption view is first moved to the current padded slot
                // rectangle.
                FrameLayout.LayoutParams captionLayoutParams = getCaptionLayoutParams();
                replaceViewLayout(captionView, captionLayoutParams);
            }

            captionView.setBackgroundDrawable(null);

            ArrayList<MugCaption> captions = mugItem.getCaptions();
            if (captions == null || captions.isEmpty()) {
                Logger.warn(TAG, "refreshCaption--->captions==null!");
            }


            MugCaption caption = captions.get(0);
            if (captionView instanceof MyTextView) {


                if (!caption.isLocalEdited() && TextUtils.isEmpty(caption.getText())) {

                    String defaultText = template.getFirstTextSlot().default_caption;
                    ((MyTextView)captionView).setText(defaultText);
                } else {
                    ((MyTextView)captionView).setText(caption.getText());
                }

                ((MyTextView)captionView).setSlot(template.getFirstTextSlot());
                ((MyTextView)captionView).setFont(caption.getFontFace());
                captionView.setTypeface(FontCache.getInstance().getTypeface(template.getFirstTextSlot().face_url));

                if ((TextUtils.isEmpty(mugItem.getValidColor()) == false) && (template.hasColorOptions())) {
                    // Unlike the per-slot path, the single caption takes one color from
                    // getTemplateColor for the chosen color.
                    captionView.setTextColor(mugItem.getTemplateColor(mugItem.getValidColor()));
                } else {
                    captionView.setTextColor(LegacyUtils.getIntegerFromString(caption.getColor()));
                }

                ((MyTextView) captionView).setTextAlign(69632);
                captionView.setSingleLine(true);


                MugCaptionFitter.FitResult fitResult = fitCaptionText(template.getFirstTextSlot(), caption, captionView);

                captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitResult.fontSize);


                // Edited captions take the fitted text, as in refreshCaptionTexts, and the view
                // always shows the fitted text.
                if (caption.isLocalEdited() && !fitResult.text.equalsIgnoreCase(caption.getText())) {
                    try {
                        caption.setText(fitResult.text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ((MyTextView)captionView).setText(fitResult.text);
                ((MyTextView)captionView).applyFontOffset(fitResult.scale, caption.getFontFace(),false);
            }
        }
    }




    /**
     * Fits the caption at a base size stored in preferences and scales only the font size to the
     * current view width. For example, with a base width of 1000 and viewWidth 500 the scale is
     * 0.5, so a fitted size of 40 px becomes 20 px. Without a stored base, the current size is
     * used and the scale is 1. It returns null if any argument is null.
     */
    protected MugCaptionFitter.FitResult fitCaptionText(MugTextSlot slot, MugCaption caption, TextView editText) {

        if (slot == null || caption == null || editText == null) {
            Logger.warn(TAG, "refreshCaptionFontSize--->slot==null || caption==null || editText==null!");
            return null;
        }

        if (textLayout == null) {
            textLayout = new MugCaptionFitter();
        }

        // Base width and height of the mug view, saved in preferences
        int baseWidth = SecurePreferencesManager.getInstance().getInt("mug_base_width", 0);
        int baseHeight = SecurePreferencesManager.getInstance().getInt("mug_base_height", 0);

        // Fit the text at the base size, then scale the font size to the current view width
        float scale;
        if (baseWidth == 0) {
            baseWidth = viewWidth;
            scale = 1.0f;
        } else {
            scale = viewWidth / (float)baseWidth;
        }
        // The base height only sets the fitting bounds; the scale comes from width alone.
        if (baseHeight == 0) {
            baseHeight = viewHeight;
        }

        textLayout.slotKey = slot.pslotName;

        // Reads the text already in the view, so callers set the text before fitting; a null text
        // becomes an empty string.
        textLayout.textContent = editText.getText() == null ? "" : editText.getText().toString();
        // The bounds are the slot at base size without captionPadding, and autoFit is turned off
        // for every fit.
        textLayout.bounds = new RectF(0, 0, baseWidth * slot.wslot, baseHeight * slot.hslot);
        textLayout.captionStyle = slot;
        textLayout.captionInfo = caption;
        textLayout.autoFit = false;

        MugCaptionFitter.FitResult result = textLayout.fitText();

        if (Float.compare(scale,1.0f) != 0) {
            result.fontSize *= scale;
        }

        return result;
    }

    /**
     * Text-only templates report no photos even when the item holds some, which keeps them out of
     * the photo path in refreshViews.
     */
    public boolean hasMugPhotos() {
        if (mugItem == null) {
            return false;
        }
        if (template != null && template.isTextOnly()) {
            return false;
        }
        return mugItem.getPhotos() != null && mugItem.getPhotos().size() > 0;
    }

    /**
     * True when the template has no photo slots; the template must be non-null.
     */
    public boolean isTemplateEmpty() {
        ArrayList<MugPhotoSlot> photoslots = template.getPhotoSlots();
        return photoslots == null || photoslots.size() <= 0;
    }

    /**
     * An empty URI only logs and returns, so no listener callback ever fires for that request.
     * Other requests are displayed through an ImageAwareBase at the given size in CROP mode.
     */
    protected void loadImage(String uri, ImageSize imageSize, ImageOptions imageOptions, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(uri)) {
            Logger.warn(TAG, "doLoadImage--->uri==null!");
            return;
        }
        ImageAwareBase imageAware = new ImageAwareBase(imageSize, ScaleMode.CROP);
        ImageLoader.getInstance().displayImageAware(uri, imageAware, imageOptions, listener);
    }


    /**
     * Only caption views that already exist get the listener, so it is meant for use after a full
     * mask load has built them. In text-only templates each view and wrapper is tagged with its
     * slot name, and only editable slots, looked up through the item's own template, get the
     * listener. Wrappers get it only in bordered mode.
     */
    public void setCaptionClickListener(View.OnClickListener clickListener) {
        if (captionBordered ) {
            if (template.isTextOnly()) {
                if (captionWrapperMap != null && !captionWrapperMap.isEmpty()) {
                    Iterator iter = captionWrapperMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        LinearLayout layout = (LinearLayout) entry.getValue();
                        layout.setTag(entry.getKey());
                        if (mugItem.getTemplate().findTextSlot((String) entry.getKey()).editable) {
                            layout.setOnClickListener(clickListener);
                        }
                    }
                }
            } else {
                if (captionWrapperView != null) {
                    captionWrapperView.setOnClickListener(clickListener);
                }
            }
        }

        if (template.isTextOnly()) {
            if (captionViews != null && !captionViews.isEmpty()) {
                Iterator iter = captionViews.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    MyTextView textView = (MyTextView) entry.getValue();
                    textView.setTag(entry.getKey());
                    if (mugItem.getTemplate().findTextSlot((String) entry.getKey()).editable) {
                        textView.setOnClickListener(clickListener);
                    }
                }
            }
        } else {
            if (captionView != null) {
                captionView.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Both photo click setters do nothing before the photo view exists, that is, before the first
     * mask load on a template with a photo slot.
     */
    public void setPhotoClickListener(View.OnClickListener clickListener) {
        if (photoView != null) {
            photoView.setOnClickListener(clickListener);
        }
    }

    public void setPhotoOnClickListener(ImageTouchView.OnImageClickListener clickListener) {
        if (photoView != null) {
            photoView.setImageOnClickListener(clickListener);
        }
    }

    /**
     * Receives events for the loads started by refreshViews; completion is reported once the mask
     * and, where needed, the photo or captions are in place.
     */
    public interface MugViewListener {
        void onLoadingStarted(MugView view);

        void onLoadingFailed(MugView view);

        void onLoadingComplete(MugView view);
    }

    /**
     * Receives events only for photo reloads started by refreshPhoto with isNewPhoto set.
     */
    public interface LoadStateListener {
        void onLoadingStarted(MugView view);

        void onLoadingFailed(MugView view);

        void onLoadingComplete(MugView view);
    }

    /**
     * Flags read by refreshViews: showAddImage shows the placeholder, forceRefresh takes the mask
     * branch even without photos or edits, showAddButton allows the low-resolution button, and
     * captionBordered picks wrappers and borders. The fields are package-private, so code outside
     * this package sets them only through the constructors.
     */
    public static class ViewOptions {
        boolean showAddImage;
        boolean forceRefresh;
        boolean showAddButton;
        boolean captionBordered;

        public ViewOptions() {
            this(false, false, false, false);
        }

        public ViewOptions(boolean showAddImage, boolean forceRefresh, boolean showAddButton, boolean captionBordered) {
            this.showAddImage = showAddImage;
            this.forceRefresh = forceRefresh;
            this.showAddButton = showAddButton;
            this.captionBordered = captionBordered;
        }
    }

    public interface OnPhotoChangedListener {
        void onPhotoChanged(View view);
    }

    /**
     * The overlay is inflated once and then resized to the full view on every call. When shown it
     * is raised to the top, covering all other children until it is hidden.
     */
    public void setLoadingVisible(boolean visible) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        layoutParams.gravity = Gravity.CENTER;
        if (loadingView == null) {
            loadingView = (FrameLayout) LayoutInflater.from(context).inflate(MyDealsResources.LayoutIds.mugLoading, null);
            addView(loadingView, layoutParams);
        } else {
            replaceViewLayout(loadingView, layoutParams);
        }
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                loadingView.bringToFront();
            }
        }
    }

    /**
     * Draws the view into a bitmap whose longer side is at most 400 px. For example, 1000 by 400
     * gives a scale of 0.4 and a 400 by 160 RGB_565 bitmap with no alpha. A view that was never
     * measured is first laid out at viewWidth by viewHeight; otherwise the size comes from its
     * layout params.
     */
    public Bitmap getCachedBmpOfView() {
        int width = this.viewWidth;
        int height = this.viewHeight;
        if (getMeasuredHeight() <= 0) {
            // Sometimes, it could be empty
            measure(viewWidth, viewHeight);
            layout(0, 0, viewWidth, viewHeight);
        } else {
            width = getLayoutParams().width;
            height = getLayoutParams().height;
        }

        float scale = 1.0f;
        int maxScale = 400;
        if (width > maxScale || height > maxScale) {
            scale = maxScale / (float) ((width > height) ? width : height);
        }

        int targetWidth = (int) (width * scale);
        int targetHeight = (int) (height * scale);
        Bitmap b = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        c.scale(scale, scale);
        draw(c);

        return b;
    }

    /**
     * Returns true when the photo is too small for the printed area and false when it is large
     * enough, exempt or unknown. Dropbox photos, Local HEIC or HEIF files, an empty size string,
     * and unknown dimensions all return false, as does any exception. The saved edit meta, or
     * failing that the meta stored for this size string, supplies rotation and zoom.
     */
    protected boolean isPhotoResolutionLow(String sizeString,MDCart.MDCartItem cartItem, MDPhotoEditHelper.MDImageMeta editMeta) {
        try {
            //source is dropbox resolution must satisfy
            if (cartItem.getUploadState().kCartPhotoSource == Source.Dropbox) {
                return false;
            }

            if (cartItem.getUploadState().kCartPhotoSource == Source.Local
                    && !TextUtils.isEmpty(cartItem.getUri())) {
                final String uriLow = cartItem.getUri().toLowerCase();
                if (uriLow.endsWith("heic") || uriLow.endsWith("heif")) {
                    return false;
                }
            }

            if (sizeString.isEmpty()) {
                return false;
            }

            // Get rotation and scale
            boolean rotationChanged = false;
            float scale = 1.0f;

            MDPhotoEditHelper.MDImageMeta meta = editMeta != null ? editMeta : cartItem.findSizeEditMeta(sizeString);
            if (meta != null) {
                // Any rotation further than 0.01 from zero counts as rotated.
                rotationChanged = !(Math.abs(meta.rotation - 0f) < 0.01f);
                scale = meta.zoom;
            }

            // Get the original width and height of the photo, pay attension the sequence of width and height when invoking getImageWidth() and getImageHeight()
            int imageWidth = cartItem.getImageWidth();
            int imageHeight = cartItem.getImageHeight();
            if (imageWidth == 0 || imageHeight == 0) {
                return false;
            }

            // Also rejects negative dimensions, which the zero check above lets through.
            if (imageWidth < 1 || imageHeight < 1) {
                return false;
            }

            int shortSide = Math.min(imageWidth, imageHeight);
            int longSide = Math.max(imageWidth, imageHeight);

            // Anything up to the first underscore is dropped, so "abc_3x2" becomes "3x2".
            if (sizeString.contains("_")) {
                sizeString = sizeString.substring(sizeString.indexOf("_") + 1);    // keep the part after '_'
            }

            // Get the preferred size of the mug
            double w = Double.valueOf(sizeString.substring(0, sizeString.indexOf("x")));
            double h = Double.valueOf(sizeString.substring(sizeString.indexOf("x") + 1, sizeString.length()));;
            // The minimum pixels are 120 per size unit times the zoom. For example, "4.0x2.0" at
            // zoom 1.5 needs 720 by 360 pixels.
            int miniWidth = (int)(w * 120.0 * scale);
            int miniHeight = (int) (h * 120.0 * scale);

            // A square photo with zoom within 0.01 of 1 checks only its short side against
            // miniWidth. Otherwise a rotated photo compares its short side with miniHeight, and an
            // unrotated one checks both sides.
            if (cartItem.getImageWidth() == cartItem.getImageHeight() && Math.abs(scale - 1) < 0.01) {
                if (shortSide < miniWidth) {
                    return true;
                }
            } else {
                // Need to consider the rotation when you get the min requirement
                if (rotationChanged) {
                    if (shortSide < miniHeight) {
                        return true;
                    }
                } else {
                    if (shortSide < miniWidth || longSide < miniHeight) {
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets this view's own layout params to viewWidth by viewHeight, creating them when absent;
     * the bitmap argument is not read.
     */
    protected void setBitmapSize(Bitmap img) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(viewWidth, viewHeight);

        } else {
            params.width = viewWidth;
            params.height = viewHeight;
        }
        setLayoutParams(params);
    }

    /**
     * True only for text-only templates with at least one locally edited caption; refreshViews
     * uses it to choose the mask over the thumbnail.
     */
    protected boolean hasEditableCaption() {
        if (template.isTextOnly()) {
            for (MugCaption caption : mugItem.getCaptions()) {
                if (caption.isLocalEdited()) {
                    return true;
                }
            }
        }
        return false;
    }

    public MugLayout getTemplate() {
        return template;
    }


    /**
     * Uses INVISIBLE rather than GONE, so the children keep their layout while a new mask loads.
     * The mask, border and loading overlay are not changed, and the photo's bitmap is cleared.
     */
    protected void hideViews() {
        if (photoView != null) {
            photoView.setImageBitmap(null);
            photoView.setVisibility(INVISIBLE);
        }
        if (addImageView != null) {
            addImageView.setVisibility(INVISIBLE);
        }
        if (captionWrapperView != null) {
            captionWrapperView.setVisibility(INVISIBLE);
        }
        if (captionView != null) {
            captionView.setVisibility(INVISIBLE);
        }
        if (addButtonView != null) {
            addButtonView.setVisibility(INVISIBLE);
        }

        for (Map.Entry<String, LinearLayout> layout : captionWrapperMap.entrySet()) {
            layout.getValue().setVisibility(INVISIBLE);
        }

        for (Map.Entry<String, MyTextView> editText : captionViews.entrySet()) {
            editText.getValue().setVisibility(INVISIBLE);
        }
    }

    /**
     * After each edit, the meta computed from the view's helper is stored on the first photo when
     * the item has photos and a first cart item. The helper is then reloaded from the cart item,
     * and the resolution is rechecked with freshly computed meta before the photo-changed listener
     * is notified. Nothing happens when the view has no helper, and photoView must exist before
     * this is called.
     */
    public void setupImageChangeListener() {
        photoView.setImageChangeListener(new ImageTouchView.OnImageChangeListener() {
            @Override
            public void imageChanged(final View imageView) {

                MDPhotoEditHelper helper = photoView.getMaskHelper();
                if (helper != null) {
                    MDPhotoEditHelper.MDImageMeta meta = helper.computeRelativeMeta();
                    ArrayList<MugPhoto> photos = mugItem.getPhotos();
                    if (photos != null && photos.size() > 0) {

                        MDCart.MDCartItem cartItem = mugItem.getCartItem(0);
                        helper.loadFromCartItem(cartItem);
                        if (cartItem != null) {
                            mugItem.getFirstPhoto().setImageMeta(meta);

                        }
                    }

                    try {
                        float w = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeWidth()) / 2;
                        float h = Float.parseFloat(UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getSizeHeight()) / 2;
                        String sizeString = w * template.getPhotoSlots().get(0).wslot + "x" + h * template.getPhotoSlots().get(0).hslot;
                        boolean bPhotoResolutionEnough = isPhotoResolutionLow(sizeString, getMugItem().getCartItem(0), helper.computeRelativeMeta());
                        setAddButtonVisible(bPhotoResolutionEnough);
                    } catch (NumberFormatException e) {
                        setAddButtonVisible(false);
                        e.printStackTrace();
                    }



                    if (photoChangedListener != null) {
                        photoChangedListener.onPhotoChanged(imageView);
                    }

                }
            }
        });
    }

    /**
     * Detaches the change, touch and image-click listeners from a photo view left from an earlier
     * template with a photo slot; the view itself stays attached.
     */
    private void clearImageListeners() {
        if (photoView != null) {
            photoView.setImageChangeListener(null);
            photoView.setOnTouchListener(null);
            photoView.setImageOnClickListener(null);
        }
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect this view.
     */
    public  HashMap<String, LinearLayout> getCaptionWraperViewMap(){
        return captionWrapperMap;
    }
}
