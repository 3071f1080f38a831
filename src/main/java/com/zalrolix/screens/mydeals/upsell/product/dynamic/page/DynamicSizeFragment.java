/*
 * Shows the selected offer's sizes as a row of selectable cards with price labels, above a
 * read-only preview of the current dynamic design. onCreateView places the banner first and then
 * builds the size list. Every banner route schedules the deferred preview render, either directly
 * or from a load callback. A size click stores the chosen SKU key in the template's DynamicItem
 * and in DynamicProductManager's secondary label, then redraws the preview. Confirm commits that
 * item to the pending list and cart before submitting. setTemplateKey must be called before the
 * view is created, because highlighting, rendering and saving all look up state by that key.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.b.CurrencyFormatter;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu2.MenuModel;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicFlags;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicProductManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageRegion;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.MaskLayer;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.StaggeredRecyclerViewContainer;
import com.zalrolix.views.dialog.BaseListAdapter;
import com.zalrolix.views.dialog.model.DialogRow;
import com.zalrolix.views.pcuview.PCUView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DynamicSizeFragment extends MDBaseDesignFragment {

    private final static String TAG = DynamicSizeFragment.class.getSimpleName();


    private LinearLayout listContainer;
    private RelativeLayout previewContainer;

    /**
     * Key for the DynamicItem, mask group and saved state. It stays null until setTemplateKey is
     * called.
     */
    private String templateKey;
    /**
     * Stays -1 until a row is matched or clicked. renderPreview scales only indices 0 and 1, so -1
     * and higher indices leave the preview at full size.
     */
    private int selectedIndex = -1;
    /**
     * Set by casting in onAttach, so a host of any other activity type throws ClassCastException
     * there.
     */
    private MDUpsellTemplateActivity activity;
    private Button confirmButton;

    private SizeAdapter adapter;
    /**
     * One row per SKU, in offer order, so list indices match adapter positions and selectedIndex.
     */
    private List<DialogRow> sizeItems;
    protected ImageView bannerImage;
    protected RelativeLayout bannerContainer;
    private PCUView previewView;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MDUpsellTemplateActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the template's item on pause, the same save done when the fragment is hidden.
        DynamicItemManager.getInstance().saveItem(templateKey);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-syncs the checked row with the item's stored SKU key, which may have changed while
        // the fragment was paused.
        highlightSelectedItem();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Exceptions from the show or hide work are printed and swallowed, so they don't propagate
        // out of the fragment's visibility change.
        try {
            if (!hidden) {
                // Do things when come into this fragment
                highlightSelectedItem();
                // The preview is redrawn on every show because the item's size or template may
                // have changed on another page.
                scheduleRefresh();
            } else {
                // Do things when get out of this fragment

                DynamicItemManager.getInstance().saveItem(templateKey);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dynamic_sizes, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        previewContainer = rootView.findViewById(R.id.previewContainer);
        confirmButton = rootView.findViewById(R.id.confirmButton);
        bannerContainer = rootView.findViewById(R.id.banner_image_container);
        bannerImage = rootView.findViewById(R.id.banner_image13);


        listContainer = rootView.findViewById(R.id.size_list);
        // The banner is handled before the list, and the first preview render is scheduled from
        // inside loadBanner. That way the preview is measured after the banner has been sized, or
        // right away when there is no banner.
        loadBanner();

        setupSizeList();

        confirmButton.setOnClickListener((View v) ->{
            onConfirmClicked(v);
        });

        return rootView;
    }

    private void onConfirmClicked(View v) {
        // usesMaskLayout does more than check. When the item has photos it commits the item to the
        // pending list and syncs the cart, and only then does submit run. With no photos the click
        // does nothing.
        if (usesMaskLayout()) {
            activity.submit();
        }
    }

    @Override
    protected void refreshData() {
        UpsellTracker.trackSizeView();
        UpsellTracker.trackDesignMcProductSize("design_dynamic_size");
    }

    /**
     * Each row gets a price label as its title, dimensions as its subtitle and a position-based
     * icon, and keeps its SKU for click handling. An offer with no SKUs yields an empty list and
     * an empty size row.
     */
    public List<DialogRow> buildSizeItems() {
        final List<DialogRow> items = new ArrayList<>();
        List<ProductSku> skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        for (int i = 0; i < skus.size(); i++) {
            DialogRow row = new DialogRow();
            ProductSku sku = skus.get(i);
            row.setTitle(getSizeLabel(sku));
            row.setSubtitle(getDisplaySize(sku));
            row.setIconRes( getSizeIconRes(skus.size(), i));
            row.setSku(sku);
            items.add(row);
        }

        return items;
    }

    public String getSizeLabel(ProductSku sku) {
        // The reference price comes from UpsellManager's tracking code, so every row is priced
        // relative to that key rather than to the clicked size.
        String currentSkuKey = UpsellManager.getInstance().getTrackingCode();
        float price = this.getPriceForKey(currentSkuKey);
        String priceLabel = buildPriceLabel(sku, price);

        return priceLabel;
    }

    private float getPriceForKey(String currentSkuKey) {
        // When DynamicFlags has pending state, the price is PreferenceManager's calculated price
        // for quantity 1. Otherwise it is the stored base price for the key.
        float basePrice;
        if (isFreeTemplate()) {
            basePrice = PreferenceManager.getInstance().calculatePrice(currentSkuKey, 1);
        } else {
            basePrice = PreferenceManager.getInstance().getBasePrice(currentSkuKey);
        }
        return basePrice;
    }

    private boolean isFreeTemplate() {
        return DynamicFlags.getInstance().hasPendingState();
    }

    public boolean isUpsellActive() {
        // Returns true only when a deluxe menu model exists and reports it is free for the current
        // item. A missing model counts as no upsell.
        MenuModel deluxeMenuModel = McMenuManager.getDeluxeMenuModel();
        if (deluxeMenuModel != null) {
            return deluxeMenuModel.isFreeForCurrent();
        }
        else {
            return false;
        }
    }

    private String buildPriceLabel(ProductSku sku, float currentPrice) {

        // Without an upsell the row shows the SKU's own price without cents. With an upsell a SKU
        // priced the same as the reference shows the current-spend text, and any other SKU shows
        // the price difference.
        float basePrice = this.getPriceForKey(sku.getKey());

        if (!isUpsellActive()) {
            return CurrencyFormatter.formatCurrencyWithoutCents(basePrice);
        } else {
            if (Float.compare(currentPrice, basePrice) == 0) {
                return AppState.getApplication().getString(R.string.mydeals_current_spend);
            } else {
                return formatPriceDifference(sku, currentPrice);
            }
        }
    }

    private String formatPriceDifference(ProductSku sku, float currentPrice) {
        float basePrice = this.getPriceForKey(sku.getKey());
        // A zero or negative SKU price skips the delta and shows the current-spend text.
        if (basePrice <= 0) {
            return AppState.getApplication().getString(R.string.mydeals_current_spend);
        }
        final String label = computePriceDelta(currentPrice, sku);
        if (AppState.getApplication().getString(R.string.mydeals_current_spend).equalsIgnoreCase(label)) {
            return label;
        } else {
            return TextUtils.concat(label).toString();
        }
    }

    public String computePriceDelta(float currentPrice, ProductSku sku) {
        float basePrice = this.getPriceForKey(sku.getKey());

        // Both floats go through String.valueOf into BigDecimal so the subtraction works on their
        // printed decimals. Plain float subtraction of two prices can leave a tiny residue.
        BigDecimal lowerPrice = new BigDecimal(String.valueOf(currentPrice));
        BigDecimal higherPrice = new BigDecimal(String.valueOf(basePrice));


        float delta;
        // Reached from buildPriceLabel only with the upsell active, so it yields basePrice minus
        // currentPrice. For example, a reference of 20 and a SKU of 35 give 15, shown without
        // cents. A reference of 35 and a SKU of 20 give -15, which shows the current-spend text.
        // The full base price is used only when there is no upsell and the prices are equal.
        if (this.isUpsellActive() || Float.compare(currentPrice, basePrice) != 0) {
            delta = higherPrice.subtract(lowerPrice).floatValue();
        } else {
            delta = basePrice;
        }

        if (delta > 0) {
            return CurrencyFormatter.formatCurrencyWithoutCents(delta);
        } else {
            return AppState.getApplication().getString(R.string.mydeals_current_spend);
        }
    }


    public String getDisplaySize(ProductSku sku) {
        // A null SKU gives an empty subtitle.
        if (sku == null) return "";

        // UK puts height first. France puts width first and adds a space before the inch sign.
        // Every other country shows width × height with no space.
        if (CountryChecks.isUk()) {
            return TextUtils.concat(sku.getDisplayHeight(), "×", sku.getDisplayWidth(), AppState.getApplication().getString(R.string.font_inch_sign)).toString();
        } else if (CountryChecks.isFrance()) {
            return TextUtils.concat(sku.getDisplayWidth(), "×", sku.getDisplayHeight(), " ", AppState.getApplication().getString(R.string.font_inch_sign)).toString();
        } else {
            return TextUtils.concat(sku.getDisplayWidth(), "×", sku.getDisplayHeight(), AppState.getApplication().getString(R.string.font_inch_sign)).toString();
        }
    }


    // picks the size icon by the column the item sits in
    private int getSizeIconRes(int total, int i) {
        // With two or more SKUs the first row gets the left icon, the second the center icon and
        // every later row the right icon. For example, four SKUs give left, center, right, right,
        // and a single SKU gets the center icon.
        if (total >= 2) {
            if (i == 0) {
                return R.drawable.mydeals_mc_size_item_left;
            } else if (i == 1) {
                return R.drawable.mydeals_mc_size_item_center;
            } else {
                return R.drawable.mydeals_mc_size_item_right;
            }
        } else {
            return R.drawable.mydeals_mc_size_item_center;
        }
    }


    private void setupSizeList() {
        sizeItems = buildSizeItems();
        StaggeredRecyclerViewContainer sizeRecyclerView = new StaggeredRecyclerViewContainer(getContext());
        adapter = new SizeAdapter(getContext(), sizeItems);
        // The column count equals the number of SKUs, so each size gets its own column.
        sizeRecyclerView.setColumns(buildSizeItems().size());
        sizeRecyclerView.setAdapter(adapter);
        listContainer.addView(sizeRecyclerView);
        // Must run after the adapter is created, because highlighting writes the selected position
        // into it.
        highlightSelectedItem();
    }

    private void highlightSelectedItem()  {
        // The first row whose SKU key equals the item's stored key becomes checked and sets
        // selectedIndex. With no match both stay as they were, so the adapter's default first row
        // stays checked.
        final DynamicItem dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(getTemplateKey());
        for (int i=0; i<sizeItems.size(); i++) {
            final DialogRow sizeItem = sizeItems.get(i);
            if (TextUtils.equals((sizeItem.getSku().getKey()), dynamicItem.getSkuKey())) {
                adapter.setSelectedPosition(i);
                selectedIndex = i;
                break;
            }
        }
    }

    /**
     * Three routes. A URL ending in jpg, jpeg or png is loaded into the static banner image. Any
     * other URL is drawn as a LiveBannerView from a cached JSON config, falling back to fetching
     * JSON from the URL. An empty URL only schedules the preview.
     */
    private void loadBanner() {
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        String url = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png") ) {
                BannerImageLoader.getInstance().displayLargeImage(url, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            // The banner fills the screen width and keeps the image's aspect
                            // ratio, using integer math left to right. For example, a 1080 px
                            // screen and a 750×300 image give 1080*300/750 = 432 px height.
                            params.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth() ;
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        scheduleRefresh();
                    }
                });
            } else {

                JSONObject jsonObject;
                // The enabled branch and the default branch both use the "normal" config and strip
                // "_designer" from the URL. Only the pending-state branch uses the "free" config
                // and swaps in "_free". The rewritten URL matters only for the network fallback
                // below.
                if (DynamicFlags.getInstance().isEnabled()) {
                    url = url.replace("_designer", "");
                    jsonObject = DynamicProductManager.getInstance().getJsonConfigs().get("normal");
                    if (jsonObject != null) {
                        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView bannerView = new LiveBannerView(getContext());
                        bannerImage.setVisibility(View.GONE);
                        bannerView.bindLayout(jsonObject);
                        bannerView.setLayoutParams(bannerParams);
                        bannerContainer.addView(bannerView);
                        scheduleRefresh();
                    }
                } else if (DynamicFlags.getInstance().hasPendingState()) {
                    url = url.replace("_designer", "_free");
                    jsonObject = DynamicProductManager.getInstance().getJsonConfigs().get("free");
                    if (jsonObject != null) {
                        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView bannerView = new LiveBannerView(getContext());
                        bannerImage.setVisibility(View.GONE);
                        bannerView.bindLayout(jsonObject);
                        bannerView.setLayoutParams(bannerParams);
                        bannerContainer.addView(bannerView);
                        scheduleRefresh();
                        return;
                    }
                }
                else {

                    url = url.replace("_designer", "");
                    jsonObject = DynamicProductManager.getInstance().getJsonConfigs().get("normal");
                    if (jsonObject != null) {
                        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView bannerView = new LiveBannerView(getContext());
                        bannerImage.setVisibility(View.GONE);
                        bannerView.bindLayout(jsonObject);
                        bannerView.setLayoutParams(bannerParams);
                        bannerContainer.addView(bannerView);
                        scheduleRefresh();
                    }
                }
                // The fetch runs only when the chosen config key has no cached JSON, and it
                // requests the URL as rewritten by the branch above.
                if (jsonObject == null) {
                    ApiStores apiStores = RetrofitClient.createService(ApiStores.class);
                    RetrofitClient.subscribeRequest(apiStores.getJSONFromUrl(url), new ApiCallback() {
                        @Override
                        public void onSuccess(Object model) {
                            showBanner((JSONObject) model);
                        }

                        public void showBanner(JSONObject resObject) {
                            if (getContext() != null) { // the fragment may be detached when the response arrives
                                RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                                LiveBannerView pcuView = new LiveBannerView(getContext());
                                if (resObject != null) {
                                    // The banner layout is read from the response's "value"
                                    // object. When that object is missing, the static banner image
                                    // stays visible.
                                    JSONObject jsonObject = resObject.optJSONObject("value");
                                    if (resObject != null && jsonObject != null) {

                                        bannerImage.setVisibility(View.GONE);
                                        pcuView.bindLayout(jsonObject);
                                        pcuView.setLayoutParams(bannerParams);
                                        bannerContainer.addView(pcuView);
                                    }
                                }
                            }
                            // The preview is scheduled whether or not a banner view was added, so
                            // a missing or empty response still lets the preview render.
                            scheduleRefresh();
                        }

                        @Override
                        public void onFailure(String msg) {
                            // A failed fetch still schedules the preview, so the page is not left
                            // without one.
                            scheduleRefresh();
                        }


                        @Override
                        public void onFinish() {

                        }
                    });
                }
            }
        } else {
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
        // The Handler binds to the calling thread's Looper. The second post through
        // previewContainer defers layoutPreview until the container's own queue runs, by which
        // time it has usually been measured.
        Handler handler = new Handler();
        handler.post(() -> postPreviewLayout());
    }

    private void postPreviewLayout() {
        previewContainer.post(() -> layoutPreview());
    }

    private void layoutPreview() {
        renderPreview(previewContainer.getWidth(), previewContainer.getHeight());
    }

    public void renderPreview(int containerWidth, int containerHeight) {
        // A zero size means the container is not laid out yet, so nothing is drawn and the old
        // preview is kept.
        if (containerWidth <= 0 || containerHeight <= 0) return;

        // Clears the previous preview so repeated renders, on each click or show, replace it
        // rather than stack.
        previewContainer.removeAllViews();

        final DynamicItem dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateKey);
        MaskLayer maskGroup = DynamicProductManager.getInstance().getProductGroup(templateKey);
        LayoutTemplate photoGroup = DynamicProductManager.getInstance().findProductTemplate(dynamicItem.getTemplate(), dynamicItem.getLayoutId());
        // If either the template's mask group or the item's photo template is missing, the
        // container stays empty after the clear above.
        if (maskGroup != null && photoGroup != null) {
            final int skuWidth = maskGroup.getWidth();
            final int skuHeight = maskGroup.getHeight();

            ImageRegion region;

            // A named overlay on the photo template picks its region by name. Otherwise the region
            // is looked up by the mask group's pixel width and height.
            if (!TextUtils.isEmpty(photoGroup.getOverlay())) {
                region = DynamicProductManager.getInstance().getLayout(photoGroup.getOverlay());
            } else {
                region = DynamicProductManager.getInstance().getLayoutForSize(skuWidth, skuHeight);
            }

            final String layoutUrl = region.url;

            final PhotoLayout2 photoLayout = new PhotoLayout2();
            // Region width and height are cast to int, which drops any fractional part.
            photoLayout.width = (int) region.width;
            photoLayout.height = (int) region.height;
            photoLayout.bounds = new RectF(region.left, region.top, region.right, region.bottom);
            photoLayout.margins = region.margins;

            HashMap<String, PCUView.LayerSpec> layerSpecs = DynamicViewFactory.getInstance().buildViewParams(templateKey, layoutUrl, containerWidth, containerHeight, photoLayout);
            ArrayList<String> slotGroups = DynamicViewFactory.getInstance().getSlotNames(dynamicItem.getTemplate(), dynamicItem.getLayoutId());
            ArrayList<String> specKeys = DynamicViewFactory.getInstance().getExtraSlotNames(dynamicItem.getTemplate(), dynamicItem.getLayoutId());

            PCUView.ViewFlags viewFlags = new PCUView.ViewFlags(true, true, true, false);
            previewView = DynamicViewFactory.getInstance().createView(getActivity(), templateKey, layerSpecs, slotGroups, specKeys, viewFlags, new PCUView.PCUViewListener() {
                @Override
                public void onPhotosLoaded(PCUView view) {

                }

                @Override
                public void onViewReady(PCUView view) {
                    // Once ready, the preview is made read-only: not editable, not enabled and not
                    // touchable.
                    view.setEditable(false);
                    view.setEnabled(false);
                    view.setTouchEnabled(false);
                }

                @Override
                public void onViewCleared(PCUView view) {

                }

                @Override
                public void onPhotoClicked(PCUView view, String photoId) {

                }

                @Override
                public void onPhotoEdited(PCUView view, String slotId, MDPhotoEditHelper part) {

                }

                @Override
                public void onCaptionClicked(PCUView view, String slotId) {

                }
            });

            previewContainer.addView(previewView);

            // The first size is shown at 80% and the second at 95%. Any other index, including -1,
            // keeps the default full scale.
            switch (selectedIndex) {
                case 0:
                    previewView.setScaleX(0.8f);
                    previewView.setScaleY(0.8f);
                    break;

                case 1:
                    previewView.setScaleX(0.95f);
                    previewView.setScaleY(0.95f);
                    break;

            }
        }
    }

    public void setTemplateKey(String key) {
        // Must be set before onCreateView, since the list highlighting there looks up the item by
        // this key.
        this.templateKey = key;
    }

    public String getTemplateKey() {
        return templateKey;
    }

    @Override
    public boolean usesMaskLayout() {
        // Returns false, with no side effects, when the item has no photos.
        DynamicItem dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateKey);

        // check if photos is empty
        if (dynamicItem == null
                || dynamicItem.getPhotos() == null
                || dynamicItem.getPhotos().isEmpty()) {
            return false;
        }
        else {
            // The SKU key comes from the secondary label, which onItemClicked updates on each size
            // click. The template is switched to the primary label while keeping the item's layout
            // id, and the quantity is reset to 1 before the item is queued and the cart is synced.
            dynamicItem.setSkuKey(DynamicProductManager.getInstance().getSecondaryLabel());
            dynamicItem.changeTemplate(DynamicProductManager.getInstance().getPrimaryLabel(), dynamicItem.getLayoutId());
            dynamicItem.setSkuQuantity(1);
            DynamicItemManager.getInstance().addPendingItem(dynamicItem);

            activity.syncDynamicPhotosToCart();
            return true;
        }
    }

    class SizeAdapter extends BaseListAdapter {
        /**
         * Defaults to 0, so the first card is checked until highlightSelectedItem or a click
         * changes it.
         */
        private int selectedPosition = 0;
        public SizeAdapter(Context context, List<DialogRow> items) {
            super(context, items);
        }

        @Override
        public BaseListAdapter.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return createSizeViewHolder(parent, viewType);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both creation paths build the same holder, so rows look identical whichever entry
            // point the base adapter uses.
            return createSizeViewHolder(parent, viewType);
        }

        public SizeViewHolder createSizeViewHolder(ViewGroup parent, int viewType) {
            return new SizeViewHolder(inflate(R.layout.mydeals_mc_size_item, parent, false));
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
            // Every row is rebound so the previous card's check icon turns hollow.
            notifyDataSetChanged();
        }
    }

    class SizeViewHolder extends BaseListAdapter.BaseViewHolder<DialogRow>  {

        private TextView titleView;
        private TextView subtitleView;
        private ImageView checkIcon;
        private ImageView thumbView;

        private TextView sizeView;


        public SizeViewHolder(View aView) {
            super(aView);

            titleView = (TextView) aView.findViewById(R.id.tv_mc_size_big_text);
            subtitleView = (TextView) aView.findViewById(R.id.tv_mc_size_small_text);

            checkIcon = (ImageView) aView.findViewById(R.id.iv_size_check_icon);
            thumbView = (ImageView) aView.findViewById(R.id.iv_size_icon);
            sizeView = (TextView) aView.findViewById(R.id.tv_size_txt);
        }

        @Override
        public void bind(final int position, final DialogRow item) {
            // The click listener is set on every bind and captures the row's position and item.
            itemView.setOnClickListener(v -> onItemClicked(position, item, v));
            updateItemView(position, item);
        }

        private void onItemClicked(int position, DialogRow item, View v) {
            // Updates the checked card and selectedIndex first. The SKU key is then written to
            // both the template's item and DynamicProductManager, where usesMaskLayout later reads
            // it back.
            adapter.setSelectedPosition(position);
            selectedIndex = position;

            ProductSku sku = item.getSku();
            // A row without a SKU still moves the check mark but stores nothing and keeps the old
            // preview.
            if (sku != null) {
                DynamicItemManager.getInstance().getOrCreateItem(getTemplateKey()).setSkuKey(sku.getKey());
                DynamicProductManager.getInstance().setSecondaryLabel(sku.getKey());

                if (previewContainer != null) {
                    // Renders immediately instead of scheduling, since the container is already
                    // laid out by the time a card can be clicked.
                    renderPreview(previewContainer.getWidth(), previewContainer.getHeight());
                }
            }
        }



        private void updateItemView(int position, DialogRow item) {
            // The selected card gets the filled check circle and every other card gets the hollow
            // one.
            int checkIconId = (position == adapter.getSelectedPosition()) ? R.drawable.mc_size_check_circle : R.drawable.mc_size_check_hollow_circle;
            checkIcon.setBackgroundResource(checkIconId);

            bindTitle(item);

            subtitleView.setText(item.getSubtitle());
            thumbView.setBackgroundResource(item.getIconRes());
        }


        private void bindTitle(DialogRow item) {
            titleView.setText(item.getTitle());
            // A title equal to the current-spend text is drawn bold in the sign-up color. Price
            // titles use normal weight in dark blue.
            titleView.setTextColor(TextUtils.equals(item.getTitle(), getString(R.string.mydeals_current_spend)) ? ContextCompat.getColor(titleView.getContext(), R.color.md_v2_mc_sign_up_text) : ContextCompat.getColor(titleView.getContext(), R.color.md_dark_blue));

            Typeface titleTextTypeface = titleView.getTypeface();
            titleView.setTypeface(titleTextTypeface, TextUtils.equals(item.getTitle(), getString(R.string.mydeals_current_spend)) ? Typeface.BOLD : Typeface.NORMAL);
        }


    }

    /**
     * Empty here: this fragment does no per-item size layout of its own.
     */
    @Override
    public void layoutSizeItem(ViewGroup sizeItemView, PhotoLayout2 photoLayout, int horizontalPadding, int borderPx, int position) {
    }

    /**
     * Empty here: product images are drawn through the preview view, not through this hook.
     */
    @Override
    public void bindProductImage(ProductSku sku, Bitmap productBmp, ViewGroup groupView, ViewGroup.LayoutParams params, ImageTouchView imageView, boolean isEditable) {
    }
}
