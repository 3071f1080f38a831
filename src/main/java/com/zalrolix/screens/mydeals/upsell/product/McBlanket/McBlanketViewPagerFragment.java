/*
 * Shows a horizontal, snapping carousel of blanket templates whose aspect ratio matches the
 * current product SKU, with an offer banner above it. resolveCurrentProduct fills the shared
 * pageIds list. loadBanner then lays out the banner, and each banner path that completes calls
 * setupPager. setupPager attaches the adapter, the layout manager and the custom snap helper, and
 * starts in the middle of a very large virtual range so pages seem to loop. Tapping a page, or the
 * action button on the centred page, passes the template id to the hosting upsell activity and
 * opens its item page. onHiddenChanged and onVisibilityChanged re-resolve or rebind when the
 * fragment becomes visible again.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.app.ProgressDialog;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketItem;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.template.BlanketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.view.BlanketViewFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.RecyclerItemClickHelper;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Pages are adapter positions taken modulo pageIds.size(), so a position far from zero still maps
 * to a real template id.
 */
public class McBlanketViewPagerFragment extends MDBaseTemplateFragment {

    //region Constants

    private static final String TAG = "McBlanketViewPagerFragment";

    //endregion

    //region Fields

    protected View rootView;

    /**
     * Holds the static banner image; it is hidden when a JSON-driven live banner replaces it.
     */
    protected ImageView backgroundImage;

    private ProgressDialog loadingDialog;

    protected PageAdapter adapter;
    /**
     * Never reassigned, only cleared and refilled; the adapter keeps this same list, so changes
     * made in resolveCurrentProduct reach it once the adapter is notified.
     */
    protected ArrayList<String> pageIds = new ArrayList<>();


    protected RecyclerView recyclerView;

    protected RelativeLayout contentLayout;

    private LinearLayoutManager layoutManager;
    private PagerSnapHelper snapHelper;
    /**
     * Runs the delayed snap attachment and reveal; it is nulled on release and recreated in
     * setupPager if needed.
     */
    private android.os.Handler handler = new android.os.Handler();

    private AppCompatButton actionButton;

    private TextView skipText;

    private ProductSku product;

    /**
     * Adapter position of the page that was snapped when scrolling last went idle;
     * CenterSnapHelper steps one page from it on a fling.
     */
    private int currentPosition;
    //endregion

