/*
 * Lists the mask templates in a horizontal RecyclerView that appears endless and lets the user
 * pick one for the design page. onCreateView fills the shared maskIds list from MaskRegistry
 * before it builds the adapter, layout manager and CenterSnapHelper, and then loads a banner. The
 * banner is either a static image or a live layout built from JSON. A pick comes from the action
 * button or an item click: the adapter position is reduced modulo the list size and that id goes
 * to MDUpsellTemplateActivity. The scroll listener writes currentPosition and the snap helper
 * reads it. releaseResources nulls the helpers, so the delayed runnables check them for null.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.data.SecurePreferencesManager;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.UpsellRelay;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.UpsellProduct;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskLayer;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskRegistry;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskSkuProvider;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.pelvobex.lib.views.overrideviews.TextCapWordsButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the mask templates in an endless horizontal list.
 * The item at the center is snapped into place and can be picked by the action button or by a click.
 */
public class MaskViewPagerFragment extends MDBaseTemplateFragment {

    // ----------- Variables -----------
    protected View rootView;
    /**
     * Adapter over the same maskIds list as this fragment. It is rebound when the fragment is
     * shown again and is nulled by releaseResources.
     */
    protected MaskPageAdapter pageAdapter;
    protected RelativeLayout bannerContainer;
    protected ImageView bannerImage;
    protected RecyclerView recyclerView;
    private AppCompatButton actionButton;
    private TextView linkTextView;
    private ProgressDialog progressDialog;
    /**
     * Template ids in MaskRegistry key order. This same list object is handed to the adapter, so
     * loadMaskIds clears and refills it in place instead of replacing it.
     */
    protected ArrayList<String> maskIds = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Created in setupRecyclerView but attached to the RecyclerView only after a delay. Until then
     * findSnapView cannot rely on it.
     */
    private CenterSnapHelper snapHelper;
    /**
     * SKUs of the selected offer. Only the first one is used, to preload its add-another image.
     */
    private List<ProductSku> skus;
    /**
     * Adapter position of the centered item. The scroll listener updates it when scrolling goes
     * idle, and the snap helper reads it to limit each fling to a single step.
     */
    private int currentPosition;
    /**
     * Side length of each item and height of the list: two thirds of the screen width. For
     * example, a 1080 pixel wide screen gives 1080 / 6 * 4 = 720.
     */
    private int pageHeight;
    /**
     * Runs the delayed snap-helper attach and reveal. releaseResources sets it to null, so
     * setupRecyclerView recreates it when needed.
     */
    private Handler handler = new Handler();

