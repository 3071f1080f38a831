/*
 * Base class for the upsell product-preview screens: it reads the chosen offer, product type and
 * size from the UpsellManager singleton, sizes its padding and image-loading setup, and leaves the
 * product-specific drawing to subclasses. Pages come from the pager adapters, whose items call the
 * abstract layoutSizeItem once they have been measured. Photos enter through three picker methods;
 * each turns the chosen Photo into an MDCart item, registers it with UpsellManager and starts its
 * upload when it is not local. When the picker closes, the photo is loaded with loadPreviewImage
 * or loadCropImage, which end in bindProductImage and a low-resolution check, or it is written
 * into a product model. The capture methods render a view to a white-backed bitmap with caption
 * borders and low-resolution badges hidden, then put them back. onCreate must run before any image
 * load, because it builds imageOptions and imageSize, and the host activity must implement
 * UpsellManager.UpsellListener.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.DealsFacade;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PhotoWillSelectReturnType;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.PickerMode;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageAwareBase;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.ScaleMode;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;
import android.view.TouchDelegate;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.product.CanvasFragment;
import com.zalrolix.screens.mydeals.upsell.product.EaselFragment;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;
import com.zalrolix.screens.mydeals.upsell.product.GroceryFragment;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.BaseDesignBlanketFragment;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.BaseDesignDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;
import com.zalrolix.screens.mydeals.upsell.product.OrnamentFragment;
import com.zalrolix.screens.mydeals.upsell.product.PhotoFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.PlateFragment;
import com.zalrolix.screens.mydeals.upsell.product.PosterFragment;
import com.zalrolix.screens.mydeals.upsell.product.PuzzleFragment;
import com.zalrolix.screens.mydeals.upsell.product.TShirtFragment;
import com.zalrolix.screens.mydeals.upsell.product.TileFragment;
import com.zalrolix.screens.mydeals.upsell.product.ToteFragment;
import com.zalrolix.screens.mydeals.upsell.product.WallFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.WoodenHeartFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalStore;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemCache;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleRegistry;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItem;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemCache;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowPhoto;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemRegistry;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.templates.PopSocketTemplateManager;
import com.zalrolix.screens.upload.UploadQueue;
import com.zalrolix.screens.upload.UploadScheduler;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.MyTextView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply bindProductImage, usesMaskLayout and layoutSizeItem, and may override the
 * onImageChanged and onPickerClosed hooks. State such as currentItem, selectedPhoto and the shared
 * static currentSource is read and written by the picker callbacks and loaders below, so those
 * callbacks see whatever the most recent pick or load left there.
 */
public abstract class MDBaseUpsellFragment extends MDBaseFragment {

    // currently active page index
    protected int currentPage;
    // the root view
    protected View rootView;
    // the view pager
    protected ViewPager viewPager;
    // dot indicators
    protected LinearLayout[] dotIndicators;

    /**
     * Shared loader instance used by both loadPreviewImage and loadCropImage, always with the
     * imageOptions built in onCreate.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /*
     * The Underlying Data.
     * */
    // the product type
    protected UpsellProductType productType;

    // the cart items
    protected List<MDCart.MDCartItem> cartItems = new ArrayList<MDCart.MDCartItem>();
    // the current cart item
    public MDCart.MDCartItem currentItem = UpsellManager.getInstance().getSelectedCartItem();

    // pending refresh
    protected boolean pendingRefresh = false;

    // horizontal padding
    protected int horizontalPadding;
    /**
     * One density-independent pixel in physical pixels, set in onCreate as (int)(1f * density); at
     * density 2.0 it is 2 px, at density 1.5 it truncates to 1 px. It is passed to every
     * layoutSizeItem call.
     */
    protected int borderPx;




    // this method returns the cart items that will be used
    protected List<MDCart.MDCartItem> getCartItems() {
        // Returns the field itself rather than a copy, so subclasses that override this can fill
        // cartItems. onCreate calls it and ignores the result, and updatePagerButtons and goNext
        // read cartItems.size() directly.
        return cartItems;
    }

