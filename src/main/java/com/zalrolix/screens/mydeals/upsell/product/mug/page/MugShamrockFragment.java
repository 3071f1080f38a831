/*
 * Shows a two-page mug design screen with a banner above the pager, and builds one price label per
 * mug color. The banner comes first: an image URL is loaded and stretched to screen width, and any
 * other URL is fetched as JSON and drawn as a live banner. Only once that finishes, succeeds or
 * fails does setupPager run, so the pager always follows the banner work. The page-switch text
 * shows the page it will go to, and both the click handler and the pager listener read or rewrite
 * it, so the text and the pager position have to stay in step. The footer stays hidden every time
 * the mug views refresh.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.CountryLocale;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.menu2.UpsellTracker;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.McShamRockParam;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

public class MugShamrockFragment extends MugFragment {

    private static final String TAG = "MugShamrockFragment";

    // views
    protected ImageView bannerImage;
    protected TextView titleText;
    /**
     * Its current text is the only record of which page a click goes to, so it must always hold
     * one of the two switch strings for clicks to work.
     */
    protected TextView pageSwitchText;
    protected LinearLayout footerLayout;

    @Override
    protected int getLayoutId() {
        return MyDealsResources.LayoutIds.fragment_mug_shamrock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no valid session, no view is built and none of the fields below are assigned.
        if (!isSessionValid()) {
            return null;
        }

        rootView = super.onCreateView(inflater, container, savedInstanceState);

        bannerImage = rootView.findViewById(MyDealsResources.ViewIds.banner_image);
        // Only starts the banner work; the pager is set up later from the banner callbacks, so the
        // listener below is added before any page exists.
        prepareSharedImage();

        // listen to page selection.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 offers the second page and position 1 offers the first; any other
                // position leaves the text as it was.
                switch (position) {
                    case 0:
                        pageSwitchText.setText(MyDealsResources.MyDealsStrings.switch_to_second_page);
                        break;
                    case 1:
                        pageSwitchText.setText(MyDealsResources.MyDealsStrings.switch_to_first_page);
                        break;
                    default:
                        break;
                }
                refreshPageMug(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Text title.
        titleText = rootView.findViewById(MyDealsResources.ViewIds.title_text);

        // colors.
        colorSectionLayout = rootView.findViewById(MyDealsResources.ViewIds.color_section);
        colorRowOverflow = rootView.findViewById(MyDealsResources.ViewIds.color_row_overflow);
        colorRowPrimary = rootView.findViewById(MyDealsResources.ViewIds.color_row_primary);


        // Page switch.
        pageSwitchText = rootView.findViewById(MyDealsResources.ViewIds.page_switch_text);
        pageSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the target page by comparing the visible text with the localized strings,
                // ignoring case. For example, on page 0 the text is switch_to_second_page, so a
                // click calls setCurrentItem(1), and onPageSelected(1) then changes the text to
                // switch_to_first_page. Empty text, or text matching neither string, does nothing.
                String text = pageSwitchText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (text.equalsIgnoreCase(getString(MyDealsResources.MyDealsStrings.switch_to_first_page))) {
                    viewPager.setCurrentItem(0);
                } else if (text.equalsIgnoreCase(getString(MyDealsResources.MyDealsStrings.switch_to_second_page))) {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        // footer
        footerLayout = rootView.findViewById(MyDealsResources.ViewIds.footer_layout);
        hideFooter();

        return rootView;
    }

    @Override
    protected void refreshData() {
        // Only records a tracking event; nothing is reloaded here.
        UpsellTracker.trackDesignMcProduct("design_mug");
    }

    private void prepareSharedImage() {
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        // image urls are loaded directly, any other url is fetched as live banner data.
        final String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix check is case-sensitive and ignores query strings, so a URL ending in
            // "PNG" or "png?x=1" takes the JSON path.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        // resizing.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            // Keeps the image's aspect ratio at full screen width; a 1200x600
                            // image on a 1080-pixel screen gets height 600*1080/1200 = 540.
                            // Multiplying before dividing keeps integer precision. A null bitmap
                            // leaves the existing size in place.
                            params.height = loadedImage.getHeight() * LegacyUtils.getScreenWidth(getActivity()) / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // The pager is built only after the banner is sized, so it lays out below
                        // the final banner height.
                        setupPager();
                    }
                });
            } else {
                // not an image link: fetch the banner data as JSON.
                ApiStores apiService = RetrofitClient.createService(ApiStores.class);
                ApiCallback judgeCallback = new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // parse JSON.
                        showLiveBanner(response);
                    }

                    public void showLiveBanner(JSONObject response) {
                        // A detached fragment has no context; the banner is skipped, but
                        // setupPager below still runs.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView bannerView = new LiveBannerView(getContext());
                            if (response != null) {
                                // get value.
                                JSONObject valueObj = response.optJSONObject("value");
                                if (valueObj != null) {
                                    // The static image is hidden only when a "value" object
                                    // exists, so a response without one leaves the empty image
                                    // view in place.
                                    bannerImage.setVisibility(View.GONE);
                                    bannerView.bindLayout(valueObj);
                                    bannerView.setLayoutParams(params);
                                    ViewGroup container = rootView.findViewById(MyDealsResources.ViewIds.banner_container);
                                    container.addView(bannerView);
                                }
                            }
                        }
                        setupPager();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed fetch still builds the pager, so the page shows without a
                        // banner instead of staying empty.
                        setupPager();
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                RetrofitClient.subscribeRequest(apiService.getJSONFromUrl(bannerUrl), judgeCallback);
            }
        } else {
            // With no banner URL the pager is set up right away.
            setupPager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume only sets the flag. Later resumes rewrite the switch text from the
        // pager's current item, using the same mapping as onPageSelected.
        if (skipPageSelectRefresh) {
            int position = viewPager.getCurrentItem();
            switch (position) {
                case 0:
                    pageSwitchText.setText(MyDealsResources.MyDealsStrings.switch_to_second_page);
                    break;
                case 1:
                    pageSwitchText.setText(MyDealsResources.MyDealsStrings.switch_to_first_page);
                    break;
                default:
                    break;
            }
        } else {
            skipPageSelectRefresh = true;
        }
    }

    @Override
    protected void refreshMugViews() {
        // Runs on every mug refresh, so the footer stays hidden even if other code shows it.
        hideFooter();
        populateColorButtons();
        // preview images.
        refreshPreviewImages(true);
    }

    private void hideFooter() {
        footerLayout.setVisibility(View.GONE);
    }

    @Override
    protected TextView createPriceLabel(ViewGroup container) {
        TextView priceLabel = new AppCompatTextView(getActivity());

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        priceLabel.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(priceLabel, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Single-line text that shrinks in 1 sp steps from 18 sp down to 8 sp to fit the cell.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(priceLabel, 8, 18, 1, TypedValue.COMPLEX_UNIT_SP);
        priceLabel.setGravity(Gravity.CENTER);
        // Created invisible; nothing in this method makes it visible.
        priceLabel.setVisibility(View.INVISIBLE);
        priceLabel.setLayoutParams(labelParams);
        // The container's tag must be a String color key; a null tag builds the key "price_null".
        String colorTag = (String) container.getTag();
        McShamRockParam param = McShamRockManager.getInstance().getParam();
        // Without a param the label keeps no text and no set color.
        if (param != null) {
            // -1 stands for "show no price" and stays when the SKU config is absent or the label
            // JSON fails to parse.
            int priceDiff = -1;
            if (TextUtils.isEmpty(param.getLabel())) {
                // Reads the difference straight from the first SKU's config; a missing color key
                // gives 0, which shows the "no difference" text.
                JSONObject config = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0).getPriceDiff();
                if (config != null) {
                    priceDiff = config.optInt("price_"+colorTag, 0);
                }
            } else {
                try {
                    JSONObject config = new JSONObject(param.getLabel());
                    // The label JSON holds absolute prices, and the difference is taken against
                    // white. For example, {"price_red":12,"price_white":10} with tag "red" gives
                    // 2. A missing color key counts as 0, so the result turns negative and the
                    // label stays empty.
                    priceDiff = config.optInt("price_" + colorTag) - config.optInt("price_white");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (priceDiff == 0) {
                priceLabel.setText(MyDealsResources.MyDealsStrings.price_diff_none);
                priceLabel.setTextColor(ContextCompat.getColor(getActivity(), MyDealsResources.ColorIds.price_label_color));
            } else if (priceDiff < 0) {
                priceLabel.setText("");
            } else {
                // Shows a whole-number surcharge with the locale's currency symbol, for example
                // "+" + symbol + "2".
                priceLabel.setText("+" + CountryLocale.getCurrencySymbol() + priceDiff);
                priceLabel.setTextColor(ContextCompat.getColor(getActivity(), MyDealsResources.ColorIds.price_label_color));
            }
        }
        return priceLabel;
    }

    @Override
    protected boolean shouldShowCaption() {
        // Turns off the caption for this variant.
        return false;
    }
}