    /**
     * When the fragment is shown again, this reloads the banner and rebinds the items. If the
     * arguments ask for it, the list also jumps back to its starting point. Any exception is
     * printed and swallowed.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                loadBanner();
                View pick = snapHelper.findSnapView(layoutManager);
                MaskViewHolder holder = (MaskViewHolder) recyclerView.findContainingViewHolder(pick);
                // With no holder under the snapped view there is nothing to refresh, so neither
                // the rebind nor the reset happens.
                if (holder == null) {
                    return;
                }
                pageAdapter.notifyDataSetChanged();
                if (getArguments() != null && getArguments().getBoolean("resetPosition")) {
                    if (maskIds.size() > 1) {
                        // The same start as setupRecyclerView uses, a multiple of the list size,
                        // so it maps to index 0. With 4 masks it is 20000, and 20000 % 4 = 0.
                        currentPosition = maskIds.size() * 5000;
                        // pageHeight / 4 equals one sixth of the screen width, which is half the
                        // leftover space beside a two-thirds-wide item. The reset item is
                        // therefore centered: on a 1080 pixel screen, 720 / 4 = 180 = (1080 - 720)
                        // / 2.
                        layoutManager.scrollToPositionWithOffset(currentPosition, pageHeight / 4);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
    // ----------- Super Methods -----------

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final int layoutId = MyDealsResources.LayoutIds.fragment_mask_view_pager;
        rootView = inflater.inflate(layoutId, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        bannerContainer = (RelativeLayout)rootView.findViewById(MyDealsResources.ViewIds.banner_container);
        bannerImage = (ImageView)rootView.findViewById(MyDealsResources.ViewIds.banner_image);
        recyclerView = (RecyclerView)rootView.findViewById(MyDealsResources.ViewIds.mask_recycler_view);
        actionButton = (AppCompatButton) rootView.findViewById(MyDealsResources.ViewIds.action_button);
        linkTextView = (TextView)rootView.findViewById(MyDealsResources.ViewIds.link_text);
        progressDialog = new ProgressDialog(getActivity());

        // item size from the screen width
        pageHeight = (int) (((float) LegacyUtils.getScreenWidth(getActivity()) / 6.f) * 4.f);

        // With no offer selected the relay is told first. loadMaskIds and loadBanner both tolerate
        // a null offer.
        if (UpsellManager.getInstance().getSelectedOffer() == null) {
            UpsellRelay.notifyChoice(getActivity());
        }
        // Ids must be loaded before setupRecyclerView, because the adapter's item count and the
        // initial scroll offset depend on the list size.
        loadMaskIds();

        setupRecyclerView();
        loadBanner();

        // Draws the link text underlined and anti-aliased.
        linkTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkTextView.getPaint().setAntiAlias(true);
        linkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link acts only while it shows the mask link string. Any other text makes the
                // click do nothing.
                if (LocaleUtils.getStringResource(MyDealsStrings.mask_link_text).equals(linkTextView.getText().toString())) {
                    onActionClicked();
                }
            }
        });

        // For the France locale, word capitalization on the action button is turned off. The cast
        // requires the button to be a TextCapWordsButton.
        if (CountryLocale.isFrance()) {
            TextCapWordsButton btn = (TextCapWordsButton) actionButton;
            btn.setTextCapWords(false);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Picks the item the snap helper currently centers. Its layout position is
                    // reduced to a list index by the adapter, and that id is both stored and
                    // opened.
                    View pick = snapHelper.findSnapView(layoutManager);
                    RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(pick);
                    int index = pageAdapter.getItemIndex(holder);
                    ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(maskIds.get(index));
                    ((MDUpsellTemplateActivity) getActivity()).showDesignPage(maskIds.get(index));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return  rootView;
    }

    /**
     * If masks are already in the cart, the user must confirm clearing them. Otherwise an exit
     * dialog appears when a cart item is selected or a mask item is pending. With neither, the
     * upsell is skipped.
     */
    public void onActionClicked() {
        if (MaskItemManager.getInstance().getCartMaskCount() > 0) {
            showUpsellDialog();
        } else if (UpsellManager.getInstance().getSelectedCartItem() != null || MaskItemManager.getInstance().hasPendingItem()) {
            ((MDUpsellTemplateActivity) getActivity()).showExitDialog();
        } else {
            ((MDUpsellTemplateActivity) getActivity()).skipUpsell();
        }
    }

    /**
     * Reads the selected offer's SKUs, if any, and then replaces the shared id list with every key
     * from MaskRegistry.
     */
    private void loadMaskIds() {

        UpsellProduct offer = UpsellManager.getInstance().getSelectedOffer();

        if (offer != null) {
            skus = offer.getSkus();
        }

        if (skus != null && skus.size() > 0) {
            ProductSku sku = skus.get(0);
            // Warms the image loader with the first SKU's add-another image so it is ready when
            // needed later.
            BannerImageLoader.getInstance().preloadImage(sku.getAddAnotherPo());
        }

        // reload mask data
        maskIds.clear();
        // List order follows the iteration order of the map MaskRegistry returns.
        Map<String, MaskLayer> map = MaskRegistry.getMasks();
        maskIds.addAll(map.keySet());

    }

