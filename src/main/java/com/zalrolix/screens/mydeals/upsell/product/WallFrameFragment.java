/*
 * Shows the wall-frame upsell screen: a banner, a pager of cart item previews, a framed photo slot
 * sized from the selected SKU, and size and count pickers whose result is stored as an upsell on
 * the cart item. onCreateView resolves the banner first, as an image or as a JSON live banner, and
 * builds the pager once that settles. It then picks the starting SKU from an existing WALLFRAME
 * cart entry or from the manager's tracking code. The add button writes the count and mask helper
 * onto the cart item through usesMaskLayout and locks the controls; the done/remove link either
 * finishes through the hosting UpsellView or undoes the upsell with resetSelection. inCart and
 * cartItem decide which controls are enabled, and refreshPending carries a dismissal from
 * onDismissed to the next onResume, which then resets the selection.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import com.zalrolix.common.MDCart;
import com.zalrolix.common.BannerImageLoader;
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

/**
 * Implements UpsellListener so UpsellManager can call onDismissed; this fragment registers itself
 * in usesMaskLayout and unregisters in resetSelection and onDestroy.
 */
public class WallFrameFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String TAG = "WallFrameFragment";

    private LinearLayout countLayout;
    private LinearLayout sizeLayout;
    private TextView doneText;
    private TextView countText;
    private TextView countLabel;
    private TextView sizeText;
    private TextView sizeLabel;
    private Button addButton;
    private ImageView bannerImage;
    /**
     * SKUs of the selected offer, read in onCreateView; size picks, the starting selection and
     * updateClearLink's total all go through this list.
     */
    private List<MyDealsProductFactory.ProductSku> skus;
    /**
     * Button names of skus in list order, handed to the size picker as its choices; filled in
     * onCreateView.
     */
    private ArrayList<String> sizeNames = new ArrayList<>();
    /**
     * True once the upsell is on the cart item, either added here or found in the cart when coming
     * from My Deals; while true applyLockState disables the pickers and add button, and
     * updateEnabledState leaves them alone.
     */
    private boolean inCart = false;
    /**
     * Set by onDismissed and consumed by the next onResume, which then removes the upsell via
     * resetSelection.
     */
    private boolean refreshPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears the listener that usesMaskLayout may have registered, before the fragment is torn
        // down.
        UpsellManager.getInstance().setListener(null);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // countText is null when the view was never built or when onCreateView returned early for
        // a disallowed product, so nothing below may run then.
        if (countText == null) {
            return;
        }
        updateEnabledState();
        // A dismissal reported through onDismissed is acted on here, once, when the screen comes
        // back.
        if (refreshPending) {
            resetSelection();
            refreshPending = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(MyDealsResources.LayoutIds.fragment_wall_frame, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        // For a product that isn't allowed the activity is finished and the bare layout returned
        // without looking up or wiring any views.
        if (!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }

        countLayout = (LinearLayout) rootView.findViewById(MyDealsResources.ViewIds.count_layout);
        sizeLayout = (LinearLayout) rootView.findViewById(MyDealsResources.ViewIds.size_layout);
        viewPager = (ViewPager) rootView.findViewById(MyDealsResources.ViewIds.view_pager);
        countText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.count_text);
        countLabel = (TextView) rootView.findViewById(MyDealsResources.ViewIds.count_label);
        sizeText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.size_text);
        sizeLabel = (TextView) rootView.findViewById(MyDealsResources.ViewIds.size_label);
        addButton = (Button) rootView.findViewById(MyDealsResources.ViewIds.add_button);
        doneText = (TextView) rootView.findViewById(MyDealsResources.ViewIds.done_text);
        bannerImage = (ImageView) rootView.findViewById(MyDealsResources.ViewIds.banner_image);
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        // Each banner path here ends in ensurePagerReady, so the pager is built only after the
        // banner has been handled, whether it loaded, failed, or there was no URL.
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The extension decides the kind of banner: a URL ending in jpg, jpeg or png is loaded
            // into bannerImage.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        final RelativeLayout.LayoutParams layout_description = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Scales the banner to the full screen width, keeping its aspect ratio: a
                        // 1080px screen and a 1200x600 bitmap give a height of 1080*600/1200 =
                        // 540. With a null bitmap the existing layout params are kept.
                        if (loadedImage != null) {
                            layout_description.width = LegacyUtils.getScreenWidth(WallFrameFragment.this.getActivity());
                            layout_description.height = LegacyUtils.getScreenWidth(WallFrameFragment.this.getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(layout_description);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        ensurePagerReady();
                    }
                });
            } else {
                // Banner URL without an image extension points to a live banner JSON description
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        showBanner((JSONObject) data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed fetch still builds the pager, leaving bannerImage as it is.
                        ensurePagerReady();
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void showBanner(JSONObject data) {
                        // With the fragment detached there is no context for LiveBannerView, so
                        // only the pager is set up.
                        if (WallFrameFragment.this.getContext() == null) {
                            ensurePagerReady();
                            return;
                        }

                        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LiveBannerView bannerView = new LiveBannerView(WallFrameFragment.this.getContext());
                        if (data != null) {
                            // Only a JSON object under "value" replaces the image banner;
                            // otherwise bannerImage stays visible and the live view is never
                            // added.
                            JSONObject jsonObject = data.optJSONObject("value");
                            if (data != null && jsonObject != null) {
                                bannerImage.setVisibility(View.GONE);
                                bannerView.bindLayout(jsonObject);
                                bannerView.setLayoutParams(lp);
                                RelativeLayout container = (RelativeLayout) rootView.findViewById(MyDealsResources.ViewIds.banner_container);
                                container.addView(bannerView);
                            }
                        }
                        ensurePagerReady();
                    }
                });
            }
        } else {
            ensurePagerReady();
        }

        skus = UpsellManager.getInstance().getSelectedOffer().getSkus();
        String trackingCode = "";
        // Coming from My Deals with a wall frame already in the cart restores that state: the
        // first WALLFRAME item goes to the manager, the first upsell size of cartItem becomes the
        // tracking key, its count fills countText, and the controls lock.
        if (fromMyDeals && MDCart.getInstance().getItemsForType(UpsellProductType.WALLFRAME) != null && MDCart.getInstance().getItemsForType(UpsellProductType.WALLFRAME).size() > 0) {
            UpsellManager.getInstance().setCartItem(MDCart.getInstance().getItemsForType(UpsellProductType.WALLFRAME).get(0));
            trackingCode = cartItem.getUpsellSizesOfType(UpsellProductType.WALLFRAME).get(0);
            countText.setText("" + cartItem.getUpsellCount(trackingCode));
            inCart = true;

            applyLockState();
            updateClearLink();

        } else {
            // Otherwise the starting size comes from the manager's tracking code.
            trackingCode = UpsellManager.getInstance().getTrackingCode();
        }
        // sizeNames follows skus order; selectedSku becomes the last SKU whose key equals the
        // tracking code, and if none matches it keeps the value it already had.
        for (MyDealsProductFactory.ProductSku product : skus) {
            sizeNames.add(product.getButtonName());
            if (trackingCode != null && !trackingCode.isEmpty() && trackingCode.equals(product.getKey())) {
                selectedSku = product;
            }
        }
        sizeText.setText(selectedSku.getButtonName());
        // The size picker gets the current name, the list of names and type "size"; its result is
        // matched back to a SKU by button name and the framed preview is laid out again for the
        // new size.
        sizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        sizeText.setText(size);
                        // Matching is by display name, so the first SKU with that name wins; if
                        // none matches, selectedSku stays unchanged while sizeText already shows
                        // the new name.
                        for (MyDealsProductFactory.ProductSku ps : skus) {
                            if (ps.getButtonName().equals(size)) {
                                selectedSku = ps;
                                break;
                            }
                        }
                        refreshPreview(true);
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("size", selectedSku.getButtonName());
                bundle.putStringArrayList("size_list", sizeNames);
                bundle.putString("type", "size");
                sizeAndCountPickerDialog.setArguments(bundle);
                sizeAndCountPickerDialog.setTitle(getString(MyDealsResources.MyDealsStrings.select_size));
                sizeAndCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });

        // The count picker only updates countText; the number is read back and parsed when the add
        // button is pressed.
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SizeAndCountPickerDialog sizeAndCountPickerDialog = new SizeAndCountPickerDialog();
                sizeAndCountPickerDialog.setResultListener(new SizeAndCountPickerDialog.ResultListener() {
                    @Override
                    public void onResult(int count, String size) {
                        countText.setText("" + count);
                    }
                });
                Bundle bundle = new Bundle();
                // Parses the shown count as the picker's starting value; text that isn't an
                // integer would throw NumberFormatException.
                bundle.putInt("count", Integer.parseInt(countText.getText().toString()));
                bundle.putString("type", "count");
                sizeAndCountPickerDialog.setArguments(bundle);
                sizeAndCountPickerDialog.setTitle(getString(MyDealsResources.MyDealsStrings.select_count));
                sizeAndCountPickerDialog.show(getFragmentManager(), "SizeAndCountPickerDialog");
            }
        });
        // setFlags replaces all of the paint's flags with the underline flag, which is why
        // antialiasing is switched back on next.
        doneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        doneText.getPaint().setAntiAlias(true);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's text doubles as its mode, set by updateClearLink: reading "done" it
                // finishes, with onDone when a cart item exists and onCancel when none does;
                // reading the remove label it undoes the upsell.
                String doneString = getString(MyDealsResources.MyDealsStrings.done);
                if (doneString.equals(doneText.getText().toString())) {
                    if (cartItem != null) {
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
                // usesMaskLayout stores the upsell on the cart item before the host's onLoad is
                // called.
                usesMaskLayout();
                if (getActivity() instanceof UpsellView) {
                    ((UpsellView) getActivity()).onLoad();
                }
            }
        });

        return rootView;
    }

    /**
     * Applies only to an item not yet added: every control is enabled exactly when a cart item
     * exists. Once inCart is set, applyLockState alone decides.
     */
    private void updateEnabledState() {
        if (!inCart) {
            countText.setEnabled(cartItem != null);
            countLabel.setEnabled(cartItem != null);
            sizeText.setEnabled(cartItem != null);
            sizeLabel.setEnabled(cartItem != null);
            countLayout.setEnabled(cartItem != null);
            sizeLayout.setEnabled(cartItem != null);
            addButton.setEnabled(cartItem != null);
        }
    }

    /**
     * Clamps the page to 0 when the cart has shrunk below it, e.g. currentPage 3 with two items,
     * before rebuilding the adapter.
     */
    protected void ensurePagerReady() {
        if (currentPage >= cartItems.size()) {
            setCurrentPage(0);
        }
        setupPager();
    }

    private void setupPager() {
        // One preview string per cart item, in cart order, so pager page i matches cart item i.
        List<String> previews = new ArrayList<String>();
        List<MDCart.MDCartItem> items = cartItems;
        for (int i = 0; i < items.size(); i++) {
            MDCart.MDCartItem ci = items.get(i);
            String preview = ci.getPreview();
            previews.add(preview);
        }

        viewPager.setAdapter(new MDBaseUpsellFragment.ImagePagerAdapter(previews));
        viewPager.setCurrentItem(currentPage);
        viewPager.setBackgroundColor(0x00ff0000);
        viewPager.setBackgroundResource(MyDealsResources.Drawables.pager_background);
    }

    @Override
    protected List<MDCart.MDCartItem> getCartItems() {
        // Refreshes the shared cartItems list from the whole cart, which ensurePagerReady and
        // setupPager then read.
        cartItems = MDCart.getInstance().getItems();
        return cartItems;
    }

    @Override
    public boolean usesMaskLayout() {
        MDCart.MDCartItem ci = cartItem;
        MyDealsProductFactory.ProductSku size = selectedSku;
        String quantity = countText.getText().toString();
        int qty = Integer.parseInt(quantity);
        if (qty > 0) {
            // The mask helper comes from the image view inside the first size slot, which
            // layoutSizeItem stores in sizeContainers.
            ImageTouchView imageTouchView = (ImageTouchView) sizeContainers[0].findViewById(MyDealsResources.ViewIds.image_touch_view);
            String identifier = size.getKey();
            ci.setUpsellWithHelper(identifier, qty, imageTouchView.getMaskHelper());
            inCart = true;
            applyLockState();
        }
        updateClearLink();
        UpsellManager.getInstance().setListener(this);
        return true;
    }

    /**
     * Removes only the upsell under the selected SKU's key, then unlocks the controls, resets the
     * link and unregisters this listener.
     */
    public void resetSelection() {
        // Without a cart item the manager's selected cart item is used and kept in cartItem.
        if (cartItem == null) {
            cartItem = UpsellManager.getInstance().getSelectedCartItem();
        }
        MDCart.MDCartItem ci = cartItem;
        MyDealsProductFactory.ProductSku size = selectedSku;
        if (null != size) {
            String identifier = size.getKey();
            ci.removeUpsell(identifier);
        }
        inCart = false;
        applyLockState();
        updateClearLink();
        UpsellManager.getInstance().setListener(null);
    }

    /**
     * Sums upsell counts over every SKU of the offer, not just the selected one, so an upsell
     * under another size still shows the remove label. With no cart item the total stays 0.
     */
    public void updateClearLink() {
        MDCart.MDCartItem ci = cartItem;
        int count = 0;
        if (null != ci) {
            for (MyDealsProductFactory.ProductSku ps : skus) {
                String identifier = ps.getKey();
                int qty = ci.getUpsellCount(identifier);
                count += qty;
            }
        }

        if (count > 0) {
            doneText.setText(MyDealsResources.MyDealsStrings.removeLabel);
            doneText.setVisibility(View.VISIBLE);
            // The host is told whether an upsell is present: true here, false in the other branch.
            host.onVisibilityChanged2(true);
        } else {
            // With nothing in the cart, the link reverts to "done"; above 0 it reads Remove.
            doneText.setText(MyDealsResources.MyDealsStrings.done);
            doneText.setVisibility(View.VISIBLE);
            host.onVisibilityChanged2(false);
        }
    }

    /**
     * Sets the enabled state of the pickers, their labels, the add button and the photo slot from
     * inCart: all enabled while it is false, all disabled once it is true.
     */
    public void applyLockState() {
        MDCart.MDCartItem ci = cartItem;
        if (!inCart) {
            addButton.setEnabled(true);
            countText.setEnabled(true);
            countLabel.setEnabled(true);
            countLayout.setEnabled(true);
            sizeText.setEnabled(true);
            sizeLabel.setEnabled(true);
            sizeLayout.setEnabled(true);
            // sizeContainers or its first slot may not exist yet, before layoutSizeItem has run,
            // so the resulting exception is caught and logged while the controls above keep their
            // new state.
            try {
                sizeContainers[0].setEnabled(true);
                sizeContainers[0].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            addButton.setEnabled(false);
            countText.setEnabled(false);
            countLabel.setEnabled(false);
            countLayout.setEnabled(false);
            sizeText.setEnabled(false);
            sizeLabel.setEnabled(false);
            sizeLayout.setEnabled(false);
            try {
                sizeContainers[0].setEnabled(false);
                sizeContainers[0].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void layoutSizeItem(final ViewGroup group, PhotoLayout2 photoLayout, final int margin, int border, final int index) {
        if (null == group) {
            return;
        }

        final ViewGroup wrapper = (ViewGroup) group.findViewById(MyDealsResources.ViewIds.frame_wrapper);
        final ProgressBar pb = (ProgressBar) group.findViewById(MyDealsResources.ViewIds.frame_progress);
        FrameLayout overlay = (FrameLayout) wrapper.findViewById(MyDealsResources.ViewIds.overlay_layout);
        // The group must already be measured; the usable area loses border and margin on each
        // side, e.g. 1080 wide with margin 40 and border 10 gives 1080 - 100 = 980.
        int containerWidth = group.getMeasuredWidth();
        int containerHeight = group.getMeasuredHeight();
        int width = containerWidth - ((border + margin) * 2);
        int height = containerHeight - ((border + margin) * 2);
        float nativeWidth = photoLayout.width;
        float nativeHeight = photoLayout.height;
        float scale = LegacyUtils.interpolateValue(width, height, (int) nativeWidth, (int) nativeHeight);
        // Design size is the layout's native size times scale; the wrapper below adds the border
        // on each side.
        float designWidth = nativeWidth * scale;
        float designHeight = nativeHeight * scale;

        // Drops the first CustomPhotoView found in the overlay, at most one; the loop stops after
        // removing since the child indices shift.
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View overlayChild = overlay.getChildAt(i);
            if (overlayChild.getClass().equals(CustomPhotoView.class)) {
                overlay.removeView(overlayChild);
                break;
            }
        }
        final FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) wrapper.getLayoutParams();
        int newWidth = (int) (designWidth + (border * 2));
        int newHeight = (int) (designHeight + (border * 2));

        frameParams.width = newWidth;
        frameParams.height = newHeight;
        wrapper.setLayoutParams(frameParams);
        final ImageView bgFrame = (ImageView) group.findViewById(MyDealsResources.ViewIds.frame_image);

        // Frame inset per side: half the scaled bounds divided by the SKU's size. Bounds 800 wide,
        // scale 0.5 and width "8" give 800*0.5*0.5/8 = 25 px. A size of "0" makes the inset
        // infinite, and non-numeric text throws NumberFormatException.
        float w = photoLayout.bounds.width() * scale * 0.5f / Float.parseFloat(selectedSku.getSizeWidth());
        float h = photoLayout.bounds.height() * scale * 0.5f / Float.parseFloat(selectedSku.getSizeHeight());
        // The portrait frame is the default; with a cart item its orientation picks the landscape
        // or portrait URL.
        String framePUrl = selectedSku.getFramePUrl();
        String frameImageUrl = framePUrl;
        if (cartItem != null) {
            if (cartItem.isLandscape()) {
                frameImageUrl = selectedSku.getFrameLUrl();
            } else {
                frameImageUrl = selectedSku.getFramePUrl();
            }

        }
        // The frame stays hidden behind a progress bar until its image arrives.
        wrapper.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);

        // When created here the array has one slot, so only index 0 can be stored.
        if (sizeContainers == null) {
            sizeContainers = new LinearLayout[1];
        }
        BannerImageLoader.getInstance().displayLargeImage(frameImageUrl, bgFrame, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                Matrix newMatrix = new Matrix();
                if (loadedImage != null) {
                    // Stretches the frame bitmap to exactly the wrapper size, each axis on its
                    // own: a 460x600 bitmap in a 920x1200 wrapper gets scale 2 on both. With a
                    // null bitmap the wrapper stays hidden, the progress bar stays visible and an
                    // identity matrix is applied.
                    float scaleY = frameParams.height * 1.0f / loadedImage.getHeight();
                    float scaleX = frameParams.width * 1.0f / loadedImage.getWidth();
                    newMatrix.postScale(scaleX, scaleY);
                    wrapper.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }

                bgFrame.setImageMatrix(newMatrix);

            }
        });


        // MATRIX scale type makes the matrix set in the load callback govern how the frame is
        // drawn.
        bgFrame.setScaleType(ImageView.ScaleType.MATRIX);
        // The photo slot spans the scaled bounds plus the inset on both sides, and its margins
        // start at the scaled bounds origin minus the inset: bounds 800 wide at left 100, scale
        // 0.5 and inset 25 give width 450 and left margin 25.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (photoLayout.bounds.width() * scale + (w * 2)),
                (int) (photoLayout.bounds.height() * scale + (h * 2)));
        layoutParams.leftMargin = (int) (photoLayout.bounds.left * scale - w);
        layoutParams.topMargin = (int) (photoLayout.bounds.top * scale - h);
        // The frame wrapper stands centred in the page, whose corner the slot's margins count from.
        layoutParams.leftMargin += (int) (containerWidth - margin * 2 - designWidth) / 2;
        // Only the left margin gets the centring offset; the top margin stays as computed from the
        // bounds. Container 1080, margin 40 and design width 900 add (1080-80-900)/2 = 50.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        overlay.setVisibility(View.GONE);

        final ImageTouchView imageTouchView = (ImageTouchView) group.findViewById(MyDealsResources.ViewIds.image_touch_view);
        imageTouchView.setVisibility(View.VISIBLE);
        // The slot is the image view's parent, which applyLockState and usesMaskLayout later read
        // from sizeContainers.
        sizeContainers[index] = (LinearLayout) imageTouchView.getParent();
        sizeContainers[index].setVisibility(View.VISIBLE);
        sizeContainers[index].setLayoutParams(layoutParams);
        // With a cart item the slot and its image view are disabled; without one they stay enabled
        // so a photo can be picked.
        if (cartItem != null) {
            sizeContainers[index].setEnabled(false);
            sizeContainers[index].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(false);

        } else {
            sizeContainers[index].setEnabled(true);
            sizeContainers[index].findViewById(MyDealsResources.ViewIds.image_touch_view).setEnabled(true);
        }

        // Only the first slot gets content: without a cart item it shows the add-photo placeholder
        // with an empty badge and opens the single-choice picker on tap; with one, loadCropImage
        // fills it using the photo progress bar.
        if (index == 0) {
            if (cartItem == null) {
                LinearLayout ll = (LinearLayout) imageTouchView.getParent();
                ll.setBackgroundColor(Color.TRANSPARENT);
                imageTouchView.setImageResource(MyDealsResources.Drawables.add_photo_placeholder);
                ll.findViewById(MyDealsResources.ViewIds.photo_badge).setVisibility(View.INVISIBLE);
                TextView countButton = ((TextView) ll.findViewById(MyDealsResources.ViewIds.photo_badge));
                countButton.setText("");
                sizeContainers[0].setEnabled(true);
                sizeContainers[0].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, group, imageTouchView, layoutParams);
                    }
                });
                group.findViewById(MyDealsResources.ViewIds.photo_badge).setVisibility(View.VISIBLE);
            } else {
                loadCropImage(group, imageTouchView, (ProgressBar) group.findViewById(MyDealsResources.ViewIds.photo_progress), layoutParams, false);
            }
        }
    }

    /**
     * Lays out the framed preview on the current page again, e.g. after a size change, from the
     * photo bitmap it is showing. Returns quietly when the page container, its drawable or the
     * bitmap is missing.
     */
    public void refreshPreview(boolean b) {
        // Pages are found by the tag "select_size_image_container" followed by the page number.
        ViewGroup container = (ViewGroup) viewPager.findViewWithTag("select_size_image_container" + currentPage);
        if (container == null) {
            return;
        }
        ImageView photoImageView = (ImageView) container.findViewById(MyDealsResources.ViewIds.image_touch_view);
        Drawable photoDrawable = photoImageView.getDrawable();
        if (null == photoDrawable) {
            return;
        }
        // The drawable is cast to BitmapDrawable, so the photo view must hold a bitmap drawable
        // here.
        Bitmap bitmap = ((BitmapDrawable) photoDrawable).getBitmap();
        if (null == bitmap) {
            return;
        }

        PhotoLayout2 photoLayout =
                PhotoLayout2.create(bitmap, null, UpsellManager.getInstance().getSelectedOffer().getType());
        // horizontalPadding serves as the margin, borderPx as the border, and the pager's current
        // item as the slot index.
        layoutSizeItem(container, photoLayout, horizontalPadding, borderPx, viewPager.getCurrentItem());
    }

    @Override
    public void bindProductImage(MyDealsProductFactory.ProductSku selectedSku, Bitmap bitmap, ViewGroup container, ViewGroup.LayoutParams frameLayout, ImageTouchView imageTouchView, boolean isRestore) {
        if (!isRestore) {
            if (imageTouchView.getTag() == null || !imageTouchView.getTag().equals(cartItem.getMd5())) {
                // The sizes are parsed from the SKU strings: "8" and "10" give width 80, their
                // product truncated to int when passed below, 8 and 10 as rounded inches, and 8.0
                // and 10.0 as print inches; "8.5" rounds to 9.
                float width = Float.valueOf(selectedSku.getSizeWidth()) * Float.valueOf(selectedSku.getSizeHeight());
                int widthInInches = Math.round(Float.valueOf(selectedSku.getSizeWidth()));
                int heightInInches = Math.round(Float.valueOf(selectedSku.getSizeHeight()));
                float widthPrintInches = Float.valueOf(selectedSku.getSizeWidth());
                float heightPrintInches = Float.valueOf(selectedSku.getSizeHeight());
                PrintSizeCatalog.PrintSize preferredSize = PrintSizeCatalog.createSizeFromInts("WallFrameSize", (int) width, widthInInches, heightInInches, widthPrintInches, heightPrintInches, 105);
                // The display size is the slot's layout width and height, and the dimensions are
                // the bitmap's pixels.
                SizeF displaySize = new SizeF(frameLayout.width, frameLayout.height);
                MDPhotoEditHelper.Dimensions dim = new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight());
                bindImageTouchView(imageTouchView, cartItem.createEditHelperWithSlotSize(preferredSize.productName, preferredSize.width, preferredSize.height,
                        displaySize, dim, false), container, frameLayout);
                // Tagging with the MD5 marks this photo as bound, so the next call for the same
                // item takes the re-enable branch.
                imageTouchView.setTag(cartItem.getMd5());
            } else {
                imageTouchView.setEnabled(true);
            }
        } else {
            refreshPreview(true);
        }
    }

    @Override
    public void onDismissed() {
        // Only flags the dismissal; onResume performs the reset when the fragment resumes.
        refreshPending = true;
    }

    @Override
    public void onVisibilityChanged2(boolean show) {

    }
}
