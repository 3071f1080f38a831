/*
 * Runs the tile upsell screen: it loads a banner, lists the cart items in a pager, and lets the
 * user attach a tile size to one item. The banner comes either as a plain image or as a JSON
 * layout drawn by a LiveBannerView, and every banner path ends by rebuilding the pager. The
 * starting SKU is taken from the tile size already in the cart or from the manager's tracking
 * code. The action button attaches that SKU to the current item and registers this fragment with
 * UpsellManager. A later dismissal only sets a flag, and the selection is cleared on the next
 * resume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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
import com.alnoro.wrenda.commonlibrary.region.RegionConfig;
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
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The fragment registers itself as the UpsellManager listener only after a tile is applied in
 * usesMaskLayout, and unregisters in clearSelection and onDestroy, so onDismissed reaches it only
 * while a tile selection is attached.
 */
public class TileFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String TAG = "TileFragment";

    private Button actionButton;
    private TextView titleView;

    /**
     * True when the cart already held a tile at view creation or after usesMaskLayout runs;
     * updateEnabledState then locks the button and the first slot, and updateButtonState leaves
     * the button alone.
     */
    private boolean hasCartTile = false;
    // set when the offer was dismissed, the selection is cleared on next resume
    private boolean clearOnResume = false;

    /**
     * Filled from the selected offer in onCreateView; used both to resolve selectedSku and to sum
     * upsell counts in updateTitleVisibility.
     */
    private List<MyDealsProductFactory.ProductSku> skus;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The button state is refreshed first; a pending dismissal then calls clearSelection,
        // which resets hasCartTile and re-enables the controls. The flag is reset before clearing
        // so the clear runs once per dismissal.
        updateButtonState();
        if (clearOnResume) {
            clearOnResume = false;
            clearSelection();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_tile, container, false);
        this.rootView.setBackgroundColor(Color.WHITE);
        // When the product is not allowed, the activity is finished and the bare inflated view is
        // returned, so viewPager, actionButton and titleView stay unassigned.
        if (!isProductAllowed()) {
            if (getActivity() != null)
                getActivity().finish();
            return this.rootView;
        }

        viewPager = (ViewPager) this.rootView.findViewById(MyDealsResources.Ids.view_pager);
        actionButton = this.rootView.findViewById(MyDealsResources.Ids.action_button);
        titleView = this.rootView.findViewById(MyDealsResources.Ids.title_text);

        final ImageView bannerView =  rootView.findViewById(MyDealsResources.Ids.banner_image);

        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(),bannerView);
        String bxBannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bxBannerUrl)){
            // A URL ending in jpg, jpeg or png is drawn as an image; any other URL is fetched as
            // JSON. For example, ".../top.png" goes to the image loader and ".../top" goes to the
            // JSON request. The check is case-sensitive.
            if (!bxBannerUrl.endsWith("jpg") && !bxBannerUrl.endsWith("jpeg") && !bxBannerUrl.endsWith("png")){
                // 动态加载，json方式。
                // 动态下载数据，更新UI.
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bxBannerUrl), new ApiCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed fetch still builds the pager, just without a live banner.
                        refreshSizeTiles();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // The callback result is cast to JSONObject, so the request must deliver
                        // one.
                        bindBanner((JSONObject) object);
                    }

                    public void bindBanner(JSONObject jsonObj){
                        // With no context, meaning the fragment is detached, no banner view is
                        // added, but refreshSizeTiles still runs below.
                        if (getContext()!=null){
                            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            final LiveBannerView liveBanner = new LiveBannerView(getContext());
                            if (jsonObj!=null){
                                // The layout is read from the "value" key. Only when that key is
                                // present is the image banner hidden and the live banner added to
                                // banner_container.
                                final JSONObject layoutJson = jsonObj.optJSONObject("value");
                                if (jsonObj!=null && layoutJson!=null){
                                    bannerView.setVisibility(View.GONE);   // 如果有动态标题，则隐藏图片标题
                                    liveBanner.bindLayout(layoutJson);
                                    liveBanner.setLayoutParams(rlParams);
                                    ViewGroup rootContainer = rootView.findViewById(MyDealsResources.Ids.banner_container);
                                    rootContainer.addView(liveBanner);
                                }
                            }
                        }
                        // The no-URL branch, the image callback, the JSON success path and the
                        // JSON failure path all end in refreshSizeTiles, so the pager is built
                        // after the banner has settled.
                        refreshSizeTiles();
                    }
                });
            } else {
                // 直接加载图片地址.
                BannerImageLoader.getInstance().displayLargeImage(bxBannerUrl, bannerView,
                        (imageUri, view, bitmap) -> onBannerBitmapLoaded(imageUri, view, bitmap));
            }
        } else {
            refreshSizeTiles();
        }

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        String keysize = null;
        // Coming from My Deals with a tile already in the cart, the first tile item becomes
        // currentItem and its first tile size is the lookup key. The controls are locked right
        // away. Otherwise the manager's tracking code is the key.
        if(fromMyDeals &&  MDCart.getInstance().getItemsForType(UpsellProductType.TILE) != null && MDCart.getInstance().getItemsForType(UpsellProductType.TILE).size()>0){
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.TILE).get(0);
            UpsellManager.getInstance().setCartItem(currentItem);
            // get(0) expects the cart item to carry at least one tile size.
            keysize = currentItem.getUpsellSizesOfType(UpsellProductType.TILE).get(0);
            hasCartTile = true;
            updateEnabledState();
            updateTitleVisibility();
        }
        else{
            keysize = UpsellManager.getInstance().getTrackingCode();
        }
        // The SKU whose key equals keysize becomes selectedSku; with duplicate keys the last one
        // wins. With no match, selectedSku keeps its earlier value, which may be null.
        for (MyDealsProductFactory.ProductSku sku : skus) {
            if (keysize != null && !keysize.isEmpty() && keysize.equals(sku.getKey()))
                selectedSku = sku;
        }


        // The underline makes the title look like a tappable link.
        titleView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleView.getPaint().setAntiAlias(true);
        titleView.setOnClickListener(this::onTitleClick);
        actionButton.setOnClickListener(this::onActionButtonClick);


        return this.rootView;
    }

    /**
     * The banner is stretched to screen width with its aspect ratio kept. For example, a 1080 px
     * screen and a 750×300 bitmap give a height of 1080*300/750 = 432. Multiplying before dividing
     * keeps integer precision. A null bitmap leaves the params unchanged, and FIT_XY fills
     * whatever bounds result.
     */
    private void onBannerBitmapLoaded(String imageUri, View view, Bitmap loadedImage) {
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if ( loadedImage != null){
            rlParams.width = LegacyUtils.getScreenWidth(getActivity());
            rlParams.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
        }
        view.setLayoutParams(rlParams);
        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
        refreshSizeTiles();
    }

    private void onTitleClick(View v) {
        String nextText = getString(MyDealsResources.MyDealsStrings.next);
        // updateTitleVisibility writes the "next" string only when it counts no upsells. Matching
        // that text ends the flow: onDone when an item exists, onCancel when none does. Any other
        // title text clears the selection instead.
        boolean hasSelectedAllProduct = nextText.equals(titleView.getText().toString());
        if (hasSelectedAllProduct) {
            if(currentItem != null){
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView) getActivity()).onDone();
                }
            }
            else{
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView) getActivity()).onCancel();
                }
            }
        } else {
            clearSelection();
        }
    }

    /**
     * usesMaskLayout runs before onLoad and dereferences currentItem and selectedSku, so both must
     * be set before the button is usable.
     */
    private void onActionButtonClick(View v) {
        usesMaskLayout();
        if (getActivity() instanceof UpsellView) {
            ((UpsellView) getActivity()).onLoad();
        }
    }

    /**
     * Before a tile is attached, the button is enabled only when there is a current item. Once
     * hasCartTile is set, updateEnabledState owns the button.
     */
    private void updateButtonState() {
        if (!hasCartTile && actionButton != null)
            actionButton.setEnabled(currentItem != null);
    }

    //region drawing logic
    protected void refreshSizeTiles() {
        // If the cart shrank, the page is reset to 0. For example, 3 items on page 2 that drop to
        // 2 items puts the view on page 0. An empty cart also resets to 0.
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        populateTileAdapter();
    }

    /**
     * Each call builds a new adapter with one preview per cart item, in cart order, then restores
     * currentPage. The drawable set by setBackgroundResource replaces the transparent color set
     * just before it.
     */
    private void populateTileAdapter() {
        List<String> sizeList = new ArrayList<String>();
        List<MDCart.MDCartItem> items = this.cartItems;
        for (int i = 0; i < items.size(); i++) {
            sizeList.add(items.get(i).getPreview());
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(sizeList));
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0x00FF0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems(){
        // This reassigns the cartItems field each call, and refreshSizeTiles reads the field, so
        // the pager reflects the latest call.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }
    //endregion

    //region container picker interactions

    @Override
    public boolean usesMaskLayout() {
        // The quantity is fixed at 1. The mask helper of the first slot's touch view supplies the
        // edit state stored with the upsell, so slot 0 must already be laid out.
        MDCart.MDCartItem editItem = currentItem;
        MyDealsProductFactory.ProductSku size = selectedSku;
        ImageTouchView containerView = (ImageTouchView) itemContainers[0].findViewById(MyDealsResources.Ids.touch_image);
        int quantity = 1;
        editItem.setUpsellWithHelper(size.getKey(), quantity, containerView.getMaskHelper());
        hasCartTile = true;
        updateEnabledState();
        updateTitleVisibility();
        UpsellManager.getInstance().setListener(this);
        return true;
    }


    public void clearSelection() {
        // Without a current item, the manager's selected cart item is used. Only the selectedSku
        // key is removed from it, and the listener is dropped so later dismissals are ignored.
        if (currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        if (selectedSku != null) {
            currentItem.removeUpsell(selectedSku.getKey());
        }
        hasCartTile = false;
        updateEnabledState();
        updateTitleVisibility();
        UpsellManager.getInstance().setListener(null);
    }

    /**
     * Upsell counts are summed over every offer SKU. For example, counts 0 and 2 give 2, so the
     * title shows and the host gets true. A zero total or no item sets the title to "next" and
     * sends false.
     */
    public void updateTitleVisibility() {
        MDCart.MDCartItem editItem = currentItem;
        // update the title
        int cartCount = 0;
        if (editItem != null) {
            for (MyDealsProductFactory.ProductSku tag : skus) {
                cartCount += editItem.getUpsellCount(tag.getKey());
            }
        }
        boolean found = cartCount > 0;
        if (found) {
            titleView.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(true);
        } else {
            String nextText = getString(MyDealsResources.MyDealsStrings.next);
            titleView.setText(nextText);
            titleView.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    /**
     * Without an attached tile, the button and the first slot with its touch image are enabled;
     * with one, all three are disabled. If layoutSizeItem has not filled itemContainers yet, the
     * exception is printed and ignored.
     */
    public void updateEnabledState() {
        MDCart.MDCartItem editItem = currentItem;
        if (!hasCartTile) {
            actionButton.setEnabled(true);
            try {
                itemContainers[0].setEnabled(true);
                itemContainers[0].findViewById(MyDealsResources.Ids.touch_image).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            actionButton.setEnabled(false);
            try {
                itemContainers[0].setEnabled(false);
                itemContainers[0].findViewById(MyDealsResources.Ids.touch_image).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region view binding logic
    /**
     * bind the layout to the view, loads the layout image and configures
     * the view preferred size on the screen.
     */
    @Override
    public void layoutSizeItem(ViewGroup containerRootView, PhotoLayout2 imageLayout,
                               int margin, int padding, int index) {
        // A missing page view ends the layout silently.
        if (containerRootView == null) {
            return;
        }

        ViewGroup rootContainer = (ViewGroup) containerRootView.findViewById(MyDealsResources.Ids.image_container);
        ProgressBar progressView = (ProgressBar) containerRootView
                .findViewById(MyDealsResources.Ids.image_progress);
        FrameLayout sizeContainer = (FrameLayout) rootContainer.findViewById(MyDealsResources.Ids.size_container);
        float borderInset = 0.0f;
        // The per-region pixel inset widens the touch slot on every side; other regions use 0.
        if (RegionConfig.isUsa()){
            borderInset = 4.0344076f;
        } else if (RegionConfig.isUk()){
            borderInset = 5.8708296f;
        }

        // get dimensions.
        int containerWidth = containerRootView.getMeasuredWidth();
        // Margin and padding are removed on both sides of each axis. The factor is applied to the
        // image size and to the slot bounds alike, so both share one scale.
        int containerHeight = containerRootView.getMeasuredHeight() - margin * 2 - padding * 2;
        float bitmapWidth = imageLayout.width;
        float bitmapHeight = imageLayout.height;
        float factor = LegacyUtils.interpolateValue(containerWidth - margin * 2 - padding * 2,
                containerHeight,
                (int) bitmapWidth, (int) bitmapHeight);
        float sizeWidth = bitmapWidth * factor;
        float sizeHeight = bitmapHeight * factor;

        // clean current custom view
        for (int i = 0; i < sizeContainer.getChildCount(); i++) {
            View v = sizeContainer.getChildAt(i);
            if (v.getClass().equals(CustomPhotoView.class)) {
                sizeContainer.removeView(v);
                break;
            }
        }

        // change dimensions of the view.
        FrameLayout.LayoutParams ll = (FrameLayout.LayoutParams) rootContainer
                .getLayoutParams();
        // The container is the scaled image plus padding on each side; applyImageMatrix later
        // scales the bitmap to these same numbers.
        ll.width = (int) (sizeWidth + padding * 2 );
        ll.height = (int) (sizeHeight + padding * 2 );
        rootContainer.setLayoutParams(ll);
        final ImageView imageView = (ImageView) containerRootView
                .findViewById(MyDealsResources.Ids.product_image);
        // The image stays hidden behind the progress bar until the loader callback gets a bitmap.
        rootContainer.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // The array has one slot, so only index 0 can be stored at the itemContainers[index]
        // assignment.
        if (itemContainers==null){
            itemContainers = new LinearLayout[1];
        }

        String url = imageLayout.imageUrl;
        BannerImageLoader.getInstance().displayLargeImage(url, imageView, (imageUri,view,bitmap)->applyImageMatrix(ll,rootContainer,progressView,imageView,imageUri,view,bitmap));

        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // determine size of container view.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (imageLayout.bounds.width() * factor + borderInset * 2),
                (int) (imageLayout.bounds.height() * factor + borderInset * 2));
        // The margins are shifted back by the inset so the widened box stays centred on the
        // bounds. For example, with a left bound of 100, a factor of 0.5 and an inset of 4.03, the
        // margin is (int)(50 - 4.03) = 45. A bound width of 200 gives (int)(100 + 8.07) = 108.
        params.leftMargin = (int) (imageLayout.bounds.left * factor - borderInset);
        params.topMargin = (int) (imageLayout.bounds.top * factor - borderInset);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        {
            sizeContainer.setVisibility(View.GONE);
            ImageTouchView containerView = (ImageTouchView) containerRootView.findViewById(MyDealsResources.Ids.touch_image);
            containerView.setVisibility(View.VISIBLE);
            itemContainers[index] = (LinearLayout) containerView.getParent();
            itemContainers[index].setVisibility(View.VISIBLE);
            itemContainers[index].setLayoutParams(params);
            // Slots are locked once an item exists and editable when none does.
            if (currentItem != null) {
                itemContainers[index].setEnabled(false);
                itemContainers[index].findViewById(MyDealsResources.Ids.touch_image).setEnabled(false);
            } else {
                itemContainers[index].setEnabled(true);
                itemContainers[index].findViewById(MyDealsResources.Ids.touch_image).setEnabled(true);
            }
            // Only the first slot is wired: with no item it shows the add-photo placeholder and
            // opens the picker on tap; with an item it loads the crop behind the crop progress
            // bar.
            if (index == 0) {
                // no item yet: show the placeholder and open the picker on click.
                if (currentItem == null) {
                    LinearLayout editContainer = (LinearLayout) containerView.getParent();
                    editContainer.setBackgroundColor(Color.TRANSPARENT);
                    containerView.setImageResource(MyDealsResources.Drawables.add_photo);
                    editContainer.findViewById(MyDealsResources.Ids.photo_hint).setVisibility(View.INVISIBLE);
                    ((TextView) editContainer.findViewById(MyDealsResources.Ids.photo_hint)).setText("");
                    itemContainers[0].setEnabled(true);
                    itemContainers[0].setOnClickListener(t -> {
                            openPhotoPicker(containerRootView, containerView, params, t);
                        });
                    containerRootView.findViewById(MyDealsResources.Ids.photo_hint).setVisibility(View.VISIBLE);
                } else {
                    ProgressBar loadingBar = (ProgressBar) containerRootView.findViewById(MyDealsResources.Ids.crop_progress);
                    loadCropImage(containerRootView, containerView, loadingBar, params, false);
                }
            }
        }
    }

    /**
     * The method is static, so the loader callback captures no fragment. The bitmap is scaled on
     * each axis to the container size; for example, a 600×400 container and a 1200×1000 bitmap
     * give scales 0.5 and 0.4. A null bitmap sets the identity matrix and leaves the progress bar
     * showing.
     */
    private static void applyImageMatrix(FrameLayout.LayoutParams ll,ViewGroup rootContainer, ProgressBar progressView, ImageView imageView,String url, View view, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        if ( bitmap != null){
            float lastXScale = ll.width * 1.0f / bitmap.getWidth();
            float lastYScale = ll.height * 1.0f / bitmap.getHeight();
            matrix.postScale(lastXScale, lastYScale);
            rootContainer.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
        imageView.setImageMatrix(matrix);
    }

    /**
     * The tapped view is ignored; the single-choice picker is bound to the given touch view and
     * slot params.
     */
    private void openPhotoPicker(final ViewGroup containerRootView, final ImageTouchView containerView, FrameLayout.LayoutParams ll,View v){
        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, containerRootView,containerView,ll);
    }

    /**
     * will refresh the size and offset of the image on the current page.
     */
    public void refreshSelectedSize(boolean anim) {
        // 1. find my root view
        ViewGroup containerRootView = viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if (containerRootView == null)
            return;
        PrintSizeCatalog.PrintSize printSize = currentItem != null
                ? currentItem.isSquare() ? PrintSizeCatalog.createSizeFromInts("1*1",1,1,1,1.0f,1.0f,105)
                : currentItem.isLandscape() ? PrintSizeCatalog.createSizeFromInts("2*1",2,2,1,2.0f,1.0f,105)
                : PrintSizeCatalog.createSizeFromInts("1*2",2,1,2,1.0f,2.0f,105)
                : null;

        PhotoLayout2 layout = PhotoLayout2.create(null, printSize, UpsellManager.getInstance().getSelectedOffer().getType());
        this.layoutSizeItem(containerRootView, layout, horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    /**
     * bind bitmap to view, configure all views and offsets.
     */
    @Override
    public void bindProductImage(final MyDealsProductFactory.ProductSku size, final Bitmap bitmap,
                                 final ViewGroup contianerRootView, final ViewGroup.LayoutParams bindNow,
                                 final ImageTouchView imageView,
                                 boolean resizingImage) {
        // The SKU width and height strings are parsed as floats. The area is truncated to an int
        // and each side is rounded. For example, "20.5" and "30" give an area of 615 and sides of
        // 21 and 30. This path needs currentItem. A resize re-lays out the current page instead.
        if (resizingImage == false) {
            int sizeAreaInCm = (int) (Float.valueOf(size.getSizeWidth()) * Float.valueOf(size.getSizeHeight()));
            PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts("PosterSize",sizeAreaInCm,Math.round(Float.valueOf(size.getSizeWidth())),Math.round(Float.valueOf(size.getSizeHeight())),
                    Float.valueOf(size.getSizeWidth()),Float.valueOf(size.getSizeHeight()),105);
            MDPhotoEditHelper editAssist = currentItem.createEditHelperWithSlotSize(printSize.productName, printSize.width,printSize.height,new SizeF(bindNow.width, bindNow.height),
                    new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
            bindImageTouchView(imageView,editAssist, contianerRootView, bindNow);
        } else {
            this.refreshSelectedSize(true);
        }
    }


    //endregion


    @Override
    public void onDismissed() {
        // Only a flag is set here; the actual clearing waits for onResume.
        clearOnResume = true;
    }

    @Override
    public void onVisibilityChanged2(boolean visible) { }
}
