/*
 * Shows the template-choosing step of the self-inking stamp flow. It has an endless, wrapping
 * Gallery of template thumbnails, a header that is either an image or a live banner, and, in the
 * US only, a larger preview of the selected template. onCreateView binds the views and calls
 * loadPreview. loadPreview fetches the header and calls initPageView from its completion
 * callbacks, or at once when no url is set; initPageView then sizes the pages and has setupGallery
 * build the id list and adapter. Ids from the cart and from StampTemplateManager are merged into
 * templateIds, which the adapter shares. selectedPosition indexes that list, and the chosen id
 * goes to the host through startPersonalizing.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.gms.common.util.CollectionUtils;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.AbTestManager;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.HolidayCardManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.price.PriceTableCache;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.StampTemplate;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.template.StampTemplateManager;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses can override onNextHook, onPrevHook, onPageViewReady and collectTemplates; the
 * protected fields are the state those hooks read and change.
 */
public class MDSelfInkChooseTemplateFragment extends MDSelfInkBaseFragment {
    private static final String TAG = "MDSelfInkChooseTemplateFragment";
    protected Gallery templateGallery;
    protected TemplateAdapter templateAdapter;
    /**
     * An index into templateIds, not a gallery position. TemplateAdapter.getItemId reduces the
     * gallery's wrapped positions to this index before selectPage stores it.
     */
    protected int selectedPosition = 0;
    /**
     * Ordered list of template ids with no duplicates. The same list object is handed to
     * TemplateAdapter, so the adapter reads whatever collectTemplates appends. The list belongs to
     * the fragment instance, so ids added during an earlier view creation keep their positions.
     */
    protected List<String> templateIds = new ArrayList<>();
    protected RelativeLayout contentLayout;
    protected ImageView placeholderView;
    protected LiveBannerView bannerView;
    private FrameLayout bannerContainer;
    private MDSelfInkStampActivity stampActivity;
    private ImageButton prevButton;
    private ImageButton nextButton;

    private ImageView previewImage;
    private ProgressBar previewProgress;
    private TextView subtitleView;

    /**
     * Thumbnail edge in pixels, where 0 means not yet computed. initPageView sets a default based
     * on screen width, and the layout listener and onResume lower it to the gallery's measured
     * height when that is smaller.
     */
    private int pageWidth = 0;

    private TextView actionTextView;
    private Button addToCartButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an MDSelfInkStampActivity, otherwise this cast throws
        // ClassCastException while the fragment is attaching.
        stampActivity = (MDSelfInkStampActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(actionBar != null) {
            // Home and up are hidden unless the flow was entered from the post-holiday-card entry
            // point; in that case they are left as the activity set them.
            if (MDSelfInkStampActivity.getOrigin() != UpsellEntryPoint.POST_HOLIDAY_CARD) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
            }
            actionBar.setDisplayShowTitleEnabled(true);
            CountryLocale.isUS();
            // The format string puts four spaces before the localized title.
            if (getActivity() instanceof BaseScreenActivity)
                ((BaseScreenActivity) getActivity()).setTitle(String.format("    %s", CountryLocale.getStringById(MyDealsResources.StringIds.chooseTemplateTitle)));
        }
        rootView = inflater.inflate(MyDealsResources.LayoutIds.chooseTemplateFragment, container, false);
        templateGallery = (Gallery) rootView.findViewById(MyDealsResources.ViewIds.templateGallery);
        placeholderView = (ImageView) rootView.findViewById(MyDealsResources.ViewIds.placeholderImage);
        bannerContainer = rootView.findViewById(MyDealsResources.ViewIds.bannerContainer);
        nextButton = rootView.findViewById(MyDealsResources.ViewIds.nextButton);
        nextButton.setOnClickListener(this::onNextClicked);
        prevButton = rootView.findViewById(MyDealsResources.ViewIds.prevButton);
        prevButton.setOnClickListener(this::onPrevClicked);
        contentLayout = rootView.findViewById(MyDealsResources.ViewIds.contentLayout);
        // The section's visibility follows the same US check that makes loadPreviewImage return
        // early, so outside the US no preview is loaded into a hidden view.
        if (CountryLocale.isUS()) {
            rootView.findViewById(MyDealsResources.ViewIds.usOnlySection).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(MyDealsResources.ViewIds.usOnlySection).setVisibility(View.GONE);
        }
        previewImage = rootView.findViewById(MyDealsResources.ViewIds.previewImage);
        previewProgress = rootView.findViewById(MyDealsResources.ViewIds.previewProgress);
        // templateGallery, placeholderView, bannerContainer and previewImage must be assigned before
        // this call. With an empty url or a cached banner, initPageView runs immediately and uses them.
        loadPreview();
        subtitleView = rootView.findViewById(MyDealsResources.ViewIds.subtitle);
        // Uses displayMetrics from the base fragment; screens at or below high density (240 dpi)
        // lose the subtitle.
        if (displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            subtitleView.setVisibility(View.GONE);
        }

