/*
 * Runs the canvas upsell screen. It shows a pager of cart photo previews, each set inside a frame
 * image, with count, add and remove controls that attach a canvas upsell to the current cart item
 * or drop it. onCreateView loads the offer banner first, either as an image or as JSON drawn by a
 * LiveBannerView, and builds the pager only when that load ends, fails or is skipped.
 * layoutSizeItem sizes the preview and touch view from a PhotoLayout2. bindProductImage creates
 * the crop helper and stores the canvas size in canvasSize, which editSizeImage swaps before
 * laying out again while imageMeta carries the crop across. The inCart flag decides which controls
 * are live: usesMaskLayout sets it after adding, clearSelection clears it after removing, and both
 * then call updateCountDisplay to keep the link text and host in step.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.zalrolix.common.MDCart.MDCartItem;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CanvasFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {

    private static final String TAG = "CanvasFragment";
    /**
     * countText holds the chosen count as text. The count picker and usesMaskLayout both read it
     * back with Integer.parseInt, so it must always hold a plain integer.
     */
    private TextView countText, countLabel, linkText, sizeLabel;
    private Button addButton;
    /**
     * Set when the canvas upsell is already on the cart item, either found in onCreateView or
     * added by usesMaskLayout, and cleared by clearSelection. While it is true, setControlsEnabled
     * locks the add and count controls and updateButtonsEnabled leaves them untouched.
     */
    private boolean inCart = false;
    private ImageView bannerImage, editIcon;
    private LinearLayout sizeContainer, countLayout;
    /**
     * The selected offer's SKUs. The first one is the default selection, so the list must not be
     * empty. updateCountDisplay sums the cart counts over every entry.
     */
    private List<ProductSku> skus;
    /**
     * Null until the first bindProductImage stores the helper's canvas size. editSizeImage swaps
     * its width and height, and a reset in bindProductImage sets it back to null.
     */
    private SizeF canvasSize;
    /**
     * The relative crop read from the mask helper just before editSizeImage lays out again. The
     * else branch of bindProductImage reapplies it so the crop survives the size swap.
     */
    private MDPhotoEditHelper.MDImageMeta imageMeta;
    /**
     * Set by onDismissed so the selection is cleared on the next onResume rather than inside the
     * listener callback.
     */
    private boolean pendingRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops the listener that usesMaskLayout registers, so the manager stops calling back into
        // this fragment once it is destroyed.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the pending clear, so the enabled state is computed from the inCart value as
        // it stands at resume time.
        updateButtonsEnabled();
        if(pendingRefresh){
            clearSelection();
            pendingRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_md_canvas, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        // On an invalid session the activity is finished and the bare root view is returned. No
        // view fields are looked up and no listeners are attached.
        if(!isSessionValid()){
            if(getActivity() != null){
                getActivity().finish();
            }
            return rootView;
        }

        trackEvent("enter_screen", "design_canvas");

        countLayout = rootView.findViewById(R.id.count_picker_layout);
        viewPager = rootView.findViewById(R.id.pager);
        countText = rootView.findViewById(R.id.count_text);
        countLabel = rootView.findViewById(R.id.count_label);
        addButton = rootView.findViewById(R.id.add_action);
        linkText = rootView.findViewById(R.id.link_text);
        bannerImage = rootView.findViewById(R.id.banner_image2);
        sizeContainer = rootView.findViewById(R.id.size_container);
        sizeLabel = rootView.findViewById(R.id.size_label);
        editIcon = rootView.findViewById(R.id.select_size_edit_icon);

        // Every banner path below ends in refreshPages, so the pager is built only after the
        // banner has been placed or has failed.
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if(!TextUtils.isEmpty(bannerUrl)) {
            // Only URLs ending in jpg, jpeg or png are loaded as images. Any other URL is fetched
            // as JSON that describes a live banner.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(
                        bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                if (loadedImage != null) {
                                    lp.width = LegacyUtils.getScreenWidth(getActivity());
                                    // Keeps the image's aspect ratio at full screen width. For
                                    // example, a 1080 px screen and a 600x200 bitmap give a height
                                    // of 1080*200/600 = 360. The multiplication comes first, so
                                    // integer division does not drop the ratio.
                                    lp.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                                }
                                view.setLayoutParams(lp);
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                                refreshPages();
                            }
                        });
            } else {
                // The response is expected to be a JSONObject. Its "value" object is what the
                // banner view binds.
                RetrofitClient.subscribeRequest(
                        RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                bindBanner((JSONObject) response);
                            }

                            public void bindBanner(JSONObject body) {
                                // getContext() is null once the fragment is detached. In that case
                                // the banner is skipped, but the pager is still built below.
                                if (getContext() != null) {
                                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.MATCH_PARENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    LiveBannerView liveBannerView = new LiveBannerView(getContext());
                                    if (body != null) {
                                        JSONObject jValue = body.optJSONObject("value");
                                        if (body != null && jValue != null) {
                                            // The static banner image is hidden only when a
                                            // "value" object exists, so a bad response leaves the
                                            // original image in place.
                                            bannerImage.setVisibility(View.GONE); //on success
                                            liveBannerView.bindLayout(jValue);
                                            liveBannerView.setLayoutParams(lp);
                                            RelativeLayout container = (RelativeLayout) rootView.findViewById(R.id.banner_layout);
                                            container.addView(liveBannerView);
                                        }
                                    }
                                }
                                refreshPages();
                            }

                            @Override
                            public void onFailure(String msg) {
                                // A failed banner fetch still builds the pager, so the screen
                                // never waits on the banner.
                                refreshPages();
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            }
        } else refreshPages();

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();

        String selectedSkuUrl;

        // When the screen is opened from My Deals and the cart already holds a canvas item, that
        // item is restored. The screen then starts in the in-cart state with its stored count, and
        // the count and add controls are locked.
        if(fromMyDeals &&
                MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP) != null &&
                MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).size() > 0) {
            UpsellManager.getInstance().setCartItem(MDCart.getInstance().getItemsForType(UpsellProductType.CANVAS_SHIP).get(0));
            List<?> forType = cartItem.getUpsellSizesOfType(UpsellProductType.CANVAS_SHIP);
            // The first CANVAS_SHIP size key stored on the item is taken as the selected SKU key.
            // The list must be non-empty, and its first entry must be a String.
            selectedSkuUrl = (String) forType.get(0);
            countText.setText("" + cartItem.getUpsellCount(selectedSkuUrl));
            inCart = true;
            setControlsEnabled();
            updateCountDisplay();
        } else selectedSkuUrl = UpsellManager.getInstance().getCurrentUrl();

        // The first SKU is the fallback. It is replaced by the SKU whose key equals the restored
        // or current URL, and a null or empty URL keeps the fallback.
        selectedSku = skus.get(0);
        for (ProductSku sku : skus) {
            if (selectedSkuUrl != null && !selectedSkuUrl.isEmpty() && selectedSkuUrl.equals(sku.getKey())){
                selectedSku = sku;
                break;
            }
        }

        sizeContainer.setOnClickListener((View v) -> {
            onSizeClick(v);
        });

        countLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SizeAndCountPickerDialog dlg = new SizeAndCountPickerDialog();
                dlg.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        // The dialog only changes the shown count. Nothing reaches the cart until
                        // the add button is pressed.
                        countText.setText("" + count);
                    }
                });
                Bundle bundle = new Bundle();
                // The picker opens at the count currently shown, parsed from the text.
                bundle.putInt("count", Integer.parseInt(countText.getText().toString()));
                bundle.putString("type", "count");
                dlg.setArguments(bundle);
                dlg.setTitle(getString(R.string.count_picker_title));
                dlg.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        linkText.getPaint().setAntiAlias(true);
        linkText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The link text decides the action. The default text means leave the screen: done
                // if a cart item exists, otherwise cancel. The remove label set by
                // updateCountDisplay means clear the upsell.
                if (getString(R.string.link_default_text)
                                .equals(linkText.getText().toString())) {
                    if(cartItem != null) {
                        if(getActivity() instanceof UpsellView){
                            ((UpsellView)getActivity()).onDone();
                        }
                    }else {
                        if(getActivity() instanceof UpsellView){
                            ((UpsellView)getActivity()).onCancel();
                        }
                    }
                } else {
                    clearSelection();
                }
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Adds the upsell when the count is positive. The host is then told to load,
                // whatever the count was.
                usesMaskLayout();

                if(getActivity() instanceof UpsellView){
                    ((UpsellView)getActivity()).onLoad();
                }
            }
        });

      return rootView;
    }

    private void onSizeClick(View v) {
        editSizeImage();
    }

    /**
     * Only applies while nothing is in the cart. All size and count controls, and the add button,
     * are enabled exactly when a cart item exists. The size container is dimmed to half alpha when
     * none exists.
     */
    private void updateButtonsEnabled() {
        if(!inCart) {
            sizeContainer.setAlpha(cartItem != null ? 1.0F : 0.5F);
            editIcon.setEnabled(cartItem != null);
            sizeLabel.setEnabled(cartItem != null);
            sizeContainer.setEnabled(cartItem != null);
            countText.setEnabled(cartItem != null);
            countLabel.setEnabled(cartItem != null);
            countLayout.setEnabled(cartItem != null);
            addButton.setEnabled(cartItem != null);
        }
    }

    protected void refreshPages() {
        // Resets the page to the first one when the stored index is past the end of cartItems, for
        // example after the cart shrank.
        if(currentPage >= cartItems.size()){
            setCurrentPage(0);
        }
        setupPager();
    }

    private void setupPager() {

        // Collects one preview per cart item, so each pager position matches the cart item at the
        // same index.
        List imageResIds = new ArrayList<>();
        List<MDCartItem> items = cartItems;
        for(int i = 0; i < items.size() ; i++) {
            imageResIds.add(items.get(i).getPreview());
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(imageResIds));
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0xFF0000);
        // The drawable resource set last is the pager's final background.
        viewPager.setBackgroundResource(R.drawable.bg_pager);
    }

    private void editSizeImage() {
        // Each page's container is tagged with its page index, so only the current page is edited.
        // Nothing happens if that page is not attached.
        ViewGroup container = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if(container == null) return;

        // Requires a cart item and a canvas size stored by bindProductImage, so the swap only
        // works after an image has been bound.
        if(cartItem == null || canvasSize == null) return;

        // Builds the size with height and width in swapped positions compared with
        // bindProductImage. For example, a stored width of 8 and height of 10 give area 80 with
        // dimensions passed as 10, 8. Fractions are truncated by the int casts.
        PrintSizeCatalog.PrintSize sourceSize = PrintSizeCatalog.createSizeFromInts(
                "1*1",
                (int)canvasSize.height * (int)canvasSize.width,
                (int)canvasSize.height,
                (int)canvasSize.width,
                (int)canvasSize.height,
                (int)canvasSize.width,
                105);

        // Swaps the stored width and height to match the rotated size, so 8x10 becomes 10x8. The
        // frame choice in layoutSizeItem and the next bindProductImage both read this swapped
        // value.
        SizeF temp = new SizeF(canvasSize.height, canvasSize.width);
        canvasSize.width = temp.width;
        canvasSize.height = temp.height;

        ImageTouchView touchView = container.findViewById(R.id.image_touch_view);
        if(touchView != null && touchView.getMaskHelper() != null) {
            MDPhotoEditHelper helper = touchView.getMaskHelper();
            // The crop is captured in relative form before the layout changes, so bindProductImage
            // can map it onto the new proportions.
            imageMeta = helper.computeRelativeMeta();
        }

        layoutSizeItem(
                container,
                PhotoLayout2.create(
                        null,
                        sourceSize,
                        UpsellManager.getInstance().getSelectedOffer().getType()),
                horizontalPadding,
                borderPx,
                viewPager.getCurrentItem());
    }

    @Override
    protected List<MDCartItem> getCartItems() {
        // Refreshes the cached cartItems field on every call, which refreshPages and setupPager
        // then read.
        List<MDCartItem> items = MDCart.getInstance().getItems();
        cartItems = items;
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        MDCartItem cartItem = this.cartItem;
        ProductSku sku = selectedSku;
        // Throws if the shown count text is not an integer.
        int count = Integer.parseInt(countText.getText().toString());

        // A count of zero adds nothing, but the display is still updated and the listener is still
        // registered.
        if(count > 0){ //add to cart
            // Always reads the touch view in the first container, whatever page is shown. Its mask
            // helper supplies the crop stored with the upsell.
            ImageTouchView touchView = containers[0].findViewById(R.id.image_touch_view);
            MDPhotoEditHelper helper = touchView.getMaskHelper();
            cartItem.setUpsellWithHelper(
                    sku.getKey(),
                    count,
                    helper);
            inCart = true;
            setControlsEnabled();
        }

        updateCountDisplay();
        // Registers for onDismissed, which later schedules clearSelection. clearSelection
        // unregisters again.
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    public void clearSelection() {
        // Falls back to the manager's selected cart item when this fragment has none yet.
        if (cartItem == null) {
            cartItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCartItem cartItem = this.cartItem;
        // Removes only the selected SKU's upsell. Counts stored under other SKU keys stay in the
        // cart.
        if(selectedSku != null)
            cartItem.removeUpsell(selectedSku.getKey());

        inCart = false;
        setControlsEnabled();
        updateCountDisplay();
        UpsellManager.getInstance().setListener(null);
    }

    public void updateCountDisplay() {
        MDCartItem cartItem = this.cartItem;
        List<ProductSku> skus = this.skus;
        // Sums the counts over every SKU of the offer. For example, 2 of one size and 1 of another
        // give 3, which counts as in the cart.
        int quantity = 0;
        if(cartItem != null) {
            for (ProductSku sku : skus) {
                quantity += cartItem.getUpsellCount(sku.getKey());
            }
        }

        // The link text doubles as state for the link click handler. The host is told whether any
        // canvas quantity is present.
        if(quantity > 0){
            linkText.setText(R.string.removeLabel);
            linkText.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(true);
        }else {
            linkText.setText(R.string.link_default_text);
            linkText.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    public void setControlsEnabled() {
        MDCartItem cartItem = this.cartItem;

        // inCart locks the add and count controls, and the first image container, so a carted
        // upsell cannot be changed until it is removed.
        if(!inCart){
            addButton.setEnabled(true);
            countText.setEnabled(true);
            countLabel.setEnabled(true);
            countLayout.setEnabled(true);
            // If containers or its first slot is not filled yet, the exception is printed and
            // ignored, so the button and count states above still apply.
            try {
                containers[0].setEnabled(true);
                containers[0].findViewById(R.id.image_touch_view).setEnabled(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            addButton.setEnabled(false);
            countText.setEnabled(false);
            countLabel.setEnabled(false);
            countLayout.setEnabled(false);
            try {
                containers[0].setEnabled(false);
                containers[0].findViewById(R.id.image_touch_view).setEnabled(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void layoutSizeItem(ViewGroup container, PhotoLayout2 layout, int horizontalPadding, int borderPx, int index) {
        if(container == null) return;

        ViewGroup previewContainer = container.findViewById(R.id.preview_container);
        ProgressBar progressBar = (ProgressBar)container.findViewById(R.id.frame_progress);
        FrameLayout frame = (FrameLayout)previewContainer.findViewById(R.id.photo_frame);

        int screenWidth = container.getMeasuredWidth();
        // The available height subtracts padding and border from both edges, using
        // horizontalPadding for the vertical edges as well.
        int screenHeight = container.getMeasuredHeight() - horizontalPadding * 2 - borderPx * 2;

        float photoWidth = layout.width;
        float photoHeight = layout.height;
        // The scale comes from LegacyUtils.interpolateValue, given the padded width and height box
        // and the layout's photo size in whole pixels. Every size and margin below is multiplied
        // by it.
        float scale = LegacyUtils.interpolateValue(screenWidth - horizontalPadding * 2 - borderPx * 2, screenHeight, (int) photoWidth, (int) photoHeight);
        float scaledWidth = photoWidth * scale;
        float scaledHeight = photoHeight * scale;

        // Removes at most one child, and only one whose class is exactly CustomPhotoView.
        for(int i = 0; i < frame.getChildCount() ; i++) {
            View child = frame.getChildAt(i);
            if ((child.getClass()).equals(CustomPhotoView.class)) {
                frame.removeView(child);
                break;
            }
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
        // The preview is the scaled photo plus a border on each side. For example, 600x400 scaled
        // with borderPx 10 gives 620x420.
        layoutParams.width = (int)(scaledWidth + borderPx * 2);
        layoutParams.height = (int)(scaledHeight + borderPx * 2);
        previewContainer.setLayoutParams(layoutParams);

        ImageView imageView = (ImageView) container.findViewById(R.id.frame_image);
        // The preview stays hidden behind the progress bar until the frame image loads. If the
        // load returns no bitmap, the spinner stays.
        previewContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // When the array is created here it has a single slot, so index must be 0.
        if(containers == null) containers = new LinearLayout[1];
        String url = selectedSku.getFramePUrl();
        // Portrait frame by default, or landscape for a landscape cart item. A stored canvasSize
        // overrides both: wider than tall picks landscape, and square or taller picks portrait.
        if(cartItem != null && cartItem.isLandscape()){
            url = selectedSku.getFrameLUrl();
        }
        if(canvasSize != null){
            if(canvasSize.width > canvasSize.height){
                url = selectedSku.getFrameLUrl();
            }else url = selectedSku.getFramePUrl();
        }

        BannerImageLoader.getInstance().displayLargeImage(
                url,
                imageView,
                new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        if(loadedImage != null) {
                            previewContainer.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // The touch area uses the layout's photo bounds scaled into the preview, placed from the
        // top left by the scaled bounds offsets.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                (int)(0.0f + layout.bounds.width() * scale),
                (int)(0.0f + layout.bounds.height() * scale));
        flp.leftMargin = (int)(layout.bounds.left * scale - 0);
        flp.topMargin = (int)(layout.bounds.top * scale - 0);
        flp.gravity = Gravity.TOP | Gravity.LEFT;

        frame.setVisibility(View.GONE);

        ImageTouchView touchView = container.findViewById(R.id.image_touch_view);
        touchView.setVisibility(View.VISIBLE);
        // The source rect and destination margins use the same scale as the bounds, so the crop
        // lines up with the frame image.
        touchView.setSrcRect(new RectF(0, 0, layout.bounds.width() * scale, layout.bounds.height() * scale));
        float[] dstMargins = new float[layout.dstMargins.length];
        for(int i = 0 ; i < layout.dstMargins.length; i++) {
            dstMargins[i] = layout.dstMargins[i] * scale;
        }
        touchView.setDstMargins(dstMargins);

        // The touch view's parent must be a LinearLayout. It becomes this index's container, which
        // setControlsEnabled and usesMaskLayout later read.
        containers[index] = (LinearLayout) touchView.getParent();
        containers[index].setVisibility(View.VISIBLE);
        containers[index].setLayoutParams(flp);
        // With a cart item the image is locked. Without one it stays tappable so a photo can be
        // chosen.
        if(cartItem != null) {
            containers[index].setEnabled(false);
            containers[index].findViewById(R.id.image_touch_view).setEnabled(false);
        }else{
            containers[index].setEnabled(true);
            containers[index].findViewById(R.id.image_touch_view).setEnabled(true);
        }
        if(index == 0) {
            // With no cart item, the first page shows the selector icon on a clear background with
            // the hint visible, and a tap opens the single-choice photo picker. Otherwise the cart
            // item's cropped image is loaded into the touch view.
            if (cartItem == null) {
                LinearLayout touchViewParent = (LinearLayout) touchView.getParent();
                touchViewParent.setBackgroundColor(Color.TRANSPARENT);
                touchView.setImageResource(R.drawable.icn_selector);
                touchViewParent.findViewById(R.id.photo_hint_text).setVisibility(View.INVISIBLE);
                ((TextView) touchViewParent.findViewById(R.id.photo_hint_text)).setText("");
                containers[index].setEnabled(true);
                containers[index].setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, touchView, flp);
                            }
                        });
                container.findViewById(R.id.photo_hint_text).setVisibility(View.VISIBLE);
            } else {
                ProgressBar imageProgress = (ProgressBar)container.findViewById(R.id.image_progress);
                loadCropImage(container, touchView, imageProgress, flp, false);
            }
        }
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {
    }

    /**
     * Lays out the current page again from the bitmap its touch view already shows, with no print
     * size given. It returns early if the page or its drawable is missing.
     */
    public void rebuildFromBitmap(boolean fullSizeOrThumb) {
        ViewGroup container = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if(container == null) return;
        ImageView imageView = ((ImageView)container.findViewById(R.id.image_touch_view));
        Drawable draw = imageView.getDrawable();
        if(draw == null) return;
        // Assumes the touch view's drawable is a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable)draw).getBitmap();
        if(bitmap != null) {
            PhotoLayout2 layout = PhotoLayout2.create(
                    bitmap,
                    null,
                    UpsellManager.getInstance().getSelectedOffer().getType());

            layoutSizeItem(container, layout, horizontalPadding, borderPx, viewPager.getCurrentItem());
        }
    }

    @Override
    public void bindProductImage(ProductSku sku, Bitmap bitmap, ViewGroup container, ViewGroup.LayoutParams flp, ImageTouchView touchView, boolean resetLayout) {
        // resetLayout resets the stored canvas size and crop, then lays out again from the bitmap
        // currently shown.
        if (!resetLayout) {
            if(canvasSize == null) {
                // The first bind takes the size from the SKU's width and height strings, which
                // must parse as floats. For example, "8" and "10" give area 80 and rounded
                // dimensions 8 and 10.
                PrintSizeCatalog.PrintSize sourceSize = PrintSizeCatalog.createSizeFromInts(
                        currentSource,
                        (int) (Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())),
                        Math.round(Float.valueOf(sku.getSizeWidth())), Math.round(Float.valueOf(sku.getSizeHeight())),
                        Float.valueOf(sku.getSizeWidth()), Float.valueOf(sku.getSizeHeight()),
                        105);

                // The helper is fitted to the slot size from flp and to the bitmap's pixel
                // dimensions. Its resulting canvas size is stored, so later binds take the else
                // branch.
                MDPhotoEditHelper helper = cartItem.createEditHelperWithSlotSize(
                        sourceSize.productName,
                        sourceSize.width, sourceSize.height,
                        new SizeF(flp.width, flp.height),
                        new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()),
                        false);

                touchView.setDstMarginsEnabled(true);
                bindImageTouchView(touchView, helper, container, flp);
                canvasSize = helper.getCanvasSize();
            } else {

                    // Later binds rebuild the size from the stored canvasSize, which may have been
                    // swapped by editSizeImage, instead of from the SKU.
                    PrintSizeCatalog.PrintSize sourceSize = PrintSizeCatalog.createSizeFromInts(
                            currentSource,
                            (int) (canvasSize.width * canvasSize.height),
                            Math.round(canvasSize.width), Math.round(canvasSize.height),
                            canvasSize.width, canvasSize.height,
                            105);

                    MDPhotoEditHelper helper = cartItem.createEditHelper(sourceSize.productName,
                            new SizeF(sourceSize.width, sourceSize.height),
                            new SizeF(flp.width, flp.height),
                            new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()),
                            false);

                    // Reapplies the crop captured before the swap, then fits it back inside the
                    // new bounds.
                    if(imageMeta != null){
                        helper.applyRelativeMeta(imageMeta);
                        helper.fitToBounds();
                    }

                    touchView.setDstMarginsEnabled(true);
                    bindImageTouchView(touchView, helper, container, flp);
                }
            }else{
            // Clearing both values makes the next bind start again from the SKU's size, with no
            // carried-over crop.
            canvasSize = null;
            imageMeta = null;
            rebuildFromBitmap(true);
        }
    }

    @Override
    public void onDismissed() {
        // Only raises the flag here. onResume performs clearSelection when the fragment next
        // becomes active.
        pendingRefresh = true;
    }

}
