/*
 * Runs an Android screen that offers a plate upsell for a cart item. It shows a banner, a pager of
 * cart previews, one photo area, a count picker, an add button and a remove-or-skip link.
 * onCreateView reads the selected offer's SKUs from UpsellManager, wires the controls and loads
 * the banner; the banner's load callbacks trigger the pager refresh. layoutSizeItem sizes the
 * photo area and stores its holder in dotIndicators[0], which usesMaskLayout and
 * updateControlsState read later. Adding writes the count and mask helper into currentItem, sets
 * itemAdded, locks the controls and registers this fragment with UpsellManager. clearSelection
 * reverses that, and onDismissed defers clearSelection to the next onResume through
 * pendingRefresh.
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

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlateFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {

    /**
     * Left empty, so a visibility report delivered to this fragment itself has no effect.
     */
    @Override
    public void onVisibilityChanged2(boolean visible) {}

    private static final String TAG = "PlateFragment";

    /**
     * These views are assigned in onCreateView only after the product check passes, so they stay
     * null when the activity is finished early.
     */
    private LinearLayout countContainer;
    private TextView countText;
    private TextView priceText;
    private Button addButton;
    private TextView removeLink;
    private ImageView bannerImage;
    private RelativeLayout bannerContainer;

    /**
     * True once the plate upsell is committed to the cart item. It decides whether
     * updateControlsState locks the controls and whether updateEnabledState may touch them at all.
     */
    private boolean itemAdded = false;

    /**
     * Comes from the selected offer. Most methods use only the first SKU as the plate SKU, but
     * updateCountVisibility sums the counts over every SKU.
     */
    private List<MyDealsProductFactory.ProductSku> skus;

    /**
     * Set by onDismissed and consumed by onResume, so the selection is cleared only once the
     * fragment is resumed.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears the listener before teardown so UpsellManager keeps no reference to a destroyed
        // fragment. This also withdraws any upsell registered by usesMaskLayout.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs before the pending clear, so the enabled state reflects currentItem first;
        // clearSelection then re-enables the controls through updateControlsState.
        updateEnabledState();

        if (pendingRefresh) {
            this.clearSelection();
            pendingRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(
                MyDealsResources.LayoutIds.fragmentPlate,
                container, false);

        rootView.setBackgroundColor(Color.WHITE);

        // Setup top bar title
        final BaseScreenActivity activity = (BaseScreenActivity) getActivity();
        activity.setTitle(MyDealsResources.ViewIds.titleBar,
                MyDealsResources.MyDealsStrings.plateTitle);

        // When the product is not allowed, the activity is finished and the bare root view is
        // returned. No field lookups or listeners are set up in that case, which is why
        // updateEnabledState checks countText for null.
        if (!this.isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        // Assumes the selected offer has at least one SKU; skus.get(0) throws on an empty list,
        // and usesMaskLayout and clearSelection make the same assumption.
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        UpsellManager.getInstance().getTrackingCode();
        selectedSku = skus.get(0);

        countContainer =
                (LinearLayout) rootView.findViewById(MyDealsResources.ViewIds.countContainer);
        viewPager =
                (ViewPager) rootView.findViewById(MyDealsResources.ViewIds.viewPager);
        countText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.countText);
        priceText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.priceText);

        addButton = (Button) rootView.findViewById(MyDealsResources.ViewIds.addButton);
        removeLink =
                (TextView) rootView.findViewById(MyDealsResources.ViewIds.removeLink);
        bannerImage =
                (ImageView) rootView.findViewById(MyDealsResources.ViewIds.bannerImage);
        bannerContainer =
                (RelativeLayout) rootView.findViewById(MyDealsResources.ViewIds.bannerContainer);

        // The margin is applied before the banner loads, so it does not depend on which banner
        // branch runs below.
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

        final String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix match is case-sensitive and checks only the end of the string. A URL
            // ending in "PNG" or carrying a query string after the extension takes the JSON branch
            // instead.
            if (bannerUrl.endsWith("jpg") ||
                    bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance()
                        .displayImageWithDensity(bannerUrl,
                                new ImageSize(1500, 311), bannerImage, -1,
                                new BannerImageLoader.ImageLoadCallback() {

                                    @Override
                                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                        ViewGroup.LayoutParams lp = view.getLayoutParams();

                                        if (loadedImage != null) {
                                            // Scales the banner to the screen width while keeping
                                            // the bitmap's aspect ratio, using integer arithmetic.
                                            // For example, a 1500x311 bitmap on a 1080-pixel-wide
                                            // screen gives a height of 1080*311/1500 = 223. If the
                                            // bitmap is null, the existing layout params are set
                                            // back unchanged.
                                            lp.width =
                                                    LegacyUtils.getScreenWidth(getActivity());
                                            lp.height =
                                                    LegacyUtils.getScreenWidth(getActivity()) *
                                                            loadedImage.getHeight() / loadedImage.getWidth();
                                        }
                                        view.setLayoutParams(lp);
                                        ImageView imageView = (ImageView) view;
                                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                        // The pager is filled from inside the banner callbacks.
                                        // With an empty banner URL, this method itself triggers no
                                        // pager refresh.
                                        refreshPager();
                                    };
                                });
            } else {
                // Any other banner URL points to a JSON live banner layout.
                RetrofitClient.subscribeRequest(
                        RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl),
                        new ApiCallback() {

                            @Override
                            public void onFailure(String msg) {
                                // A failed fetch still refreshes the pager, so the previews appear
                                // even without a banner.
                                refreshPager();
                            }

                            @Override
                            public void onSuccess(Object result) {
                                bindBannerLayout((JSONObject) result);

                            }

                            public void bindBannerLayout(JSONObject result) {

                                // A null context means the fragment is detached, so no banner view
                                // is built; the pager refresh below still runs.
                                if (getContext() != null) {
                                    RelativeLayout.LayoutParams lp =
                                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    LiveBannerView liveBannerView =
                                            new LiveBannerView(getContext());
                                    if (result != null) {
                                        JSONObject bannerLayout =
                                                result.optJSONObject("value");

                                        // The static banner image is hidden only when a "value"
                                        // layout object exists. A result without it leaves the
                                        // image view as it was and adds nothing to the container.
                                        if (bannerLayout != null) {
                                            bannerImage.setVisibility(View.GONE);
                                            liveBannerView.bindLayout(bannerLayout);
                                            liveBannerView.setLayoutParams(lp);
                                            bannerContainer.addView(liveBannerView);
                                        }
                                    }

                                }
                                // Runs whether or not a banner view was added, matching the
                                // failure path.
                                refreshPager();
                            }

                            @Override
                            public void onFinish() {}

                        });
            }
        }

        // Restore the count from the plate item already in the cart.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(
                UpsellProductType.PLATE) != null
                && MDCart.getInstance().getItemsForType(
                        UpsellProductType.PLATE).size() > 0) {
            // Only the first plate item in the cart is restored. The size key and count below are
            // then read from currentItem, taking its first plate size.
            UpsellManager.getInstance().setCartItem(
                    MDCart.getInstance().getItemsForType(
                            UpsellProductType.PLATE).get(0));

            String sizeKey = currentItem
                    .getUpsellSizesOfType(UpsellProductType.PLATE).get(0);
            countText.setText("" + currentItem.getUpsellCount(sizeKey));
        }

        countContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog spd = new SizeAndCountPickerDialog();
                spd.setResultListener(new SizeAndCountPickerDialog.ResultListener() {

                    @Override
                    public void onResult(int count, String size) {
                        // Only the displayed count changes here; the size argument is ignored. The
                        // cart item is not updated until the add button runs usesMaskLayout.
                        countText.setText("" + count);
                    }
                });
                Bundle args = new Bundle();
                // The dialog is seeded by parsing the count text, so countText must always hold a
                // plain integer. Integer.parseInt throws NumberFormatException on anything else.
                args.putInt("count", Integer.parseInt(
                        countText.getText().toString()));
                args.putString("type", "count");
                spd.setArguments(args);
                spd.setTitle(getString(MyDealsResources.MyDealsStrings.countPickerTitle));

                spd.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
        // setFlags replaces every paint flag, so anti-aliasing must be set again after it.
        removeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        removeLink.getPaint().setAntiAlias(true);
        removeLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link's current text acts as the state flag. updateCountVisibility sets it to
                // the skip-offer string when the summed count is zero and to the remove label
                // otherwise, so this branch choice follows the cart item's upsell count.
                if (getString(
                        MyDealsResources.MyDealsStrings.skipOffer).equals(removeLink.getText().toString())) {
                    // When skipping, an existing cart item finishes the upsell flow through
                    // onDone; with no item, the flow is cancelled through onCancel. Nothing
                    // happens if the activity is not an UpsellView.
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
                    // The link shows the remove label here, so tapping it undoes the committed
                    // upsell.
                    clearSelection();
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Its return value is ignored. The call commits the count to the cart item before
                // the host's onLoad runs, so the host sees the updated item.
                usesMaskLayout();
                if (getActivity() instanceof UpsellView) {
                    UpsellView upsellHost = (UpsellView) getActivity();
                    upsellHost.onLoad();
                }
            }
        });

        // This repeats the cart check from above and must come after the listeners are set up.
        // Setting itemAdded locks the controls and switches the link to the remove label for an
        // item that is already in the cart.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(
                UpsellProductType.PLATE) != null
                && MDCart.getInstance().getItemsForType(
                        UpsellProductType.PLATE).size() > 0) {
            itemAdded = true;
            updateControlsState();
            updateCountVisibility();
        }

        return rootView;
    }

    /**
     * Does nothing once itemAdded is true or before the views exist. Otherwise it enables the four
     * controls exactly when a current cart item exists.
     */
    private void updateEnabledState() {
        if (!itemAdded && countText != null) {
            countText.setEnabled(currentItem != null);
            priceText.setEnabled(currentItem != null);
            countContainer.setEnabled(currentItem != null);
            addButton.setEnabled(currentItem != null);
        }
    }

    /**
     * Clamps an out-of-range page before rebuilding. For example, with 3 cached cart items and
     * currentPage 3, the page resets to 0. The method works from the cartItems field as last
     * cached, not from a fresh cart read.
     */
    protected void refreshPager() {
        if (currentPage >= cartItems.size()) {
            this.setCurrentPage(0);
        }

        populatePager();
    }

    /**
     * A new adapter is built on every call from each cached item's preview, so the pager always
     * mirrors cartItems in the same order.
     */
    private void populatePager() {
        List imageUris = new ArrayList<>();

        List<MDCart.MDCartItem> thumbs = this.cartItems;
        for (int i = 0; i < thumbs.size(); i++) {
            imageUris.add(thumbs.get(i).getPreview());
        }

        MDBaseUpsellFragment.ImagePagerAdapter adapter = new MDBaseUpsellFragment.ImagePagerAdapter(imageUris);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(this.currentPage);
        // The transparent colour is immediately replaced by the drawable set on the next line,
        // which becomes the final background.
        viewPager.setBackgroundColor(0x00ff0000);
        viewPager.setBackgroundResource(MyDealsResources.DrawableIds.pagerBackground);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        MDCart.MDCartItem item = currentItem;
        MyDealsProductFactory.ProductSku sku = skus.get(0);

        int count = Integer.parseInt(countText.getText().toString());
        if (count > 0) {
            // Put maskHelper into the item.
            ImageTouchView touchView =
                    (ImageTouchView) dotIndicators[0].findViewById(MyDealsResources.ViewIds.imageTouchView);
            item.setUpsellWithHelper(sku.getKey(),
                    count, touchView.getMaskHelper());

            itemAdded = true;
            updateControlsState();
        }
        updateCountVisibility();

        // Register this fragment as the accepted upsell.
        UpsellManager.getInstance().setListener(this);

        return true;
    }

    /**
     * Falls back to UpsellManager's selected cart item when none is current. It then removes only
     * the first SKU's upsell, so any counts on other SKUs remain and still feed
     * updateCountVisibility.
     */
    public void clearSelection() {
        if (currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem item = currentItem;
        MyDealsProductFactory.ProductSku sku = skus.get(0);
        // This guards only against a null first element; an empty list has already thrown at
        // get(0).
        if (sku != null) {
            item.removeUpsell(sku.getKey());
        }

        itemAdded = false;

        updateControlsState();

        updateCountVisibility();

        // Withdraw the accepted upsell.
        UpsellManager.getInstance().setListener(null);
    }

    /**
     * Sums the counts over every SKU. For example, two SKUs with counts 2 and 0 give 2, so the
     * link shows the remove label. A null currentItem counts as 0.
     */
    public void updateCountVisibility() {
        int count = 0;
        MDCart.MDCartItem item = currentItem;
        if (item != null) {
            for (MyDealsProductFactory.ProductSku sku : skus) {
                count += item.getUpsellCount(sku.getKey());
            }
        }

        // The remove link is always visible. A zero count sets its text to the skip-offer string,
        // a positive count to the remove word.
        if (count > 0) {
            removeLink.setText(MyDealsResources.MyDealsStrings.removeLabel);
            removeLink.setVisibility(View.VISIBLE);
            // The host is told whether the item now carries the upsell: true for a positive total,
            // false for zero.
            host.onVisibilityChanged2(true);
        } else {
            removeLink.setText(MyDealsResources.MyDealsStrings.skipOffer);
            removeLink.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    //////////// Maskable Bind Start ///////////////
    public void updateControlsState() {
        // When itemAdded is false, the controls and the photo area are enabled regardless of
        // currentItem. This differs from updateEnabledState, which ties them to currentItem.
        MDCart.MDCartItem item = currentItem;

        if (!itemAdded) {
            addButton.setEnabled(true);
            countText.setEnabled(true);
            priceText.setEnabled(true);
            countContainer.setEnabled(true);

            // The photo area exists only after layoutSizeItem has run. Any exception from a
            // missing holder is caught and printed, so the other controls still switch.
            try {
                dotIndicators[0].setEnabled(true);
                dotIndicators[0].findViewById(MyDealsResources.ViewIds.imageTouchView).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            addButton.setEnabled(false);
            countText.setEnabled(false);
            priceText.setEnabled(false);
            countContainer.setEnabled(false);

            try {
                dotIndicators[0].setEnabled(false);
                dotIndicators[0].findViewById(MyDealsResources.ViewIds.imageTouchView).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Binds an edit helper for the product's print size to the product's touch view */
    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku product,
            Bitmap bitmap, ViewGroup canvas, ViewGroup.LayoutParams lp,
            ImageTouchView touchView, boolean editable) {
        MDCart.MDCartItem item = this.currentItem;

        // Builds a "PlateSize" print size from the SKU's dimensions: their product truncated to an
        // int, each side rounded, and each side as a float. For example, 8.5 by 11 gives (int)93.5
        // = 93, Math.round(8.5) = 9 and 11. Float.valueOf throws on non-numeric text.
        PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts(
                "PlateSize",
                (int) (Float.valueOf(product.getSizeWidth()) * Float
                        .valueOf(product.getSizeHeight())), Math.round(Float
                        .valueOf(product.getSizeWidth())),
                Math.round(Float.valueOf(product.getSizeHeight())),
                Float.valueOf(product.getSizeWidth()),
                Float.valueOf(product.getSizeHeight()), 105);

        // The bitmap's pixel size, the print size and the on-screen size from lp together let the
        // edit helper map the photo onto the plate area.
        MDPhotoEditHelper.Dimensions dim = new MDPhotoEditHelper.Dimensions(bitmap.getWidth(),
                bitmap.getHeight());
        MDPhotoEditHelper editHelper = item.createEditHelper(
                printSize.productName,
                new SizeF(printSize.width, printSize.height), new SizeF(
                        lp.width, lp.height), dim, false);

        bindImageTouchView(touchView, editHelper, canvas, lp);
        // Turns off the touch view's scale detector after binding, so scale gestures are not
        // handled for the plate photo.
        touchView.setUseScaleDetector(false);
    }

    @Override
    public void onDismissed() {
        // Only flags the change; the actual clearSelection runs in onResume.
        pendingRefresh = true;
    }

    //////////// Maskable Bind end ///////////////

    //////////// Maskable Layout ///////////////
    @Override
    public void layoutSizeItem(final ViewGroup canvas, PhotoLayout2 layout,
            int hSpace, int vSpace, final int index) {
        // The layout depends on canvas's measured size, so it must be called after canvas has been
        // measured.
        if (canvas == null) {
            return;
        }

        final ViewGroup imageContainer =
                (ViewGroup) canvas.findViewById(MyDealsResources.ViewIds.imageContainer);

        final ProgressBar progressBar =
                (ProgressBar) canvas.findViewById(MyDealsResources.ViewIds.progressBar);

        FrameLayout previewLayout =
                (FrameLayout) imageContainer.findViewById(MyDealsResources.ViewIds.previewLayout);

        int bitmapWidth = canvas.getMeasuredWidth();
        int bitmapHeight = canvas.getMeasuredHeight();
        // Both axes subtract twice each spacing. For example, a 1080x900 canvas with hSpace 20 and
        // vSpace 10 gives cw = 1080-40-20 = 1020 and ch = 900-40-20 = 840.
        int cw = bitmapWidth - hSpace * 2 - vSpace * 2;
        int ch = bitmapHeight - hSpace * 2 - vSpace * 2;

        float pw = layout.width;
        float ph = layout.height;
        // Fits the layout into the box by comparing the aspect ratios. For example, 600x800 in
        // cw=500, ch=700: 600*700 = 420000 > 800*500 = 400000, so width becomes 500 and height
        // 800*500/600 = 666.
        if (pw * ch > ph * cw) {
            ph = ph * cw / pw;
            pw = cw;
        } else {
            pw = pw * ch / ph;
            ph = ch;
        }

        // Remove previous Crop Imageview from previewLayout
        for (int i = 0; i < previewLayout.getChildCount(); i++) {
            View child = previewLayout.getChildAt(i);
            // Matches the exact class, so subclasses of CustomPhotoView are kept. The loop stops
            // after one removal, so at most one stale view is removed per call.
            if (child.getClass().equals(CustomPhotoView.class)) {
                previewLayout.removeView(child);
                break;
            }
        }

        // Setup imageContainer's layout params.
        FrameLayout.LayoutParams lp =
                (android.widget.FrameLayout.LayoutParams) imageContainer
                        .getLayoutParams();
        // Only vSpace is added back around the fitted size. hSpace remains as outer margin inside
        // the canvas.
        lp.width = (int) (pw + vSpace * 2);
        lp.height = (int) (ph + vSpace * 2);
        imageContainer.setLayoutParams(lp);

        // Scale from layout units to pixels. For example, a layout width of 600 fitted into 500
        // gives 0.833, so bounds with left 50 and width 300 become a left margin of 41 and a width
        // of 250 after int truncation.
        float ratio = pw / layout.width;

        final ImageView largeImage =
                (ImageView) canvas.findViewById(MyDealsResources.ViewIds.largeImage);
        // The container stays hidden behind the progress bar until the large image loads. A null
        // bitmap in the callback leaves the spinner showing.
        imageContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Allocated with a single slot, so index must be 0; any other index throws
        // ArrayIndexOutOfBoundsException at the assignment below.
        if (dotIndicators == null) {
            dotIndicators = new LinearLayout[1];
        }

        String url = layout.imageUrl;

        BannerImageLoader.getInstance()
                .displayLargeImage(url, largeImage,
                        new BannerImageLoader.ImageLoadCallback() {

                            @Override
                            public void onLoadingCompleted(String imageUri, View view,
                                    Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    imageContainer.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                }
                            };
                        });

        largeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Both offsets are zero, so the margins are just the scaled bounds.
        float offx = 0f;
        float offy = 0f;
        FrameLayout.LayoutParams fp =
                new FrameLayout.LayoutParams((int) (layout.bounds.width() *
                        ratio + 0f),
                        (int) (layout.bounds.height() * ratio + 0f));
        fp.leftMargin = (int) (layout.bounds.left * ratio - offx);
        fp.topMargin = (int) (layout.bounds.top * ratio - offy);
        fp.gravity = Gravity.TOP | Gravity.LEFT;
        // The preview layout is hidden, and the touch view's parent becomes the visible photo
        // holder, positioned by fp.
        previewLayout.setVisibility(View.GONE);

        ImageTouchView touchView =
                (ImageTouchView) canvas.findViewById(MyDealsResources.ViewIds.imageTouchView);
        touchView.setVisibility(View.VISIBLE);

        // Storing the parent here is what usesMaskLayout and updateControlsState later read at
        // index 0.
        dotIndicators[index] = (LinearLayout) touchView.getParent();
        dotIndicators[index].setVisibility(View.VISIBLE);
        dotIndicators[index].setLayoutParams(fp);

        if (currentItem != null) {
            // A cart item exists, so the photo area is locked.
            dotIndicators[index].setEnabled(false);
            dotIndicators[index].findViewById(MyDealsResources.ViewIds.imageTouchView).setEnabled(false);
        } else {
            // No cart item yet, so the photo area can be tapped.
            dotIndicators[index].setEnabled(true);
            dotIndicators[index].findViewById(MyDealsResources.ViewIds.imageTouchView).setEnabled(true);
        }

        // Add listener

        if (index == 0) {
            // With no cart item yet, the photo area turns into a choose-photo button. Tapping it
            // opens a single-choice picker that targets this touch view with the same fp layout
            // params.
            if (currentItem == null) {
                // Make the touchView disappear
                LinearLayout ll = (LinearLayout) touchView.getParent();
                ll.setBackgroundColor(Color.TRANSPARENT);
                ll.setGravity(Gravity.CENTER_HORIZONTAL);

                View recropLink =
                        ll.findViewById(MyDealsResources.ViewIds.recropLink);
                recropLink.setVisibility(View.GONE);
                touchView.setVisibility(View.GONE);

                View choosePhotoButton =
                        canvas.findViewById(MyDealsResources.ViewIds.choosePhotoButton);
                choosePhotoButton.setVisibility(View.VISIBLE);

                // Button link.
                dotIndicators[0].setEnabled(true);
                dotIndicators[0].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPhotoPickerForTouchView(getActivity(),
                                SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                                canvas, touchView, fp);
                    }
                });

                // This repeats the lookup from canvas rather than from ll. Since findViewById
                // returns the first match, it hides whichever recrop link canvas finds first.
                recropLink = canvas.findViewById(MyDealsResources.ViewIds.recropLink);
                recropLink.setVisibility(View.GONE);

            } else {
                ProgressBar progress =
                        (ProgressBar) canvas.findViewById(MyDealsResources.ViewIds.cropProgressBar);
                // With an existing cart item, the crop image is loaded into the touch view, using
                // the crop progress bar while it loads.
                loadCropImage(canvas, touchView, progress, fp, false);
            }
        }
    }

}
