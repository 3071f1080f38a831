/*
 * Runs the poster upsell screen: it shows an offer banner, pages through previews of the cart
 * items, and lets the user attach a poster with a chosen count to the current cart item.
 * onCreateView loads the banner, either as a jpg/jpeg/png image or as a JSON live banner, and each
 * handled banner outcome ends in onLoadFinished, which fills the ViewPager. It then picks the
 * selected SKU and wires the count picker, the add button and the action link. The add button
 * stores the upsell through usesMaskLayout, locks the controls and registers this fragment with
 * the UpsellManager singleton. resetSelection removes the upsell, unlocks the controls and
 * unregisters; onDismissed only sets a flag, so that reset waits for the next onResume.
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
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.PrintSizeCatalog;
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

public class PosterFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String TAG = "PosterFragment";
    private Button addButton;
    private TextView actionLink;
    private TextView countText;
    private TextView labelText;
    private LinearLayout countLayout;
    /**
     * The selected offer's SKU list. updateCountView sums the current item's counts over every key
     * in it, and onCreateView matches selectedSku against it.
     */
    private List<MyDealsProductFactory.ProductSku> skus;
    /**
     * True once a poster upsell is on the current item. setControlsEnabled locks the inputs while
     * it is set, and updateButtonState leaves the controls alone while it is set.
     */
    private boolean isAdded = false;
    /**
     * Set by onDismissed and consumed by onResume, so the reset runs once, when the fragment is
     * showing again.
     */
    private boolean pendingRefresh = false;
    private ImageView bannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears the listener that usesMaskLayout registered, so the singleton no longer holds
        // this fragment once it is destroyed.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before any pending reset. The flag is cleared after resetSelection, so a single
        // dismissal triggers only one reset.
        updateButtonState();
        if (pendingRefresh) {
            resetSelection();
            pendingRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_poster, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        // onCreateView must still return a view, so the inflated root is returned while the
        // activity finishes. All later setup is skipped and the view fields stay null, which is
        // why updateButtonState checks countText for null.
        if (!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        countLayout = (LinearLayout) rootView.findViewById(MyDealsResources.Ids.count_layout);
        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.Ids.view_pager);
        countText = (TextView) rootView.findViewById(MyDealsResources.Ids.count_text);
        labelText = (TextView) rootView.findViewById(MyDealsResources.Ids.count_label);
        addButton = (Button) rootView.findViewById(MyDealsResources.Ids.add_button);
        actionLink = (TextView) rootView.findViewById(MyDealsResources.Ids.action_link);
        bannerView = (ImageView) rootView.findViewById(MyDealsResources.Ids.banner_image);

        // The margin is applied to the static banner view before any banner content is loaded into
        // it.
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerView);

        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        // With no banner URL, the banner is skipped and the pager is filled at once. Otherwise the
        // URL's suffix decides: image extensions go to the image loader, and any other URL is
        // fetched as JSON describing a live banner.
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerView, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Stretches the banner to the screen width and keeps its aspect ratio. For
                        // example, screen width 1080 and a 600x300 bitmap give a height of
                        // 1080*300/600 = 540. Multiplying before dividing keeps integer precision.
                        // With a null bitmap, the existing params are set back unchanged.
                        if (loadedImage != null) {
                            params.width = LegacyUtils.getScreenWidth(getActivity());
                            params.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(params);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        // The pager is filled only after the banner's final size is set.
                        onLoadFinished();
                    }
                });
            } else {
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object jsonObject) {
                        showLiveBanner((JSONObject) jsonObject);
                    }

                    @Override
                    public void onFailure(String error) {
                        onLoadFinished();
                    }

                    @Override
                    public void onFinish() {
                    }

                    // The live banner is built only while the fragment has a context and the JSON
                    // holds a "value" object. The local LiveBannerView shadows the field, so the
                    // static image view is reached through PosterFragment.this and hidden in
                    // favour of the new view, which is added at full width to banner_container.
                    public void showLiveBanner(JSONObject jsonObject) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams liveBannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView bannerView = new LiveBannerView(getContext());
                            if (jsonObject != null) {
                                JSONObject valueObject = jsonObject.optJSONObject("value");
                                if (jsonObject != null && valueObject != null) {
                                    PosterFragment.this.bannerView.setVisibility(View.GONE);
                                    bannerView.bindLayout(valueObject);
                                    bannerView.setLayoutParams(liveBannerParams);
                                    ((RelativeLayout) rootView.findViewById(MyDealsResources.Ids.banner_container)).addView(bannerView);
                                }
                            }
                        }
                        // Called whether or not a live banner was added, so the pager is filled
                        // even when the fragment is detached or the JSON has no "value".
                        onLoadFinished();
                    }
                });
            }
        } else {
            onLoadFinished();
        }
        // caculate sku
        String sku = null;
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        // When the screen opens from My Deals and the cart already holds a poster item, the first
        // such item is reused. It becomes the current and UpsellManager item, its first poster
        // size key becomes the SKU, its count is shown, and the controls are locked as already
        // added.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.POSTER) != null && MDCart.getInstance().getItemsForType(UpsellProductType.POSTER).size() > 0) {
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.POSTER).get(0);
            UpsellManager.getInstance().setCartItem(currentItem);
            sku = currentItem.getUpsellSizesOfType(UpsellProductType.POSTER).get(0);
            countText.setText("" + currentItem.getUpsellCount(sku));
            isAdded = true;
            setControlsEnabled();
            updateCountView();
        } else {
            // Otherwise the SKU key comes from the tracking code held by UpsellManager.
            sku = UpsellManager.getInstance().getTrackingCode();
        }
        // Picks the offer SKU whose key equals the chosen key; if several match, the last one
        // wins. A null, empty or unmatched key leaves selectedSku as it was.
        for (MyDealsProductFactory.ProductSku s : skus) {
            if (sku != null && !sku.isEmpty() && sku.equals(s.getKey())) {
                selectedSku = s;
            }
        }
        countContainerClickSetup();
        // Underlines the link text and anti-aliases it.
        actionLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        actionLink.getPaint().setAntiAlias(true);
        actionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's meaning follows its text. updateCountView sets the skip text when no
                // poster count is stored; skip then finishes the flow with onDone if a cart item
                // exists, or onCancel if none does. Any other text removes the poster through
                // resetSelection.
                if (getString(MyDealsResources.MyDealsStrings.skip_offer).equals(actionLink.getText().toString())) {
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
                // Stores the upsell first, so the host's onLoad sees the updated cart item.
                usesMaskLayout();
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView) getActivity()).onLoad();
                }
            }
        });
        return rootView;
    }

    private void countContainerClickSetup() {
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the count now shown, so countText must hold an integer or
                // parseInt throws. Its result only rewrites countText and ignores the size
                // argument; usesMaskLayout reads the count back from that text when adding.
                SizeAndCountPickerDialog countAndSizeChooser = new SizeAndCountPickerDialog();
                countAndSizeChooser.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        countText.setText(count + "");
                    }
                });
                Bundle args = new Bundle();
                args.putInt("count", Integer.parseInt(countText.getText().toString()));
                args.putString("type", "count");
                countAndSizeChooser.setArguments(args);
                countAndSizeChooser.setTitle(getString(MyDealsResources.MyDealsStrings.count_picker_title));
                countAndSizeChooser.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
    }

    private void updateButtonState() {
        // Applies only before a poster is added: the count inputs and add button are usable only
        // once a cart item is selected.
        if (!isAdded && countText != null) {
            countText.setEnabled(currentItem != null);
            labelText.setEnabled(currentItem != null);
            countLayout.setEnabled(currentItem != null);
            addButton.setEnabled(currentItem != null);
        }
    }

    protected void onLoadFinished() {
        // Clamps a stale page index. For example, with 3 cart items and currentPage 5 the pager
        // restarts at page 0; with no items, 0 >= 0 also resets to 0.
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        populatePager();
    }

    private void populatePager() {
        // Builds one preview per cart item, in cart order. The adapter then shows them and the
        // saved page is restored.
        List<String> filenames = new ArrayList<>();
        List<MDCart.MDCartItem> items = cartItems;
        for (int i = 0; i < items.size(); ++i) {
            filenames.add(items.get(i).getPreview());
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(filenames));
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(16711680);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Refreshes the cartItems field from the cart on every call. onLoadFinished and
        // populatePager read the field, so they see the list from the last call here.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        MDCart.MDCartItem item = currentItem;
        MyDealsProductFactory.ProductSku sku = selectedSku;
        // The count is read from countText. A count of 0 stores nothing, but the count view is
        // still refreshed and the listener still registered. Storing uses the mask helper of slot
        // 0, so layoutSizeItem must have run, and currentItem and selectedSku must be non-null.
        int count = Integer.parseInt(countText.getText().toString());
        if (count > 0) {
            ImageTouchView selectedImageTouchView = (ImageTouchView) itemContainers[0].findViewById(MyDealsResources.Ids.image_touch_view);
            item.setUpsellWithHelper(sku.getKey(), count, selectedImageTouchView.getMaskHelper());
            isAdded = true;
            setControlsEnabled();
        }
        updateCountView();
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    public void resetSelection() {
        // Falls back to UpsellManager's selected cart item. Only the upsell under selectedSku's
        // key is removed, and then the controls unlock and the listener is cleared.
        if (currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }

        if (selectedSku != null) {
            currentItem.removeUpsell(selectedSku.getKey());
        }

        isAdded = false;
        setControlsEnabled();
        updateCountView();
        UpsellManager.getInstance().setListener((UpsellManager.UpsellListener) null);
    }

    public void updateCountView() {
        // Totals the current item's counts across every offer SKU. For example, counts 2 and 0
        // give 2, so the link stays visible and the host is told true. A total of 0 switches the
        // link to the skip text and tells the host false.
        int count = 0;
        MDCart.MDCartItem item = currentItem;
        if (item != null) {
            for (MyDealsProductFactory.ProductSku sku : skus) {
                count += item.getUpsellCount(sku.getKey());
            }
        }
        if (count > 0) {
            actionLink.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(true);
        } else {
            actionLink.setText(MyDealsResources.MyDealsStrings.skip_offer);
            actionLink.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    /**
     * isAdded alone decides the state: false enables every input and the photo slot, and true
     * disables them. itemContainers[0] exists only after layoutSizeItem has run; before that, the
     * access throws, the exception is logged and the other controls keep their new state.
     */
    public void setControlsEnabled() {
        MDCart.MDCartItem item = currentItem;
        if (!isAdded) {
            addButton.setEnabled(true);
            countText.setEnabled(true);
            labelText.setEnabled(true);
            countLayout.setEnabled(true);
            try {
                itemContainers[0].setEnabled(true);
                itemContainers[0].findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            addButton.setEnabled(false);
            countText.setEnabled(false);
            labelText.setEnabled(false);
            countLayout.setEnabled(false);
            try {
                itemContainers[0].setEnabled(false);
                itemContainers[0].findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void layoutSizeItem(final ViewGroup viewGroup, PhotoLayout2 photoLayout, int padding, int spacingPx, int itemIndex) {
        if (viewGroup == null) {
            return;
        }
        final ViewGroup container = (ViewGroup) viewGroup.findViewById(MyDealsResources.Ids.size_image_container);
        final ProgressBar progressBar = (ProgressBar) viewGroup.findViewById(MyDealsResources.Ids.size_image_progress);
        FrameLayout maskEditHelperLayout = (FrameLayout) container.findViewById(MyDealsResources.Ids.mask_edit_layout);

        // The box subtracts padding and spacing on both sides of each axis. For example, width
        // 1080, padding 16 and spacing 4 leave 1080-32-8 = 1040. LegacyUtils.interpolateValue
        // turns the box and the layout's unit size (truncated to int) into scale, and each unit
        // dimension times scale gives the preferred size.
        int availableWidth = viewGroup.getMeasuredWidth();
        int availablePadding = padding * 2;
        int availableHeight = viewGroup.getMeasuredHeight() - availablePadding - spacingPx * 2;
        float widthUnits = photoLayout.width;
        float heightUnits = photoLayout.height;
        int horizontalPad = availableWidth - availablePadding - spacingPx * 2;
        float scale = LegacyUtils.interpolateValue(horizontalPad, availableHeight, (int) widthUnits, (int) heightUnits);
        float preferredWidth = widthUnits * scale;
        float preferredHeight = heightUnits * scale;

        // remove previous crop view
        for (int i = 0; i < maskEditHelperLayout.getChildCount(); ++i) {
            View childView = maskEditHelperLayout.getChildAt(i);
            if (childView.getClass().equals(CustomPhotoView.class)) {
                maskEditHelperLayout.removeView(childView);
                break;
            }
        }

        // layout placeholder image size
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The container is the preferred size plus the spacing on each side. Adding 0.0f keeps the
        // sum in float until it is truncated to int.
        containerParams.width = (int) (0.0f + preferredWidth + spacingPx * 2.0f);
        containerParams.height = (int) (0.0f + preferredHeight + spacingPx * 2.0f);
        container.setLayoutParams(containerParams);
        final FrameLayout.LayoutParams containerParamsFinal = containerParams;

        ImageView imageView = (ImageView) viewGroup.findViewById(MyDealsResources.Ids.size_image_view);
        // The container stays hidden behind the spinner until the image arrives. The callback then
        // scales the bitmap to exactly the container's width and height, which can stretch it
        // unevenly. A null bitmap gets an identity matrix and leaves the spinner showing.
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // When no slot array exists yet, a single-slot array is created, which fits itemIndex 0.
        if (itemContainers == null) {
            itemContainers = new LinearLayout[1];
        }
        String imageUrl = photoLayout.imageUrl;
        final ImageView finalImageView = imageView;
        BannerImageLoader.getInstance().displayLargeImage(imageUrl, imageView, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                Matrix matrix = new Matrix();
                if (loadedImage != null) {
                    matrix.postScale(1.0f * containerParamsFinal.width / loadedImage.getWidth(), 1.0f * containerParamsFinal.height / loadedImage.getHeight());
                    container.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                finalImageView.setImageMatrix(matrix);
            }
        });
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        // The photo slot is the layout's bounds scaled by the same factor as the container. For
        // example, bounds left 10 at scale 2.5 gives a left margin of 25.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (scale * photoLayout.bounds.width() + 0.0f), (int) (photoLayout.bounds.height() * scale + 0.0f));
        params.leftMargin = (int) (photoLayout.bounds.left * scale - 0.0f);
        params.topMargin = (int) (photoLayout.bounds.top * scale - 0.0f);
        // The container stands centred in the page, whose corner the slot's margins count from.
        params.leftMargin += (availableWidth - availablePadding - containerParams.width) / 2;
        // The margins are measured from the top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        maskEditHelperLayout.setVisibility(View.GONE);

        // The touch view's parent is stored as the slot container, so it must be a LinearLayout.
        // It receives the slot's size and margins.
        final ImageTouchView imageTouchView = (ImageTouchView) viewGroup.findViewById(MyDealsResources.Ids.image_touch_view);
        imageTouchView.setVisibility(View.VISIBLE);
        itemContainers[itemIndex] = (LinearLayout) imageTouchView.getParent();
        itemContainers[itemIndex].setVisibility(View.VISIBLE);
        itemContainers[itemIndex].setLayoutParams(params);

        // disable the photo area while a cart item is selected
        if (currentItem != null) {
            itemContainers[itemIndex].setEnabled(false);
            itemContainers[itemIndex].findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(false);
        } else {
            itemContainers[itemIndex].setEnabled(true);
            itemContainers[itemIndex].findViewById(MyDealsResources.Ids.image_touch_view).setEnabled(true);
        }
        // Only slot 0 gets content. Without a cart item it shows a placeholder with a hint, and a
        // tap opens a single-choice photo picker. With a cart item it loads the crop image with
        // its own progress bar.
        if (itemIndex == 0) {
            if (currentItem == null) {
                LinearLayout selectImageContainer = (LinearLayout) imageTouchView.getParent();
                selectImageContainer.setBackgroundColor(Color.TRANSPARENT);
                imageTouchView.setImageResource(MyDealsResources.Drawables.add_photo_placeholder);
                selectImageContainer.findViewById(MyDealsResources.Ids.select_photo_hint).setVisibility(View.INVISIBLE);
                ((TextView) selectImageContainer.findViewById(MyDealsResources.Ids.select_photo_hint)).setText("");
                itemContainers[0].setEnabled(true);
                itemContainers[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, viewGroup, imageTouchView, params);
                    }
                });
                viewGroup.findViewById(MyDealsResources.Ids.select_photo_hint).setVisibility(View.VISIBLE);
            } else {
                ProgressBar progressBar_crop = (ProgressBar) viewGroup.findViewById(MyDealsResources.Ids.crop_progress);
                loadCropImage(viewGroup, imageTouchView, progressBar_crop, params, false);
            }
        }
    }

    public void refreshSizeImage(boolean forceLoad) {
        // The page's container is found by a tag built from currentPage; if none is found, nothing
        // changes. The cart item's shape picks a square, landscape ("2*1") or portrait ("1*2")
        // print size, and with no current item the size is null.
        ViewGroup container = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if (container == null) {
            return;
        }
        PhotoLayout2 photoLayout = PhotoLayout2.create(null,
                currentItem != null ?
                        currentItem.isSquare() ? PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1, 1, 105)
                                :
                                currentItem.isLandscape() ? PrintSizeCatalog.createSizeFromInts("2*1", 2, 2, 1, 2, 1, 105)
                                        :
                                        PrintSizeCatalog.createSizeFromInts("1*2", 2, 1, 2, 1, 2, 105)
                        : null,
                UpsellManager.getInstance().getSelectedOffer().getType());
        // The fragment's horizontalPadding and borderPx serve as the padding and the spacing for
        // the layout.
        layoutSizeItem(container, photoLayout, horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap thumb, ViewGroup container, ViewGroup.LayoutParams containerParamsFinal, ImageTouchView selectedImageTouchView, boolean forceLoad) {
        // A forced load re-lays out the whole slot instead of binding a photo.
        if (forceLoad) {
            refreshSizeImage(true);
            return;
        }
        // Builds the print size from the SKU's width and height strings, which must parse as
        // floats. For example, "18" and "24" give an area of 432 (truncated), rounded sides 18 and
        // 24, and the raw floats.
        PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts("PosterSize", (int) (Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())), Math.round(Float.valueOf(sku.getSizeWidth())), Math.round(Float.valueOf(sku.getSizeHeight())), Float.valueOf(sku.getSizeWidth()), Float.valueOf(sku.getSizeHeight()), 105);
        // The edit helper maps the print size onto the slot's pixel size and the thumbnail's
        // dimensions, so currentItem and thumb must be non-null.
        MDPhotoEditHelper maskEditHelper = currentItem.createEditHelperWithSlotSize(printSize.productName, printSize.width, printSize.height, new SizeF(containerParamsFinal.width, containerParamsFinal.height), new MDPhotoEditHelper.Dimensions(thumb.getWidth(), thumb.getHeight()), false);
        bindImageTouchView(selectedImageTouchView, maskEditHelper, container, containerParamsFinal);
    }

    @Override
    public void onVisibilityChanged2(boolean isAdded) {

    }

    @Override
    public void onDismissed() {
        // The reset is only flagged here, so it runs in onResume once the screen is visible again.
        pendingRefresh = true;
    }
}
