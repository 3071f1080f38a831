/*
 * Shows the stored pillow templates as a horizontal carousel that loops without end and snaps to
 * the centered page, and opens the design page for the template the user picks. onCreateView binds
 * the views, then loadSkus fills pageKeys in sort-index order, then loadBanner shows an image
 * banner or a JSON banner. The carousel is built only when loadBanner reaches setupRecyclerView:
 * after the banner image loads, after the JSON request succeeds or fails, or when there is no
 * banner URL. Until then adapter, layoutManager and snapHelper are null. For two or more keys the
 * adapter reports Integer.MAX_VALUE items and maps each position to a key with modulo.
 * CenterSnapHelper moves one page per fling, starting from currentPosition, which the scroll
 * listener records whenever scrolling stops.
 */
package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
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

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.DreamySkuManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.screens.mydeals.upsell.product.pillow.layout.PillowTemplate;
import com.zalrolix.screens.mydeals.upsell.product.pillow.model.PillowItemCache;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowView;
import com.zalrolix.screens.mydeals.upsell.product.pillow.view.PillowViewFactory;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.RecyclerItemClickHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PillowViewPagerFragment extends MDBaseTemplateFragment {
    private static final String TAG = "PillowViewPagerFragment";
    protected View rootView;
    protected RecyclerView recyclerView;
    protected PillowAdapter adapter;
    protected RelativeLayout bannerContainer;
    protected ImageView bannerImage;
    /**
     * Template ids in ascending sort-index order; the adapter is given this same list object, so
     * refilling it here changes what the adapter maps positions to.
     */
    protected ArrayList<String> pageKeys = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Adapter position of the centered page, recorded only when scrolling goes idle; starts at 0
     * and is the base from which CenterSnapHelper steps one page.
     */
    private int currentPosition;
    private PagerSnapHelper snapHelper;
    /**
     * Created with the fragment; releaseResources sets it to null and setupRecyclerView creates it
     * again if needed.
     */
    private Handler handler = new Handler();
    private TextView linkText;
    private AppCompatButton actionButton;
    private ProgressDialog progressDialog;
    private MyDealsProductFactory.ProductSku currentSku;
    /**
     * Taken from the selected offer in loadSkus; stays null when no offer is selected.
     */
    private List<MyDealsProductFactory.ProductSku> skus;

    /**
     * When the fragment is shown again, rebinds only the centered item so its placeholder and
     * pillow preview are rebuilt; an exception, such as a null snapHelper before the carousel
     * exists, is caught and printed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                View centerView = snapHelper.findSnapView(layoutManager);
                PillowViewHolder pillowViewHolder = (PillowViewHolder) recyclerView.findContainingViewHolder(centerView);
                if (pillowViewHolder == null) {
                    return;
                }
                // notifyItemChanged leads to onBindViewHolder for this position, which reloads the
                // placeholder and renders the pillow again.
                adapter.notifyItemChanged(pillowViewHolder.getLayoutPosition());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_pillow_view_pager, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        bannerContainer = (RelativeLayout) rootView.findViewById(MyDealsResources.ViewIds.banner_container);
        bannerImage = (ImageView) rootView.findViewById(MyDealsResources.ViewIds.banner_image);
        recyclerView = (RecyclerView) rootView.findViewById(MyDealsResources.ViewIds.recycler_view);
        actionButton = (AppCompatButton) rootView.findViewById(MyDealsResources.ViewIds.action_button);
        linkText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.link_text);
        progressDialog = new ProgressDialog(getActivity());

        // loadSkus must fill pageKeys before loadBanner, because loadBanner can reach
        // setupRecyclerView at once (empty banner URL), and that call hands pageKeys to the new
        // adapter.
        loadSkus();
        loadBanner();
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.getPaint().setAntiAlias(true);
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click acts only while the link shows the link_action_text string. With a
                // selected cart item the activity's exit dialog is shown; otherwise the upsell is
                // skipped.
                if (getString(MyDealsResources.MyDealsStrings.link_action_text).equals(linkText.getText().toString())) {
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
                    View centerView = snapHelper.findSnapView(layoutManager);
                    RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(centerView);
                    // getKeyPosition folds the endless adapter position into a key index. It
                    // returns -1 when there are no keys, and pageKeys.get(-1) then throws; that
                    // exception, like a null snapHelper before setup, is caught below.
                    int position = adapter.getKeyPosition(viewHolder);
                    ((MDUpsellTemplateActivity) getActivity()).
                            setSelectedTemplateId(pageKeys.get(position));
                    ((MDUpsellTemplateActivity) getActivity()).
                            showDesignPage(pageKeys.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return rootView;
    }

    /**
     * Reads the selected offer's skus and keeps the first as currentSku, then rebuilds pageKeys
     * from the stored pillow templates.
     */
    private void loadSkus() {
        MyDealsProductFactory.UpsellProduct upsellProduct = UpsellManager.getInstance().getSelectedOffer();
        if (upsellProduct != null) {
            skus = upsellProduct.getSkus();
        }

        pageKeys.clear();


        if (skus != null && skus.size() > 0) {
            currentSku = skus.get(0);
        }


        pageKeys.clear();

        // Entries are sorted by ascending getSortIndex. For example, keys a, b and c with indexes
        // 3, 1 and 2 give pageKeys [b, c, a].
        Map<String, PillowTemplate> pillowTemplates = PreferenceManager.getInstance().getPillowTemplates();

        // With no stored templates pageKeys stays empty, and the adapter then reports zero items.
        if (pillowTemplates.size() > 0) {

            List<Map.Entry<String, PillowTemplate>> templates = new ArrayList<>(pillowTemplates.entrySet());

            Collections.sort(templates, new Comparator<Map.Entry<String, PillowTemplate>>() {

                @Override
                public int compare(Map.Entry<String, PillowTemplate> o1, Map.Entry<String, PillowTemplate> o2) {
                    return (o1.getValue().getSortIndex() - o2.getValue().getSortIndex());
                }

            });

            for (Map.Entry<String, PillowTemplate> entry : templates) {
                pageKeys.add(entry.getKey());
            }

        }
    }

    /**
     * When the deeplink matches the current upsell mode and source URL, relabels the action button
     * and records the tracking event.
     */
    @Override
    protected void refreshData() {

        if (McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(), McMenuManager.getInstance().getSourceUrl())) {
            actionButton.setText(MyDealsResources.MyDealsStrings.deeplink_button_text);
            UpsellTracker.trackTemplateMcProduct("template_mcdreamy");
        }
    }

    private void loadBanner() {

        // With no selected offer this returns before setupRecyclerView, so the carousel is not
        // built on this path.
        MyDealsProductFactory.UpsellProduct upsellProduct = UpsellManager.getInstance().getSelectedOffer();
        if (upsellProduct == null) {
            return;
        }

        MDBaseUpsellFragment.applySmartTopMargin(upsellProduct, bannerImage);

        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();

        if (!TextUtils.isEmpty(bannerUrl)) {
            // The URL suffix picks the path. A URL ending in jpg, jpeg or png is shown as an
            // image; any other non-empty URL is fetched as JSON and drawn as a live banner.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) { //image banner
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams bannerLps = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Here change image view height and width by actual image size
                        if (loadedImage != null && getActivity() != null) {
                            bannerLps.width = LegacyUtils.getScreenWidth(getActivity());
                            // Keeps the image's aspect ratio at full screen width. For example, a
                            // 1080 px screen and a 750x300 image give 1080*300/750 = 432 px of
                            // height.
                            bannerLps.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(bannerLps);
                        ImageView imageView = (ImageView) view;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // For image banners the carousel is built only here, after the banner's
                        // layout params have been set.
                        setupRecyclerView();
                    }
                });
            } else { // json banner
                // The JSON result is expected to be a JSONObject; the carousel is built on success
                // and on failure alike.
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        JSONObject object = (JSONObject) result;
                        showBanner(object);
                    }

                    public void showBanner(JSONObject object) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBanner = new LiveBannerView(getContext());
                            if (object != null) {
                                JSONObject value = object.optJSONObject("value");
                                if (value != null) {
                                    // When the value holds both "add_another" and "free", one is
                                    // chosen by isFreeDreamy. Otherwise the whole value
                                    // object is bound.
                                    if (!value.isNull("add_another") && !value.isNull("free")) {
                                        if (!DreamySkuManager.getInstance().isFreeDreamy()) {
                                            liveBanner.bindLayout(value.optJSONObject("add_another"));
                                        } else {
                                            liveBanner.bindLayout(value.optJSONObject("free"));
                                        }
                                    } else {
                                        liveBanner.bindLayout(value);
                                    }
                                    liveBanner.setLayoutParams(layoutParams);
                                    bannerContainer.addView(liveBanner);
                                }
                            }
                        }
                        // Runs even when the context is gone or the JSON has no "value" object, so
                        // the carousel is still built without a banner.
                        setupRecyclerView();
                    }

                    @Override
                    public void onFailure(String msg) {
                        setupRecyclerView();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            // With no banner URL the carousel is built at once, during onCreateView.
            setupRecyclerView();
        }
    }

    /**
     * Each call creates a fresh adapter and horizontal layout manager, and adds another scroll
     * listener, spacing decoration and click helper to the same RecyclerView.
     */
    private void setupRecyclerView() {
        adapter = new PillowAdapter(this, pageKeys);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        String lastEditTemplateId = TemplateCache.getInstance().getLastEditTemplateId();

        // With two or more keys the list starts far from position 0, so the user can scroll both
        // ways. For example, with 4 keys and the last edited template at index 2, the start is
        // 4*5000+2 = 20002, and 20002 % 4 = 2 shows that template. With one key there is nothing
        // to loop.
        if (pageKeys.size() > 1) {
            if (pageKeys.contains(lastEditTemplateId)) {
                int position = pageKeys.indexOf(lastEditTemplateId);
                recyclerView.scrollToPosition(
                        pageKeys.size() * 5000 + position);
            } else {
                recyclerView.scrollToPosition(pageKeys.size() * 5000);
            }
        }
        // The list stays hidden until the snap helper is attached and a further delay has passed,
        // about 300 ms in all.
        recyclerView.setVisibility(View.INVISIBLE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // scroll state changed, then get the center view
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    currentPosition = PillowViewPagerFragment.this.recyclerView.getChildAdapterPosition(centerView);
                }
            }
        });
        snapHelper = new CenterSnapHelper();
        if (handler == null) {
            handler = new Handler();
        }
        // The snap helper is attached after 100 ms and the list is shown 200 ms after that. Both
        // runnables check for null because releaseResources may clear snapHelper and handler in
        // the meantime.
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

        // A negative spacing of -10 dp on each side makes neighboring items overlap by about 20
        // dp.
        final SpacingItemDecoration itemClick = new SpacingItemDecoration(-10);
        recyclerView.addItemDecoration(itemClick);
        RecyclerItemClickHelper.attachTo(recyclerView)
                .setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {

                    @Override
                    public void onItemClicked(RecyclerView rvView, final int position, View view) {
                        // The clicked position is folded into a key index; -1 means there are no
                        // keys.
                        final int pagePosition = getPagePosition(position);
                        if (pagePosition < 0) {
                            return;
                        }
                        View clickView = layoutManager.findViewByPosition(position);
                        // A zero distance means the clicked item is already centered, so the
                        // design page opens at once. Otherwise the list scrolls the item to the
                        // center and the page opens 200 ms later.
                        int[] scrollDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, clickView);
                        if (scrollDistance[0] == 0 && scrollDistance[1] == 0) {
                            ((MDUpsellTemplateActivity) getActivity()).
                                    setSelectedTemplateId(pageKeys.get(pagePosition));
                            ((MDUpsellTemplateActivity) getActivity()).
                                    showDesignPage(pageKeys.get(pagePosition));
                        } else {
                            recyclerView.smoothScrollBy(scrollDistance[0], scrollDistance[1]);
                            view.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((MDUpsellTemplateActivity) getActivity()).
                                            setSelectedTemplateId(pageKeys.get(pagePosition));
                                    ((MDUpsellTemplateActivity) getActivity()).
                                            showDesignPage(pageKeys.get(pagePosition));
                                }
                            }, 200);
                        }
                    }
                });
    }


    /**
     * Wraps an endless position onto the keys. For example, position 20005 with 4 keys gives 1; an
     * empty list gives -1.
     */
    private int getPagePosition(int position) {
        return pageKeys == null || pageKeys.size() == 0 ? -1 : position % pageKeys.size();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the same placeholder drawable URI for every key; pageKey is not used.
     */
    private String getPlaceholderUri(String pageKey) {
        return "drawable://" + MyDealsResources.Drawables.pillow_placeholder;
    }

    /**
     * Clears the carousel helpers. The delayed runnables and onVisibilityChanged check for null,
     * while onHiddenChanged and the action button rely on their catch blocks.
     */
    @Override
    protected void releaseResources() {
        adapter = null;
        layoutManager = null;
        snapHelper = null;
        handler = null;
        System.gc();
    }

    /**
     * Rebinds every visible item, which reloads the placeholders and previews; this does nothing
     * before the adapter exists.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sizes each page from the RecyclerView's height, capping the width at four fifths of the
     * screen width. For example, a 1000 px tall list on a 1080 px wide screen gives a 1000 px
     * high, 864 px wide item.
     */
    private static class PillowViewHolder extends RecyclerView.ViewHolder {
        public PillowView pillowView;
        public FrameLayout frameLayout;
        public ProgressBar progressBar;
        public View itemView;
        public ImageView imageView;
        public RelativeLayout pillowContainer;
        public int itemHeight;
        public int itemWidth;
        public int padding;

        PillowViewHolder(final View itemView, final ViewGroup container) {
            super(itemView);
            this.itemView = itemView;
            this.frameLayout = (FrameLayout) itemView.findViewById(MyDealsResources.ViewIds.frame_layout);
            this.progressBar = (ProgressBar) itemView.findViewById(MyDealsResources.ViewIds.progress_bar);
            this.imageView = (ImageView) itemView.findViewById(MyDealsResources.ViewIds.image_view);
            this.pillowContainer = (RelativeLayout) itemView.findViewById(MyDealsResources.ViewIds.pillow_container);
            // This height is replaced with the RecyclerView's current height on every bind.
            itemHeight = container.getHeight();
            itemWidth = container.getHeight();
            int maxItemWidth = (int) ((float) LegacyUtils.getScreenWidth((FragmentActivity) container.getContext()) / 5.0f * 4.f);
            if (itemWidth > maxItemWidth) {
                itemWidth = maxItemWidth;
            }
            padding = 0;
            // padding is zero, so the item width equals itemWidth and no left padding is added.
            itemView.getLayoutParams().width = itemWidth + padding;
            itemView.setPadding(padding, 0, 0, 0);
            frameLayout.getLayoutParams().width = itemWidth;
        }
    }

    /**
     * Maps endless positions to template keys and binds each page as a placeholder image with a
     * display-only pillow preview drawn over it.
     */
    protected class PillowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Fragment fragment;
        private ArrayList<String> pageKeys;

        public PillowAdapter(Fragment fragment, ArrayList<String> array) {
            this.fragment = fragment;
            pageKeys = array;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(fragment.getActivity()).inflate(MyDealsResources.LayoutIds.item_pillow_page, parent, false);
            return new PillowViewHolder(contentView, parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            // The key index comes from the holder's layout position modulo the key count, not from
            // the position argument; binding stops when there are no keys.
            if (getKeyPosition(viewHolder) < 0) {
                return;
            }

            final PillowViewHolder holder = (PillowViewHolder) viewHolder;
            PillowTemplate pillowTemplate = PreferenceManager.getInstance().getPillowTemplate(pageKeys.get(getKeyPosition(holder)));
            // Loads the item for this template id into DreamyItemStore when Dreamy is enabled, and
            // into PillowItemCache otherwise.
            if (McMenuManager.isDreamyEnabled()) {
                DreamyItemStore.getInstance().loadItem(pillowTemplate.getId());
            } else {
                PillowItemCache.getInstance().loadItem(pillowTemplate.getId());
            }
            holder.itemHeight = recyclerView.getHeight();
            final String boundKey = pageKeys.get(getKeyPosition(holder));
            // The tag records which key this holder was bound to, so a late image callback for a
            // holder that has since been rebound to another key is ignored.
            holder.frameLayout.setTag(boundKey);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(null);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // The progress bar and an empty image show until the placeholder finishes loading.
            // Only then is the pillow rendered over it.
            BannerImageLoader.getInstance().displayScaledImage(
                    ((PillowViewPagerFragment) fragment).getPlaceholderUri(pageKeys.get(getKeyPosition(holder))),
                    new ImageSize(911, 887),
                    new BannerImageLoader.ImageLoadCallback() {
                        @Override
                        public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null && boundKey.equals(holder.frameLayout.getTag())) {
                                holder.progressBar.setVisibility(View.GONE);
                                holder.imageView.setImageBitmap(loadedImage);
                                renderPillow(holder);
                            }
                        }
                    });
        }

        /**
         * Zero or one key gives the real count, with no looping. Two or more keys give
         * Integer.MAX_VALUE, so positions repeat the keys in order.
         */
        @Override
        public int getItemCount() {
            if (pageKeys.size() < 2) {
                return pageKeys.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        /**
         * For example, layout position 20002 with 4 keys gives 2; -1 means the list is empty.
         */
        public int getKeyPosition(RecyclerView.ViewHolder viewHolder) {
            if (!pageKeys.isEmpty()) {
                return viewHolder.getLayoutPosition() % pageKeys.size();
            } else {
                return -1;
            }
        }

        /**
         * Replaces the container's contents with a new PillowView sized to the computed layout
         * params. The view is made non-editable, disabled and untouchable, so it is only a
         * preview.
         */
        private void renderPillow(PillowViewHolder holder) {
            FrameLayout.LayoutParams lps = buildLayoutParams(holder);
            if (lps == null) {
                return;
            }
            try {
                PillowTemplate pillowTemplate = PreferenceManager.getInstance().getPillowTemplate(pageKeys.get(getKeyPosition(holder)));
                if (pillowTemplate != null && fragment.getActivity() != null) {
                    PillowView pillowView = PillowViewFactory.getInstance().createView(fragment.getActivity(),
                            pillowTemplate,
                            lps.width,
                            lps.height,
                            new PillowView.ViewOptions(false, false, false, false),
                            null);
                    holder.pillowContainer.removeAllViews();
                    pillowView.setEditable(false);
                    pillowView.setEnabled(false);
                    pillowView.setTouchEnabled(false);
                    holder.pillowContainer.addView(pillowView);
                    holder.pillowView = pillowView;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the photo layout for a 1*1 print size and the selected offer's type, scales it to
         * fit the item, and centers it. It returns null for an empty key list or when the layout
         * has no bounds.
         */
        private FrameLayout.LayoutParams buildLayoutParams(PillowViewHolder holder) {
            PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1.0f, 1.0f, 105);
            FrameLayout.LayoutParams lps;
            int keyPosition = getKeyPosition(holder);
            if (keyPosition == -1) {
                return null;
            }
            String pageKey = pageKeys.get(keyPosition);
            PillowTemplate pillowTemplate = PreferenceManager.getInstance().getPillowTemplate(pageKey);
            PhotoLayout2 layout = PhotoLayout2.create(null,
                    printSize, UpsellManager.getInstance().getSelectedOffer().getType());
            if (layout != null && layout.bounds != null) {
                float scale = LegacyUtils.interpolateValue(holder.itemWidth, holder.itemHeight, layout.width, layout.height);
                float offsetX = 0;
                float offsetY = 0;
                if (pillowTemplate != null) {
                    // Full-frame templates widen and heighten the bounds by the same fraction, and
                    // the margins below shift by half of it. For example, a bounds width of 700
                    // gives offsetX of about 60: the container becomes 760*scale wide and moves
                    // 30*scale left.
                    offsetX = pillowTemplate.isFullFrame() ? 0.08571429F * layout.bounds.width() : 0.0F;
                    offsetY = pillowTemplate.isFullFrame() ? 0.08571429F * layout.bounds.height() : 0.0F;
                }
                // Half of the unused space on each axis, so the scaled layout sits centered in the
                // item.
                float paddingX = (holder.itemWidth - layout.width * scale) / 2;
                float paddingY = (holder.itemHeight - layout.height * scale) / 2;
                if (layout.bounds == null) {
                    return null;
                }
                lps = new FrameLayout.LayoutParams((int) ((layout.bounds.width() + offsetX) * scale),
                        (int) ((layout.bounds.height() + offsetY) * scale));
                lps.leftMargin = (int) ((layout.bounds.left - offsetX / 2) * scale + paddingX);
                lps.topMargin = (int) ((layout.bounds.top - offsetY / 2) * scale + paddingY);
                lps.gravity = Gravity.TOP | Gravity.LEFT;
                holder.pillowContainer.setLayoutParams(lps);
                return lps;
            }
            return null;
        }

    }

    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        /**
         * The dp value is converted to pixels once, with the application context.
         */
        public SpacingItemDecoration(int space) {
            this.spacing = LegacyUtils.dpToPixels(AppState.getApplication(), space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            outRect.left = spacing;
        }
    }

    /**
     * Snaps the centered page, but moves at most one page per fling, counted from currentPosition
     * rather than from how far the fling travels.
     */
    public class CenterSnapHelper extends PagerSnapHelper {
        private OrientationHelper horizontalHelper;
        private OrientationHelper verticalHelper;

        /**
         * Finds the view with the smallest start and picks the direction from the velocity; zero
         * velocity counts as backward. A forward fling returns currentPosition+1 unless the last
         * visible child is already one past it, then that child. For example, children start at
         * 20001, two are shown and currentPosition is 20001: forward gives 20002. A backward fling
         * returns currentPosition-1 unless the start view is one before it.
         */
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // get element count
            int itemCount = layoutManager.getItemCount();
            if (itemCount == 0) {
                return RecyclerView.NO_POSITION;
            }
            View startView = null;
            if (layoutManager.canScrollVertically()) {
                startView = findStartView(layoutManager, getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                startView = findStartView(layoutManager, getHorizontalHelper(layoutManager));
            }
            if (startView == null) {
                return RecyclerView.NO_POSITION;
            }

            int position = layoutManager.getPosition(startView);
            if (position == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            boolean forwardDirection = false;

            if (layoutManager.canScrollHorizontally()) {
                forwardDirection = velocityX > 0;
            } else {
                forwardDirection = velocityY > 0;
            }

            // when moving forward, use the position of the last visible child
            if (forwardDirection) {
                // Moves to the last attached child, on the assumption that child positions run in
                // order from the start view.
                position = position + layoutManager.getChildCount() - 1;
            }

            if (forwardDirection) {
                if (currentPosition - position != -1) {
                    return currentPosition + 1;
                }
                return position;
            }
            if (currentPosition - position != 1) {
                return currentPosition - 1;
            } else {
                return position;
            }
        }

        // returns the child whose decorated start is smallest
        private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int minStart = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);

                if (childStart < minStart) {
                    closestChild = child;
                    minStart = childStart;
                }
            }
            return closestChild;
        }

        /**
         * Only the axis the layout manager scrolls on gets a non-zero distance; a positive value
         * means the target's center lies past the container's center.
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

        /**
         * Uses the center of the area inside the padding when children are clipped to padding;
         * otherwise it uses half of the helper's end.
         */
        private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(targetView)
                    + helper.getDecoratedMeasurement(targetView) / 2;
            int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        /**
         * Each helper is created on first use and then reused for every later layout manager
         * passed to this snap helper.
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
