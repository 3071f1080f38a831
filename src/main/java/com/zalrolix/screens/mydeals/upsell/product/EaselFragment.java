/*
 * Shows an easel upsell for a cart photo and lets the user add it to that cart item or remove it.
 * onCreateView takes the selected offer's SKUs and preselects one, using the cart when opened from
 * my deals and the tracking code otherwise. It then calls loadBanner, whose every path ends in
 * onBannerLoaded and setupPager. layoutSizeItem sizes the easel preview and places the editable
 * photo slot inside it. The add button calls usesMaskLayout, which writes the upsell and registers
 * for UpsellManager callbacks; onDismissed defers clearSelection to the next onResume. The inCart
 * flag decides whether setControlsLocked enables or disables the controls.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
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
import com.zalrolix.views.SizeAndCountPickerDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EaselFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {

    private static final String TAG = "EaselFragment";

    private LinearLayout countContainer;
    private TextView countText;
    private TextView sizeText;
    private Button addButton;
    private TextView removeLink;

    private ImageView bannerImage;
    private ViewGroup bannerContainer;
    private List<MyDealsProductFactory.ProductSku> skuList;
    /**
     * True once the easel upsell is on the cart item, either found there on open or added by
     * usesMaskLayout; while true, setControlsLocked disables the controls and
     * updateControlsEnabled leaves them alone.
     */
    private boolean inCart = false;                                 //Product already in cart
    /**
     * Set by onDismissed and used once in onResume, so the selection is cleared only when the
     * fragment is visible again.
     */
    private boolean refreshPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the UpsellManager singleton so it stops calling back into a destroyed
        // fragment.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the pending clear; clearSelection then sets inCart to false and calls
        // setControlsLocked, which re-enables every control.
        updateControlsEnabled();
        if(refreshPending) {
            clearSelection();
            refreshPending = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_easel, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        //Cancel fragment if product should not be added
        if(!isProductAllowed()) {
            // No field is assigned on this path; updateControlsEnabled checks countText for null,
            // so the onResume that may still follow does not touch missing views.
            if(getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        //Get views
        countContainer = (LinearLayout)rootView.findViewById(MyDealsResources.Ids.count_container);

        viewPager = (ViewPager)rootView.findViewById(MyDealsResources.Ids.view_pager);
        countText = (TextView)rootView.findViewById(MyDealsResources.Ids.count_text);
        sizeText = (TextView)rootView.findViewById(MyDealsResources.Ids.size_text);
        addButton = (Button)rootView.findViewById(MyDealsResources.Ids.add_button);
        removeLink = (TextView)rootView.findViewById(MyDealsResources.Ids.remove_link);

        bannerImage = (ImageView)rootView.findViewById(MyDealsResources.Ids.banner_image);
        bannerContainer = (ViewGroup)rootView.findViewById(MyDealsResources.Ids.banner_container);

        UpsellManager.getInstance().getSelectedOffer();
        skuList = UpsellManager.getInstance().getSelectedOffer().getSkus();

        //Setup Banner image and list
        loadBanner();

        //Mark current selection from cart if in mydeals
        String selectedKey;
        // From my deals with an easel already in the cart, the first easel cart item goes to
        // UpsellManager, and its first easel size key and that key's count preselect the SKU and
        // the count; controls start locked.
        if(fromMyDeals && MDCart.getInstance().getItemsForType( UpsellProductType.EASEL) != null && MDCart.getInstance().getItemsForType( UpsellProductType.EASEL).size() > 0) {
            UpsellManager.getInstance().setCartItem(MDCart.getInstance().getItemsForType( UpsellProductType.EASEL).get(0));
            selectedKey = cartItem.getUpsellSizesOfType( UpsellProductType.EASEL).get(0);
            countText.setText("" + cartItem.getUpsellCount(selectedKey));
            inCart = true;
            setControlsLocked();
            updateAddLink();
        } else {
            // Otherwise the tracking code from UpsellManager is the key to match against SKU keys.
            selectedKey = UpsellManager.getInstance().getTrackingCode();
        }

        //Select SKU matching the selected key
        selectedSku = skuList.get(0);
        for(MyDealsProductFactory.ProductSku sku : skuList) {
            if(selectedKey != null && !selectedKey.isEmpty() && selectedKey.equals(sku.getKey())) {
                selectedSku = sku;
                break;
            }
        }

        //Setup count picker
        countContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the integer parsed out of countText, so countText must
                // always hold a plain number; the result only rewrites the text, which
                // usesMaskLayout parses again on add.
                SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
                dialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int value, String keyValue) {
                        EaselFragment.this.countText.setText("" + value);
                    }
                });
                Bundle args = new Bundle();
                args.putInt("count", Integer.parseInt(countText.getText().toString()));
                args.putString("type", "count");
                dialog.setArguments(args);
                dialog.setTitle(getString(MyDealsResources.MyDealsStrings.select_count_title));
                dialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        //Setup remove link to remove product from cart
        removeLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        removeLink.getPaint().setAntiAlias(true);
        removeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same link either declines or removes, depending on the label set by
                // updateAddLink. With the decline label the flow ends: onDone when a cart item
                // exists, onCancel when it doesn't. Any other label removes the selection.
                if(getString(MyDealsResources.MyDealsStrings.decline_offer).equals(removeLink.getText().toString())) {
                    if(cartItem != null) {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView) getActivity()).onDone();
                        }
                    } else {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView) getActivity()).onCancel();
                        }
                    }
                    return;
                }

                clearSelection();
            }
        });

        //Setup add button to add product to cart
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the upsell first, then asks an UpsellView host activity to go on with
                // onLoad; the return value is ignored.
                EaselFragment.this.usesMaskLayout();
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView) EaselFragment.this.getActivity()).onLoad();
                }
            }
        });


        return rootView;
    }

    private void updateControlsEnabled() {
        // Applies only while nothing is in the cart and the views exist, and enables the controls
        // only when a cart item is selected, so nothing can be added without a photo.
        if(!inCart && countText != null) {
            countText.setEnabled(cartItem != null);
            sizeText.setEnabled(cartItem != null);
            countContainer.setEnabled(cartItem != null);
            addButton.setEnabled(cartItem != null);
        }
    }

    private void loadBanner() {
        // Three paths follow, and each ends in onBannerLoaded, so the pager is set up whether the
        // banner loads, fails or is missing. URLs ending in jpg, jpeg or png go to the image
        // loader; any other URL is fetched as JSON for a live banner.
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

        String imageUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if(!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.endsWith("jpg") || imageUrl.endsWith("jpeg") || imageUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(imageUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUrl, View view, Bitmap loadedImage) {
                        // Scales the banner to screen width while keeping its aspect ratio,
                        // multiplying before the integer division. Example: a 1080 screen and a
                        // 1200x400 image give a height of 1080*400/1200 = 360. A null bitmap
                        // leaves the params as they were.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            params.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        onBannerLoaded();
                    }
                });
            } else {
                //Non-image URLs deliver live banner data as JSON
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(imageUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        showBanner((JSONObject) obj);
                    }

                    // Adds a LiveBannerView only while the fragment still has a context and the
                    // JSON holds a "value" object, and hides the static image in that case;
                    // onBannerLoaded runs either way.
                    public void showBanner(JSONObject data) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView bannerView = new LiveBannerView(getContext());
                            if (data != null) {
                                JSONObject value = data.optJSONObject("value");
                                if (value != null) {
                                    bannerImage.setVisibility(View.GONE);
                                    bannerView.bindLayout(value);
                                    bannerView.setLayoutParams(params);
                                    bannerContainer.addView(bannerView);
                                }
                            }
                        }
                        onBannerLoaded();
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed request still continues to the pager, so the screen never waits
                        // on the banner.
                        onBannerLoaded();
                    }
                });
            }
        } else {
            onBannerLoaded();
        }
    }

    protected void onBannerLoaded() {
        //Setup Photo Pager and View
        if(currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        setupPager();
    }

    private void setupPager() {
        // One preview per cart item in cart order, so a pager index equals a cart item index.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < cartItems.size(); ++i) {
            images.add(cartItems.get(i).getPreview());
        }
        MDBaseUpsellFragment.ImagePagerAdapter adapter = new MDBaseUpsellFragment.ImagePagerAdapter(images);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0xFF0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Reloads the cached cartItems field from MDCart on every call before returning it.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        MDCart.MDCartItem item = cartItem;
        MyDealsProductFactory.ProductSku sku = selectedSku;
        // Count comes from the displayed text. At zero nothing is stored, but the link is still
        // refreshed and the listener registered.
        int count = Integer.parseInt(countText.getText().toString());
        if(count > 0) {
            // The mask helper of the touch view in the first size container carries the user's
            // crop along with the SKU key and count; cartItem, selectedSku and sizeContainers[0]
            // must all be set by this point.
            ImageTouchView touchView = (ImageTouchView) sizeContainers[0].findViewById(MyDealsResources.Ids.image_touch_view);
            item.setUpsellWithHelper(sku.getKey(), count, touchView.getMaskHelper());
            inCart = true;
            setControlsLocked();
        }
        updateAddLink();
        // Registering here is what lets onDismissed reach this fragment after the add.
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    public void clearSelection() {
        // Falls back to UpsellManager's selected cart item when none is set; that item must not be
        // null while selectedSku exists.
        if(cartItem == null) {
            cartItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem item = cartItem;
        if(selectedSku != null) {
            item.removeUpsell(selectedSku.getKey());
        }
        inCart = false;
        setControlsLocked();
        updateAddLink();

        // Clears the listener set by usesMaskLayout, so no dismissal refresh is pending after a
        // removal.
        UpsellManager.getInstance().setListener(null);
    }

    public void updateAddLink() {
        // Sums counts across every SKU of the offer, not just the selected one. Example: A at 0
        // and B at 2 gives 2, so the remove label shows and the host is told true. The link is
        // visible in both cases.
        int count = 0;
        MDCart.MDCartItem item = cartItem;
        if(item != null) {
            for(MyDealsProductFactory.ProductSku sku : skuList) {
                count += item.getUpsellCount(sku.getKey());
            }
        }
        if(count > 0) {
            removeLink.setText(MyDealsResources.MyDealsStrings.removeLabel);
            removeLink.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(true);
        } else {
            removeLink.setText(MyDealsResources.MyDealsStrings.decline_offer);
            removeLink.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    public void setControlsLocked() {
        MDCart.MDCartItem item = cartItem;
        // Every control follows inCart: enabled when not in the cart, disabled when in it.
        if (!inCart) {
            addButton.setEnabled(true);
            countText.setEnabled(true);
            sizeText.setEnabled(true);
            countContainer.setEnabled(true);

            // sizeContainers is only created in layoutSizeItem, so before the first layout this
            // access throws and is caught instead of crashing.
            try {
                sizeContainers[0].setEnabled(true);
                sizeContainers[0].findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            addButton.setEnabled(false);
            countText.setEnabled(false);
            sizeText.setEnabled(false);
            countContainer.setEnabled(false);

            try {
                sizeContainers[0].setEnabled(false);
                sizeContainers[0].findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void layoutSizeItem(ViewGroup container, final PhotoLayout2 photoLayout, int borderWidth, int frameWidth, final int position) {
        if(container == null) {
            return;
        }

        int maxWidth, maxHeight;

        final ViewGroup sizeThumb = (ViewGroup) container.findViewById(MyDealsResources.Ids.size_thumb);
        final ProgressBar sizeProgress = (ProgressBar) container.findViewById(MyDealsResources.Ids.size_progress);
        final FrameLayout subSamplingContainer = (FrameLayout) sizeThumb.findViewById(MyDealsResources.Ids.sub_sampling_container);

        // The usable box is the container minus frame and border on both sides, and its height is
        // capped at half the screen width. Example: a 1000x900 container with frame 10 and border
        // 5 gives 970x870; on a 1080 screen the height becomes min(870, 540) = 540.
        maxWidth = container.getMeasuredWidth() - (frameWidth * 2) - (borderWidth * 2);
        maxHeight = container.getMeasuredHeight() - (frameWidth * 2) - (borderWidth * 2);
        float screenWidth = LegacyUtils.getScreenWidth(getActivity());
        maxHeight = (int) Math.min(maxHeight, screenWidth / 2f);

        float layoutWidth = photoLayout.width;
        float layoutHeight = photoLayout.height;
        //For Landscape layout
        if(layoutWidth > layoutHeight) {
            layoutWidth = maxHeight;
            layoutHeight = layoutHeight * layoutWidth / photoLayout.width;
        } else {
            // Portrait or square layouts fit the box by comparing cross products. Example: 600x800
            // in 970x540 gives 324000 against 776000, so the height becomes 540 and the width
            // 600*540/800 = 405.
            if(layoutWidth * maxHeight > layoutHeight * maxWidth) {
                layoutHeight = layoutHeight * maxWidth / layoutWidth;
                layoutWidth = maxWidth;
            } else {
                layoutWidth = layoutWidth * maxHeight / layoutHeight;
                layoutHeight = maxHeight;
            }
        }

        //Remove any possible dynamic container views
        View containerView;
        // Stops after the first CustomPhotoView it finds, so one call removes at most one of them.
        for(int i = 0; i < subSamplingContainer.getChildCount(); ++i) {
            containerView = subSamplingContainer.getChildAt(i);
            if(containerView.getClass().equals(CustomPhotoView.class)) {
                subSamplingContainer.removeView(containerView);
                break;
            }
        }
        FrameLayout.LayoutParams sizeParams = (FrameLayout.LayoutParams) sizeThumb.getLayoutParams();
        // The thumb holds the scaled layout plus the frame on each side, for example 405+20 by
        // 540+20.
        sizeParams.width = (int) (layoutWidth + frameWidth * 2);
        sizeParams.height = (int) (layoutHeight + frameWidth * 2);
        sizeThumb.setLayoutParams(sizeParams);

        // Maps layout coordinates into thumb coordinates, for example 405/600 = 0.675; slot bounds
        // and margins below use the same factor.
        float scale = layoutWidth / photoLayout.width;

        //Setup Real Size ImageViews
        ImageView imgThumb = container.findViewById(MyDealsResources.Ids.img_thumb);
        // The thumb stays hidden behind the progress bar until a bitmap arrives; a null bitmap
        // leaves it that way.
        sizeThumb.setVisibility(View.GONE);
        sizeProgress.setVisibility(View.VISIBLE);
        if(sizeContainers == null) {
            // Created with a single slot, which index 0 uses.
            sizeContainers = new LinearLayout[1];
        }

        String imageUrl = photoLayout.imageUrl;
        BannerImageLoader.getInstance().displayLargeImage(imageUrl, imgThumb, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                //Scale matrix to fit container
                Matrix matrix = new Matrix();
                if(loadedImage != null) {
                    // Stretches the bitmap separately in x and y to exactly the thumb size, which
                    // takes effect because the scale type is MATRIX.
                    matrix.postScale(sizeParams.width * 1.0f / loadedImage.getWidth(), sizeParams.height * 1.0f / loadedImage.getHeight());
                    sizeThumb.setVisibility(View.VISIBLE);
                    sizeProgress.setVisibility(View.GONE);
                }
                imgThumb.setImageMatrix(matrix);

            }
        });
        imgThumb.setScaleType(ImageView.ScaleType.MATRIX);

        // The photo slot is the layout's bounds scaled into the thumb, pinned top-left by its
        // scaled offsets.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(photoLayout.bounds.width() * scale), (int)(photoLayout.bounds.height() * scale));
        params.leftMargin = (int)(photoLayout.bounds.left * scale);
        params.topMargin = (int)(photoLayout.bounds.top * scale);
        params.gravity = Gravity.TOP|Gravity.LEFT;

        //Setup editable size image views
        subSamplingContainer.setVisibility(View.GONE);
        ImageTouchView imageTouchView = (ImageTouchView) container.findViewById(MyDealsResources.Ids.image_touch_view);
        imageTouchView.setVisibility(View.VISIBLE);
        // Source rect and destination margins use the same scale as the slot, so the touch view's
        // crop matches the slot on screen.
        imageTouchView.setSrcRect(new RectF(0, 0, photoLayout.bounds.width() * scale, photoLayout.bounds.height() * scale));
        float[] scaledMargins = new float[photoLayout.dstMargins.length];
        for(int i = 0; i < photoLayout.dstMargins.length; ++i) {
            scaledMargins[i] = photoLayout.dstMargins[i] * scale;
        }
        imageTouchView.setDstMargins(scaledMargins);

        // The touch view's parent becomes the size container that usesMaskLayout and
        // setControlsLocked read later.
        sizeContainers[position] = (LinearLayout) imageTouchView.getParent();
        sizeContainers[position].setVisibility(View.VISIBLE);
        sizeContainers[position].setLayoutParams(params);
        // With a cart item already present, the slot starts disabled; without one, it starts
        // enabled.
        if (cartItem != null) {
            sizeContainers[position].setEnabled(false);
            sizeContainers[position].findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(false);
        } else {
            sizeContainers[position].setEnabled(true);
            sizeContainers[position].findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(true);
        }

        if(position == 0) {
            // Without a cart item the slot shows a placeholder and opens a single-choice photo
            // picker on tap; the hint found through the container is made visible after the one
            // found through the parent is hidden and emptied. With a cart item, the crop is loaded
            // instead.
            if (cartItem == null) {
                LinearLayout touchViewParent = (LinearLayout) imageTouchView.getParent();
                touchViewParent.setBackgroundColor(Color.TRANSPARENT);
                imageTouchView.setImageResource(MyDealsResources.Drawables.add_photo_placeholder);
                touchViewParent.findViewById(MyDealsResources.Ids.photo_hint_text).setVisibility(View.INVISIBLE);
                ((TextView) touchViewParent.findViewById(MyDealsResources.Ids.photo_hint_text)).setText("");
                sizeContainers[0].setEnabled(true);
                sizeContainers[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, imageTouchView, params);
                    }
                });
                container.findViewById(MyDealsResources.Ids.photo_hint_text).setVisibility(View.VISIBLE);
            } else {
                loadCropImage(container, imageTouchView, (ProgressBar)container.findViewById(MyDealsResources.Ids.crop_progress), params, false);
            }
        }
    }

    @Override
    public void onDismissed() {
        // Only marks the refresh; onResume does the clearing, so the views are updated when the
        // fragment is visible.
        refreshPending = true;
    }

    public void refreshPageImage(boolean resetImage) {
        // Finds the current page through its tag and returns quietly when the page, its drawable
        // or its bitmap is missing.
        ViewGroup container = (ViewGroup)viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if(container == null) {
            return;
        }

        ImageView imageView = (ImageView)container.findViewById(MyDealsResources.Ids.image_touch_view);
        Drawable drawable = imageView.getDrawable();
        if(drawable == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        if(bitmap == null) {
            return;
        }

        // Rebuilds the layout from the bitmap now shown and runs layoutSizeItem again on the
        // pager's current item.
        PhotoLayout2 layout = PhotoLayout2.create(bitmap, null, UpsellManager.getInstance().getSelectedOffer().getType());
        layoutSizeItem(container, layout, horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    @Override
    public void onVisibilityChanged2(boolean show) {

    }

    //Bind product image to the touch view
    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap image, ViewGroup group, ViewGroup.LayoutParams sizeParams, ImageTouchView imageTouchView, boolean refreshOnly) {
        // A full bind builds a print size from the SKU's width and height strings; the area is
        // truncated and each side is rounded. Example: "8" and "10" give an area of 80 with sides
        // 8 and 10. The edit helper uses the slot size from sizeParams and the bitmap's pixel
        // size. A refresh-only call just relays out the current page.
        if(!refreshOnly) {
            PrintSizeCatalog.PrintSize selectedSize = PrintSizeCatalog.createSizeFromInts(currentSource, (int)(Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())),
                    Math.round(Float.valueOf(sku.getSizeWidth())), Math.round(Float.valueOf(sku.getSizeHeight())), Float.valueOf(sku.getSizeWidth()), Float.valueOf(sku.getSizeHeight()), 105);
            MDPhotoEditHelper editHelper = cartItem.createEditHelperWithSlotSize(selectedSize.productName, selectedSize.width, selectedSize.height, new SizeF(sizeParams.width, sizeParams.height), new MDPhotoEditHelper.Dimensions(image.getWidth(), image.getHeight()), false);
            // Margins are enabled before binding so the bound touch view applies them.
            imageTouchView.setDstMarginsEnabled(true);
            bindImageTouchView(imageTouchView, editHelper, group, sizeParams);
        } else {
            refreshPageImage(true);
        }
    }
}
