/*
 * Shows a screen where the user picks a frame option for each non-square photo queued in the cart,
 * then adds that frame to the photo or removes it. onCreateView loads the selected offer's SKUs,
 * shows a banner (an image, or a layout built from JSON), fills a photo pager and wires up to
 * three radio buttons, an add button and an action link. The radio buttons, pager and action link
 * all go through a shared loop: each reads the cart item at currentPage and then calls
 * updateAddButton and updateActionButtons to re-sync the controls. Draft frame choices are kept
 * per page index in frameCounts until the add button writes them into the cart item.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PhotoFrameFragment extends MDBaseDesignFragment {

    /**
     * Maps page index to a map from SKU key to photo count; entries are created lazily by
     * setFrameCount and read when a frame is added or removed.
     */
    private HashMap<Integer, HashMap<String, Integer>> frameCounts = new HashMap<>();
    private RadioGroup radioGroup;
    /**
     * Holds at most three buttons, one per shown SKU, and each button's tag is its SKU.
     */
    private RadioButton[] frameButtons;
    /**
     * SKUs of the offer picked in UpsellManager; buttons and per-item counts are matched against
     * these keys.
     */
    private List<MyDealsProductFactory.ProductSku> skus;
    private Button addButton;
    private TextView actionLink;
    private static final String TAG = "PhotoFrameFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.photo_frame_fragment, container, false);

        BaseScreenActivity activity = (BaseScreenActivity) getActivity();
        activity.setTitle(MyDealsResources.ViewIds.title_view, MyDealsResources.MyDealsStrings.photo_frame_title);

        // When the product is not allowed, the activity is finished and the view is returned
        // before any SKU, pager or button setup runs.
        if (!isProductAllowed()) {
            if(getActivity() != null){
                getActivity().finish();
            }
            return rootView;
        }

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        // The first SKU's type decides the background, so a canvas-ship offer gets a white page.
        if (skus.get(0).getType() == UpsellProductType.CANVAS_SHIP) {
            rootView.setBackgroundColor(Color.WHITE);
        }

        bannerImage = rootView.findViewById(MyDealsResources.ViewIds.banner_image);

        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

        String url = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if(!TextUtils.isEmpty(url)) {
            // The URL's ending decides the banner path: jpg, jpeg or png URLs load as a bitmap,
            // and any other URL is fetched as JSON and rendered as a live banner.
            if(url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")){
                BannerImageLoader.getInstance().displayLargeImage(url, bannerImage, new BannerImageLoader.ImageLoadCallback(){
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            // Scales the banner to full screen width and keeps its aspect ratio;
                            // for example, a 600x300 bitmap on a 1080-pixel-wide screen gets
                            // height 1080 * 300 / 600 = 540.
                            params.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
            }else {
                ApiStores apiService = RetrofitClient.createService(ApiStores.class);
                // The page is refreshed after both a successful JSON fetch and a failed one, so
                // the pager is rebuilt whatever the banner outcome.
                RetrofitClient.subscribeRequest(apiService.getJSONFromUrl(url), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        bindBanner(result);
                    }

                    void bindBanner(JSONObject json) {
                        // getContext returns null once the fragment is detached, so the live
                        // banner is built only while it is still attached; refreshPage still runs
                        // either way.
                        if(getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBannerView = new LiveBannerView(getContext());
                            if (json != null) {
                                JSONObject value = json.optJSONObject("value");
                                if (json != null && value != null) {
                                    // The static banner image is hidden only when the JSON holds a
                                    // "value" object; in that case the live banner takes its place
                                    // in the banner container.
                                    bannerImage.setVisibility(View.GONE);
                                    liveBannerView.bindLayout(value);
                                    liveBannerView.setLayoutParams(params);
                                    ((RelativeLayout) rootView.findViewById(MyDealsResources.ViewIds.banner_container)).addView(liveBannerView);
                                }
                            }
                        }
                        refreshPage();
                    }


                    @Override
                    public void onFailure(String msg) {
                        refreshPage();
                    }

                    @Override
                    public void onFinish() {
                    }


                });

            }
        } else {
            refreshPage();
        }

        radioGroup = (RadioGroup)rootView.findViewById(MyDealsResources.ViewIds.frame_radio_group);
        // Limits the button count to three: 5 SKUs give 3 buttons, 2 SKUs give 2, and the unused
        // option views are hidden in the loop below.
        frameButtons = new RadioButton[skus.size() >= 4 ? 3 : skus.size()];

        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.ViewIds.view_pager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (currentPage != position) {
                    // Clamps the page to the last cart item, so a pager position past the list end
                    // still gives a valid index.
                    currentPage = position >= cartItems.size() ? cartItems.size() - 1 : position;
                    updatePagerButtons();
                    // If the new photo has no frame yet, the checked button is unchecked and
                    // checked again; this makes CheckedChangeListener fire and record a count of 1
                    // for the new page in frameCounts.
                    if (!selectExistingFrame()) {
                        for (RadioButton btn : frameButtons) {
                            if (btn.isChecked()) {
                                radioGroup.clearCheck();
                                btn.setChecked(true);

                                MyDealsProductFactory.ProductSku sku = (MyDealsProductFactory.ProductSku) btn.getTag();
                                updateAddButton();
                            }
                        }
                    }

                    updateActionButtons();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
        ImageButton preBtn = (ImageButton) rootView.findViewById(MyDealsResources.ViewIds.previous_button);
        preBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goPrevious();
            }
        });
        ImageButton nextBtn = (ImageButton) rootView.findViewById(MyDealsResources.ViewIds.next_button);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNext();
            }
        });
        int[] frameButtonResIds = {MyDealsResources.ViewIds.frame_option_1, MyDealsResources.ViewIds.frame_option_2, MyDealsResources.ViewIds.frame_option_3};
        for (int i = 0; i < frameButtonResIds.length; i++) {
            RadioButton button = (RadioButton)rootView.findViewById(frameButtonResIds[i]);
            // Buttons beyond the SKU count stay in the layout but are set to GONE, and only
            // buttons in frameButtons get a tag, text and listener.
            if (i < frameButtons.length) {
                frameButtons[i] = button;
                frameButtons[i].setTag(skus.get(i));
                frameButtons[i].setText(skus.get(i).getButtonName());
                frameButtons[i].setOnCheckedChangeListener(new CheckedChangeListener());
            }else
                button.setVisibility(View.GONE);
        }

        actionLink = (TextView)rootView.findViewById(MyDealsResources.ViewIds.action_link);
        actionLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //underline
        actionLink.getPaint().setAntiAlias(true);//抗锯齿
        actionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's current text decides its action: while it reads the cancel text the
                // host activity's onCancel runs, and otherwise the frame on the current photo is
                // removed. updateActionButtons sets this text.
                if (getString(MyDealsResources.MyDealsStrings.cancel_link_text).equals(actionLink.getText().toString())) {
                    if (getActivity() instanceof UpsellView) {
                        ((UpsellView)getActivity()).onCancel();
                    }
                }else 
                    removeFrame();
            }
        });

        addButton = (Button)rootView.findViewById(MyDealsResources.ViewIds.add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usesMaskLayout();
            }
        });

        // The first option is checked in both branches, so its listener records a count of 1 for
        // the current page; with one SKU the radio group is also hidden.
        if (frameButtons.length == 1) {
            radioGroup.setVisibility(View.GONE);
            frameButtons[0].setChecked(true);
        }else
            frameButtons[0].setChecked(true);

        // The pager is filled before the buttons are updated, because those updates read the cart
        // item at currentPage.
        refreshPage();
        updateAddButton();
        updateActionButtons();
        // Runs last so that a frame already on the first shown photo replaces the default
        // first-option check.
        selectExistingFrame();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    /**
     * Falls back to page 0 when the stored page is past the end of the list, for example after
     * items were removed, and then rebuilds the pager.
     */
    protected void refreshPage() {
        if (currentPage >= cartItems.size())
            setCurrentPage(0);

        bindPagerAdapter();

        updatePagerButtons();
    }

    /**
     * Creates a new adapter on each call from the preview of every cart item, in list order, and
     * restores currentPage after setting it.
     */
    private void bindPagerAdapter() {
        List<String> previews = new ArrayList<>();
        List<MDCart.MDCartItem> items = this.cartItems;
        for(int i = 0; i < items.size(); ++i)
            previews.add(items.get(i).getPreview());

        MDBaseUpsellFragment.ImagePagerAdapter adapter = new MDBaseUpsellFragment.ImagePagerAdapter(previews);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);

        viewPager.setBackgroundColor(0x00FF0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Appends every queued cart item that is not square to cartItems; square items are left
        // out of this screen.
        List<MDCart.MDCartItem> queuedItems = MDCart.getInstance().getQueuedItems();
        for (int i = 0; i < queuedItems.size(); i++) {
            MDCart.MDCartItem item = queuedItems.get(i);
            if (!item.isSquare())
                cartItems.add(item);
        }

        return cartItems;
    }

    /**
     * On a check, stores the button's SKU as selectedSku, records a photo count of 1 for it on the
     * current page and refreshes the add button; unchecks are ignored.
     */
    private class CheckedChangeListener implements RadioButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedSku = (MyDealsProductFactory.ProductSku) buttonView.getTag();
                setFrameCount(selectedSku.getKey(), 1);
                updateAddButton();
            }
        }
    }

    @Override
    public void layoutSizeItem(ViewGroup photoContainerView, PhotoLayout2 layout, int horizontalPadding, int borderPx, int position) {

    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku productSku, Bitmap imageBmp, ViewGroup overlayImagesView, ViewGroup.LayoutParams params, ImageTouchView imageView, boolean disabled) {

    }

    /**
     * Runs from the add button and returns false when there is no valid current page; otherwise it
     * writes the checked SKU into the current cart item.
     */
    @Override
    public boolean usesMaskLayout() {
        if (cartItems.size() < 1 || currentPage >= cartItems.size()) {
            Logger.d(TAG, "showConfirmDlg--->error! out of range!");
            return false;
        }

        MDCart.MDCartItem item = cartItems.get(currentPage);
        HashMap<String, Integer> counts = frameCounts.get(currentPage);// Photo count for each frame size
        for (RadioButton btn : frameButtons) {
            if (btn.isChecked()) {
                MyDealsProductFactory.ProductSku sku = (MyDealsProductFactory.ProductSku) btn.getTag();
                int count = 1;
                try {
                    // If frameCounts has no map for this page, or no entry for this key, the
                    // exception is caught and count stays at 1.
                    count = counts.get(sku.getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (count > 0) {
                    // Passes the item's edit metadata for the current product type along with the
                    // upsell, so the frame is stored with that edit.
                    MDPhotoEditHelper.MDImageMeta meta = item.getEditMeta(UpsellManager.getInstance().getProductType().toString());
                    item.setUpsellWithMeta(sku.getKey(), count, meta);
                    updateAddButton();
                }
            }
        }

        updateActionButtons();

        return true;
    }

    /**
     * Removes the checked SKU's draft count for this page and its upsell from the cart item, then
     * re-syncs both buttons.
     */
    public void removeFrame() {
        if (cartItems.size() < 1 || currentPage >= cartItems.size()) {
            Logger.d(TAG, "showConfirmDlg--->error! out of range!");
            return;
        }

        MDCart.MDCartItem item = cartItems.get(currentPage);
        HashMap<String, Integer> counts = frameCounts.get(currentPage);// Photo count for each frame size
        for (RadioButton btn : frameButtons) {
            if (btn.isChecked()) {
                MyDealsProductFactory.ProductSku sku = (MyDealsProductFactory.ProductSku) btn.getTag();
                counts.remove(sku.getKey());
                item.removeUpsell(sku.getKey());

                updateAddButton();
            }
        }

        updateActionButtons();
    }

    /**
     * Sets the action link to one of three states. If the current photo has a frame, it shows the
     * remove label. If no photo has one, it shows a visible cancel link. If only other photos are
     * framed, the cancel link is invisible. The host is told true in the first and third states
     * and false in the second.
     */
    public void updateActionButtons() {
        if (cartItems.size() < 1 || currentPage >= cartItems.size()) {
            Logger.d(TAG, "updateFrameButtons--->error! out of range!");
            return;
        }

        UpsellProductType productType = UpsellManager.getInstance().getSelectedOffer().getType();
        boolean isAnyPrint = false;
        // Stops at the first cart item that has any upsell size of the offer's type, since one
        // match is enough.
        for (MDCart.MDCartItem item : cartItems) {
            List<String> sizes = item.getUpsellSizesOfType(productType);
            if(sizes != null && sizes.size() > 0) {
                isAnyPrint = true;
                break;
            }
        }

        MDCart.MDCartItem item = cartItems.get(currentPage);
        int count = 0;
        // Sums this photo's upsell counts over all offer SKUs; for example, counts 0, 2 and 0 give
        // 2, which picks the remove state.
        for (MyDealsProductFactory.ProductSku sku : skus) {
            count += item.getUpsellCount(sku.getKey());
        }

        if (count > 0) {
            actionLink.setText(MyDealsResources.MyDealsStrings.removeLabel);
            actionLink.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(true);
        }else {
            actionLink.setText(MyDealsResources.MyDealsStrings.cancel_link_text);
            if (isAnyPrint) {
                actionLink.setVisibility(View.INVISIBLE);
                host.onVisibilityChanged2(true);
            }else {
                actionLink.setVisibility(View.VISIBLE);
                host.onVisibilityChanged2(false);
            }
        }
    }

    /**
     * Once the current photo holds any frame, the add button and every option are disabled, so the
     * frame has to be removed before a different one can be chosen.
     */
    public void updateAddButton() {
        if (cartItems.size() < 1 || currentPage >= cartItems.size()) {
            Logger.d(TAG, "updateAddToOrderButton--->error! out of range!");
            return;
        }

        MDCart.MDCartItem item = cartItems.get(currentPage);
        int count = 0;
        for (MyDealsProductFactory.ProductSku sku : skus) {
            count += item.getUpsellCount(sku.getKey());
        }

        if (count <= 0) {
            addButton.setEnabled(true);
            for (RadioButton button : frameButtons)
                button.setEnabled(true);
        }else {
            addButton.setEnabled(false);
            for (RadioButton button : frameButtons)
                button.setEnabled(false);
        }
    }

    /**
     * Checks the first button whose SKU already has a count on the current photo and returns true,
     * or returns false when none does.
     */
    protected boolean selectExistingFrame() {
        if (cartItems.size() < 1 || currentPage >= cartItems.size()) {
            Logger.d(TAG, "updateFrameButtons--->error! out of range!");
            return false;
        }

        MDCart.MDCartItem item = cartItems.get(currentPage);
        for (RadioButton btn : frameButtons) {
            MyDealsProductFactory.ProductSku sku = (MyDealsProductFactory.ProductSku)btn.getTag();
            if (item.getUpsellCount(sku.getKey()) > 0) {
                if (btn.isChecked()) {
                    // Clears the group first because setChecked(true) on a button that is already
                    // checked does not fire its listener; after clearing, the check change runs
                    // again.
                    radioGroup.clearCheck();
                }
                btn.setChecked(true);
                return true;
            }
        }

        return false;
    }


    /**
     * Keyed by page index rather than by cart item, so the counts follow pager positions; a map
     * for the page is created the first time it is needed.
     */
    protected void setFrameCount(String sku, int photoCount) {
        if (cartItems.size() < 1 || currentPage >= cartItems.size()) {
            Logger.d(TAG, "updateFrameButtons--->error! out of range!");
            return;
        }
        HashMap<String, Integer> counts = frameCounts.get(currentPage);// Photo count for each frame size
        if (counts == null) {
            counts = new HashMap<>();
            frameCounts.put(currentPage, counts);
        }
        counts.put(sku, photoCount);
    }
}
