/*
 * Shows a tote upsell screen with a banner, a pager of cart photo previews, a photo slot sized to
 * the tote's print area, a count picker, an add button, and a link that either declines the offer
 * or removes the tote from the cart. onCreateView wires the views and loads the banner, either as
 * an image or as a JSON-driven live banner. The pager is rebuilt from the banner callbacks, or at
 * once when there is no banner URL. Add writes the count and the touch view's mask helper into the
 * current cart item and registers this fragment with the UpsellManager singleton. Remove, or a
 * later dismissal callback, undoes that write. The inCart flag, currentItem and selectedSku are
 * the state that the button states, the remove link and the cart writes all read.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ToteFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private final static String TAG = "ToteFragment";

    private LinearLayout countContainer;
    private TextView countText, sizeText, removeLink;
    private Button addButton;

    /**
     * True once the tote upsell has been written into the current cart item; while true, the add
     * button, the count and size controls and the photo slot are disabled.
     */
    private boolean inCart = false;
    /**
     * SKUs of the selected offer, assigned in onCreateView; updateRemoveLink sums the cart counts
     * over all of them.
     */
    private List<ProductSku> skus;

    private ImageView bannerImage;
    /**
     * Set by onDismissed; the reset it asks for runs on the next onResume, not inside the
     * callback.
     */
    private boolean needsRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters this fragment so the UpsellManager singleton stops calling back into it once
        // it is destroyed.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    };

    @Override
    public void onResume() {
        super.onResume();
        // This runs before the pending reset below, so controls are first enabled for the current
        // state and then set again by resetSelection if a dismissal happened.
        updateControlsEnabled();
        if (needsRefresh) {
            resetSelection();
            needsRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.tote_fragment, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // When the product is not allowed, the activity is closed and the bare layout is returned
        // without wiring any view, so countText and the other fields stay null.
        if (!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        countContainer = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.count_container);
        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.Ids.view_pager);
        countText = (TextView) rootView.findViewById(MyDealsResources.Ids.count_text);
        sizeText = (TextView) rootView.findViewById(MyDealsResources.Ids.size_text);
        addButton = (Button) rootView.findViewById(MyDealsResources.Ids.add_button);
        removeLink = (TextView) rootView.findViewById(MyDealsResources.Ids.remove_link);
        bannerImage = (ImageView) rootView.findViewById(MyDealsResources.Ids.banner_image);
        this.bannerImage = bannerImage;

        // Reads the selected offer from the singleton; this and the banner code below expect an
        // offer to be selected before the view is created.
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

        String url = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            // The suffix check is case-sensitive and only looks at the end of the URL, so "a.jpg"
            // is loaded as an image, while "a.JPG" or a URL with a query string is fetched as JSON
            // instead.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(url, bannerImage, new BannerImageLoader.ImageLoadCallback() {

                    @Override
                    public void onLoadingCompleted(final String imageUri, final View view, final Bitmap loadedImage) {
                        // Resizes the banner to the full screen width and keeps the bitmap's
                        // aspect ratio: a 1080-pixel-wide screen and an 800x400 bitmap give
                        // 1080x540. With a null bitmap the existing layout params are put back
                        // unchanged.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            layoutParams.width = LegacyUtils.getScreenWidth(getActivity());
                            layoutParams.height = (LegacyUtils.getScreenWidth(getActivity())
                                    * loadedImage.getHeight() / loadedImage.getWidth());
                        }
                        view.setLayoutParams(layoutParams);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

                        refreshPager();
                    }
                });
            } else {
                // A non-image URL is fetched as JSON and its "value" object drives a
                // LiveBannerView; success with or without that object, and failure, all rebuild
                // the pager.
                RetrofitClient
                        .subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(url),
                                new ApiCallback() {
                                    @Override
                                    public void onSuccess(Object m) {
                                        handleBanner((JSONObject) m);
                                    }

                                    public void handleBanner(JSONObject jsonObj) {
                                        // The getContext check skips building the view when the
                                        // fragment is no longer attached by the time the response
                                        // arrives.
                                        if (getContext() != null) {
                                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                            LiveBannerView liveBannerView = new LiveBannerView(getContext());
                                            if (jsonObj != null) {
                                                JSONObject localJson = jsonObj.optJSONObject("value");
                                                if (jsonObj != null && localJson != null) {
                                                    // The static banner image is hidden only when the
                                                    // live banner actually has content to show.
                                                    bannerImage.setVisibility(View.GONE);
                                                    liveBannerView.bindLayout(localJson);
                                                    liveBannerView.setLayoutParams(params);
                                                    RelativeLayout mainLayout = (RelativeLayout) rootView
                                                            .findViewById(MyDealsResources.Ids.main_layout);
                                                    mainLayout.addView(liveBannerView);
                                                }
                                            }
                                        }
                                        refreshPager();
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        refreshPager();
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
            }
        } else {
            refreshPager();
        }

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();

        String selectedSize;
        // When opened from My Deals with a tote already in the cart, the first tote cart item
        // becomes the current item, and its first tote size and that size's count prefill the
        // screen in the "in cart" state.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.TOTE) != null
                && MDCart.getInstance().getItemsForType(UpsellProductType.TOTE).size() > 0) {
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.TOTE).get(0);
            UpsellManager.getInstance()
                    .setCartItem(currentItem);
            selectedSize = currentItem.getUpsellSizesOfType(UpsellProductType.TOTE).get(0);
            countText.setText(currentItem.getUpsellCount(selectedSize) + "");
            inCart = true;
            updateButtonStates();
            updateRemoveLink();
        } else {
            // Without a cart tote, the UpsellManager tracking code is the key matched against the
            // SKU keys below.
            selectedSize = UpsellManager.getInstance().getTrackingCode();
        }

        // Keeps the last SKU whose key equals the chosen size; when nothing matches, or the size
        // is null or empty, selectedSku keeps whatever value it already had.
        for (ProductSku sku : skus) {
            if (selectedSize != null && (!selectedSize.isEmpty()) && selectedSize.equals(sku.getKey())) {
                selectedSku = sku;
            }
        }

        // Let the user pick the count
        countContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog sizeDialog = new SizeAndCountPickerDialog();
                sizeDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String format) {
                        // Only the count is used; the format string returned by the dialog is
                        // ignored.
                        countText.setText("" + count);
                    }
                });
                Bundle args = new Bundle();
                // The dialog starts from the number currently shown, so countText must always hold
                // integer text.
                args.putInt("count", Integer.parseInt(countText.getText().toString()));
                args.putString("type", "count");
                sizeDialog.setArguments(args);
                sizeDialog.setTitle(getString(MyDealsResources.Strings.count_picker_title));
                sizeDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        // set the remove link property
        removeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // underlined text
        removeLink.getPaint().setAntiAlias(true); // smooth text

        // User selected the remove link
        removeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's text decides its action: the decline text closes the upsell, through
                // onDone when a cart item exists or onCancel when none does, and any other text
                // (the remove label) clears the selection.
                if (getString(MyDealsResources.Strings.decline_offer).equals(removeLink.getText().toString())) {
                    if (currentItem != null) {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView) getActivity()).onDone();
                        }
                    } else {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView) getActivity()).onCancel();
                        }
                    }
                } else {
                    resetSelection();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is ignored; the call is used for its side effect of writing the
                // count and mask into the cart before the host activity's onLoad runs.
                usesMaskLayout();
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView) getActivity()).onLoad();
                }
            }
        });

        return rootView;
    }

    private void updateControlsEnabled() {
        // The countText null check covers calls made when no views were bound. While in the cart,
        // updateButtonStates owns these enabled states and this method leaves them alone.
        if (!inCart && countText != null) {
            countText.setEnabled(currentItem != null);
            sizeText.setEnabled(currentItem != null);
            countContainer.setEnabled(currentItem != null);
            addButton.setEnabled(currentItem != null);
        }
    }

    protected void refreshPager() {
        // Clamps an out-of-range page back to the first one: with 2 cart items, page 3 becomes 0.
        // An empty list also sets page 0.
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        rebuildPagerAdapter();
    }

    private void rebuildPagerAdapter() {
        // Builds one preview URL per cart item, in cart order, so pager positions match indexes
        // into cartItems.
        List mediumPhotoUrlList = new ArrayList<>();
        List<MDCart.MDCartItem> cartList = cartItems;

        for (int i = 0; i < cartList.size(); i++) {
            mediumPhotoUrlList.add(cartList.get(i).getPreview());
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(mediumPhotoUrlList));
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0xff0000);
        // The drawable set last is what remains as the pager background.
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Reloads the list from the MDCart singleton on every call, so the inherited cartItems
        // field follows the latest cart contents.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        // Local copies of the inherited fields; when the count is above zero both must be
        // non-null, and photoContainers[0] must already be set by layoutSizeItem.
        MDCart.MDCartItem currentItem = this.currentItem;
        ProductSku selectedSku = this.selectedSku;

        // Add the size and count to the shopping cart
        int sizeInt = Integer.parseInt(countText.getText().toString());

        // A count of zero writes nothing to the cart, but the remove link is still refreshed and
        // the listener is still registered below.
        if (sizeInt > 0) {
            // Tell the cart about the upsell item
            ImageTouchView touchView = (ImageTouchView) photoContainers[0]
                    .findViewById(MyDealsResources.Ids.touch_view);
            currentItem.setUpsellWithHelper(selectedSku.getKey(), sizeInt, touchView.getMaskHelper());
            inCart = true;

            updateButtonStates();
        }

        updateRemoveLink();
        // Registering here lets a later onDismissed callback mark the screen for a reset on
        // resume.
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    public void resetSelection() {
        // Falls back to the item selected in UpsellManager so there is a cart item to remove the
        // upsell from.
        if (currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }

        MDCart.MDCartItem currentItem = this.currentItem;
        ProductSku selectedSku = this.selectedSku;

        // Clear the size and count from the shopping cart
        if (selectedSku != null) {
            currentItem.removeUpsell(selectedSku.getKey());
        }
        inCart = false;
        updateButtonStates();
        updateRemoveLink();
        // Unregistered again because nothing is in the cart for a dismissal to reset.
        UpsellManager.getInstance().setListener(null);
    }


    public void updateRemoveLink() {
        MDCart.MDCartItem currentItem = this.currentItem;
        int totalCount = 0;
        if (currentItem != null) {
            // Example: counts of 0 and 2 under two SKU keys give a total of 2, so the link reads
            // as the remove label. With no current item the total stays 0.
            for (ProductSku sku : skus) {
                totalCount += currentItem.getUpsellCount(sku.getKey());
            }
        }
        // A positive total shows the remove word. Only a zero total switches it back to the
        // decline text.
        if (totalCount > 0) {
            removeLink.setText(MyDealsResources.MyDealsStrings.removeLabel);
            removeLink.setVisibility(View.VISIBLE);
            // Either way the link stays visible; the host is only told which mode it is in.
            host.onVisibilityChanged2(true);
        } else {
            removeLink.setText(MyDealsResources.Strings.decline_offer);
            removeLink.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    public void updateButtonStates() {
        MDCart.MDCartItem currentItem = this.currentItem;
        if (!inCart) {
            addButton.setEnabled(true);
            countText.setEnabled(true);
            sizeText.setEnabled(true);
            countContainer.setEnabled(true);
            // photoContainers is filled by layoutSizeItem, so before that runs, the array or its
            // first slot may be null; the try block keeps the other controls toggled even then.
            try {
                photoContainers[0].setEnabled(true);
                photoContainers[0].findViewById(MyDealsResources.Ids.touch_view).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            addButton.setEnabled(false);
            countText.setEnabled(false);
            sizeText.setEnabled(false);
            countContainer.setEnabled(false);
            try {
                photoContainers[0].setEnabled(false);
                photoContainers[0].findViewById(MyDealsResources.Ids.touch_view).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void layoutSizeItem(ViewGroup containerPreview, PhotoLayout2 photoLayout, int paddingPx, int borderPx, int currentPage) {

        // The page view may not exist yet, and then nothing is laid out.
        if (containerPreview == null) {
            return;
        }

        final ViewGroup container = (ViewGroup) containerPreview.findViewById(MyDealsResources.Ids.preview_container);
        final ProgressBar progress = (ProgressBar) containerPreview.findViewById(MyDealsResources.Ids.preview_progress);
        FrameLayout rightSide = (FrameLayout) container.findViewById(MyDealsResources.Ids.right_side);

        // Calculate the application view rect
        int containerPreviewWidth = containerPreview.getMeasuredWidth() - paddingPx * 2- borderPx * 2;
        int containerPreviewHeight = containerPreview.getMeasuredHeight()- paddingPx * 2-borderPx * 2;

        // Compute posterWidthIn based on the aspect ratio
        float posterWidthIn = photoLayout.width;
        float posterHeightIn = photoLayout.height;

        float portWidth = 0;
        float portHeight = 0;

        // A landscape layout fills the full width. Otherwise c and d compare width-at-full-height
        // against the available width: for a 10x12 layout in 576x776, c = 7760 > d = 6912, so the
        // height drops to 691.2 and the width is 576.
        if (posterWidthIn > posterHeightIn) {
            portWidth = containerPreviewWidth;
            portHeight = portWidth * posterHeightIn / posterWidthIn;
        } else {
            portHeight = containerPreviewHeight;
            float c = posterWidthIn * portHeight;
            float d = posterHeightIn * containerPreviewWidth;
            if (c > d) {
                portHeight = d / posterWidthIn;
                portWidth = containerPreviewWidth;
            } else {
                portWidth = c / posterHeightIn;
            }
        }

        // Remove the CustomPhotoView preview.
        for (int j = 0; j < rightSide.getChildCount(); j++) {
            View v = rightSide.getChildAt(j);
            if (v.getClass().equals(CustomPhotoView.class)) {
                rightSide.removeView(v);
                break;
            }
        }

        // Now lay out the surrounding container
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The port size plus the border on each side sets the outer container size.
        params.width = (int) (portWidth + borderPx * 2);
        params.height = (int) (portHeight + borderPx * 2);
        container.setLayoutParams(params);

        // Pixels per layout unit; the photo bounds below are scaled by it.
        float scale = portWidth / photoLayout.width;
        final ImageView imageView = (ImageView) containerPreview.findViewById(MyDealsResources.Ids.product_image);

        // The gain is the scaled bound width divided by the SKU's width value: 200 px over a width
        // of "16" gives 12.5 px. The SKU width and height strings must parse as floats.
        float xGain = (photoLayout.bounds.width() * scale * 1 / Float.parseFloat(selectedSku.getSizeWidth()));
        float yGain = (photoLayout.bounds.height() * scale * 1 / Float.parseFloat(selectedSku.getSizeHeight()));

        // Outside the USA, the photo area is exactly the scaled bounds with no extra margin.
        if (!CountryChecks.isUsa()) {
            xGain = 0;
            yGain = 0;
        }
        // The container stays hidden with the spinner showing until a non-null bitmap loads; a
        // null bitmap leaves it hidden.
        container.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // When created here, the array has one slot, so the writes indexed by currentPage below
        // expect page 0.
        if (photoContainers == null) {
            photoContainers = new LinearLayout[1];
        }

        String imageUrl = photoLayout.imageUrl;
        BannerImageLoader.getInstance().displayLargeImage(imageUrl, imageView, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    container.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                }
            }
        });
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The area grows by the gain on each side and shifts up and left by it: bounds width 100
        // and left 20 at scale 2 with gain 12.5 give width 225 and left margin 27.
        FrameLayout.LayoutParams areaLp = new FrameLayout.LayoutParams(
                (int) (photoLayout.bounds.width() * scale + xGain * 2),
                (int) (photoLayout.bounds.height() * scale + yGain * 2));
        areaLp.leftMargin = (int) (photoLayout.bounds.left * scale - xGain);
        areaLp.topMargin = (int) (photoLayout.bounds.top * scale - yGain);
        areaLp.gravity = Gravity.TOP | Gravity.LEFT;

        rightSide.setVisibility(View.GONE);
        final ImageTouchView touchView = (ImageTouchView) containerPreview
                .findViewById(MyDealsResources.Ids.touch_view);
        touchView.setVisibility(View.VISIBLE);
        // The touch view's parent LinearLayout becomes the photo slot that usesMaskLayout and
        // updateButtonStates later read.
        photoContainers[currentPage] = (LinearLayout) touchView.getParent();
        photoContainers[currentPage].setVisibility(View.VISIBLE);
        final FrameLayout.LayoutParams clp = areaLp;
        photoContainers[currentPage].setLayoutParams(areaLp);

        // A slot that already belongs to a cart item is locked; only an empty selection can be
        // edited.
        if (this.currentItem != null) {
            photoContainers[currentPage].setEnabled(false);
            photoContainers[currentPage].findViewById(MyDealsResources.Ids.touch_view).setEnabled(false);
        } else {
            photoContainers[currentPage].setEnabled(true);
            photoContainers[currentPage].findViewById(MyDealsResources.Ids.touch_view).setEnabled(true);
        }

        if (currentPage == 0) {
            // With no cart item yet, page 0 shows a placeholder that opens a single-choice photo
            // picker and passes along the computed area params. Otherwise the existing crop is
            // reloaded into the touch view with the same params.
            if (this.currentItem == null) {
                LinearLayout touchViewParent = (LinearLayout) touchView.getParent();
                touchViewParent.setBackgroundColor(Color.TRANSPARENT);
                touchView.setImageResource(MyDealsResources.Drawables.photo_placeholder);
                touchViewParent.findViewById(MyDealsResources.Ids.photo_label).setVisibility(View.INVISIBLE);
                ((TextView) touchViewParent.findViewById(MyDealsResources.Ids.photo_label)).setText("");

                photoContainers[0].setEnabled(true);
                photoContainers[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                                containerPreview, touchView, clp);
                    }
                });

                containerPreview.findViewById(MyDealsResources.Ids.photo_label).setVisibility(View.VISIBLE);
            } else {
                loadCropImage(containerPreview, touchView, (ProgressBar) containerPreview.findViewById(MyDealsResources.Ids.crop_progress),
                        areaLp, false);
            }
        }
    }

    @Override
    public void bindProductImage(ProductSku selectedSku, Bitmap photo, ViewGroup containerPreview ,
    ViewGroup.LayoutParams areaLp, ImageTouchView touchView, boolean flag) {
        String sizeName = "ToteSize";
        // The print size is derived from the SKU's width and height strings: "15.5" by "16" gives
        // an area of 248, rounded sides of 16 and 16, and the raw 15.5 and 16 as title margins.
        float inches = Float.valueOf(selectedSku.getSizeWidth()) * Float.valueOf(selectedSku.getSizeHeight());
        int inchesGrouped = (int) inches;
        int inchesH = Math.round(Float.valueOf(selectedSku.getSizeWidth()));
        int inchesV = Math.round(Float.valueOf(selectedSku.getSizeHeight()));
        float sizeTitleLeftMargin =  Float.valueOf(selectedSku.getSizeWidth());
        float sizeTitleTopMargin = Float.valueOf(selectedSku.getSizeHeight());
        int imageVideoCount = 105;

        PrintSizeCatalog.PrintSize size = PrintSizeCatalog.createSizeFromInts(sizeName, inchesGrouped, inchesH, inchesV,
                sizeTitleLeftMargin, sizeTitleTopMargin, imageVideoCount);
        // Needs a non-null currentItem; the helper maps the print size onto the on-screen area and
        // the photo's pixel dimensions, then is bound to the touch view.
        MDPhotoEditHelper maskHelper = currentItem.createEditHelper(size.productName,
                new SizeF(size.width, size.height),
                new SizeF(areaLp.width, areaLp.height),
                new MDPhotoEditHelper.Dimensions(photo.getWidth(), photo.getHeight()),
                false);

        bindImageTouchView(touchView, maskHelper, containerPreview, areaLp);
    }

    @Override
    public void onDismissed() {
        // Only sets a flag; onResume performs the reset so views are touched while the fragment is
        // in the foreground.
        needsRefresh = true;
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {

    }
}
