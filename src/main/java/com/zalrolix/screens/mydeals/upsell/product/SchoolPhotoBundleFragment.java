/*
 * Runs the photo-bundle upsell screen: it shows a banner (a static image or a live layout fetched
 * as JSON), a pager of cart previews and one touch-editable photo slot for the chosen SKU.
 * Continue (usesMaskLayout) writes the SKU and each of its sizes into the current cart item, with
 * the user's crop and finish, then locks the controls and registers with UpsellManager. The link
 * then shows the remove label, and tapping it calls commitSelection, which takes the upsell off
 * again and unlocks. currentItem, selectedSku, sizeLayouts, lockedSelection and pendingRefresh are
 * shared across these methods. layoutSizeItem must fill sizeLayouts[0] before Continue or
 * commitSelection can touch the slot.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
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
import android.widget.RadioGroup;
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
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.mydeaslib.MyDealsResources.Drawables;
import com.zalrolix.mydeaslib.MyDealsResources.Ids;
import com.zalrolix.mydeaslib.MyDealsResources.MyDealsStrings;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.Dimensions;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku.SkuSize;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog.PrintSize;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SchoolPhotoBundleFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    /**
     * SKUs of the selected offer, set in onCreateView; refreshQuantityLabel sums counts over all
     * of them, so they must be loaded before it runs.
     */
    private List<ProductSku> skus;

    protected RelativeLayout bannerContainer;
    private Button continueButton;
    private TextView linkText;
    private ImageView bannerImage;

    /**
     * Multiplies the value from interpolateValue in layoutSizeItem, so the preview slot gets 80
     * percent of it.
     */
    final float scaleFactor = 0.8f;

    public SchoolPhotoBundleFragment() {
        lockedSelection = false;
        pendingRefresh = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops the registration made in usesMaskLayout in case the fragment is destroyed while a
        // selection is still applied.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-syncs the continue button with currentItem each time the screen returns, unless a
        // locked selection keeps it disabled.
        updateButtonState();

        // A dismissal reported through onDismissed is handled here: the applied bundle is rolled
        // back and the flag cleared so the rollback happens once per dismissal.
        if (pendingRefresh) {
            commitSelection();
            pendingRefresh = false;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_upsell_product, null);
        rootView.setBackgroundColor(Color.WHITE);

        // A disallowed product closes the activity and returns the bare view; no SKUs, banner or
        // listeners are set up in that case.
        if (!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }
        ((RelativeLayout) rootView.findViewById(MyDealsResources.Ids.product_panel)).setVisibility(View.VISIBLE);
        ((RelativeLayout) rootView.findViewById(MyDealsResources.Ids.alternate_panel)).setVisibility(View.GONE);
        bannerContainer = (RelativeLayout)rootView.findViewById(MyDealsResources.Ids.banner_container);

        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.Ids.photo_pager);

        continueButton = (Button) rootView.findViewById(MyDealsResources.Ids.continue_button);
        linkText = (TextView) rootView.findViewById(MyDealsResources.Ids.link_text);
        bannerImage = (ImageView) rootView.findViewById(MyDealsResources.Ids.banner_image);
        // Banner loading starts before skus and selectedSku are set; each of its branches ends in
        // refreshPhotoPager, either at once or from an image or network callback.
        loadBanner();

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        // Defaults to the first SKU, so the offer must have at least one; get(0) throws on an
        // empty list.
        selectedSku = skus.get(0);

        String initialSize = null;
        // Reopened from My Deals with a photo bundle already in the cart, the first such item
        // becomes currentItem, its first bundle size becomes the size to preselect, and controls
        // start locked as they are after Continue.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE) != null && MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE).size() > 0) {
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.PHOTOBUNDLE).get(0);
            UpsellManager.getInstance().setCartItem(currentItem);
            initialSize = currentItem.getUpsellSizesOfType(UpsellProductType.PHOTOBUNDLE).get(0);
            lockedSelection = true;
            setControlsEnabled();
            refreshQuantityLabel();
        } else {
            // Otherwise the manager's tracking code is matched against SKU keys to pick the
            // preselected SKU.
            initialSize = UpsellManager.getInstance().getTrackingCode();
        }

        // The loop never breaks, so if several keys match, the last wins; a null or empty initial
        // size, or no match, keeps the first SKU.
        for (ProductSku sku : skus) {
            if (initialSize != null && !TextUtils.isEmpty(initialSize) && initialSize.equals(sku.getKey())) {
                selectedSku = sku;
            }
        }


        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        linkText.getPaint().setAntiAlias(true);//抗锯齿
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link serves as both exit and undo: with the default text it leaves (onDone
                // when an item exists, onCancel otherwise); any other text is the remove label
                // from refreshQuantityLabel, and tapping it rolls back through commitSelection.
                if (getString(MyDealsStrings.link_default_text).equals(linkText.getText().toString())) {

                    if (currentItem != null) {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView)getActivity()).onDone();
                        }
                    } else {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView)getActivity()).onCancel();
                        }
                    }

                } else {
                    commitSelection();
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return value is ignored; the selection is written into the cart before the
                // host activity is told to continue with onLoad.
                usesMaskLayout();

                if (getActivity() instanceof UpsellView) {
                    ((UpsellView)getActivity()).onLoad();
                }
            }
        });

        return rootView;
    }

    private boolean lockedSelection;
    private boolean pendingRefresh;

    /**
     * Acts only while unlocked; continue is enabled exactly when a current cart item exists to
     * attach the bundle to.
     */
    private void updateButtonState() {
        if (!lockedSelection && continueButton != null) {
            continueButton.setEnabled(currentItem != null);
        }
    }


    private void loadBanner() {
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix check is case-sensitive, so any other non-empty URL, including an
            // uppercase extension, is fetched as a JSON live-banner description.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerImage, (imageUri, view, loadedImage) -> {
                    applyBannerSize(imageUri, view, loadedImage);
                });
            } else {
                // Non-image banner URLs point to a live banner layout description
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        JSONObject object = (JSONObject)data;
                        showLiveBanner(object);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The live banner is skipped but the pager is still filled, the same as in
                        // the empty-URL branch.
                        refreshPhotoPager();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            refreshPhotoPager();
        }
    }

    /**
     * The live banner replaces the static image only while the fragment has a context and the
     * response holds a "value" object; in every case the pager is refreshed afterwards.
     */
    private void showLiveBanner(JSONObject jsonObject) {
        if (getContext() != null) {
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            LiveBannerView liveBannerView = new LiveBannerView(getContext());
            if (jsonObject != null) {
                JSONObject value = jsonObject.optJSONObject("value");

                if (jsonObject != null && value != null) {
                    JSONObject jLayout = value;
                    bannerImage.setVisibility(View.GONE);
                    liveBannerView.bindLayout(jLayout);
                    liveBannerView.setLayoutParams(bannerParams);
                    ((RelativeLayout)rootView.findViewById(MyDealsResources.Ids.banner_container)).addView(liveBannerView);
                }

            }
        }

        refreshPhotoPager();
    }
    private void applyBannerSize(String imageUri, View view, final Bitmap loadedImage) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // A failed load gives a null bitmap, and the existing params are reapplied unchanged.
        if (loadedImage != null) {
            params.width = LegacyUtils.getScreenWidth(getActivity());
            // Full screen width with height scaled to keep the bitmap's aspect ratio, multiplying
            // before the integer division: screen 1080 and a 750x300 bitmap give 1080*300/750 =
            // 432.
            params.height = (LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight()) / loadedImage.getWidth();
        }
        view.setLayoutParams(params);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        refreshPhotoPager();
    }

    protected void refreshPhotoPager() {
        // Resets an out-of-range page: page 3 with three cart items goes back to 0, and an empty
        // cart also resets page 0 to 0. It reads the cartItems field as last filled by
        // getCartItems.
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        populatePager();
    }

    private void populatePager() {
        List<String> bitmapList = new ArrayList<>();
        List<MDCart.MDCartItem> items = cartItems;
        for (int i=0;i<items.size();i++) {
            MDCart.MDCartItem item = items.get(i);
            bitmapList.add(item.getPreview());
        }
        // One page per cart item, built from each item's preview in cart order.
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(bitmapList));
        viewPager.setCurrentItem(currentPage);
        // The background resource set next replaces this color.
        viewPager.setBackgroundColor(0xff0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Refills the shared cartItems field that refreshPhotoPager and populatePager read, so
        // they see the cart as of this call.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        // currentItem must be non-null and sizeLayouts[0] set by layoutSizeItem; otherwise the
        // calls below dereference null.
        MDCart.MDCartItem item = currentItem;
        ProductSku sku = selectedSku;


        ImageTouchView touchView = sizeLayouts[0].findViewById(Ids.touch_view);
        // The SKU itself gets quantity 1, with the touch view's mask helper carrying the user's
        // crop.
        item.setUpsellWithHelper(sku.getKey(), 1, touchView.getMaskHelper());

        RadioGroup finishGroup = (RadioGroup) rootView.findViewById(Ids.finish_group);
        // Matte only when the matte button is checked; any other state, including nothing checked,
        // yields glossy.
        boolean isMatte = (finishGroup.getCheckedRadioButtonId() == Ids.finish_matte);
        HashMap<String, SkuSize> sizes = sku.getSizes();

        Set<String> keys = sizes.keySet();
        // HashMap order is unspecified, so sizes are added in no fixed order; each gets quantity
        // 1, the same finish and a relative meta computed afresh from the touch view.
        for (String key : keys) {
            addSizeToCartItems(sizes.get(key), key, 1,
                    isMatte ? MDCart.FINISH_MATTE : MDCart.FINISH_GLOSSY,
                    touchView.getMaskHelper().computeRelativeMeta());
        }

        lockedSelection = true;
        setControlsEnabled();
        refreshQuantityLabel();

        // While registered, this fragment receives onDismissed; commitSelection and onDestroy
        // clear the registration.
        UpsellManager.getInstance().setListener(this);

        return true;
    }

    /**
     * For one size key, records count and finish on the cart's own entry for currentItem and
     * stores an edit meta carrying the user's crop over to that size.
     */
    private void addSizeToCartItems(SkuSize skuSize, String key, int qty, String finish, MDImageMeta meta) {
        ImageTouchView touchView = sizeLayouts[0].findViewById(Ids.touch_view);
        MDCart.MDCartItem item = currentItem;
        Dimensions imageDim = touchView.getMaskHelper().getImageSize();

        // The list only ever holds currentItem, so the loop body runs once; the entry looked up by
        // its id must exist in the cart or setSizeCount is called on null.
        List<MDCart.MDCartItem> cartItems = new ArrayList<>();
        cartItems.add(item);
        if (!cartItems.isEmpty()) {
            for (MDCart.MDCartItem cartItem : cartItems) {
                MDCart.MDCartItem targetItem = MDCart.getInstance().findItemById(cartItem.getItemId());
                targetItem.setSizeCount(key, qty, true);


                // Only a label for the created print size; the dimensions come from skuSize.
                String sizeCode = "14.65x11.5";

                // For width 4 and height 6: area 24 (the product truncated to int), pixel size
                // 4x6, float size 4.0x6.0.
                int area = (int)(Float.valueOf(skuSize.getWidth()) * Float.valueOf(skuSize.getHeight()));
                int pixelWidth = Math.round(Float.valueOf(skuSize.getWidth()));
                int pixelHeight = Math.round(Float.valueOf(skuSize.getHeight()));
                float width = Float.valueOf(skuSize.getWidth());
                float height = Float.valueOf(skuSize.getHeight());

                PrintSize printSize = PrintSizeCatalog.createSizeFromInts(sizeCode, area, pixelWidth, pixelHeight, width, height, 300);
                float w;
                float h;

                // Square items and touch views at least as wide as tall get the long side as
                // width; a taller touch view gets portrait, so a 4x6 print in a 300x400 view gives
                // w=4, h=6.
                if (currentItem.isSquare()) {
                    w = Math.max(printSize.width, printSize.height);
                    h = Math.min(printSize.width, printSize.height);
                } else
                if (touchView.getHeight() > touchView.getWidth()) {
                    w = Math.min(printSize.width, printSize.height);
                    h = Math.max(printSize.width, printSize.height);

                } else {
                    w = Math.max(printSize.width, printSize.height);
                    h = Math.min(printSize.width, printSize.height);
                }
                // Pairs the oriented print size with the on-screen touch view size and the source
                // image dimensions, using an all-zero rect.
                MDDealPhotoLayout photoLayout = new MDDealPhotoLayout(printSize.productName,
                        new SizeF(w, h),
                        new SizeF(touchView.getWidth(), touchView.getHeight()),
                        new RectF(0, 0, 0, 0),
                        new Dimensions(imageDim.getWidth(), imageDim.getHeight())
                );
                photoLayout.setProductType(UpsellProductType.PHOTOBUNDLE);
                // The editor comes from currentItem while the result is stored on targetItem, the
                // cart entry with the same id.
                MDPhotoEditHelper helper = currentItem.initEditHelper(photoLayout,
                        new Dimensions(imageDim.getWidth(), imageDim.getHeight()), false);
                //需要保留原样片位置信息
                helper.applyRelativeMeta(meta);
                // Order matters: the copied meta is applied first, fitToBounds then runs on it,
                // and the meta stored next is computed from that result.
                helper.fitToBounds();

                targetItem.setSizeEditMeta(key, helper.computeRelativeMeta());
                targetItem.setFinish(key, finish);

                // The setter is called with key and then with the saved value, so lastSelectSize
                // ends as it was before.
                String selectedSize = targetItem.getLastSelectSize();
                targetItem.setLastSelectSize(key);
                // 重置
                targetItem.setLastSelectSize(selectedSize);
            }
        }
    }

    /**
     * Rolls back the bundle: removes the selected SKU's upsell from the current item, or from the
     * manager's selected cart item if none is set, then unlocks controls, refreshes the link and
     * unregisters. Reached from the remove link and from onResume after a dismissal; if both items
     * are null it dereferences null.
     */
    public void commitSelection() {
        if (currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem item = currentItem;
        if (selectedSku != null) {
            item.removeUpsell(selectedSku.getKey());
        }

        lockedSelection = false;
        setControlsEnabled();
        refreshQuantityLabel();

        UpsellManager.getInstance().setListener(null);

    }

    /**
     * Sums the current item's upsell counts over all offer SKUs: counts 1 and 0 give 1, so the
     * remove label shows and the host hears true; zero or no item restores the default label and
     * false. The link's click handler compares against exactly these texts.
     */
    public void refreshQuantityLabel() {
        MDCart.MDCartItem item = currentItem;
        int total = 0;
        if (item != null) {
            for (ProductSku sku : skus) {
                total += item.getUpsellCount(sku.getKey());
            }
        }

        if (total > 0) {
            linkText.setText(MyDealsStrings.removeLabel);
            linkText.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(true);
        } else {
            linkText.setText(getString(MyDealsStrings.link_default_text));
            linkText.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    /**
     * Lock state drives continue and the first slot together; exceptions from an unset sizeLayouts
     * are caught and printed, so the button change still applies.
     */
    public void setControlsEnabled() {
        MDCart.MDCartItem item = currentItem;
        if (!lockedSelection) { // enable top controls
            continueButton.setEnabled(true);
            try {
                sizeLayouts[0].setEnabled(true);
                sizeLayouts[0].findViewById(Ids.touch_view).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else { // disable top controls
            continueButton.setEnabled(false);
            try {
                sizeLayouts[0].setEnabled(false);
                sizeLayouts[0].findViewById(Ids.touch_view).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVisibilityChanged2(boolean b) {

    }

    @Override
    public void layoutSizeItem(final ViewGroup container, PhotoLayout2 layout, int hPadding, int paddingPx, final int index) {
        if (container == null) {
            return;
        }

        ViewGroup imageHolder = (ViewGroup)container.findViewById(Ids.image_holder);
        ProgressBar photoProgress = container.findViewById(Ids.photo_progress);

        final FrameLayout layout2 = imageHolder.findViewById(Ids.photo_frame);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageHolder.getLayoutParams();
        container.findViewById(Ids.image_background).setVisibility(View.VISIBLE);
        container.findViewById(Ids.image_background).setBackgroundDrawable(getResources().getDrawable(MyDealsResources.Drawables.image_background));


        // Padding is taken off both sides: measured 1000x800 with hPadding 20 and paddingPx 10
        // leaves 940x740.
        int containerWidth = container.getMeasuredWidth() - hPadding * 2 - 2*paddingPx;
        int containerHeight = container.getMeasuredHeight() - hPadding * 2  - 2*paddingPx;


        float sizeWidth = layout.width;
        float sizeHeight = layout.height;
        // A square item is always laid out with its long side as width.
        if (currentItem != null && currentItem.isSquare()) {
            sizeWidth = Math.max(layout.width, layout.height);
            sizeHeight = Math.min(layout.width, layout.height);
        }

        float imageWidth = 0, imageHeight = 0;
        imageWidth = (int)sizeWidth;
        imageHeight = (int) sizeHeight;


        // The sizes are truncated to int, passed to interpolateValue, and the result is scaled by
        // scaleFactor before being applied to both sides.
        float multi = LegacyUtils.interpolateValue(containerWidth, containerHeight, (int) imageWidth, (int) imageHeight) * scaleFactor;

        imageWidth = multi * imageWidth;
        imageHeight = multi * imageHeight;


        // Removes only the first CustomPhotoView found, then stops.
        for (int i=0;i<layout2.getChildCount();i++) {
            View view = layout2.getChildAt(i);
            if (view.getClass().equals(CustomPhotoView.class)) {
                layout2.removeView(view);
                break;
            }
        }

        // The holder is the image plus padding on both sides: a 400x300 image with paddingPx 10
        // gives 420x320.
        layoutParams.width = (int)(imageWidth + 2*paddingPx);
        layoutParams.height = (int)(imageHeight + 2*paddingPx);

        imageHolder.setLayoutParams(layoutParams);

        final ImageView photoImage = (ImageView) container.findViewById(Ids.photo_image);
        photoProgress.setVisibility(View.GONE);
        imageHolder.setVisibility(View.VISIBLE);
        photoImage.setVisibility(View.GONE);

        // When allocated here the array has a single slot, so only index 0 fits; any other index
        // throws.
        if (sizeLayouts == null) {
            sizeLayouts = new LinearLayout[1];
        }

        photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams((int) imageWidth, (int) imageHeight);
        imageLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layout2.setVisibility(View.GONE);
        final ImageTouchView touchView = (ImageTouchView) container.findViewById(Ids.touch_view);
        touchView.setVisibility(View.VISIBLE);

        sizeLayouts[index] = (LinearLayout) touchView.getParent();
        sizeLayouts[index].setVisibility(View.VISIBLE);
        sizeLayouts[index].setLayoutParams(imageLayoutParams);
        // setElevation exists only from Lollipop (API 21) on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ImageTouchView imageView = sizeLayouts[index].findViewById(Ids.touch_view);
            imageView.setElevation(10);
        }
        // The slot stays interactive only until a cart item exists; afterwards it is disabled.
        if (currentItem != null) {
            sizeLayouts[index].setEnabled(false);
            sizeLayouts[index].findViewById(Ids.touch_view).setEnabled(false);
        } else {
            sizeLayouts[index].setEnabled(true);
            sizeLayouts[index].findViewById(Ids.touch_view).setEnabled(true);
        }

        // Only the first page gets the placeholder or the cropped image.
        if (index == 0) {
            if (currentItem == null) {
                LinearLayout touchViewParent = (LinearLayout) touchView.getParent();
                touchViewParent.setBackgroundColor(Color.TRANSPARENT);
                touchView.setImageResource(Drawables.photo_placeholder);
                touchViewParent.findViewById(Ids.photo_hint).setVisibility(View.INVISIBLE);
                ((TextView) touchViewParent.findViewById(Ids.photo_hint)).setText("");
                sizeLayouts[0].setEnabled(true);
                sizeLayouts[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE,
                                container, touchView, imageLayoutParams);
                    }
                });
                container.findViewById(Ids.photo_hint).setVisibility(View.VISIBLE);
            } else {
                // With an item present, its cropped image is loaded into the touch view with the
                // crop progress bar.
                loadCropImage(container, touchView, (ProgressBar) container.findViewById(Ids.crop_progress), imageLayoutParams, false);
            }
        }
    }

    /**
     * Rebuilds the visible page's slot from the selected SKU's index-0 size, oriented to match the
     * current item.
     */
    public void refreshSizeImage(boolean forUpdatePhoto) {
        // Each page container is tagged with this prefix plus its page number; a page that is not
        // found ends the call.
        ViewGroup parent = (ViewGroup) viewPager
                .findViewWithTag("select_size_image_container" + currentPage); // 当前页面

        if (parent == null) {
            return;
        }
        HashMap<String, SkuSize> sizes = selectedSku.getSizes();
        SkuSize size = null;
        Set<String> keys = sizes.keySet();
        for (String key : keys) {
            SkuSize item = sizes.get(key);
            // Scans all sizes; if several have index 0, the last one iterated wins.
            if (item != null && item.getIndex() == 0) {
                size = item;
            }
        }

        if (size == null) {
            return;
        }

        // w is the long side and h the short: sides 6 and 4 give code "6*4" for a landscape item
        // and "4*6" otherwise, area 24 either way; with no current item the print size is null.
        int w = Math.max(size.getHeight(), size.getWidth());
        int h = Math.min(size.getHeight(), size.getWidth());
        PhotoLayout2 layout = PhotoLayout2.create(null,
                currentItem != null ?
                        (currentItem.isLandscape() ? PrintSizeCatalog.createSizeFromInts(
                                TextUtils.concat(String.valueOf(w), "*", String.valueOf(h)).toString(),
                                w * h,
                                w, h,
                                w, h, 105
                        ) : PrintSizeCatalog.createSizeFromInts(
                                TextUtils.concat(String.valueOf(h), "*", String.valueOf(w)).toString(),
                                h * w,
                                h, w,
                                h, w, 105
                        ))
                        : null
                , UpsellManager.getInstance().getSelectedOffer().getType());

        layoutSizeItem(parent, layout, horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    @Override
    public void bindProductImage(ProductSku product, Bitmap image, ViewGroup parent,
                                 ViewGroup.LayoutParams imageLayoutParams, ImageTouchView imageView, boolean forUpdatePhoto) {
        // A new photo binds the touch view to an edit helper built from the index-0 size; an
        // update only re-lays out the page through refreshSizeImage.
        if (!forUpdatePhoto) {
            HashMap<String, SkuSize> sizes = product.getSizes();
            SkuSize prentSize = null;
            Set<String> keys = sizes.keySet();
            for (String key : keys) {
                SkuSize size = sizes.get(key);
                if (size != null && size.getIndex() == 0) {
                    prentSize = size;
                }
            }

            if (prentSize == null) {
                return;
            }

            String sizeCode = "1.438x1.438";

            int area = (int)(Float.valueOf(prentSize.getWidth()) * Float.valueOf(prentSize.getHeight()));
            int pixelWidth = Math.round(Float.valueOf(prentSize.getWidth()));
            int pixelHeight = Math.round(Float.valueOf(prentSize.getHeight()));
            float width = Float.valueOf(prentSize.getWidth());
            float height = Float.valueOf(prentSize.getHeight());
            PrintSize printSize = PrintSizeCatalog.createSizeFromInts(sizeCode, area, pixelWidth, pixelHeight, width, height, 300);

            float w;
            float h;

            int containerW = imageLayoutParams.width;
            int containerH = imageLayoutParams.height;
            // A square item makes both the container and the print landscape; otherwise the
            // print's orientation follows the container's, so a 600x400 container with a 4x6 size
            // gives w=6, h=4.
            if (currentItem != null && currentItem.isSquare()) {
                containerW = Math.max(imageLayoutParams.height, imageLayoutParams.width);
                containerH = Math.min(imageLayoutParams.height, imageLayoutParams.width);
                w = Math.max(printSize.width, printSize.height);
                h = Math.min(printSize.width, printSize.height);
            } else {
                w = (containerW > containerH) ? Math.max(printSize.width, printSize.height) : Math.min(printSize.width, printSize.height);
                h = (containerH > containerW) ? Math.max(printSize.width, printSize.height) : Math.min(printSize.width, printSize.height);
            }
            MDDealPhotoLayout photoLayout = new MDDealPhotoLayout(printSize.productName,
                    new SizeF(w, h),
                    new SizeF(containerW, containerH),
                    new RectF(0, 0, 0, 0),
                    new Dimensions(image.getWidth(), image.getHeight())
            );
            photoLayout.setProductType(UpsellProductType.PHOTOBUNDLE);
            // The helper is sized from the loaded bitmap's real dimensions; currentItem must be
            // non-null here.
            MDPhotoEditHelper photoEdit = currentItem.initEditHelper(photoLayout, new Dimensions(image.getWidth(), image.getHeight()), false);


            bindImageTouchView(imageView, photoEdit, parent,
                    imageLayoutParams);

            // Passes the holder and the touch view to attachTouchDelegate.
            final View w1 = parent.findViewById(Ids.image_holder);
            attachTouchDelegate(w1, imageView);
        } else {
            refreshSizeImage(true);
        }
    }

    @Override
    public void onDismissed() {
        // Only records the dismissal; the rollback waits for the next onResume.
        pendingRefresh = true;
    }

}