    //region Override
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only acts when the fragment is shown again; any exception on this path is printed and
        // ignored, leaving the pager as it was.
        if (!hidden) {
            try {
                String previews = BlanketManager.getInstance().getCurrentTemplateId();
                BlanketTemplate blanketTemplate = BlanketTemplateManager.getInstance().getTemplate(previews);
                BlanketItem item = blanketTemplate == null ? null : BlanketManager.getInstance().getOrCreateItem(blanketTemplate.getGroupIdentifier());
                ProductSku itemSku = item == null ? null : BlanketSkuManager.getInstance().findSku(item.getSkuKey());
                // If the current template's item still points at the SKU this pager was built for,
                // only the centred page is rebound; otherwise the SKU changed, so pages are
                // rebuilt for the new ratio and every bound page is refreshed.
                if (itemSku != null && TextUtils.equals(itemSku.getKey(), product.getKey())) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    PageViewHolder holder = (PageViewHolder) recyclerView.findContainingViewHolder(centerView);
                    // The snap view can be absent, for example before the snap helper is attached,
                    // and then nothing is rebound.
                    if (holder == null) {
                        return;
                    }
                    adapter.notifyItemChanged(holder.getLayoutPosition());
                } else {
                    //sku 发生了变化，重新resolve
                    resolveCurrentProduct();
                    adapter.notifyDataSetChanged();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.mc_blanket_view_pager, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        contentLayout = (RelativeLayout) rootView.findViewById(MyDealsResources.ViewIds.content_layout);
        backgroundImage = (ImageView) rootView.findViewById(MyDealsResources.ViewIds.banner_image);
        recyclerView = (RecyclerView) rootView.findViewById(MyDealsResources.ViewIds.page_recycler_view);
        actionButton = (AppCompatButton) rootView.findViewById(MyDealsResources.ViewIds.action_button);

        skipText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.skip_text);
        // Created here but not shown anywhere in this class.
        loadingDialog = new ProgressDialog(getActivity());

        // Must run before loadBanner, because the pager that loadBanner finally builds reads
        // pageIds.
        resolveCurrentProduct();
        loadBanner();


        skipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipText.getPaint().setAntiAlias(true);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only counts while the text equals the skip label; any other text makes
                // it do nothing.
                if (getString(MyDealsResources.MyDealsStrings.skip_label).equals(skipText.getText().toString())) {
                    // With a cart item already selected the user is asked to confirm leaving;
                    // otherwise the upsell is skipped directly.
                    if (UpsellManager.getInstance().getSelectedCartItem() != null) {
                        ((MDUpsellTemplateActivity) getActivity()).showExitDialog();
                    } else {
                        ((MDUpsellTemplateActivity) getActivity()).skipUpsell();
                    }
                }
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the page the snap helper considers current; if no view is snapped, the
                    // lookup throws and the catch below swallows it.
                    View centerView = snapHelper.findSnapView(layoutManager);
                    RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(centerView);
                    // Layout position modulo page count gives the real template index, e.g.
                    // position 15004 with 3 pages gives index 1.
                    int pageIndex = adapter.getPageIndex(holder);
                    ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(pageIds.get(pageIndex));
                    ((MDUpsellTemplateActivity) getActivity()).showItemPage(pageIds.get(pageIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return rootView;
    }

    @Override
    protected void refreshData() {
        // Tracking fires only when the upsell mode matches the deeplink source URL.
        if (McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(),
                McMenuManager.getInstance().getSourceUrl())) {
            UpsellTracker.trackTemplateMcProduct("template_mcblanket");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void releaseResources() {
        // Nulling these lets the delayed runnables in setupPager see a released fragment and skip
        // their work.
        adapter = null;
        layoutManager = null;
        snapHelper = null;
        handler = null;

        // Only a request to the runtime; collection is not guaranteed.
        System.gc();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (adapter != null) {
            // The adapter is null until setupPager has run or after release, so this check avoids
            // rebinding in those states.
            adapter.notifyDataSetChanged();
        }
    }
    //endregion

    private void resolveCurrentProduct() {
        // Picks the product in three fallback steps: no current template, an unknown template id,
        // or an item whose SKU key is not found all lead to the default SKU.
        String previews = BlanketManager.getInstance().getCurrentTemplateId();
        if (TextUtils.isEmpty(previews)) {
            String keywords = BlanketSkuManager.getInstance().getDefaultSkuKey();
            product = BlanketSkuManager.getInstance().findSku(keywords);
        } else {
            // Item state for the templates related to this id is loaded before getOrCreateItem
            // below reads it.
            BlanketManager.getInstance().loadItems(BlanketTemplateManager.getInstance().getTemplatesForSku(previews));
            BlanketTemplate blanketTemplate = BlanketTemplateManager.getInstance().getTemplate(previews);
            if (blanketTemplate == null) {
                String keywords = BlanketSkuManager.getInstance().getDefaultSkuKey();
                product = BlanketSkuManager.getInstance().findSku(keywords);
            } else {
                BlanketItem item = BlanketManager.getInstance().getOrCreateItem(blanketTemplate.getGroupIdentifier());
                product = BlanketSkuManager.getInstance().findSku(item.getSkuKey());
                if (product == null) {
                    String keywords = BlanketSkuManager.getInstance().getDefaultSkuKey();
                    product = BlanketSkuManager.getInstance().findSku(keywords);
                    // Writes the default key back into the item, so later lookups and the
                    // onHiddenChanged check see the same SKU.
                    item.setSkuKey(keywords);
                }
            }
        }

        // Sizes are stored as strings; a non-numeric value makes parseInt throw out of this
        // method.
        int width = Integer.parseInt(product.getSizeWidth());
        int height = Integer.parseInt(product.getSizeHeight());
        // Templates are chosen by the SKU's width-to-height ratio, so changing the SKU can change
        // both the number and order of pages.
        ArrayList<BlanketTemplate> blanketTemplatesByRatio = BlanketTemplateManager.getInstance().getTemplatesByRatio(width, height);
        ArrayList<BlanketTemplate> myBlanketTempls = new ArrayList<>(blanketTemplatesByRatio);

        // Cleared in place so the adapter sharing this list sees the new ids; callers must notify
        // the adapter afterwards.
        pageIds.clear();
        if (!myBlanketTempls.isEmpty()) {
            for (BlanketTemplate blanketTemplate : myBlanketTempls) {
                pageIds.add(blanketTemplate.getTemplateId());
            }
        }
    }

    private void loadBanner() {
        // Applies the offer's top margin to the banner before any image is known.
        MDBaseUpsellFragment.applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), backgroundImage);
        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // URLs ending in jpg, jpeg or png are treated as images; any other non-empty URL is
            // fetched as JSON describing a live banner.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, backgroundImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            layoutParams.width = LegacyUtils.getScreenWidth(getActivity());
                            // Scales to screen width while keeping aspect ratio, e.g. screen 1080
                            // and bitmap 750x300 give height 1080*300/750 = 432.
                            layoutParams.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(layoutParams);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // The pager is built only after the banner is sized, so its height is
                        // known when pages measure the recycler view.
                        setupPager();
                    }
                });

            } else {//展示一个浮层
                ApiStores service = RetrofitClient.createService(ApiStores.class);
                RetrofitClient.subscribeRequest(service.getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        bindBanner((JSONObject) data);
                    }

                    public void bindBanner(JSONObject data) {
                        // A detached fragment has no context; the banner is then skipped but the
                        // pager is still set up.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);

                            LiveBannerView liveBannerView = new LiveBannerView(getContext());
                            if ( data != null) {
                                JSONObject value = data.optJSONObject("value");
                                if (value != null) {
                                    backgroundImage.setVisibility(View.GONE);
                                    // Chooses the "add_another" layout when the SKU manager
                                    // reports a forced default, otherwise the "free" layout.
                                    liveBannerView.bindLayout(value.optJSONObject(BlanketSkuManager.getInstance().isForcedDefault() ? "add_another" : "free"));
                                    liveBannerView.setLayoutParams(layoutParams);
                                    contentLayout.addView(liveBannerView);
                                }
                            }
                        }
                        setupPager();
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed banner request still builds the pager, just without a banner.
                        setupPager();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        } else {
            // No banner URL means the pager is built straight away.
            setupPager();
        }
    }

    private void setupPager() {
        // Passes the shared pageIds list, so later refills reach this adapter through notify
        // calls.
        adapter = new PageAdapter(this, pageIds);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);


        String currentTemplateId = BlanketManager.getInstance().getCurrentTemplateId();
        BlanketTemplateManager.getInstance().getTemplatesForSku(currentTemplateId);
        // Looping only applies with two or more pages; with fewer, getItemCount returns the real
        // size and position 0 is used.
        if (pageIds.size() > 1) {
            if (pageIds.contains(currentTemplateId)) {
                // Starts deep in the virtual range so the user can scroll both ways, and keeps the
                // current template in view, e.g. 3 pages with current index 2 gives 15002, and
                // 15002 % 3 = 2.
                recyclerView.scrollToPosition(pageIds.size() * 5000 + pageIds.indexOf(currentTemplateId));
            } else {
                recyclerView.scrollToPosition(pageIds.size() * 5000);
            }
        }

        // Hidden until the snap helper is attached, so the user does not see unsnapped positions.
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Records the settled position only when scrolling stops; CenterSnapHelper steps
                // one page from this value.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View targetView = snapHelper.findSnapView(layoutManager);
                    currentPosition = recyclerView.getChildAdapterPosition(targetView);
                }
            }
        });

        // A new helper per call; it is attached later, not here.
        snapHelper = new CenterSnapHelper();
        if (handler == null) {
            handler = new android.os.Handler();
        }
        // Attaches the snap helper after 100 ms and shows the list 200 ms after that; each step
        // checks the field first, since releaseResources may have cleared it meanwhile.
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

        // The -10 value is converted through getDimensionFromApp, and the result is applied to
        // both sides of every item.
        SpacingDecoration decoration = new SpacingDecoration(-10);
        recyclerView.addItemDecoration(decoration);

        RecyclerItemClickHelper.attachTo(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, final int position, final View holderView) {
                // Maps the virtual adapter position to a real page; -1 means there are no pages,
                // and the tap is ignored.
                final int index = toPageIndex(position);
                if (index < 0) {
                    return;
                }

                // Stores the tapped template as current before it is opened, so onHiddenChanged
                // and resolveCurrentProduct read it on return.
                BlanketManager.getInstance().setCurrentTemplateId(pageIds.get(index));

                int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));

                // A zero snap distance means the tapped page is already centred, so it opens at
                // once.
                if (snapDistance[0] == 0 && snapDistance[1] == 0) {
                    ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(pageIds.get(index));
                    ((MDUpsellTemplateActivity) getActivity()).showItemPage(pageIds.get(index));
                } else {
                    recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
                    // Scrolls the tapped page to centre first, then opens it after 200 ms; index
                    // is final so the runnable uses the tapped page.
                    holderView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(pageIds.get(index));
                            ((MDUpsellTemplateActivity) getActivity()).showItemPage(pageIds.get(index));
                        }
                    }, 200);

                }
            }
        });
    }

    private int toPageIndex(int adapterPos) {
        // Returns -1 for an empty or null list, which callers treat as no page.
        if (pageIds == null || pageIds.size() == 0) {
            return -1;
        }

        // E.g. position 15005 with 3 pages gives index 2.
        return adapterPos % pageIds.size();
    }


    /**
     * Caches a page's views and sizes; the initial width is capped at four fifths of the screen
     * and is recomputed on each bind.
     */
    private static class PageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public int itemWidth;

        public int groupHeight;
        public FrameLayout pageContainer;

        public PCUView pcuView;

        public ProgressBar progressBar;

        public RelativeLayout overlayLayout;

        public ImageView previewImage;

        PageViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            rootView = itemView;

            pageContainer = (FrameLayout) itemView.findViewById(MyDealsResources.ViewIds.page_container);
            progressBar = (ProgressBar) itemView.findViewById(MyDealsResources.ViewIds.progress_bar);

            previewImage = (ImageView) itemView.findViewById(MyDealsResources.ViewIds.preview_image);

            overlayLayout = (RelativeLayout) itemView.findViewById(MyDealsResources.ViewIds.overlay_layout);

            itemWidth = parent.getWidth();
            groupHeight = parent.getHeight();

            // E.g. a 1080-pixel screen gives a cap of 864 pixels, so neighbouring pages stay
            // partly visible.
            float defaultWidth = LegacyUtils.getScreenWidth((FragmentActivity) parent.getContext()) / 5.0f * 4;
            if (itemWidth > defaultWidth) {
                itemWidth = (int) defaultWidth;
            }

            itemView.getLayoutParams().width = itemWidth;
            pageContainer.getLayoutParams().width = itemWidth;

            // Progress, preview and overlay start hidden; nothing in this class shows them.
            progressBar.setVisibility(View.GONE);
            previewImage.setVisibility(View.GONE);
            overlayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serves page ids by position modulo the page count, reporting Integer.MAX_VALUE items for two
     * or more pages.
     */
    protected class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Fragment fragment;

        private ArrayList<String> pages;

        public PageAdapter(Fragment fragment, ArrayList<String> pages) {
            this.fragment = fragment;
            this.pages = pages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //从itemView 开始绑定 View
            View itemView = LayoutInflater.from(fragment.getActivity())
                    .inflate(MyDealsResources.LayoutIds.mc_blanket_page_item, parent, false);

            // Passing the parent lets the holder size itself from the recycler view's current
            // width.
            return new PageViewHolder(itemView, parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Uses the holder's layout position, not the position argument, to find the page; an
            // empty list returns early and leaves the holder unbound.
            if (getPageIndex(holder) < 0) {
                return;
            }
            PageViewHolder pageViewHolder = (PageViewHolder) holder;

            String pageId = pages.get(getPageIndex(holder));
            BlanketTemplate template = BlanketTemplateManager.getInstance().getTemplate(pages.get(getPageIndex(holder)));
            pageViewHolder.itemWidth = recyclerView.getWidth();
            pageViewHolder.groupHeight = recyclerView.getHeight();

            // Same four-fifths-of-screen cap as in the holder, applied again because the
            // recycler's width may have changed.
            float defaultWidth = LegacyUtils.getScreenWidth((FragmentActivity) getContext()) / 5.0f * 4;
            if (pageViewHolder.itemWidth > defaultWidth) {
                pageViewHolder.itemWidth = (int) defaultWidth;
            }

            int width = template.getWidth();
            int height = template.getHeight();
            // Landscape templates lose 24 dp of width and get 12 dp margins on each side; others
            // lose 8 dp with 4 dp margins, so container width plus margins equals the capped width
            // in both cases.
            if (width > height) {
                pageViewHolder.itemWidth = pageViewHolder.itemWidth - LegacyUtils.dpToPixels(getActivity(), 24);

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pageViewHolder.pageContainer.getLayoutParams();
                marginLayoutParams.width = pageViewHolder.itemWidth;
                marginLayoutParams.leftMargin = LegacyUtils.dpToPixels(getActivity(), 12);
                marginLayoutParams.rightMargin = LegacyUtils.dpToPixels(getActivity(), 12);
            } else {
                // Restarts from the recycler width so this branch does not build on the width
                // computed just above.
                pageViewHolder.itemWidth = recyclerView.getWidth();
                if (pageViewHolder.itemWidth > defaultWidth) {
                    pageViewHolder.itemWidth = (int) defaultWidth;
                }
                pageViewHolder.itemWidth = pageViewHolder.itemWidth - LegacyUtils.dpToPixels(getActivity(), 8);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pageViewHolder.pageContainer.getLayoutParams();
                marginLayoutParams.width = pageViewHolder.itemWidth;
                marginLayoutParams.leftMargin = LegacyUtils.dpToPixels(getActivity(), 4);
                marginLayoutParams.rightMargin = LegacyUtils.dpToPixels(getActivity(), 4);
            }

            pageViewHolder.pageContainer.setTag(pages.get(getPageIndex(holder)));
            // A recycled holder still contains the previous page's view, so it is cleared before
            // the new one is added.
            pageViewHolder.pageContainer.removeAllViews();

            String path = BlanketTemplateManager.getInstance().getOverlayPath(width,height);
            // Builds a layout from the template's own pixel size, passing width and height as both
            // dimension pairs.
            PhotoLayout2 layout = PhotoLayout2.create(null, PrintSizeCatalog.createSizeFromInts(width + "x" + height, width * height, width, height, width, height, 105), UpsellManager.getInstance().getSelectedOffer().getType());
            HashMap<String, PCUView.LayerSpec> layers = BlanketViewFactory.getInstance().buildLayers(pageId, path, pageViewHolder.itemWidth, pageViewHolder.groupHeight, layout);

            ArrayList<String> slotNames = BlanketViewFactory.getInstance().getSlotNames(pageId);
            ArrayList<String> imageFileNames = BlanketViewFactory.getInstance().getPendingSlots(pageId);
            PCUView.ViewFlags flags = new PCUView.ViewFlags(false, false, false, false);
            // Creates a preview view from the layers sized to this page, with its slot names and
            // pending slot images.
            pageViewHolder.pcuView = BlanketViewFactory.getInstance().createView(fragment.getActivity(), pages.get(getPageIndex(holder)), layers, slotNames, imageFileNames, flags, null);
            // Pages are previews only; editing and touch are switched off so taps reach the
            // recycler's click helper.
            pageViewHolder.pcuView.setEditable(false);
            pageViewHolder.pcuView.setEnabled(false);
            pageViewHolder.pcuView.setTouchEnabled(false);

            pageViewHolder.pageContainer.addView(pageViewHolder.pcuView);
        }

        @Override
        public int getItemCount() {
            // With zero or one page no looping is needed, so the real count is returned.
            if (pages.size() < 2) {
                return pages.size();
            } else {
                // A huge count makes the list effectively endless; positions are always reduced
                // modulo pages.size().
                return Integer.MAX_VALUE;
            }
        }

        public int getPageIndex(RecyclerView.ViewHolder holder) {
            if (!pages.isEmpty()) {
                // Layout position rather than adapter position, so it reflects where the view
                // currently sits.
                return holder.getLayoutPosition() % pages.size();
            } else {
                return -1;
            }
        }
    }

    /**
     * Sets equal left and right offsets on every item; no top or bottom offset is applied.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = LegacyUtils.getDimensionFromApp(getActivity(), spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            outRect.left = spacing;
        }
    }

    /**
     * Snaps pages to the centre and limits a fling to one page from the last settled position.
     */
    public class CenterSnapHelper extends PagerSnapHelper {   //对滑动距离的重写
        private OrientationHelper horizontalHelper;
        private OrientationHelper verticalHelper;

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {    //找到要attach 到 指定位置的item
            // With no items, -1 tells the snap helper there is no target.
            if (layoutManager.getItemCount() == 0) {
                return -1;
            }
            View closetView = null;
            // Scans children on the scrolling axis; findCenterView returns the child with the
            // smallest decorated start, i.e. the first one laid out.
            if (layoutManager.canScrollVertically()) {
                closetView = findCenterView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                closetView = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            }
            if (closetView == null) {
                return -1;
            }
            int position = layoutManager.getPosition(closetView);
            if (position == -1) {
                return -1;
            }

            // Positive velocity means a fling toward later positions.
            boolean forwardDirection = false;
            if (layoutManager.canScrollHorizontally()) {
                forwardDirection = velocityX > 0;
            } else {
                forwardDirection = velocityY > 0;
            }

            if (forwardDirection) {
                int lastChild = position + layoutManager.getChildCount() - 1;
                // Both branches give currentPosition + 1, since lastChild equals currentPosition +
                // 1 whenever the first is skipped, so a forward fling moves exactly one page.
                return currentPosition - lastChild != -1 ? currentPosition + 1 : lastChild;
            } else {
                int firstChild = position;
                // Likewise both branches give currentPosition - 1, so a backward fling moves
                // exactly one page.
                return currentPosition - firstChild != 1 ? currentPosition - 1 : firstChild;
            }
        }

        private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            // Tracks the smallest start offset seen; the child with it is returned.
            int itemCenterRecyclerView = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int distance = helper.getDecoratedStart(child);
                if (distance < itemCenterRecyclerView) {
                    itemCenterRecyclerView = distance;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            // Index 0 is the horizontal distance and index 1 the vertical; an axis that cannot
            // scroll gets 0.
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView,
                        getHorizontalHelper(layoutManager));
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView,
                        getVerticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        //计算此控件的中心点到recyclerView中心点的距离
        private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            // Positive means the child's centre is past the container centre, e.g. start 100 and
            // width 800 give 500, and with a 1080-wide container without padding, 500 - 540 = -40.
            final int childCenter = helper.getDecoratedStart(targetView)
                    + helper.getDecoratedMeasurement(targetView) / 2;
            final int containerCenter;
            // With clipping the centre of the padded area is used; otherwise half of the end
            // coordinate.
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        private OrientationHelper getVerticalHelper(
                RecyclerView.LayoutManager layoutManager) {
            // Created once and reused for later calls on this helper.
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        //水平方向的 OrientationHelper，用于计算控件位置
        private OrientationHelper getHorizontalHelper(
                RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }
    }
}
