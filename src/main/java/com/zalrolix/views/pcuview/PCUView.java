/*
 * Renders a template as a stack of layers: a base overlay image, a group of distorted layers (two
 * background copies, a layer of photo slots, a caption layer and a mask), and a loading view.
 * setup must run first. It stores the layer map, slot ids, flags and listener, builds the view
 * tree and calls refreshLayers. That method loads the overlay image, and its callback onMaskLoaded
 * then loads the mask and backgrounds, creates the photo views and builds the caption. The caption
 * code derives its render rect and bounds from the "sample" layer size, keeps text inside that
 * rect as it changes, and picks a text color from the pixels behind it.
 */
package com.zalrolix.views.pcuview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.pelvobex.cardslib.util.android.ViewHelper;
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
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontSpec;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPurchaseOption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.TextFitter;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.TextTouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;

/**
 * PCU View to render dynamic, masked designs.
 */
public class PCUView extends FrameLayout {
    private static final String TAG = "PCUView";

    /**
     * None of the constructors build child views; every child and loader call exists only after
     * setup has run.
     */
    public PCUView(Context context) {
        super(context);
    }

    public PCUView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PCUView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Interaction flags for this view.
     */
    public static class ViewFlags {
        /**
         * The fields are package-private, and allowFlip can only be set through the five-argument
         * constructor. In this view allowEdit helps choose the mask layer, allowScale turns on
         * caption dragging and allowFlip turns on caption edit mode.
         */
        boolean allowFlip = false;
        boolean allowRotate = false;
        boolean allowEdit = false;
        boolean allowMove = false;
        boolean allowScale = false;

        /**
         * Leaves allowFlip at its false default.
         */
        public ViewFlags(boolean allowRotate, boolean allowEdit, boolean allowMove, boolean allowScale) {
            this.allowRotate = allowRotate;
            this.allowEdit = allowEdit;
            this.allowMove = allowMove;
            this.allowScale = allowScale;
        }

        public ViewFlags(boolean allowRotate, boolean allowEdit, boolean allowMove, boolean allowScale, boolean allowFlip
        ) {
            this(allowRotate, allowEdit, allowMove, allowScale);
            this.allowFlip = allowFlip;
        }

        /**
         * Every permission is off; this is the value config holds until setup replaces it.
         */
        public ViewFlags() {
            this(false, false, false, false);
        }
    }

    /**
     * Specification for each image view layers, including background, photo areas, base image.
     */
    public static class LayerSpec {
        /**
         * For image layers, name carries the image URI: it is what refreshLayers, onMaskLoaded and
         * setBackgroundPath pass to the image loaders, and what hasAnyPhoto tests for a filled
         * slot.
         */
        public String name;
        public int index;
        public String url;
        public String path;
        public MDPhotoEditHelper.MDImageMeta imageMeta;
        /**
         * The overlay spec's origin is used as the target ImageSize for the overlay and background
         * image loads.
         */
        public Point origin = new Point();
        public int maxSize = 120;
        /**
         * width, height, leftMargin and topMargin become FrameLayout layout params in
         * applyLayerParams.
         */
        public int width;
        public int height;
        public int leftMargin;
        public int topMargin;
        /**
         * Eight floats. setup passes the overlay_layout spec's array to setDistortion on every
         * DistortFrameLayout.
         */
        public float[] corners = new float[8];
        @Deprecated
        public RectF bounds = new RectF();
        public boolean visible = true;
        public boolean locked = false;
        /**
         * Appended to name to form the view tag in applyLayerParams; a null tag adds the text
         * "null" by Java string concatenation.
         */
        public String tag;
        /**
         * selectedIndex and cropIndex use -1 to mean unset, and mergeFrom skips a patch value of
         * -1. cropX, cropMode, paddingX, paddingY and the hint fields are not read by mergeFrom,
         * so a patch cannot change them.
         */
        public int selectedIndex = -1;
        public String filter = "";
        public int cropX = Integer.MIN_VALUE;
        public int cropIndex = -1;
        public int cropMode = Integer.MIN_VALUE;
        public int paddingX = 0;
        public int paddingY = 0;
        // the hint an empty photo slot shows (icon and text sizes in px)
        public int hintIconSize;
        public String hintText;
        public int hintTextSize;
        public int hintColor;
        public int hintBackgroundColor;

        public LayerSpec() {
        }

        public LayerSpec(String name, String path, Point origin) {
            this.name = name;
            this.path = path;
            this.origin = origin;
        }

        /**
         * Patches target in place and returns that same object. A patch field is copied only when
         * it counts as set: a non-empty string, a non-zero int, a non-null reference, non-empty
         * bounds, or an index other than -1. For example, patch width 0 keeps a target width of
         * 300, while patch width 250 replaces it. A size or margin therefore cannot be cleared
         * back to 0 through a merge.
         */
        public static LayerSpec mergeFrom(LayerSpec target, LayerSpec patch) {
            if (!TextUtils.isEmpty(patch.name) && !TextUtils.equals(target.name, patch.name)) {
                target.name = patch.name;
            }
            if (patch.index != 0 && target.index != patch.index) {
                target.index = patch.index;
            }
            if (!TextUtils.isEmpty(patch.url) && !TextUtils.equals(target.url, patch.url)) {
                target.url = patch.url;
            }
            // A new path brings the patch's imageMeta with it, even when that meta is null. The
            // next check only copies a non-null meta.
            if (!TextUtils.isEmpty(patch.path) && !TextUtils.equals(target.path, patch.path)) {
                target.path = patch.path;
                target.imageMeta = patch.imageMeta;
            }
            if (patch.imageMeta != null && target.imageMeta != patch.imageMeta) {
                target.imageMeta = patch.imageMeta;
            }
            // Points are compared by coordinates, but the patch's own Point object is assigned.
            // From then on target and patch share it, as they do corners and bounds.
            if (patch.origin != null && !patch.origin.equals(target.origin.x, target.origin.y)) {
                target.origin = patch.origin;
            }
            if (patch.width != 0 && target.width != patch.width) {
                target.width = patch.width;
            }
            if (patch.height != 0 && target.height != patch.height) {
                target.height = patch.height;
            }
            if (patch.leftMargin != 0 && target.leftMargin != patch.leftMargin) {
                target.leftMargin = patch.leftMargin;
            }
            if (patch.topMargin != 0 && target.topMargin != patch.topMargin) {
                target.topMargin = patch.topMargin;
            }
            if (patch.corners != null && target.corners != patch.corners) {
                target.corners = patch.corners;
            }
            if (!patch.bounds.isEmpty() && target.bounds != patch.bounds) {
                target.bounds = patch.bounds;
            }
            // Booleans have no unset value, so visible and locked are always taken from the patch.
            // A default-constructed patch therefore resets them to true and false.
            if (target.visible != patch.visible) {
                target.visible = patch.visible;
            }
            if (target.locked != patch.locked) {
                target.locked = patch.locked;
            }
            if (!TextUtils.isEmpty(patch.tag) && !TextUtils.equals(target.tag, patch.tag)) {
                target.tag = patch.tag;
            }
            if (patch.selectedIndex != -1 && target.selectedIndex != patch.selectedIndex) {
                target.selectedIndex = patch.selectedIndex;
            }
            if (!TextUtils.isEmpty(patch.filter) && !TextUtils.equals(target.filter, patch.filter)) {
                target.filter = patch.filter;
            }
            if (patch.selectedIndex != -1 && target.selectedIndex != patch.selectedIndex) {
                target.selectedIndex = patch.selectedIndex;
            }
            if (patch.cropIndex != -1 && target.cropIndex != patch.cropIndex) {
                target.cropIndex = patch.cropIndex;
            }
            return target;
        }

    }

