/*
 * Runs the ornament upsell screen: a banner at the top, a pager of cart previews, a count picker,
 * and a photo slot that can add or remove the ornament upsell on a cart item. onCreateView wires
 * the views and picks the SKU from the cart item's size or the tracking code. It then starts the
 * banner load, whose completion sets up the pager. Adding writes the count through the photo
 * slot's mask helper and locks the controls; removing (clearSelection) deletes it and unlocks
 * them. controlsLocked, currentItem, sizeSpec and the slot-0 view in dotIndicators are shared
 * across these steps, and onDismissed defers a clear to the next onResume.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.Context;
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

public class OrnamentFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {

    private static final String TAG = "OrnamentFragment";
    private Button addToCartButton;
    private LinearLayout countLayout;
    private ImageView bannerImage;
    private TextView countText;
    private TextView countLabel;
    private TextView actionText;

    /**
     * True while an upsell count is stored on the item, set either when opened from MyDeals with
     * an ornament already in the cart or after a successful add; lockControls applies it and
     * updateButtonStates skips its work while it is set.
     */
    private boolean controlsLocked = false;
    /**
     * Raised by onDismissed and consumed once by onResume, which clears the selection and resets
     * it.
     */
    private boolean pendingRefresh = false;

    /**
     * SKUs of the selected offer; the first one is the default size, and updateRemoveLink sums
     * counts over all of them.
     */
    private List<MyDealsProductFactory.ProductSku> skus;

    protected RelativeLayout bannerContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops the listener registered by usesMaskLayout before the fragment is destroyed.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // countText stays null when onCreateView returned early for a disallowed product, so this
        // guard keeps updateButtonStates from touching unbound views.
        if (countText != null) {
            updateButtonStates();
        }
        // A dismissal reported through onDismissed is handled here exactly once: the selection is
        // cleared and the flag reset, so later resumes do not clear again.
        if(this.pendingRefresh)
        {
            clearSelection();
            this.pendingRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ornament, null);
        rootView.setBackgroundColor(Color.WHITE);
        // For a disallowed product the host activity is finished and the bare root returned
        // without binding any view fields.
        if(!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }
        countLayout = (LinearLayout) rootView.findViewById(R.id.count_layout);
        bannerContainer = (RelativeLayout) rootView.findViewById(R.id.banner_container);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        countText = (TextView) rootView.findViewById(R.id.count_text);
        countLabel = (TextView) rootView.findViewById(R.id.count_label);
        addToCartButton = (Button) rootView.findViewById(R.id.add_to_cart_button);
        actionText = (TextView) rootView.findViewById(R.id.action_text);
        bannerImage  = (ImageView) rootView.findViewById(R.id.banner_image);

        loadBanner();

        // The offer must hold at least one SKU, because get(0) is taken as the default before any
        // matching.
        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        sizeSpec = skus.get(0);
        String sizeKey;
        // Opened from MyDeals with an ornament already in the cart: the first such item becomes
        // the current item, the displayed count comes from its first ornament size, and the
        // controls are locked so it cannot be edited here.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.ORNAMENT) != null && MDCart.getInstance().getItemsForType(UpsellProductType.ORNAMENT).size() > 0)
        {
            currentItem = MDCart.getInstance().getItemsForType(UpsellProductType.ORNAMENT).get(0);
            UpsellManager.getInstance().setCartItem(currentItem);
            sizeKey = currentItem.getUpsellSizesOfType(UpsellProductType.ORNAMENT).get(0);
            countText.setText(""+currentItem.getUpsellCount(sizeKey));
            // the item is in the cart, and we're coming
            // from MyDeals. Don't allow the user to change
            // the item.
            controlsLocked = true;
            lockControls();  // sets enabled = false on all controls
            updateRemoveLink();
        }
        else {
            // With nothing in the cart, the tracking code serves as the SKU key to preselect.
            sizeKey = UpsellManager.getInstance().getTrackingCode();
        }
        // set the selected size based on the cart item's size or the tracking code, or default to the first
        for (MyDealsProductFactory.ProductSku size : skus) {
            if(sizeKey != null && !sizeKey.isEmpty() && sizeKey.equals(size.getKey())) {
                sizeSpec = size;
            }
        }

        // The picker is seeded from countText, so its text must parse as an int. The chosen count
        // only updates countText; the cart changes later, when usesMaskLayout reads that text on
        // add.
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SizeAndCountPickerDialog newFragment = new SizeAndCountPickerDialog();
                newFragment.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        countText.setText(""+count);
                    }
                });
                Bundle args = new Bundle();
                args.putInt("count", Integer.parseInt(countText.getText().toString()));
                args.putString("type", "count");
                newFragment.setArguments(args);
                newFragment.setTitle(getString(R.string.count_picker_title));
                newFragment.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        // setFlags replaces every paint flag, which is why anti-aliasing is switched back on right
        // after the underline is set.
        actionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        actionText.getPaint().setAntiAlias(true);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateRemoveLink sets this link to either Done or Remove, and the branch is
                // chosen by comparing the shown text with the Done string. On Done, the host gets
                // onDone if there is a current item and onCancel otherwise; any other text means
                // Remove.
                if(getString(R.string.done).equals(actionText.getText().toString()))
                {
                    if(currentItem != null)
                    {
                        if(getActivity() instanceof  UpsellView)
                        {
                            ((UpsellView) getActivity()).onDone();
                        }
                    }
                    else if(getActivity() instanceof  UpsellView)
                    {
                        ((UpsellView) getActivity()).onCancel();
                    }
                }
                else {
                    clearSelection();
                }
            }
        });

        // The return value of usesMaskLayout is ignored here; the host activity is told onLoad
        // whether or not a count was stored.
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adds the item to the cart and locks the controls
                usesMaskLayout();
                if(getActivity() instanceof  UpsellView)
                {
                    ((UpsellView) getActivity()).onLoad();
                }
            }
        });

        return rootView;
    }

    /**
     * Updates enabled / disabled states of the controls.
     */
    private void updateButtonStates()
    {
        // While unlocked, the count controls and the add button are usable only once a cart item
        // exists.
        if(!controlsLocked) {
            countText.setEnabled(currentItem != null);
            countLabel.setEnabled(currentItem != null);
            countLayout.setEnabled(currentItem != null);
            addToCartButton.setEnabled(currentItem != null);
        }
    }

    private void loadBanner() {
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);

        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        // An empty URL goes straight to onLoadComplete. URLs ending in jpg, jpeg or png load as a
        // static image, and any other URL is fetched as JSON for a live banner. Each of these
        // paths ends in onLoadComplete, which builds the pager.
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (loadedImage != null) {
                            // Scales the banner to the screen width and keeps its aspect ratio, so
                            // a 600x300 image on a 1080-pixel-wide screen gets 1080x540. When no
                            // bitmap arrives, the old params are kept.
                            lp.width = LegacyUtils.getScreenWidth(getActivity());
                            lp.height = LegacyUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(lp);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        onLoadComplete();
                    }

                });
            } else {
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        showLiveBanner((JSONObject)object);
                    }
                    // The live banner is built only while the fragment has a context and the
                    // response carries a "value" object; only then is the static image hidden. The
                    // pager is set up either way.
                    public void showLiveBanner(JSONObject jsonObj) {
                        Context context = getContext();
                        if (context != null) {
                            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            LiveBannerView liveBannerView = new LiveBannerView(context);
                            if (jsonObj != null) {
                                JSONObject bannerObject = jsonObj.optJSONObject("value");
                                if (bannerObject != null) {
                                    bannerImage.setVisibility(View.GONE);
                                    liveBannerView.bindLayout(bannerObject);
                                    liveBannerView.setLayoutParams(relParams);
                                    bannerContainer.addView(liveBannerView);
                                }
                            }
                        }
                        onLoadComplete();
                    }

                    @Override
                    public void onFailure(String msg) {
                        onLoadComplete();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        }else{
            onLoadComplete();
        }

    }
    protected void onLoadComplete() {
        // Clamps a stale page index, e.g. a cart that shrank from three items to two while page 2
        // was shown falls back to page 0.
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        setupPager();
    }
    private void setupPager() {
        // One preview per cart item in cart order, so pager positions line up with indices into
        // cartItems.
        List<String> images = new ArrayList<>();
        List<MDCart.MDCartItem> items = cartItems;
        for (int i = 0; i<items.size(); ++i)
        {
            images.add(items.get(i).getPreview());
        }
        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(images));
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0x0ff0000);
        // The drawable replaces the color set on the previous line as the pager background.
        viewPager.setBackgroundResource(R.drawable.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Fills the shared cartItems field with every cart item, not just ornaments, so the pager
        // previews the whole cart.
        cartItems = MDCart.getInstance().getItems();   // return the whole cart
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {

        // Requires a current item and a slot-0 view from layoutSizeItem. The upsell is stored and
        // controls locked only for a count above zero. Either way the remove link is refreshed and
        // this fragment is registered as the listener, and true is always returned.
        MDCart.MDCartItem cartItem = currentItem;
        MyDealsProductFactory.ProductSku currentSize = sizeSpec;
        int count = Integer.parseInt(countText.getText().toString());
        if(count > 0) {

            // Slot 0 is the layout that wraps the photo cell, stored by layoutSizeItem; its touch
            // view carries the crop state used for the upsell.
            View galleryItem = dotIndicators[0];
            ImageTouchView imageTouchView = (ImageTouchView) galleryItem.findViewById(R.id.image_touch_view);

            cartItem.setUpsellWithHelper(currentSize.getKey(), count, imageTouchView.getMaskHelper());
            controlsLocked = true;

            lockControls();
        }

        updateRemoveLink();
        UpsellManager.getInstance().setListener(this);

        return true;
    }
    public void clearSelection() {

        // Falls back to the manager's selected cart item when this screen has none, then removes
        // the upsell for the current size key.
        if(currentItem == null) {
            currentItem = UpsellManager.getInstance().getSelectedCartItem();
        }

        MDCart.MDCartItem cartItem = currentItem;
        MyDealsProductFactory.ProductSku currentSize = sizeSpec;

        if (currentSize != null) {
            cartItem.removeUpsell(currentSize.getKey());
        }

        // Resetting the flag before lockControls makes that call enable every control again.
        controlsLocked = false;

        lockControls();
        updateRemoveLink();

        UpsellManager.getInstance().setListener(null);
    }
    public void updateRemoveLink()
    {
        MDCart.MDCartItem cartItem = currentItem;
        // Counts are summed over all offer SKUs, so Remove shows when any size has a count; counts
        // 0 and 2 give 2 and the Remove label, while a missing item gives 0 and Done.
        int itemQty = 0;
        if(cartItem != null)
        {
            for (MyDealsProductFactory.ProductSku mdSz: skus)
            {
                itemQty += cartItem.getUpsellCount(mdSz.getKey());
            }
        }
        if (itemQty > 0) {
            actionText.setText(R.string.removeLabel);
            actionText.setVisibility(View.VISIBLE);
            // Tells the host whether a removable ornament upsell now exists.
            this.host.onVisibilityChanged2(true);

        } else {
            actionText.setText(R.string.done);
            actionText.setVisibility(View.VISIBLE);
            this.host.onVisibilityChanged2(false);
        }
    }
    /**
     * Applies controlsLocked both ways: enables the button, count controls and photo slot when
     * unlocked, and disables them when locked. An exception from slot 0 (absent before
     * layoutSizeItem ran) is printed and swallowed, so the other controls are still updated.
     */
    public void lockControls()
    {
        MDCart.MDCartItem cartItem = currentItem;
        if (!controlsLocked) {
            addToCartButton.setEnabled(true);
            countText.setEnabled(true);
            countLabel.setEnabled(true);
            countLayout.setEnabled(true);
            try {
                dotIndicators[0].setEnabled(true);
                dotIndicators[0].findViewById(R.id.image_touch_view).setEnabled(true);
            }catch (Exception e){e.printStackTrace();}

        }
        else
        {
            addToCartButton.setEnabled(false);
            countText.setEnabled(false);
            countLabel.setEnabled(false);
            countLayout.setEnabled(false);
            try {
                dotIndicators[0].setEnabled(false);
                dotIndicators[0].findViewById(R.id.image_touch_view).setEnabled(false);
            }catch (Exception e){e.printStackTrace();}
        }
    }

    @Override
    public void layoutSizeItem(ViewGroup group, PhotoLayout2 layout, final int margins, int marginVer, int sizeIndex) {

        // Sizes the photo container for the layout, places the photo cell over the layout bounds
        // widened by the SKU safe area, loads the mask image, and sets slot 0 up either as a
        // picker placeholder or as a crop of the existing item.
        if(group == null)
            return;

        final ViewGroup container = (ViewGroup) group.findViewById(R.id.photo_container);
        final ProgressBar progressBar = (ProgressBar)group.findViewById(R.id.progress_bar);

        FrameLayout photoLayer = (FrameLayout) container.findViewById(R.id.photo_layer);

        int totalWidth = group.getMeasuredWidth();
        int totalHeight = group.getMeasuredHeight();
        // Both the available width and height subtract margins and marginVer on each side, and
        // cpRatio converts layout units to pixels for everything placed below.
        int aspectHeight = totalHeight - margins * 2 - marginVer * 2;

        float w = layout.width;
        float h = layout.height;
        float cpRatio = LegacyUtils.interpolateValue(totalWidth - margins * 2 - marginVer * 2, aspectHeight, (int)w, (int)h);

        w = w * cpRatio;
        h = h * cpRatio;
        // drop a previously added photo view
        for (int l=0; l<photoLayer.getChildCount();l++)
        {
            View v = photoLayer.getChildAt(l);
            if(v.getClass().equals(CustomPhotoView.class))
            {
                photoLayer.removeView(v);
                break;
            }
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        // The container is the scaled layout plus marginVer on each side: a 200x300 layout at
        // ratio 1.5 with marginVer 10 gives 320x470.
        params.width = (int) (w + marginVer * 2);
        params.height = (int) (h + marginVer * 2);
        container.setLayoutParams(params);

        ImageView maskImgView = (ImageView) group.findViewById(R.id.mask_image);
        // The mask image gets its own copy of the container's params.
        maskImgView.setLayoutParams(new FrameLayout.LayoutParams(params));

        // Safe-area x and y are doubled, and the offsets are skipped when the safe width or height
        // is zero, which avoids dividing by zero. Bounds width 400, safe width 200 and x 10 give
        // lx 20 and md_dx 40.
        float safe_w = (float) sizeSpec.getSafe_area_rectangle_w();
        float safe_h = (float) sizeSpec.getSafe_area_rectangle_h();
        float lx = (float)(sizeSpec.getSafe_area_rectangle_x()*2.0);
        float ly = (float)(sizeSpec.getSafe_area_rectangle_y()*2.0);

        float md_dx =  0;
        if (safe_w != 0) {
            md_dx = (layout.bounds.width() / safe_w * lx);
        }
        float md_dy = 0;
        if (safe_h != 0) {
            md_dy = (layout.bounds.height() / safe_h * ly);
        }

        // The container stays hidden behind the spinner until the mask loads, and it is revealed
        // only when a bitmap actually arrives.
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A single slot is created; index 0 is the one read by usesMaskLayout and lockControls.
        if(dotIndicators == null)
            dotIndicators = new LinearLayout[1];

        String url = layout.imageUrl;
        BannerImageLoader.getInstance().displayLargeImage(url, maskImgView, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {

                Matrix matrix = new Matrix();
                if(loadedImage != null) {
                    container.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        maskImgView.setScaleType(ImageView.ScaleType.FIT_CENTER);


        FrameLayout.LayoutParams photoParams;
        // Bounds grow by md_dx and md_dy and shift left and up by half of each, so the growth is
        // centred, then everything is scaled by cpRatio. Left 50, width 400, md_dx 40 and ratio
        // 1.5 give width 660 and leftMargin 45.
        photoParams = new FrameLayout.LayoutParams((int) ((layout.bounds.width()+md_dx) * cpRatio), (int) ((layout.bounds.height()+md_dy) * cpRatio));
        photoParams.leftMargin = (int) ((layout.bounds.left-md_dx/2.0f) * cpRatio);
        photoParams.topMargin = (int) ((layout.bounds.top-md_dy/2.0f) * cpRatio);
        photoParams.gravity = Gravity.LEFT | Gravity.TOP;
        photoLayer.setVisibility(View.GONE);


        ImageTouchView photoCell = (ImageTouchView) group.findViewById(R.id.image_touch_view);
        photoCell.setVisibility(View.VISIBLE);

        dotIndicators[sizeIndex] = (LinearLayout) photoCell.getParent();
        dotIndicators[sizeIndex].setVisibility(View.VISIBLE);
        dotIndicators[sizeIndex].setLayoutParams(photoParams);
        // An existing cart item freezes the photo slot; without one the slot stays tappable so a
        // photo can be picked.
        if(currentItem != null) {
            dotIndicators[sizeIndex].setEnabled(false);
            dotIndicators[sizeIndex].findViewById(R.id.image_touch_view).setEnabled(false);
        }
        else
        {
            dotIndicators[sizeIndex].setEnabled(true);
            dotIndicators[sizeIndex].findViewById(R.id.image_touch_view).setEnabled(true);
        }

        if(sizeIndex == 0) {

            // With no item yet, slot 0 shows the placeholder with an empty label and opens a
            // single-choice picker on tap. With an item, its crop is loaded behind the crop
            // spinner.
            if(currentItem == null) {

                LinearLayout parent = (LinearLayout) photoCell.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
                photoCell.setImageResource(R.drawable.add_photo_placeholder);
                parent.findViewById(R.id.add_photo_label).setVisibility(View.INVISIBLE);
                TextView textLabel = (TextView) parent.findViewById(R.id.add_photo_label);
                textLabel.setText("");
                dotIndicators[0].setEnabled(true);
                dotIndicators[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, group, photoCell, photoParams);
                    }
                });
                group.findViewById(R.id.add_photo_label).setVisibility(View.VISIBLE);
            }
            else {

                ProgressBar spinner = (ProgressBar) group.findViewById(R.id.crop_progress_bar);
                loadCropImage(group, photoCell, spinner, photoParams, false);
            }
        }
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku size, Bitmap img, ViewGroup group, ViewGroup.LayoutParams params, ImageTouchView imageTouchView, boolean showMask) {

        // The print size is built from the SKU's width and height strings, which must parse as
        // floats. The area is truncated and the sides rounded, so 3.5 by 4 gives area 14 and
        // integer sides 4 and 4.
        PrintSizeCatalog.PrintSize currentPrintSize = PrintSizeCatalog.createSizeFromInts("OrnamentSize",(int)((Float.valueOf(size.getSizeWidth()) * Float.valueOf(size.getSizeHeight()))), Math.round(Float.valueOf(size.getSizeWidth())), Math.round(Float.valueOf(size.getSizeHeight())), Float.valueOf(size.getSizeWidth()), Float.valueOf(size.getSizeHeight()), 300);
        // Needs a current item; the edit helper maps the print size onto the view's pixel size and
        // the bitmap's dimensions before the touch view is bound.
        MDPhotoEditHelper editHelper = currentItem.createEditHelper(currentPrintSize.productName, new SizeF(currentPrintSize.width, currentPrintSize.height), new SizeF(params.width, params.height), new MDPhotoEditHelper.Dimensions(img.getWidth(), img.getHeight()),  false);
        bindImageTouchView(imageTouchView, editHelper, group, params);

        attachTouchDelegate(group.findViewById(R.id.photo_container), imageTouchView);
    }

    @Override
    public void onDismissed() {
        // Only sets the flag; the selection is actually cleared in the next onResume.
        this.pendingRefresh = true;
    }
    @Override
    public void onVisibilityChanged2(boolean isVisible) {

    }
}