        actionTextView = rootView.findViewById(MyDealsResources.ViewIds.actionText);
        // Underlines the label through its Paint flags instead of through styled text, with
        // anti-aliasing so the underline stays smooth.
        actionTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        actionTextView.getPaint().setAntiAlias(true);
        actionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MDSelfInkStampActivity) {
                    // The outcome depends on the label that updateActionText set. The
                    // ink-stamp-flow label opens the retry dialog; otherwise a post-holiday-card
                    // origin selects card "-1" and opens the upload, and any other origin exits
                    // the flow.
                    if(actionTextView.getText().toString().equals(CountryLocale.getStringById(MyDealsResources.StringIds.inkStampFlowAction))) {
                        ((MDSelfInkStampActivity)getActivity()).showRetryDialog();
                    } else
                    if(MDSelfInkStampActivity.getOrigin() == UpsellEntryPoint.POST_HOLIDAY_CARD){
                        MDSelfInkStampCart.getInstance().selectCard("-1");
                        ((MDSelfInkStampActivity)getActivity()).openHolidayCardUpload();
                    } else {
                        ((MDSelfInkStampActivity) getActivity()).exitFlow();
                    }
                }
            }
        });

        addToCartButton = rootView.findViewById(MyDealsResources.ViewIds.addToCartButton);
        // Each colour from the price table cache is applied only when it is non-empty; otherwise
        // the button keeps its layout styling.
        if(!TextUtils.isEmpty(PriceTableCache.getWelcomeBtnColor())) {
            int btnColor = LegacyUtils.getIntegerFromString(PriceTableCache.getWelcomeBtnColor());
            ViewCompat.setBackgroundTintList(addToCartButton, ColorStateList.valueOf(btnColor));
        }
        if(!TextUtils.isEmpty(PriceTableCache.getWelcomeBtnTextColor())){
            int btnTextColor = LegacyUtils.getIntegerFromString(PriceTableCache.getWelcomeBtnTextColor());
            addToCartButton.setTextColor(btnTextColor);
        }

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<StampTemplate> templates = StampTemplateManager.getInstance().getTemplates();
                // Starts personalizing only once collectTemplates has filled templateIds with at
                // least as many ids as the manager holds templates, so getSelectedTemplateId has
                // entries to index.
                if(StampTemplateManager.getInstance().hasTemplates() && templateIds != null && templates != null && templateIds.size() >= templates.size())
                    ((MDSelfInkStampActivity) getActivity()).startPersonalizing(getSelectedTemplateId());
            }
        });

        return rootView;
    }

    private void onNextClicked(View v) {
        onNextHook();
    }

    private void onPrevClicked(View v) {
        onPrevHook();
    }

    /**
     * Picks the banner url by the "stamp_price" A/B variant and returns "" when that url is empty,
     * which makes loadPreview skip the header.
     */
    private String getTemplateUrl() {

        String url;
        if (AbTestManager.isVariantA("stamp_price")) {
            url = PriceTableCache.getBannerA();
        } else {
            url = PriceTableCache.getBannerB();
        }

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Any "%@" placeholder becomes "_designer"; both branches use the same suffix, so every
        // upsell mode gets it.
        if (url.contains("%@")) {
            if (UpsellManager.getInstance().getMode() == UpsellSource.NORMAL_DEALS
                    || UpsellManager.getInstance().getMode() == UpsellSource.NORMAL_POST_PCU) {

                url = url.replace("%@", "_designer");
            } else
                url = url.replace("%@", "_designer");
        }

        return url;
    }

    /**
     * Chooses how to fill the header by the url's ending. Every route that finishes here, whether
     * by image callback, JSON success, JSON failure or an empty url, goes on to initPageView, so
     * the gallery is only built after the header settles.
     */
    private void loadPreview() {

        String url = getTemplateUrl();

        if (!TextUtils.isEmpty(url)) {

            // Image URLs are shown directly; anything else is fetched as a live banner description
            if ( url.endsWith("jpg")  ||
                 url.endsWith("jpeg") ||
                 url.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(url, placeholderView, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        // The placeholder is stretched to full screen width with its height scaled
                        // by the bitmap's aspect. For example, a 1080 px screen and a 750x300
                        // bitmap give 1080*300/750 = 432 px; the multiplication runs before the
                        // integer division.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedBitmap != null) {
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            params.height = LegacyUtils.getScreenWidth(getActivity()) * loadedBitmap.getHeight() / loadedBitmap.getWidth();
                        }

                        view.setLayoutParams(params);

                        ImageView image = (ImageView) view;
                        image.setScaleType(ImageView.ScaleType.FIT_XY);

                        // The gallery is set up only after the header image has finished loading.
                        initPageView();
                    }
                });
            } else {
                ApiStores apiService = RetrofitClient.createService(ApiStores.class);
                RetrofitClient.subscribeRequest(apiService.getJSONFromUrl(url), new ApiCallback () {

                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((JSONObject) obj);
                    }

                    public void handleResponse(JSONObject json) {
                        // When the fragment is no longer attached, no banner is built, but
                        // initPageView still runs below.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            bannerView = new LiveBannerView(getContext());
                            if (json != null) {
                                // The banner layout is read from the "value" object; if it is
                                // missing, the placeholder stays visible and the container stays
                                // empty.
                                json = json.optJSONObject("value");
                                if(json != null) {
                                    placeholderView.setVisibility(View.GONE);
                                    bannerView.bindLayout(json);
                                    bannerView.setLayoutParams(params);
                                    bannerContainer.addView(bannerView);
                                }
                            }
                        }
                        initPageView();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        // A failed banner request still builds the gallery, just without a header
                        // banner.
                        initPageView();
                    }

                    @Override
                    public void onFinish() {
                    }

                });
            }
        } else {
            initPageView();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionText();
        // Lowers pageWidth to the gallery's measured height when that height is positive and
        // smaller. For example, a pageWidth of 700 with a 600 px gallery becomes 600. No adapter
        // refresh follows here.
        if(pageWidth < templateGallery.getMeasuredHeight() || templateGallery.getMeasuredHeight() <= 0) return;
        pageWidth = templateGallery.getMeasuredHeight();
        Logger.d("HolidayCard_Size" , "onResume, page_width: " + pageWidth);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().onBackPressed();
        }

        // Reports every item as handled, not just home.
        return true;
    }

    protected void onNextHook() {
        // Because the adapter's count is Integer.MAX_VALUE and the start selection is near the
        // middle, stepping by one stays in range and wraps visually through the templates.
        templateGallery.setSelection(templateGallery.getSelectedItemPosition() + 1);
    }

    protected void onPrevHook() {
        templateGallery.setSelection(templateGallery.getSelectedItemPosition() - 1);
    }

    /**
     * Runs once per loadPreview completion. It resets an out-of-range selection, builds the
     * gallery, calls the subclass hook, and then fixes pageWidth before thumbnails are measured
     * against it.
     */
    protected void initPageView() {
        // On the first call templateIds is still empty, so 0 >= 0 triggers selectPage(0). There
        // getSelectedTemplateId throws, and the catch leaves selectedPosition at 0.
        if (selectedPosition >= templateIds.size())
            selectPage(0);
        setupGallery();
        onPageViewReady();
        if(pageWidth <= 0) {
            // Default page width is the screen width less the 40 and 100 offsets converted to
            // pixels. For example, 1080 px minus 120 and 300 px gives 660.
            pageWidth = (int)((float)displayMetrics.widthPixels - LegacyUtils.dpToPixels(AppState.getApplication(), 40.0F)
                                                                 - LegacyUtils.dpToPixels(AppState.getApplication(),  100.0F));
            Logger.d("HolidayCard_Size" , "initPageView, page_width: " + pageWidth);
        }
        // Once the gallery is measured, limit the page width to its height
        templateGallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first callback, so each initPageView call
                // adjusts pageWidth at most once.
                templateGallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(pageWidth <= templateGallery.getMeasuredHeight() && pageWidth > 0) return;
                if(templateGallery.getMeasuredHeight() <= 0) return;
                // Thumbnails whose loads finish after this read the new pageWidth in
                // onLoadingComplete; the notify re-lays out the cached item views.
                pageWidth = templateGallery.getMeasuredHeight();
                if(templateAdapter != null)
                    templateAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Builds the display order by appending to templateIds rather than replacing it. First come
     * cart card titles that are not server template names, then server template names not yet
     * present. For example, server names [A, B] and card titles [X, A] give [X, A, B].
     */
    protected List<String> collectTemplates() {
        ArrayList<StampTemplate> templates = StampTemplateManager.getInstance().getTemplates();
        int len = templates==null? 0 : templates.size();
        Logger.d("zzzzz", "initDatas--->templates.size = " + len);
        Logger.d("zzzzz", "initDatas--->templates = " + templates);
        ArrayList<String> templateIdsFromServer = new ArrayList<>();
        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                StampTemplate template = templates.get(i);
                if(template.getName() != null && template.getName().length() > 0)
                    templateIdsFromServer.add(template.getName());

            }
        }

        List<MDSelfInkStampCart.CardItem> cardList = MDSelfInkStampCart.getInstance().getCardItems();
        if (cardList != null && cardList.size() > 0) {
            for (int i = 0; i < cardList.size(); i++) {
                MDSelfInkStampCart.CardItem cardItem = cardList.get(i);
                // Card titles that are empty, already listed, or also server template names are
                // skipped, so a server template keeps its place in the server order.
                if (cardItem.getTitle() != null && cardItem.getTitle().length() > 0
                    && !templateIds.contains(cardItem.getTitle()) && !templateIdsFromServer.contains(cardItem.getTitle()))
                    templateIds.add(cardItem.getTitle());
            }
        }

        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                StampTemplate template = templates.get(i);
                if(template.getName() != null && template.getName().length() > 0 && !templateIds.contains(template.getName()))
                    templateIds.add(template.getName());

            }
        }
        // Returns the shared field itself; setupGallery ignores the return value and reads the
        // field.
        return templateIds;
    }

    private void setupGallery() {
        collectTemplates();
        templateAdapter = new TemplateAdapter(templateIds);
        templateGallery.setAdapter(templateAdapter);
        templateGallery.setBackgroundColor(0xff0000);
        templateGallery.setBackgroundResource(MyDealsResources.DrawableIds.galleryBackground);
        templateGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is the wrapped index from TemplateAdapter.getItemId, so this compares
                // list indexes and calls selectPage only when the template really changes.
                if (selectedPosition != id) {
                    selectPage((int) id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        templateGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MDSelfInkStampActivity) getActivity()).startPersonalizing(getSelectedTemplateId());
            }
        });

        // With no ids the gallery stays empty and no preview is loaded.
        if (CollectionUtils.isEmpty(templateIds)) return;

        // Start in the middle of the endless gallery so it can scroll both ways
        String cardId = MDSelfInkStampCart.getInstance().getLastStampTemplateId();
        if (!TextUtils.isEmpty(cardId)) {
            int index = templateIds.indexOf(cardId);
            // Starts at a multiple of the list size near the middle of the endless range, so both
            // scroll directions have room. With 4 ids, 1073741823 % 4 = 3, giving 1073741820 +
            // index. If cardId is not in the list, indexOf gives -1 and the position maps to the
            // last id.
            templateGallery.setSelection((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % templateIds.size() + index);
        } else {
            templateGallery.setSelection((Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % templateIds.size());
        }

        StampTemplate selectedTemplate = null;
        // Without a remembered card the preview shows the first id's template. A remembered id
        // that the manager no longer knows clears HolidayCardManager's cache and loads no preview.
        if(TextUtils.isEmpty(cardId)) {
            selectedTemplate = StampTemplateManager.getInstance().getTemplate(templateIds.get(0));
        } else {
            if (StampTemplateManager.containsTemplate(cardId)) {
                selectedTemplate = StampTemplateManager.getInstance().getTemplate(cardId);
            } else {
                HolidayCardManager.clearCache();
            }
        }

        if (selectedTemplate == null) return;

        loadPreviewImage(selectedTemplate.getImageSrc());
    }

    private void loadPreviewImage(String previewImageUrl) {

        // The large preview exists only for the US layout, matching the visibility of the US-only
        // section.
        if (!CountryLocale.isUS()) return;

        ImageOptions options = new ImageOptions.Builder()
                .withProcessor(new DefaultBitmapProcessor())
                .build();

        ImageLoader.getInstance().displayImage(previewImageUrl, previewImage, options, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(String imageUrl, View view) {
                previewProgress.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the preview's layout space while the progress bar shows, so
                // surrounding views do not jump.
                previewImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUrl, View view, FailReason failReason) {
                previewProgress.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap loadedBitmap) {
                view.setVisibility(View.VISIBLE);
                previewProgress.setVisibility(View.GONE);
            }
        });
    }

    protected void selectPage(int position) {
        // An out-of-range position makes getSelectedTemplateId throw, and the catch falls back to
        // 0 without loading a preview.
        try {
            if (position >= templateIds.size())
                selectedPosition = templateIds.size() - 1;

            selectedPosition = position;

            StampTemplate selectedTemplate = StampTemplateManager.getInstance().getTemplate(getSelectedTemplateId());
            if (selectedTemplate != null) {
                loadPreviewImage(selectedTemplate.getImageSrc());
            }
        } catch (Exception e) {
            selectedPosition = 0;
        }
    }

    /**
     * Throws IndexOutOfBoundsException when selectedPosition is outside templateIds, including
     * whenever the list is still empty.
     */
    protected String getSelectedTemplateId() {
        return templateIds.get(selectedPosition);
    }

    protected void onPageViewReady() {

    }

    /**
     * The text set here also decides what the action label's click does, since the listener
     * compares against the ink-stamp-flow string. Without an activity, the default label is used.
     */
    public void updateActionText(){
        if(actionTextView != null) {
            if(getActivity()!=null){
                MDSelfInkStampActivity stampActivity = (MDSelfInkStampActivity) getActivity();
                if(stampActivity.isInkStampFlow()){
                    actionTextView.setText(CountryLocale.getStringById(MyDealsResources.StringIds.inkStampFlowAction));
                } else {
                    actionTextView.setText(CountryLocale.getStringById(MyDealsResources.StringIds.defaultAction));
                }
            } else {
                actionTextView.setText(CountryLocale.getStringById(MyDealsResources.StringIds.defaultAction));
            }
        }
    }

    /**
     * Presents templateIds as an endless list. It keeps one cached view per template and reuses it
     * for every wrapped position.
     */
    protected class TemplateAdapter extends BaseAdapter {
        private List<String> templateIds;
        /**
         * Sized once from the list length at construction, with one slot per template index.
         */
        private View[] itemViews;

        TemplateAdapter(List<String> templateIds) {
            this.templateIds = templateIds;
            itemViews = new View[templateIds.size()];
        }

        // Endless list: positions wrap around the template ids
        @Override
        public int getCount() {
            // An empty list yields a count of 0, so the gallery shows nothing and getView is never
            // asked for a wrapped position.
            if (templateIds != null && templateIds.size() > 0) {
                return Integer.MAX_VALUE;
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return templateIds.get(transfromPos(position));
        }

        @Override
        public long getItemId(int position) {
            // Returns the template index rather than the raw position; onItemSelected relies on
            // this to pass a valid list index to selectPage.
            return transfromPos(position);
        }

        private int transfromPos(int position) {
            // Maps a gallery position to a list index by modulo. For example, with 3 ids position
            // 5 maps to 2, and positions below the size pass through unchanged.
            return position >= templateIds.size() ? position % templateIds.size() : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            position = transfromPos(position);

            // convertView is ignored; each template's view is inflated and its thumbnail requested
            // only the first time its index is asked for.
            if (itemViews[position] == null) {
                View itemView = LayoutInflater.from(getContext()).inflate(MyDealsResources.LayoutIds.templateGalleryItem, parent, false);
                ImageView thumbnailImageView = itemView.findViewById(MyDealsResources.ViewIds.thumbnailImage);
                ProgressBar progressBar = itemView.findViewById(MyDealsResources.ViewIds.thumbnailProgress);
                loadThumbnail(thumbnailImageView, progressBar, StampTemplateManager.getInstance().getTemplate(templateIds.get(position)));
                itemViews[position] = itemView;
            }

            // Also prepare the following item ahead of time
            int nextPosition = transfromPos(position + 1);
            // The next index wraps too, so with 3 ids a request for index 2 also prepares index 0.
            if (itemViews[nextPosition] == null) {
                View itemView = LayoutInflater.from(getContext()).inflate(MyDealsResources.LayoutIds.templateGalleryItem, parent, false);
                ImageView thumbnailImageView = itemView.findViewById(MyDealsResources.ViewIds.thumbnailImage);
                ProgressBar progressBar = itemView.findViewById(MyDealsResources.ViewIds.thumbnailProgress);
                loadThumbnail(thumbnailImageView, progressBar, StampTemplateManager.getInstance().getTemplate(templateIds.get(nextPosition)));
                itemViews[nextPosition] = itemView;
            }

            return itemViews[position];

        }

        private void loadThumbnail(ImageView imageView, ProgressBar indicator, StampTemplate template) {
            // A template unknown to the manager leaves the item without an image and without a
            // progress change.
            if (template == null) return;
            String thumbnailUrl =  template.getImageSrc();
            // Requests a square target of pageWidth, using the value at the time of the request.
            ImageLoader.getInstance().loadImage(thumbnailUrl, new ImageSize(pageWidth, pageWidth), new ImageLoadListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    indicator.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    indicator.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedBitmap) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.width = pageWidth;
                    // Height follows the bitmap's aspect at the current pageWidth. For example,
                    // 600 px and a 400x500 bitmap give 750. The float division keeps the fraction
                    // that integer division would drop.
                    layoutParams.height = (int) (pageWidth * ((float) loadedBitmap.getHeight() / loadedBitmap.getWidth()));
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(loadedBitmap);
                    indicator.setVisibility(View.GONE);
                }
            });
        }
    }
}
