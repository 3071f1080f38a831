/*
 * Shows the available design templates as live previews in a horizontal list that moves one page
 * at a time, with an optional banner above it, a call-to-action button and an underlined link
 * below it. onCreateView first collects template ids sorted by their sort order, then either loads
 * the banner (which calls setupRecyclerView when it is done) or sets up the list straight away.
 * With two or more templates the adapter reports Integer.MAX_VALUE items and maps every position
 * back to an id by modulo, so the list seems endless in both directions. currentPosition is
 * shared: the scroll listener records the settled page and PageSnapHelper uses it to limit each
 * fling to one page. Tapping a page, the button or the link passes the chosen template id, or an
 * exit request, to the host MDUpsellTemplateActivity.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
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
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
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
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ScreenConfig;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.RecyclerItemClickHelper;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicViewPagerFragment extends MDBaseTemplateFragment
{
    private static final String TAG = "DynamicViewPagerFragment";

    /**
     * Binds each adapter position to a template id by taking the position modulo the number of
     * ids, and builds a fresh, display-only PCUView preview for that template on every bind.
     */
    protected class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        private ArrayList<String> templateIds ;
        private Fragment fragment;

        /**
         * Stores the given list itself, not a copy, so later changes to the fragment's templateIds
         * are seen by the adapter.
         */
        public PageAdapter(Fragment fragment ,ArrayList<String> templateIds) {
            this.fragment = fragment;
            this.templateIds = templateIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(fragment.getActivity()).inflate(MyDealsResources.LayoutIds.item_dynamic_page, parent, false);

            // The template count is passed so the holder can narrow its width when there is more
            // than one page and neighbours must stay partly visible.
            return new PageViewHolder(v, parent, templateIds.size());
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // Guards an empty id list, for which getPositionForHolder returns -1.
            if( getPositionForHolder(holder) < 0 )
                return;

            PageViewHolder itemHolder = (PageViewHolder) holder;

            // The id comes from the holder's layout position rather than the position argument;
            // with 3 ids, layout position 15002 gives 15002 % 3 = 2, the third id.
            String templateid = templateIds.get(getPositionForHolder(itemHolder));

            // The item is loaded from file before getOrCreateItem runs, so the lookup below sees
            // whatever that load produced.
            DynamicItemManager.getInstance().loadItemFromFile(templateid);
            DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(templateid);
            // The product group supplies the template's layout width and height, and the layout
            // template supplies the optional overlay name used below.
            MaskLayer products = DynamicProductManager.getInstance().getProductGroup(item.getTemplate());
            LayoutTemplate layout = DynamicProductManager.getInstance().findProductTemplate(item.getTemplate(), item.getLayoutId());

            itemHolder.itemWidth = recyclerView.getWidth();
            itemHolder.itemHeight = recyclerView.getHeight();

            int frameWidth = itemHolder.itemWidth;
            // With two or more templates, each page is capped at four fifths of the screen width,
            // so on a 1080 px screen the cap is 1080 / 5 * 4 = 864 px.
            if(getItemCount()>1) {
                frameWidth = (int) (LegacyUtils.getScreenWidth((FragmentActivity) getContext()) / 5f * 4);
                if (itemHolder.itemWidth > frameWidth)
                    itemHolder.itemWidth = frameWidth;
            }

            int layoutWidth = products.getWidth();
            int layoutHeight = products.getHeight();
            // Wider-than-tall layouts lose 24 dp of width and get 12 dp margins on each side;
            // taller or square ones lose 8 dp and get 4 dp margins. In both cases container width
            // plus margins equals the capped width, e.g. 864 px at density 3 gives 792 + 36 + 36.
            if(layoutWidth>layoutHeight) {
                itemHolder.itemWidth -= LegacyUtils.dpToPixels(activity, 24f);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemHolder.pageContainer.getLayoutParams();
                lp.width = itemHolder.itemWidth;
                lp.leftMargin = LegacyUtils.dpToPixels(activity, 12f);
                lp.rightMargin = LegacyUtils.dpToPixels(activity, 12f);
            }else{
                // Recomputed from the list width and capped again, which gives the same value as
                // the capped width computed above.
                itemHolder.itemWidth = recyclerView.getWidth();
                if(itemHolder.itemWidth > frameWidth)
                    itemHolder.itemWidth = frameWidth;
                itemHolder.itemWidth -= LegacyUtils.dpToPixels(activity, 8f);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemHolder.pageContainer.getLayoutParams();
                lp.width = itemHolder.itemWidth;
                lp.leftMargin = LegacyUtils.dpToPixels(activity, 4f);
                lp.rightMargin = LegacyUtils.dpToPixels(activity, 4f);
            }

            itemHolder.pageContainer.setTag(templateIds.get(getPositionForHolder(itemHolder)));
            // A recycled holder still contains the preview from its previous binding, so it is
            // cleared before the new one is added.
            itemHolder.pageContainer.removeAllViews();

            ImageRegion layoutOption = null;
            // An overlay named by the layout template is looked up by that name; without one, a
            // region is chosen from the product's width and height.
            if(!TextUtils.isEmpty(layout.getOverlay())) {
                layoutOption = DynamicProductManager.getInstance().getLayout(layout.getOverlay() );
            }
            else {
                layoutOption = DynamicProductManager.getInstance().getLayoutForSize(layoutWidth, layoutHeight);
            }

            String imageUrl = layoutOption.url;
            // Falls back to the main image URL when no sample URL is set.
            String sampleImageUrl = TextUtils.isEmpty(layoutOption.sample_url)? imageUrl:layoutOption.sample_url;
            // The region's float sizes are cut to int, while its bounds and margins are copied
            // into the PhotoLayout2 as they are.
            PhotoLayout2 layout2 = new PhotoLayout2();
            layout2.width = (int) layoutOption.width;
            layout2.height = (int) layoutOption.height;
            layout2.bounds = new RectF(layoutOption.left, layoutOption.top, layoutOption.right, layoutOption.bottom);
            layout2.margins = layoutOption.margins;

            // Layer specs are sized to this page's width and height, so the preview matches the
            // width computed above.
            HashMap<String, PCUView.LayerSpec> params = DynamicViewFactory.getInstance().buildViewParams(item.getTemplate(), sampleImageUrl, itemHolder.itemWidth, itemHolder.itemHeight, layout2);
            ArrayList<String> slotIds = DynamicViewFactory.getInstance().getSlotNames(item.getTemplate(), item.getLayoutId() );
            ArrayList<String> extraSlotIds = DynamicViewFactory.getInstance().getExtraSlotNames(item.getTemplate(), item.getLayoutId() );
            PCUView.ViewFlags flags = new PCUView.ViewFlags(false,false,false,false);

            itemHolder.pcuView = DynamicViewFactory.getInstance().createView(fragment.getActivity(), templateIds.get(getPositionForHolder(itemHolder)),params, slotIds, extraSlotIds, flags, null );
            // The preview only displays the template; editing, enabling and touch are switched off
            // on it.
            itemHolder.pcuView.setEditable(false);
            itemHolder.pcuView.setEnabled(false);
            itemHolder.pcuView.setTouchEnabled(false);

            itemHolder.pageContainer.addView(itemHolder.pcuView);

        }

        @Override
        public int getItemCount()
        {
            // Zero or one template gives the real count, so a single page neither repeats nor
            // scrolls.
            if( templateIds.size() < 2 ) {
                return templateIds.size();
            }
            else {
                // Two or more templates give an effectively endless list; any position is mapped
                // back to a real id by modulo.
                return Integer.MAX_VALUE;
            }
        }

        /**
         * Returns the holder's layout position modulo the id count, or -1 when there are no ids.
         */
        public int getPositionForHolder(RecyclerView.ViewHolder holder ) {
            if( !templateIds.isEmpty() ) {
                return holder.getLayoutPosition()% templateIds.size();
            }
            else {
                return -1;
            }
        }
    }

    //---------------- Simple Class of PageViewHolder ------------------//
    private static class PageViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Views inside the inflated page; the loading bar, thumbnail and overlay container are
         * hidden when the holder is created.
         */
        public View rootView;
        public FrameLayout pageContainer;
        public ProgressBar loadingBar;
        public ImageView thumbnail;
        public RelativeLayout overlayContainer;

        public PCUView pcuView = null;

        /**
         * Page size in pixels, set here from the parent and recomputed by onBindViewHolder on each
         * bind.
         */
        public int itemWidth;
        public int itemHeight;

        /**
         * length is the template count; above one, the page width is capped at four fifths of the
         * screen width, like the cap in onBindViewHolder.
         */
        PageViewHolder(View itemView, ViewGroup parent, int length) {
            super(itemView);
            this.rootView = itemView;
            this.pageContainer = itemView.findViewById(MyDealsResources.Ids.page_container);
            this.loadingBar = itemView.findViewById(MyDealsResources.Ids.loading_bar);
            this.thumbnail = itemView.findViewById(MyDealsResources.Ids.thumbnail);
            this.overlayContainer = itemView.findViewById(MyDealsResources.Ids.overlay_container);

            itemWidth = parent.getWidth();
            itemHeight = parent.getHeight();

            if(length>1) {
                // The parent's context must be a FragmentActivity, otherwise this cast throws
                // ClassCastException.
                int frameWidth = (int) (LegacyUtils.getScreenWidth((FragmentActivity) parent.getContext()) / 5f * 4);
                if (itemWidth > frameWidth)
                    itemWidth = frameWidth;
            }

            // Both the page root and its container are given the computed width before the first
            // layout.
            itemView.getLayoutParams().width = itemWidth;
            pageContainer.getLayoutParams().width = itemWidth;
            loadingBar.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            overlayContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The RecyclerView that shows the pages; it is set up by setupRecyclerView, not by
     * onCreateView directly.
     */
    protected RecyclerView recyclerView;
    protected PageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Holds a PageSnapHelper instance; it is created in setupRecyclerView, attached after a delay
     * and set to null by releaseResources.
     */
    private PagerSnapHelper snapHelper;
    /**
     * Adapter position of the page last settled on; set in setupRecyclerView, updated when
     * scrolling stops, and read by PageSnapHelper to allow one page per fling.
     */
    private int currentPosition;
    /**
     * Host activity cast in onAttach; null before attach and checked before each call that opens a
     * page.
     */
    private MDUpsellTemplateActivity activity;

    protected ImageView bannerImage;
    protected RelativeLayout bannerContainer;
    protected View rootView;
    private TextView linkTextView;
    private AppCompatButton actionButton;
    private ProgressDialog progressDialog;
    /**
     * Runs the delayed attach and show steps; set to null by releaseResources and recreated by
     * setupRecyclerView if needed.
     */
    private Handler handler = new Handler();

    /**
     * Puts the same horizontal offset on both sides of every page, so two neighbours are twice
     * that value apart.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing = 0;
        public SpacingDecoration(int space) {
            // The raw value is passed through LegacyUtils.getDimensionFromApp with the host
            // activity before use.
            this.spacing = LegacyUtils.getDimensionFromApp(activity, space);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
            outRect.left = spacing;
        }
    }

    /**
     * Snap helper that lets one fling move by at most one page relative to currentPosition.
     */
    public class PageSnapHelper extends PagerSnapHelper {

        private OrientationHelper verticalHelper;
        private OrientationHelper horizontalHelper;

        // Finds the target snap position, moving at most one page away from the current one
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

            int itemCount = layoutManager.getItemCount();
            if (itemCount == 0) {
                return RecyclerView.NO_POSITION;
            }

            View currentView = null;
            // Uses the helper for whichever axis the layout manager scrolls; a manager that
            // scrolls neither way yields no snap view.
            if(layoutManager.canScrollVertically())
                currentView = findSnapView(layoutManager, getVerticalHelper(layoutManager) );
            else if(layoutManager.canScrollHorizontally()) {
                currentView = findSnapView(layoutManager, getHorizontalHelper(layoutManager));
            }

            if( currentView == null )
            {
                return RecyclerView.NO_POSITION;
            }

            int targetPos = layoutManager.getPosition(currentView);
            if( targetPos == RecyclerView.NO_POSITION )
            {
                return RecyclerView.NO_POSITION;
            }

            // A velocity of zero or below on the scrolling axis counts as a backward fling.
            final boolean forwardDirection = layoutManager.canScrollHorizontally() ? velocityX > 0 : velocityY > 0;

            if (forwardDirection) {
                // A forward fling first aims at the last visible child, e.g. snap view at 100 with
                // 3 children gives 102.
                targetPos += layoutManager.getChildCount()-1;
            }

            if( forwardDirection )
            {
                // Either branch always ends at currentPosition plus or minus one: with
                // currentPosition 100, a forward target of 102 becomes 101, and any backward
                // target becomes 99.
                if( (currentPosition - targetPos) != -1 ) {
                    targetPos = currentPosition+1;
                }
            }
            else {
                if( (currentPosition - targetPos) != 1 ) {
                    targetPos = currentPosition-1;
                }
            }

            return targetPos;
        }

        /**
         * Unlike the inherited one-argument findSnapView used elsewhere in the fragment, this
         * overload picks the child with the smallest decorated start, not the one closest to the
         * centre.
         */
        private View findSnapView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int closestDistance = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childCenterX = helper.getDecoratedStart(child);
                // The start coordinate itself serves as the distance, so a child partly scrolled
                // past the left edge, with a negative start, wins.
                int childDistanceFromCenter = childCenterX;
                if (childDistanceFromCenter < closestDistance) {
                    closestDistance = childDistanceFromCenter;
                    closestChild = child;
                }
            }

            return closestChild;
        }

        // Distance needed to center the target view
        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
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

        /**
         * Positive when the child's centre lies past the container's centre: a child starting at
         * 100 and 800 wide has centre 500, and with no padding and 1080 of space the container
         * centre is 540, giving -40.
         */
        private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(targetView) +
                    (helper.getDecoratedMeasurement(targetView) / 2);
            final int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                // When children may draw into the padding, half the end coordinate is used as the
                // centre instead.
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        /**
         * Created on first use and reused afterwards.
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

    /**
     * Screen options for the template selection screen; null leaves onCreateView returning before
     * the banner, list, button and link are set up.
     */
    private ScreenConfig config;

    public DynamicViewPagerFragment()
    {
        // The options are fetched when the fragment is constructed, not when its view is created.
        this.config = DynamicProductManager.getInstance().getTemplateOption("select_template");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // When shown again, the centred page is rebound so its preview is rebuilt.
        if( !hidden )
        {
            try
            {
                // The catch also covers snapHelper or layoutManager still being null, since the
                // resulting NullPointerException is an Exception.
                View currentTemplateView = this.snapHelper.findSnapView(layoutManager);
                PageViewHolder viewHolder = (PageViewHolder)recyclerView.findContainingViewHolder(currentTemplateView);
                if( viewHolder != null )
                    adapter.notifyItemChanged(viewHolder.getLayoutPosition());
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an MDUpsellTemplateActivity, otherwise this cast throws
        // ClassCastException.
        activity = (MDUpsellTemplateActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_dynamic_view_pager, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        bannerContainer = rootView.findViewById(MyDealsResources.Ids.banner_container);
        bannerImage = rootView.findViewById(MyDealsResources.Ids.banner_image);
        recyclerView = (RecyclerView)rootView.findViewById(MyDealsResources.Ids.recycler_view);

        actionButton = rootView.findViewById(MyDealsResources.Ids.action_button);
        linkTextView = rootView.findViewById(MyDealsResources.Ids.link_text);

        progressDialog = new ProgressDialog(getActivity());
        // Template ids are collected before the config check, so they exist even when no config is
        // found.
        loadTemplates();

        if( this.config == null )
            return rootView;

        if( this.config.banner.show )
        {
            // loadBanner calls setupRecyclerView itself, right away or from a load callback, so
            // the list is laid out after the banner.
            loadBanner();
        }else{
            bannerImage.setVisibility(View.GONE);
            setupRecyclerView();
        }

        if( this.config.ctaButton.show )
        {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(this.config.ctaButton.text);
            // A tint is applied only when a colour string is set; otherwise the button keeps its
            // default background.
            if( !TextUtils.isEmpty(this.config.ctaButton.color) )
                ViewCompat.setBackgroundTintList(actionButton, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(this.config.ctaButton.color)));
            actionButton.setOnClickListener(view -> onButtonClicked(view));
        }
        else{
            actionButton.setVisibility(View.GONE);
        }

        if( this.config.noThanks.show )
        {
            linkTextView.setVisibility(View.VISIBLE);
            linkTextView.setTextColor(LegacyUtils.getIntegerFromString(this.config.noThanks.color));
            linkTextView.setText(this.config.noThanks.text);
            // setFlags replaces all paint flags with the underline flag, which is why
            // anti-aliasing is turned back on right after.
            linkTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            linkTextView.getPaint().setAntiAlias(true);

            linkTextView.setOnClickListener(view -> onLinkClicked(view));
        }else{
            // INVISIBLE, unlike GONE, keeps the link's space in the layout.
            linkTextView.setVisibility(View.INVISIBLE);
        }

        return rootView;
    }

    private void onButtonClicked(View view)
    {
        // With a single template, index 0 is used without asking the snap helper; with more, the
        // centred page is mapped back to an id, and 0 stays if nothing is centred.
        int clickIndex = 0;
        if( templateIds.size() > 1 ) {
            if( this.snapHelper == null || adapter == null || recyclerView == null )
                return;
            View currentTemplateView = this.snapHelper.findSnapView(layoutManager);
            if(currentTemplateView != null)
            {
                clickIndex = adapter.getPositionForHolder(recyclerView.findContainingViewHolder(currentTemplateView));
            }
        }

        if( activity != null ) {
            activity.setSelectedTemplateId(templateIds.get(clickIndex));
            activity.showDesignPage(templateIds.get(clickIndex));
        }
    }

    private void onLinkClicked(View view) {
        if( activity == null )
            return;

        // Skips the upsell outright when UpsellManager has no selected cart item and
        // DynamicItemManager reports no items by cart; otherwise the exit dialog is shown.
        if( UpsellManager.getInstance().getSelectedCartItem() == null && DynamicItemManager.getInstance().getItemsByCart().size() <= 0)
            activity.skipUpsell();
        else
            activity.showExitDialog();
    }

    /**
     * Template ids in display order, filled by loadTemplates and shared by reference with the
     * adapter.
     */
    protected ArrayList<String> templateIds = new ArrayList<>();

    private void loadTemplates()
    {
        // Cleared first so a repeated call does not append duplicates.
        templateIds.clear();

        Map<String,MaskLayer> productList = DynamicProductManager.getInstance().getProductGroups();
        if( productList.size() > 0 )
        {
            List<Map.Entry<String, MaskLayer>> list = new ArrayList<>(productList.entrySet());

            // Sorts ascending by sort order, so groups with orders 3, 1 and 2 come out as 1, 2, 3;
            // Collections.sort is stable, so equal orders keep the map's iteration order.
            Collections.sort(list, (o1, o2) -> DynamicViewPagerFragment.compareTemplateOrder(o1, o2));

            for (Map.Entry<String, MaskLayer> entry : list)
            {
                templateIds.add(entry.getKey());
            }
        }
    }

    /**
     * Negative when o1 sorts earlier, zero when equal, positive when later.
     */
    private static int compareTemplateOrder(Map.Entry<String, MaskLayer> o1, Map.Entry<String, MaskLayer> o2)
    {
        return o1.getValue().getSortOrder()-o2.getValue().getSortOrder();
    }

    /**
     * Three cases: no banner URL sets up the list at once; a URL ending in jpg, jpeg or png is
     * shown as an image; any other URL is treated as a JSON layout, taken from a stored config or
     * fetched from the network.
     */
    private void loadBanner()
    {
        MDBaseUpsellFragment.applySmartTopMargin( UpsellManager.getInstance().getSelectedOffer(), bannerImage );
        String defaultBannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if(!TextUtils.isEmpty(defaultBannerUrl))
        {
            // The suffix check is case-sensitive and does not look for a dot.
            if(!defaultBannerUrl.endsWith("jpg") && !defaultBannerUrl.endsWith("jpeg") && !defaultBannerUrl.endsWith("png") ) {
                String bannerUrl = "";
                JSONObject bannerJson = null;
                // The enabled state and the default both drop "_designer" and use the "normal"
                // config, so x_designer becomes x; a pending state gives x_free and the "free"
                // config.
                if (DynamicFlags.getInstance().isEnabled()) {
                    bannerUrl = defaultBannerUrl.replace("_designer", "");
                    bannerJson = DynamicProductManager.getInstance().getJsonConfigs().get("normal");
                } else if (DynamicFlags.getInstance().hasPendingState()) {
                    bannerUrl = defaultBannerUrl.replace("_designer", "_free");
                    bannerJson = DynamicProductManager.getInstance().getJsonConfigs().get("free");
                } else {
                    bannerUrl = defaultBannerUrl.replace("_designer", "");
                    bannerJson = DynamicProductManager.getInstance().getJsonConfigs().get("normal");
                }

                // A stored config builds the live banner synchronously, hiding the plain image,
                // and sets up the list right after.
                if( bannerJson != null )
                {
                    final RelativeLayout.LayoutParams bannerlayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    LiveBannerView banner = new LiveBannerView(getContext());
                    bannerImage.setVisibility(View.GONE);
                    banner.bindLayout(bannerJson);
                    banner.setLayoutParams(bannerlayout);

                    ViewGroup vg = rootView.findViewById(MyDealsResources.Ids.banner_container );
                    vg.addView(banner);
                    setupRecyclerView();
                }
                else{
                    // Without a stored config the JSON is fetched from the derived URL; success
                    // and failure both end in setupRecyclerView, and onFinish does nothing.
                    RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            handleBanner((JSONObject)object);
                        }

                        public void handleBanner(JSONObject obj)
                        {
                            // When the fragment has no context any more, the banner is skipped but
                            // the list is still set up.
                            if (getContext() != null) {
                                final RelativeLayout.LayoutParams bannerlayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                LiveBannerView banner = new LiveBannerView(getContext());

                                if( obj != null ) {
                                    // The banner layout is expected under the "value" key; if it
                                    // is missing, the plain image view stays as it was.
                                    JSONObject json = obj.optJSONObject("value");
                                    if (json != null) {
                                        bannerImage.setVisibility(View.GONE);
                                        banner.bindLayout(json);
                                        banner.setLayoutParams(bannerlayout);

                                        ViewGroup vg = rootView.findViewById(MyDealsResources.Ids.banner_container);
                                        vg.addView(banner);
                                    }
                                }
                            }

                            setupRecyclerView();
                        }

                        @Override
                        public void onFailure(String message) {
                            setupRecyclerView();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                }

                // Returns so the image path below does not also run for a JSON banner.
                return;
            }

            BannerImageLoader.getInstance().displayLargeImage(defaultBannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (loadedImage != null) {
                        // Keeps the image's aspect ratio at full screen width: a 750 by 300 image
                        // on a 1080 px screen gets height 1080 * 300 / 750 = 432; multiplying
                        // before dividing avoids losing precision in integer maths.
                        params.width = LegacyUtils.getScreenWidth(getActivity());
                        params.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight()/loadedImage.getWidth();
                    }

                    view.setLayoutParams(params);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

                    setupRecyclerView();
                }
            });
        }else{
            setupRecyclerView();
        }
    }

    private void setupRecyclerView()
    {
        // The adapter shares the fragment's templateIds list, so ids must be loaded before this
        // runs.
        adapter = new PageAdapter(DynamicViewPagerFragment.this, templateIds);
        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(getActivity())
        {
            // Horizontal scrolling is switched off when there is only one template, which also
            // leaves the snap helper without a scrolling axis.
            @Override public boolean canScrollHorizontally() {
                return templateIds.size() > 1;
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);

        // The last edited template is looked up only when the product manager reports it is ready.
        String lastTemplateId = DynamicProductManager.getInstance().isReady() ? TemplateCache.getInstance().getLastEditTemplateId() : "";

        // Start in the middle of the virtually endless list so scrolling works both ways
        if(templateIds.size()>1) {
            // The start is a multiple of the count plus the index, so modulo still maps it to the
            // right id: 4 ids with the last edited at index 2 gives 20002, and 20002 % 4 = 2.
            if (templateIds.contains(lastTemplateId))
                currentPosition = templateIds.size() * 5000 + templateIds.indexOf(lastTemplateId);
            else
                currentPosition = templateIds.size() * 5000;
            recyclerView.scrollToPosition(currentPosition);
        }

        // Stays invisible until showRecyclerView runs, about 300 ms later through
        // attachSnapHelper.
        recyclerView.setVisibility(View.INVISIBLE);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once scrolling settles, the centred page's adapter position is stored for the
                // next fling.
                if(newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    View currentView = snapHelper.findSnapView(layoutManager);
                    currentPosition = DynamicViewPagerFragment.this.recyclerView.getChildAdapterPosition(currentView);
                }
            }
        });

        // The snap helper is created now but attached only after 100 ms; the handler is recreated
        // here if releaseResources cleared it.
        snapHelper = new PageSnapHelper();
        if(handler==null)
            handler = new Handler();
        handler.postDelayed(() -> attachSnapHelper(),100);

        DynamicProductManager.ProductInfo productInfo = DynamicProductManager.getInstance().getSelectedProductInfo();
        // Integer.MIN_VALUE means no spacing was set for the product, in which case -15 is used.
        int spaceValue = productInfo.selectTemplateSpace != Integer.MIN_VALUE ? productInfo.selectTemplateSpace : -15;

        SpacingDecoration itemDecoration = new SpacingDecoration(spaceValue);
        recyclerView.addItemDecoration(itemDecoration);

        // Taps report the raw adapter position, which onItemSelected maps back to an id.
        RecyclerItemClickHelper.attachTo(recyclerView).setOnItemClickListener((parent, position, v) -> onItemSelected(parent, position, v));
    }

    private void attachSnapHelper()
    {
        // Both null checks matter because releaseResources may have cleared these fields before
        // the delayed call runs.
        if( snapHelper != null )
            snapHelper.attachToRecyclerView(recyclerView);

        if (this.handler != null)
            this.handler.postDelayed(() -> showRecyclerView(),200);
    }

    private void showRecyclerView()
    {
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void onItemSelected(RecyclerView parent, final int position, View v) {
        // Returns before using the snap helper when there are no ids.
        int clickIndex = wrapPosition(position);
        if (clickIndex < 0) {
            return;
        }

        final int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));

        // A page already centred opens at once; otherwise it is scrolled to the centre and opened
        // 200 ms later, e.g. a right neighbour 864 px away gives smoothScrollBy(864, 0).
        if ((snapDistance[0] == 0) && (snapDistance[1] == 0)) {
            if( activity != null ) {
                activity.setSelectedTemplateId(templateIds.get(clickIndex));
                activity.showDesignPage(templateIds.get(clickIndex));
            }
        } else {
            recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1]);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if( activity != null ) {
                        // clickIndex was captured when the tap happened, so the page that opens is
                        // the one tapped even if the list moves meanwhile.
                        activity.setSelectedTemplateId(templateIds.get(clickIndex));
                        activity.showDesignPage(templateIds.get(clickIndex));
                    }
                }
            },200);
        }
    }


    //-----------------------------------------------------------------------------------
    //MDBaseTemplateFragment implemetation
    //-----------------------------------------------------------------------------------
    @Override
    protected void refreshData() {
        // Only records a tracking event; the shown pages are not reloaded here.
        UpsellTracker.trackTemplateMcProduct("template_dynamic");
    }

    /**
     * The same modulo mapping as PageAdapter.getPositionForHolder, applied to a raw position; -1
     * when there are no ids.
     */
    private int wrapPosition(int position) {
        if( templateIds == null || templateIds.size() == 0 )
            return -1;
        return position % templateIds.size();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    protected void releaseResources() {
        // Clearing these fields makes the delayed tasks and onVisibilityChanged skip their work;
        // System.gc only asks the runtime to collect.
        adapter = null;
        layoutManager = null;
        snapHelper = null;
        handler = null;
        System.gc();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Rebinds every page, so each visible preview is built again.
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }
}
