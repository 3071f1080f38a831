/*
 * Drives the wooden heart step of an upsell offer, showing a banner, a pager of cart item previews
 * and one photo slot laid over a product background, along with a count picker and next and
 * skip/remove actions. onCreateView wires the views, picks the starting sku from the cart or from
 * the upsell tracking code, and starts loadBanner, whose branches finish in onContentReady to
 * build the pager once their load callbacks run. layoutSizeItem and bindProductImage override the
 * base fragment to place the photo slot and to attach a chosen photo to it. Pressing next writes
 * the sku, count and mask helper into the current cart item through usesMaskLayout and registers
 * this fragment as the upsell listener. removeSelection undoes that, onDismissed defers a removal
 * to the next onResume, and the inCart flag with updateControls keeps inputs locked while a
 * selection is stored.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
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
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Leans on inherited state (rootView, viewPager, selectedSku, cartItem, cartItems, currentPage,
 * sizeLayouts, fromMyDeals and host), which the methods below read and write directly.
 */
public class WoodenHeartFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String TAG = OrnamentFragment.class.getSimpleName();

    private TextView actionText;
    private TextView countText;
    private TextView labelText;
    private LinearLayout countLayout;
    protected RelativeLayout bannerLayout;
    private Button nextButton;
    private ImageView bannerImage;

    /**
     * Skus of the offer selected in UpsellManager; the first is the default choice, and
     * updateCartStatus sums counts over all of them.
     */
    private List<MyDealsProductFactory.ProductSku> skus;

    /**
     * True while the selected sku is stored in the cart item; updateControls then locks the
     * editing inputs and refreshButtons leaves them alone.
     */
    private boolean inCart = false;
    /**
     * Set by onDismissed so the next onResume clears the selection once the fragment is visible
     * again.
     */
    private boolean needsRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters so UpsellManager keeps no callback to this fragment after destruction;
        // usesMaskLayout is where it gets registered.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // countText stays null when onCreateView returned early because the product is not
        // allowed, so no view is wired and the refresh must be skipped.
        if (countText == null) {
            return;
        }

        refreshButtons();

        // A dismissal reported through onDismissed is applied here, then the flag is cleared so
        // the removal runs once.
        if (needsRefresh) {
            removeSelection();
            needsRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_wooden_heart, null);
        rootView.setBackgroundColor(Color.WHITE);
        // When the product is not allowed the activity is closed and the bare layout returned with
        // no views looked up, which onResume detects through countText being null.
        if (!isProductAllowed()) {
            if (getActivity() != null)
                getActivity().finish();

            return rootView;
        }

        countLayout = rootView.findViewById(MyDealsResources.Ids.count_layout);
        bannerLayout = rootView.findViewById(MyDealsResources.Ids.banner_layout);
        viewPager = rootView.findViewById(MyDealsResources.Ids.view_pager);
        countText =  rootView.findViewById(MyDealsResources.Ids.count_text);
        labelText = rootView.findViewById(MyDealsResources.Ids.label_text);
        nextButton = rootView.findViewById(MyDealsResources.Ids.next_button);
        actionText = rootView.findViewById(MyDealsResources.Ids.action_text);
        bannerImage = rootView.findViewById(MyDealsResources.Ids.banner_image);

        // Started before the pager exists; loadBanner's branches end in onContentReady, which
        // builds it.
        loadBanner();

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        // The first sku is the fallback when no tracking code matches in the loop below.
        selectedSku = skus.get(0);
        String trackingCodeToUse = null;

        // check if this is being handled from within My Deals app
        if (fromMyDeals && (MDCart.getInstance().getItemsForType(UpsellProductType.WOODENHEART) != null) && (MDCart.getInstance().getItemsForType(UpsellProductType.WOODENHEART).size() > 0)) {
            // Resumes an existing wooden heart entry: the first such cart item becomes current,
            // the first wooden heart size key of cartItem serves as the tracking code, its stored
            // count is shown, and the inputs are locked as already in the cart.
            UpsellManager.getInstance().setCartItem(MDCart.getInstance().getItemsForType(UpsellProductType.WOODENHEART).get(0));
            trackingCodeToUse = cartItem.getUpsellSizesOfType(UpsellProductType.WOODENHEART).get(0);
            countText.setText("" + cartItem.getUpsellCount(trackingCodeToUse));
            inCart = true;
            updateControls();
            updateCartStatus();
        } else {
            // Otherwise the sku comes from the tracking code held by UpsellManager, which may be
            // null or empty.
            trackingCodeToUse = UpsellManager.getInstance().getTrackingCode();
        }

        // select the sku matching the tracking code
        for (MyDealsProductFactory.ProductSku sku : skus) {
            // A null or empty code keeps the first sku; otherwise the last sku whose key equals
            // the code wins, and with no match the first sku stays.
            if (trackingCodeToUse != null && !trackingCodeToUse.isEmpty()) {
                if (trackingCodeToUse.equals(sku.getKey())) {
                    selectedSku = sku;
                }
            }
        }

        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog only rewrites countText; the count is read back from that text when
                // next is pressed, so the text must stay a plain integer.
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        countText.setText("" + count);
                    }
                });
                Bundle args = new Bundle();
                // Seeds the picker with the count now shown, in its count-only mode.
                args.putInt("count", Integer.parseInt(countText.getText().toString()));
                args.putString("type", "count");
                dialog.setArguments(args);
                dialog.setTitle(getString(MyDealsResources.MyDealsStrings.quantity_title));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //Underline
        actionText.getPaint().setAntiAlias(true);

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link's text, set by updateCartStatus, tells which action it stands for:
                // skipping the offer or removing the selection.
                if (getString(MyDealsResources.MyDealsStrings.skip_offer).equals(actionText.getText().toString())) {
                    // Skipping with a cart item present ends the flow as done; without one it is
                    // treated as a cancel.
                    if (cartItem != null) {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView)getActivity()).onDone();
                        }
                    } else {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView)getActivity()).onCancel();
                        }
                    }
                } else {
                    removeSelection();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is ignored; the call stores the selection in the cart item
                // before the activity loads the next step.
                usesMaskLayout();
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView)getActivity()).onLoad();
                }
            }
        });
        return rootView;
    }

    /**
     * Acts only while nothing is in the cart, enabling the inputs just when a cart item exists to
     * attach to; while inCart is true the locked state from updateControls is kept.
     */
    private void refreshButtons() {
        if (!inCart) {
            countText.setEnabled(cartItem != null);
            labelText.setEnabled(cartItem != null);
            countLayout.setEnabled(cartItem != null);
            nextButton.setEnabled(cartItem != null);
        }
    }

    /**
     * Chooses by URL suffix: image files go straight into bannerImage, anything else is fetched as
     * JSON and built into a live banner, and an empty URL skips directly to the pager.
     */
    private void loadBanner() {
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (!bannerUrl.endsWith("jpg") && !bannerUrl.endsWith("jpeg") && !bannerUrl.endsWith("png")) {
                final ApiStores apiStores = RetrofitClient.createService(ApiStores.class);
                RetrofitClient.subscribeRequest(apiStores.getJSONFromUrl(bannerUrl), new ApiCallback() {

                    @Override
                    public void onSuccess(Object jsonObject) {
                        onBannerLoaded((JSONObject)jsonObject);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed banner fetch still builds the pager, so the screen is not left
                        // without it.
                        onContentReady();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            } else {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            // Fits the banner to screen width while keeping its aspect ratio; e.g.
                            // an 800x400 bitmap on a 1080 px wide screen gives height 400*1080/800
                            // = 540, and multiplying before dividing keeps integer precision.
                            params.height = loadedImage.getHeight() * LegacyUtils.getScreenWidth(getActivity()) / loadedImage.getWidth();
                        }
                        // With a null bitmap the existing params are set back unchanged.
                        view.setLayoutParams(params);
                        ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
                        onContentReady();
                    }
                });
            }
        } else {
            onContentReady();
        }
    }

    protected void onBannerLoaded(JSONObject data) {
        // The do-while(false) is a block that break can leave early; every exit still reaches
        // onContentReady below.
        do {
            if (getContext() == null) {
                break;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LiveBannerView bannerView = new LiveBannerView(getContext());
            // A null payload adds nothing and leaves the static banner image in place; a payload
            // without a value object does the same through break.
            if (data != null) {
                JSONObject value = data.optJSONObject("value");
                if (value == null) {
                    break;
                }

                // The static image is hidden only when a live banner is about to take its place.
                bannerImage.setVisibility(View.GONE);
                bannerView.bindLayout(value);
                bannerView.setLayoutParams(params);
                bannerLayout.addView(bannerView);
            }
        } while (false);

        onContentReady();
    }

    protected void onContentReady() {
        // Resets to the first page when the saved page is past the end of cartItems, e.g. page 3
        // with two items; with no items the page also becomes 0.
        if (currentPage >= cartItems.size())
            setCurrentPage(0);
        setupPager();
    }

    private void setupPager() {
        // One preview path per cart item in cart order, so pager positions match cartItems
        // indexes.
        List<String> imagePaths = new ArrayList<>();
        List<MDCart.MDCartItem> currentCartItems = cartItems;
        for (int i = 0; i < currentCartItems.size(); i++) {
            imagePaths.add(currentCartItems.get(i).getPreview());
        }
        MDBaseUpsellFragment.ImagePagerAdapter imagePagerAdapter = new MDBaseUpsellFragment.ImagePagerAdapter(imagePaths);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager.setCurrentItem(currentPage);
        // This colour is replaced at once by the background resource set on the next line.
        viewPager.setBackgroundColor(0xff0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    // retrieve cart item info
    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Also caches the list in cartItems, which onContentReady and setupPager read.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        MDCart.MDCartItem item = cartItem;
        MyDealsProductFactory.ProductSku sku = selectedSku;
        // Throws NumberFormatException if countText does not hold an integer; the picker dialog
        // only writes integers into it.
        int count = Integer.parseInt(countText.getText().toString());

        // A zero count stores nothing, yet status is still refreshed and the listener registered;
        // storing dereferences cartItem and sizeLayouts[0], so both must be set by then.
        if (count > 0) {
            // Add info to cartItem
            ImageTouchView imageTouchView =  sizeLayouts[0].findViewById(MyDealsResources.Ids.image_touch_view);
            // Stores under the sku key the count together with the mask helper taken from the
            // slot's touch view.
            item.setUpsellWithHelper(sku.getKey(), count, imageTouchView.getMaskHelper());
            inCart = true;
            updateControls();
        }

        updateCartStatus();
        // Registered only after a selection is attempted; removeSelection and onDestroy unregister
        // it.
        UpsellManager.getInstance().setListener(this);
        // Always true, so a caller cannot tell from it whether anything was stored.
        return true;
    }

    // remove a sku and clean cart item
    public void removeSelection() {
        // Falls back to the cart item UpsellManager reports as selected when this fragment holds
        // none.
        if (cartItem == null)
            cartItem = UpsellManager.getInstance().getSelectedCartItem();
        MDCart.MDCartItem item = cartItem;  // current cartitem
        MyDealsProductFactory.ProductSku sku = selectedSku;         // sku to be removed
        // Without a selected sku nothing is removed, but the inputs and status are still reset.
        if (sku != null) {
            item.removeUpsell(sku.getKey());
        }
        inCart = false;
        updateControls();
        updateCartStatus();

        // Pairs with the registration in usesMaskLayout.
        UpsellManager.getInstance().setListener(null);
    }

    public void updateCartStatus() {
        // Sums counts over every sku of the offer, e.g. counts 2 and 0 give 2, so any stored
        // quantity shows the remove link; with no cart item the total stays 0 and skip is offered.
        int numInCart = 0;
        MDCart.MDCartItem item = cartItem;
        if (item != null) {
            for(MyDealsProductFactory.ProductSku sku : skus) {
                numInCart += item.getUpsellCount(sku.getKey());
            }
        }
        if (numInCart > 0) {
            actionText.setText(MyDealsResources.MyDealsStrings.removeLabel);
            actionText.setVisibility(View.VISIBLE);
            // Tells the host whether a selection is present.
            host.onVisibilityChanged2(true);
        } else {
            actionText.setText(MyDealsResources.MyDealsStrings.skip_offer);
            actionText.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    /**
     * Locks every input while inCart is true and unlocks them otherwise, including the photo slot
     * registered by layoutSizeItem.
     */
    public void updateControls() {
        MDCart.MDCartItem item = cartItem;

        if (!inCart) {
            nextButton.setEnabled(true);
            countText.setEnabled(true);
            labelText.setEnabled(true);
            countLayout.setEnabled(true);
            // sizeLayouts is filled by layoutSizeItem, so before that the slot lookup can fail;
            // the exception is printed and the other inputs keep their new state.
            try {
                sizeLayouts[0].setEnabled(true);
                View maskTouchView = sizeLayouts[0].findViewById(MyDealsResources.Ids.image_touch_view);
                maskTouchView.setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            nextButton.setEnabled(false);
            countText.setEnabled(false);
            labelText.setEnabled(false);
            countLayout.setEnabled(false);
            try {
                sizeLayouts[0].setEnabled(false);
                View maskTouchView = sizeLayouts[0].findViewById(MyDealsResources.Ids.image_touch_view);
                maskTouchView.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sizes and places the product preview inside group: the photo layout is scaled to the space
     * left after padding and margin, the background is stretched to the container, and the photo
     * slot sits at the scaled bounds. When the sizeLayouts array is created here it has one slot,
     * so only cons 0 fits.
     */
    @Override
    public void layoutSizeItem(final ViewGroup group, final PhotoLayout2 photoLayout, int padding, int margin, final int cons) {
        if (group == null) {
            return;
        }

        final ViewGroup touchLayoutRoot = (ViewGroup)group.findViewById(MyDealsResources.Ids.touch_layout_root);
        final ProgressBar progressBar = (ProgressBar)group.findViewById(MyDealsResources.Ids.progress_bar);
        final FrameLayout shapeLayoutRoot = (FrameLayout)touchLayoutRoot.findViewById(MyDealsResources.Ids.shape_layout_root);

        int groupWidth = group.getMeasuredWidth();
        // Padding and margin apply on both sides, so each is doubled before being subtracted; e.g.
        // padding 10 and margin 5 take 30 px off the height.
        padding *= 2;
        margin *= 2;
        int groupHeight = group.getMeasuredHeight() - padding - margin;

        float layoutWidth = photoLayout.width;
        float layoutHeight = photoLayout.height;
        // The returned factor multiplies every layout dimension below, from the container size to
        // the slot bounds and margins.
        float scale = LegacyUtils.interpolateValue(groupWidth - padding - margin, groupHeight, (int)layoutWidth, (int)layoutHeight);
        float targetWidth = layoutWidth * scale;
        float targetHeight = layoutHeight * scale;

        // Removes the first CustomPhotoView child left from an earlier pass; the break means only
        // one is removed.
        for (int i = 0; i < shapeLayoutRoot.getChildCount(); i++) {
            View view = shapeLayoutRoot.getChildAt(i);
            if (view.getClass().equals(CustomPhotoView.class)) {
                shapeLayoutRoot.removeView(view);
                break;
            }
        }
        final FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)touchLayoutRoot.getLayoutParams();
        // The container is the scaled layout plus the doubled margin, e.g. 400x300 at scale 2 with
        // a doubled margin of 10 gives 810x610.
        containerParams.width = (int) (targetWidth + margin);
        containerParams.height = (int) (targetHeight + margin);
        touchLayoutRoot.setLayoutParams(containerParams);

        // load background image for product
        final ImageView backgroundImgView = group.findViewById(MyDealsResources.Ids.background_image);
        // The touch layout stays hidden behind a spinner until the background bitmap arrives.
        touchLayoutRoot.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // create layouts here
        if (sizeLayouts == null)
            sizeLayouts = new LinearLayout[1];

        String tempString = photoLayout.imageUrl;

        BannerImageLoader.getInstance().displayLargeImage(tempString, backgroundImgView, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, final View view, Bitmap loadedImage) {
                final Matrix matrix = new Matrix();
                if (loadedImage != null) {
                    // Stretches the bitmap to the container on each axis separately, e.g.
                    // 1640x1240 into 810x610 gives sx about 0.494 and sy about 0.492; without a
                    // bitmap an identity matrix is set and the spinner stays up.
                    float sx = containerParams.width * 1.0f / loadedImage.getWidth();
                    float sy = containerParams.height * 1.0f / loadedImage.getHeight();
                    matrix.postScale(sx, sy);
                    touchLayoutRoot.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                backgroundImgView.setImageMatrix(matrix);
            }
        });
        backgroundImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // create the mask layout for each size
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(photoLayout.bounds.width() * scale),(int)(photoLayout.bounds.height() * scale));

        // Slot offsets are the layout bounds scaled like the rest; only the left margin gets the
        // centring offset below.
        params.leftMargin = (int)(photoLayout.bounds.left * scale);
        params.topMargin = (int)(photoLayout.bounds.top * scale);
        // The container stands centred in the page, whose corner the slot's margins count from.
        params.leftMargin += (groupWidth - padding - containerParams.width) / 2;
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // create an empty shape layout for the mask
        shapeLayoutRoot.setVisibility(View.GONE);
        final ImageTouchView imageTouchView = group.findViewById(MyDealsResources.Ids.image_touch_view);
        imageTouchView.setVisibility(View.VISIBLE);

        // The source rect is the slot size at scale from origin 0,0, and each layout margin is
        // scaled by the same factor.
        imageTouchView.setSrcRect(new RectF(0, 0, photoLayout.bounds.width() * scale, photoLayout.bounds.height() * scale));
        // margins
        float[] tempMargins = new float[photoLayout.margins.length];
        for (int i = 0; i < photoLayout.margins.length; i++) {
            tempMargins[i] = photoLayout.margins[i] * scale;
        }
        imageTouchView.setDstMargins(tempMargins);

        // pass MaskView into subLayouts
        sizeLayouts[cons] = (LinearLayout)imageTouchView.getParent();
        // This LinearLayout, also stored in sizeLayouts[cons] for updateControls and
        // usesMaskLayout, is shown and positioned with the scaled params.
        LinearLayout container = (LinearLayout)imageTouchView.getParent();
        container.setVisibility(View.VISIBLE);
        container.setLayoutParams(params);

        // update layout as per cartItem status
        if (cartItem != null) {
            // An existing cart item locks the slot against new picks.
            container.setEnabled(false);
            container.findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(false);
        } else {
            container.setEnabled(true);
            container.findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(true);
        }

        // layout menu buttons for the layout
        if (cons == 0) {
            // Without a cart item the slot shows a placeholder and opens the single-choice photo
            // picker on tap; with one, loadCropImage runs with the crop spinner instead.
            if (cartItem == null) {
                LinearLayout parent = (LinearLayout)imageTouchView.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
                imageTouchView.setImageResource(MyDealsResources.Drawables.photo_placeholder);
                parent.findViewById(MyDealsResources.Ids.photo_hint).setVisibility(View.INVISIBLE);
                TextView text = parent.findViewById(MyDealsResources.Ids.photo_hint);
                text.setText("");
                sizeLayouts[0].setEnabled(true);
                sizeLayouts[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, group, imageTouchView, params);
                    }
                });
                group.findViewById(MyDealsResources.Ids.photo_hint).setVisibility(View.VISIBLE);
            } else {
                ProgressBar progress = (ProgressBar)group.findViewById(MyDealsResources.Ids.crop_progress_bar);
                loadCropImage(group, imageTouchView, progress, params, false);
            }
        }
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku productSku, Bitmap image, ViewGroup viewContainer, ViewGroup.LayoutParams params, ImageTouchView imageTouchView, boolean isAnimated) {
        // Builds the print size from the sku's width and height strings as a truncated area,
        // rounded ints and raw floats; e.g. 4.5 by 3 gives area 13 and ints 5 by 3, and a
        // non-numeric string throws NumberFormatException.
        PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts("OrnamentSize",
                (int)(Float.valueOf(productSku.getSizeWidth()) * Float.valueOf(productSku.getSizeHeight())),
                Math.round(Float.valueOf(productSku.getSizeWidth())), Math.round(Float.valueOf(productSku.getSizeHeight())),
                Float.valueOf(productSku.getSizeWidth()), Float.valueOf(productSku.getSizeHeight()), 300);

        MDCart.MDCartItem item = cartItem;
        // The edit helper joins the print size, the on-screen slot size from params and the
        // photo's pixel size, and it comes from the current cart item, which must not be null
        // here.
        MDPhotoEditHelper ieh = item.createEditHelper(printSize.productName,
                new SizeF(printSize.width, printSize.height),
                new SizeF((float)params.width, (float)params.height),
                new MDPhotoEditHelper.Dimensions(image.getWidth(), image.getHeight()),
                false);

        imageTouchView.setDstMarginsEnabled(true);
        bindImageTouchView(imageTouchView, ieh, viewContainer, params);

        // Hands the larger touch_layout_root and the image view to attachTouchDelegate.
        attachTouchDelegate(viewContainer.findViewById(MyDealsResources.Ids.touch_layout_root), imageTouchView);
    }

    @Override
    public void onDismissed() {
        // Applied on the next onResume, which removes the selection.
        needsRefresh = true;
    }


    @Override
    public void onVisibilityChanged2(boolean visible) {

    }
}
