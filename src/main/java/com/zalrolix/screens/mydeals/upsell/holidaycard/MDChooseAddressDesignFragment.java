/*
 * Shows a screen where the user picks a return-address envelope design for a holiday card from a
 * horizontally scrolling gallery that can wrap endlessly, under an optional promotional header.
 * onCreateView wires the views and calls loadPreview, which resolves a header URL and loads either
 * an image or a JSON live banner. The empty-URL case, the image completion callback and both JSON
 * callbacks all end in initPageView, which builds the gallery adapter, positions the gallery and
 * sizes the pages. Design keys come from the template manager's return-address templates, and
 * selectedIndex into that list is shared by the gallery listeners, the select button and the
 * cart's editing group id. Picking a design hands its key to MDHolidayCardActivity for editing,
 * while the skip link clears any return addressing and moves on to ink stamp and upload.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewFactory;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.EnvelopeFrameView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCard;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.WebPromoDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The view and displayMetrics fields used below are not declared in this class, so they come from
 * MDBaseHolidayCardFragment.
 */
public class MDChooseAddressDesignFragment extends MDBaseHolidayCardFragment {

    protected static String TAG = "MDChooseAddressDesignFragment";

    /**
     * Index into designKeys, not a gallery position. The gallery's endless positions are wrapped
     * back into this range by the adapter before they are stored here.
     */
    protected int selectedIndex = 0;
    /**
     * Card ids of the return-address templates, in template order. Every loadDesignKeys call
     * replaces this list, and each adapter keeps its own reference to the list it was built with.
     */
    protected List<String> designKeys = new ArrayList<>();
    protected LiveBannerView liveBanner;
    protected ImageView headerImage;
    private FrameLayout bannerContainer;
    protected TextView skipLink;
    protected Gallery addressGallery;
    protected AddressPagerAdapter pageAdapter;
    protected Button selectButton;
    protected RelativeLayout pageContainer;
    /**
     * Side length in pixels of the square envelope preview on each page. A value of 0 means not
     * yet computed, and onCreateView resets it so a recreated view measures again.
     */
    private int pageWidth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so that onOptionsItemSelected receives the action bar's home button.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }
        pageWidth = 0;
        // Loaded up front so the select button sees the current templates even before the header
        // finishes loading and setupGallery reloads them.
        designKeys = loadDesignKeys();
        view = inflater.inflate(MyDealsResources.LayoutIds.chooseAddressDesign, container, false);
        headerImage = view.findViewById(MyDealsResources.ViewIds.headerImage);
        bannerContainer = view.findViewById(MyDealsResources.ViewIds.bannerContainer);
        skipLink = view.findViewById(MyDealsResources.ViewIds.skipLink);
        selectButton = view.findViewById(MyDealsResources.ViewIds.selectButton);
        pageContainer = view.findViewById(MyDealsResources.ViewIds.pageContainer);
        addressGallery = view.findViewById(MyDealsResources.ViewIds.addressGallery);

        // Starts the header load first. The gallery is only filled once this load reports back, so
        // the listeners below are attached before any page exists.
        loadPreview();

        headerImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The anonymous subclass supplies the promo overlay URL from PriceTable as the
                // page the dialog loads.
                WebPromoDialog dialog = new WebPromoDialog(MDChooseAddressDesignFragment.this.getActivity(), false) {

                    @Override
                    protected String getUrl() {
                        return PriceTable.getWebviewPromoOverlay();
                    }
                };
                dialog.show();
            }
        });

        // Underlines the text so it reads as a link, and anti-aliasing smooths the drawn glyphs.
        skipLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipLink.getPaint().setAntiAlias(true);
        skipLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any return addressing already chosen is dropped, so skipping sends the card on
                // without one.
                if (HolidayCardTemplateManager.getInstance().getReturnAddressing() != null) {
                    HolidayCardTemplateManager.getInstance().clearReturnAddressing();
                }
                if (getActivity() instanceof MDHolidayCardActivity) {
                    ((MDHolidayCardActivity) getActivity()).askInkStampThenUpload();
                }
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getSelectedDesignKey would throw on an empty list, so the button does nothing
                // until templates are loaded.
                if (designKeys.isEmpty()) {
                    return;
                }
                ((MDHolidayCardActivity) getActivity()).showEditReturningAddress(getSelectedDesignKey());
            }
        });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
        }
        // Returns true for every item, so the fragment consumes each menu selection, not only
        // home.
        return true;
    }

    private String buildDesignUrl() {
        // The checkout source URL is adapted by swapping the platform name, so "banner_ios%@.png"
        // would become "banner_android%@.png". An empty result means no header, and loadPreview
        // then skips straight to the gallery.
        String result = PriceTable.getCheckoutSource().replace("ios", "android");
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        // A "%@" placeholder becomes "_designer" for every upsell mode, so "banner_android%@.png"
        // ends as "banner_android_designer.png".
        if (result.contains("%@")) {
            if (UpsellManager.getInstance().getMode() == UpsellSource.NORMAL_DEALS || UpsellManager.getInstance().getMode() == UpsellSource.NORMAL_POST_PCU) {
                result = result.replace("%@", "_designer");
            } else {
                result = result.replace("%@", "_designer");
            }
        }
        return result;
    }

    /**
     * Chooses how to fill the header from the URL's ending. Whichever path is taken, initPageView
     * runs after the header work, so the gallery is built once the header's size is known.
     */
    private void loadPreview() {
        String url = buildDesignUrl();
        if (TextUtils.isEmpty(url)) {
            initPageView();
            return;
        }

        // image URLs go straight into the header, anything else is a live banner description
        if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
            // The header is stretched to the full screen width, and its height keeps the bitmap's
            // aspect ratio before the gallery is laid out.
            BannerImageLoader.getInstance().displayLargeImage(url, headerImage, new BannerImageLoader.ImageLoadCallback() {


                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    if (null != bitmap) {
                        params.width = LegacyUtils.getScreenWidth(getActivity());
                        // The multiplication happens before the integer division: a 600x200 bitmap
                        // on a 1080 px wide screen gives 1080 * 200 / 600 = 360 px.
                        params.height = LegacyUtils.getScreenWidth(getActivity()) * bitmap.getHeight() / bitmap.getWidth();
                    }
                    view.setLayoutParams(params);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    initPageView();
                }
            });
        } else {
            // Any other URL is fetched as JSON describing a live banner. On success the banner is
            // built, and on failure only the gallery is set up.
            RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(url), new ApiCallback() {
                @Override
                public void onSuccess(Object model) {
                    showLiveBanner((JSONObject) model);
                }

                @Override
                public void onFailure(String msg) {
                    initPageView();
                }

                @Override
                public void onFinish() {

                }

                // Builds the live banner from the response's "value" object and then always sets
                // up the gallery, even when the banner is skipped.
                void showLiveBanner(JSONObject result) {
                    // getContext is null once the fragment is detached. In that case no views are
                    // touched here, but initPageView still runs.
                    if (getContext() != null) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        liveBanner = new LiveBannerView(getContext());
                        if (result != null) {
                            JSONObject bannerResult = result.optJSONObject("value");
                            if (bannerResult != null) {
                                // The static header image is hidden only when a banner is actually
                                // shown, so a response without "value" leaves an empty but visible
                                // banner container.
                                headerImage.setVisibility(View.GONE);
                                liveBanner.bindLayout(bannerResult);
                                liveBanner.setLayoutParams(params);
                                bannerContainer.addView(liveBanner);
                            }
                        }
                    }
                    initPageView();
                }
            });
        }
    }

    /**
     * Builds the gallery and fixes the page size. The layout listener then resizes the pages
     * already inflated, once the gallery has a measured height.
     */
    protected void initPageView() {
        // setupGallery replaces this adapter with one built from freshly loaded keys, so the
        // listener below works on the adapter actually attached to the gallery.
        pageAdapter = new AddressPagerAdapter(designKeys);

        // The template list may have shrunk since the last selection, so the selection falls back
        // to the first design.
        if (this.selectedIndex >= designKeys.size()) {
            setSelectedIndex(0);
        }

        setupGallery();
        if (pageWidth <= 0) {
            // Starts from the screen width in pixels and subtracts the pixel values LegacyUtils
            // gives for 40 and 60 dp. This estimate is used until a measured height is available.
            pageWidth = displayMetrics.widthPixels - LegacyUtils.dpToPixels(AppState.getApplication(), 40) - LegacyUtils.dpToPixels(AppState.getApplication(), 60);
            Logger.d("HolidayCard_Size", "initPageView, page_width: " + pageWidth);
        }
        // Runs once after the next layout pass. The listener removes itself first so that later
        // layouts do not run it again.
        addressGallery.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16. Older releases only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    addressGallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    addressGallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // pageWidth was already filled above when it was zero, so this branch runs only if
                // that estimate came out zero or negative. It then uses the gallery's height as
                // the square side.
                if (pageWidth <= 0 && addressGallery.getMeasuredHeight() > 0) {
                    pageWidth = addressGallery.getMeasuredHeight();
                    try {
                        View[] addressViews = pageAdapter.getViews();
                        for (int i = 0; i < addressViews.length; i++) {
                            if (addressViews[i] != null) {
                                // The envelope view is the first child of the envelope container
                                // because inflatePageView inserts it at index 0.
                                EnvelopeFrameView canvas = (EnvelopeFrameView) ((ViewGroup) addressViews[i].findViewById(MyDealsResources.ViewIds.envelopeContainer)).getChildAt(0);
                                if (canvas != null) {
                                    canvas.setSize(pageWidth, pageWidth);
                                }
                                Logger.d("HolidayCard_Size", "index: " + i + " page_width: " + pageWidth);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Reloads the keys, attaches a new adapter and places the gallery on the design stored in the
     * cart. Any exception is logged, and the gallery is left in whatever state it reached.
     */
    private void setupGallery() {
        try {
            designKeys = loadDesignKeys();

            pageAdapter = new AddressPagerAdapter(designKeys);
            addressGallery.setAdapter(pageAdapter);
            addressGallery.setBackgroundColor(0x00FF0000);
            addressGallery.setBackgroundResource(MyDealsResources.Drawables.galleryBackground);
            addressGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // id is the wrapped design index from getItemId, so it can be compared with
                    // selectedIndex directly. The cart remembers each new choice, so the gallery
                    // returns to it next time.
                    if (selectedIndex != id) {
                        setSelectedIndex((int) id);
                        MDHolidayCardCart.getInstance().setEditingGroupId(getSelectedDesignKey());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Tapping a page selects it and opens the address editor at once. Unlike swiping, this
            // does not store the key in the cart.
            addressGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (selectedIndex != id) {
                        setSelectedIndex((int) id);
                    }
                    ((MDHolidayCardActivity) getActivity()).showEditReturningAddress(getSelectedDesignKey());
                }
            });

            // start in the middle of the endless gallery so it can scroll both ways
            String savedDesignKey = MDHolidayCardCart.getInstance().getEditingGroupId();
            if (!TextUtils.isEmpty(savedDesignKey)) {
                int selectedTemplateId = designKeys.indexOf(savedDesignKey);
                if (designKeys.size() > 1) {
                    // The start is rounded down to a multiple of the list size so that it wraps to
                    // index 0. With 4 designs, 1073741823 - 1073741823 % 4 = 1073741820, and
                    // adding an index of 2 lands on design 2. If the saved key is not in the list,
                    // indexOf gives -1 and the gallery starts on the last design.
                    addressGallery.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % designKeys.size() + selectedTemplateId);
                }
            } else {
                // With a single design the adapter reports one item, so the gallery is left at
                // position 0.
                if (designKeys.size() > 1) {
                    addressGallery.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % designKeys.size());
                }
            }


        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }
    }

    /**
     * Collects the non-empty card ids of the return-address templates and also stores them in
     * designKeys. A null or empty template list gives an empty list.
     */
    protected List<String> loadDesignKeys() {
        ArrayList<HolidayCard> returnAddressTemplates = HolidayCardTemplateManager.getInstance().getReturnAddressTemplates();
        List<String> addressList = new ArrayList<>();
        if (returnAddressTemplates != null && returnAddressTemplates.size() > 0) {
            for (int i = 0; i < returnAddressTemplates.size(); i++) {
                HolidayCard template = returnAddressTemplates.get(i);
                if (template.getCardId() != null && template.getCardId().length() > 0) {
                    addressList.add(template.getCardId());
                }
            }
        }
        designKeys = addressList;
        return addressList;
    }

    /**
     * Callers pass either 0 or ids from getItemId, and those already lie within the list whenever
     * it is non-empty.
     */
    protected void setSelectedIndex(int index) {
        try {
            if (index >= designKeys.size()) {
                selectedIndex = designKeys.size() - 1;
            }
            selectedIndex = index;
        } catch (Exception e) {
            selectedIndex = 0;
        }
    }

    /**
     * Throws on an empty list, which is why the select button checks designKeys first.
     */
    protected String getSelectedDesignKey() {
        return designKeys.get(selectedIndex);
    }

    /**
     * Adapter for the gallery that makes it endless by reporting Integer.MAX_VALUE items and
     * wrapping every position back onto the design list.
     */
    protected class AddressPagerAdapter extends BaseAdapter {
        private List<String> designKeys;
        private View[] views;

        AddressPagerAdapter(List<String> designKeys) {
            this.designKeys = designKeys;
            // Holds one slot per design, so the cache size is fixed by the list given here.
            this.views = new View[designKeys.size()];
        }

        public View[] getViews() {
            return views;
        }

        @Override
        public int getCount() {
            // Wrapping is used only with two or more designs. One design gives a single fixed
            // page, and none gives an empty gallery.
            if (designKeys != null && designKeys.size() > 1) {
                return Integer.MAX_VALUE;
            }
            if (designKeys != null && designKeys.size() == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return designKeys.get(wrapPosition(position));
        }

        @Override
        public long getItemId(int position) {
            return wrapPosition(position);
        }

        private int wrapPosition(int position) {
            // Positions below the list size pass through unchanged, and larger ones wrap: with 4
            // designs, position 6 becomes 6 % 4 = 2.
            return (position < designKeys.size()) ? (position) : (position % designKeys.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            position = wrapPosition(position);
            // One view is cached per design index and handed out for every gallery position that
            // wraps to it, unless it is already shown. The array size is fixed from the list given
            // to the constructor.
            if (views[position] == null || views[position].getParent() != null) {
                views[position] = new AddressPageHolder(designKeys.get(position)).inflatePageView(getLayoutInflater(), parent, position);
            }

            // prepare the following page ahead of time
            int next = wrapPosition(position + 1);
            if (views[next]== null) {
                views[next] = new AddressPageHolder(designKeys.get(next)).inflatePageView(getLayoutInflater(), parent, next);
            }
            return views[position];
        }
    }

    /**
     * Builds one gallery page for a design key: its caption, a loading bar and an envelope preview
     * sized from pageWidth.
     */
    class AddressPageHolder {
        View rootView;
        String designKey;
        TextView addressText;
        ProgressBar loadingBar;
        RelativeLayout infoLayout;
        ViewGroup envelopeContainer;

        public AddressPageHolder(String designKey) {
            this.designKey = designKey;
        }

        public View inflatePageView(LayoutInflater inflater, ViewGroup parent, int position) {
            // getView always passes a fresh holder, so rootView is null here and each call
            // inflates a new page.
            if (rootView == null) {
                rootView = inflater.inflate(MyDealsResources.LayoutIds.addressDesignPage, parent, false);
            }
            // The tag carries the wrapped design index, so a page can be found by its design and
            // not by its gallery position.
            rootView.setTag("returning_address_template_container" + position);

            infoLayout = rootView.findViewById(MyDealsResources.ViewIds.infoLayout);
            // The preview is square, and it takes whatever pageWidth holds at the moment of
            // inflation. Pages built later pick up changes made in onResume.
            int width = pageWidth;
            int height = pageWidth;

            envelopeContainer = (ViewGroup) rootView.findViewById(MyDealsResources.ViewIds.envelopeContainer);
            loadingBar = (ProgressBar) rootView.findViewById(MyDealsResources.ViewIds.loadingBar);
            addressText = rootView.findViewById(MyDealsResources.ViewIds.addressText);

            try {
                if (designKey != null && designKey.length() > 0) {
                    HolidayCardTemplateManager.getInstance();
                    // The template may be null if the key is unknown. The caption is then left
                    // unset, and the null template is still passed to the factory.
                    HolidayCard template = HolidayCardTemplateManager.getReturnAddressTemplate(designKey);
                    if (addressText != null) {
                        if (template != null && !TextUtils.isEmpty(template.getCaption())) {
                            addressText.setText(template.getCaption());
                        }
                    }
                    EnvelopeFrameView envelope = CardViewFactory.getInstance().createEnvelopeView(getActivity(), template, width, height, true,
                            new EnvelopeFrameView.EnvelopeFrameListener() {

                                // While the envelope loads, only the progress bar is visible. Once
                                // it loads or fails, the container reappears, and the caption
                                // stays invisible in every state.
                                @Override
                                public void onLoadStarted(EnvelopeFrameView envelopeFrame) {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.VISIBLE);
                                    }
                                    if (envelopeContainer != null) {
                                        envelopeContainer.setVisibility(View.INVISIBLE);
                                    }
                                    if (addressText != null) {
                                        addressText.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onLoadComplete(EnvelopeFrameView envelopeFrame) {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                    if (envelopeContainer != null) {
                                        envelopeContainer.setVisibility(View.VISIBLE);
                                    }
                                    if (addressText != null) {
                                        addressText.setVisibility(View.INVISIBLE);
                                    }

                                }

                                @Override
                                public void onLoadFailed(EnvelopeFrameView envelopeFrame) {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                    if (envelopeContainer != null) {
                                        envelopeContainer.setVisibility(View.VISIBLE);
                                    }
                                    if (addressText != null) {
                                        addressText.setVisibility(View.INVISIBLE);
                                    }

                                }
                            });
                    // Inserted at index 0 so the layout listener in initPageView can find the
                    // envelope with getChildAt(0).
                    envelopeContainer.addView(envelope, 0);
                }
            } catch (Exception e) {
                // A failure while building the preview still returns the inflated page, leaving it
                // without an envelope.
                e.printStackTrace();
            }

            return rootView;
        }
    }

    @Override
    protected void release() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // Shrinks pageWidth to the gallery's measured height when the gallery has been laid out
        // and is no taller than the current width. Pages already built keep their old size.
        if (pageWidth >= addressGallery.getMeasuredHeight() && addressGallery.getMeasuredHeight() > 0) {
            pageWidth = addressGallery.getMeasuredHeight();
            Logger.d("HolidayCard_Size", "onResume, page_width: " + pageWidth);
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
