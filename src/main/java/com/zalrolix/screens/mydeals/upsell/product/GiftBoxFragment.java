/*
 * Shows a gift-box upsell screen: a banner at the top (a bitmap, or a live layout described by
 * JSON), frame artwork stretched to screen width, and one of the cart's photos placed in the
 * frame's photo slot. onCreateView picks a reference canvas size and slot rectangle by screen
 * type, starts the banner and frame loads, and wires the accept and decline controls.
 * loadCartPhoto runs after the banner path settles, or at once when the product needs a photo, and
 * maps the slot from canvas coordinates to screen pixels. The welcome button records the offer's
 * first SKU in the cart and hands control to the hosting UpsellView. The decline link either
 * removes the gift box from the cart or, once its text is the continue string that
 * updateFrameButtons sets, cancels.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDDealPhotoLayout;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProductType;
import com.zalrolix.screens.mydeals.upsell.base.UpsellView;
import com.zalrolix.screens.mydeals.upsell.layout.PhotoLayout2;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory.ProductSku;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;

import java.util.List;

import org.json.JSONObject;

public class GiftBoxFragment extends MDBaseDesignFragment {
    private static final String TAG = "GiftBoxFragment";
    /**
     * Reference canvas sizes in which the matching frame artwork is requested and the slot
     * rectangles below are expressed; the pair chosen in onCreateView becomes currentWidth and
     * currentHeight.
     */
    private static int DEFAULT_WIDTH = 750;
    private static int DEFAULT_HEIGHT = 1334;
    private static int PAD_WIDTH = 1536;
    private static int PAD_HEIGHT = 2048;
    private static int PHONE_WIDTH = 1440;
    private static int PHONE_HEIGHT = 2960;
    /**
     * Photo slot in its canvas's coordinates: left and top become the photo view's margins, width
     * and height its size after scaling. Each corner array holds eight values, each multiplied by
     * the same scale before reaching CustomPhotoView.
     */
    private static final Rect DEFAULT_FRAME_RECT = new Rect(43, 752, 484, 1046);
    private static final int[] DEFAULT_CORNERS = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final Rect PAD_FRAME_RECT = new Rect(231, 1086, 958, 1570);
    private static final int[] PAD_CORNERS = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final Rect PHONE_FRAME_RECT = new Rect(75, 1634, 920, 2197);
    private static final int[] PHONE_CORNERS = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Set together in onCreateView from one of the three canvas profiles and read by
     * loadCartPhoto's load callback to compute the screen scale and slot placement.
     */
    private int currentWidth;
    private int currentHeight;
    private Rect photoRect;
    private int[] photoCorners;
    private ImageView frameImage;
    protected TextView noThanksText;
    protected Button welcomeButton;
    private CustomPhotoView photoView;
    /**
     * First SKU of the selected offer; its frame URL, needs-photo flag, colours and key drive the
     * rest of the screen.
     */
    private ProductSku upsellProduct;

    @Override
    public boolean usesMaskLayout() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gift_box, container, false);
        // When the product is not allowed, the activity is finished and the bare inflated layout
        // is returned, with no listeners attached and no loads started.
        if (!isProductAllowed()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return rootView;
        }
        final ImageView bannerImage = (ImageView) rootView.findViewById(R.id.banner_image);
        applySmartTopMargin(UpsellManager.getInstance().getSelectedOffer(), bannerImage);
        UpsellManager.getInstance().onUpsellShown();
        // Assigned before any loadCartPhoto call so that method's needs-photo guard sees the
        // product.
        upsellProduct = UpsellManager.getInstance().getSelectedOffer().getSkus().get(0);
        frameImage = (ImageView) rootView.findViewById(R.id.frame_image);
        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        // The frame artwork and photo slot are defined per screen aspect ratio
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            currentWidth = PAD_WIDTH;
            currentHeight = PAD_HEIGHT;
            photoRect = PAD_FRAME_RECT;
            photoCorners = PAD_CORNERS;
        } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            currentWidth = PHONE_WIDTH;
            currentHeight = PHONE_HEIGHT;
            photoRect = PHONE_FRAME_RECT;
            photoCorners = PHONE_CORNERS;
        } else {
            currentWidth = DEFAULT_WIDTH;
            currentHeight = DEFAULT_HEIGHT;
            photoRect = DEFAULT_FRAME_RECT;
            photoCorners = DEFAULT_CORNERS;
        }
        int unifiedViewWidth = currentWidth;
        int unifiedViewHeight = currentHeight;
        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();

        // An empty URL skips the banner and goes straight to the cart photo; otherwise the URL
        // suffix picks bitmap loading or fetching a layout description.
        if (!TextUtils.isEmpty(bannerUrl)) {
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance()
                        .displayLargeImage(bannerUrl, bannerImage, new BannerImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                RelativeLayout.LayoutParams bannerImageParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                                if (loadedImage != null) {
                                    // Stretches the banner to screen width and keeps its aspect
                                    // ratio: a 750x1334 bitmap on a 1080-wide screen gets height
                                    // 1080*1334/750 = 1920 in integer division. Multiplying before
                                    // dividing keeps that precision.
                                    bannerImageParams.width = DeviceUtils.getScreenWidth(getActivity());
                                    bannerImageParams.height = DeviceUtils.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                                }
                                view.setLayoutParams(bannerImageParams);
                                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                                // Every banner path, failure included, ends in loadCartPhoto, so
                                // the photo is placed after the banner has its size.
                                loadCartPhoto();
                            }

                        });
            } else {
                // Not an image: the URL points to a JSON live banner layout
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class)
                        .getJSONFromUrl(bannerUrl), new ApiCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        JSONObject layoutJson = (JSONObject) o;
                        bindBanner(layoutJson);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        loadCartPhoto();
                    }

                    // Builds a LiveBannerView from the response's "value" object and swaps it in
                    // for the image view. When the context is gone or no value object exists,
                    // nothing is added, but the cart photo is still loaded.
                    public void bindBanner(JSONObject json) {
                        if (getContext() != null) {
                            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            final LiveBannerView bannerLayout = new LiveBannerView(getContext());
                            if (json != null) {
                                JSONObject valueObject = json.optJSONObject("value");
                                if (json != null && valueObject != null) {
                                    bannerImage.setVisibility(View.GONE);
                                    bannerLayout.bindLayout(valueObject);
                                    bannerLayout.setLayoutParams(bannerParams);
                                    ((RelativeLayout) rootView.findViewById(R.id.banner_container)).addView(bannerLayout);
                                }
                            }
                        }
                        loadCartPhoto();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            loadCartPhoto();
        }
        // Frame artwork is requested at the canvas size, then widened in the callback to screen
        // width with height from the bitmap's aspect ratio. If the bitmap is null or the activity
        // is gone, the existing layout params are kept.
        BannerImageLoader.getInstance()
                .displayImageWithDensity(upsellProduct.getFramePUrl(), new ImageSize(unifiedViewWidth, unifiedViewHeight), frameImage, -1, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        FrameLayout.LayoutParams bgImageParams = (FrameLayout.LayoutParams) frameImage.getLayoutParams();
                        if (loadedImage != null && getActivity() != null) {
                            bgImageParams.width = LegacyUtils.getScreenWidth(getActivity());
                            bgImageParams.height = bgImageParams.width * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        frameImage.setLayoutParams(bgImageParams);
                        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });

        // Lets the photo load start without waiting on the banner callbacks. For products that
        // need no photo, every loadCartPhoto call returns at its guard.
        if (upsellProduct.isNeedPhoto()) {
            loadCartPhoto();
        }

        noThanksText = (TextView) rootView.findViewById(R.id.no_thanks_text);
        // The colour string is turned into a colour int by LegacyUtils.getIntegerFromString;
        // without one, the layout's text colour stays.
        if (upsellProduct.getNoThanksColor() != null && !TextUtils.isEmpty(upsellProduct.getNoThanksColor())) {
            noThanksText.setTextColor(LegacyUtils.getIntegerFromString(upsellProduct.getNoThanksColor()));
        }
        // setFlags replaces every paint flag with the underline flag alone, so antialiasing has to
        // be switched back on in the next step.
        noThanksText.getPaint()
                .setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint()
                .setAntiAlias(true);
        noThanksText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link has two states keyed on its visible text: with the continue string it
                // cancels through the host, otherwise it removes the gift-box upsell from the
                // cart.
                if (getString(R.string.gift_box_continue)
                        .equals(noThanksText.getText()
                                .toString())) {
                    if (getActivity() instanceof UpsellView) {
                        UpsellView upsellView = (UpsellView) getActivity();
                        upsellView.onCancel();
                    }
                } else {
                    MDCart.getInstance()
                            .removeGiftBoxUpsell();
                    // In the my-deals flow the buttons are refreshed, which can switch this link
                    // to its continue state.
                    if (fromMyDeals) {
                        updateFrameButtons();
                    }
                }
            }
        });
        welcomeButton = (Button) rootView.findViewById(R.id.welcome_button);
        welcomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the activity does not implement UpsellView; otherwise the
                // SKU key is added to the cart before onLoad so the host sees it.
                if (getActivity() instanceof UpsellView) {
                    MDCart.getInstance()
                            .addUpsellSize(upsellProduct.getKey());
                    UpsellView upsellView = (UpsellView) getActivity();
                    upsellView.onLoad();
                }
            }
        });
        if (!TextUtils.isEmpty(upsellProduct.getWelcomeCTAButtonColor())) {
            int buttonColor = LegacyUtils.getIntegerFromString(upsellProduct.getWelcomeCTAButtonColor());
            // A single-colour tint list applies the colour to every button state.
            ViewCompat.setBackgroundTintList(welcomeButton, ColorStateList.valueOf(buttonColor));
        }
        return rootView;
    }

    @Override
    public void layoutSizeItem(ViewGroup photosLayout, PhotoLayout2 layoutItem, int horizontalPadding, int borderPx, int position) {

    }

    @Override
    public void bindProductImage(ProductSku product, Bitmap backdrop, ViewGroup photosPanel, ViewGroup.LayoutParams layoutParams, ImageTouchView backdropView, boolean needCropTool) {

    }

    private void loadCartPhoto() {
        // Returns only when the product is known and needs no photo; with no product set it goes
        // on.
        if (upsellProduct != null && !upsellProduct.isNeedPhoto()) {
            return;
        }
        photoView = (CustomPhotoView) rootView.findViewById(R.id.photo_view);
        List<MDCart.MDCartItem> cartItemList = MDCart.getInstance()
                .getItems();
        // The first cart item is the fallback when no later item qualifies.
        MDCart.MDCartItem selected = cartItemList.get(0);
        // Take the first primary item with a 4x6 crop, otherwise prefer a landscape item with one
        for (MDCart.MDCartItem cartItem : cartItemList) {
            // A primary item with a "4x6" edit wins outright and ends the loop. Otherwise a
            // landscape item with that edit replaces the pick only while the pick is not
            // landscape, so the first such item stays. Example: [portrait, landscape with edit,
            // primary with edit] first picks item two, then item three, and stops.
            if (!cartItem.isPrimary() || (cartItem.getEditMeta("4x6") == null)) {
                try {
                    if (!selected.isLandscape() && cartItem.isLandscape() && (cartItem.getEditMeta("4x6") != null)) {
                        selected = cartItem;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                selected = cartItem;
                break;
            }
        }

        // Bound on each side for the decoded bitmap.
        int thumbnailSize = 800;

        final MDCart.MDCartItem finalCartItem = selected;
        BannerImageLoader.getInstance()
                .displayScaledImage(selected.getUri(), new ImageSize(thumbnailSize, thumbnailSize), new BannerImageLoader.ImageLoadCallback() {

                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            return;
                        }
                        // Screen width over canvas width: 1080/750 = 1.44, so the default slot
                        // gets left 61, top 1082, width 635 and height 423 after truncation.
                        float sizeScale = LegacyUtils.getScreenWidth(getActivity()) * 1.0f / currentWidth;
                        FrameLayout.LayoutParams photoParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                        photoParams.leftMargin = (int) (photoRect.left * sizeScale);
                        photoParams.topMargin = (int) (photoRect.top * sizeScale);
                        photoParams.width = (int) (photoRect.width() * sizeScale);
                        photoParams.height = (int) (photoRect.height() * sizeScale);
                        photoView.setLayoutParams(photoParams);

                        // Corner values are scaled by the same factor so they match the scaled
                        // slot.
                        float[] scaledCorners = new float[photoCorners.length];
                        for (int i = 0; i < photoCorners.length; i++) {
                            scaledCorners[i] = photoCorners[i] * sizeScale;
                        }

                        // For landscape items the slot size is swapped, so the helper lays the
                        // photo out in its own orientation against the product size and a 4:6
                        // aspect. The rotation below then turns the result into the slot.
                        MDPhotoEditHelper helper = new MDDealPhotoLayout(upsellProduct.getSize(), 4.0f, 6.0f, finalCartItem.isLandscape() ? new SizeF(photoParams.height, photoParams.width) : new SizeF(photoParams.width, photoParams.height),
                                new RectF(0.0f, 0.0f, 0.0f, 0.0f),

                                new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()));

                        // A saved "4x6" edit is restored and refitted to the slot; without one,
                        // the helper's default layout is used.
                        MDPhotoEditHelper.MDImageMeta imageMeta = finalCartItem.getEditMeta("4x6");
                        if (imageMeta != null) {
                            helper.applyRelativeMeta(imageMeta);
                            helper.fitToBounds();
                        }
                        // View bounds are the slot in screen pixels, starting at the view's own
                        // origin.
                        photoView.setPhotoAndLayout(helper, loadedImage, new RectF(0.0f, 0.0f, photoParams.width, photoParams.height), scaledCorners, CustomPhotoView.ViewMode.FRAME_MODE);
                        // Landscape photos are shown rotated by 90 degrees inside the portrait slot
                        if (finalCartItem.isLandscape()) {
                            // A copy of the meta feeds buildMatrix. Rotating by -90 degrees about
                            // the origin maps (x, y) to (y, -x), and shifting by the slot height
                            // gives (y, H - x). An image laid out H wide and W tall therefore
                            // fills the W-wide, H-tall slot.
                            MDPhotoEditHelper.MDImageMeta meta = new MDPhotoEditHelper.MDImageMeta(helper.getImageMeta());
                            Matrix matrix = new Matrix(helper.buildMatrix(meta));
                            matrix.postRotate((float) Math.toDegrees(-Math.PI / 2), 0, 0);
                            matrix.postTranslate(0, photoParams.height);
                            photoView.setImageMatrix(matrix);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen settings are reapplied on every resume, not only on first creation.
        LegacyUtils.applyScreenSettings(getContext());
    }

    /**
     * Uses the cart items, current page and host inherited from the base fragment. It enables or
     * disables the welcome button and relabels the decline link depending on whether any cart item
     * still carries an upsell of the selected offer's type.
     */
    public void updateFrameButtons() {
        cartItems = MDCart.getInstance()
                .getItems();
        // Stops, with only a log line, when the cart is empty or the inherited page index is past
        // the last item.
        if (cartItems.size() < 1 || (currentPage >= cartItems.size())) {
            Logger.d(TAG, "updateFrameButtons--->error! out of range!");
            return;
        }
        UpsellProductType productType = UpsellManager.getInstance()
                .getSelectedOffer()
                .getType();
        boolean willDowngrade = false;
        // One item with a non-empty size list of the offer's type is enough.
        for (MDCart.MDCartItem cartItem : cartItems) {
            List<String> sizes = cartItem.getUpsellSizesOfType(productType);
            if (sizes != null && sizes.size() > 0) {
                willDowngrade = true;
                break;
            }
        }
        // While an upsell of this type remains, the welcome button stays disabled and the host is
        // told false. Otherwise the link becomes the continue action, the button is enabled and
        // the host is told true.
        if (willDowngrade) {
            welcomeButton.setEnabled(false);
            host.onVisibilityChanged2(false);
        } else {
            noThanksText.setText(R.string.gift_box_continue);
            welcomeButton.setEnabled(true);
            host.onVisibilityChanged2(true);
        }
    }
}