    /**
     * Picks a banner URL variant from the deeplink and cart state. Image URLs are shown directly
     * in bannerImage; any other URL is fetched as JSON and rendered as a MaskLiveBannerView.
     */
    private void loadBanner() {
        final UpsellProduct offer = UpsellManager.getInstance().getSelectedOffer();
        if (offer == null) {
            return;
        }
        MDBaseUpsellFragment.applySmartTopMargin(offer, bannerImage);
        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        // Only the first "_designer" text is rewritten. A deeplink selection swaps it for
        // "_pcu_deeplink" when masks are in the cart and the item manager is not ready, and for
        // "_free_pcu_deeplink" otherwise. Without a deeplink, an in-progress upsell with a ready
        // manager or an empty mask cart gets "_free_designer", so "x_designer.png" becomes
        // "x_free_designer.png".
        if (MaskSkuProvider.getInstance().isDeeplinkSelection()) {
            if (!MaskItemManager.getInstance().isReady() && MaskItemManager.getInstance().getCartMaskCount() > 0) {
                bannerUrl = bannerUrl.replace("_designer", "_pcu_deeplink");
            } else {
                bannerUrl = bannerUrl.replace("_designer", "_free_pcu_deeplink");
            }
        } else {
            if (UpsellManager.getInstance().isInProgress() && (MaskItemManager.getInstance().isReady() || MaskItemManager.getInstance().getCartMaskCount() == 0)) {
                bannerUrl = bannerUrl.replace("_designer", "_free_designer");
            }
        }
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The file extension alone decides whether the URL is treated as an image or as JSON.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {

                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // Sizes the image to the full screen width while keeping its aspect ratio.
                        // A 600 by 200 bitmap on a 1080 pixel screen becomes 1080 by 1080 * 200 /
                        // 600 = 360. If the bitmap is null, the existing size is kept.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            layoutParams.width = DeviceUtils.getScreenWidth(getActivity());
                            layoutParams.height = DeviceUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(layoutParams);
                        ImageView img = (ImageView) view;
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                    }

                });
            } else {
                final String url = bannerUrl;
                ApiStores apiStores = RetrofitClient.createService(ApiStores.class);
                ApiCallback callback = new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        showLiveBanner((JSONObject) response);
                    }

                    public void showLiveBanner(JSONObject response) {
                        // The response can arrive after the fragment is detached. A null context
                        // skips all view work.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            MaskLiveBannerView liveBannerView = new MaskLiveBannerView(getContext());
                            if (response != null) {
                                final JSONObject jsonObject = response.optJSONObject("value");
                                if (jsonObject != null) {
                                    // The JSON is saved in secure preferences under the decimal
                                    // string of the URL's hash code.
                                    String key = url.hashCode() + "";
                                    SecurePreferencesManager.getInstance().putString(key, jsonObject.toString());
                                    bannerImage.setVisibility(View.GONE);
                                    // When both "add_another" and "free" are present, the lock
                                    // state chooses one of them. Otherwise the whole value object
                                    // is bound.
                                    if (!jsonObject.isNull("add_another") && !jsonObject.isNull("free")) {
                                        JSONObject models = MaskSkuProvider.getInstance().isLocked() ? jsonObject.optJSONObject("add_another") : jsonObject.optJSONObject("free");
                                        liveBannerView.bindLayout(models);
                                    } else {
                                        liveBannerView.bindLayout(jsonObject);
                                    }
                                    liveBannerView.setLayoutParams(params);
                                    // The container keeps only the live banner, and the static
                                    // image was hidden just above.
                                    bannerContainer.removeAllViews();
                                    bannerContainer.addView(liveBannerView);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onFinish() {
                    }
                };

                // Failures and completion are ignored, so on failure the static bannerImage stays
                // as it was.
                RetrofitClient.subscribeRequest(apiStores.getJSONFromUrl(url), callback);
            }
        }
    }

    /**
     * Builds the endless list: adapter, horizontal layout, a start position in the middle of the
     * range, and a delayed snap-helper attach. It also sets up the item decoration, the list
     * height and click handling.
     */
    private void setupRecyclerView() {
        pageAdapter = new MaskPageAdapter(this, maskIds);
        recyclerView.setAdapter(pageAdapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // With two or more masks the item count is Integer.MAX_VALUE. Starting at size * 5000
        // leaves room to scroll both ways, and the start maps to index 0.
        if (maskIds.size() > 1) {
            int start = maskIds.size() * 5000;
            recyclerView.scrollToPosition(start);
        }
        // hidden until the snap helper is attached
        recyclerView.setVisibility(View.INVISIBLE);
        // Records the snapped position each time scrolling stops. The snap helper measures fling
        // steps from that value.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    View pick = snapHelper.findSnapView(layoutManager);
                    currentPosition = recyclerView.getChildAdapterPosition(pick);
                }
            }
        });
        snapHelper = new CenterSnapHelper();
        if (handler == null) {
            handler = new Handler();
        }
        // Attaches the snap helper after 100 ms and shows the list 200 ms later. Both runnables
        // check for null because releaseResources may have cleared the fields in between.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (snapHelper != null) {
                    snapHelper.attachToRecyclerView(recyclerView);
                }
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        }, 100);
        // A zero dp margin gives the items no extra spacing.
        ItemSpacingDecoration itemSpacingDecoration = new ItemSpacingDecoration(0);
        recyclerView.addItemDecoration(itemSpacingDecoration);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        // The list is exactly one item tall, since items are square with side pageHeight.
        params.height = pageHeight;

        // A click on any item picks it. An off-center item is scrolled to the middle first.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, final View v) {
                // Maps the adapter position to a list index. A negative result means the list is
                // empty.
                final int index = getMaskIndex(position);
                if (index < 0) {
                    return;
                }
                int[] ret = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
                // A zero distance on both axes means the clicked item is already centered.
                if (ret[0] == 0 && ret[1] == 0) {
                    // item already at the center, pick it directly
                    ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(maskIds.get(index));
                    ((MDUpsellTemplateActivity) getActivity()).showDesignPage(maskIds.get(index));
                } else {
                    // scroll item to the center, then pick it
                    recyclerView.smoothScrollBy(ret[0], ret[1]);
                    // The pick fires 200 ms after the smooth scroll starts, whether or not the
                    // scroll has finished. The index was captured before the scroll.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(maskIds.get(index));
                            ((MDUpsellTemplateActivity) getActivity()).showDesignPage(maskIds.get(index));
                        }
                    }, 200);
                }
            }
        });
    }

    /**
     * Reduces an adapter position to a list index. For example, position 20003 with 4 masks gives
     * 3. An empty or null list gives -1.
     */
    private int getMaskIndex(int position) {
        if (maskIds == null || maskIds.size() == 0) {
            return -1;
        }
        return position % maskIds.size();
    }

    @Override
    protected void refreshData() {
        // Sends the enter-screen tracking event only when the current mode and source URL match a
        // deeplink.
        if (McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(), McMenuManager.getInstance().getSourceUrl())) {
            McMenuManager.trackEvent("enter_screen", "template", McMenuManager.getInstance().getTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebinding on each visibility change redraws every item with the current mask item data.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the adapter, layout manager, snap helper and handler. Code that runs later checks the
     * snap helper and handler for null.
     */
    @Override
    protected void releaseResources() {
        pageAdapter = null;
        layoutManager = null;
        snapHelper = null;
        handler = null;
        System.gc();
    }

    /**
     * Three-way dialog shown when masks are already in the cart. It can clear them and skip,
     * cancel, or signal a visibility change through the relay.
     */
    public void showUpsellDialog() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(MyDealsStrings.mask_dialog_title);
        alert.setMessage(MyDealsStrings.mask_dialog_message);
        // Removes mask products from the cart and the mask item manager before skipping the
        // upsell, so neither keeps stale masks.
        alert.setPositiveButton(MyDealsStrings.mask_dialog_positive,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MDCart.getInstance().removeItemsForType(UpsellProductType.MASK);
                MaskItemManager.getInstance().clearMaskItems();
                ((MDUpsellTemplateActivity) getActivity()).skipUpsell();
            }
        });
        alert.setNegativeButton(MyDealsStrings.mask_dialog_negative,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setNeutralButton(MyDealsStrings.mask_dialog_neutral, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog closes on its own after the click. The only action here is telling
                // the relay the screen is visible.
                UpsellRelay.notifyVisibilityChanged(true);
            }
        });

        final AlertDialog dialog = alert.create();
        // Button tints are applied in the show listener because getButton returns the dialog's
        // buttons only once it has been set up.
        dialog.setOnShowListener(di -> tintDialogButtons(dialog, di));
        dialog.show();
    }

    private void tintDialogButtons(AlertDialog dialog, DialogInterface di) {
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));
        Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        neutralButton.setTextColor(getResources().getColor(MyDealsResources.ColorIds.dialog_button));
    }

    /*
     * Endless adapter:
     * - item count: max value when there are two or more items, else the data set size.
     * - use item position mod (%) data set size to get the actual item there.
     */
    protected class MaskPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Fragment fragment;
        /**
         * The fragment's list, not a copy, so changes made by loadMaskIds are visible here.
         */
        private ArrayList<String> maskIds;

        public MaskPageAdapter(Fragment fragment, ArrayList<String> maskIds) {
            this.fragment = fragment;
            this.maskIds = maskIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(fragment.getActivity()).inflate(MyDealsResources.LayoutIds.item_mask_page, parent, false);
            return new MaskViewHolder(view, parent);
        }

        /**
         * Each bind builds a new McMaskView for the item, tags the frame with its mask id, and
         * hides the progress bar. Holders are marked non-recyclable, so scrolling keeps creating
         * fresh holders.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemIndex(holder) < 0) {
                return;
            }
            final MaskViewHolder maskViewHolder = (MaskViewHolder) holder;
            maskViewHolder.setIsRecyclable(false);
            maskViewHolder.frameLayout.setTag(maskIds.get(getItemIndex(maskViewHolder)));
            maskViewHolder.progressBar.setVisibility(View.GONE);
            bindMaskView(maskViewHolder);
        }

        /**
         * With zero or one mask the real size is returned, so a single item is not repeated. Any
         * larger list reports Integer.MAX_VALUE and relies on the modulo mapping.
         */
        @Override
        public int getItemCount() {
            if (maskIds.size() < 2) {
                return maskIds.size();
            }
            return Integer.MAX_VALUE;
        }

        // get the item position mapped to data set
        public int getItemIndex(RecyclerView.ViewHolder holder) {

            // Uses the holder's layout position. With 3 masks, position 10 maps to index 1; an
            // empty list gives -1.
            return !maskIds.isEmpty() ? holder.getLayoutPosition() % maskIds.size() : -1;
        }

        /**
         * Looks up the layer for the holder's mask id and builds a square, read-only, non-touch
         * preview sized to the item width. The label is chosen from the layer type and colour
         * schemes, and the preview replaces any earlier one in the container. Any exception is
         * printed and the item stays as it was.
         */
        private void bindMaskView(MaskViewHolder holder) {
            try {
                MaskLayer maskLayer = MaskRegistry.getMask(maskIds.get(getItemIndex(holder)));
                if (maskLayer == null || fragment.getActivity() == null) {
                    return;
                }
                McMaskView maskView = new McMaskView(getActivity());
                maskView.viewWidth = holder.itemWidth;
                maskView.viewHeight = maskView.viewWidth;
                maskView.readOnly = true;
                maskView.showSlotLayouts = false;
                maskView.setMaskData(maskLayer.getMaskType(), MaskItemManager.getInstance().getMaskItemByUid(maskIds.get(getItemIndex(holder))), maskLayer);
                // preview only, no touch handling
                maskView.touchEnabled = false;
                // Mask types 2 and 5 have no label, and type 6 shows the type label. Other types
                // show the colours label only when they have more than one colour scheme.
                if (maskLayer.getMaskType() == 2 || maskLayer.getMaskType() == 5) {
                    holder.labelView.setVisibility(View.GONE);
                } else if (maskLayer.getMaskType() == 6) {
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(MyDealsStrings.mask_type_label);
                } else if (maskLayer.getColorSchemes() != null && !maskLayer.getColorSchemes().isEmpty() && maskLayer.getColorSchemes().size() > 1) {
                    holder.labelView.setVisibility(View.VISIBLE);
                    holder.labelView.setText(MyDealsStrings.mask_colors_label);
                } else {
                    holder.labelView.setVisibility(View.GONE);
                }
                holder.container.removeAllViews();
                holder.container.addView(maskView);
                holder.maskView = maskView;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds an item's views and makes the item exactly pageHeight wide with no padding.
     */
    private class MaskViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout frameLayout;
        public ProgressBar progressBar;
        public ImageView imageView;
        public RelativeLayout container;
        public McMaskView maskView;
        public View itemView;
        public int itemWidth;
        public int itemPadding;
        public TextView labelView;

        MaskViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.itemView = itemView;
            frameLayout = (FrameLayout)itemView.findViewById(MyDealsResources.ViewIds.mask_frame);
            progressBar = (ProgressBar)itemView.findViewById(MyDealsResources.ViewIds.mask_progress);
            imageView = (ImageView)itemView.findViewById(MyDealsResources.ViewIds.mask_image);
            container = (RelativeLayout)itemView.findViewById(MyDealsResources.ViewIds.mask_container);
            labelView = (TextView)itemView.findViewById(MyDealsResources.ViewIds.mask_label);
            // Reads pageHeight from the outer fragment, so it must be computed before the first
            // holder is created.
            itemWidth = pageHeight;

            itemPadding = 0;
            itemView.getLayoutParams().width = itemWidth + itemPadding;
            itemView.setPadding(itemPadding, 0, 0, 0);
            frameLayout.getLayoutParams().width = itemWidth;

        }
    }

    /**
     * Equal left and right spacing for each item.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        /**
         * Converts the dp margin to pixels once, using the application context.
         */
        public ItemSpacingDecoration(int dpMargin) {
            this.spacing = LegacyUtils.dpToPixels(AppState.getApplication(), dpMargin);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The same spacing is applied on both sides, so the gap between neighbours is twice
            // the spacing.
            outRect.right = spacing;
            outRect.left = spacing;
        }
    }

    /**
     * Snap helper that centers the target item and lets a fling move by one item only.
     */
    public class CenterSnapHelper extends LinearSnapHelper {

        private OrientationHelper verticalHelper;
        private OrientationHelper horizontalHelper;

        /**
         * Finds a reference child and, for a forward fling, shifts to the last visible child. Each
         * ternary returns currentPosition plus or minus one on either branch, so a fling always
         * moves one step from the last idle position. For example, a rightward fling from 20000
         * gives 20001. A zero velocity counts as backward.
         */
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

            if (layoutManager.getItemCount() == 0) {
                // An empty layout or no laid-out children means there is no target, so the fling
                // proceeds without snapping.
                return RecyclerView.NO_POSITION;
            }

            View centerView = null;

            if (layoutManager.canScrollVertically()) {
                centerView = findClosestChild(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                centerView = findClosestChild(layoutManager, getHorizontalHelper(layoutManager));
            }

            if (centerView == null) {
                return RecyclerView.NO_POSITION;
            }

            int position = layoutManager.getPosition(centerView);
            if (position == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            // Horizontal first, then vertical
            boolean forwardDirection = false;
            // For a horizontal layout only velocityX decides direction, and a positive value means
            // forward.
            if (layoutManager.canScrollHorizontally()) {
                forwardDirection = velocityX > 0;
            } else {
                forwardDirection = velocityY > 0;
            }

            if (forwardDirection) {
                position += layoutManager.getChildCount() - 1;
            }

            // allow 1 page turning only
            if (forwardDirection) {
                return currentPosition - position == -1 ? position : currentPosition + 1;
            } else {
                return currentPosition - position == 1 ? position : currentPosition - 1;
            }
        }

        /**
         * Returns the attached child with the smallest decorated start, the one nearest the start
         * edge, or null when nothing is laid out.
         */
        private View findClosestChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }
            View closestChild = null;

            int distanceClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);

                int currentDistance = childStart;
                if (currentDistance < distanceClosest) {
                    distanceClosest = currentDistance;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        /**
         * Each axis the layout can scroll gets the offset between the view's center and the
         * container's center. The other axis gets 0.
         */
        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView, getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView, getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        // distance from the target view's center to the container's center
        private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            // Child center is start plus half its size. A child starting at 100 and 720 wide has
            // center 460. Without padding on a 1080 wide container the center is 540, so the
            // result is -80: the child sits left of center.
            int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);
            int containerCenter;
            // When the layout clips to padding, the center of the padded area is used. Otherwise
            // half the end position is used.
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        /**
         * Created on first use and cached, so it stays bound to the first layout manager passed
         * in.
         */
        private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }
    }
}