    /**
     * Listener interface for PCU view.
     */
    public interface PCUViewListener {
        /**
         * Called when the layers start loading.
         * @param view The current PCUView
         */
        void onViewReady(PCUView view);

        /**
         * Called when the last photo slot has finished loading.
         * @param view The current PCUView
         */
        void onPhotosLoaded(PCUView view);

        /**
         * Caption is clicked
         * @param view Current PCU view instance
         * @param slot The id of the caption
         */
        void onCaptionClicked(PCUView view, String slot);

        /**
         * Trigger when photo is edited
         * @param view Current PCU view instance
         * @param slot The id of the photo area
         * @param editHelper The edition params
         */
        void onPhotoEdited(PCUView view, String slot, MDPhotoEditHelper editHelper);

        /**
         * Photo image is clicked
         * @param view Current PCU view instance
         * @param slot The id of the photo
         */
        void onPhotoClicked(PCUView view, String slot);

        /**
         * Called when the mask image fails to load.
         * @param view Current PCU view instance
         **/
        void onViewCleared(PCUView view);
    }

    /**
     * Reads the caption field at click time, so it reports the slot of whichever caption
     * configureCaption assigned last. bindCaptionClick is what installs it on captionView.
     */
    View.OnClickListener captionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCaptionClicked(PCUView.this, caption.getSlot());
            }
        }
    };

    /**
     * The base layer image view
     */
    protected ImageView baseImage;
    /**
     * maskImage, leftImage and rightImage each fill their own DistortFrameLayout. All five
     * distorted layers get the same corners and mask-sized rect in setup.
     */
    protected ImageView maskImage;
    protected DistortFrameLayout maskLayer;
    protected ImageView leftImage;
    protected DistortFrameLayout leftLayer;
    protected ImageView rightImage;
    protected DistortFrameLayout rightLayer;
    /**
     * Shown by refreshLayers and hidden once the mask request settles or is skipped.
     */
    protected FrameLayout loadingView;
    /**
     * Created only in drag mode when the caption has a render rect. It is the frame that
     * toggleControls fades in and hideControls fades out.
     */
    protected LinearLayout captionBackground;
    /**
     * View for caption
     */
    protected TextTouchView captionView;
    /**
     * Holds the distorted layers in the order left, sample, right, caption, mask. FrameLayout
     * draws later children on top, so the mask covers the rest.
     */
    protected FrameLayout overlayLayout;

    /**
     * Hosts one PCUPhotoView per slot. sampleCaptionColor also captures it as a bitmap to choose a
     * caption color.
     */
    protected DistortFrameLayout sampleLayer;
    protected DistortFrameLayout captionLayer;
    /**
     * Sized to the sample layer so caption bounds and the photo layer share one coordinate space.
     */
    protected FrameLayout captionHolder;
    protected PCUViewListener listener;
    /**
     * Set by setup; new photo views in refreshLayers are created with it.
     */
    protected Context context;

    /**
     * loading options
     */
    protected final ImageOptions maskOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor()).build();

    /**
     * Same as maskOptions except the sample mode is DiskCacheStrategy.NONE.
     */
    protected final ImageOptions previewOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.NONE)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor()).build();

    /**
     * Like maskOptions with EXACTLY sampling, but it does not cache the original data.
     */
    protected final ImageOptions thumbOptions = new ImageOptions.Builder()
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(false)
            .setKeepAspectRatio(true)
            .setSampleMode(DiskCacheStrategy.EXACTLY)
            .setBitmapConfig(Bitmap.Config.ARGB_8888)
            .withProcessor(new DefaultBitmapProcessor()).build();

    /**
     * Gates dispatchTouchEvent. It also decides whether a photo gets touch and scale handling when
     * it finishes loading, so it must be set before the photos load for that part to take effect.
     */
    protected boolean touchEnabled = false;
    protected boolean editable = false;

    /**
     * The map between photo area id to photo view.
     */
    protected HashMap<String, PCUPhotoView> photoViews = new HashMap<>();
    protected HashMap<String, PCUTextView> captionViews = new HashMap<>();
    /**
     * Photos slot id list
     */
    protected ArrayList<String> photoIds = new ArrayList<>();
    /**
     * Slot ids that have reported a completed load since the last setup. As a set, a slot that
     * reports twice counts once.
     */
    private final HashSet<String> loadedPhotoIds = new HashSet<>();
    /**
     * Captions slot id list
     */
    protected ArrayList<String> captionIds = new ArrayList<>();
    /**
     * Base template layers info.
     */
    protected HashMap<String, LayerSpec> layers = new HashMap<>();
    /**
     * The view flags for this view.
     */
    protected ViewFlags config = new ViewFlags();

    /**
     * Returns the live map, not a copy. Between setup and onMaskLoaded its values are null; after
     * that each slot id maps to the view created for it.
     */
    public HashMap<String, PCUPhotoView> getPhotoViewMap() {
        return photoViews;
    }

    /**
     * Entry point to setup this view.
     *
     * @param context        Current activity context
     * @param layers         The base template layers info
     * @param photoIds       The photo slots id list
     * @param captionIds     The captions slot id list
     * @param contentFlags   View flags to decide how the view can be interacted by user.
     * @param viewListener   The callback listener to notify status change or UI interactions.
     */
    public void setup(Context context, HashMap<String, LayerSpec> layers, ArrayList<String> photoIds, ArrayList<String> captionIds, ViewFlags contentFlags, PCUViewListener viewListener) {
        // The collections are kept by reference. putLayer and setBackgroundPath later modify the
        // same layer map and specs the caller passed in.
        this.context = context;
        this.layers = layers;
        this.photoIds = photoIds;
        this.captionIds = captionIds;
        this.listener = viewListener;
        this.config = contentFlags;

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        baseImage = new ImageView(this.context);
        LayoutParams baseImageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated without a parent, so its sizing comes only from loadingParams when it is added
        // below.
        loadingView = (FrameLayout) LayoutInflater.from(this.context).inflate(MyDealsResources.LayoutIds.pcuLoadingView, null);
        LayoutParams loadingParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingParams.gravity = Gravity.CENTER;
        overlayLayout = new FrameLayout(this.context);
        LayoutParams overlayParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The overlay_layout spec supplies the overlay group's margins and size. Without it the
        // group matches the parent.
        LayerSpec overlay = findLayer("overlay_layout");
        if (overlay != null) {
            overlayParams.topMargin = overlay.topMargin;
            overlayParams.leftMargin = overlay.leftMargin;
            overlayParams.width = overlay.width;
            overlayParams.height = overlay.height;
        }

        // Each distorted layer is given overlay_layout's corners and a rect of mask_layer's width
        // and height. setup therefore needs both entries in the layer map.
        maskLayer = new DistortFrameLayout(this.context);
        LayoutParams maskParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskLayer.setBackgroundResource(MyDealsResources.ColorIds.layerBackground);
        maskLayer.setDistortion(findLayer("overlay_layout").corners, new RectF(0, 0, findLayer("mask_layer").width, findLayer("mask_layer").height));
        maskImage = new ImageView(this.context);
        LayoutParams imageMaskParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskLayer.addView(maskImage, imageMaskParams);

        leftLayer = new DistortFrameLayout(this.context);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftLayer.setBackgroundResource(MyDealsResources.ColorIds.layerBackground);
        leftLayer.setDistortion(findLayer("overlay_layout").corners, new RectF(0, 0, findLayer("mask_layer").width, findLayer("mask_layer").height));
        leftImage = new ImageView(this.context);
        LayoutParams imageLeftParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftLayer.addView(leftImage, imageLeftParams);

        rightLayer = new DistortFrameLayout(this.context);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightLayer.setBackgroundResource(MyDealsResources.ColorIds.layerBackground);
        rightLayer.setDistortion(findLayer("overlay_layout").corners, new RectF(0, 0, findLayer("mask_layer").width, findLayer("mask_layer").height));
        rightImage = new ImageView(this.context);
        LayoutParams imageRightParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightLayer.addView(rightImage, imageRightParams);

        sampleLayer = new DistortFrameLayout(this.context);
        LayoutParams sampleLayerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sampleLayer.setBackgroundResource(MyDealsResources.ColorIds.layerBackground);
        sampleLayer.setDistortion(findLayer("overlay_layout").corners, new RectF(0, 0, findLayer("mask_layer").width, findLayer("mask_layer").height));

        captionLayer = new DistortFrameLayout(this.context);
        LayoutParams captionLayerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        captionLayer.setBackgroundResource(MyDealsResources.ColorIds.layerBackground);
        captionLayer.setDistortion(findLayer("overlay_layout").corners, new RectF(0, 0, findLayer("mask_layer").width, findLayer("mask_layer").height));

        overlayLayout.addView(leftLayer, leftParams);
        overlayLayout.addView(sampleLayer, sampleLayerParams);
        overlayLayout.addView(rightLayer, rightParams);
        overlayLayout.addView(captionLayer, captionLayerParams);
        overlayLayout.addView(maskLayer, maskParams);

        // Order sets stacking: the loading view is lowest, then the distorted overlay group, and
        // baseImage is added last so it draws above both.
        addView(loadingView, loadingParams);
        addView(overlayLayout, overlayParams);
        addView(baseImage, baseImageParams);

        // Clears state from any earlier setup. Each photo id is seeded with null so refreshLayers
        // creates a fresh PCUPhotoView for it; caption ids are seeded the same way.
        photoViews.clear();
        loadedPhotoIds.clear();
        for (String photoId : photoIds) {
            photoViews.put(photoId, null);
        }
        captionViews.clear();
        for (String captionId : captionIds) {
            captionViews.put(captionId, null);
        }
        refreshLayers();
    }

    /**
     * Marks the slot as loaded; true once every slot with a layer spec has finished loading.
     */
    protected boolean markLoadedAndCheckAll(String loadedId) {
        loadedPhotoIds.add(loadedId);
        for (String photoId : photoIds) {
            if (findLayer(photoId) != null && !loadedPhotoIds.contains(photoId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a name with no entry; callers that dereference the result directly depend
     * on that entry existing.
     */
    protected LayerSpec findLayer(String name) {
        return layers.get(name);
    }

    /**
     * Sizes and positions the image view itself from the spec.
     */
    protected void applyImageLayer(ImageView imageView, LayerSpec spec, Bitmap bitmap) {
        imageView.setTag(spec.name);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        applyLayerParams(imageView, spec);
    }

    /**
     * Unlike applyImageLayer, this sizes the containing layer from the spec. The image view keeps
     * its match-parent params inside that layer.
     */
    protected void applyImageToView(View layer, ImageView imageView, LayerSpec spec, Bitmap bitmap) {
        imageView.setTag(spec.name);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        applyLayerParams(layer, spec);
    }

    /**
     * Replaces any earlier tag on the view with name followed by tag. The cast needs FrameLayout
     * params or none; when none are present, new params are created and then filled from the spec
     * like existing ones.
     */
    protected void applyLayerParams(View view, LayerSpec spec) {
        view.setTag(spec.name + spec.tag);
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(spec.width, spec.height);
        }
        params.width = spec.width;
        params.height = spec.height;
        params.leftMargin = spec.leftMargin;
        params.topMargin = spec.topMargin;
        view.setLayoutParams(params);
    }

    /**
     * Fires onViewReady before any request starts, shows the loading view and hides the overlay
     * group until the mask request settles. The "overlay" spec must exist: its name is the image
     * loaded and its origin is the target size. The work continues in onMaskLoaded.
     */
    protected void refreshLayers() {
        if (listener != null) {
            listener.onViewReady(this);
        }
        showLoading(true);
        LayerSpec overlay = findLayer("overlay");
        overlayLayout.setVisibility(INVISIBLE);
        BannerImageLoader.getInstance().displayScaledImage(
                overlay.name,
                new ImageSize(overlay.origin.x, overlay.origin.y),
                (name, view, bitmap) -> {
                    onMaskLoaded(overlay, name, view, bitmap);
                });
    }

    /**
     * Runs when the overlay image arrives and puts it into baseImage. It then loads the mask
     * image, both background copies, the photo views and the caption, in that order of requests.
     */
    private void onMaskLoaded(LayerSpec overlay, String name, View view, Bitmap bitmap) {
        applyImageLayer(baseImage, overlay, bitmap);

        final String maskName;
        // With no photo slots at all, hasAnyPhoto returns true, so mask_layer is chosen. "sample"
        // is used only when there are slots, none has an image name, and editing is off.
        if (hasAnyPhoto() || config.allowEdit) {
            overlayLayout.setVisibility(VISIBLE);
            maskName = "mask_layer";
        } else {
            overlayLayout.setVisibility(INVISIBLE);
            maskName = "sample";
        }

        final LayerSpec maskSpec = findLayer(maskName);
        if (maskSpec != null && !TextUtils.isEmpty(maskSpec.name)) {
            // The mask is cropped to the spec's width and height. Failure reports onViewCleared
            // and still reveals the overlay group without a mask image. Success sizes maskLayer
            // from the spec before revealing it. Either way the loading view is hidden.
            loadImage(maskSpec.name, new ImageSize(maskSpec.width, maskSpec.height), maskOptions, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    overlayLayout.setVisibility(INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    if (listener != null) {
                        listener.onViewCleared(PCUView.this);
                    }
                    showLoading(false);
                    overlayLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    showLoading(false);
                    applyImageToView(maskLayer, maskImage, maskSpec, loadedImage);
                    overlayLayout.setVisibility(VISIBLE);
                }
            });
        } else {
            // With no usable mask spec there is nothing to wait for, so the overlay group is
            // revealed at once.
            showLoading(false);
            overlayLayout.setVisibility(View.VISIBLE);
        }

        // setup background layer of the base template
        final LayerSpec bgLayer = findLayer("background");
        // The background spec fills the left copy, requested at the overlay's origin size.
        if (bgLayer != null && !TextUtils.isEmpty(bgLayer.name)) {
            BannerImageLoader.getInstance().displayScaledImage(
                    bgLayer.name,
                    new ImageSize(overlay.origin.x, overlay.origin.y),
                    (bgName, bgView, bgBitmap) -> {
                        showLeftBackground(bgLayer, bgName, bgView, bgBitmap);
                    });
        } else {
            leftImage.setVisibility(GONE);
        }

        // The same background spec is requested again for the right-hand copy; setBackgroundPath
        // later reloads only this copy.
        final LayerSpec bgLayers = findLayer("background");
        if (bgLayers != null && !TextUtils.isEmpty(bgLayers.name)) {
            BannerImageLoader.getInstance().displayScaledImage(
                    bgLayers.name,
                    new ImageSize(overlay.origin.x, overlay.origin.y),
                    (bgName, bgView, bgBitmap) -> {
                        showRightBackground(bgLayers, bgName, bgView, bgBitmap);
                    });
        } else {
            rightImage.setVisibility(GONE);
        }

        // Both the photo layer and the caption layer take the sample spec's size and position, so
        // the "sample" entry is needed here.
        final LayerSpec sample = findLayer("sample");
        applyLayerParams(sampleLayer, sample);
        applyLayerParams(captionLayer, sample);

        // setup photo layer
        if (!noPhotoSlots()) {
            sampleLayer.setVisibility(VISIBLE);
            sampleLayer.removeAllViews();
            for (int pi = 0; pi < photoIds.size(); pi++) {
                String photoId = photoIds.get(pi);
                LayerSpec layer = findLayer(photoId);
                PCUPhotoView photoView = photoViews.get(photoId);
                if (photoView == null) {
                    photoView = new PCUPhotoView(context);
                    if (findLayer(photoId) != null) {
                        photoView.setup(context, layer, sample, config, new PCUPhotoView.OnPhotoLoadListener() {

                            @Override
                            public void onLoadStarted(PCUPhotoView view) {
                            }

                            @Override
                            public void onLoadComplete(PCUPhotoView view) {
                                try {
                                    // Deferred to the view's message queue, so the caption color
                                    // is sampled after this callback returns rather than inside
                                    // it.
                                    post(()->refreshCaptionColor());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ImageTouchView imageTouchView = view.getImageTouchView();
                                // Touch and scale handling are attached only if touch was enabled
                                // when this photo finished loading.
                                if (touchEnabled) {
                                    imageTouchView.attachTouchListener();
                                    imageTouchView.setUseScaleDetector(true);
                                }
                                // Taps on the view and on its image both report onPhotoClicked
                                // with the slot id captured in this loop iteration.
                                imageTouchView.setOnClickListener(v -> onPhotoTapped(photoId, v));
                                imageTouchView.setImageOnClickListener(v -> onImageTapped(photoId, v));
                                view.setPhotoChangedListener((v, spec) -> notifyPhotoEdited(photoId, v, spec));

                                // Fires once every slot with a layer spec has finished loading.
                                if (markLoadedAndCheckAll(photoId)) {
                                    if (listener != null) {
                                        listener.onPhotosLoaded(PCUView.this);
                                    }
                                }
                            }

                            @Override
                            public void onLoadFailed(PCUPhotoView view) {
                            }

                            private void refreshCaptionColor() {
                                PCUView.this.refreshCaptionColor();
                            }

                            private void onPhotoTapped(String photoId, View v) {
                                if (listener != null) {
                                    listener.onPhotoClicked(PCUView.this, photoId);
                                }
                            }

                            private void onImageTapped(String photoId, View v) {
                                if (listener != null) {
                                    listener.onPhotoClicked(PCUView.this, photoId);
                                }
                            }

                            private void notifyPhotoEdited(String photoId, PCUPhotoView v, MDPhotoEditHelper helper) {
                                if (listener != null) {
                                    listener.onPhotoEdited(PCUView.this, photoId, helper);
                                }
                            }
                        });
                    }
                    photoViews.put(photoId, photoView);
                }
                applyLayerParams(photoView, layer);
                sampleLayer.addView(photoView);
            }
        } else {
            sampleLayer.setVisibility(INVISIBLE);
        }

        setupCaption();
    }

    /**
     * Shows the left background copy and sizes leftLayer from the background spec.
     */
    private void showLeftBackground(LayerSpec bgLayer, String name, View view, Bitmap bitmap) {
        leftImage.setVisibility(VISIBLE);
        applyImageToView(leftLayer, leftImage, bgLayer, bitmap);
    }

    /**
     * Same as showLeftBackground, for the right-hand copy.
     */
    private void showRightBackground(LayerSpec bgLayers, String name, View view, Bitmap bitmap) {
        rightImage.setVisibility(VISIBLE);
        applyImageToView(rightLayer, rightImage, bgLayers, bitmap);
    }

    /**
     * Add/Replace/Modify a layer by name and the new spec.
     *
     * @param name The id of the layer
     * @param spec The LayerSpec
     * @return The added or changed spec
     */
    public LayerSpec putLayer(String name, LayerSpec spec) {
        if (layers.isEmpty()) {
            return null;
        }
        LayerSpec modified = layers.get(name);
        if (modified == null) {
            layers.put(name, spec);
            return spec;
        }
        modified = LayerSpec.mergeFrom(modified, spec);
        layers.put(name, modified);
        return modified;
    }

    /**
     * 通过URL来作为背景图片
     */
    public void setBackgroundPath(String url) {
        if (layers.isEmpty()) {
            return;
        }
        final LayerSpec bgLayer = findLayer("background");
        if (bgLayer != null) {
            if (TextUtils.equals(bgLayer.name, url)) {
                return;
            }
            bgLayer.name = url;
            if (!TextUtils.isEmpty(bgLayer.name)) {
                BannerImageLoader.getInstance().displayScaledImage(
                        bgLayer.name,
                        new ImageSize(findLayer("overlay").origin.x, findLayer("overlay").origin.y),
                        (name, view, bitmap) -> {
                            showBackgroundImage(bgLayer, name, view, bitmap);
                        });
            } else {
                rightImage.setVisibility(GONE);
            }
        }
    }

    /**
     * Same steps as showRightBackground, used for the image loaded by setBackgroundPath.
     */
    private void showBackgroundImage(LayerSpec bgLayer, String name, View view, Bitmap bitmap) {
        rightImage.setVisibility(VISIBLE);
        applyImageToView(rightLayer, rightImage, bgLayer, bitmap);
    }

    /**
     * 加载一个新的图片
     */
    public void updatePhoto(String photoId, LayerSpec layerSpec, boolean loadDefaultImg, PCUPhotoView.OnPhotoLoadListener listener) {
        PCUPhotoView photoView = photoViews.get(photoId);
        if (photoView == null) {
            return;
        }
        photoView.updatePhoto(layerSpec, loadDefaultImg, listener);
    }

    @Deprecated
    public void setItem(DynamicItem item) {
        this.item = item;
        this.styleRule = DynamicProductManager.getInstance().getProductGroup(item.getTemplate());
        this.captionStyle = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());
    }

    /**
     * Needs captionView to exist; the color string is parsed by LegacyUtils.getIntegerFromString.
     */
    public void setCaptionColor(String color) {
        captionView.setTextColor(LegacyUtils.getIntegerFromString(color));
    }

    /**
     * Besides styling the view, this resets the caption's scale unit. A positive
     * text_padding_scale scales the line height, so a 40 px line with scale 0.25 gives 10;
     * otherwise the unit is 10 dp converted to pixels.
     */
    public void setCaptionFont(FontSpec fontSpec) {
        captionView.setWdFont(fontSpec);
        captionView.setFontLineSpace(fontSpec.getMultiline_leading_and());
        captionView.setMyLetterSpacing(fontSpec.getLetterSpacing());
        if (fontSpec.getText_padding_scale() > 0) {
            float lineHeigh = caption.getTotalLineHeight();
            caption.setScaleUnit((int) (lineHeigh * fontSpec.getText_padding_scale()));
        } else {
            caption.setScaleUnit(LegacyUtils.dpToPx(10.0F));
        }
    }

    /**
     * =============================================Designer
     */
    private Vibrator vibrator;

    private CaptionColorCallback colorCallback;
    private MaskLayer styleRule;
    private LayoutTemplate captionStyle;
    /**
     * The caption being shown, set by configureCaption; many methods below read it and expect it
     * to be non-null.
     */
    public DynamicCaption caption;
    /**
     * The first text slot of captionStyle, set by setupCaption and again by refreshCaptionColor.
     */
    public TextSlot slot;
    /**
     * Copied from the sample spec in setupCaption and used as the caption's slot rect and
     * render-rect base.
     */
    public int sampleWidth;
    public int sampleHeight;
    private DynamicItem item;

    /**
     * Copied from config.allowScale in setupCaption; it decides whether the caption gets drag,
     * vibration and frame handling.
     */
    protected boolean allowDrag = false;

    public DynamicCaption getDynamicCaption() {
        return caption;
    }

    public TextTouchView getCaptionView() {
        return captionView;
    }

    @Deprecated
    public boolean editMode = false;

    /**
     * Builds the caption only for the first text slot of captionStyle and only when a default
     * caption and a slot exist. configureCaption runs before the empty-text check, so the caption
     * field can be set even when no view is built.
     */
    private void setupCaption() {
        if (captionStyle == null) {
            return;
        }
        allowDrag = config.allowScale;

        editMode = config.allowFlip;

        LayerSpec layer = findLayer("sample");
        sampleWidth = layer.width;
        sampleHeight = layer.height;

        if (captionStyle.getTextSlots().size() > 0) {
            final DynamicCaption defaultCaption = item.getDefaultCaption();
            this.slot = captionStyle.getFirstTextSlot();
            if (defaultCaption == null || slot == null) {
                return;
            }
            this.configureCaption(defaultCaption);
            // Stops with no caption view when the caption text is empty, the slot's default
            // caption is empty and edit mode is off. Because == binds tighter than &&, the middle
            // test is true exactly when default_caption is empty.
            if(TextUtils.isEmpty(defaultCaption.getText()) && !TextUtils.isEmpty(slot.default_caption) ==false && editMode == false){
                return;
            }

            // The max-rect frame is created hidden and shown only while a drag gesture is active.
            if (allowDrag && caption != null && caption.getRenderRect() != null) {
                this.captionBackground = new LinearLayout(getContext());
                captionBackground.setClickable(false);
                captionBackground.setBackgroundResource(MyDealsResources.DrawableIds.captionMaxRectBackground);
                captionLayer.addView(captionBackground, getCaptionMaxRectLayoutParams());
            }

            captionView = new TextTouchView(getContext());
            // In drag mode a tap reports onCaptionClicked, leaving bounds vibrates, and starting
            // to translate, scale or rotate shows the frame.
            if (allowDrag) {
                if (captionBackground != null) {
                    captionBackground.setVisibility(View.GONE);
                }
                captionView.initPaint();
                captionView.setLimitOutOfBounds(true);

                captionView.setOnClickListener(new TextTouchView.TapListener() {
                    @Override
                    public void onTap(View v) {
                        if (PCUView.this.listener != null) {
                            listener.onCaptionClicked(PCUView.this, caption.getSlot());
                        }
                    }

                    @Override
                    public void onClearIconTap(View v) {
                    }
                });
                setupTouchActions();
                setupVibration();
            }

            if (editMode) {
                captionView.setBackgroundResource(MyDealsResources.DrawableIds.captionEditBackground);
            }

            applyCaptionStyle();
            captionHolder = new FrameLayout(getContext());
            // Edit mode places the view by its padded bounds directly. Touch mode may first
            // recompute the bounds from the fitted text width in getTouchTextParams.
            captionHolder.addView(captionView, editMode ? getEditTextParams() : getTouchTextParams());
            // The holder matches the sample size so the caption's coordinates line up with the
            // photo layer.
            captionLayer.addView(captionHolder, new LayoutParams(findLayer("sample").width, findLayer("sample").height));

            bindCaptionClick();
            // Alignment, rotation and write-back of edited text run only when the item carries
            // captions.
            if (item != null && item.getCaptions() != null && item.getCaptions().size() > 0) {
                updateCaptionText(defaultCaption);
            }
        }
    }


    /**
     * Edit mode uses the result of syncSlotBounds instead of the caption itself. The render rect
     * comes from the slot's maxArea fractions of the sample size: for a 1000 by 800 sample with x
     * 0.1, y 0.2, w 0.8, h 0.5 it is (100, 160, 900, 560). Without maxArea it spans 12 to 88
     * percent of the width and 22 to 78 percent of the height, giving (120, 176, 880, 624) for the
     * same sample. slot must already be set.
     */
    private void configureCaption(DynamicCaption overlayCaption) {
        if (editMode) {
            caption = overlayCaption.syncSlotBounds();
        } else {
            caption = overlayCaption;
        }
        caption.setSlotRect(new RectF(0, 0, sampleWidth, sampleHeight));
        FontSpec fontSpec = DynamicProductManager.getInstance().findFont(caption.getFont());
        if (fontSpec != null) {
            if (fontSpec.getText_padding_scale() > 0) {
                float lineHeigh = caption.getTotalLineHeight();
                caption.setScaleUnit((int) (lineHeigh * fontSpec.getText_padding_scale()));
            } else {
                caption.setScaleUnit(LegacyUtils.dpToPx(10.0F));
            }
        }

        if (slot.maxArea != null) {
            float left = sampleWidth * slot.maxArea.xslot;
            float top = sampleHeight * slot.maxArea.yslot;
            caption.setRenderRect(new RectF(left, top, left + sampleWidth * slot.maxArea.wslot, top + sampleHeight * slot.maxArea.hslot));
        } else {
            caption.setRenderRect(new RectF(sampleWidth * .12f, sampleHeight * .22f, sampleWidth * .88f, sampleHeight * .78f));
        }

        // The starting bounds are the caption's slot position and size.
        caption.setBounds(new RectF(caption.getSlotPosition().x, caption.getSlotPosition().y, caption.getSlotPosition().x + caption.getSlotSize().x, caption.getSlotPosition().y + caption.getSlotSize().y), false);
    }

    /**
     * Caps the view at the render rect size when one exists. Without a font spec the font is
     * cleared and both spacings are reset to 0.
     */
    private void applyCaptionStyle() {
        if (caption != null && caption.getRenderRect() != null) {
            captionView.setMaxWidth((int) caption.getRenderRect().width());
            captionView.setMaxHeight((int) caption.getRenderRect().height());
        }
        captionView.setEditCaption(caption);
        captionView.setSlot(slot);
        captionView.setLineHeight(caption.getTotalLineHeight());
        captionView.setSlotHeight(caption.getTextHeight());
        captionView.setLineBreaks(caption.getLineBreaks());
        FontSpec fontSpec = DynamicProductManager.getInstance().findFont(caption.getFont());
        if (fontSpec != null) {
            captionView.setWdFont(fontSpec);
            captionView.setFontLineSpace(fontSpec.getMultiline_leading_and());
            captionView.setMyLetterSpacing(fontSpec.getLetterSpacing());
        } else {
            captionView.setWdFont(null);
            captionView.setFontLineSpace(0);
            captionView.setMyLetterSpacing(0);
        }
    }

    /**
     * The caption's recalculated flag limits recomputation to once per caption. The fitted width
     * is placed against the existing bounds by alignment: for bounds 100 to 500 and width 200,
     * LEFT gives left 100, CENTER 200 and RIGHT 300. The height shrinks to the fitted height plus
     * twice text height times top_spacing when that is more than 4 px below the slot height: for
     * slot 120, fit 60, text height 50 and spacing 0.2, it becomes 80. A null fit leaves the
     * bounds and the flag unchanged.
     */
    protected FrameLayout.LayoutParams getTouchTextParams() {
        if (!caption.isTextSlotRecalculated()) {
            // calc size
            TextFitter.FitResult fit = captionView.getDefaultCaptionWidth();
            if (fit != null) {
                float width = fit.width;
                float height = caption.getSlotSize().y;
                float left = caption.getSlotPosition().x;
                float top = caption.getSlotPosition().y;
                if (caption.getBounds() != null && !caption.getBounds().isEmpty()) {
                    switch (caption.getAlignment()) {
                        case LEFT:
                            left = Math.round(caption.getBounds().left);
                            break;
                        case CENTER:
                            left = Math.round(caption.getBounds().centerX() - width / 2);
                            break;
                        case RIGHT:
                            left = Math.round(caption.getBounds().right - width);
                            break;
                    }
                    float opt_height = fit.height + 2 * caption.getTextHeight() * slot.top_spacing;
                    if (opt_height < height - 4.0F) {
                        height = opt_height;
                    }
                }
                // set bounds
                caption.setBounds(new RectF(left, top, left + width, top + height), true);
                try {
                    caption.setTextSlotRecalculated(true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }

        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(caption.getPaddedSize().x, caption.getPaddedSize().y);
        result.leftMargin = caption.getPaddedOffset().x;
        result.topMargin = caption.getPaddedOffset().y;
        return result;
    }

    /**
     * The render rect is truncated to whole pixels for the frame's size and margins.
     */
    protected FrameLayout.LayoutParams getCaptionMaxRectLayoutParams() {
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams((int) caption.getRenderRect().width(), (int) caption.getRenderRect().height());
        result.leftMargin = (int) caption.getRenderRect().left;
        result.topMargin = (int) caption.getRenderRect().top;

        return result;
    }

    protected FrameLayout.LayoutParams getEditTextParams() {
        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(caption.getPaddedSize().x, caption.getPaddedSize().y);
        result.leftMargin = caption.getPaddedOffset().x;
        result.topMargin = caption.getPaddedOffset().y;
        return result;
    }

    /**
     * Vibrator.vibrate takes milliseconds, so each out-of-bounds event gives a 50 ms buzz.
     */
    private void setupVibration() {
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }

        captionView.setTouchBoundsListener(new TextTouchView.TouchBoundsListener() {

            @Override
            public void onOutOfBounds() {
                vibrator.vibrate(50);
            }
        });
    }

    /**
     * Every gesture start goes to toggleControls, which shows the max-rect frame and restarts its
     * hide countdown.
     */
    private void setupTouchActions() {
        captionView.setTouchActionListener(new TextTouchView.TouchActionListener() {

            @Override
            public void onTranslateStart() {
                toggleControls();
            }

            @Override
            public void onScaleStart() {
                toggleControls();
            }

            @Override
            public void onRotateStart() {
                toggleControls();
            }
        });
    }

    /**
     * Kept as one instance so removeCallbacks can cancel a pending hide.
     */
    private Runnable hideRunnable;

    /**
     * Only shows, never hides. A pending hide is cancelled first, so each gesture start restarts
     * the 500 ms countdown. If the frame is already visible only the countdown is re-armed;
     * otherwise it fades in over 100 ms and the countdown starts when the fade ends.
     */
    private void toggleControls() {
        if (captionBackground == null) {
            return;
        }

        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }

        if (captionBackground.getVisibility() == View.VISIBLE) {
            scheduleHideControls();
            return;
        }

        captionBackground.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(captionBackground, "alpha", 0f, 1f);
        objectAnimator.setDuration(100);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scheduleHideControls();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Posts the single shared hide runnable to run after 500 ms.
     */
    private void scheduleHideControls() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hideControls();
                }
            };
        }
        postDelayed(hideRunnable, 500);
    }

    /** Shows or hides the caption's max-rect frame at once, with no fade. */
    protected void setControlsVisible(boolean visible) {
        if (captionBackground != null) {
            captionBackground.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns at once if the frame is already gone; otherwise it fades alpha from 1 to 0 over 100
     * ms and then sets it GONE.
     */
    private void hideControls() {
        if (captionBackground.getVisibility() == View.GONE) {
            return;
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(captionBackground, "alpha", 1f, 0f);
        objectAnimator.setDuration(100);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                captionBackground.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Does nothing when no caption view was built.
     */
    public void bindCaptionClick() {
        if (captionView != null) {
            captionView.setOnClickListener(captionClickListener);
        }
    }

    /**
     * Writes the view's current text color back into the caption as a string. Failures, for
     * example before a caption exists, are only printed.
     */
    public void syncCaptionColor() {
        try {
            int captionColor = captionView.getTextColor();
            caption.setColor(LegacyUtils.getStringFromResource(captionColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRefreshCaptionColorCallBack(CaptionColorCallback colorCallback) {
        this.colorCallback = colorCallback;
    }

    /**
     * Runs after each photo load through the post in refreshLayers. It re-reads the default
     * caption and first slot, applies the chosen color and reports it to the color callback. Any
     * exception is printed and the color is left as it was.
     */
    public void refreshCaptionColor() {
        try {
            if(captionStyle == null){
                return;
            }
            if (captionStyle.getTextSlots().size() > 0) {
                final DynamicCaption overlayCaption = item.getDefaultCaption();
                this.slot = captionStyle.getFirstTextSlot();
                if (overlayCaption == null || slot == null) {
                    return;
                }
                if (captionView != null) {
                    int caption = pickCaptionColor(overlayCaption);
                    captionView.setTextColor(caption);
                    if (colorCallback != null) {
                        colorCallback.onCaptionColorChanged(caption);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fixed color on the caption always wins. Otherwise the color sampled behind the caption is
     * returned if it equals an entry of getPageSizes. A sampled black or white not in that array
     * gives the background's defaultTextColor, or else the array's first entry. Any other sample
     * gives the first entry that is neither black nor white, and WHITE if none exists. For
     * example, with [BLACK, RED, WHITE] and a gray sample the result is RED.
     */
    public int pickCaptionColor(DynamicCaption caption) {
        String fixColor = caption.getColor();
        DynamicPurchaseOption background = captionStyle.findBackground(item.getBackgroundId());
        if (!TextUtils.isEmpty(fixColor)) {
            return LegacyUtils.getIntegerFromString(fixColor);
        }
        int bestColor = sampleCaptionColor(caption);
        int[] pageSizes = DynamicProductManager.getInstance().getPageSizes();
        for (int pageSizeColor = 0; pageSizeColor < pageSizes.length; pageSizeColor++) {
            if (bestColor == pageSizes[pageSizeColor]) {
                return bestColor;
            }
        }
        if (bestColor == Color.BLACK || bestColor == Color.WHITE) {
            if (background != null && !TextUtils.isEmpty(background.defaultTextColor)) {
                return LegacyUtils.getIntegerFromString(background.defaultTextColor);
            }
            return pageSizes[0];
        } else {
            for (int pageSizeColor = 0; pageSizeColor < pageSizes.length; pageSizeColor++) {
                if (pageSizes[pageSizeColor] == Color.BLACK || pageSizes[pageSizeColor] == Color.WHITE) {
                    continue;
                } else {
                    return pageSizes[pageSizeColor];
                }
            }
        }
        return Color.WHITE;
    }

    /**
     * The caption's x, y and slot size are fractions of the layer's measured size: for 1000 by 800
     * with x 0.1, y 0.25, width 0.5 and height 0.2 the rect is (100, 200, 600, 360). Before layout
     * the measured size is 0 and the rect is empty. pickCaptionColor treats the int returned by
     * LegacyUtils.computeSampleSize as a color.
     */
    private int sampleCaptionColor(DynamicCaption caption) {
        Bitmap backgroundBitmap = ViewHelper.captureViewBitmap(this.sampleLayer);
        Rect rect = new Rect();
        int bitmapWidth = sampleLayer.getMeasuredWidth();
        int bitmapHeight = sampleLayer.getMeasuredHeight();
        rect.set((int) (caption.getX() * bitmapWidth),
                (int) (caption.getY() * bitmapHeight),
                (int) (bitmapWidth * (caption.getX() + caption.getSlotWidth())),
                (int) (bitmapHeight * (caption.getY() + caption.getSlotHeight())));

        return LegacyUtils.computeSampleSize(backgroundBitmap, rect);
    }

    /**
     * Rotation comes from the caption field, not the argument. Locally edited, non-empty text in
     * the view is saved back into the given caption only when it differs from the caption's stored
     * text.
     */
    public void updateCaptionText(DynamicCaption overlayCaption) {
        setCaptionAlign(overlayCaption.getAlignment());
        captionView.layoutText();
        captionView.setRotation(caption.getSlotRotation());
        // saved changed text
        if (overlayCaption.isLocalEdited() && !TextUtils.isEmpty(captionView.getText()) && !captionView.getText().equals(overlayCaption.getText())) {
            try {
                overlayCaption.setText(captionView.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * CENTER and any other alignment share the default value.
     */
    public void setCaptionAlign(MDBaseCaption.Alignment alignment) {
        // alignment flags understood by TextTouchView
        int gravity;
        switch (alignment) {
            case LEFT:
                gravity = 257;
                break;
            case RIGHT:
                gravity = 272;
                break;
            default:
                gravity = 4352;
                break;
        }
        captionView.setTextAlign(gravity);
    }

    /**
     * A fitted font size is applied in pixels only when positive, and the fitted line ends go to
     * both the view and the caption. Bounds are adjusted only when a render rect exists,
     * vertically only for multi-line text with a fit, and the caption is then marked recalculated
     * so getTouchTextParams will not redo its sizing. A null fit passes a width of 0 to
     * adjustHorizontal.
     */
    public void setCaptionText(String text, TextFitter.FitResult fit) {
        if (captionView != null) {
            if (fit != null && fit.fontSize > 0) {
                captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fit.fontSize);
            }
            if (fit != null) {
                captionView.setLineBreaks(fit.lineEnds);
                caption.setLineBreaks(fit.lineEnds);
            }
            captionView.setText(text);
            if (caption != null && caption.getRenderRect() != null) {
                adjustHorizontal(MaskCaption.TEXT_PADDING, fit != null ? fit.width : 0, fit != null && fit.multiLine);
                if (captionView.isMultiLine() && fit != null) {
                    adjustVertical(fit.lineCount, fit.overflow);
                }
                try {
                    caption.setTextSlotRecalculated(true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    /**
     * For multi-line slots, the text counts as multi-line once its width fills the padded render
     * rect. Multi-line text is centred: with rect 100 to 900, padding 10 and width 500, delta is
     * 140 and the bounds become 250 to 750. A width of 790 gives a negative delta, clamped to 0,
     * and bounds of 110 to 890.
     */
    private void adjustHorizontal(float slotPadding, float textWidth, boolean isMultiline) {
        float left = caption.getRenderRect().left + slotPadding;
        float right = caption.getRenderRect().right - slotPadding;

        RectF bounds = caption.getBounds();

        if (slot.isMultiLine()) {
            isMultiline = (textWidth >= caption.getRenderRect().width() - 2 * slotPadding);
        }
        if (isMultiline) {
            // center the text inside the render rect
            float delta = (caption.getRenderRect().width() - textWidth) / 2 - slotPadding;
            if (delta < 0) {
                delta = 0;
            }
            left += delta;
            right -= delta;

            bounds.left = left;
            bounds.right = Math.min(left + textWidth, right); // keep text bounds inside the render rect
            caption.setBounds(bounds, true);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) captionView.getLayoutParams();
            params.width = caption.getPaddedSize().x;
            params.leftMargin = caption.getPaddedOffset().x;
            captionView.setLayoutParams(params);
        } else {
            // Single-line text overflows when the slot x plus its width passes the padded right
            // edge.
            float newRight = caption.getSlotPosition().x + textWidth;
            boolean overflow = newRight - right > 0;
            // hold last position (center)
            float currentPos = bounds.centerX();

            if (overflow) {
                // need to constraint bounds inside the render rect
                boolean overflowLeft = (caption.getSlotPosition().x - left) < (newRight - right);

                if (overflowLeft) {
                    bounds.left = left;
                    bounds.right = right;
                } else {

                    bounds.right = Math.min(currentPos + textWidth / 2, right);
                    bounds.left = bounds.right - textWidth;

                    if (bounds.left < 0) {
                        bounds.left = 0;
                        bounds.right = bounds.left + textWidth;
                    }
                }
            } else {
                // When the text fits, it is recentred on the current centre with a minimum width
                // of 40 and clamped at the padded left edge; a centre of 300 and width 200 give
                // 200 to 400.
                if (bounds.left == newRight) {
                    return;
                }

                // fall back to a minimal width for empty text
                float widthRecalc = textWidth;
                if (textWidth == 0) {
                    widthRecalc = 40.0F;
                }

                bounds.left = Math.max(currentPos - widthRecalc / 2, left);
                bounds.right = bounds.left + widthRecalc;
            }
            caption.setBounds(bounds, true);
            // captionView must already hold FrameLayout params from being added to captionHolder;
            // only its width and left margin change here.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) captionView.getLayoutParams();
            params.width = caption.getPaddedSize().x;
            params.leftMargin = caption.getPaddedOffset().x;
            captionView.setLayoutParams(params);
        }
    }

    /**
     * The needed height is twice the text height times top_spacing, plus lines times line height,
     * plus the gaps. For line height 40, 3 lines and spacings of 0.1 and 0.2, the gaps are 24;
     * with text height 40 and top_spacing 0.25 the total is 20 + 120 + 24 = 164. The second
     * argument, filled by setCaptionText from fit.overflow, lets already tall enough bounds stay
     * unchanged.
     */
    private void adjustVertical(int lines, boolean isMultiline) {

        float lineHeight = caption.getTotalLineHeight();
        float spaces = (captionView.getFontLineSpace() + slot.line_spacing) * lineHeight * (lines - 1);

        float textHeight = caption.getTextHeight() * slot.top_spacing * 2 + lines * lineHeight + spaces;
        float overflowAmount = caption.getSlotPosition().y + textHeight - caption.getRenderRect().bottom;
        RectF bounds = caption.getBounds();

        if (bounds.height() >= textHeight && isMultiline) {
            return;
        }

        float currentPos = bounds.centerY();

        // Overflow beyond the room above the slot fills the render rect's full height. Smaller
        // overflow bottom-aligns at the lower of centre plus half height and the rect bottom.
        // Without overflow the text is centred with its top clamped to the rect top.
        if (overflowAmount > 0) {
            // need to constraint bounds inside the render rect
            boolean overflowTop = (caption.getSlotPosition().y - caption.getRenderRect().top) < overflowAmount;
            if (overflowTop) {
                bounds.top = caption.getRenderRect().top;
                bounds.bottom = caption.getRenderRect().bottom;
            } else {
                bounds.bottom = Math.min(currentPos + textHeight / 2, caption.getRenderRect().bottom);
                bounds.top = bounds.bottom - textHeight;
            }
        } else {
            bounds.top = Math.max(currentPos - textHeight / 2, caption.getRenderRect().top);
            bounds.bottom = bounds.top + textHeight;
        }
        caption.setBounds(bounds, true);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) captionView.getLayoutParams();
        params.height = caption.getPaddedSize().y;
        params.topMargin = caption.getPaddedOffset().y;
        captionView.setLayoutParams(params);
    }

    /**
     * Returning false while touch is disabled, the default, withholds every gesture from this view
     * and all its children, including photos and the caption.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * =============================================Public API
     */
    public void setTouchEnabled(boolean touchEnable) {
        this.touchEnabled = touchEnable;
    }

    public void setEditable(boolean isEditable) {
        this.editable = isEditable;
    }


    /**
     * Counts as having a photo when there are no photo slots at all, or when any slot's spec has a
     * non-empty name. Slot ids without a spec are skipped.
     */
    public boolean hasAnyPhoto() {
        boolean hasPhoto = false;
        if (this.noPhotoSlots()) {
            hasPhoto = true;
        } else {
            for (String photoId : photoIds) {
                LayerSpec layer = layers.get(photoId);
                if (layer != null && !TextUtils.isEmpty(layer.name)) {
                    hasPhoto = true;
                    break;
                }
            }
        }
        return hasPhoto;
    }

    public boolean noPhotoSlots() {
        return photoIds.isEmpty();
    }

    /**
     * Loads an image with the given options, cropped to the target size.
     */
    protected void loadImage(String url, ImageSize targetSize, ImageOptions options, ImageLoadingListener listener) {
        if (TextUtils.isEmpty(url)) {
            Logger.d(TAG, "doLoadImage--->uri==null!");
            return;
        }
        ImageAwareBase imageAware = new ImageAwareBase(targetSize, ScaleMode.CROP);
        ImageLoader.getInstance().displayImageAware(url, imageAware, options, listener);
    }

    /**
     * The callback interface
     */
    public interface CaptionColorCallback {
        /**
         * Receives the color int that refreshCaptionColor just applied.
         */
        void onCaptionColorChanged(int color);
    }

    /**
     * Needs setup to have created loadingView.
     */
    public void showLoading(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
    }
}
