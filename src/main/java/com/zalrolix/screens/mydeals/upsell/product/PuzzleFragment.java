/*
 * Drives a puzzle upsell screen. It shows a banner, either a plain image or a live banner built
 * from JSON, and a pager of cart item previews. Over the product image it places a touch area
 * sized to the selected SKU's safe area, where the user picks a photo and a quantity. The state is
 * shared through the base class fields currentItem and sizeSpec plus hasCartItem. usesMaskLayout
 * attaches the upsell to the current cart item, locks the controls and registers this fragment
 * with UpsellManager. onDismissed then sets refreshOnResume, so the next onResume calls
 * resetSelection, which removes the upsell, unlocks the controls and unregisters the listener.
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
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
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

public class PuzzleFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String TAG = "PuzzleFragment";

    private LinearLayout countLayout;
    private TextView actionText;
    private TextView countText;
    private TextView labelText;
    private Button nextButton;
    private ImageView bannerImage;
    /**
     * True once an upsell is attached, either restored from the cart in onCreateView or set in
     * usesMaskLayout. setControlsEnabled locks the controls while it holds, and updateEnabledState
     * stops touching them.
     */
    private boolean hasCartItem = false;
    /**
     * Set by onDismissed and used up by onResume, so a dismissal leads to exactly one
     * resetSelection the next time the fragment resumes.
     */
    private boolean refreshOnResume = false;
    /**
     * SKUs of the selected offer. The first one is the default sizeSpec, and updateCountLabel sums
     * the counts over every entry.
     */
    private List<ProductSku> skus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // UpsellManager is a singleton, so clearing its listener stops it from calling onDismissed
        // on this destroyed fragment.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs before any pending reset, so the controls first follow whether a current item
        // exists.
        updateEnabledState();

        if (refreshOnResume) {
            resetSelection();
            refreshOnResume = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_puzzle, null);
        rootView.setBackgroundColor(Color.WHITE);
        // On this early return none of the view fields are bound; updateEnabledState's countText
        // null check is what keeps onResume working in that case.
        if (!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        countLayout = (LinearLayout) rootView.findViewById(R.id.fl_size_picker);
        viewPager = ((ViewPager) rootView.findViewById(R.id.view_pager));
        countText = ((TextView) rootView.findViewById(R.id.tv_count));
        labelText = (TextView) rootView.findViewById(R.id.tv_count_label);
        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        actionText = (TextView) rootView.findViewById(R.id.tv_action);
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_banner);
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

        String url = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(url)) {
            // The check is by suffix and case-sensitive, so a URL ending in "JPG" or any other
            // ending takes the JSON live-banner branch.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(url, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imgUrl, View imageView, Bitmap loadedBitmap) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                        if (loadedBitmap != null) {
                            layoutParams.width = LegacyUtils.getScreenWidth(getActivity());
                            // Height keeps the bitmap's aspect ratio at full screen width,
                            // multiplying before the integer division: screen 1080, bitmap 750x300
                            // gives 1080*300/750 = 432.
                            layoutParams.height = LegacyUtils.getScreenWidth(getActivity()) * loadedBitmap.getHeight() / loadedBitmap.getWidth();
                        }
                        imageView.setLayoutParams(layoutParams);
                        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
                        // Each banner outcome (image loaded, JSON success or failure, no URL) ends
                        // in refreshPager, so the pager is filled once the banner state is
                        // settled.
                        refreshPager();
                    }

                });
            } else {
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(url), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject model) {
                        // The response can arrive after the fragment has left its context; the
                        // live banner is then skipped, but the pager is still refreshed below.
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBannerView = new LiveBannerView(getContext());
                            if (model != null) {
                                // Only the "value" object drives the live banner; without it
                                // nothing is added and the plain bannerImage stays visible.
                                JSONObject value = model.optJSONObject("value");
                                if (model != null && value != null) {
                                    bannerImage.setVisibility(View.GONE);
                                    liveBannerView.bindLayout(value);
                                    liveBannerView.setLayoutParams(bannerParams);
                                    ((RelativeLayout) rootView.findViewById(R.id.rl_banner_container)).addView(liveBannerView);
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
        // Default size is the first SKU; an empty SKU list makes this get(0) throw.
        sizeSpec = skus.get(0);

        /* If coming off cart update size params */
        String key = null;
        // Coming from my deals with a puzzle already in the cart: the first puzzle item becomes
        // current, its first puzzle size key selects the SKU, its count is restored and the
        // controls are locked.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.PUZZLE)!=null && MDCart.getInstance().getItemsForType(UpsellProductType.PUZZLE).size()>0) {
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.PUZZLE).get(0);
            UpsellManager.getInstance().setCartItem(currentItem);

            key = currentItem.getUpsellSizesOfType(UpsellProductType.PUZZLE).get(0);

            countText.setText(currentItem.getUpsellCount(key) + "");
            hasCartItem = true;
            setControlsEnabled();
            updateCountLabel();
        } else {
            // Otherwise the manager's tracking code is used as the SKU key to preselect.
            key = UpsellManager.getInstance().getTrackingCode();
        }

        // The last SKU whose key matches wins; a null, empty or unmatched key keeps skus[0].
        for (ProductSku productSku : skus) {
            if(key!=null && !key.isEmpty() && key.equals(productSku.getKey())){
                sizeSpec = productSku;
            }
        }

        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int result, String key) {
                        // Only the chosen count is used; the key from the dialog is ignored here.
                        countText.setText(result + "");
                    }
                });

                Bundle args = new Bundle();
                // The dialog is seeded with the displayed count, so countText must hold numeric
                // text at this point.
                args.putInt("count",Integer.parseInt(countText.getText().toString()));
                args.putString("type","count");
                sizeAndCountPickerDialog.setArguments(args);
                sizeAndCountPickerDialog.setTitle(getString(R.string.quantity_title));
                // Quantity is capped at 2 in the picker.
                sizeAndCountPickerDialog.setMaxCount(2);
                sizeAndCountPickerDialog.show(getFragmentManager(),"SizeAndCountPickerDialog");
            }
        });
        actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //Underline
        actionText.getPaint().setAntiAlias(true);

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action text doubles as skip and remove, as set by updateCountLabel. Skip
                // leaves with onDone if an item is current and onCancel otherwise; remove calls
                // resetSelection.
                if (getString(R.string.upsell_skip).equals(actionText.getText().toString())) {
                    if(currentItem != null) {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView) getActivity()).onDone();
                        }
                    }else {
                        if (getActivity() instanceof UpsellView) {
                            ((UpsellView) getActivity()).onCancel();
                        }
                    }
                } else {
                    resetSelection();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upsell is attached to the cart item before the host is asked to load the
                // next step.
                usesMaskLayout();
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView) getActivity()).onLoad();
                }
            }
        });
        return rootView;
    }

    /**
     * Controls are enabled only when a current item exists. After a selection (hasCartItem), the
     * locked state set by setControlsEnabled is left alone.
     */
    private void updateEnabledState() {
        // If the user has already made a selection do not update enabled state here.
        if (!hasCartItem && countText != null) {
            countText.setEnabled(currentItem != null);
            labelText.setEnabled(currentItem != null);
            countLayout.setEnabled(currentItem != null);
            nextButton.setEnabled(currentItem != null);
        }
    }

    protected void refreshPager() {
        // Clamps a stale page index back to 0: with 3 items, page 3 becomes 0. An empty list also
        // takes this path, since 0 >= 0. cartItems must already be filled by getCartItems.
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        populatePager();
    }

    /**
     * Builds one preview entry per cart item and installs a new adapter on each call, then
     * restores currentPage.
     */
    private void populatePager() {

        List<String> images = new ArrayList<>();
        List<MDCart.MDCartItem> productList = cartItems;
        for (int i = 0; i < productList.size(); i++) {
            images.add(productList.get(i).getPreview());
        }

        MDBaseUpsellFragment.ImagePagerAdapter imagePagerAdapter = new MDBaseUpsellFragment.ImagePagerAdapter(images);
        this.viewPager.setAdapter(imagePagerAdapter);
        this.viewPager.setCurrentItem(currentPage);
        this.viewPager.setBackgroundColor(0x00ff0000);
        this.viewPager.setBackgroundResource(R.drawable.bg_pager);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Refreshes the cached cartItems field from the whole cart, not only puzzle items, so the
        // pager shows every item.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        MDCart.MDCartItem cartItem = currentItem;
        ProductSku productSpec = this.sizeSpec;

        String countStr = this.countText.getText().toString();
        int count = Integer.parseInt(countStr);
        if (count > 0) {
            ImageTouchView imageTouchView = dotIndicators[0].findViewById(R.id.touch_view);
            MDPhotoEditHelper editHelper =  imageTouchView.getMaskHelper();

            cartItem.setUpsellWithHelper(productSpec.getKey(), count, editHelper);
            this.hasCartItem = true;
            setControlsEnabled();
        }

        updateCountLabel();
        // Registering lets UpsellManager call onDismissed, which schedules the reset for the next
        // onResume.
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    public void resetSelection() {
        // Falls back to the manager's selected cart item, which must be non-null here because a
        // non-null sizeSpec leads to removeUpsell on it.
        if (currentItem == null) currentItem = UpsellManager.getInstance().getSelectedCartItem();
        // Only the upsell under the current SKU key is removed; counts stored under other SKU keys
        // stay.
        if (sizeSpec!=null) currentItem.removeUpsell(sizeSpec.getKey());
        hasCartItem = false;
        setControlsEnabled();
        updateCountLabel();
        // The listener is cleared so no further dismissal schedules another reset.
        UpsellManager.getInstance().setListener(null);
    }

    public void updateCountLabel() {
        // Sums the current item's counts over all SKUs: counts 1, 0 and 0 give 1, which shows the
        // remove label and tells host the action is visible; 0 shows skip and passes false. host
        // must be non-null.
        int count = 0;
        if (currentItem != null) {
            for (ProductSku productSku : skus){
                count += currentItem.getUpsellCount(productSku.getKey());
            }

        }
            if (count > 0) {
                actionText.setText(R.string.removeLabel);
                actionText.setVisibility(View.VISIBLE);
                host.onVisibilityChanged2(true);
            } else {
                actionText.setText(R.string.upsell_skip);
                actionText.setVisibility(View.VISIBLE);
                host.onVisibilityChanged2(false);
            }

    }

    public void setControlsEnabled() {
        /* Disable the controls if the user has already made a selection */
        MDCart.MDCartItem cartItem = currentItem;
        // Enabled state is always the opposite of hasCartItem.
        if (!hasCartItem) {
            nextButton.setEnabled(true);
            countText.setEnabled(true);
            labelText.setEnabled(true);
            countLayout.setEnabled(true);
            // dotIndicators and its first slot are only built by layoutSizeItem; until then the
            // access throws, and the exception is printed and ignored.
            try {
                dotIndicators[0].setEnabled(true);
                dotIndicators[0].findViewById(R.id.touch_view).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            nextButton.setEnabled(false);
            countText.setEnabled(false);
            labelText.setEnabled(false);
            countLayout.setEnabled(false);
            try {
                dotIndicators[0].setEnabled(false);
                dotIndicators[0].findViewById(R.id.touch_view).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void layoutSizeItem(final ViewGroup container, final PhotoLayout2 photoLayout, int padding, int borderPx, int targetIndex) {
        if (container == null) {
            return;
        }
        final ViewGroup cropLayout = container.findViewById(R.id.crop_layout);
        final ProgressBar progress = (ProgressBar) container.findViewById(R.id.progress_bar);
        final FrameLayout imageLayout = cropLayout.findViewById(R.id.image_layout);

        int containerBound = container.getMeasuredWidth();
        int imageMaxW = containerBound - (2 * padding);
        int imageMaxH = container.getMeasuredHeight() - (2 * padding);
        // Both padding and border come off each side: width 1000, padding 20 and border 4 leave
        // 1000 - 40 - 8 = 952.
        imageMaxW = imageMaxW - (2 * borderPx);
        imageMaxH = imageMaxH - (2 * borderPx);

        /* Upsell image */
        float cropW = photoLayout.width;
        float cropH = photoLayout.height;
        float cropScale = LegacyUtils.interpolateValue(imageMaxW, imageMaxH, (int) cropW, (int) cropH);

        /* Scale the crop rect */
        float cropScaledW = cropW * cropScale;
        // The single cropScale is applied to both crop dimensions and later to the touch area
        // layout, so all these sizes share one scale.
        float cropScaledH = cropH * cropScale;

        /* Clear any old photos */
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            View v = imageLayout.getChildAt(i);
            if (v.getClass().equals(CustomPhotoView.class)) {
                imageLayout.removeView(v);
                break;
            }
        }

        final FrameLayout.LayoutParams cropLayoutParams = (FrameLayout.LayoutParams) cropLayout.getLayoutParams();
        cropLayoutParams.width = (int) (cropScaledW + (2 * borderPx));
        cropLayoutParams.height = (int) (cropScaledH + (2 * borderPx));
        cropLayout.setLayoutParams(cropLayoutParams);
        // Crop stays hidden behind the spinner until the product image callback arrives.
        cropLayout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        if (dotIndicators == null) {
            // The array is created with one slot, so targetIndex must be 0 when it is built here.
            dotIndicators = new LinearLayout[1];
        }

        String imagePath = photoLayout.imageUrl;
        final ImageView imageView = container.findViewById(R.id.iv_product);

        BannerImageLoader.getInstance().displayLargeImage(imagePath, imageView, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imgUrl, View loadedView, Bitmap loadedBitmap) {
                Matrix matrix = new Matrix();
                if (loadedBitmap != null) {
                    // Stretches the bitmap to the crop size on each axis separately: crop 400x200
                    // and bitmap 800x800 give scales 0.5 and 0.25. With a null bitmap the identity
                    // matrix is set and the spinner stays.
                    float scaleX = cropLayoutParams.width * 1.0f / loadedBitmap.getWidth();
                    float scaleY = cropLayoutParams.height * 1.0f / loadedBitmap.getHeight();
                    matrix.postScale(scaleX, scaleY);
                    cropLayout.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);

                }
                imageView.setImageMatrix(matrix);

            }

        });


        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageLayout.setVisibility(View.GONE);

        ImageTouchView touchView = container.findViewById(R.id.touch_view);
        touchView.setVisibility(View.VISIBLE);

        float w = (float)sizeSpec.getSafe_area_rectangle_w();
        float h = (float)sizeSpec.getSafe_area_rectangle_h();
        // Insets are doubled, so they account for both opposite edges of the safe area.
        float itlW = (float)(2*sizeSpec.getSafe_area_rectangle_x());
        float itlH = (float)(2*sizeSpec.getSafe_area_rectangle_y());

        boolean inputIsPortrait = photoLayout.bounds.width() < photoLayout.bounds.height();
        boolean inputIsLandscape = photoLayout.bounds.width() > photoLayout.bounds.height();
        boolean productIsPortrait = w < h;
        boolean productIsLandscape = w > h;

        // Swap the dimensions and the insets when the crop and the product differ in orientation.
        if ((inputIsLandscape && productIsPortrait) || (inputIsPortrait && productIsLandscape)) {
          float temp = h;
          h = w;
          w = temp;
          temp = itlH;
          itlH = itlW;
          itlW = temp;
        }

        // The inset is scaled by the bounds-to-product ratio, then 5 is taken off: bounds 300, w
        // 10 and itlW 1 give 300/10*1 - 5 = 25. A zero product dimension gives no inset.
        float safeWidth = w == 0 ? 0 : photoLayout.bounds.width() / w * itlW - 5;
        float safeHeight = h == 0 ? 0 : photoLayout.bounds.height() / h * itlH - 5;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)((photoLayout.bounds.width() + safeWidth) * cropScale), (int)((photoLayout.bounds.height() + safeHeight) * cropScale));
        // Margins move left and up by half the inset, so the extra size is centred on the bounds:
        // left 10 with safeWidth 25 gives (10 - 12.5) * cropScale.
        lp.leftMargin = (int)((photoLayout.bounds.left - safeWidth/2) * cropScale);
        lp.topMargin = (int)((photoLayout.bounds.top - safeHeight/2) * cropScale);

        lp.gravity = Gravity.TOP | Gravity.LEFT;

        // The touch view's parent is stored as the indicator that usesMaskLayout and
        // setControlsEnabled later read from slot 0.
        dotIndicators[targetIndex] = (LinearLayout) touchView.getParent();
        dotIndicators[targetIndex].setVisibility(View.VISIBLE);
        dotIndicators[targetIndex].setLayoutParams(lp);

        if (currentItem != null) {
            dotIndicators[targetIndex].setEnabled(false);
            dotIndicators[targetIndex].findViewById(R.id.touch_view).setEnabled(false);
        } else {
            dotIndicators[targetIndex].setEnabled(true);
            dotIndicators[targetIndex].findViewById(R.id.touch_view).setEnabled(true);
        }

        // Without a current item the touch area shows an add-photo placeholder, and a tap opens a
        // single-choice photo picker with the computed layout params.
        if (currentItem == null) {
            LinearLayout layout = (LinearLayout) touchView.getParent();
            layout.setBackgroundColor(Color.TRANSPARENT);
            touchView.setImageResource(R.drawable.ic_add_photo);
            layout.findViewById(R.id.tv_select_photo).setVisibility(View.INVISIBLE);
            ((TextView) layout.findViewById(R.id.tv_select_photo)).setText("");
            dotIndicators[targetIndex].setEnabled(true);
            dotIndicators[targetIndex].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, container, touchView, lp);
                }
            });
            container.findViewById(R.id.tv_select_photo).setVisibility(View.VISIBLE);
        } else {
            // With a current item its crop image is loaded straight into the touch view.
            loadCropImage(container, touchView, (ProgressBar) container.findViewById(R.id.crop_progress_bar), lp, false);
        }
    }

    public void refreshSizeImage(boolean enableRendering) {
        // The page container is looked up by a tag that includes currentPage; if none is found,
        // nothing is laid out.
        ViewGroup container = viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if (container == null) {
            return;
        }
        // Slot shape follows the current item: square gives "1*1", landscape gives "2*1", anything
        // else gives "1*2". With no current item a null size is passed.
        PhotoLayout2 photoLayout = PhotoLayout2.create(null, currentItem != null ? (currentItem.isSquare() ? PrintSizeCatalog.createSizeFromInts("1*1", 1, 1, 1, 1f, 1f, 105) :( currentItem.isLandscape() ?
        PrintSizeCatalog.createSizeFromInts("2*1", 2, 2, 1, 2f, 1f, 105) :PrintSizeCatalog.createSizeFromInts("1*2", 2, 1, 2, 1f, 2f, 105))) : null, UpsellManager.getInstance().getSelectedOffer().getType());

        // The pager's current item is used as the indicator slot index, which must be valid for
        // dotIndicators.
        layoutSizeItem(container, photoLayout, horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku sku, Bitmap previewImage, ViewGroup container, ViewGroup.LayoutParams containerParams, ImageTouchView touchView, boolean changeProduct) {
        if (!changeProduct) {
            PrintSizeCatalog.PrintSize printSize = PrintSizeCatalog.createSizeFromInts("PuzzleSize", (int) (Float.valueOf(sku.getSizeWidth()) * Float.valueOf(sku.getSizeHeight())), Math.round(Float.valueOf(sku.getSizeWidth())), Math.round(Float.valueOf(sku.getSizeHeight())), Float.valueOf(sku.getSizeWidth()), Float.valueOf(sku.getSizeHeight()), 150);

        bindImageTouchView(touchView,
                currentItem.isSquare()? currentItem.createEditHelper(printSize.productName, new SizeF(printSize.width, printSize.height), new SizeF(containerParams.width, containerParams.height),new MDPhotoEditHelper.Dimensions(previewImage.getWidth(), previewImage.getHeight()), false)
                :currentItem.createEditHelperWithSlotSize(printSize.productName, printSize.width, printSize.height, new SizeF(containerParams.width, containerParams.height),new MDPhotoEditHelper.Dimensions(previewImage.getWidth(), previewImage.getHeight()), false)
                    , container, containerParams);

        attachTouchDelegate(container.findViewById(R.id.crop_layout), touchView);
        } else {
            refreshSizeImage(true);
        }
    }

    @Override
    public void onDismissed() {
        // The reset is deferred until the fragment resumes rather than done during the dismissal
        // callback.
        this.refreshOnResume = true;
    }

    @Override
    public void onVisibilityChanged2(boolean visible) {

    }

}
