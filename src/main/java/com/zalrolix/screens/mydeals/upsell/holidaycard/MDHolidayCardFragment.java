/*
 * Shows holiday card designs in a looping horizontal Gallery under a banner image and lets the
 * user step through them and pick one. onCreateView inflates the layout, wires the buttons and
 * starts the banner load, and only the banner's load callback calls initPageView. initPageView
 * builds the template id list, attaches CardPagerAdapter and selects a position near the middle of
 * an Integer.MAX_VALUE range. Adapter positions fold back into list indices by modulo, and
 * onItemSelected keeps currentIndex in step so getCurrentTemplateId can hand the chosen id to the
 * hosting MDHolidayCardActivity. pageWidth, read by every CardPage, is the side of each square
 * card; it starts as a screen-width estimate and is clamped to the gallery's measured height after
 * layout.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.res.ColorStateList;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellEntryPoint;
import com.zalrolix.screens.mydeals.upsell.holidaycard.data.PriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewFactory;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardDesign;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.HolidayCardTemplateManager;
import com.zalrolix.views.WebPromoDialog;

import java.util.ArrayList;
import java.util.List;

public class MDHolidayCardFragment extends MDBaseHolidayCardFragment {
    private static final String TAG = "MDHolidayCardFragment";

    /**
     * One gallery page bound to a template id; createView inflates its layout once, then adds a
     * CardView for the template into card_container.
     */
    class CardPage {
        View rootView;
        FrameLayout cardFrame;
        ViewGroup cardContainer;
        ProgressBar loadingBar;
        String templateId;

        public CardPage(String templateId) {
            super();
            this.templateId = templateId;
        }

        public View createView(LayoutInflater inflater, ViewGroup parent, int position) {
            if (rootView == null) {
                rootView = inflater.inflate(MyDealsResources.LayoutIds.holiday_card_page, parent, false);
            }
            // The tag is refreshed on every call with the index passed in, so index 3 gives
            // holidaycard_template_container3.
            rootView.setTag("holidaycard_template_container" + position);
            cardFrame = (FrameLayout) rootView.findViewById(MyDealsResources.Ids.card_frame);
            // Both sides come from the fragment's pageWidth at the moment the page is built, so
            // each card starts square; later changes to pageWidth reach it only through the resize
            // pass in initPageView.
            int frameWidth = pageWidth;
            int frameHeight = pageWidth;

            cardContainer = (ViewGroup) rootView.findViewById(MyDealsResources.Ids.card_container);
            loadingBar = (ProgressBar) rootView.findViewById(MyDealsResources.Ids.loading_bar);
            try {
                // A null or empty id yields a page with the layout and loading bar but no card.
                if (templateId != null && templateId.length() > 0) {
                    HolidayCardTemplateManager.getInstance();
                    HolidayCardDesign design = HolidayCardTemplateManager.getDesign(templateId);

                    // The difference measures how far the design's web size is from square; both
                    // outcomes leave the frame at pageWidth by pageWidth.
                    int difference = Math.abs(design.getWebWidth() - design.getWebHeight());
                    if (difference <= 2) {
                        // Square
                    } else {
                        frameWidth = pageWidth;
                        frameHeight = pageWidth;
                    }
                    Logger.d("HolidayCard_Size", "instantiateItem, index: " + position + " page_width: " + pageWidth);

                    // The callback swaps the loading bar and the container. Loading makes the
                    // container INVISIBLE, which keeps its layout space so the page does not
                    // shift; failure or completion hide the bar and show the container again.
                    final CardView cardView = CardViewFactory.getInstance().createCardView(getActivity(), design,
                            frameWidth, frameHeight, new CardView.CardLoadCallback() {
                                @Override
                                public void onLoadStarted(CardView view) {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.VISIBLE);
                                    }
                                    if (cardContainer != null) {
                                        cardContainer.setVisibility(View.INVISIBLE);
                                    }
                                }

                                @Override
                                public void onLoadFailed(CardView view) {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                    if (cardContainer != null) {
                                        cardContainer.setVisibility(View.VISIBLE);
                                    }
                                }

                                @Override
                                public void onLoadComplete(CardView view) {
                                    if (loadingBar != null) {
                                        loadingBar.setVisibility(View.GONE);
                                    }
                                    if (cardContainer != null) {
                                        cardContainer.setVisibility(View.VISIBLE);
                                    }
                                    if (null != view) {
                                        view.clearMaskHelper();
                                    }
                                }
                            });

                    // Index 0 matters: the layout listener in initPageView reads child 0 of
                    // card_container as the CardView to resize.
                    cardContainer.addView(cardView, 0);
                }
            } catch (Exception e) {
                // Any failure in the design lookup or card creation is printed, and the page is
                // returned without a card.
                e.printStackTrace();
            }

            return rootView;
        }
    }

    /**
     * Presents templateIds as an endless loop: getCount reports Integer.MAX_VALUE and each
     * position folds into the list by modulo. cachedViews is sized from the list at construction,
     * so the list must not grow after the adapter is built or a folded index can pass the array's
     * end.
     */
    protected class CardPagerAdapter extends BaseAdapter {
        private List<String> templateIds;
        private View[] cachedViews;

        CardPagerAdapter(List<String> templateIds) {
            this.templateIds = templateIds;
            cachedViews = new View[templateIds.size()];
        }

        /**
         * Returns the cache array itself, which initPageView walks to resize cards once the
         * gallery's height is known.
         */
        public View[] getViews() {
            return cachedViews;
        }

        @Override
        public int getCount() {
            // Return a big number so we can scroll in the big loop
            if (null != templateIds && templateIds.size() > 0) {
                // The huge count lets the gallery scroll both ways from a middle selection; an
                // empty list returns 0, so wrapPosition is never asked to take a modulo by zero.
                return Integer.MAX_VALUE;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return templateIds.get(wrapPosition(position));
        }

        @Override
        public long getItemId(int position) {
            // The item id is the folded list index, and onItemSelected stores it directly as
            // currentIndex.
            return wrapPosition(position);
        }

        private int wrapPosition(int position) {
            // With 5 ids, position 1073741823 gives 1073741823 % 5 = 3; positions below the size
            // are returned unchanged.
            return (position < templateIds.size()) ? position : position % templateIds.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = wrapPosition(position);

            // A cached page is rebuilt when it is missing or still attached to a parent, since an
            // Android View can have only one parent; with few templates the same index can be
            // asked for at neighbouring positions.
            if (cachedViews[index] == null || cachedViews[index].getParent() != null) {
                cachedViews[index] = new CardPage(templateIds.get(index)).createView(getLayoutInflater(), parent,
                        index);
            }

            // make sure next view always valid at here
            int nextIndex = index + 1;
            // The following page is built ahead of time so it is ready before the user scrolls to
            // it; at the last index the fold sends nextIndex back to 0.
            nextIndex = wrapPosition(nextIndex);
            if (cachedViews[nextIndex] == null) {
                cachedViews[nextIndex] = new CardPage(templateIds.get(nextIndex)).createView(getLayoutInflater(),
                        parent, nextIndex);
            }

            return cachedViews[index];
        }
    };

    /**
     * Index into templateIds, not a gallery position.
     */
    protected int currentIndex = 0;
    /**
     * Filled by loadTemplateIds and handed to the adapter as the same list object.
     */
    protected List<String> templateIds = new ArrayList<String>();

    protected CardPagerAdapter pagerAdapter;
    protected RelativeLayout pageContainer;
    protected Gallery pageGallery;
    protected ImageView coverImage;
    private TextView pageLabel;
    private TextView actionText;
    private Button checkoutButton;
    private ImageButton previousButton, nextButton;
    /**
     * Side length in pixels of each square card; 0 means not computed yet.
     */
    private int pageWidth = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // Assumes the host is an AppCompatActivity. The bar is configured and then hidden while it
        // is showing, and onResume hides it again.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            AppState.getAppType();
            CountryCode countryCode = CountryCode.COUNTRY_US;
            if (actionBar.isShowing()) {
                actionBar.hide();
            }
        }

        rootView = inflater.inflate(MyDealsResources.LayoutIds.holiday_card_fragment, container, false);

        pageGallery = (Gallery) rootView.findViewById(MyDealsResources.Ids.template_gallery);
        coverImage = (ImageView) rootView.findViewById(MyDealsResources.Ids.cover_image);
        // Banner B is the default, and the checkout entry point switches to banner A. The local
        // drawable loaded here shows until the remote image arrives.
        String bannerUrl = PriceTable.getBannerB();
        if (MDHolidayCardActivity.getSource() == UpsellEntryPoint.CHECKOUT) {
            bannerUrl = PriceTable.getBannerA();

            LegacyUtils.loadImageIntoView(AppState.getApplication(), coverImage, MyDealsResources.Drawables.checkout_banner);
        } else {
            LegacyUtils.loadImageIntoView(AppState.getApplication(), coverImage, MyDealsResources.Drawables.default_banner);
        }

        // Besides sizing the banner, this callback is the only caller of initPageView, so the
        // gallery is built only after the banner load completes. For example, a 1080 px screen and
        // a 1200×400 bitmap give a height of 1080 * 400 / 1200 = 360; multiplying before dividing
        // keeps integer precision. A null bitmap leaves the existing size.
        BannerImageLoader.getInstance().displayLargeImage(bannerUrl, coverImage, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                // Assumes the cover image sits inside a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                if (null != loadedImage) {
                    layoutParams.width = LegacyUtils.getScreenWidth(getActivity());
                    layoutParams.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                }
                view.setLayoutParams(layoutParams);
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                initPageView();
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's URL is read from PriceTable each time getUrl is called.
                WebPromoDialog popupDialog = new WebPromoDialog(getActivity(), false) {
                    @Override
                    protected String getUrl() {
                        return PriceTable.getWebviewPromoOverlay();
                    }
                };
                popupDialog.show();
            }
        });

        previousButton = (ImageButton) rootView.findViewById(MyDealsResources.Ids.previous_button);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousClicked();
            }
        });

        nextButton = (ImageButton) rootView.findViewById(MyDealsResources.Ids.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClicked();
            }
        });

        pageContainer = (RelativeLayout) rootView.findViewById(MyDealsResources.Ids.page_container);
        pageLabel = (TextView) rootView.findViewById(MyDealsResources.Ids.page_label);
        // On screens at or below 240 dpi the page label is dropped.
        if (displayMetrics.densityDpi <= 240)
            pageLabel.setVisibility(View.GONE);

        actionText = (TextView) rootView.findViewById(MyDealsResources.Ids.action_text);
        // Underline the action text
        actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaces the whole flag set, clearing anti-aliasing, so it is switched back on
        // here.
        actionText.getPaint().setAntiAlias(true);
        actionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The action is chosen by comparing the shown text with the localized checkout
                // string that refreshActionText sets. The checkout text opens the cancel dialog;
                // any other text finishes or navigates back. Both places must use the same
                // resource.
                if (actionText.getText().toString().equals(LocaleUtils.getStringResource(MyDealsResources.Strings.checkout_action_text))) {
                    ((MDHolidayCardActivity) getActivity()).showCancelDialog();
                } else {
                    ((MDHolidayCardActivity) getActivity()).finishOrNavigateBack();
                }
            }
        });

        checkoutButton = (Button) rootView.findViewById(MyDealsResources.Ids.checkout_button);
        // Colors are optional; an empty value keeps the themed look. A tint list recolors the
        // button and keeps its background shape.
        if (!TextUtils.isEmpty(PriceTable.getWelcomeBtnColor())) {
            int color = LegacyUtils.getIntegerFromString(PriceTable.getWelcomeBtnColor());
            ViewCompat.setBackgroundTintList(checkoutButton, ColorStateList.valueOf(color));
        }
        if (!TextUtils.isEmpty(PriceTable.getWelcomeBtnTextColor())) {
            checkoutButton.setTextColor(LegacyUtils.getIntegerFromString(PriceTable.getWelcomeBtnTextColor()));
        }
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HolidayCardDesign> templates = HolidayCardTemplateManager.getInstance().getDesigns();
                HolidayCardTemplateManager.getInstance();
                // A pick is ignored until the template manager reports loaded and templateIds
                // holds at least as many ids as there are designs.
                if (!HolidayCardTemplateManager.isLoaded() || templateIds == null ||
                        templates == null || templateIds.size() < templates.size()) {
                    return;
                }

                ((MDHolidayCardActivity) getActivity()).selectDesign(getCurrentTemplateId());
            }
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
        }
        refreshActionText();
        // pageWidth changes here only when the gallery has a positive measured height no larger
        // than it. A pageWidth of 900 with height 700 becomes 700, while 600 with height 700 stays
        // 600. Cards already built are not resized here.
        if (pageWidth < pageGallery.getMeasuredHeight() || pageGallery.getMeasuredHeight() <= 0) {
        } else {
            pageWidth = pageGallery.getMeasuredHeight();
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


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and every item reports handled because true is returned unconditionally.
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }

        return true;
    }



    protected void initPageView() {
        // An index left past the end of the list is reset before the gallery is rebuilt.
        if (currentIndex >= templateIds.size()) {
            setCurrentIndex(0);
        }
        // setupGallery fills templateIds and sets the selection before subclasses get
        // onGalleryReady.
        setupGallery();
        onGalleryReady();
        if (pageWidth > 0) {

        } else {
            // Screen width minus 40 dp and 60 dp of margins. If dpToPixels returns 120 and 180, a
            // 1080 px screen gives 780.
            pageWidth = (int) ((float) displayMetrics.widthPixels - LegacyUtils.dpToPixels(AppState.getApplication(), 20 + 20) -
                    LegacyUtils.dpToPixels(AppState.getApplication(), 30 + 30));
            Logger.d("HolidayCard_Size", "initPageView, page_width: " + pageWidth);
        }

        // One-shot listener, removed on its first callback; builds before Jelly Bean use the older
        // method name. If the estimate exceeds the gallery's measured height, or is not positive,
        // pageWidth is clamped to that height and every cached card is resized to the new square.
        pageGallery.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            pageGallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            pageGallery.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        if (pageWidth > pageGallery.getMeasuredHeight() || pageWidth <= 0) {
                            if (pageGallery.getMeasuredHeight() > 0) {
                                pageWidth = pageGallery.getMeasuredHeight();
                                try {
                                    View[] views = pagerAdapter.getViews();
                                    for (int i = 0; i < views.length; i++) {
                                        if (views[i] != null) {
                                            ViewGroup cardContainer = views[i].findViewById(MyDealsResources.Ids.card_container);
                                            CardView cardView = null;
                                            cardView = (CardView) cardContainer.getChildAt(0);
                                            if (cardView != null) {
                                                HolidayCardDesign template = cardView.getTemplate();
                                                int frameWidth = pageWidth;
                                                int frameHeight = pageWidth;
                                                if (template != null) {
                                                    Math.abs(template.getWebWidth() - template.getWebHeight());
                                                }

                                                cardView.resize(frameWidth, frameHeight);
                                            }

                                            Logger.d("HolidayCard_Size", "index: " + i + " page_width: " + pageWidth);
                                        }
                                    }
                                } catch (Exception e) {
                                    // An exception stops the loop, leaving the remaining pages at
                                    // their old size.
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Appends to the shared templateIds and returns that same list. Cart item ids that are not
     * design names come first, then design names; empty ids and ids already present are skipped.
     * Designs [A, B] and cart [X, A] give [X, A, B].
     */
    protected List<String> loadTemplateIds() {
        // Init templateId
        ArrayList<HolidayCardDesign> templates = HolidayCardTemplateManager.getInstance().getDesigns();
        Logger.d("zzzzz", "initDatas--->templates.size = " +
                (templates == null ? 0 : templates.size()));
        Logger.d("zzzzz", "initDatas--->templates = " + templates);
        ArrayList<String> designtds = new ArrayList<String>();
        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                HolidayCardDesign template = templates.get(i);
                if (template.getName() != null && template.getName().length() > 0) {
                    designtds.add(template.getName());
                }
            }
        }
        List<MDHolidayCardCart.CardItem> cardItems = MDHolidayCardCart.getInstance().getCardItems();
        if (cardItems != null && cardItems.size() > 0) {
            for (int i = 0; i < cardItems.size(); i++) {
                MDHolidayCardCart.CardItem cardItem = cardItems.get(i);
                if (cardItem.getItemId() != null && cardItem.getItemId().length() > 0 && !templateIds.contains(cardItem.getItemId())
                        && !designtds.contains(cardItem.getItemId())) {
                    templateIds.add(cardItem.getItemId());
                }
            }
        }
        if (templates != null && templates.size() > 0) {
            for (int i = 0; i < templates.size(); i++) {
                HolidayCardDesign template = templates.get(i);
                if (template.getName() != null && template.getName().length() > 0 &&
                        !templateIds.contains(template.getName())) {
                    templateIds.add(template.getName());
                }
            }
        }
        return templateIds;
    }

    /**
     * Loads ids, attaches the adapter and chooses the starting position. It must run before
     * anything reads currentIndex through getCurrentTemplateId.
     */
    private void setupGallery() {
        loadTemplateIds();
        pagerAdapter = new CardPagerAdapter(templateIds);
        pageGallery.setAdapter(pagerAdapter);
        pageGallery.setBackgroundColor(0x00FF0000);
        pageGallery.setBackgroundResource(MyDealsResources.Drawables.gallery_background);
        pageGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is the folded list index, so currentIndex stays within templateIds.
                if (currentIndex != id) {
                    setCurrentIndex((int) id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A tap selects the id held in currentIndex, which onItemSelected maintains, rather than
        // reading the clicked position.
        pageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MDHolidayCardActivity) getActivity()).selectDesign(getCurrentTemplateId());
            }
        });
        // With no ids, the listeners are set but no selection is made, which avoids the modulo by
        // zero below.
        if (templateIds.isEmpty()) {
            return;
        }
        String templateId = MDHolidayCardCart.getInstance().getLastEditTemplateId();
        if (!TextUtils.isEmpty(templateId)) {
            int location = templateIds.indexOf(templateId);
            // Integer.MAX_VALUE / 2 is 1073741823. With 5 ids the aligned start is 1073741820, and
            // a last-edited index of 2 selects 1073741822, which folds to 2. An id missing from
            // the list gives indexOf -1 and lands on the last template, because 1073741819 % 5 =
            // 4.
            int current = Integer.MAX_VALUE / 2;
            pageGallery.setSelection(current - current % templateIds.size() + location);
        } else {
            // Start near the middle of the looping range, aligned to the first template
            pageGallery.setSelection(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % templateIds.size());
        }
    }

    /**
     * Callers pass folded adapter ids or 0, and getCurrentTemplateId reads the list at this index.
     */
    protected void setCurrentIndex(int index) {
        try {
            if (index >= templateIds.size()) {
                currentIndex = templateIds.size() - 1;
            }
            currentIndex = index;
        } catch (Exception e) {
            currentIndex = 0;
        }
    }

    protected String getCurrentTemplateId() {
        // List.get throws when templateIds is empty or the index is out of range.
        return templateIds.get(currentIndex);
    }

    public void refreshActionText() {
        if (actionText == null){
            return;
        }
        // Checkout flow comes from the host activity; the click handler on actionText compares
        // against the same string.
        if (getActivity() != null && ((MDHolidayCardActivity) getActivity()).isCheckoutFlow()) {
            actionText.setText(LocaleUtils.getStringResource(MyDealsResources.Strings.checkout_action_text));
        } else {
            actionText.setText(LocaleUtils.getStringResource(MyDealsResources.Strings.default_action_text));
        }
    };

    /**
     * The next and previous buttons move the looping gallery one design on or back.
     */
    protected void onNextClicked() {
        // Steps by gallery position, not list index, so moving past the last design wraps through
        // the adapter's modulo.
        pageGallery.setSelection(pageGallery.getSelectedItemPosition() + 1);
    }

    protected void onPreviousClicked() {
        pageGallery.setSelection(pageGallery.getSelectedItemPosition() - 1);
    }

    /**
     * Hook that runs right after setupGallery; this class leaves it empty.
     */
    protected void onGalleryReady() {
        // Callback function
    }
}
