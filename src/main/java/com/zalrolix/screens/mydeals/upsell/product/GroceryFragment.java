/*
 * Runs the grocery upsell screen for an offer taken from UpsellManager: a banner, a pager of cart
 * item previews, a quantity picker, the product image with a photo area, an add button and a link
 * that either removes the upsell or skips the offer. onCreateView picks the offer's first SKU and
 * resolves the banner, either as an image or as a live banner described by JSON, and fills the
 * pager only once that is done. layoutSizeItem sizes the product and its photo area and stores
 * that area in photoContainers[0], which the add path later reads for its mask helper. Adding
 * registers this fragment as the UpsellManager listener; a dismissal callback sets pendingRefresh
 * so that the next onResume removes the upsell again. The itemAdded flag decides whether the
 * controls are locked, and updateTotalCount decides which role the link plays.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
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

public class GroceryFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String TAG = "GroceryFragment";
    private LinearLayout countLayout;
    private TextView countText;
    private TextView sizeText;
    private Button addButton;
    private TextView removeLink;

    private ImageView bannerImage;
    /**
     * SKUs of the selected offer; the total shown by updateTotalCount is summed over all of them.
     */
    private List<MyDealsProductFactory.ProductSku> skus;
    /**
     * True once a count has been committed to the cart item; while it is set, applyControlsState
     * keeps the count, size, add button and photo area disabled.
     */
    private boolean itemAdded = false;
    /**
     * Set by onDismissed and consumed by the next onResume, which then calls resetItem.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the singleton manager so it cannot call back into a destroyed fragment.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before a pending reset, so a resume after a dismissal first applies the enabled
        // state and then removes the upsell, which clears itemAdded and re-enables the controls.
        applyEnabledState();
        if(pendingRefresh) {
            resetItem();
            pendingRefresh = false;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_grocery,container,false);
        rootView.setBackgroundColor(Color.WHITE);
        ((BaseScreenActivity)getActivity()).setTitle(MyDealsResources.ViewIds.toolbar_title, MyDealsResources.MyDealsStrings.grocery_title);

        // When the product is not allowed, the activity is finished and the bare root is returned;
        // no view fields are bound, which is why applyEnabledState checks countText for null.
        if(!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        UpsellManager.getInstance().getTrackingCode();
        // The offer must have at least one SKU; the first one becomes the selected SKU used for
        // layout, adding and removal.
        selectedSku = skus.get(0);

        countLayout = (LinearLayout) rootView.findViewById(MyDealsResources.ViewIds.count_layout);
        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.ViewIds.view_pager);
        countText = (TextView)rootView.findViewById(MyDealsResources.ViewIds.count_text);
        sizeText = (TextView)rootView.findViewById(MyDealsResources.ViewIds.size_text);
        addButton = (Button)rootView.findViewById(MyDealsResources.ViewIds.add_button);
        removeLink = (TextView)rootView.findViewById(MyDealsResources.ViewIds.remove_link);

        bannerImage = (ImageView) rootView.findViewById(MyDealsResources.ViewIds.banner_image);
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if(!TextUtils.isEmpty(bannerUrl)) {
            // Only URLs ending exactly in jpg, jpeg or png are loaded as images; the check is
            // case-sensitive, so a URL ending in PNG goes down the JSON path.
            if (!bannerUrl.endsWith("jpg")  && !bannerUrl.endsWith("jpeg") && !bannerUrl.endsWith("png")) {

                // Not a plain image: the URL returns a JSON description of a live banner
                ApiStores apiStores = RetrofitClient.createService(ApiStores.class);
                RetrofitClient.subscribeRequest(
                        apiStores.getJSONFromUrl(bannerUrl),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(Object jsonObject) {
                                // The callback's result is cast to JSONObject, so the request is
                                // expected to deliver a parsed JSON object.
                                handleBannerJson((JSONObject) jsonObject);
                            }

                            public void handleBannerJson(JSONObject jsonObject) {
                                if (getContext() != null) {
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                    LiveBannerView layout = new LiveBannerView(getContext());
                                    if (jsonObject != null) {
                                        // The banner description sits under the "value" key;
                                        // without it the image view stays visible and no live
                                        // banner is added.
                                        JSONObject json = jsonObject.optJSONObject("value");
                                        if (jsonObject != null && json != null) {
                                            bannerImage.setVisibility(View.GONE);

                                            layout.bindLayout(json);
                                            layout.setLayoutParams(layoutParams);
                                            ((RelativeLayout)rootView.findViewById(MyDealsResources.ViewIds.banner_container)).addView(layout);
                                        }
                                    }
                                }
                                // The pager is filled whether or not a live banner was built, and
                                // onFailure does the same, so every request outcome ends with a
                                // populated pager.
                                updatePager();
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                updatePager();
                            }

                            @Override
                            public void onFinish() {
                            }
                        }
                );
            }else {
                BannerImageLoader.getInstance().displayImageWithDensity(bannerUrl, new ImageSize(1500, 311), bannerImage, -1, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();

                        if (loadedBitmap != null) {
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            // The height keeps the bitmap's aspect ratio at full screen width,
                            // multiplying before dividing so integer math does not truncate the
                            // ratio; for example, a 1080 screen and a 1500x311 bitmap give
                            // 1080*311/1500 = 223.
                            params.height = LegacyUtils.getScreenWidth(getActivity()) * loadedBitmap.getHeight() / loadedBitmap.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
                // On the image path the pager is filled right away, without waiting for the image
                // to load.
                updatePager();
            }
        }else{
            updatePager();
        }
        if(fromMyDeals) {
            // When opened from the deals flow with grocery items already in the cart, the first
            // one becomes the manager's cart item and its first grocery size's count is shown.
            if(MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY) != null && MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY).size() > 0) {
                UpsellManager.getInstance().setCartItem(MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY).get(0));
                String key = cartItem.getUpsellSizesOfType(UpsellProductType.GROCERY).get(0);
                countText.setText("" + cartItem.getUpsellCount(key));
            }
        }

        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog size = new SizeAndCountPickerDialog();
                size.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int sizeIndex, String sizeName) {
                        // The picker runs in count mode, so the index it reports is the chosen
                        // quantity.
                        countText.setText(""+sizeIndex);
                    }
                });
                Bundle args = new Bundle();
                // countText must hold a plain integer, since it is parsed to seed the picker with
                // the current quantity.
                args.putInt("count", Integer.parseInt(countText.getText().toString()));
                args.putString("type", "count");
                size.setArguments(args);
                size.setTitle(getString(MyDealsResources.MyDealsStrings.select_quantity));
                size.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        removeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        removeLink.getPaint().setAntiAlias(true);
        removeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's role is read back from its text, which updateTotalCount sets: the
                // skip_offer text ends the flow with onDone when a cart item exists and with
                // onCancel otherwise, and the remove text undoes the added upsell.
                if(getString(MyDealsResources.MyDealsStrings.skip_offer).equals(removeLink.getText().toString())){
                    if(cartItem!=null){
                        if(getActivity()instanceof UpsellView){
                            ((UpsellView)getActivity()).onDone();
                        }

                    }else{
                        if(getActivity()instanceof UpsellView){
                            ((UpsellView)getActivity()).onCancel();
                        }

                    }
                }else{
                    resetItem();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the chosen count with the current crop before telling the host activity
                // to continue.
                usesMaskLayout();
                if(getActivity()instanceof UpsellView){
                    ((UpsellView)getActivity()).onLoad();
                }
            }
        });

        // Restores the added state when the cart already holds a grocery item, so its controls
        // start locked and the link reflects the stored total.
        if(fromMyDeals){
            if(MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY)!=null && MDCart.getInstance().getItemsForType(UpsellProductType.GROCERY).size()>0) {
                itemAdded=true;
                applyControlsState();
                updateTotalCount();
            }
        }

        return rootView;
    }

    /**
     * Only acts before an item is added and after the views are bound; the controls are enabled
     * only while a cart item exists. applyControlsState, by contrast, enables them whenever
     * itemAdded is false.
     */
    private void applyEnabledState() {
        if (!itemAdded && countText != null) {
            countText.setEnabled(cartItem != null);
            sizeText.setEnabled(cartItem != null);
            countLayout.setEnabled(cartItem != null);
            addButton.setEnabled(cartItem != null);
        }
    }

    protected void updatePager() {
        // Clamps a page index that is past the end back to the first page; for example,
        // currentPage 3 with two cart items becomes 0. cartItems must already be set.
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        populatePager();
    }

    private void populatePager() {
        // Collects one preview per cart item, in cart order, so pager positions match cart
        // indices.
        List previews = new ArrayList<>();
        List<MDCart.MDCartItem> items = this.cartItems;

        for (int i = 0; i < items.size(); i++) {
            previews.add(items.get(i).getPreview());
        }

        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(previews));
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0xff0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);

    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Refreshes the field from the cart and returns that same list, so the pager and later
        // reads share it.
        return cartItems = MDCart.getInstance().getItems();
    }

    @Override
    public boolean usesMaskLayout() {
        // Requires a non-null cart item and a photo area laid out at photoContainers[0] whenever
        // the count is positive.
        MDCart.MDCartItem item = cartItem;
        MyDealsProductFactory.ProductSku sku = selectedSku;
        int count = Integer.parseInt(countText.getText().toString());
        // A count of zero adds nothing and leaves the controls unlocked, but the total and the
        // listener are still updated.
        if(count > 0){
            ImageTouchView imageTouchView = (ImageTouchView) photoContainers[0].findViewById(MyDealsResources.ViewIds.image_touch_view);
            // Stores the count under the selected SKU's key together with the mask helper of the
            // touch view, so the crop made on screen goes with the cart entry.
            item.setUpsellWithHelper(sku.getKey(), count, imageTouchView.getMaskHelper());

            itemAdded = true;
            applyControlsState();

        }
        updateTotalCount();
        // Registers for the dismissal callback that later triggers a reset.
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    public void resetItem() {
        // Falls back to the manager's selected cart item when no cart item is held yet.
        if(cartItem == null) {
            cartItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem item = cartItem;
        if(selectedSku != null) {
            // Removes only the selected SKU's upsell; counts under other SKUs of the offer still
            // count toward the total, so the link can keep its remove role.
            item.removeUpsell(selectedSku.getKey());
        }

        itemAdded = false;
        applyControlsState();
        updateTotalCount();
        // Stops listening, so a later dismissal no longer schedules a reset.
        UpsellManager.getInstance().setListener((UpsellManager.UpsellListener) null);

    }

    /**
     * The count is summed over every SKU of the offer, not only the selected one. At zero the link
     * switches to its skip_offer role. Above zero it reads remove.
     */
    public void updateTotalCount(){
        MDCart.MDCartItem item = cartItem;
        int count = 0;
        // With no cart item the total is zero. Example: with two SKUs holding counts 2 and 0, the
        // total is 2, so the link reads remove and the host is told true.
        if(item!=null) {
            for (MyDealsProductFactory.ProductSku s : skus) {
                count += item.getUpsellCount(s.getKey());
            }
        }else{
            count=0;
        }

        if (count > 0) {
            removeLink.setText(MyDealsResources.MyDealsStrings.removeLabel);
            removeLink.setVisibility(View.VISIBLE);
            // Tells the host whether any upsell count is currently held.
            host.onVisibilityChanged2(true);
        }else{
            removeLink.setText(MyDealsResources.MyDealsStrings.skip_offer);
            removeLink.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);

        }

    }

    public void applyControlsState() {
        MDCart.MDCartItem item = cartItem;
        // Unlocked when nothing is added, locked after adding, so the committed count and crop
        // cannot change until the upsell is removed.
        if(!itemAdded) {
            addButton.setEnabled(true);
            countText.setEnabled(true);
            sizeText.setEnabled(true);
            countLayout.setEnabled(true);
            // The photo area exists only after layoutSizeItem has run; before that the lookup
            // throws, the trace is printed and the other controls keep their new state.
            try {
                photoContainers[0].setEnabled(true);
                photoContainers[0].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            addButton.setEnabled(false);
            countText.setEnabled(false);
            sizeText.setEnabled(false);
            countLayout.setEnabled(false);
            try {
                photoContainers[0].setEnabled(false);
                photoContainers[0].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void layoutSizeItem(final ViewGroup group, final PhotoLayout2 layout, int margin, int maskPadding, int index) {
        if(group == null){
            return;
        }
        final int MARGIN = margin;
        final int PADDING = maskPadding;


        final ViewGroup container = (ViewGroup) group.findViewById(MyDealsResources.ViewIds.photo_container);
        final ProgressBar progressBar = (ProgressBar) group.findViewById(MyDealsResources.ViewIds.progress_bar);
        FrameLayout frameLayout = (FrameLayout) container.findViewById(MyDealsResources.ViewIds.photo_frame);

        float padding = PADDING;
        // The space available for the product is the group size minus the margin and the mask
        // padding on both sides; for example, a 1000x800 group with margin 20 and padding 10
        // leaves 940x740.
        int w = group.getMeasuredWidth() - 2 * MARGIN - (int) (2 * padding);
        int h = group.getMeasuredHeight() - 2 * MARGIN - (int) (2 * padding);

        float prodW = layout.width;
        float prodH = layout.height;

        // One scale factor serves the product image box and the photo area below, so both stay
        // aligned.
        float scale  = LegacyUtils.interpolateValue(w, h, (int) prodW, (int) prodH);

        float cw = prodW*scale;
        float ch = prodH*scale;

        // Removes only the first CustomPhotoView child found, clearing one left by an earlier
        // layout pass.
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View v = frameLayout.getChildAt(i);
            if(v.getClass().equals(CustomPhotoView.class)){
                frameLayout.removeView(v);
                break;
            }
        }

        ViewGroup.LayoutParams params = container.getLayoutParams();
        FrameLayout.LayoutParams boxParams = ((FrameLayout.LayoutParams) params);

        // The container box is the scaled product plus the mask padding on each side.
        int cw2 = (int) (cw + 2 * padding);
        int ch2 = (int) (ch + 2 * padding);
        boxParams.width = cw2;
        boxParams.height = ch2;

        container.setLayoutParams(params);
        // The container stays hidden behind the progress bar until the product bitmap arrives; if
        // the load returns no bitmap, it stays hidden.
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if(photoContainers==null){
            // The array holds a single slot, so index must be 0 for the store below to succeed.
            photoContainers= new LinearLayout[1];
        }

        ImageView imageView = (ImageView) group.findViewById(MyDealsResources.ViewIds.product_image);
        String url = layout.imageUrl;
        BannerImageLoader.getInstance().displayLargeImage(url, imageView, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedBitmap) {

                if (loadedBitmap != null) {
                    container.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        frameLayout.setVisibility(View.GONE);

        final ImageTouchView touchView = (ImageTouchView) group.findViewById(MyDealsResources.ViewIds.image_touch_view);
        touchView.setVisibility(View.VISIBLE);

        RectF rect = new RectF(layout.bounds);

        // Extra space around the photo area derived from the SKU's safe area
        float rectMore_w = (float) selectedSku.getSafe_area_rectangle_w();
        float rectMore_h = (float) selectedSku.getSafe_area_rectangle_h();
        // The safe area's x and y offsets are doubled, because the extra space is split between
        // the two sides below.
        float x = (float)(2* selectedSku.getSafe_area_rectangle_x());
        float y = (float)(2* selectedSku.getSafe_area_rectangle_y());

        // A zero safe-area size adds no extra space and avoids the infinite value a float division
        // by zero would produce.
        if (rectMore_w == 0) {
            rectMore_w = 0;
        }else {
            // The extra width scales the doubled x offset by the ratio of the layout bounds to the
            // safe-area width; for example, bounds 400 wide, safe width 200 and x 10 give
            // 400/200*20 = 40.
            rectMore_w = layout.bounds.width() / rectMore_w * x;
        }

        if (rectMore_h == 0) {
            rectMore_h = 0;
        }else {
            rectMore_h = layout.bounds.height() / rectMore_h * y;
        }

        FrameLayout.LayoutParams boxParams2 = new FrameLayout.LayoutParams((int)(scale * (rect.width() + rectMore_w)), (int)(scale * (rect.height() + rectMore_h)));
        // The margin moves the area back by half the extra space, so the growth is centred on the
        // layout bounds; with 40 extra, the left edge moves 20 units left before scaling.
        boxParams2.leftMargin = (int) (scale * (rect.left - rectMore_w/2));
        boxParams2.topMargin = (int) (scale * (rect.top - rectMore_h/2));
        boxParams2.gravity = Gravity.TOP | Gravity.LEFT;

        photoContainers[index] = (LinearLayout) touchView.getParent();
        photoContainers[index].setVisibility(View.VISIBLE);
        photoContainers[index].setLayoutParams(boxParams2);

        // With a cart item the photo area is locked and its stored crop is loaded; without one it
        // shows the upload placeholder and opens the photo picker when tapped.
        if(cartItem != null){
            photoContainers[index].setEnabled(false);
            photoContainers[index].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(false);
        }else{
            photoContainers[index].setEnabled(true);
            photoContainers[index].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(true);
        }


        if(cartItem == null) {
            LinearLayout uploadView = (LinearLayout) touchView.getParent();
            uploadView.setBackgroundColor(Color.TRANSPARENT);
            touchView.setImageResource(MyDealsResources.Drawables.upload_placeholder);
            // The hint is hidden and cleared inside the upload view and then shown again through
            // the group lookup below.
            uploadView.findViewById(MyDealsResources.ViewIds.upload_hint).setVisibility(View.INVISIBLE);
            ((TextView)uploadView.findViewById(MyDealsResources.ViewIds.upload_hint)).setText("");
            photoContainers[index].setEnabled(true);

            photoContainers[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, group, touchView, boxParams2);
                }
            });
            group.findViewById(MyDealsResources.ViewIds.upload_hint).setVisibility(View.VISIBLE);

        }else {
            loadCropImage(group, touchView, (ProgressBar) group.findViewById(MyDealsResources.ViewIds.photo_progress_bar), boxParams2, false);

        }

    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap bitmap, ViewGroup group, ViewGroup.LayoutParams boxParams2, ImageTouchView targetView, boolean adjustPhotoFrame) {

        // The print size is built from the SKU's size strings, which must parse as floats. The
        // first integer is their product truncated, the next two are rounded; for example, 8.5 by
        // 11 gives 93, 9 and 11.
        PrintSizeCatalog.PrintSize size = PrintSizeCatalog.createSizeFromInts("GrocerySize",
                (int) (Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())),
                Math.round(Float.valueOf(sku.getSizeWidth())),
                Math.round(Float.valueOf(sku.getSizeHeight())),
        Float.valueOf(sku.getSizeWidth()),
                Float.valueOf(sku.getSizeHeight()),
                200);

        // The edit helper relates the product size, the on-screen box size and the bitmap's pixel
        // size, so the touch view can map screen gestures onto the print.
        MDPhotoEditHelper helper =
                cartItem.createEditHelper(size.productName,
                        new SizeF(size.width, size.height),
                        new SizeF(boxParams2.width, boxParams2.height),
                        new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
        if (cartItem != null && cartItem.getEditMeta(sku.getKey()) != null) {
            // Saved edit metadata for this SKU is reapplied, so a returning user sees the earlier
            // crop instead of the default placement.
            helper.applyRelativeMeta(cartItem.getEditMeta(sku.getKey()));
        }
        bindImageTouchView(targetView, helper, group, boxParams2);


    }

    @Override
    public void onDismissed() {
        // Only records the dismissal; the reset waits for the next onResume, when the views are
        // active again.
        pendingRefresh = true;
    }

    @Override
    public void onVisibilityChanged2(boolean flag) {
    }

}
