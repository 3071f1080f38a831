/*
 * Drives a product-customisation screen for a framed print upsell: it builds a pager of cart photo
 * previews, draws a scaled frame around the selected photo, and records the chosen SKU, quantity
 * and crop metadata on the current cart item. McRibDeluxeSkuManager acts as shared state between
 * the sibling fragments, holding the current SKU, per-SKU counts, crop metadata and deeplink
 * parameters, so a change made on one screen is picked up when another is shown. Layout goes
 * refreshPager → populatePager, then refreshSizeFrame, refreshSizeImage or refreshFrameFromImage →
 * layoutSizeItem → layoutImageFrame, which needs measured container sizes and therefore runs after
 * the first layout pass or after a banner finishes loading. usesMaskLayout commits the selection
 * and locks the size controls, resetCart undoes it, and both re-run updateEnabledState and
 * updateCartState.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppState;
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
import com.zalrolix.screens.mydeals.upsell.SkuDepth;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseDesignDeluxeFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private final static String TAG = "BaseDesignDeluxeFragment";
    /**
     * Static, so every instance shares it; onCreateView sets it from the first SKU of the offer
     * before any default SKU is matched.
     */
    public static String currentKey = "";
    /**
     * All SKUs of the selected offer; updateCartState sums the cart item's counts across this
     * whole list.
     */
    protected List<MyDealsProductFactory.ProductSku> skus;//from same offer
    /**
     * Overrides the layout passed to layoutSizeItem and the frame orientation in layoutImageFrame
     * whenever it is non-null; bindProductImage clears it or sets it from the edit helper's canvas
     * size.
     */
    protected SizeF currentSize;
    /**
     * True once a quantity has been committed to the cart item; updateEnabledState then disables
     * the action, quantity and price controls, and updateButtonStates leaves them alone.
     */
    protected boolean sizeLocked = false;
    protected RelativeLayout contentLayout;
    protected LinearLayout priceLayout;
    protected TextView quantityView, secondaryText;
    protected Button actionButton;
    protected TextView statusLabel;
    protected ImageView bannerImage;
    protected LinearLayout footerLayout, bannerContainer;

    protected boolean initialized = false;

    protected abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseDpi = 150;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before the permission check so a view is always returned, even when
        // the activity is being finished.
        rootView = inflater.inflate(getLayoutResId(), container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // When the product is not allowed, none of the view fields are bound; onResume's null
        // check on quantityView relies on this early return.
        if (!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        contentLayout = (RelativeLayout) rootView.findViewById(MyDealsResources.MyDealsIds.content_layout);
        priceLayout = (LinearLayout) rootView.findViewById(MyDealsResources.MyDealsIds.price_layout);
        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.MyDealsIds.view_pager);
        quantityView = (TextView) rootView.findViewById(MyDealsResources.MyDealsIds.quantity_text);
        secondaryText = (TextView) rootView.findViewById(MyDealsResources.MyDealsIds.secondary_text);
        actionButton = (Button) rootView.findViewById(MyDealsResources.MyDealsIds.action_button);
        statusLabel = (TextView) rootView.findViewById(MyDealsResources.MyDealsIds.status_label);
        bannerImage = (ImageView) rootView.findViewById(MyDealsResources.MyDealsIds.banner_image);
        bannerContainer = (LinearLayout) rootView.findViewById(MyDealsResources.MyDealsIds.banner_container);

        // getHeaderView is called twice, so a subclass should return the same instance each time
        // or the view added may differ from the one tested.
        if(getHeaderView() != null) {
            bannerContainer.addView(getHeaderView());
        }

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();

        MyDealsProductFactory.UpsellProduct selectedOffer = UpsellManager.getInstance().getSelectedOffer();
        // Subclass type decides the setup: the main deluxe screen picks a default SKU and loads
        // the banner, while the size and depth screens reuse the SKU already chosen in
        // McRibDeluxeSkuManager.
        if (this instanceof McRibDeluxeFragment) {
            String defaultSku = "";
            // Arriving from My Deals with a canvas item already in the cart resumes that item: its
            // first upsell size becomes the default SKU, its count fills the quantity field and
            // the controls are locked.
            if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP) != null && MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).size() > 0) {
                currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).get(0);
                UpsellManager.getInstance().setCartItem(currentItem);
                defaultSku = currentItem.getUpsellSizesOfType(UpsellProductType.CANVAS_SHIP).get(0);
                quantityView.setText(currentItem.getUpsellCount(defaultSku) + "");
                sizeLocked = true;
                updateEnabledState();
                updateCartState();
            }
            else{
                // Otherwise the default SKU key comes from the upsell tracking code.
                defaultSku = UpsellManager.getInstance().getTrackingCode();
            }

            // Falls back to the first SKU; the loop below replaces it only on an exact key match,
            // so an empty or unknown default key leaves skus.get(0) selected.
            currentSku = skus.get(0);
            currentKey = currentSku.getKey();
            for (MyDealsProductFactory.ProductSku sku : skus) {
                if (defaultSku != null && !defaultSku.isEmpty() && defaultSku.equals(sku.getKey())) {
                    currentSku = sku;
                    break;
                }
            }
            // Publishing the SKU to the shared manager lets the size and depth screens start from
            // it.
            McRibDeluxeSkuManager.getInstance().setCurrentSku(currentSku);
            applySmartTopMargin(selectedOffer, bannerImage);
            launchBannerCheck(selectedOffer, bannerImage);

        } else if (this instanceof DeluxeSizeFragment || this instanceof DeluxeDepthFragment) {
            currentSku = McRibDeluxeSkuManager.getInstance().getCurrentSku();
            bannerImage.setVisibility(View.GONE);

            // The listener removes itself on its first call, so refreshPager runs once, after the
            // pager has been measured.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    refreshPager();
                }
            });
        }

        McRibDeluxeParam deeplinkParam = McRibDeluxeSkuManager.getInstance().getDeeplinkParam();
        // For deeplink modes with a usable parameter, the price is hidden and the button is
        // relabelled with the deeplink action text.
        if (deeplinkParam != null &&
                (deeplinkParam.hasAnySource() || deeplinkParam.isAllowed())
                && UpsellSource.isFromDeeplink(UpsellManager.getInstance().getMode())) {
            priceLayout.setVisibility(View.INVISIBLE);
            actionButton.setText(MyDealsResources.MyDealsStrings.deeplink_action);
        }

        statusLabel.setVisibility(View.INVISIBLE);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });

        updateCartState();

        return rootView;
    }

    /**
     * Every path ends in refreshPager: at once when there is no banner URL, after the bitmap loads
     * for an image URL, and on success or failure of the JSON request otherwise.
     */
    private void launchBannerCheck(MyDealsProductFactory.UpsellProduct upsell, final ImageView productBanner) {
        String imageUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Only the URL suffix is checked; any other non-empty URL is treated as a JSON
            // live-banner description.
            if (imageUrl.endsWith("jpg") || imageUrl.endsWith("jpeg") || imageUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(imageUrl, productBanner, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap result) {
                        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (result != null) {
                            // Stretches the banner to screen width while keeping its aspect ratio,
                            // for example a 1200x600 bitmap on a 1080-pixel-wide screen gets a
                            // height of 1080 * 600 / 1200 = 540.
                            imageParams.width = LegacyUtils.getScreenWidth(getActivity());
                            imageParams.height = LegacyUtils.getScreenWidth(getActivity()) * result.getHeight() / result.getWidth();
                        }
                        view.setLayoutParams(imageParams);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);

                        // Re-laying out the pager after the banner resizes gives it its final
                        // measured height.
                        refreshPager();

                    }
                });
            } else {
                productBanner.setVisibility(View.GONE);

                // Non-image banner URLs return a JSON description of a live banner
                ApiStores apiService = RetrofitClient.createService(ApiStores.class);
                RetrofitClient.subscribeRequest(apiService.getJSONFromUrl(imageUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LiveBannerView liveBannerView = null;
                        // A detached fragment has no context, so the banner is skipped but the
                        // pager is still refreshed below.
                        if (getContext() != null) {
                            liveBannerView = new LiveBannerView(getContext());
                            if (jsonObject != null) {
                                JSONObject data = jsonObject.optJSONObject("value");
                                if (data != null) {
                                    // The "add_another" layout is shown when the SKU manager
                                    // reports ready, otherwise the "free" layout; either is added
                                    // directly to the root view.
                                    if (McRibDeluxeSkuManager.getInstance().isReady()) {
                                        liveBannerView.bindLayout(data.optJSONObject("add_another"));
                                        liveBannerView.setLayoutParams(params);
                                        ((ViewGroup)rootView).addView(liveBannerView);
                                    } else {
                                        liveBannerView.bindLayout(data.optJSONObject("free"));
                                        liveBannerView.setLayoutParams(params);
                                        ((ViewGroup)rootView).addView(liveBannerView);
                                    }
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
        }
        else{
            refreshPager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the selected cart item because another screen may have changed it while this one
        // was paused.
        currentItem = UpsellManager.getInstance().getSelectedCartItem();
        // quantityView is null only when onCreateView returned early for a disallowed product.
        if (quantityView != null) {
            updateButtonStates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Keeps the page index in range before rebuilding: with 3 cart items and currentPage 3, the
     * pager is reset to page 0; with an empty cart it also resets to 0.
     */
    protected void refreshPager() {
        if (currentPage >= (cartItems.size())) {
            setCurrentPage(0);
        }
        populatePager();
    }

    /**
     * Builds a fresh adapter on every call from each cart item's preview, so the pager always
     * mirrors the current cartItems list.
     */
    private void populatePager() {
        List<String> pageBitmaps = new ArrayList<String>();

        List<MDCart.MDCartItem> cartPreviews = this.cartItems;

        for (int i = 0; i < cartPreviews.size(); i++) {
            MDCart.MDCartItem cartItem = cartPreviews.get(i);
            pageBitmaps.add(cartItem.getPreview());

        }

        MDBaseUpsellFragment.ImagePagerAdapter adapter = new MDBaseUpsellFragment.ImagePagerAdapter(pageBitmaps);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0xff0000);
        viewPager.setBackgroundResource(MyDealsResources.MyDealsDrawables.pager_background);
    }


    /**
     * Works only on the page already instantiated by the pager; its container is found by the tag
     * prefix plus currentPage, and nothing happens before that page exists.
     */
    protected void refreshSizeImage() {
        ViewGroup containerView = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if (containerView == null) {
            return;
        }

        if (currentSize != null) {
            // This layout is built before the swap, but layoutSizeItem rebuilds it from
            // currentSize after the swap, so the frame drawn uses the swapped width and height.
            PrintSizeCatalog.PrintSize size = PrintSizeCatalog.createSizeFromInts("1*1", (int) currentSize.height * (int) currentSize.width, (int) currentSize.height, (int) currentSize.width, (int) currentSize.height, (int) currentSize.width, 105);
            // Swap width and height to rotate the frame
            SizeF realSize = new SizeF(currentSize.height, currentSize.width);
            // currentSize is swapped in place, so each call flips the stored orientation; for
            // example 12x16 becomes 16x12, and a second call returns it to 12x16.
            currentSize.width = realSize.width;
            currentSize.height = realSize.height;
            PhotoLayout2 layout = PhotoLayout2.create(null, size, UpsellManager.getInstance().getSelectedOffer().getType());
            layoutSizeItem(containerView, layout, horizontalPadding, borderPx, viewPager.getCurrentItem());

        }
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Caches the whole cart in the inherited cartItems field that refreshPager and
        // populatePager read.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    /**
     * Commits the current SKU to the cart item; returns false only when there is no cart item, and
     * true otherwise, even when the count is zero and nothing is stored.
     */
    @Override
    public boolean usesMaskLayout() {
        if (currentItem == null) {
            return false;
        }
        MDCart.MDCartItem cartItem = currentItem;
        MyDealsProductFactory.ProductSku selectedSku = currentSku;

        // The count recorded in the SKU manager wins; when it is zero or below, the quantity text
        // is parsed instead, for example a manager count of 0 and a field showing "2" store 2.
        int count = McRibDeluxeSkuManager.getInstance().getCount(selectedSku.getKey());
        if (count <= 0) {
            count = Integer.parseInt(quantityView.getText().toString());
        }

        if (count > 0) {
            ImageTouchView mainImage = (ImageTouchView) itemContainers[0].findViewById(MyDealsResources.MyDealsIds.main_image);
            MDPhotoEditHelper.MDImageMeta meta = McRibDeluxeSkuManager.getInstance().getImageMeta();
            if (meta != null) {
                // The crop metadata is stamped with the current canvas size before it is attached
                // to the upsell.
                meta.sourceSize = currentSize;
            }
            cartItem.setUpsellWithMeta(selectedSku.getKey(), count, McRibDeluxeSkuManager.getInstance().getImageMeta());
            McRibDeluxeSkuManager.getInstance().recordCount(selectedSku.getKey(), count);

            sizeLocked = true;

            updateEnabledState();

        }

        updateCartState();
        // Registering as the UpsellManager listener pairs with resetCart, which clears it.
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    /**
     * Reverses usesMaskLayout: removes the current SKU's upsell from the cart item, unlocks the
     * size controls and unregisters the listener.
     */
    public void resetCart() {
        if (currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem cartItem = currentItem;
        if (currentSku != null) {
            cartItem.removeUpsell(currentSku.getKey());
        }
        sizeLocked = false;

        updateEnabledState();
        updateCartState();

        UpsellManager.getInstance().setListener(null);
    }

    public abstract void onActionClick();

    /**
     * Sums the counts of every SKU in the offer on the current item, for example counts 1 and 2
     * give 3, then tells the host whether the item has upsells.
     */
    public void updateCartState() {
        int totalCount = 0;
        if (currentItem != null) {
            for (MyDealsProductFactory.ProductSku sku : skus) {
                totalCount += currentItem.getUpsellCount(sku.getKey());
            }
        }

        if (totalCount > 0) {
            statusLabel.setVisibility(View.VISIBLE);

            host.onVisibilityChanged2(true);
        } else {
            statusLabel.setText(getString(MyDealsResources.MyDealsStrings.empty_status));
            statusLabel.setVisibility(View.VISIBLE);

            host.onVisibilityChanged2(false);
        }

        // The host gets a second call after the count-based one, and this call depends only on
        // whether a cart item is selected.
        host.onVisibilityChanged2(currentItem != null);

        statusLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Enables every control when the size is unlocked and disables them when it is locked,
     * including the first photo slot and its image.
     */
    public void updateEnabledState() {
        MDCart.MDCartItem cartItem = currentItem;

        if (!sizeLocked) {
            actionButton.setEnabled(true);
            quantityView.setEnabled(true);
            secondaryText.setEnabled(true);
            priceLayout.setEnabled(true);
            // itemContainers stays null until layoutImageFrame creates it, so the try block keeps
            // an early call from throwing out of this method.
            try {
                itemContainers[0].setEnabled(true);
                itemContainers[0].findViewById(MyDealsResources.MyDealsIds.main_image).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            actionButton.setEnabled(false);
            quantityView.setEnabled(false);
            secondaryText.setEnabled(false);
            priceLayout.setEnabled(false);
            try {
                itemContainers[0].setEnabled(false);
                itemContainers[0].findViewById(MyDealsResources.MyDealsIds.main_image).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public abstract StaggeredRecyclerViewContainer getHeaderView();

    /**
     * The passed layout is used only while currentSize is null; otherwise a square-keyed layout of
     * currentSize's width and height replaces it, for example 12x16 gives width 12, height 16 and
     * area 192.
     */
    @Override
    public void layoutSizeItem(ViewGroup subContainer, PhotoLayout2 layout, int margin, int paddingPx, int index) {
        if (currentSize != null) {
            PrintSizeCatalog.PrintSize size = PrintSizeCatalog.createSizeFromInts("1*1", (int) currentSize.width * (int) currentSize.height, (int) currentSize.width, (int) currentSize.height, (int) currentSize.width, (int) currentSize.height, 105);
            layout = PhotoLayout2.create(null, size, UpsellManager.getInstance().getSelectedOffer().getType());
        }

        layoutImageFrame(subContainer, layout, margin, paddingPx, index, false);
    }

    /**
     * Sizes the frame and the photo slot to fit the measured container, loads the portrait or
     * landscape frame image and binds the photo; changed=true marks a redraw of an already shown
     * image, which skips the progress spinner and the crop reload.
     */
    public void layoutImageFrame(ViewGroup subContainer, PhotoLayout2 layout, int margin, int paddingPx, int index, boolean changed) {
        if (subContainer == null) {
            return;
        }

        ViewGroup itemContainer = (ViewGroup) subContainer.findViewById(MyDealsResources.MyDealsIds.item_container);
        ProgressBar imageProgress = (ProgressBar) subContainer.findViewById(MyDealsResources.MyDealsIds.image_progress);
        FrameLayout photoContent = (FrameLayout) itemContainer.findViewById(MyDealsResources.MyDealsIds.photo_content);

        int containerWidth = subContainer.getMeasuredWidth();
        int containerHeight = subContainer.getMeasuredHeight();

        // Available space is the measured size minus margin and padding on both sides, for example
        // 1000 - 2*20 - 2*10 = 940 pixels.
        int scaledWidth = containerWidth - margin * 2 - paddingPx * 2;
        int scaledHeight = containerHeight - margin * 2 - paddingPx * 2;

        float layoutWidth = layout.width;
        float layoutHeight = layout.height;

        float sizeScale;
        float fitScale;

        fitScale = LegacyUtils.interpolateValue(scaledWidth, scaledHeight, (int) layoutWidth, (int) layoutHeight);

        // The fit scale is enlarged per screen type, more for the main deluxe screen than for the
        // size and depth screens, and then by the SKU-specific factor from calcSizeScale.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            sizeScale = this instanceof McRibDeluxeFragment ? 1.2f : 1.1f;
        } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            sizeScale = this instanceof McRibDeluxeFragment ? 1.25f : 1.0f;
        } else {
            sizeScale = this instanceof McRibDeluxeFragment ? 1.3f : 1.15f;
        }

        fitScale *= sizeScale;
        fitScale *= calcSizeScale();

        // Worked example: if interpolateValue returned 50 for a 9x12 layout on the main screen of
        // a PHONE_1x2 device, the scale becomes 50 * 1.2 * 0.9 = 54, giving a 486x648 frame and,
        // with 10px padding, a 506x668 item container.
        float frameWidth = layoutWidth * fitScale;
        float frameHeight = layoutHeight * fitScale;

        int removeId = -1;

        // Only the first CustomPhotoView child is removed; the exact class is compared, so
        // subclasses of it are kept.
        for (int i = 0; i < photoContent.getChildCount(); i++) {
            View currentChild = photoContent.getChildAt(i);
            if (currentChild.getClass().equals(CustomPhotoView.class)) {
                removeId = i;
                break;
            }
        }

        if (removeId >= 0) {
            photoContent.removeViewAt(removeId);
        }

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) itemContainer.getLayoutParams();
        frameParams.width = (int) (frameWidth + paddingPx * 2);
        frameParams.height = (int) (frameHeight + paddingPx * 2);

        itemContainer.setLayoutParams(frameParams);

        final ImageView frameImage = (ImageView) subContainer.findViewById(MyDealsResources.MyDealsIds.frame_image);
        // On a first layout the container stays hidden behind the progress bar until the frame
        // bitmap arrives; the load callback reveals it only for a non-null bitmap and only when
        // changed is false.
        if (!changed) {
            itemContainer.setVisibility(View.GONE);
            imageProgress.setVisibility(View.VISIBLE);
        }

        // When created here the array has a single slot, so only index 0 fits it.
        if (itemContainers == null) {
            itemContainers = new LinearLayout[1];
        }
        // The frame defaults to portrait, switches to landscape for a landscape cart item, and is
        // overridden by currentSize when set: wider than tall picks landscape, while square or
        // taller picks portrait.
        String frameUrl = currentSku.getFramePUrl();
        if (currentItem != null && currentItem.isLandscape()) {
            frameUrl = currentSku.getFrameLUrl();
        }

        if (currentSize != null) {
            if (currentSize.width > currentSize.height) {
                frameUrl = currentSku.getFrameLUrl();
            } else {
                frameUrl = currentSku.getFramePUrl();
            }
        }

        BannerImageLoader.getInstance().displayLargeImage(frameUrl, frameImage, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null && !changed) {
                    itemContainer.setVisibility(View.VISIBLE);
                    imageProgress.setVisibility(View.GONE);
                }
            }
        });
        frameImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The photo slot's position and size are the layout's bounds scaled by the same factor as
        // the frame, so the photo stays aligned inside it.
        float photoLeft = layout.bounds.left * fitScale;
        float photoTop = layout.bounds.top * fitScale;
        float photoWidth = layout.bounds.width() * fitScale;
        float photoHeight = layout.bounds.height() * fitScale;

        FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams((int) (0 + photoWidth), (int) (0 + photoHeight));
        photoParams.leftMargin = (int) (photoLeft - 0);
        photoParams.topMargin = (int) (photoTop - 0);
        photoParams.gravity = Gravity.LEFT | Gravity.TOP;

        photoContent.setVisibility(View.GONE);

        ImageTouchView mainImage = (ImageTouchView) subContainer.findViewById(MyDealsResources.MyDealsIds.main_image);
        mainImage.setVisibility(View.VISIBLE);
        mainImage.setSrcRect(new RectF(0, 0, photoWidth, photoHeight));

        // The layout margins are scaled the same way so the touch view's destination margins match
        // the frame drawn on screen.
        float[] destMargin = new float[layout.margins.length];
        for (int j = 0; j < layout.margins.length; ++j) {
            destMargin[j] = layout.margins[j] * fitScale;
        }
        mainImage.setDstMargins(destMargin);

        itemContainers[index] = (LinearLayout) mainImage.getParent();
        itemContainers[index].setVisibility(View.VISIBLE);

        itemContainers[index].setLayoutParams(photoParams);
        // The photo slot is tappable only when no cart item is selected, which is when it opens
        // the photo picker below.
        if (currentItem != null) {
            itemContainers[index].setEnabled(false);
            itemContainers[index].findViewById(MyDealsResources.MyDealsIds.main_image).setEnabled(false);
        } else {
            itemContainers[index].setEnabled(true);
            itemContainers[index].findViewById(MyDealsResources.MyDealsIds.main_image).setEnabled(true);
        }

        if (index == 0) {
            // With no cart item, the first slot shows a placeholder and opens the single-choice
            // photo picker when tapped.
            if (currentItem == null) {
                LinearLayout layoutView = (LinearLayout) mainImage.getParent();
                layoutView.setBackgroundColor(0xfffafafa);

                mainImage.setImageResource(MyDealsResources.MyDealsDrawables.photo_placeholder);

                layoutView.findViewById(MyDealsResources.MyDealsIds.photo_hint).setVisibility(View.INVISIBLE);
                ((TextView) layoutView.findViewById(MyDealsResources.MyDealsIds.photo_hint)).setText("");
                itemContainers[0].setEnabled(true);
                itemContainers[0].setOnClickListener(v -> launchPhotoPicker(subContainer, mainImage, photoParams, v));
                subContainer.findViewById(MyDealsResources.MyDealsIds.photo_hint).setVisibility(View.VISIBLE);
            } else {
                // A first layout loads the crop image with its progress bar, while a redraw only
                // rebinds the image already shown with a new slot size.
                if (!changed) {
                    ProgressBar progress = (ProgressBar) subContainer.findViewById(MyDealsResources.MyDealsIds.crop_progress);
                    loadCropImage(subContainer, mainImage, progress, photoParams, false);
                } else {
                    bindImageTouchView(mainImage, null, subContainer, photoParams);
                }
            }
        }
    }

    private void launchPhotoPicker(ViewGroup subContainer, ImageTouchView mainImage, FrameLayout.LayoutParams photoParams, View v) {
        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, subContainer, mainImage, photoParams);
    }

    /**
     * Picks a layout shape from the cart item: square 1*1, landscape 2*1, otherwise 1*2; with no
     * cart item a null size is passed, and layoutSizeItem replaces the layout whenever currentSize
     * is set.
     */
    public void refreshSizeFrame(boolean changed) {
        ViewGroup containerView = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if (containerView == null) {
            return;
        }
        PrintSizeCatalog.PrintSize size = null;
        if (currentItem != null) {
            if(currentItem.isSquare()){
                size = PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1, 1, 105);
            }
            else if (currentItem.isLandscape()) {
                size = PrintSizeCatalog.createSizeFromInts("2*1", 2, 2, 1, 2, 1, 105);
            } else {
                size = PrintSizeCatalog.createSizeFromInts("1*2", 2, 1, 2, 1, 2, 105);
            }
        }

        PhotoLayout2 layout = PhotoLayout2.create(null, size, UpsellManager.getInstance().getSelectedOffer().getType());
        layoutSizeItem(containerView, layout, horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    public void setCurrentSize(SizeF size) {
        this.currentSize = size;
    }

    /**
     * Empty UpsellListener callbacks; this fragment is registered as the listener in
     * usesMaskLayout and removed in resetCart.
     */
    @Override
    public void onVisibilityChanged2(boolean b) {

    }

    @Override
    public void onDismissed() {

    }

    /**
     * Redraws the frame from the bitmap currently in the photo view, or from currentSize when set,
     * passing changed=true so the existing image is kept rather than reloaded.
     */
    public void refreshFrameFromImage() {
        ViewGroup containerView = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if (containerView == null) {
            return;
        }

        ImageTouchView mainImage = (ImageTouchView) containerView.findViewById(MyDealsResources.MyDealsIds.main_image);
        Drawable drawable = mainImage.getDrawable();
        if (drawable == null) {
            return;
        }
        // Assumes the image view holds a BitmapDrawable once a drawable exists.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return;
        }

        PrintSizeCatalog.PrintSize size = null;
        PhotoLayout2 layout = PhotoLayout2.create(bitmap, null, UpsellManager.getInstance().getSelectedOffer().getType());

        if (currentSize != null) {
            size = PrintSizeCatalog.createSizeFromInts("1*1", (int) currentSize.width * (int) currentSize.height, (int) currentSize.width, (int) currentSize.height, (int) currentSize.width, (int) currentSize.height, 105);
            layout = PhotoLayout2.create(null, size, UpsellManager.getInstance().getSelectedOffer().getType());
        }

        layoutImageFrame(containerView, layout, horizontalPadding, borderPx, viewPager.getCurrentItem(), true);
    }

    /**
     * Called after the user moves or scales the photo; storing the relative crop metadata in the
     * shared manager lets the other screens and later rebinds reapply the same crop.
     */
    @Override
    public void onImageChanged(View v) {
        ImageTouchView mainImage = (ImageTouchView) v;
        MDPhotoEditHelper.MDImageMeta meta = mainImage.getMaskHelper().computeRelativeMeta();
        McRibDeluxeSkuManager.getInstance().setImageMeta(meta);
    }

    /**
     * With clear set, drops currentSize and redraws the frame from the cart item's shape;
     * otherwise builds an edit helper for the new bitmap, applies and refits any stored crop
     * metadata, and stores the result back in the manager.
     */
    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap bitmap, ViewGroup containerView, ViewGroup.LayoutParams photoParams, ImageTouchView mainImage, boolean clear) {
        if (!clear) {
            MDPhotoEditHelper helper;
            PrintSizeCatalog.PrintSize newSize;
            // Without a current size, the slot size comes from the SKU's width and height strings
            // parsed as floats, for example "9" and "12" give width 9, height 12 and area 108.
            if (currentSize == null) {
                newSize = PrintSizeCatalog.createSizeFromInts(currentSource, (int) (Float.valueOf(sku.getSizeWidth()).floatValue() * Float.valueOf(sku.getSizeHeight()).floatValue()), Math.round(Float.valueOf(sku.getSizeWidth()).floatValue()), Math.round(Float.valueOf(sku.getSizeHeight()).floatValue()), Float.valueOf(sku.getSizeWidth()).floatValue(), Float.valueOf(sku.getSizeHeight()).floatValue(), 105);

                helper = currentItem.createEditHelperWithSlotSize(newSize.key, newSize.width, newSize.height, new SizeF(photoParams.width, photoParams.height), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
                MDPhotoEditHelper.MDImageMeta meta = McRibDeluxeSkuManager.getInstance().getImageMeta();
                if (meta != null) {
                    helper.applyRelativeMeta(meta);
                    helper.fitToBounds();
                }
                if (helper != null) {
                    McRibDeluxeSkuManager.getInstance().setImageMeta(helper.computeRelativeMeta());
                    // Only this branch adopts the helper's canvas size as currentSize, so later
                    // layouts follow the canvas instead of the SKU.
                    currentSize = helper.getCanvasSize();
                }
                mainImage.setDstMarginsEnabled(true);
                bindImageTouchView(mainImage, helper, containerView, photoParams);
            } else {
                // With a current size, the slot comes from currentSize and currentSize is left
                // unchanged.
                newSize = PrintSizeCatalog.createSizeFromInts(currentSource, (int) (currentSize.width * currentSize.height), Math.round(currentSize.width), Math.round(currentSize.height), currentSize.width, currentSize.height, 105);

                helper = currentItem.createEditHelper(newSize.key, new SizeF(newSize.width, newSize.height), new SizeF(photoParams.width, photoParams.height), new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
                MDPhotoEditHelper.MDImageMeta meta = McRibDeluxeSkuManager.getInstance().getImageMeta();
                if (meta != null) {
                    helper.applyRelativeMeta(meta);
                    helper.fitToBounds();
                }
                if (helper != null) {
                    McRibDeluxeSkuManager.getInstance().setImageMeta(helper.computeRelativeMeta());
                }
                mainImage.setDstMarginsEnabled(true);
                bindImageTouchView(mainImage, helper, containerView, photoParams);
            }

        } else {
            currentSize = null;
            refreshSizeFrame(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, takes the SKU chosen on the sibling screen and redraws, updates state
        // and notifies onSkuSelected.
        if (!hidden) {
            currentSku = McRibDeluxeSkuManager.getInstance().getCurrentSku();
            // Switch to the thin-depth SKU of the same size
            if (this instanceof DeluxeSizeFragment && currentSku.getDepthInt() != SkuDepth.THIN) {
                String currentKey = currentSku.getKey();
                int currentCount = currentItem.getUpsellCount(currentKey);
                MyDealsProductFactory.ProductSku newSku = McRibDeluxeSkuManager.getInstance().findSku(currentSku.getSizeWidth(), currentSku.getSizeHeight(), SkuDepth.THIN);
                currentItem.removeUpsell(currentKey);

                currentItem.putUpsellCount(newSku.getKey(), currentCount);
                McRibDeluxeSkuManager.getInstance().setCurrentSku(newSku);
                currentSku = newSku;

            }
            // The selected cart item is reloaded only after the depth switch above, which uses the
            // item this fragment held before.
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
            refreshSizeFrame(true);
            updateCartState();
            updateEnabledState();
            onSkuSelected(McRibDeluxeSkuManager.getInstance().getCurrentSku());

        }
    }

    /**
     * Empty hook that subclasses override to react to the SKU shown after the fragment becomes
     * visible.
     */
    public void onSkuSelected(MyDealsProductFactory.ProductSku sku) {
    }

    /**
     * Enables the controls only when a cart item is selected; when the size is locked nothing
     * changes here, because updateEnabledState governs them.
     */
    private void updateButtonStates() {
        if (!sizeLocked) {
            // This class does not assign footerLayout, so it is used only when a subclass sets it;
            // without an item it is dimmed to half opacity.
            if(footerLayout != null) {
                footerLayout.setAlpha(currentItem != null ? 1.0f : 0.5f);
                footerLayout.setEnabled(currentItem != null);
            }
            quantityView.setEnabled(currentItem != null);
            secondaryText.setEnabled(currentItem != null);
            priceLayout.setEnabled(currentItem != null);
            actionButton.setEnabled(currentItem != null);

            host.onVisibilityChanged2(currentItem != null);
        }
    }

    /**
     * Shrinks smaller SKUs so the frame fits: 9x12 gives 0.9, 12x16 gives 0.95, and 18x24 or any
     * other size gives 1.0.
     */
    private float calcSizeScale(){
        float sizeScale = 1.0f;
        if (currentSku.getSizeWidth().equalsIgnoreCase("9") && currentSku.getSizeHeight().equalsIgnoreCase("12")) {
            sizeScale = 0.9f;
        }
        else if (currentSku.getSizeWidth().equalsIgnoreCase("12") && currentSku.getSizeHeight().equalsIgnoreCase("16")) {
            sizeScale = 0.95f;
        }
        else if (currentSku.getSizeWidth().equalsIgnoreCase("18") && currentSku.getSizeHeight().equalsIgnoreCase("24")) {
            sizeScale = 1.0f;
        }

        return sizeScale;
    }

}
