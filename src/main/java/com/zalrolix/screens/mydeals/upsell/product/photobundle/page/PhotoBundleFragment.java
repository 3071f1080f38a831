/*
 * Shows a photo bundle upsell screen: a banner at the top and, below it, an editable multi-slot
 * photo template. The user fills the template and commits it to a cart item. onCreateView picks
 * the SKU and starts the banner load. Each banner path ends by posting buildPhotoBundle, which
 * waits until photoContainer has a measured size. buildPhotoBundle then builds a PCUView whose
 * slot callbacks copy the chosen photo and its edits from the first slot into the others. The next
 * button calls usesMaskLayout, which writes sizes, finish and edit metadata to the cart item and
 * locks editing; resetSelection undoes this. The fragment's fields (currentItem, selectedSku,
 * locked, orientation, bundleTemplate, pcuView) carry this state between the callbacks.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.page;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.PhotoBundleBuilder;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.slots.PhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.slots.PhotoSlotLayout;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.slots.TemplateRegion;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.slots.LayoutRegistry;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleRegistry;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the UpsellManager listener only while a selection is committed. A dismissal
 * received then is acted on at the next onResume.
 */
public class PhotoBundleFragment
        extends MDBaseDesignFragment implements UpsellManager.UpsellListener {

    protected RelativeLayout bannerContainer;
    private RelativeLayout photoContainer;
    private TextView actionText;
    private Button nextButton;
    private ImageView bannerImage;
    /**
     * Shrinks the fit-to-container scale so the product preview leaves a margin. For example, a
     * fit scale of 2.0 becomes 1.6.
     */
    final float fitRatio                        = 0.8f;
    /**
     * True once a selection is committed, or when the screen opens on an existing cart bundle.
     * While true, updateNextButton leaves the button alone and setEditingEnabled disables editing.
     */
    private boolean locked                      = false;
    /**
     * SKUs of the selected offer. The first one is the default, and refreshCartState adds up the
     * upsell counts across all of them.
     */
    private List<MyDealsProductFactory.ProductSku> skuOptions;
    /**
     * Set by onDismissed and cleared by the next onResume, so the reset runs once per dismissal.
     */
    private boolean dismissed                   = false;
    /**
     * Chooses the background drawable and the slot list for the template. It starts as Portrait
     * and is switched by the aspect of the first slot's photo.
     */
    private PhotoSlotLayout.Orientation orientation = PhotoSlotLayout.Orientation.Portrait;
    /**
     * Replaced on every buildPhotoBundle. captureView and the slot callbacks work on the newest
     * instance.
     */
    private PCUView pcuView;
    /**
     * Looked up again on each build. usesMaskLayout and the slot callbacks read slot names and
     * slot lists from it, so they need a completed build.
     */
    private PhotoSlotLayout bundleTemplate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {

    }

    /**
     * The next button is refreshed before a pending reset runs, because resetSelection unlocks and
     * then sets the enabled state itself.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateNextButton();

        // The reset is done here rather than in onDismissed, so the cart change and the UI update
        // happen once the screen is showing again.
        if (dismissed) {
            resetSelection();
            dismissed = false;
        }
    }

    @Override
    @Nullable
    public View onCreateView(
            LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        rootView = layoutInflater.inflate(MyDealsResources.LayoutIds.fragment_photo_bundle, null);
        rootView.setBackgroundColor(Color.WHITE);

        // A disallowed product finishes the host activity and returns the bare inflated view. None
        // of the wiring below runs in that case.
        if (!isProductAllowed()) {
            if (getActivity() != null)
                getActivity().finish();
            return rootView;
        }

        photoContainer = rootView.findViewById(MyDealsResources.Ids.photo_container);
        bannerContainer = rootView.findViewById(MyDealsResources.Ids.banner_container);
        viewPager = rootView.findViewById(MyDealsResources.Ids.view_pager);
        nextButton = rootView.findViewById(MyDealsResources.Ids.next_button);
        // The click commits the bundle to the cart first and only then asks the host to load. Both
        // steps are skipped for the host only if the activity is not an UpsellView.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usesMaskLayout();
                if (getActivity() instanceof UpsellView)
                    ((UpsellView)getActivity()).onLoad();
            }
        });
        actionText = rootView.findViewById(MyDealsResources.Ids.action_text);
        bannerImage = rootView.findViewById(MyDealsResources.Ids.banner_image);
        loadBanner();
        // The offer must have at least one SKU, since the first one is taken as the default before
        // any tracking code is matched.
        skuOptions = UpsellManager.getInstance().getSelectedOffer().getSkus();
        selectedSku = skuOptions.get(0);
        String trackCode = null;
        // A fresh visit, or a cart without a photo bundle item, takes the tracking code from
        // UpsellManager. Otherwise the first cart bundle item becomes the current item, its first
        // upsell size key is the code, and the screen opens locked.
        if (!fromMyDeals
            || MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE) == null
            || MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE).size() <= 0) {
            trackCode = UpsellManager.getInstance().getTrackingCode();
        } else {
            // set the cart's photo bundle item on the upsell manager
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE).get(0);
            UpsellManager.getInstance().setCartItem(currentItem);
            trackCode = currentItem.getUpsellSizesOfType(UpsellProductType.PHOTOBUNDLE).get(0);
            locked = true;
            setEditingEnabled();
            refreshCartState();
        }
        // The SKU whose key equals the tracking code replaces the default, and a later match
        // overrides an earlier one. For keys A and B with code "B", B is chosen; with no match the
        // first SKU stays.
        for (MyDealsProductFactory.ProductSku sku : skuOptions) {
            if (trackCode != null && !TextUtils.isEmpty(trackCode) && trackCode.equals(sku.getKey())) {
                selectedSku = sku;
            }
        }

        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on right after.
        actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        actionText.getPaint().setAntiAlias(true);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click depends on the label. The default label (set by refreshCartState when
                // nothing is upsold) ends the flow with done if a current item exists, or cancel
                // if not. Any other label resets the committed selection.
                if (getString(MyDealsResources.MyDealsStrings.action_default).equals(actionText.getText().toString())) {
                    if (currentItem != null) {
                        if (getActivity() instanceof UpsellView)
                            ((UpsellView)getActivity()).onDone();
                    } else {
                        if (getActivity() instanceof UpsellView)
                            ((UpsellView)getActivity()).onCancel();
                    }
                } else {
                    resetSelection();
                }
            }
        });

        return rootView;
    }

    /**
     * While unlocked, the button is enabled exactly when a current cart item exists. While locked,
     * its state is left to setEditingEnabled.
     */
    private void updateNextButton() {
        if (!locked) {
            boolean enable = (currentItem != null);
            nextButton.setEnabled(enable);
        }
    }

    /**
     * Takes one of three paths. A URL ending in jpg, jpeg or png is shown as an image and resized.
     * Any other non-empty URL is fetched as JSON for a live banner. An empty URL skips the banner.
     * Every path ends by posting a layout of the photo bundle.
     */
    private void loadBanner() {
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        String url = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            // The suffix test is case-sensitive, so a URL ending in "JPG" takes the JSON path.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(url, bannerImage, (imageUri, view, bitmap) -> sizeBannerImage(imageUri, view, bitmap));
            } else {
                RetrofitClient.subscribeRequest(
                        RetrofitClient.createService(ApiStores.class).getJSONFromUrl(url),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                bindBannerView((JSONObject) response);
                            }

                            public void bindBannerView(@Nullable JSONObject root) {
                                if (getContext() != null) {
                                    JSONObject liveBannerInfo = null;

                                    RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    LiveBannerView liveBannerView = new LiveBannerView(getContext());
                                    // The live banner replaces the image only when the response
                                    // has a "value" object. Otherwise the banner image view stays
                                    // as it is.
                                    if (root != null) {
                                        liveBannerInfo = root.optJSONObject("value");
                                        if (root != null && liveBannerInfo != null) {
                                            bannerImage.setVisibility(View.GONE);
                                            liveBannerView.bindLayout(liveBannerInfo);
                                            liveBannerView.setLayoutParams(lparams);
                                            RelativeLayout bannerLayout = rootView.findViewById(MyDealsResources.Ids.banner_container);
                                            bannerLayout.addView(liveBannerView);
                                        }
                                    }
                                }

                                // The layout is posted even when there is no context or no banner
                                // data, so the photo template is still built.
                                new Handler().post(() -> postBannerLayout());
                            }

                            // A Handler post followed by View.post delays the measurement until
                            // after the banner has been added and laid out. photoContainer's size
                            // depends on how much space the banner takes.
                            private void postBannerLayout() {
                                photoContainer.post(() -> bannerLayout());
                            }

                            // Reads the container size only after layout. buildPhotoBundle ignores
                            // zero sizes, so measuring any earlier would build nothing.
                            private void bannerLayout() {
                                int width = photoContainer.getWidth();
                                int height = photoContainer.getHeight();
                                buildPhotoBundle(width, height);
                            }

                            private void postFallbackLayout() {
                                photoContainer.post(() -> fallbackLayout());
                            }

                            private void fallbackLayout() {
                                int width = photoContainer.getWidth();
                                int height = photoContainer.getHeight();
                                buildPhotoBundle(width, height);
                            }

                            @Override
                            public void onFailure(String error) {
                                // A failed banner request still builds the photo template at the
                                // container's current size.
                                new Handler().post(() -> postFallbackLayout());
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            }
        } else {
            // With no banner URL, the template is laid out straight away through the fallback
            // path.
            new Handler().post(() -> postLayoutPhotosFallback());
        }
    }

    /**
     * Stretches the banner to screen width and keeps the bitmap's aspect, with integer division.
     * For example, a 1200x400 bitmap on a 1080 px wide screen gets a height of 1080*400/1200 =
     * 360. A null bitmap keeps the existing params.
     */
    private void sizeBannerImage(String url, View view, Bitmap loadedImage) {
        RelativeLayout.LayoutParams lparams =
                (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (loadedImage != null) {
            lparams.width = LegacyUtils.getScreenWidth(getActivity());
            lparams.height = (lparams.width * loadedImage.getHeight() / loadedImage.getWidth());
        }
        view.setLayoutParams(lparams);
        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);

        // The photo layout is posted after the resize so the container is measured with the
        // banner's final height.
        new Handler().post(() -> postLayoutPhotos());
    }

    /**
     * Same two-hop delay as the banner callbacks: a Handler post, then View.post on the container.
     */
    private void postLayoutPhotos() {
        photoContainer.post(() -> layoutPhotos());
    }

    private void layoutPhotos() {
        int width = photoContainer.getWidth();
        int height = photoContainer.getHeight();
        buildPhotoBundle(width, height);
    }

    /**
     * Used when there is no banner. It measures and builds the same way as layoutPhotos.
     */
    private void postLayoutPhotosFallback() {
        photoContainer.post(() -> layoutPhotosFallback());
    }

    private void layoutPhotosFallback() {
        int width = photoContainer.getWidth();
        int height = photoContainer.getHeight();
        buildPhotoBundle(width, height);
    }

    /**
     * Rebuilds the whole PCUView from the template at the given pixel size. It is called again
     * whenever the orientation changes, and a zero width or height means the container is not yet
     * measured, so nothing happens.
     */
    private void buildPhotoBundle(int width, int height) {
        if (width <= 0 || height <= 0)
            return;

        TemplateRegion region = null;

        // The container is cleared before the template lookup, so a missing template or cart item
        // leaves it empty.
        photoContainer.removeAllViews();

        String templateId = "default_template_id";
        // usesMaskLayout looks the bundle item up under the same key, so photos and metadata
        // written here are what the commit reads.
        PhotoBundleItem cartItem = PhotoBundleRegistry.getInstance().getOrCreateItem(templateId);
        LayoutRegistry layoutRegistry = LayoutRegistry.getInstance();
        bundleTemplate = layoutRegistry.getLayout(templateId);
        if (bundleTemplate == null || cartItem == null)
            return;
        // The region spans the whole template canvas, and its drawable depends on the current
        // orientation.
        region = new TemplateRegion();
        region.urlId = getOrientation().isLandscape() ? MyDealsResources.Drawables.photo_bundle_landscape : MyDealsResources.Drawables.photo_bundle_portrait;
        region.left = 0;
        region.top = 0;
        region.right = bundleTemplate.getCanvasWidth();
        region.bottom = bundleTemplate.getCanvasHeight();

        // The drawable id from the region is passed to buildPhotoMap as its background argument.
        int bkColor = region.urlId;
        PhotoLayout2 cardLayout = new PhotoLayout2();
        cardLayout.width = bundleTemplate.getCanvasWidth();
        cardLayout.height = bundleTemplate.getCanvasHeight();
        cardLayout.bounds = new RectF(region.left, region.top, region.right, region.bottom);
        cardLayout.corners = new int[8];
        for (int i = 0; i < cardLayout.corners.length; i++) {
            cardLayout.corners[i] = 0;
        }
        // Layer specs are built for the template in the current orientation and scaled to the
        // measured container size.
        HashMap<String, PCUView.LayerSpec> photoMap = PhotoBundleBuilder.getInstance().buildPhotoMap(bundleTemplate, getOrientation(), null, bkColor, width, height, cardLayout);

        ArrayList<String> availableSlots = PhotoBundleBuilder.getInstance().getSlotNames(bundleTemplate, getOrientation());

        // Empty slots are passed as the highlighted layers.
        ArrayList<String> highlightedLayers = PhotoBundleBuilder.getInstance().getEmptySlotNames(bundleTemplate, getOrientation());

        PCUView.ViewFlags flags = new PCUView.ViewFlags(true, true, true, false);

        pcuView = PhotoBundleBuilder.getInstance().createView(getActivity(), photoMap, availableSlots, highlightedLayers, flags, new PCUView.PCUViewListener() {
            @Override
            public void onViewReady(PCUView view) {
                // Editing and touch are turned on only once the view reports it is ready.
                view.setEditable(true);
                view.setEnabled(true);
                view.setTouchEnabled(true);
            }

            @Override
            public void onViewCleared(PCUView view) {

            }

            @Override
            public void onPhotosLoaded(PCUView view) {
                // Loading photos may change the cart state, so the next button's state is checked
                // again.
                updateNextButton();
            }

            @Override
            public void onPhotoClicked(PCUView view, String id) {
                // Opens a single-choice picker for the tapped slot. The load listener below then
                // spreads the chosen photo over the template.
                showPhotoPickerForProduct(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, photoContainer, pcuView, null, id,
                        new PCUPhotoView.OnPhotoLoadListener() {
                            @Override
                            public void onLoadStarted(PCUPhotoView view) {

                            }

                            @Override
                            public void onLoadFailed(PCUPhotoView view) {

                            }

                            @Override
                            public void onLoadComplete(PCUPhotoView view) {

                                // Reads the slots for the orientation in use before the pick. The
                                // first slot's photo must already exist in the bundle item,
                                // because its size decides the orientation.
                                PhotoSlotLayout.Orientation current = getOrientation();
                                ArrayList<PhotoSlot> slots = bundleTemplate.getSlots(current);
                                if (slots == null)
                                    return;

                                PhotoBundlePhoto src = cartItem.findPhoto(slots.get(0).pslotName);

                                PhotoSlotLayout.Orientation updated = null;

                                // the template follows the orientation of the first photo
                                if (src.getWidth() > src.getHeight()) {
                                    updated = PhotoSlotLayout.Orientation.Landscape;
                                } else {
                                    updated = PhotoSlotLayout.Orientation.Portrait;
                                }

                                boolean changed = current != updated;

                                // On a change, the new orientation is stored first, so the slot
                                // list re-read here and the posted rebuild both use it.
                                if (changed) {
                                    setOrientation(updated);
                                    slots = bundleTemplate.getSlots(updated);
                                }

                                for (int i = 0; i < slots.size(); i++) {
                                    PhotoSlot slot = slots.get(i);

                                    // Every slot after the first gets a new photo entry tied to
                                    // the selected cart item and named after its slot. The first
                                    // slot already holds the picked photo.
                                    if (i > 0) {
                                        PhotoBundlePhoto photo = new PhotoBundlePhoto();
                                        photo.setCartKey(UpsellManager.getInstance().getSelectedCartItem().getItemId());
                                        photo.setId(slot.pslotName);
                                        cartItem.addPhoto(photo);
                                    }

                                    // With a changed orientation, a rebuild is posted from the
                                    // loop so the whole view is recreated for the new slot set,
                                    // instead of updating layers in place.
                                    if (changed) {
                                        new Handler().post(() -> postLayoutPhotos());
                                    } else {
                                        // With the orientation unchanged, the slot gets a layer
                                        // showing the selected cart item's image at the slot size
                                        // (truncated to int), and the photo is loaded into it.
                                        Point sz = new Point((int)slot.width, (int)slot.height);
                                        PCUView.LayerSpec spec = new PCUView.LayerSpec(UpsellManager.getInstance().getSelectedCartItem().getUri(), UpsellManager.getInstance().getSelectedCartItem().getItemId(), sz);
                                        PCUView.LayerSpec itemId = pcuView.putLayer(slot.pslotName, spec);

                                        pcuView.updatePhoto(slot.pslotName, itemId, true, null);
                                    }
                                }
                            }

                            // Same two-step delayed rebuild as the fragment's own, so the new view
                            // is measured after the current callback returns.
                            private void postLayoutPhotos() {
                                photoContainer.post(() -> layoutPhotos());
                            }

                            private void layoutPhotos() {
                                int width = photoContainer.getWidth();
                                int height = photoContainer.getHeight();
                                buildPhotoBundle(width, height);
                            }
                        });
            }

            @Override
            public void onCaptionClicked(PCUView view, String id) {

            }

            @Override
            public void onPhotoEdited(PCUView view, String id, MDPhotoEditHelper photoEditHelper) {
                // The edited slot's relative crop metadata is stored on its photo before it is
                // copied to the other slots.
                PhotoBundlePhoto photo = cartItem.findPhoto(id);
                if (photo != null) {
                    photo.setMeta(photoEditHelper.computeRelativeMeta());
                }

                ArrayList<PhotoSlot> slots = bundleTemplate.getSlots(getOrientation());
                // Nothing is copied if the edited slot has no photo, there is no slot list, or no
                // cart item is selected.
                if (slots == null || photo == null)
                    return;
                if (UpsellManager.getInstance().getSelectedCartItem() == null)
                    return;
                // Starts at index 1, so the first slot leads and every other slot follows it. A
                // follower keeps metadata it already has and only takes the edited one when its
                // own is null.
                for (int i = 1; i < slots.size(); i++) {
                    PhotoSlot slot = slots.get(i);
                    PhotoBundlePhoto nextPhoto = cartItem.findPhoto(slot.pslotName);
                    if (nextPhoto != null && nextPhoto.getMeta() == null) {
                        nextPhoto.setMeta(photo.getMeta());
                    }
                    Point sz = new Point((int)slot.width, (int)slot.height);
                    PCUView.LayerSpec spec = new PCUView.LayerSpec(UpsellManager.getInstance().getSelectedCartItem().getUri(), UpsellManager.getInstance().getSelectedCartItem().getItemId(), sz);
                    spec.imageMeta = photo.getMeta();
                    // Follower layers are hidden and locked, so the user only edits the first slot
                    // and the rest stay driven by it.
                    spec.visible = false;
                    spec.locked = true;

                    if (pcuView != null) {
                        PCUView.LayerSpec nextId = pcuView.putLayer(slot.pslotName, spec);

                        pcuView.updatePhoto(slot.pslotName, nextId, true, new PCUPhotoView.OnPhotoLoadListener() {
                            @Override
                            public void onLoadStarted(PCUPhotoView view) {

                            }

                            @Override
                            public void onLoadFailed(PCUPhotoView view) {

                            }

                            @Override
                            public void onLoadComplete(PCUPhotoView view) {
                                if (nextPhoto != null) {
                                    // After loading, the follower's metadata is recomputed from
                                    // its own mask helper, which fits the copied crop to that
                                    // slot's size and shape.
                                    nextPhoto.setMeta(view.getImageTouchView().getMaskHelper().computeRelativeMeta());
                                }
                            }
                        });
                    }
                }
            }
        });

        // The new view takes the place of whatever removeAllViews cleared at the start of the
        // build.
        photoContainer.addView(pcuView);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public Bitmap captureView(View captureView) {
        HashMap<String, PCUPhotoView> photoViewMap = pcuView.getPhotoViewMap();
        HashMap<View, Integer> views = new HashMap<>();
        for (PCUPhotoView photoView : photoViewMap.values()) {
            views.put(photoView.getWarningView(), photoView.getWarningView().getVisibility());
        }
        Bitmap result = super.captureViewHidingViews(pcuView, views);

        return result;
    }

    @Override
    public boolean usesMaskLayout() {
        MDCart.MDCartItem cartItem = currentItem;
        MyDealsProductFactory.ProductSku sku = selectedSku;
        PhotoBundleItem photoBundleItem = PhotoBundleRegistry.getInstance().getOrCreateItem("default_template_id");
        PhotoBundlePhoto primaryPhoto = photoBundleItem.findPhoto(bundleTemplate.getSlotNameForSize("8x10"));

        cartItem.setUpsellWithMeta(sku.getKey(), 1, primaryPhoto.getMeta());
        RadioGroup rg = rootView.findViewById(MyDealsResources.Ids.finish_radio_group);
        boolean isClearCoat = (rg.getCheckedRadioButtonId() == MyDealsResources.Ids.clear_coat_option);

        HashMap<String, MyDealsProductFactory.ProductSku.SkuSize> sizes = sku.getSizes();
        for (String size : sizes.keySet()) {
            PhotoBundlePhoto photo = photoBundleItem.findPhoto(bundleTemplate.getSlotNameForSize(size));
            // Clear coat maps to glossy and any other choice to matte. Every size gets the same
            // finish.
            String finish = isClearCoat ? MDCart.FINISH_GLOSSY : MDCart.FINISH_MATTE;
            cartItem.setSizeCount(size, 1, true);
            cartItem.setSizeEditMeta(size, photo.getMeta());
            cartItem.setFinish(size, finish);

            // The last selected size is saved, overwritten and put back in each pass, so the loop
            // leaves it as it was.
            String lastsz = cartItem.getLastSelectSize();
            cartItem.setLastSelectSize(size);
            cartItem.setLastSelectSize(lastsz);
        }

        locked = true;
        setEditingEnabled();
        refreshCartState();

        // Registered after the commit so that a dismissal now sets the reset flag. resetSelection
        // clears the registration again.
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    /**
     * Undoes usesMaskLayout. It falls back to the manager's selected cart item when there is no
     * current item, then removes the selected SKU's upsell, unlocks, refreshes the action text and
     * stops listening. A cart item must be available by then.
     */
    public void resetSelection() {
        if (currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem cartItem = currentItem;
        MyDealsProductFactory.ProductSku sku = selectedSku;
        if (sku != null) {
            cartItem.removeUpsell(sku.getKey());
        }

        locked = false;
        setEditingEnabled();
        refreshCartState();

        UpsellManager.getInstance().setListener(null);
    }

    /**
     * Adds up the upsell counts of every SKU option on the current item. For example, counts 1 and
     * 0 give 1, so the host is told the upsell is visible. A total of zero, or no current item,
     * sets the default label, which makes the action text end or cancel the flow.
     */
    public void refreshCartState() {
        MDCart.MDCartItem cartItem = currentItem;
        int itemsUpsell = 0;
        if (cartItem != null) {
            for (MyDealsProductFactory.ProductSku sk : skuOptions) {
                itemsUpsell += cartItem.getUpsellCount(sk.getKey());
            }
        }

        if (itemsUpsell > 0) {
            actionText.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(true);
        } else {
            actionText.setText(getString(MyDealsResources.MyDealsStrings.action_default));
            actionText.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    /**
     * Applies the lock to the next button and to the first size cell and its touch view. The try
     * blocks absorb the exception raised when the size containers have not been created yet.
     */
    public void setEditingEnabled() {
        MDCart.MDCartItem cartItem = currentItem;
        if (!locked) {
            nextButton.setEnabled(true);
            try {
                sizeContainers[0].setEnabled(true);
                sizeContainers[0].findViewById(MyDealsResources.Ids.touch_view).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            nextButton.setEnabled(false);
            try {
                sizeContainers[0].setEnabled(false);
                sizeContainers[0].findViewById(MyDealsResources.Ids.touch_view).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sizes one preview cell. It scales the product's card size into the container's content area,
     * 80% of the fit, places the touch view's parent as the cell, and enables it only when there
     * is no current cart item. Cell 0 then shows an add-photo placeholder or loads the existing
     * crop.
     */
    @Override
    public void layoutSizeItem(final ViewGroup container, final PhotoLayout2 cardLayout,
                               final int borderWidth, final int borderPx, final int i) {
        if (container == null)
            return;

        final ViewGroup innerContainer = (ViewGroup)container
                .findViewById(MyDealsResources.Ids.inner_container);
        final ProgressBar progressBar = container
                .findViewById(MyDealsResources.Ids.progress_bar);
        final FrameLayout imageContainer = (FrameLayout) innerContainer.findViewById(
                MyDealsResources.Ids.image_container);
        container.findViewById(MyDealsResources.Ids.size_frame).setVisibility(View.VISIBLE);
        container.findViewById(MyDealsResources.Ids.size_frame).setBackgroundDrawable(getResources().getDrawable(MyDealsResources.Drawables.size_frame_background));
        // Borders are removed from both sides. A 1000 px container with borderWidth 20 and
        // borderPx 10 leaves 1000 - 40 - 20 = 940 px.
        int containerContentWidth = container.getMeasuredWidth()
                - (borderWidth * 2) - (borderPx * 2);
        int containerContentHeight = container.getMeasuredHeight()
                - (borderWidth * 2) - (borderPx * 2);
        final int cardWidth = cardLayout.width;
        final int cardHeight = cardLayout.height;
        float szProductW = cardLayout.width;
        float szProductH = cardLayout.height;
        // For a square item, the longer side is used as width whatever the card's orientation.
        if (currentItem != null && currentItem.isSquare()) {
            szProductW = Math.max(cardLayout.width, cardLayout.height);
            szProductH = Math.min(cardLayout.width, cardLayout.height);
        } else {
            szProductW = cardLayout.width;
            szProductH = cardLayout.height;
        }
        float scaleToContainer = LegacyUtils.interpolateValue(
                containerContentWidth, containerContentHeight, (int)szProductW, (int)szProductH);
        float imageScale = scaleToContainer * fitRatio;
        szProductW = szProductW * imageScale;
        szProductH = szProductH * imageScale;

        View prevChild = null;
        // Only the first child whose class is exactly CustomPhotoView is removed. Subclasses are
        // not matched, because the class test uses equals.
        for (int childIdx = 0; childIdx < imageContainer.getChildCount(); childIdx++) {
            View child = imageContainer.getChildAt(childIdx);
            if (child.getClass().equals(CustomPhotoView.class)) {
                prevChild = child;
                imageContainer.removeView(prevChild);
                break;
            }
        }

        FrameLayout.LayoutParams paramsSz = (FrameLayout.LayoutParams)innerContainer.getLayoutParams();
        // The inner container wraps the scaled product plus borderPx on each side.
        paramsSz.width = (int) (szProductW + (borderPx * 2));
        paramsSz.height = (int) ((borderPx * 2) + szProductH);
        innerContainer.setLayoutParams(paramsSz);


        final ImageView previewImage = (ImageView) container.findViewById(MyDealsResources.Ids.preview_image);
        progressBar.setVisibility(View.GONE);
        innerContainer.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.GONE);
        // The array is created lazily with one entry.
        if (sizeContainers == null) {
            sizeContainers = new LinearLayout[1];
        }

        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final FrameLayout.LayoutParams cellParams = new FrameLayout.LayoutParams((int)szProductW, (int)szProductH);
        cellParams.gravity = Gravity.LEFT | Gravity.TOP;
        imageContainer.setVisibility(View.GONE);
        final ImageTouchView touchView = (ImageTouchView)container.findViewById(
                MyDealsResources.Ids.touch_view);
        touchView.setVisibility(View.VISIBLE);
        sizeContainers[i] = (LinearLayout)touchView.getParent();
        sizeContainers[i].setVisibility(View.VISIBLE);
        sizeContainers[i].setLayoutParams(cellParams);
        // setElevation only exists from Lollipop on, so older devices skip the raised touch view.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            sizeContainers[i].findViewById(MyDealsResources.Ids.touch_view).setElevation(10);
        }

        // An existing cart item makes the cell read-only. Otherwise it accepts touches.
        if (currentItem != null) {
            sizeContainers[i].setEnabled(false);
            sizeContainers[i].findViewById(MyDealsResources.Ids.touch_view).setEnabled(false);
        } else {
            sizeContainers[i].setEnabled(true);
            sizeContainers[i].findViewById(MyDealsResources.Ids.touch_view).setEnabled(true);
        }

        if (i == 0) {
            // With no cart item, cell 0 becomes a tappable add-photo placeholder with its size
            // label hidden and empty, and a tap opens the single-choice picker for this touch
            // view.
            if (currentItem == null) {
                LinearLayout touchViewParent = (LinearLayout)touchView.getParent();
                touchViewParent.setBackgroundColor(Color.TRANSPARENT);
                touchView.setImageResource(MyDealsResources.Drawables.add_photo);
                touchViewParent.findViewById(MyDealsResources.Ids.size_label).setVisibility(View.INVISIBLE);
                ((TextView)touchViewParent.findViewById(MyDealsResources.Ids.size_label)).setText("");
                sizeContainers[0].setEnabled(true);

                sizeContainers[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, touchView, cellParams);
                    }
                });
                container.findViewById(MyDealsResources.Ids.size_label).setVisibility(View.VISIBLE);
            } else {
                final ProgressBar cropProgress = container
                        .findViewById(MyDealsResources.Ids.crop_progress);
                // With a cart item, the stored crop is loaded into the touch view, and the crop
                // progress bar shows while it loads.
                loadCropImage(container, touchView, cropProgress, cellParams, false);
            }
        }
    }

    /**
     * Finds the current page's size container by its tag, builds a card layout from the SKU size
     * with index 0, and lays out the cell at the pager's current index. It does nothing if the
     * container or that size is missing.
     */
    public void loadSizeContainer(boolean isEditing) {
        ViewGroup container = (ViewGroup) viewPager
                .findViewWithTag("select_size_image_container" + currentPage);
        if (container == null)
            return;

        HashMap<String, MyDealsProductFactory.ProductSku.SkuSize> sizes = selectedSku.getSizes();
        MyDealsProductFactory.ProductSku.SkuSize s = null;
        // If several sizes have index 0, the last one iterated is used.
        for (String size : sizes.keySet()) {
            MyDealsProductFactory.ProductSku.SkuSize candidate = sizes.get(size);
            if (candidate != null && candidate.getIndex() == 0) {
                s = candidate;
            }
        }
        if (s == null)
            return;

        // Sides are ordered longest first. For an 8x10 size, a landscape item gets "10*8" with
        // width 10, and a portrait item gets "8*10" with width 8, both with area 80.
        int size1 = Math.max(s.getHeight(), s.getWidth());
        int size2 = Math.min(s.getHeight(), s.getWidth());
        PhotoLayout2 cardLayout = null;
        if (currentItem != null) {
            if (currentItem.isLandscape()) {
                PrintSizeCatalog.PrintSize sizeLandscape = PrintSizeCatalog.createSizeFromInts(new StringBuilder().append(size1).append("*").append(size2).toString(), size1 * size2, size1, size2,
                        size1, size2, 105);
                cardLayout = PhotoLayout2.create(null, sizeLandscape, UpsellManager.getInstance().getSelectedOffer().getType());
            } else {
                PrintSizeCatalog.PrintSize sizePortrait = PrintSizeCatalog.createSizeFromInts(new StringBuilder().append(size2).append("*").append(size1).toString(), size1 * size2, size2, size1,
                        size2, size1, 105);
                cardLayout = PhotoLayout2.create(null, sizePortrait, UpsellManager.getInstance().getSelectedOffer().getType());
            }
        } else {
            // Without a cart item, the layout is created with no print size, from the offer type
            // alone.
            cardLayout = PhotoLayout2.create(null, null, UpsellManager.getInstance().getSelectedOffer().getType());
        }

        layoutSizeItem(container, cardLayout, horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    @Override
    public void bindProductImage( final MyDealsProductFactory.ProductSku sku, Bitmap bitmap, ViewGroup container,
                                 ViewGroup.LayoutParams cellParams, ImageTouchView touchView, boolean needParentSize) {
        // When the parent size is needed, the cell is laid out again through loadSizeContainer.
        // Otherwise an edit helper is built that maps the bitmap onto the index-0 print size and
        // is bound to the touch view.
        if (!needParentSize) {
            HashMap<String, MyDealsProductFactory.ProductSku.SkuSize> sizes = sku.getSizes();
            MyDealsProductFactory.ProductSku.SkuSize s = null;
            for (String size : sizes.keySet()) {
                MyDealsProductFactory.ProductSku.SkuSize candidate = sizes.get(size);
                if (candidate != null && candidate.getIndex() == 0) {
                    s = candidate;
                }
            }
            if (s == null)
                return;

            // The area is the product of the float sides truncated to int, and the integer width
            // and height are the sides rounded.
            PrintSizeCatalog.PrintSize pss = PrintSizeCatalog.createSizeFromInts("1.438x1.438", (int)(Float.valueOf(s.getWidth()) * Float.valueOf(s.getHeight())), Math.round(Float.valueOf(s.getWidth())),
                    Math.round(Float.valueOf(s.getHeight())), Float.valueOf(s.getWidth()), Float.valueOf(s.getHeight()), 300);
            MDDealPhotoLayout photoLayout = null;
            // For a square item, both the print size and the cell size are ordered long side
            // first, so the helper always works in landscape terms.
            if (currentItem != null && currentItem.isSquare()) {
                int size1 = Math.max(cellParams.height, cellParams.width);
                int size2 = Math.min(cellParams.height, cellParams.width);
                float width = Math.max(pss.width, pss.height);
                float height = Math.min(pss.width, pss.height);
                photoLayout = new MDDealPhotoLayout(pss.productName, new SizeF(width, height), new SizeF(size1, size2), new RectF(0, 0, 0, 0),
                        new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()));
            } else {
                float widthSizeProduct = cellParams.width;
                float heightSizeProduct = cellParams.height;
                // The print size is turned to match the cell. A 600x400 cell with an 8x10 print
                // gives a print size of 10x8.
                float widthOfPrintSize = cellParams.width > cellParams.height ? Math.max(pss.width, pss.height) : Math.min(pss.width, pss.height);
                float heightOfPrintSize = cellParams.height > cellParams.width ? Math.max(pss.width, pss.height) : Math.min(pss.width, pss.height);

                photoLayout = new MDDealPhotoLayout(pss.productName, new SizeF(widthOfPrintSize, heightOfPrintSize), new SizeF(widthSizeProduct, heightSizeProduct), new RectF(0, 0, 0, 0),
                        new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()));
            }
            photoLayout.setProductType(UpsellProductType.PHOTOBUNDLE);

            MDPhotoEditHelper.Dimensions imageSize = new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight());
            // A current cart item is needed here, since it supplies the edit helper for the layout
            // and bitmap size.
            bindImageTouchView(touchView, currentItem.initEditHelper(photoLayout, imageSize, false), container, cellParams);

            // Touches on the inner container are passed on to the touch view.
            attachTouchDelegate(container.findViewById(MyDealsResources.Ids.inner_container), touchView);
        } else {
            loadSizeContainer(true);
        }
    }

    @Override
    public void onDismissed() {
        dismissed = true;
    }

    public PhotoSlotLayout.Orientation getOrientation() {
        return orientation;
    }

    /**
     * Only stores the value. Callers that need the view to match must rebuild it, as the photo
     * load callback does.
     */
    public void setOrientation(PhotoSlotLayout.Orientation value) {
        this.orientation = value;
    }
}