    // the listener
    protected UpsellManager.UpsellListener host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching activity must implement UpsellManager.UpsellListener; any other activity
        // makes this cast throw ClassCastException during attach.
        host = (UpsellManager.UpsellListener) context;
    }


    /**
     * Read, when non-null, to decide how SizeImageItem pages show their preview; the DYNAMIC
     * branch of showPhotoPickerForProduct parses its width and height strings as floats for slot
     * offsets.
     */
    protected ProductSku sizeSpec;
    /**
     * Pixels required per unit of print size in needsHigherResolution; for a size of "8x10" at
     * zoom 1 the photo must be at least 960 x 1200 px (8*120, 10*120).
     */
    protected int baseDpi = 120;
    /**
     * Set from the "INTENT_PARAM_FROM_MYDEALS" argument and left false when the fragment has no
     * arguments.
     */
    protected boolean fromMyDeals = false;

    /**
     * Static, so one value is shared by every instance; it is set from UpsellManager when the
     * class loads and again in each onCreate, and SizeImageItem pages read it when they lay out.
     */
    public static String currentSource = UpsellManager.getInstance().getSelectedSize();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSelectedOffer() can return null, and the resulting exception is caught here;
        // productType then stays null, and the adapters fall back to their default page counts for
        // a null type.
        try {
            productType = UpsellManager.getInstance().getSelectedOffer().getType();
            currentSource = UpsellManager.getInstance().getSelectedSize();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Arguments are optional; without them fromMyDeals keeps its default of false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromMyDeals = bundle.getBoolean("INTENT_PARAM_FROM_MYDEALS", false);
        }

        // Screen density is read here to turn dp values into pixels for the padding and border
        // below.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // The switch reads UpsellManager's product type, not the productType field set above; when
        // that type is null, horizontalPadding keeps its default of 0.
        if (UpsellManager.getInstance().getProductType() != null) {
            switch (UpsellManager.getInstance().getProductType()) {
                case FRAME:
                    // Frames get 32 dp on each side, for example 64 px at density 2.0.
                    horizontalPadding = (int)(32f * metrics.density);
                    break;
                case TSHIRT:
                case WALLFRAME:
                case POSTER:
                    // These product types get 10 dp only on screens LegacyUtils classes as
                    // PHONE_1x2, otherwise 0.
                    horizontalPadding = LegacyUtils.dpToPixels(getContext(), LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2 ? 10f : 0f);
                    break;
                default:
                    horizontalPadding = (int)(0f * metrics.density);
                    break;
            }
        }
        // Same density as above; the cast truncates, so densities below 1.0 give a 0 px border.
        borderPx = (int)(1f * metrics.density);
        
        // Images are cached in memory only, never on disk, and decoded as RGB_565, which uses 2
        // bytes per pixel against 4 for ARGB_8888, so previews cost half the memory but lose
        // alpha.
        ImageOptions.Builder optionsBuilder = new ImageOptions.Builder()
                .setPlaceholderResId(R.drawable.image_placeholder)
                .setErrorResId(R.drawable.image_error)
                .setCacheInMemory(true)
                .setCacheOnDisk(false)
                .setCacheOriginalData(false)
                .setKeepAspectRatio(true)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .withProcessor(new DefaultBitmapProcessor());

        // Power-of-two subsampling lets the loader decode large photos at 1/2, 1/4 and so on of
        // their size, down toward imageSize.
        optionsBuilder.setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2);
        imageOptions = optionsBuilder.build();
        
        //set the ImageSize
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The target decode size is a square as wide as the screen; on a screen 1080 px wide,
        // images are aimed at 1080 x 1080 whatever their orientation.
        imageSize = new ImageSize(dm.widthPixels, dm.widthPixels);
        // Called only for its side effect; subclasses that override getCartItems fill cartItems
        // here, before any page is built.
        getCartItems();
    }

    /**
     * Both fields are null until onCreate runs; every displayImageAware call below depends on
     * them.
     */
    ImageOptions imageOptions;
    ImageSize imageSize;

    /**
     * Always true; subclasses may branch on it.
     */
    protected final boolean useSmartLayout = true;
    
    // original screen size in px
    protected final float portraitWidthSmall = 429f;
    /**
     * Reference sizes in pixels from which the ratios below are derived.
     */
    protected final float portraitHeightLarge = 564f;
    protected final float portraitHeightSmall = 339f;
    
    protected final float portraitHeightMedium = 476f;

    // ratios
    protected final float ratioSmall = portraitHeightSmall / portraitWidthSmall;
    /**
     * Evaluates to 476/564, about 0.844, while ratioSmall evaluates to 339/429, about 0.790.
     */
    protected final float ratioMedium = portraitHeightMedium / portraitHeightLarge;

    protected final float landscapeHeightLarge = 564f;
    protected final float landscapeWidthSmall = 429f;
    protected final float landscapeHeightMedium = 476f;
    protected final float landscapeHeightSmall = 339f;

    /**
     * Landscape ratios use the same numbers as the portrait ones: 476/564 is about 0.844 and
     * 339/429 about 0.790.
     */
    protected final float ratioMediumLandscape = landscapeHeightMedium / landscapeHeightLarge;
    protected final float ratioSmallLandscape = landscapeHeightSmall / landscapeWidthSmall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment inflates the layout; subclasses extend this to fill in their own
        // views.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void releaseResources() {
        // Drops the adapter reference and evicts every cached bitmap; bitmapCache is null
        // afterwards, so a subclass must build a new cache before it uses one again.
        pagerAdapter = null;
        clearBitmapCache();
    }

    /**
     * Returns false when no offer is selected, for example after the process was recreated and
     * UpsellManager lost its state, and then finishes the activity; callers should stop building
     * the screen when it returns false.
     */
    protected boolean isSessionValid() {
        boolean valid = UpsellManager.getInstance().getSelectedOffer() != null;
        if (!valid) {
            if (getActivity() != null) {
                try {
                    // The finish and the layout reset share one try, so a failure in either is
                    // only printed and the method still returns false.
                    getActivity().finish();
                    LegacyUtils.initActivityLayout((Activity) getActivity());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return valid;
    }

    /**
     * Keyed by view; holds whether a caption text view had its border on, or whether a caption
     * wrapper had a background, while a capture runs. Each capture clears it first, so only the
     * latest capture's values are kept.
     */
    private HashMap<View, Boolean> savedBackgroundState = new HashMap<View, Boolean>();

    /**
     * Same capture as captureView, but instead of the low-resolution badges it hides every
     * non-null key of hideList. Each value is the visibility to restore: only views mapped to
     * View.VISIBLE are shown again, and the rest stay GONE after the capture.
     */
    public Bitmap captureViewHidingViews(View view, HashMap<View, Integer> hideList) {
        savedBackgroundState.clear();
        applyCaptionState(view, false);
        
        // Views are hidden before the drawing cache is built so they are left out of the bitmap.
        for (View v : hideList.keySet()) {
        	if (v != null) {
        		v.setVisibility(View.GONE);
        	}
        }

        // Building the cache with autoScale true renders the view's current state into a bitmap of
        // its full size.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);

        Bitmap bitmap = null;
        Bitmap finalBitmap = null;
        
        // A view that has not been laid out, or has zero size, yields no cache; the method then
        // returns null, but captions and hidden views are still restored below.
        if (view.getDrawingCache() != null) {
            // The copy is taken before the cache is disabled, because disabling the drawing cache
            // releases that bitmap.
            Bitmap captured = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            Paint p = new Paint();
            p.setColor(0xffffffff);

            // The copy is drawn over a white rectangle, so transparent areas come out white in the
            // result, not clear.
            bitmap = Bitmap.createBitmap(captured.getWidth(), captured.getHeight(), captured.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(0, 0, captured.getWidth(), captured.getHeight(), p);
            canvas.drawBitmap(captured, 0, 0, p);
        }
        // Borders and backgrounds go back from savedBackgroundState before any view is shown
        // again.
        applyCaptionState(view, true);
        
        // Views mapped to GONE or INVISIBLE are not touched here, so a view that was already
        // hidden stays GONE.
        for (View v : hideList.keySet()) {
        	if (v != null && hideList.get(v) == View.VISIBLE) {
        		v.setVisibility(View.VISIBLE);
        	}
        }
        finalBitmap = bitmap;
        return finalBitmap;
    }
    // Captures the view with caption borders and the low resolution badges hidden
    public Bitmap captureView(View view) {
        // Capture goes in three steps: strip caption borders and backgrounds, hide visible
        // low-resolution badges, render; then the same steps are undone in reverse.
        savedBackgroundState.clear();
        applyCaptionState(view, false);
        
        // True only when at least one visible badge was hidden; when nothing was hidden the revert
        // step below is skipped.
        boolean wrapperViewFound = toggleWrapperVisibility(view, false);
        
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);

        Bitmap bitmap = null;
        Bitmap finalBitmap = null;
        
        if (view.getDrawingCache() != null) {
            Bitmap captured = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            Paint p = new Paint();
            p.setColor(0xffffffff);

            bitmap = Bitmap.createBitmap(captured.getWidth(), captured.getHeight(), captured.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(0, 0, captured.getWidth(), captured.getHeight(), p);
            canvas.drawBitmap(captured, 0, 0, p);
        }
        applyCaptionState(view, true);
        // The revert shows every low_resolution_button found that is GONE, so badges hidden by the
        // capture come back.
        if (wrapperViewFound) {
        	toggleWrapperVisibility(view, true);
        }
        finalBitmap = bitmap;
        return finalBitmap;
    }
    
    /**
     * Walks the whole tree under view. With revert false it records and strips state; with revert
     * true it restores from savedBackgroundState. It returns the last caption text view among
     * view's direct children, or null, and ignores what the recursive calls return.
     */
    private View applyCaptionState(View view, boolean revert) {
    	MyTextView captionEdit = null;
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;
            for (int i = 0; i < container.getChildCount(); i++) {
                View v = container.getChildAt(i);
                // Caption text views are found by the tag "editText"; a view with that tag must be
                // a MyTextView or the cast throws.
                if (v.getTag() != null && String.valueOf(v.getTag()).equals("editText")) {
                	captionEdit =  (MyTextView)v;
                    if (!revert) {
                        savedBackgroundState.put(v, captionEdit.isBorderValidate());
                        captionEdit.setBorderValidate(false);
                    }
                    else {
                    	// With no saved entry, for example a view added after the strip step, the
                    	// border is switched on.
                    	captionEdit.setBorderValidate(savedBackgroundState.get(v) != null ? savedBackgroundState.get(v) : true);
                    }
                    

                }
                // Caption wrappers are found by the content description "m_captionWraperView",
                // spelled exactly as here, not by id.
                if (v.getContentDescription() != null && String.valueOf(v.getContentDescription()).equals("m_captionWraperView")) {
                    if (!revert) {
                        // Only whether a background existed is recorded; a restore always sets
                        // caption_wrapper_background, never the exact drawable that was there
                        // before.
                        savedBackgroundState.put(v, v.getBackground() != null);
                        v.setBackgroundResource(0);
                    } else {
                        if (savedBackgroundState.get(v) != null) {
                            if (savedBackgroundState.get(v)) {
                                v.setBackgroundResource(R.drawable.caption_wrapper_background);
                            } else {
                                v.setBackgroundResource(0);
                            }
                        } else {
                            // A wrapper with no saved entry gets the background, the same default
                            // as the text views above.
                            v.setBackgroundResource(R.drawable.caption_wrapper_background);
                        }
                    }
                }
                // Every child is searched, including the ones just handled, so caption views
                // nested inside wrappers are also reached.
                applyCaptionState(v, revert);
            }
        }
        // captureView and captureViewHidingViews ignore this return value.
        return captionEdit;
    }

	/**
	 * Only the direct children of view are scanned, and findViewById returns the first
	 * low_resolution_button in each child's subtree, so a second badge inside the same child is
	 * not touched. Returns true only when a visible badge was hidden.
	 */
	private boolean toggleWrapperVisibility(View view, boolean revert) {
		boolean wrapperViewFound = false;
		
		if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
            	View innerView = viewGroup.getChildAt(i);
            	View wrapperView = null;
            	if ((wrapperView = innerView.findViewById(R.id.low_resolution_button)) != null) {
            		// On the strip step only VISIBLE badges are hidden, so INVISIBLE badges stay
            		// as they are.
            		if (!revert && wrapperView.getVisibility() == View.VISIBLE) {
            			wrapperView.setVisibility(View.GONE);
            			wrapperViewFound = true;
            		}
            		else if (revert && wrapperView.getVisibility() == View.GONE) {
            			wrapperView.setVisibility(View.VISIBLE);
            		}
            	}
            }
        }
		return wrapperViewFound;
	}

    /**
     * Checks that this fragment's subclass matches the selected offer's type. Returns false when
     * there is no offer or no type; subclasses not tested here pass for any typed offer. For
     * example, a TShirtFragment while the offer is TOTE returns false.
     */
    protected boolean isProductAllowed() {
        if (UpsellManager.getInstance().getSelectedOffer() == null || UpsellManager.getInstance().getSelectedOffer().getType() == null) {
            return false;
        }
        // Each check only rejects, so the method reaches true only when every instanceof test that
        // matches agrees with the offer type.
        if (this instanceof TShirtFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.TSHIRT) {
                return false;
            }
        }
        if (this instanceof ToteFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.TOTE) {
                return false;
            }
        }
        if (this instanceof WallFrameFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.WALLFRAME) {
                return false;
            }
        }
        if (this instanceof PosterFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.POSTER) {
                return false;
            }
        }
        if (this instanceof GiftBoxFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.GIFTBOX) {
                return false;
            }
        }
        // Both the canvas screen and the deluxe design screen require a CANVAS_SHIP offer.
        if (this instanceof CanvasFragment || 
        		this instanceof BaseDesignDeluxeFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.CANVAS_SHIP) {
                return false;
            }
        }
        if (this instanceof EaselFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.EASEL) {
                return false;
            }
        }
        if (this instanceof PhotoFrameFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.FRAME) {
                return false;
            }
        }
        if (this instanceof PlateFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.PLATE) {
                return false;
            }
        }
        if (this instanceof OrnamentFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.ORNAMENT) {
                return false;
            }
        }
        if (this instanceof GroceryFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.GROCERY) {
                return false;
            }
        }
        if (this instanceof PuzzleFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.PUZZLE) {
                return false;
            }
        }
        if (this instanceof MagnetFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.MAGNET) {
                return false;
            }
        }
        if (this instanceof TileFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.TILE) {
                return false;
            }
        }
        if (this instanceof BaseDesignBlanketFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.BLANKET) {
                return false;
            }
        }
        if (this instanceof WoodenHeartFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.WOODENHEART) {
                return false;
            }
        }
        if (this instanceof PopSocketFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.POPSOCKET) {
                return false;
            }
        }
        if (this instanceof PhotoBundleFragment) {
            if (UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.PHOTOBUNDLE) {
                return false;
            }
        }
        // Reached for every fragment type without its own test, provided the offer and its type
        // are non-null.
        return true;
    }

    /**
     * Sets the banner's top margin to the product's value only when the product asks for it and
     * the banner's layout params support margins; the left, right and bottom margins are kept as
     * they were.
     */
    public static void applySmartTopMargin(MyDealsProductFactory.UpsellProduct product, ImageView bannerImage) {
        if (product.useSmartTopmargin()) {
            // handle the smart margin
            ViewGroup.LayoutParams bannerParams = bannerImage.getLayoutParams();
            if (bannerParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bannerParams;
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                        product.getBannerTopMargin(),
                        marginLayoutParams.rightMargin,
                        marginLayoutParams.bottomMargin);
                // Layout params are set again so the new margin takes effect on the next layout
                // pass.
                bannerImage.setLayoutParams(bannerParams);
            }
        }
    }

    /**
     * Shared with subclasses; applySmartTopMargin can move it.
     */
    protected ImageView bannerImage;
    
    /**
     * Set by subclasses and cleared in releaseResources.
     */
    protected PagerAdapter pagerAdapter;
    
    // this binds the image to the view
    public abstract void bindProductImage(ProductSku selectedSize,
			Bitmap bitmap, ViewGroup parent, ViewGroup.LayoutParams params, ImageTouchView imageView, boolean editable);

    /**
     * Attaches a touch delegate.
     *
     * @param view            The view to use for framing the touch delegate.
     * @param connectingPoint The view to deliver the touch event to.
     */
    protected void attachTouchDelegate(final View view, final View connectingPoint) {
        // A null view or target means no delegate is attached.
        if (connectingPoint == null || view == null)
            return;

        // Posted so the hit rectangle is read after the view has been laid out; read earlier, it
        // would be empty.
        view.post(new Runnable() {
            @Override
            public void run() {
                Rect containerRect = new Rect();
                view.getHitRect(containerRect);
                
                // Replaces any delegate already on view; touches within the rectangle are sent to
                // connectingPoint.
                view.setTouchDelegate(new TouchDelegate(containerRect, connectingPoint));
            }
        });
    }

    /**
     * Hook that bindImageTouchView calls on each image change, before the low-resolution overlay
     * is updated; empty here.
     */
    public void onImageChanged(View touchView) {
    }

    /**
     * Subclasses report whether their product uses a mask layout.
     */
    public abstract boolean usesMaskLayout();
    
    /**
     * Hook run after a picker closes with a photo chosen and the fragment still attached, once the
     * photo has been loaded or applied.
     */
    public void onPickerClosed() {
    	
    }

    /**
     * View holder for SizeImagePagerAdapter pages. It keeps the inflated container and its image,
     * progress and overlay views so the page's layout step can reach them.
     */
    public static class SizeImageHolder {
        public View container;
        public FrameLayout imageFrame;
        public ProgressBar progressBar;
        public ImageView imageView;
        public RelativeLayout overlayLayout;
        public String productKey;

        public SizeImageHolder(String productKey) {
            this.productKey = productKey;
        }

        /**
         * The fragment must be an MDBaseUpsellFragment, because the page reads its currentItem,
         * horizontalPadding and borderPx and calls its layoutSizeItem.
         */
        public View createItemView(final Fragment fragment, ViewGroup parent, final int index) {
            if (container == null) {
                container = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.md_size_image_item, parent, false);
            }
            // The tag holds the page index, for example "select_size_image_container0" for the
            // first page, so a page can be found with findViewWithTag.
            container.setTag("select_size_image_container" + index);

            imageFrame = (FrameLayout) container.findViewById(R.id.size_image_frame);
            progressBar = (ProgressBar) container.findViewById(R.id.image_progress_bar);
            imageView = (ImageView) container.findViewById(R.id.size_image);
            overlayLayout = (RelativeLayout) container.findViewById(R.id.size_overlay);

            // currentItem is read once, when the page is created; a later pick does not change the
            // layout this page is built from.
            final MDBaseUpsellFragment baseFragment = (MDBaseUpsellFragment) fragment;
            final MDCart.MDCartItem item = baseFragment.currentItem;

            // The layout follows the photo's shape: a square item gives "1*1", a landscape item
            // "2*1", any other item "1*2", and no item gives a null size. The remaining numbers
            // are passed to createSizeFromInts as they stand.
            final PhotoLayout2 layout = PhotoLayout2.create(null, item != null ? item.isSquare() ? PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1f, 1f, 105) :
                    item.isLandscape() ? PrintSizeCatalog.createSizeFromInts("2*1", 2, 2, 1, 2f, 1f, 105)
                            : PrintSizeCatalog.createSizeFromInts("1*2", 2, 1, 2, 1f, 2f, 105) : null, UpsellManager.getInstance().getSelectedOffer().getType());
            // Posted so layoutSizeItem runs after the container has been added to the pager and
            // can be measured.
            container.post(new Runnable() {

                @Override
                public void run() {
                    baseFragment.layoutSizeItem((ViewGroup) container, layout, baseFragment.horizontalPadding, baseFragment.borderPx, index);
                }
            });

            return container;
        }
    }

	/**
	 * Pager adapter whose pages are SizeImageHolder views; it remembers the first page created and
	 * the page the pager marks as primary.
	 */
	public static class SizeImagePagerAdapter extends PagerAdapter {
		private Fragment fragment;
		private String sourceTag;
        private UpsellProductType productType;
        private View firstView, currentView;

		public SizeImagePagerAdapter(Fragment fragment, String sourceTag) {
			this.fragment = fragment;
            // The product type is fixed when the adapter is built, so a later change of offer does
            // not change its page count.
            this.productType = ((MDBaseUpsellFragment)fragment).productType;
			this.sourceTag = sourceTag;
		}

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * PILLOW, JOURNAL and MUG get two pages; every other type, and a null type, gets one.
         */
        @Override
        public int getCount() {

            if (productType != null) {
                switch (productType) {
                    case PILLOW:
                    case JOURNAL:
                    case MUG:
                        return 2;
                    default:
                        return 1;
                }
            }

            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, which is what instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new holder per call, so each page inflates a fresh container.
            SizeImageHolder spreadPage = new SizeImageHolder(sourceTag);

            View item = spreadPage.createItemView(fragment, container, position);

			// Only position 0 is remembered; getFirstView stays null until that page has been
			// created.
			if (position == 0) {
				firstView = item;
			}
        	// Inserting at index 0 puts the page below views already in the pager; ViewPager
        	// positions pages by their position, not by child order.
        	container.addView(item, 0);
        	return item;
        }

		public View getFirstView() {
			return firstView;
		}

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Kept so getCurrentView returns the page on screen; it is null until the pager has
            // set a primary item.
            currentView = (View) object;
        }

		public View getCurrentView() {
			return currentView;
		}
    }
	
	/**
	 * Inner, non-static page builder for ImagePagerAdapter; it reads the outer fragment's
	 * horizontalPadding, borderPx, productType, currentItem, sizeSpec and currentSource.
	 */
	class SizeImageItem
	{
		String productKey;
		ViewGroup itemView, imageFrame, overlayGroup;
		ProgressBar progressBar;
		
		public SizeImageItem(String productKey) {
			this.productKey = productKey;
		}
		
		public View createItemView(LayoutInflater inflater, ViewGroup container, final int index) {
			// Inflated only once per item, so calling createItemView again reuses the same view
			// and its padding.
			if (itemView == null) {
				itemView = (ViewGroup) inflater.inflate(R.layout.md_size_image_page, container, false);
				// layoutSizeItem fits the product into the page's width less horizontalPadding on
				// each side; the page's padding puts it in the middle.
				itemView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			}
			
			// The same tag scheme as SizeImageHolder, so code that looks pages up by tag finds
			// pages from either adapter.
			itemView.setTag("select_size_image_container" + index);
			
			imageFrame = (ViewGroup) itemView.findViewById(R.id.image_frame);
			progressBar = (ProgressBar) itemView.findViewById(R.id.image_progress_bar);
			overlayGroup = (ViewGroup) itemView.findViewById(R.id.overlay_group);
				
			try {
				// The overlay starts invisible, so no low-resolution badge shows until a loader
				// decides one is needed.
				overlayGroup.setVisibility(View.INVISIBLE);
				// The page's size is only known after its first layout, so the layout work runs in
				// a global layout listener.
				itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						if (itemView == null){
							return;
						}
						// Removed at once, so the work below runs once per page even though global
						// layout events keep firing.
						itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						try {
							String source = currentSource;
							// The switch sits inside the try, so a null productType, or a null
							// offer when the layout is built, is caught and printed. FRAME, MUG
							// and JOURNAL are not listed, so their pages get no layout here.
							switch (productType) {
							case TSHIRT:
	                case WALLFRAME:
	                case POSTER:
	                case TOTE:
	                case CANVAS_SHIP:
	                case EASEL:
	                case PLATE:
	        	    case PILLOW:
	        	    case ACRYLIC:
				    case GROCERY:
					case PUZZLE:
					case MAGNET:
					case BLANKET:
	                case MASK:
	                case POPSOCKET:
					case DYNAMIC:
                    case ORNAMENT:
                    case WOODENHEART:
                    case PHOTOBUNDLE:
					    case TILE:
	        	    	
	        	    	// The same orientation choice as SizeImageHolder: square, landscape or
	        	    	// portrait from currentItem, or a null size when there is none.
	        	    	PhotoLayout2 layout = PhotoLayout2.create(null, currentItem != null ? currentItem.isSquare() ? PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1f, 1f, 105) :
	    	    			currentItem.isLandscape() ? PrintSizeCatalog.createSizeFromInts("2*1", 2, 2, 1, 2f, 1f, 105)
	    	    					: PrintSizeCatalog.createSizeFromInts("1*2", 2, 1, 2, 1f, 2f, 105) : null, UpsellManager.getInstance().getSelectedOffer().getType());
	    	    			
	    	    			layoutSizeItem(itemView, layout, horizontalPadding, borderPx, index);
	    	    			
	    	    			itemView.findViewById(R.id.size_item_hint).setVisibility(View.GONE);
	    	    			
	    	    			// With a size chosen the frame turns transparent and the preview
	    	    			// container is shown; PLATE keeps the container INVISIBLE, which still
	    	    			// takes space in the layout.
	    	    			if (sizeSpec != null) {
	    	    				imageFrame.setBackgroundColor(Color.TRANSPARENT);
	    	    				
	    	    				// For TSHIRT the preview views keep their original order in the
	    	    				// frame and are not brought to the front.
	    	    				if (productType != UpsellProductType.TSHIRT) {
	    	    					imageFrame.bringChildToFront(itemView.findViewById(R.id.preview_container));
	    	    					imageFrame.bringChildToFront(itemView.findViewById(R.id.preview_placeholder));
	    	    				}
	    	    				// The placeholder drawable is loaded whether or not the container
	    	    				// is shown.
	    	    				itemView.findViewById(R.id.preview_container).setVisibility( productType == UpsellProductType.PLATE ? View.INVISIBLE : View.VISIBLE);
	    	    				LegacyUtils.loadImageIntoView(AppState.getApplication(), (ImageView)itemView.findViewById(R.id.preview_placeholder), R.drawable.size_item_placeholder);

	    	    			}
	        	    		break;
					  
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
						
			}});
							
				// Tapping the low-resolution badge opens a dialog with a single OK button that
				// only closes it.
				itemView.findViewById(R.id.low_resolution_button).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								String title = getActivity().getResources().getString(
										R.string.low_resolution_title);
								String message = getActivity().getResources().getString(
										R.string.low_resolution_message);
								builder.setTitle(title)
										.setMessage(message)
										.setPositiveButton(R.string.ok,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
															int id) {
														dialog.dismiss();
													}
												});

								// The dialog is shown before its button is styled, because
								// getButton returns null until the dialog has been shown.
								final AlertDialog alertDialog = builder.create();
								alertDialog.show();
								// The button text color comes from the dialog_button_text color
								// resource.
								alertDialog.getButton(
										AlertDialog.BUTTON_POSITIVE)
										.setTextColor(getResources().getColor(
												R.color.dialog_button_text));
							}
						});

			} catch (Exception ex) {
				ex.printStackTrace();
			}
				
			return itemView;
		}
	}
    
    /**
     * Pager adapter whose pages are SizeImageItem views. Listed single-image types get one page,
     * PILLOW two; any other type gets one page per entry of photoUrls, for example three pages for
     * a FRAME with three URLs, or none when the list is null.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private List<String> photoUrls;
        private LayoutInflater inflater;

        private View primaryView;

        public ImagePagerAdapter(List<String> photoUrls) {
            super();
            this.photoUrls = photoUrls;
            // Pages are inflated with the application context, so they use the application theme
            // rather than the activity's.
            inflater = LayoutInflater.from(AppState.getApplication().getApplicationContext());

            if (Build.VERSION.SDK_INT < 11) {
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {

            // Any type in this list returns 1 without looking at photoUrls.
            if (productType == UpsellProductType.TSHIRT || productType == UpsellProductType.PLATE ||
                    productType == UpsellProductType.WALLFRAME || productType == UpsellProductType.CANVAS_SHIP
                    || productType == UpsellProductType.EASEL || productType == UpsellProductType.POSTER
                    || productType == UpsellProductType.ACRYLIC || productType == UpsellProductType.ORNAMENT
                    || productType == UpsellProductType.PUZZLE || productType == UpsellProductType.GROCERY
                    || productType == UpsellProductType.MAGNET || productType == UpsellProductType.BLANKET
                    || productType == UpsellProductType.TOTE || productType == UpsellProductType.TILE
                    || productType ==  UpsellProductType.POPSOCKET || productType ==  UpsellProductType.WOODENHEART || productType == UpsellProductType.PHOTOBUNDLE) {
                return 1;
            } else if (productType == UpsellProductType.PILLOW) {
                return 2;
            }

            // Types not listed, such as FRAME, MUG and JOURNAL, fall through to the list size.
            return photoUrls != null ? photoUrls.size() : 0;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            primaryView = (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SizeImageItem spreadPage = null;
            if (productType != null) {
                switch (productType) {
                    case FRAME: {
                            // A FRAME page carries the URL at its position as its key.
                            spreadPage = position >= 0 && position < photoUrls.size() ?  new SizeImageItem(photoUrls.get(position)) : null;
                        break;
                    }
                    default:
                        // Every other type, and a null type, gets an empty key.
                        spreadPage = new SizeImageItem("");
                        break;
                }
            } else {
                spreadPage = new SizeImageItem("");
            }

            View item = spreadPage.createItemView(inflater, container, position);

        	// Pages are added at child index 0, as in SizeImagePagerAdapter.
        	container.addView(item, 0);
        	return item;
        }

        /**
         * Nothing is restored: saveState returns null, so pager pages are rebuilt from the current
         * fields after a state restore.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager saves no adapter state.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public void startUpdate(View view) {
        }
    }

    /**
     * Called once per page after that page is laid out, with the layout chosen from the photo's
     * shape, the horizontal padding, the border width and the page index; subclasses size and
     * place the product image here.
     */
    public abstract void layoutSizeItem(final ViewGroup container, final PhotoLayout2 layout, final int horizontalPadding, final int borderPx, final int position);

    // the selected photo
    private Photo selectedPhoto;

    /**
     * Shows both arrows, then hides next on the last page and previous on the first. With three
     * items, page 0 hides previous and page 2 hides next; with one item both are hidden. rootView
     * must be set and contain both buttons.
     */
    protected void updatePagerButtons() {
        ImageButton nextBtn = (ImageButton) rootView.findViewById(R.id.next_button);
        ImageButton previousBtn = (ImageButton)rootView.findViewById(R.id.previous_button);
        nextBtn.setVisibility(View.VISIBLE);
        previousBtn.setVisibility(View.VISIBLE);

        int size = cartItems.size();

        // With no cart items, size - 1 is -1, so at page 0 only the previous arrow is hidden.
        if (currentPage == (size - 1)) {
            nextBtn.setVisibility(View.INVISIBLE);
        }
        // Both tests can pass together, which hides both arrows when there is a single page.
        if (currentPage == 0) {
            previousBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moves the pager one page back unless on page 0; this method itself does not write
     * currentPage.
     */
    protected void goPrevious() {
        if (currentPage > 0) {
            viewPager.setCurrentItem(currentPage - 1);
        }

        updatePagerButtons();
    }

    /**
     * Moves forward only while a later cart item exists, then refreshes the arrows.
     */
    protected void goNext() {
        if (currentPage < cartItems.size() - 1) {
            viewPager.setCurrentItem(currentPage + 1);
        }
        updatePagerButtons();
    }

    protected void setCurrentPage(int pageIndex) {
        try {
            if (pageIndex >= cartItems.size()) {
                currentPage = cartItems.size() - 1;
            }
            currentPage = pageIndex;
        } catch (Exception ex) {
            currentPage = 0;
        }
    }

    /**
     * Picker for screens with keyed photo slots. The chosen item is stored in UpsellManager under
     * imageSlot.key, and when the picker closes the slot's preview is loaded with
     * loadPreviewImage.
     */
    protected void showPhotoPicker(Activity activity, PickerMode pickerMode,
            final MagnetFragment.PhotoSlot imageSlot) {
        // start the timer before pick photo
        UploadScheduler.getInstance().startTimer();
        // The t-shirt option is shown only when the offer is a TSHIRT.
        boolean tshirtVisible = UpsellManager.getInstance().getSelectedOffer().getType() == UpsellProductType.TSHIRT;
        // This value is passed in the same argument position the other two pickers fill with
        // editVisible, and the sixth argument here is fixed at true.
        boolean freePrintVisible = !DealsFacade.getInstance().isUpsellActive();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        // Clearing the internal updater first means the picker does not report to an updater left
        // from an earlier session.
        SelectPhotoPicker.show(activity, pickerMode, null, freePrintVisible, tshirtVisible,
                true,
                new SelectPhotoPickerListener() {
                    @Override
                    public void ProcessingNextOperation(SelectPhotoMainFragment fragment) {
                        if (fragment != null) {
                            fragment.onNextPressedDefault();
                        }
                    }

                    @Override
                    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

                    }

                    @Override
                    public void photoSelected(String label, Photo photo, Album album,
                            WDFaceResult faceResult) {
                        // The chosen Photo is kept in the fragment, so face data and the
                        // PHOTOBUNDLE size read it later.
                        selectedPhoto = photo;
                        MDCart.MDCartItem item;
                        // Local photos use their path as both full and low-resolution path, get no
                        // label or id, and start no upload.
                        if (photo.from == Source.Local) {
                            item = MDCart.getInstance().addPhotoItem(photo.path, null, photo.path, photo, false);
                            item.setJustForUpsell(true);
                            // Stored under the slot's key; pickerDismissed and loadPreviewImage
                            // read the item back with that key.
                            UpsellManager.getInstance().putCartItem(imageSlot.key, item);
                        } else {
                            // Remote photos: Source.FreePrints items are built with
                            // addFreePrintsItem, Source.Dropbox and Source.DropboxListAll items
                            // without a fallback path, and all others with photo.pathFallBack.
                            if (photo.from == Source.FreePrints) {
                                item = MDCart.getInstance().addFreePrintsItem(photo.path, null, photo.lowResPath, photo, false);
                            } else if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                                item = MDCart.getInstance().addPhotoItem(photo.path, null, photo.lowResPath, photo, false);
                            } else {
                                item = MDCart.getInstance().addPhotoItem(photo.path, photo.pathFallBack, photo.lowResPath, photo, false);
                            }
                            item.setLabel(label);
                            item.setExtraInfo(photo.name);
                            // The photo id must be set before the upload starts, and the item id
                            // is what UploadQueue is given.
                            item.setPhotoId(photo.id, true);
                            item.setJustForUpsell(true);
                            String photoId = item.getItemId();
                            // The upload starts as soon as the photo is chosen, before the picker
                            // closes.
                            UploadQueue.getInstance().startUpload(photoId);
                            UpsellManager.getInstance().putCartItem(imageSlot.key, item);
                        }
                        
                        // Face data is used only when the picker found faces and the app has
                        // registered a face-detection callback; the callback is told first, then
                        // the face data is copied onto the cart item.
                        if (faceResult != null && AppManager.getInstance().getFaceDetectionCallback() != null) {
                        	AppManager.getInstance().getFaceDetectionCallback().onFaceDetected(faceResult, selectedPhoto);
                        	applyFaceResult(faceResult, selectedPhoto, item);
                        	// The face result is also kept on the slot's item, looked up again by
                        	// key.
                        	UpsellManager.getInstance().getCartItemByKey(imageSlot.key).setFaceResult(faceResult);
                        }
                    }

                    @Override
                    public void photoUnselected(Photo photo) {

                    }

                    @Override
                    public void pickerCancelled() {

                    }

                    @Override
                    public PhotoWillSelectReturnType pickerWillDismissed() {
                        // Lets the picker close in every case.
                        return PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void pickerDismissed(Context context) {
                        // The listener is removed first, so a later picker does not deliver events
                        // to this closed session.
                        SelectPhotoPicker.removeSelectPhotoPickerListener();
                        // No item under the slot's key means the user closed without choosing;
                        // nothing is loaded.
                        if (UpsellManager.getInstance().getCartItemByKey(imageSlot.key) == null) {
                            return;
                        }
                        // Once a photo is picked, any image meta held for a deep link is cleared.
                        if (McRibDeluxeSkuManager.getInstance().isDeeplinkReady()) {
                            McRibDeluxeSkuManager.getInstance().setImageMeta((MDImageMeta)null);
                        }
                        // Loading needs the activity, so nothing is done once the fragment has
                        // been detached.
                        if (getActivity() != null) {
                        	loadPreviewImage(imageSlot, true);
                        	MDBaseUpsellFragment.this.onPickerClosed();
                        }
                    }

                    @Override
                    public boolean enterMultiTilesWorkflow() {
                        return false;
                    }

                    @Override
                    public void showSaveOrderDialog(SelectPhotoActivity activity) {

                    }

                    @Override
                    public String getSelectPhotoTitle(PickerMode mode, int minPhotos) {
                        return "";
                    }

                    @Override
                    public PhotoWillSelectReturnType photoWillSelect(Photo photo) {
                        // The size string is read as a byte count; anything above 50 * 1024 * 1024
                        // = 52,428,800 bytes is refused with the too-large dialog, so "60000000"
                        // is refused and "50000000" allowed. An empty size skips the test.
                        if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 50 * 1024 * 1024) {
                            PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                                    .setDialog(getString(R.string.photo_too_large_title),
                                            getString(R.string.photo_too_large_message));
                            return PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        }

                        // The prompt defaults to the general message; BLANKET and PILLOW products
                        // get their own wording.
                        int msgRId = R.string.select_photo_message;
                        if (UpsellProductType.BLANKET == UpsellManager.getInstance().getProductType()) {
                            msgRId = R.string.select_blanket_photos_message;
                        }
                        if (UpsellProductType.PILLOW == UpsellManager.getInstance().getProductType()) {
                            msgRId = R.string.select_pillow_photos_message;
                        }
                        String msg = getString(msgRId);
                        PhotoWillSelectReturnType.CAN_SELECT.setDialog(getString(R.string.select_photo_title),
                                msg);
                        return PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public ArrayList<String> getPreviewList() {
                        // Only MAGNET offers return a preview list; every other type returns null.
                        switch (UpsellManager.getInstance().getSelectedOffer().getType()) {
                            case MAGNET: {
                                ArrayList<String> previewList = new ArrayList<String>();
                                // Previews of all upsell cart items are gathered, skipping null
                                // items and empty previews; contains() removes duplicates, so two
                                // items with the same preview add one entry.
                                for (MDCart.MDCartItem item : UpsellManager.getInstance().getCartItems()) {
                                    if (item == null) {
                                        continue;
                                    }
                                    item.refreshPreview();
                                    String photoId = item.getPreview();
                                    if (!TextUtils.isEmpty(photoId)) {
                                        if (!previewList.contains(photoId)) {
                                            previewList.add(photoId);
                                        }
                                    }
                                }
                                return previewList;
                            }
                            default:
                                break;
                        }

                        return null;
                    }
                });
    }

    /**
     * Picker for a single touch-view product. The chosen item becomes UpsellManager's selected
     * cart item, and when the picker closes it is loaded into the given touch view with
     * loadCropImage.
     */
    protected void showPhotoPickerForTouchView(Activity activity, PickerMode pickerMode, final ViewGroup container,
            final ImageTouchView imageView, final ViewGroup.LayoutParams layoutParams) {

        // start the timer before pick photo
        UploadScheduler.getInstance().startTimer();
        boolean tshirtVisible = UpsellManager.getInstance().getSelectedOffer().getType() == UpsellProductType.TSHIRT;
        // PHOTOBUNDLE offers hide the free-print source.
        boolean freePrintVisible = UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.PHOTOBUNDLE;
        boolean editVisible = !DealsFacade.getInstance().isUpsellActive();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        // Here the fourth argument is editVisible and the sixth is freePrintVisible, both computed
        // above.
        SelectPhotoPicker.show(activity, pickerMode, null, editVisible, tshirtVisible,
                freePrintVisible,
                new SelectPhotoPickerListener() {
                    @Override
                    public void ProcessingNextOperation(SelectPhotoMainFragment fragment) {
                        if (fragment != null) {
                            fragment.onNextPressedDefault();
                        }
                    }

                    @Override
                    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

                    }

                    @Override
                    public void photoSelected(String label, Photo photo, Album album,
                            WDFaceResult faceResult) {
                        selectedPhoto = photo;
                        MDCart.MDCartItem item;

                        if (photo.from == Source.Local) {
                            item = MDCart.getInstance().addPhotoItem(photo.path, null, photo.path, photo, false);
                            item.setJustForUpsell(true);
                            // setCartItem makes this the selected item, which pickerDismissed and
                            // loadCropImage read back.
                            UpsellManager.getInstance().setCartItem(item);
                        } else {
                            if (photo.from == Source.FreePrints) {
                                item = MDCart.getInstance().addFreePrintsItem(photo.path, null, photo.lowResPath, photo, false);
                            } else if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                                item = MDCart.getInstance().addPhotoItem(photo.path, null, photo.lowResPath, photo, false);
                            } else {
                                item = MDCart.getInstance().addPhotoItem(photo.path, photo.pathFallBack, photo.lowResPath, photo, false);
                            }

                            item.setLabel(label);
                            item.setExtraInfo(photo.name);
                            item.setPhotoId(photo.id, true);
                            item.setJustForUpsell(true);
                            String photoId = item.getItemId();
                            UploadQueue.getInstance().startUpload(photoId);
                            UpsellManager.getInstance().setCartItem(item);
                        }
                        
                        // Face data is copied onto the cart item but, unlike the slot picker, not
                        // stored as the item's face result.
                        if (faceResult != null && AppManager.getInstance().getFaceDetectionCallback() != null) {
                        	AppManager.getInstance().getFaceDetectionCallback().onFaceDetected(faceResult, selectedPhoto);
                        	applyFaceResult(faceResult, selectedPhoto, item);
            	  		}
                    }

                    @Override
                    public void photoUnselected(Photo photo) {

                    }

                    @Override
                    public void pickerCancelled() {

                    }

                    @Override
                    public PhotoWillSelectReturnType pickerWillDismissed() {
                        return PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void pickerDismissed(Context context) {
                        // The listener is removed before anything else, and nothing loads when no
                        // item is selected.
                        SelectPhotoPicker.removeSelectPhotoPickerListener();
                        if (UpsellManager.getInstance().getSelectedCartItem() == null) {
                            return;
                        }
                        if (McRibDeluxeSkuManager.getInstance().isDeeplinkReady()) {
                            McRibDeluxeSkuManager.getInstance().setImageMeta((MDImageMeta) null);
                        }
                        if (getActivity() != null) {
                            // The progress bar is looked up in the container by crop_progress_bar,
                            // so the container must hold one or loadCropImage gets null and skips
                            // it.
                            loadCropImage(container, imageView, (ProgressBar) container.findViewById(R.id.crop_progress_bar), layoutParams, true);
                                
                            MDBaseUpsellFragment.this.onPickerClosed();
                        }
                    }

                    @Override
                    public boolean enterMultiTilesWorkflow() {
                        return false;
                    }

                    @Override
                    public void showSaveOrderDialog(SelectPhotoActivity activity) {

                    }

                    @Override
                    public String getSelectPhotoTitle(PickerMode mode, int minPhotos) {
                        return "";
                    }

                    @Override
                    public PhotoWillSelectReturnType photoWillSelect(Photo photo) {
                        if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 50 * 1024 * 1024) {
                            PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                                    .setDialog(getString(R.string.photo_too_large_title),
                                            getString(R.string.photo_too_large_message));
                            return PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        }

                        int msgRId = R.string.select_photo_message;
                        if (UpsellProductType.BLANKET == UpsellManager.getInstance().getProductType()) {
                            msgRId = R.string.select_blanket_photos_message;
                        }
                        if (UpsellProductType.PILLOW == UpsellManager.getInstance().getProductType()) {
                            msgRId = R.string.select_pillow_photos_message;
                        }
                        String msg = getString(msgRId);
                        PhotoWillSelectReturnType.CAN_SELECT.setDialog(getString(R.string.select_photo_title),
                                msg);
                        return PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public ArrayList<String> getPreviewList() {
                        return null;
                    }
                });
    }
    
    /**
     * Picker for composed products. When it closes, the chosen item is written into the model for
     * the offer's type and its view is refreshed. passParams names the slot, key, id or mask path
     * the photo fills, depending on type, and handler must be the load-listener type that
     * product's view expects, or the cast throws.
     */
    protected void showPhotoPickerForProduct(Activity activity, PickerMode pickerMode, final ViewGroup container,
            final FrameLayout productView, final String productKey, final String passParams, final Object handler) {

        // start the timer before pick photo
        UploadScheduler.getInstance().startTimer();
        boolean tshirtVisible = UpsellManager.getInstance().getSelectedOffer().getType() == UpsellProductType.TSHIRT;
        boolean freePrintVisible = UpsellManager.getInstance().getSelectedOffer().getType() != UpsellProductType.PHOTOBUNDLE;
        boolean editVisible = !DealsFacade.getInstance().isUpsellActive();
        SelectPhotoMainFragment.setInternalSelectPhotoUpdater(null);
        SelectPhotoPicker.show(activity, pickerMode, null, editVisible, tshirtVisible,
                freePrintVisible,
                new SelectPhotoPickerListener() {
                    @Override
                    public void ProcessingNextOperation(SelectPhotoMainFragment fragment) {
                        if (fragment != null) {
                            fragment.onNextPressedDefault();
                        }
                    }

                    @Override
                    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

                    }

                    @Override
                    public void photoSelected(String label, Photo photo, Album album,
                            WDFaceResult faceResult) {
                        selectedPhoto = photo;
                        MDCart.MDCartItem item;

                        if (photo.from == Source.Local) {
                            item = MDCart.getInstance().addPhotoItem(photo.path, null, photo.path, photo, false);
                            
                            // Blanket photos are marked filtered in both the local and the remote
                            // branch.
                            if (UpsellManager.getInstance().getSelectedOffer().getType() == UpsellProductType.BLANKET) {
                				item.setFiltered(true);
                			}
                            
                            item.setJustForUpsell(true);
                            UpsellManager.getInstance().setCartItem(item);
                        } else {
                            if (photo.from == Source.FreePrints) {
                                item = MDCart.getInstance().addFreePrintsItem(photo.path, null, photo.lowResPath, photo, false);
                            } else if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                                item = MDCart.getInstance().addPhotoItem(photo.path, null, photo.lowResPath, photo, false);
                            } else {

                                item = MDCart.getInstance().addPhotoItem(photo.path, photo.pathFallBack, photo.lowResPath, photo, false);
                            }

                            item.setLabel(label);
                            item.setExtraInfo(photo.name);
                            item.setPhotoId(photo.id, true);
                            
                            if (UpsellManager.getInstance().getSelectedOffer().getType() == UpsellProductType.BLANKET) {
                				item.setFiltered(true);
                			}
                            item.setJustForUpsell(true);
                            String photoId = item.getItemId();
                            UploadQueue.getInstance().startUpload(photoId);
                            UpsellManager.getInstance().setCartItem(item);
                        }
                        
                        if (faceResult != null && AppManager.getInstance().getFaceDetectionCallback() != null) {
                        	AppManager.getInstance().getFaceDetectionCallback().onFaceDetected(faceResult, selectedPhoto);
                        	applyFaceResult(faceResult, selectedPhoto, item);
                    	}
                    }

                    @Override
                    public void photoUnselected(Photo photo) {

                    }

                    @Override
                    public void pickerCancelled() {

                    }

                    @Override
                    public PhotoWillSelectReturnType pickerWillDismissed() {
                        return PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void pickerDismissed(Context context) {
                        SelectPhotoPicker.removeSelectPhotoPickerListener();
                        if (UpsellManager.getInstance().getSelectedCartItem() == null) {
                            return;
                        }
                        // currentItem is refreshed before any branch reads it for the product
                        // models.
                        currentItem = UpsellManager.getInstance().getSelectedCartItem();
                        if (McRibDeluxeSkuManager.getInstance().isDeeplinkReady()) {
                            McRibDeluxeSkuManager.getInstance().setImageMeta((MDImageMeta) null);
                        }
                        if (getActivity() != null) {
                        	// Every branch attaches the same selected item by its id and adds
                        	// currentItem to the product's cart items; types not listed do
                        	// nothing.
                        	switch (UpsellManager.getInstance().getSelectedOffer().getType()) {
                        	case PILLOW:
                        		PillowView pillowView = (PillowView)productView;
                        		// The item comes from DreamyItemStore when McMenuManager reports
                        		// it enabled, otherwise from PillowItemCache; both create it for
                        		// productKey when missing.
                        		PillowItem currentPillowItem = McMenuManager.isDreamyEnabled() ? DreamyItemStore.getInstance().getOrCreateItem(productKey) : PillowItemCache
            	    				.getInstance().getOrCreateItem(productKey);
                        		PillowPhoto pillowPhoto = new PillowPhoto();
            	    			 	pillowPhoto.setPhotoId(UpsellManager.getInstance().getSelectedCartItem().getItemId());
            	    			 	currentPillowItem.setPhoto(pillowPhoto);
            	    			 	currentPillowItem.setCartItem(currentItem);
            	    			 	pillowView.refreshPhoto(true, (PillowView.LoadCallback)handler);
            	    			break;
                        	// For a blanket the photo goes into the named slot and a layer is
                        	// placed at an offset computed from the SKU size and the slot's
                        	// factors.
                        	case BLANKET:
                        		PCUView pcuBlanketView = (PCUView)productView;
                        		BlanketItem currentBlanketItem = BlanketManager.getInstance().getOrCreateItem(productKey);
                        		ProductSku currentBlanketSku = currentBlanketItem.getSkuInfo();
                        		// The SKU size strings must be whole numbers here, because the
                        		// template lookup takes ints; a value such as "60.5" makes
                        		// parseInt throw.
                        		int sizeWidth = Integer.parseInt(currentBlanketSku.getSizeWidth());
                        		int sizeHeight = Integer.parseInt(currentBlanketSku.getSizeHeight());
                        		BlanketPhoto blanketPhoto = new BlanketPhoto();
                        		blanketPhoto.setPhotoId(UpsellManager.getInstance().getSelectedCartItem().getItemId());
                        		blanketPhoto.setSlot(passParams);
                        		currentBlanketItem.setPhoto(blanketPhoto);
                                currentBlanketItem.addCartItem(currentItem);
                        		PhotoSlot currentBlanketPhotoSlot = BlanketTemplateManager.getInstance().findTemplate(productKey, sizeWidth, sizeHeight).getSlot(passParams);
                        		// Offset = half the SKU size times the slot factor. With width
                        		// "60", height "80", wslot 0.5 and hslot 0.25, the halves are 30
                        		// and 40 and the offset is (15, 10); the int cast truncates.
                        		float halfWidthBlanket = Float.parseFloat(currentBlanketSku.getSizeWidth()) / 2;
                        		float halfHeightBlanket = Float.parseFloat(currentBlanketSku.getSizeHeight()) / 2;
                        		float slotWidthBlanket = halfWidthBlanket * currentBlanketPhotoSlot.wslot;
                        		float slotHeightBlanket = halfHeightBlanket * currentBlanketPhotoSlot.hslot;
                        		Point offsetPosBlanket = new Point((int)slotWidthBlanket, (int)slotHeightBlanket);
                		    	 PCUView.LayerSpec spec = new PCUView.LayerSpec(UpsellManager.getInstance().getSelectedCartItem().getUri(), UpsellManager.getInstance().getSelectedCartItem().getItemId(),
                		    			 offsetPosBlanket);
                		    	 // putLayer registers the layer for the slot and its result is
                		    	 // handed to updatePhoto, so the layer exists before the photo
                		    	 // loads.
                		    	 pcuBlanketView.updatePhoto(passParams, pcuBlanketView.putLayer(passParams, spec), true, (PCUPhotoView.OnPhotoLoadListener)handler);
                        		break;
                        	// Pop sockets use the same offset rule, but addPhoto adds to the
                        	// item's photos, where blankets replace with setPhoto, and the
                        	// template is found by key alone.
                        	case POPSOCKET:
                        		PCUView pcuPopSocketView = (PCUView)productView;
                        		PopSocketItem currentPopSocketItem = PopSocketItemRegistry.getInstance().getOrCreateItem(productKey);
                        		ProductSku currentPopSocketSku = currentPopSocketItem.getSkuInfo();
                        		PopSocketPhoto popSocketPhoto = new PopSocketPhoto();
                        		popSocketPhoto.setCartKey(UpsellManager.getInstance().getSelectedCartItem().getItemId());
                        		popSocketPhoto.setKey(passParams);
                                currentPopSocketItem.addPhoto(popSocketPhoto);
                                currentPopSocketItem.addCartItem(currentItem);
                        		// The slot is looked up in the template for productKey, which must
                        		// have a slot named passParams.
                        		PopSocketSlot currentPopSocketPhotoSlot = PopSocketTemplateManager.getInstance().getTemplate(productKey).getSlot(passParams);
                        		float halfWidthPopSocket = Float.parseFloat(currentPopSocketSku.getSizeWidth()) / 2;
                        		float halfHeightPopSocket = Float.parseFloat(currentPopSocketSku.getSizeHeight()) / 2;
                        		float slotWidthPopSocket = halfWidthPopSocket * currentPopSocketPhotoSlot.wslot;
                        		float slotHeightPopSocket = halfHeightPopSocket * currentPopSocketPhotoSlot.hslot;
                        		Point offsetPosPopSocket = new Point((int)slotWidthPopSocket, (int)slotHeightPopSocket);
                		    	 PCUView.LayerSpec popSocketSpec = new PCUView.LayerSpec(UpsellManager.getInstance().getSelectedCartItem().getUri(), UpsellManager.getInstance().getSelectedCartItem().getItemId(),
                		    			 offsetPosPopSocket);
                		    	 pcuPopSocketView.updatePhoto(passParams, pcuPopSocketView.putLayer(passParams, popSocketSpec), true, (PCUPhotoView.OnPhotoLoadListener)handler);
                        		break;
                        	// A journal holds one photo; setting it replaces the previous one
                        	// before the view reloads with the given listener.
                        	case JOURNAL:
                        		JournalView journalView = (JournalView)productView;
                        		JournalItem currentJournalItem = JournalStore.getInstance().getOrCreateItem(productKey);
                        		JournalPhoto journalPhoto = new JournalPhoto();
            	    			 	journalPhoto.setPhotoId(UpsellManager.getInstance().getSelectedCartItem().getItemId());
            	    			 	currentJournalItem.setPhoto(journalPhoto);
            	    			 	
                                currentJournalItem.setCartItem(currentItem);
                                journalView.refreshPhoto(true, (JournalView.LoadListener)handler);
            	    			break;
                        	// Photo bundles have no view to refresh: the model is updated and the
                        	// handler is told at once that loading is complete.
                        	case PHOTOBUNDLE:
                        		// Every pick uses the single "default_template_id" item, and
                        		// clearPhotos leaves it holding only the new photo.
                        		PhotoBundleItem currentPhotoBundleItem = PhotoBundleRegistry.getInstance().getOrCreateItem("default_template_id");
                        		currentPhotoBundleItem.clearPhotos();
                        		PhotoBundlePhoto photoBundlePhoto = new PhotoBundlePhoto();
                        		photoBundlePhoto.setCartKey(UpsellManager.getInstance().getSelectedCartItem().getItemId());
                        		photoBundlePhoto.setId(passParams);
                        		// Width and height come from the Photo chosen in this session, set
                        		// in photoSelected.
                        		photoBundlePhoto.setWidth(selectedPhoto.width);
                        		photoBundlePhoto.setHeight(selectedPhoto.height);
                        		currentPhotoBundleItem.addPhoto(photoBundlePhoto);
                        		currentPhotoBundleItem.addCartItem(currentItem);
                        		// The handler is told only if it is an OnPhotoLoadListener; any
                        		// other handler is ignored.
                        		if (handler != null && handler instanceof PCUPhotoView.OnPhotoLoadListener) {
                        			((PCUPhotoView.OnPhotoLoadListener)handler).onLoadComplete(null);
                        		}
                        		
                        		break;
                        	// getItem is used, not getOrCreateItem, so the mug item for productKey
                        	// must already exist in MugItemCache.
                        	case MUG:
                        		MugView mugView = (MugView)productView;
                        		MugItem currentMugItem = MugItemCache.getInstance().getItem(productKey);
                        		MugPhoto photo = new MugPhoto();
            	    			 	photo.setPhotoId(UpsellManager.getInstance().getSelectedCartItem().getItemId());
            	    			 	currentMugItem.setPhoto(photo);
            	    			 	
                                currentMugItem.setCartItem(currentItem);
                                mugView.refreshPhoto(true, (MugView.LoadStateListener)handler);
            	    			break;
                        	// Dynamic products either switch to the layout matching the photo's
                        	// orientation or place the photo as a layer in a slot, depending on
                        	// the designer options.
                        	case DYNAMIC:
                        		PCUView pcuView = (PCUView)productView;
                        		DynamicItem dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(productKey);
                        		DynamicPhoto dynamicPhoto = new DynamicPhoto();
                        		dynamicPhoto.setPhotoId(UpsellManager.getInstance().getSelectedCartItem().getItemId());
                        		dynamicPhoto.setSlot(passParams);
                        		dynamicItem.addPhoto(dynamicPhoto);
                        		dynamicItem.addCartItem(currentItem);
                        		
                        		// The product group lists the layouts available for productKey;
                        		// the screen options come from the "designer" template.
                        		MaskLayer maskLayer = DynamicProductManager.getInstance().getProductGroup(productKey);
                        		ScreenConfig configItem = DynamicProductManager.getInstance().getTemplateOption("designer");
                        		// Orientation switching applies only when the rotate button is
                        		// configured and shown and the group has exactly two layouts;
                        		// otherwise the photo is placed in its slot.
                        		if (configItem.labels.containsKey("rotate_button") && configItem.labels.get("rotate_button").show && maskLayer.getLayouts().size() == 2) {
                        			// pick the layout whose orientation matches the photo
                        			if (currentItem.isLandscape()) {
                        				// For a landscape photo the first layout whose overlay
                        				// region is wider than tall is chosen, and its default
                        				// background when it has one; if none is wider, the layout
                        				// stays as it was.
                        				for (LayoutTemplate lte : maskLayer.getLayouts()) {
                        					ImageRegion region = DynamicProductManager.getInstance().getLayout(lte.getOverlay());
                        					RectF rect = new RectF(region.left, region.top, region.right, region.bottom);
                        					if (rect.width() > rect.height()) {
                        						dynamicItem.setLayoutId(lte.getLayoutId());
                        						if (lte.getDefaultBackground() != null)
                        							dynamicItem.setBackgroundId(lte.getDefaultBackground().backgroundId);
                        						break;
                        					}
                        				}
                        			} else {
                        				// Any non-landscape photo takes the first layout whose
                        				// overlay is at most as wide as tall, so a square overlay
                        				// counts as portrait.
                        				for (LayoutTemplate lte : maskLayer.getLayouts()) {
                        					ImageRegion region = DynamicProductManager.getInstance().getLayout(lte.getOverlay());
                        					RectF rect = new RectF(region.left, region.top, region.right, region.bottom);
                        					if (rect.width() <= rect.height()) {
                        						dynamicItem.setLayoutId(lte.getLayoutId());
                        						if (lte.getDefaultBackground() != null)
                        							dynamicItem.setBackgroundId(lte.getDefaultBackground().backgroundId);
                        						break;
                        					}
                        				}
                        			}
                        			
                        			// After a layout switch only DynamicFragment is told that
                        			// loading has finished; the handler is not called on this
                        			// path.
                        			if (MDBaseUpsellFragment.this instanceof DynamicFragment) {
                        				((DynamicFragment)MDBaseUpsellFragment.this).onLoadFinished();
                        			}
                        		} else {
                        			// The slot comes from the template and layout the item
                        			// currently uses, and must exist for passParams.
                        			com.zalrolix.screens.mydeals.upsell.product.dynamic.template.PhotoSlot currentPhotoSlot = DynamicProductManager.getInstance().findProductTemplate(dynamicItem.getTemplate(), dynamicItem.getLayoutId()).findPhotoSlot(passParams);
    	                    		// The offset uses the fragment's sizeSpec, which must be set
    	                    		// for dynamic products; the rule is half the size times the
    	                    		// slot factor, as for blankets.
    	                    		float halfWidth = Float.parseFloat(sizeSpec.getSizeWidth()) / 2;
    	                    		float halfHeight = Float.parseFloat(sizeSpec.getSizeHeight()) / 2;
    	                    		float slotWidth = halfWidth * currentPhotoSlot.wslot;
    	                    		float slotHeight = halfHeight * currentPhotoSlot.hslot;
    	                    		Point offsetPos = new Point((int)slotWidth, (int)slotHeight);
    	            		    	 PCUView.LayerSpec productSpec = new PCUView.LayerSpec(UpsellManager.getInstance().getSelectedCartItem().getUri(), UpsellManager.getInstance().getSelectedCartItem().getItemId(),
    	            		    			 offsetPos);
    	            		    	 pcuView.updatePhoto(passParams, pcuView.putLayer(passParams, productSpec), true, (PCUPhotoView.OnPhotoLoadListener)handler);
                        		}
            		    	 break;
                        	// Masks use the manager's current item, so only one mask is edited at
                        	// a time; the cart item id serves as the preview path and passParams
                        	// as the mask path.
                        	case MASK:
                        		McMaskView maskView = (McMaskView)productView;
                        		MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
                        		MaskPhoto maskPhoto = new MaskPhoto();
                        		maskPhoto.setPreviewPath(UpsellManager.getInstance().getSelectedCartItem().getItemId());
                        		maskPhoto.setPath(passParams);
                        		maskItem.addPhoto(maskPhoto);
                        		maskItem.addCartItem(currentItem);
                        		// The mask's label (one mask a label in the order) is the cart item id, and
                        		// the item is stored back as current so later reads see the new photo.
                        		maskItem.setLabel(currentItem.getItemId());
                        		MaskItemManager.getInstance().setCurrentMaskItem(maskItem);
                        		maskView.setMaskData(maskView.getMaskType(), maskItem, maskView.getMaskTemplate());
                        		break;
                        	default:
                        		break;
                       	} 
                        }
                    }

                    @Override
                    public ArrayList<String> getPreviewList() {
                    	// Only BLANKET offers return a preview list; every other type returns
                    	// null.
                    	switch (UpsellManager.getInstance().getSelectedOffer().getType()) {
                        case BLANKET: {
                            ArrayList<String> previewList = new ArrayList<String>();
                            List<MDCart.MDCartItem> items = new ArrayList<MDCart.MDCartItem>();
                            
                		   	  // Cart items are gathered from the blanket's photos by id; photos
                		   	  // whose item is no longer in MDCart are skipped.
                		   	  for (BlanketPhoto photo : BlanketManager.getInstance().getOrCreateItem(productKey).getPhotos()) {
                		   		  if (MDCart.getInstance().findItemById(photo.getPhotoId()) != null) {
                		   			items.add(MDCart.getInstance().findItemById(photo.getPhotoId()));
                		   		  }
            			   	  }
                            // Previews are refreshed and gathered without duplicates, the same way
                            // as for magnets.
                            for (MDCart.MDCartItem item : items) {
                                if (item == null) {
                                    continue;
                                }
                                item.refreshPreview();
                                String photoId = item.getPreview();
                                if (!TextUtils.isEmpty(photoId)) {
                                    if (!previewList.contains(photoId)) {
                                        previewList.add(photoId);
                                    }
                                }
                            }
                            return previewList;
                        }
                        default:
                            break;
                    }
                    	
                        return null;
                    }

                    @Override
                    public boolean enterMultiTilesWorkflow() {
                        return false;
                    }

                    @Override
                    public void showSaveOrderDialog(SelectPhotoActivity activity) {

                    }

                    @Override
                    public String getSelectPhotoTitle(PickerMode mode, int minPhotos) {
                        return "";
                    }
                    
                    @Override
                    public PhotoWillSelectReturnType photoWillSelect(Photo photo) {
                        if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 50 * 1024 * 1024) {
                            PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG
                                    .setDialog(getString(R.string.photo_too_large_title),
                                            getString(R.string.photo_too_large_message));
                            return PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                        }

                        int msgRId = R.string.select_photo_message;
                        if (UpsellProductType.BLANKET == UpsellManager.getInstance().getProductType()) {
                            msgRId = R.string.select_blanket_photos_message;
                        }
                        if (UpsellProductType.PILLOW == UpsellManager.getInstance().getProductType()) {
                            msgRId = R.string.select_pillow_photos_message;
                        }
                        // The message falls back to empty when the fragment is no longer added.
                        String msg = isAdded() ? getString(msgRId) : "";
                        PhotoWillSelectReturnType.CAN_SELECT.setDialog(getString(R.string.select_photo_title),
                                msg);
                        return PhotoWillSelectReturnType.CAN_SELECT;
                    }
                });
    }

    /**
     * Loads the slot's cart item into its touch view. A view already tagged with that item's id is
     * only re-enabled; otherwise the image is loaded and bound with open, which bindProductImage
     * receives as its editable flag.
     */
    protected void loadPreviewImage(final MagnetFragment.PhotoSlot imageSlot, final boolean open) {
        currentItem = UpsellManager.getInstance().getCartItemByKey(imageSlot.key);
        // The tag holds the id of the item the view shows, so picking the same photo again does
        // not reload it.
        if (imageSlot.touchView.getTag() != null && imageSlot.touchView.getTag().equals(currentItem.getItemId())) {
            imageSlot.touchView.setEnabled(true);
        } else {
            if (currentItem != null) {
            	// The decode scale follows the touch view's own scale type, with the target size
            	// from onCreate.
            	ImageAwareBase imageAware = new ImageAwareBase(imageSize, ScaleMode.fromImageView(imageSlot.touchView));
            	
            	imageLoader.displayImageAware(currentItem.getUri(), imageAware, imageOptions, new ImageLoadListener() { 
				
		    		@Override
		    		public void onLoadingStarted(String imageUri, View view) {
		    			// While loading, a view not showing this item is hidden and the spinner is
		    			// shown.
		    			if (imageSlot.touchView.getTag() != null && imageSlot.touchView.getTag().equals(currentItem.getItemId())) {
		    				imageSlot.touchView.setEnabled(true);
		    			}else{
		    				imageSlot.touchView.setVisibility(View.GONE);
		    				if(imageSlot.progressBar != null) imageSlot.progressBar.setVisibility(View.VISIBLE);
		    			}
		    		}
		    		
		    		// A failed load leaves the view hidden and the spinner visible; nothing is
		    		// retried.
		    		@Override
		       		public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
		               imageSlot.touchView.setVisibility(View.GONE);
		               if(imageSlot.progressBar != null) imageSlot.progressBar.setVisibility(View.VISIBLE);
		       		}
		    		
		    		@Override
		    		public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
		    			// The spinner is hidden before the bitmap is shown.
		    			if(imageSlot.progressBar != null) imageSlot.progressBar.setVisibility(View.GONE);
		    			
		    			imageSlot.touchView.setImageBitmap(loadedImage);
		    			imageSlot.touchView.setVisibility(View.VISIBLE);
		    			
		    			// Binding always uses the offer's first SKU; an offer with no SKUs makes
		    			// get(0) throw.
		    			ProductSku item = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0);
		    			
		    			currentItem = UpsellManager.getInstance().getCartItemByKey(imageSlot.key);
		    			bindProductImage(item, loadedImage, imageSlot.container, imageSlot.layoutParams, imageSlot.touchView, open);
		    			
		    			// Files LegacyUtils recognises as images are shown in NORMAL_MODE; any
		    			// other URI gets FRAME_MODE.
		    			imageSlot.touchView.setCustomPhotoViewMode(LegacyUtils.isImageFile(imageUri) ? CustomPhotoView.ViewMode.NORMAL_MODE : CustomPhotoView.ViewMode.FRAME_MODE);
		    			
		    			// Without a mask helper the meta is null, and needsHigherResolution then
		    			// reads the item's stored edit meta for the offer size.
		    			MDImageMeta meta = imageSlot.touchView.getMaskHelper() != null ? imageSlot.touchView.getMaskHelper().computeRelativeMeta() : null;
		    			boolean needsHigherRes = MDBaseUpsellFragment.this.needsHigherResolution(UpsellManager.getInstance().getSelectedOffer().getSize(), currentItem, meta);
		    			
		    			// GONE here, where loadCropImage uses INVISIBLE, so a hidden overlay in a
		    			// slot takes no space.
		    			imageSlot.overlayLayout.setVisibility(needsHigherRes ? View.VISIBLE : View.GONE);
		    		}
				});
            }

        }
    }

    /**
     * Loads the selected cart item into a cropping touch view, binds it, and places the
     * low-resolution overlay. touchView's parent must be a LinearLayout holding a
     * select_photo_hint view, and touchView's layout params must be LinearLayout.LayoutParams.
     */
    protected void loadCropImage(final ViewGroup container,
			final ImageTouchView touchView, final ProgressBar progressBar, final ViewGroup.LayoutParams layoutParams, final boolean open) {
		currentItem = UpsellManager.getInstance().getSelectedCartItem();
		// As in loadPreviewImage, a view already tagged with this item's id is only re-enabled.
		if (touchView.getTag() != null && touchView.getTag().equals(currentItem.getItemId())) {
			touchView.setEnabled(true);
		} else {
			if (currentItem != null) {
				// CROP scaling fills the target size, cutting off whatever overflows.
				ImageAwareBase imageAware = new ImageAwareBase(imageSize, ScaleMode.CROP);

				imageLoader.displayImageAware(currentItem.getUri(), imageAware, imageOptions, new ImageLoadListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

						if (touchView.getTag() != null && touchView.getTag().equals(currentItem.getItemId())) {
							touchView.setEnabled(true);
						} else {
							touchView.setVisibility(View.GONE);
							if (progressBar != null)
								progressBar.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
						touchView.setVisibility(View.GONE);
						if (progressBar != null)
							progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {

						
		    	 		// Preview container and placeholder are swapped inside a try, so a
		    	 		// container lacking either view only prints the error.
		    	 		try{
		    	 			container.findViewById(R.id.preview_container).setVisibility(View.VISIBLE);
							container.findViewById(R.id.preview_placeholder).setVisibility(View.GONE);
		    	 		}catch(Exception ex){
		    	 			ex.printStackTrace();
		    	 		}
						

						if (progressBar != null)
							progressBar.setVisibility(View.GONE);

						// The view is stretched to fill its parent before the bitmap is set.
						LinearLayout.LayoutParams newLayoutParams = ((LinearLayout.LayoutParams) touchView.getLayoutParams());
						newLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
						newLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
						
						touchView.setImageBitmap(loadedImage);
		    			touchView.setVisibility(View.VISIBLE);
						
						touchView.setLayoutParams(newLayoutParams);

						// The first SKU of the offer is bound, as in loadPreviewImage.
						ProductSku item = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0);

						bindProductImage(item, loadedImage, container, layoutParams, touchView, open);

						touchView.setCustomPhotoViewMode(LegacyUtils.isImageFile(imageUri) ? CustomPhotoView.ViewMode.NORMAL_MODE : CustomPhotoView.ViewMode.FRAME_MODE);
						
						
						
						// The parent row loses its background, centres the photo and hides its
						// select-photo hint once a photo is shown.
						LinearLayout linearLayout = ((LinearLayout) touchView.getParent());
						
						linearLayout.setBackgroundColor(Color.TRANSPARENT);
						
						linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
						
						linearLayout.findViewById(R.id.select_photo_hint).setVisibility(View.GONE);

						// The low-resolution check uses the live crop meta when a mask helper
						// exists, otherwise the saved meta.
						MDImageMeta meta = touchView.getMaskHelper() != null ? touchView.getMaskHelper().computeRelativeMeta() : null;
						boolean needsHigherRes = MDBaseUpsellFragment.this.needsHigherResolution(UpsellManager.getInstance().getSelectedOffer().getSize(), currentItem, meta);

						ViewGroup overlayLayout = ((ViewGroup) container.findViewById(R.id.low_resolution_overlay));
						
						if (overlayLayout != null){
							// Deluxe screens place the overlay relative to the clip container,
							// which is centred vertically in image_frame.
							if (MDBaseUpsellFragment.this instanceof BaseDesignDeluxeFragment) {
								
								FrameLayout fLayout = ((FrameLayout) container.findViewById(R.id.image_frame));
								
								LinearLayout clipViewGroup = (LinearLayout)container.findViewById(R.id.clip_container);
								
								FrameLayout.LayoutParams overlayLayoutParams = ((FrameLayout.LayoutParams) clipViewGroup.getLayoutParams());
								
								FrameLayout.LayoutParams adjustParams = ((FrameLayout.LayoutParams) overlayLayout.getLayoutParams());
								
								// Left margin is the clip container's left margin plus 10 dp.
								adjustParams.leftMargin = overlayLayoutParams.leftMargin + LegacyUtils.dpToPixels(getContext(), 10f);
								
								// Bottom margin is half the free height plus 10 dp; with a frame
								// 1000 px high, a clip 800 px high and 10 dp = 20 px, it is 100 +
								// 20 = 120 px.
								adjustParams.bottomMargin = (fLayout.getHeight() - overlayLayoutParams.height)/2 + LegacyUtils.dpToPixels(getContext(), 10f);
								overlayLayout.setLayoutParams(adjustParams);
								
							} else if (layoutParams instanceof FrameLayout.LayoutParams) {
								// Elsewhere it is pinned the same 10dp inside the photo slot's left and
								// bottom edges: the slot's place in its holder, moved by the holder's.
								FrameLayout.LayoutParams slot = (FrameLayout.LayoutParams) layoutParams;
								FrameLayout.LayoutParams adjustParams = ((FrameLayout.LayoutParams) overlayLayout.getLayoutParams());
								View slotHolder = (View) touchView.getParent().getParent();
								adjustParams.leftMargin = slotHolder.getLeft() + slot.leftMargin + LegacyUtils.dpToPixels(getContext(), 10f);
								// For example, a parent 1200 px high, holder top 100, slot top 50,
								// slot height 800 and 10 dp = 20 px give 1200 - 100 - 50 - 800 +
								// 20 = 270 px.
								adjustParams.bottomMargin = ((View) overlayLayout.getParent()).getHeight() - slotHolder.getTop() - slot.topMargin - slot.height + LegacyUtils.dpToPixels(getContext(), 10f);
								overlayLayout.setLayoutParams(adjustParams);
							}
							
							// setBackground exists only from API 16, so older devices keep the
							// layout's background.
							if (Build.VERSION.SDK_INT >= 16) {
									overlayLayout.findViewById(R.id.low_resolution_button).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.low_resolution_background));
							}
							// INVISIBLE rather than GONE, so the margins set above stay in effect
							// when the overlay is shown later.
							overlayLayout.setVisibility(needsHigherRes ? View.VISIBLE : View.INVISIBLE);
							// Brought to the front so the badge draws over the photo.
							overlayLayout.bringToFront();
						} 
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

				});
			}
		}
	}
    
    /**
     * Makes touchView editable: a tap opens the touch-view picker for this container, and each
     * image change runs onImageChanged and then updates the low-resolution overlay from the new
     * crop.
     */
    public void bindImageTouchView(final ImageTouchView touchView, final MDPhotoEditHelper editHelper, final ViewGroup container, final ViewGroup.LayoutParams layoutParams) {
    	touchView.setEnabled(true);
        // Without an editHelper the scale type and mask helper are left as they were.
        if (editHelper != null) {
        	touchView.setScaleType(ImageView.ScaleType.MATRIX);
        	touchView.setInitialMaskHelper(editHelper);
        }
        touchView.attachTouchListener();
        touchView.setUseScaleDetector(true);
        // The picker is given this container, view and layout params, so the chosen photo reloads
        // into the same slot.
        touchView.setImageOnClickListener(new ImageTouchView.OnImageClickListener() {
            @Override
            public void onClick(View v) {
                // bring up the photo selector for this slot
            	showPhotoPickerForTouchView(getActivity(), PickerMode.MODE_SINGLECHOICE, container, touchView, layoutParams);
            }
        });
        // The overlay is updated on every pan, zoom or rotation, so the badge appears as soon as a
        // crop zooms the photo past its resolution.
        touchView.setImageChangeListener(new ImageTouchView.OnImageChangeListener() {
			
			@Override
			public void imageChanged(View imageTouchView) {
				MDBaseUpsellFragment.this.onImageChanged(imageTouchView);
				
			    // The meta is read from the view's mask helper on each change, so the view needs
			    // one set, for example through setInitialMaskHelper above.
			    MDImageMeta meta = ((ImageTouchView)imageTouchView).getMaskHelper().computeRelativeMeta();
			    boolean needsHigherRes = needsHigherResolution(UpsellManager.getInstance().getSelectedOffer().getSize(), currentItem, meta);
			    		ViewGroup overlayLayout = ((ViewGroup)container.findViewById(R.id.low_resolution_overlay));
			    		
			    		if (overlayLayout != null){
			    			if (Build.VERSION.SDK_INT >= 16) {
			    				overlayLayout.findViewById(R.id.low_resolution_button).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.low_resolution_background));
			    			}
			    			overlayLayout.setVisibility(needsHigherRes ? View.VISIBLE : View.INVISIBLE);
			    			overlayLayout.bringToFront();
							}
			}
		});
    }
    
    /**
     * Returns true when the photo has too few pixels for the print size at baseDpi after zoom.
     * Source.Dropbox photos, local HEIC or HEIF files, an empty size string, photos without known
     * dimensions, and any exception, such as a size without "x", give false.
     */
    protected boolean needsHigherResolution(String imageSize, MDCartItem cartItem, MDImageMeta meta) {
    	try {
    		// Photos from Source.Dropbox are never flagged.
    		if (cartItem.getUploadState().kCartPhotoSource == Source.Dropbox) {
                return false;
            }

            // The extension test is on the lower-cased URI, so "IMG.HEIC" is skipped too.
            if (cartItem.getUploadState().kCartPhotoSource == Source.Local && !TextUtils.isEmpty(cartItem.getUri())) {
                String lowerCasePath = cartItem.getUri().toLowerCase();
                if (lowerCasePath.endsWith("heic") || lowerCasePath.endsWith("heif")) {
                    return false;
                }
            }

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // An empty size string means there is nothing to compare against.
                if (imageSize.isEmpty()) {
                    return false;
                }
			}
    		
    		// Live meta from the touch view wins; otherwise the edit saved on the item for this
    		// size is used, and with neither there is no rotation and zoom is 1.
    		MDImageMeta imageMeta = meta != null ? meta : cartItem.getEditMeta(imageSize);
    	
            boolean hasRotation = false;
            float zoomRatio = 1;
            if (imageMeta != null){
            	// Rotations within 0.01 of zero count as none.
            	hasRotation = !(Math.abs(imageMeta.rotation - 0f) < 0.01f);
				zoomRatio = imageMeta.zoom;
			}
    		
    		int imageW = cartItem.getImageWidth();
    		int imageH = cartItem.getImageHeight();
    		// Zero or negative dimensions mean the size is unknown, so no badge is shown.
    		if (imageW == 0 || imageH == 0 || imageW < 1 || imageH < 1) return false;
    		
    		int tempImageW = imageW;
    		int tempImageH = imageH;
    		// Dimensions are reordered as short side then long side, so a landscape photo is
    		// compared as if it were portrait.
    		imageW = Math.min(tempImageW, tempImageH);
    		imageH = Math.max(tempImageW, tempImageH);

            // Everything up to and including the first "_" is dropped, so "A_8x10" becomes "8x10".
            if (imageSize.contains("_")) {
                imageSize = imageSize.substring(imageSize.indexOf("_") + 1);
            }

    	    // Each side is the size number times baseDpi times zoom; "8x10" at zoom 1.5 needs 1440
    	    // x 1800 px, and a non-numeric part throws and gives false.
    	    int envisionedWidth = (int) (Double.valueOf(imageSize.substring(0, imageSize.indexOf("x"))) * baseDpi * zoomRatio);
            int envisionedHeight = (int) (Double.valueOf(imageSize.substring(imageSize.indexOf("x") + 1, imageSize.length())) * baseDpi * zoomRatio);
            
            // A square photo at zoom about 1 is judged by its side against the needed width alone.
            if (cartItem.getImageWidth() == cartItem.getImageHeight()
    	    		&& Math.abs(zoomRatio - 1.0) < 0.01) {
    	    	return imageW < envisionedWidth;
    	    }
            // With rotation only the short side is compared, against the needed height; otherwise
            // either side short flags it. At "8x10" and zoom 1, a 2000 x 3000 photo passes (2000
            // >= 960, 3000 >= 1200), while 800 x 1200 fails because 800 < 960.
            return hasRotation ? imageW < envisionedHeight : (imageW < envisionedWidth || imageH < envisionedHeight);
    	}
        catch (Exception ex) {
            ex.printStackTrace();
        }
    	
    	return false;
    }


    
    /**
     * Evicts every entry and then drops the cache; callers must create a new LruCache before using
     * bitmapCache again.
     */
    public void clearBitmapCache() {
    	if (bitmapCache != null) {
            bitmapCache.evictAll();
            bitmapCache = null;
        }
    }
    
    /**
     * Null until a subclass creates it.
     */
    protected LruCache<String, Bitmap> bitmapCache = null;
    
    /**
     * Copies the detected face centre, all faces and the biggest face onto the MDCart item with
     * the same id as item; nothing is done for a null result or a null item.
     */
    private void applyFaceResult(WDFaceResult faceResult, Photo photo,
            MDCartItem item) {
        if (faceResult == null || item == null) {
        	return;
        }
        
        // The item is looked up again by id in MDCart, so face data lands on the cart's stored
        // instance.
        String photoId = item.getItemId();
        
        PointF relativePoint = faceResult.getCenterPoint();
        List<WDFace> faceList = faceResult.getFaces();
        WDFace biggestFace = faceResult.getFace();
        // This local shadows the fragment's currentItem field; the field is not changed here.
        MDCart.MDCartItem currentItem = MDCart.getInstance().findItemById(photoId);
    	 	
    	if (currentItem != null) {
    		currentItem.setFaceCenterX(relativePoint.x);
    		currentItem.setFaceCenterY(relativePoint.y);
    		currentItem.setFaces(faceList);
    		currentItem.setFace(biggestFace);
    	}
    }
    
    /**
     * Sends one tracking event with "event" and "screen_id" entries through the FPApiStores
     * service; it returns at once and callers are never told the outcome.
     */
    public static void trackEvent(final String eventId, String screenId) {
    	HashMap<String, Object> event = new HashMap<String, Object>();
    	event.put("event", eventId);
    	event.put("screen_id", screenId);
    	// The request is subscribed immediately; success and failure are only logged.
    	RetrofitClient.subscribeRequest(RetrofitClient.createService(FPApiStores.class).trackEvents(event), 
				new ApiCallback() {
            		@Override
			      	public void onSuccess(Object data) {
			           // A null response body logs nothing on success.
			           if(data != null){
			        	   Logger.d("trackEvents success", data.toString());
			           }
			      	}
			
			      	@Override
			      	public void onFailure(String msg) {
			      		// A failure is logged with its message and not retried.
			      		Logger.d("trackEvents failure", msg);
			      	}
			
			      	@Override
			      	public void onFinish() {
			
			      	}
    	});
    }
}
