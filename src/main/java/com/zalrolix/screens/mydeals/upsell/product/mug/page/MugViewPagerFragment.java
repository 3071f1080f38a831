/*
 * Shows the mug templates of the selected upsell offer as a horizontal, looping carousel that
 * snaps to one item, with a banner above it. onCreateView reads the template names from the
 * offer's first SKU and then loads the banner. Each banner path ends in setupRecyclerView, which
 * builds the adapter, layout manager, snap helper, spacing and click handling. Each cell loads a
 * frame image picked by getFrameUrl, then lays a read-only MugView over it, sized by
 * buildLayoutParams. Choosing a template, by the button or by tapping a cell, passes its name to
 * the hosting MDUpsellTemplateActivity, which opens the design page.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zalrolix.mydeaslib.R;
import com.zalrolix.preferences.PreferenceManager;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateCache;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItem;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.MugItemCache;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugLayout;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugView;
import com.zalrolix.screens.mydeals.upsell.product.mug.view.MugViewFactory;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.RecyclerItemClickHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MugViewPagerFragment extends MDBaseTemplateFragment {

    private static final String TAG = "MugViewPagerFragment";

    protected View rootView;
    protected ImageView bannerImage;
    protected RecyclerView recyclerView;
    protected ViewPagerAdapter adapter;
    private Button actionButton;
    private TextView skipText;
	private ProgressDialog progressDialog;


    /**
     * Template names from the first SKU, in offer order. The adapter receives this same list
     * instance, and every looping adapter position maps into it modulo its size.
     */
    protected ArrayList<String> templateNames = new ArrayList<>();
    private List<MyDealsProductFactory.ProductSku> skus;
    /**
     * Set only when the offer has at least one SKU. getFrameUrl uses its large frame URL as the
     * default frame.
     */
    private MyDealsProductFactory.ProductSku firstSku;
    private LinearLayoutManager layoutManager;
    private Handler handler = new Handler();
    /**
     * Adapter position the list last settled on when scrolling stopped. It starts at 0, and
     * CenterSnapHelper reads it to step exactly one item per fling.
     */
    private int currentPosition;

    /**
     * Created in setupRecyclerView and attached to the list 100 ms later. It stays null until
     * then, so the calls that use it are wrapped in try blocks.
     */
    private PagerSnapHelper snapHelper;

    /**
     * When the fragment is shown again, rebinds cells so their mug previews are redrawn. Any
     * exception, including a null snapHelper before setupRecyclerView has run, is caught and
     * printed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            try {
                View centerView = snapHelper.findSnapView(layoutManager);
                MugViewPagerFragment.MugViewHolder holder = (MugViewPagerFragment.MugViewHolder) recyclerView.findContainingViewHolder(centerView);
                if (holder == null) {
                    return;
                }
                Set<String> disinctTemplate = new LinkedHashSet<>();
                disinctTemplate.addAll(templateNames);
                // Duplicates collapse in the set. For example, [A, B, A] has two distinct names,
                // so the full refresh below runs instead of rebinding only the centred cell.
                if(disinctTemplate.size() > 2){
                    adapter.notifyItemChanged(holder.getLayoutPosition());
                }else{
                    adapter.notifyDataSetChanged();  // refresh everything if only 1 or 2 distinct items
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater
                .inflate(R.layout.fragment_mug_view_pager, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        MDBaseUpsellFragment.trackEvent("enter_screen", "mug_template_select_view");
        bannerImage = (ImageView) rootView.findViewById(R.id.banner_image);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.template_list);
        actionButton = (Button) rootView.findViewById(R.id.select_button);
		skipText = (TextView)rootView.findViewById(R.id.skip_text);
		progressDialog = new ProgressDialog(getActivity());

        // loadTemplateNames must run first, because the banner step can end synchronously in
        // setupRecyclerView, which hands templateNames to the adapter.
        loadTemplateNames();
        loadBannerImage();

		skipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		skipText.getPaint().setAntiAlias(true);
		skipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the text shows the skip string. If a cart item is already
				// selected, the activity's exit dialog is shown instead of skipping the upsell at
				// once.
				if(getString(R.string.skip).equals(skipText.getText().toString())){
                    if (UpsellManager.getInstance().getSelectedCartItem() != null) {
                        ((MDUpsellTemplateActivity) getActivity()).showExitDialog();
                    }else {
                        ((MDUpsellTemplateActivity) getActivity()).skipUpsell();
                    }
				}
			}
		});

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Selects the template under the snapped view. For a null holder
                    // getTemplatePosition returns -1, templateNames.get then throws, and the catch
                    // ignores the tap.
                    View centerView = snapHelper.findSnapView(layoutManager);
                    RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(centerView);
                    int position = adapter.getTemplatePosition(holder);

                    ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(templateNames.get(position));
                    ((MDUpsellTemplateActivity) getActivity()).showDesignPage(templateNames.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    @Override
    protected void refreshData(){
        // Tracks the screen entry and a carousel view only when the menu's source URL matches the
        // current upsell mode as a deep link.
        if(McMenuManager.getInstance().isDeeplinkMatch(UpsellManager.getInstance().getMode(), McMenuManager.getInstance().getSourceUrl())){
            McMenuManager.trackEvent("enter_screen", "template", McMenuManager.getInstance().getTitle());
            UpsellTracker.trackCarouselView();
        }
    }

    /**
     * Clears and refills templateNames from the selected offer's first SKU. With no offer, skus
     * keeps its earlier value. With no SKUs or no names the list stays empty, so the adapter has
     * zero items.
     */
    private void loadTemplateNames(){
        MyDealsProductFactory.UpsellProduct offer = UpsellManager.getInstance().getSelectedOffer();
        if(offer != null){
            skus = offer.getSkus();
        }
        templateNames.clear();
        if(skus != null && skus.size() > 0){
            firstSku = skus.get(0);
            if(firstSku.getTemplateNames() != null){
                Collections.addAll(templateNames, firstSku.getTemplateNames());
            }
        }
    }

    /**
     * Picks the banner form from the URL ending. Endings jpg, jpeg or png load an image, any other
     * non-empty URL is fetched as JSON, and an empty or missing URL skips the banner. The carousel
     * is built only once the chosen path finishes.
     */
    private void loadBannerImage(){
        String bannerUrl = null;
        MyDealsProductFactory.UpsellProduct offer = UpsellManager.getInstance().getSelectedOffer();
        if(offer != null){
            MDBaseUpsellFragment.applySmartTopMargin(offer, bannerImage);
            bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        }
        if(!TextUtils.isEmpty(bannerUrl)){
            if(bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")){
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUrl, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if(loadedImage != null){
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            // Scales the banner to screen width and keeps the bitmap's aspect
                            // ratio. On a 1080 px screen, a 600×300 bitmap gives 1080*300/600 =
                            // 540 px; the multiplication happens before the integer division.
                            params.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        // Without a bitmap the existing params are applied again unchanged, and
                        // the carousel is still set up.
                        view.setLayoutParams(params);
                        ImageView iv = (ImageView) view;
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        setupRecyclerView();
                    }
                });
            }else{
                // not an image file: the URL serves a JSON banner description
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback(){
                    @Override
                    public void onSuccess(Object obj) {
                        bindBanner((JSONObject) obj);
                    }
                    @Override
                    public void onFailure(String errorMsg) {
                        setupRecyclerView();
                    }

                    @Override
                    public void onFinish() {
                    }
                    // Hides the image view and adds a LiveBannerView, built from the JSON's value
                    // object, to the banner container. With no context, no JSON or no value object
                    // nothing is added, but setupRecyclerView still runs.
                    public void bindBanner(JSONObject obj) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView banner = new LiveBannerView(getContext());
                            if(obj != null){
                                JSONObject value = obj.optJSONObject("value");
                                if(value != null) {
                                    bannerImage.setVisibility(View.GONE);
                                    banner.bindLayout(value);
                                    banner.setLayoutParams(params);
                                    ViewGroup container = (ViewGroup) rootView.findViewById(R.id.banner_container);
                                    container.addView(banner);
                                }
                            }
                        }
                        setupRecyclerView();
                    }
                });
            }
        }else{
            setupRecyclerView();
        }
    }

    private void setupRecyclerView() {
        // The adapter shares templateNames, so it sees exactly what loadTemplateNames put there.
        adapter = new ViewPagerAdapter(this, templateNames);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // the list loops, so start far into it to allow scrolling both ways
        String lastSelectTemplate = TemplateCache.getInstance().getLastEditTemplateId();
        // Only a looping list of two or more names is scrolled. The start is lap 5000 plus the
        // index of the last edited template. For example, 4 names with the last template at index
        // 2 give 4*5000+2 = 20002, and 20002 % 4 = 2.
        if(templateNames.size() > 1){
            if(templateNames.contains(lastSelectTemplate)){
                recyclerView.scrollToPosition(templateNames.size()*5000 + templateNames.indexOf(lastSelectTemplate));
            }else{
                recyclerView.scrollToPosition(templateNames.size()*5000);
            }

        }

        // The list becomes visible only after the delayed snap-helper attachment below, plus
        // another 200 ms.
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Once scrolling stops, compares the snapped view's adapter position with
                // currentPosition. On a change it stores the new position and sets the button
                // label to the text-only wording when the centred template's MugLayout is
                // text-only, and to the photo wording otherwise.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    View centerView = snapHelper.findSnapView(layoutManager);
                    // Ignores the event when there is no snap view or the view is no longer
                    // attached.
                    if(centerView == null || centerView.getParent() == null){
                        return;
                    }
                    int newPosition = MugViewPagerFragment.this.recyclerView.getChildAdapterPosition(centerView);
                    if(currentPosition != newPosition){
                        currentPosition = newPosition;
                        if(adapter != null){
                            RecyclerView.ViewHolder holder = MugViewPagerFragment.this.recyclerView.getChildViewHolder(centerView);
                            int tPosition = adapter.getTemplatePosition(holder);
                            MugLayout m = PreferenceManager.getInstance().getMugTemplate(templateNames.get(tPosition));
                            if(m != null && m.isTextOnly()){
                                actionButton.setText(R.string.button_text_only_template);
                            }else{
                                actionButton.setText(R.string.button_photo_template);
                            }
                        }
                    }
                }
            }
        });
        snapHelper = new CenterSnapHelper();
        // releaseResources sets handler to null, so it is recreated here before the delayed steps
        // are posted.
        if(handler == null){
            handler = new Handler();
        }
        // Attaches the snap helper 100 ms after the initial scroll request, then reveals the list
        // 200 ms later. Each step checks its field for null because releaseResources may clear it
        // in between.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(snapHelper != null){
                    snapHelper.attachToRecyclerView(recyclerView);
                }
                if(handler != null){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        }, 100);
        // A spacing of -25 dp on both sides of every item brings neighbouring cells 50 dp closer
        // than their laid-out widths.
        SpacingDecoration sp = new SpacingDecoration(-25);
        recyclerView.addItemDecoration(sp);

        RecyclerItemClickHelper clickHelper = RecyclerItemClickHelper.attachTo(recyclerView);
        clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, final int position, View child) {
                // Converts the looping position to a name index, and returns early when there are
                // no names.
                final int i = getTemplateIndex(position);
                if(i < 0) return;
                // a clicked item that is not centered is scrolled into place first
                int[] out = snapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
                // An off-centre cell is opened 200 ms after the scroll starts. Index i is captured
                // before scrolling, so the tapped template is the one opened.
                if(out[0] != 0 || out[1] != 0){
                    recyclerView.smoothScrollBy(out[0], out[1]);
                    child.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(templateNames.get(i));
                            ((MDUpsellTemplateActivity) getActivity()).showDesignPage(templateNames.get(i));
                        }
                    }, 200);
                } else {
                    ((MDUpsellTemplateActivity) getActivity()).setSelectedTemplateId(templateNames.get(i));
                    ((MDUpsellTemplateActivity) getActivity()).showDesignPage(templateNames.get(i));
                }
            }
        });
    }

    /**
     * Maps a looping adapter position to a name index. With 3 names, position 15004 gives 15004 %
     * 3 = 1. Returns -1 when there are no names.
     */
    private int getTemplateIndex(int pos){
        int index = -1;
        if(templateNames != null && templateNames.size() != 0){
            index = pos % templateNames.size();
        }
        return index;
    }

    /**
     * Sizes each cell from the list's height, capped at two thirds of the screen width, and adds a
     * left padding of one sixth of that width. On a 900 px list and a 1080 px screen the cap is
     * 720, so cellWidth is 720, padding is 120, the item is 840 px wide and the frame is 720 px.
     * onBindViewHolder later replaces cellHeight with the list's current height.
     */
    private static class MugViewHolder extends RecyclerView.ViewHolder {

        public int cellWidth;
        public int cellHeight;
        public int padding;
        public FrameLayout frameLayout;
        public ProgressBar progressBar;
        public ImageView imageView;
        public RelativeLayout container;
        public View itemRoot;
        public MugView mugView;

        MugViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            itemRoot = itemView;
            frameLayout = (FrameLayout) itemView.findViewById(R.id.mug_frame);
            progressBar = (ProgressBar) itemView.findViewById(R.id.mug_progress);
            imageView = (ImageView) itemView.findViewById(R.id.mug_image);
            container = (RelativeLayout) itemView.findViewById(R.id.mug_container);

            cellWidth = parent.getHeight();
            cellHeight = parent.getHeight();

            int maxWidth = (int) (LegacyUtils.getScreenWidth((FragmentActivity) parent.getContext()) / 3.0F * 2.0F);

            if(cellWidth > maxWidth){
                cellWidth = maxWidth;
            }
            padding = (int) (cellWidth  * 1.0f / 6);

            itemView.getLayoutParams().width = cellWidth + padding;
            itemView.setPadding(padding, 0,0,0);
            frameLayout.getLayoutParams().width = cellWidth;
        }
    }

    /**
     * Picks the frame image for a template: the first SKU's large frame by default, or the overlay
     * URL for the cached item's colour. An item with no colour takes the first overlay whose key
     * is non-empty and stores that key as its colour, so later calls resolve to the same overlay.
     * An empty overlay URL falls back to the default frame.
     */
    private String getFrameUrl(String templateId){
        String frameUrl = firstSku.getFrameLUrl();
        MugItem item = MugItemCache.getInstance().getItem(templateId);
        Map<String, String> overlays = PreferenceManager.getInstance().getMugOverlays();
        if(item != null && overlays != null && overlays.size() > 0){
            if(TextUtils.isEmpty(item.getValidColor())){
                // no color set yet: use the first overlay with a non-empty key
                for (Map.Entry<String, String> map : overlays.entrySet()){
                    if(TextUtils.isEmpty(map.getKey())){
                        continue;
                    }
                    frameUrl = overlays.get(map.getKey());
                    item.setColor(map.getKey());
                    break;
                }
            }else{
                frameUrl = overlays.get(item.getValidColor());
            }
            if(TextUtils.isEmpty(frameUrl)){
                frameUrl = firstSku.getFrameLUrl();
            }
        }
        return frameUrl;
    }

    /**
     * Binds each looping position to a template name, taking the position modulo the size of
     * names, which is the fragment's templateNames list.
     */
    protected class ViewPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<String> names;
        private Fragment fragment;
        public ViewPagerAdapter(Fragment fragment, ArrayList<String> names){
            this.fragment = fragment;
            this.names = names;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_mug_template, parent, false);
            return new MugViewHolder(view, parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            if (this.getTemplatePosition(viewHolder) < 0) return;
            final MugViewHolder holder = (MugViewHolder) viewHolder;
            // Loads the cache entry for the stored MugLayout's template name, or for null when no
            // layout is stored, before the item is read below.
            MugLayout mde = PreferenceManager.getInstance().getMugTemplate(names.get(getTemplatePosition(holder)));
            MugItemCache.getInstance().loadItem(mde == null ? null : mde.getTemplateName());

            holder.cellHeight = recyclerView.getHeight();

            // An item with no photos is reset to its template's default colour. A missing item or
            // template throws, the exception is only printed, and the colour stays as it was.
            try{
                MugItem item = MugItemCache.getInstance().getItem(names.get(getTemplatePosition(holder)));
                if(item.getPhotos() == null || item.getPhotos().size() <= 0){
                    item.setColor(item.getTemplate().getDefaultColor());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The template name is stored as the frame's tag, so the asynchronous load can tell
            // whether this holder was rebound to another template in the meantime. A null bitmap
            // or a result for an outdated template is dropped.
            final String boundTemplate = names.get(getTemplatePosition(holder));
            holder.frameLayout.setTag(boundTemplate);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imageView.setImageBitmap(null);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageSize targetSize = new ImageSize(1362, 1196);
            BannerImageLoader.getInstance().displayScaledImage(((MugViewPagerFragment) fragment).getFrameUrl(names.get(getTemplatePosition(holder))), targetSize, new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    if(loadedImage == null || !boundTemplate.equals(holder.frameLayout.getTag())){
                        return;
                    }
                    holder.progressBar.setVisibility(View.GONE);
                    holder.imageView.setImageBitmap(loadedImage);
                    ViewPagerAdapter.this.bindMugView(holder);
                }
            });
        }

        /**
         * Fewer than two names give a plain list of 0 or 1 items. Otherwise the list has
         * Integer.MAX_VALUE positions, so a start at lap 5000 lies far from both ends.
         */
        @Override
        public int getItemCount() {
            // with two or more templates the list loops endlessly
            if(names.size() < 2){
                return names.size();
            }else{
                return Integer.MAX_VALUE;
            }
        }

        /**
         * Uses the holder's layout position modulo the name count. Returns -1 for no names or a
         * null holder; callers treat that as nothing to bind or select.
         */
        public int getTemplatePosition(RecyclerView.ViewHolder holder){
            if(names.isEmpty() || holder == null){
                return -1;
            }
            return holder.getLayoutPosition() % names.size();
        }

        /**
         * Replaces the cell's container contents with a new MugView for the template that cannot
         * be edited or touched, sized to the clip area from buildLayoutParams. If there are no
         * params, no stored MugLayout or no attached activity, the previous view is kept.
         */
        private void bindMugView(MugViewHolder holder){
            FrameLayout.LayoutParams cellLp = buildLayoutParams(holder);
            if (cellLp == null){
                return;
            }
            try{
                MugLayout tpl = PreferenceManager.getInstance().getMugTemplate(names.get(getTemplatePosition(holder)));
                if(tpl != null && fragment.getActivity() != null){
                    MugView view = MugViewFactory.getInstance().createMugView(fragment.getActivity(), tpl, cellLp.width, cellLp.height, new MugView.ViewOptions(false, false, false, false), null);
                    holder.container.removeAllViews();
                    view.setEditable(false);
                    view.setEnabled(false);
                    view.setTouchEnabled(false);
                    holder.container.addView(view);
                    holder.mugView = view;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Fits the offer type's 1*1 photo layout into the cell using one scale factor from
         * LegacyUtils.interpolateValue and centres it. Returns params that cover only the layout's
         * clip rectangle and also applies them to the container. Returns null when there is no
         * selected offer, no layout or no clip rectangle.
         */
        private FrameLayout.LayoutParams buildLayoutParams(MugViewHolder holder) {

            FrameLayout.LayoutParams lp;
            PrintSizeCatalog.PrintSize sz = PrintSizeCatalog.createSizeFromInts("1*1", 1,1,1,1.0F,1.0F,105);
            if (UpsellManager.getInstance().getSelectedOffer() == null) {
                return null;
            }

            PhotoLayout2 layout = PhotoLayout2.create(null,sz, UpsellManager.getInstance().getSelectedOffer().getType());
            if (layout == null) {
                return null;
            }

            float xRatio = LegacyUtils.interpolateValue
                    (
                            holder.cellWidth, holder.cellHeight, layout.width, layout.height
                    );
            // The offsets centre the scaled layout. For example, a 720×900 cell and a 1000×1000
            // layout at a ratio of 0.72 give xOffset 0 and yOffset (900-720)/2 = 90.
            float xOffset = (holder.cellWidth - layout.width * xRatio) / 2;
            float yOffset = (holder.cellHeight - layout.height * xRatio) / 2;

            if(layout.clipRect != null){
                lp = new FrameLayout.LayoutParams
                        (
                                (int) (layout.clipRect.width() * xRatio),
                                (int) (layout.clipRect.height() * xRatio)
                        );
                // The clip rectangle is scaled by the same ratio and shifted by the offsets. A
                // clip left of 100 at a ratio of 0.72 sits at 72 + xOffset.
                lp.leftMargin = (int) (layout.clipRect.left * xRatio + xOffset);
                lp.topMargin = (int) (layout.clipRect.top * xRatio + yOffset);
                lp.gravity = Gravity.TOP | Gravity.LEFT;
            } else{
                return null;
            }

            holder.container.setLayoutParams(lp);
            return lp;
        }
    }

    /**
     * Snap helper whose fling target comes from currentPosition rather than fling speed, so a
     * fling moves exactly one item from the last settled position.
     */
    public class CenterSnapHelper extends PagerSnapHelper {
        private OrientationHelper verticalHelper;
        private OrientationHelper horizontalHelper;

        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

            if (layoutManager.getItemCount() == 0) {
                return RecyclerView.NO_POSITION;
            }

            View centerView = null;

            if (layoutManager.canScrollVertically()) {
                centerView = findCenterView(layoutManager, verticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                centerView = findCenterView(layoutManager, horizontalHelper(layoutManager));
            }

            if (centerView == null) {
                return RecyclerView.NO_POSITION;
            }

            int position = layoutManager.getPosition(centerView);
            if (position == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }
            // A positive velocity on the scroll axis counts as forward, and zero counts as
            // backward. Both branches reduce to currentPosition + 1 or currentPosition - 1. For
            // example, a forward fling from 20002 targets 20003 whatever the visible children are.
            boolean forwardDirection;
            if (layoutManager.canScrollHorizontally()) {
                forwardDirection = velocityX > 0;
            } else {
                forwardDirection = velocityY > 0;
            }

            if (forwardDirection) {
                position += layoutManager.getChildCount() - 1;
                return MugViewPagerFragment.this.currentPosition - position != -1
                        ? MugViewPagerFragment.this.currentPosition + 1 : position;
            }

            return MugViewPagerFragment.this.currentPosition - position != 1
                    ? MugViewPagerFragment.this.currentPosition - 1 : position;
        }

        /**
         * Returns the attached child with the smallest decorated start, using the raw start rather
         * than an absolute distance. A child partly scrolled off the start has a negative start
         * and is chosen.
         */
        private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestView = null;
            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);
                int childCenter = helper.getDecoratedStart(child);
                int absDistance = childCenter;
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestView = child;
                }
            }
            return closestView;
        }

        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                out[0] = distanceToCenter(layoutManager, targetView,
                        horizontalHelper(layoutManager)); // when center, distance is ZERO
            } else {
                out[0] = 0;
            }
            if (layoutManager.canScrollVertically()) {
                out[1] = distanceToCenter(layoutManager, targetView,
                        verticalHelper(layoutManager));
            } else {
                out[1] = 0;
            }
            return out;
        }

        /**
         * Measures from the child's centre to the padded centre of the list plus 10 dp. For a
         * child start of 100, width 840, space 1080, no padding and 10 dp = 30 px: 100 + 420 -
         * (540 + 30) = -50, so the list scrolls 50 px back. Without clip-to-padding it compares
         * against half of getEnd.
         */
        private int distanceToCenter(RecyclerView.LayoutManager layoutManager,
                                     View targetView, OrientationHelper helper) {
            int childStart = helper.getDecoratedStart(targetView);
            int containerCenter = helper.getDecoratedMeasurement(targetView) / 2;
            int distance;
            if(layoutManager.getClipToPadding()){
                distance = childStart + containerCenter - ((helper.getStartAfterPadding() + helper.getTotalSpace() / 2)
                        + LegacyUtils.dpToPixels(getActivity(), 10.0F));
            } else {
                distance = childStart + containerCenter
                        - (helper.getEnd() / 2);
            }
            return distance;
        }

        /**
         * Each helper is created on first use and cached, and keeps the layout manager it was
         * first given.
         */
        private OrientationHelper verticalHelper(
                RecyclerView.LayoutManager layoutManager) {
            if (verticalHelper == null) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return verticalHelper;
        }

        private OrientationHelper horizontalHelper(
                RecyclerView.LayoutManager layoutManager) {
            if (horizontalHelper == null) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
            return horizontalHelper;
        }
    }

    /**
     * Sets the adapter, layout manager, snap helper and handler to null. The delayed runnables in
     * setupRecyclerView check snapHelper and handler for null, setupRecyclerView recreates the
     * handler, and onVisibilityChanged skips the refresh without an adapter.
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
     * Converts the dp value to pixels using the activity, or the application when there is no
     * activity; if neither exists, space stays 0. getItemOffsets applies the value to the left and
     * right of every item.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        int space;
        public SpacingDecoration(int space){
            ContextWrapper context;
            if(getActivity() == null){
                context = AppState.getApplication();
            }else{
                context = getActivity();
            }
            if(context != null){
                this.space = LegacyUtils.dpToPixels(context, space);
            }
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
