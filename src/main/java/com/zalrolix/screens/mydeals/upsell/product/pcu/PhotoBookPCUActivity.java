/*
 * Shows a photo book upsell screen that places the user's cart photos into the slots of a product
 * frame image, with a banner above and a bottom bar that opens a store link or declines the offer.
 * onCreate reads the selected offer and its first SKU, creates one CustomPhotoView per slot
 * rectangle, then loadCartPhotos sizes the frame to the screen and starts one async load per cart
 * photo, whose callback hands the bitmap to fillPhotoView to crop, filter and position it. The
 * "PAINTED" event needs three inherited flags: finishedUpsell (frame loaded), skipPending (banner
 * shown) and resumed. The frame callback, both banner callbacks and onResume each check the other
 * flags, so whichever condition becomes true last sends it.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.alnoro.wrenda.commonlibrary.tools.EventTracker;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.LiveBannerView;

import java.util.List;

import org.json.JSONObject;

public class PhotoBookPCUActivity extends MDBasePCUActivity
{
    /**
     * Drawn above the photo views; loadCartPhotos sets its layout size, and that size is the
     * reference for scaling slots and the banner margin.
     */
    private ImageView frameView;
    private ImageView bannerView;
    private CustomPhotoView[] photoViews;
    private View bottomBar;

    /**
     * Size of the background artwork in its own pixel space; every slot rect, margin and banner
     * offset is expressed in these units and divided by them when scaled to the screen.
     */
    private int bgImageWidth = 750;
    private int bgImageHeight = 1334;
    /**
     * Banner offset from the top in background-image pixels, not screen pixels; onCreate always
     * overwrites this initial value before it is used.
     */
    private int bannerTopMargin = LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4 ? 240 : 164;

    /**
     * Number of frame slots, taken from the length of originalDrawableRects in onCreate.
     */
    private int photoCount = 4;
    /**
     * Slot rectangles in background-image pixels, indexed in parallel with originalMargins and
     * photoViews; fillPhotoView multiplies them by the screen scale factor.
     */
    public Rect[] originalDrawableRects = null;
    /**
     * Per-slot margin arrays in background-image pixels, scaled by the same factor as the rects
     * and passed to the photo view as destination margins.
     */
    public int[][] originalMargins = null;

    /**
     * Built in onCreate before loadCartPhotos runs, because every photo load passes these options.
     */
    private ImageOptions imageOptions;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photobook_pcu);
        frameView = (ImageView) findViewById(R.id.iv_frame);
        bannerView = (ImageView) findViewById(R.id.iv_banner);
        bottomBar = findViewById(R.id.layout_bottom);

        final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        // With no selected offer, showPca(true) runs and onCreate returns before any slot views or
        // listeners are set up.
        if (product == null) {
            showPca(true);
            return;
        }
        // Only the first SKU drives this screen; a null entry is handled the same way as a missing
        // offer.
        final MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
        if (sku == null) {
            showPca(true);
            return;
        }
        bgImageWidth = (int)sku.getBgImageSize().width;
        bgImageHeight = (int)sku.getBgImageSize().height;

        // A zero width or height would make the later divisions by bgImageWidth and bgImageHeight
        // fail, so zero falls back to a per-device-type artwork size.
        if (bgImageWidth == 0 || bgImageHeight == 0) {
            if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
                bgImageWidth = 1536;
                bgImageHeight = 2048;
            }
            else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
                bgImageWidth = 1440;
                bgImageHeight = 2960;
            } else {
                bgImageWidth = 750;
                bgImageHeight = 1334;
            }
        }

        // banner offset
        if (UpsellManager.getInstance().getSelectedOffer().isOldPhotoBookPCUBanner()) {
            switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                case PAD_3x4:
                    bannerTopMargin = 183;
                    break;
                case PHONE_1x2:
                    bannerTopMargin = 293;
                    break;
                default:
                    bannerTopMargin = 132;
                    break;
            }
        }else {
            switch (LegacyUtils.getDeviceInfo(AppState.getApplication())) {
                case PAD_3x4:
                    bannerTopMargin = 240;
                    break;
                case PHONE_1x2:
                    bannerTopMargin = 338;
                    break;
                default:
                    bannerTopMargin = 164;
                    break;
            }
        }

        // pca 弹框 上移 对应区域偏移
        if(product.useSmartTopmargin()){
            // The product's own margin replaces the table value; loadCartPhotos still scales it by
            // frame height / bgImageHeight like any other value.
            bannerTopMargin = product.getBannerTopMargin();
        }
        // photo location offsets
        originalMargins = sku.getOriginalMargins();
        // Both arrays are read by slot index in fillPhotoView, so each rect needs a matching
        // margins entry.
        originalDrawableRects = sku.getOriginalDrawableRects();
        // photo point count
        photoCount = originalDrawableRects.length;
        photoViews = new CustomPhotoView[originalDrawableRects.length];
        FrameLayout photoLayout = (FrameLayout) findViewById(R.id.layout_photos);
        // One photo view per slot, added before the frame is brought to the front so the frame art
        // draws over the photos.
        for (int i = 0; i < photoCount; i++) {
            photoViews[i] = new CustomPhotoView(this);
            photoLayout.addView(photoViews[i]);
        }
        frameView.bringToFront();

        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "SEEN");

        imageOptions = new ImageOptions.Builder()
                .setPlaceholderResId(R.drawable.img_loading)
                .setErrorResId(R.drawable.img_load_failed)
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setCacheOriginalData(true)
                .setKeepAspectRatio(true)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .withProcessor(new DefaultBitmapProcessor())
                .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2)
                .build();
        // Must run after photoViews and the slot arrays exist, because its load callbacks index
        // into them.
        loadCartPhotos();

        // On PAD_3x4 this 80dp value replaces the margin loadCartPhotos just set; the image-banner
        // callback later sets the margin again.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)bannerView.getLayoutParams();
            params.topMargin = LegacyUtils.dpToPixels(this, 80);
        }
        if (!TextUtils.isEmpty(UpsellManager.getInstance().getSelectedOffer().getBannerUrl())) {
            String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
            // A URL ending in jpg, jpeg or png is loaded as an image; any other URL, for example
            // one ending in ".json" or ".PNG" (the check is case-sensitive), is fetched as JSON
            // and rendered as a live banner.
            if (!bannerUrl.endsWith("jpg") && !bannerUrl.endsWith("jpeg") && !bannerUrl.endsWith("png")) {
                RetrofitClient.subscribeRequest(RetrofitClient.createService(ApiStores.class).getJSONFromUrl(bannerUrl),
                        new ApiCallback()
                        {
                            @Override
                            public void onSuccess(Object data)
                            {
                                showBanner((JSONObject)data);
                            }

                            // The JSON needs a "value" object; without it the static banner stays
                            // visible and skipPending is not set.
                            private void showBanner(JSONObject data){
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                LiveBannerView bannerView = new LiveBannerView(PhotoBookPCUActivity.this);
                                if (data != null) {
                                    JSONObject json = data.optJSONObject("value");
                                    if (json == null) return;

                                    PhotoBookPCUActivity.this.bannerView.setVisibility(View.GONE);
                                    bannerView.bindLayout(json);
                                    bannerView.setLayoutParams(params);
                                    ViewGroup menuParent = (ViewGroup) PhotoBookPCUActivity.this.findViewById(R.id.layout_banner);
                                    menuParent.addView(bannerView);
                                    // Marks the banner as shown; PAINTED is sent here only if the
                                    // frame has already loaded and the activity is resumed,
                                    // otherwise onFrameLoaded or onResume sends it.
                                    skipPending = true;
                                    if (resumed && finishedUpsell) {
                                        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
                                    }
                                }
                            }

                            // Failure and finish leave the static banner and skipPending
                            // unchanged, so this request never triggers PAINTED.
                            @Override
                            public void onFailure(String error)
                            {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });

            } else {
                BannerImageLoader.getInstance().displayLargeImage(UpsellManager.getInstance().getSelectedOffer().getBannerUrl(), bannerView, new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
                        // The frame's height was set by loadCartPhotos, so the margin conversion
                        // below uses on-screen frame pixels.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)frameView.getLayoutParams();
                        RelativeLayout.LayoutParams innerParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                        // pca 弹框 上移 对应区域偏移
                        if(product.useSmartTopmargin()){
                            // Here the product margin is used directly as pixels, while the other
                            // branch converts the table value with the frame height /
                            // bgImageHeight ratio.
                            innerParams.topMargin = product.getBannerTopMargin();
                        }else {
                            // 根据底图高度计算banner距离顶部的偏移量
                            innerParams.topMargin = params.height * bannerTopMargin / bgImageHeight;
                        }
                        // Width is the screen width minus an equal inset on each side, and height
                        // keeps the bitmap's aspect ratio. Example: old banner on PAD_3x4 with a
                        // 1536 px screen gives i = 153, width 1230, and a 1000x300 bitmap gives
                        // height 369. With a null bitmap only the top margin changes.
                        if (bitmap != null) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            int i = 0;
                            if (UpsellManager.getInstance().getSelectedOffer().isOldPhotoBookPCUBanner() && LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
                                i = (int) (dm.widthPixels * 0.10f);
                            }
                            innerParams.width = dm.widthPixels - i * 2;
                            innerParams.height = innerParams.width * bitmap.getHeight() / bitmap.getWidth();
                            // banner左右居中
                            innerParams.leftMargin = i;
                            innerParams.rightMargin = i;
                        }
                        bannerView.setLayoutParams(innerParams);
                        // FIT_XY causes no distortion because the layout size above already
                        // matches the bitmap's aspect ratio.
                        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);

                        // Same three-flag PAINTED handshake as the JSON banner path.
                        skipPending = true;
                        if (resumed && finishedUpsell) {
                            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
                        }
                    }
                });
            }
        }

        // More than three cart items selects the "P" frame; otherwise the "STOCK" frame is used
        // when set, falling back to "P". Example: 2 items and a STOCK URL give STOCK; 4 items give
        // P. A null item list follows the small-cart rule.
        String frameUrl = MDCart.getInstance().getItems() != null && MDCart.getInstance().getItems().size() > 3
                ? sku.getFramePUrl() : TextUtils.isEmpty(sku.getFrameSTOCKUrl()) ? sku.getFramePUrl() : sku.getFrameSTOCKUrl();
        // The frame is decoded at the artwork size; its callback sets finishedUpsell through
        // onFrameLoaded.
        BannerImageLoader.getInstance().displayImageWithDensity(frameUrl, new ImageSize(bgImageWidth, bgImageHeight), frameView, -1, (imageUri, loadedView, bitmap) -> {
            onFrameLoaded(imageUri, loadedView, bitmap);
        });

        bottomBar.setVisibility(View.VISIBLE);
        // Only DEFAULT screens whose scale string is "16/10" get the extra 8dp bottom margin.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.DEFAULT && "16/10".equals(LegacyUtils.getDeviceInfo(AppState.getApplication()).getScreenScale())) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            params.bottomMargin = LegacyUtils.dpToPixels(this, 8.0f);
        }

        Button ctaView = (Button) bottomBar.findViewById(R.id.btn_view_in_store);
        // The button text and background tint are overridden only when the SKU supplies non-empty
        // values.
        if (!TextUtils.isEmpty(sku.getButtonName())) {
            ctaView.setText(sku.getButtonName());
        }
        if (!TextUtils.isEmpty(sku.getWelcomeCTAButtonColor())) {
            ViewCompat.setBackgroundTintList(ctaView, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(sku.getWelcomeCTAButtonColor())));
        }
        ctaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.logCtaClicked();
                trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "VIEWINSTORE");

                // The offer is dismissed before opening the link. The SKU's external URL wins over
                // the store_url resource. If no app can handle the link, this is only logged, and
                // logCtaHandled runs either way.
                showPca(false);
                String url = getString(R.string.store_url);
                if (!TextUtils.isEmpty(sku.getExternalUrl())) {
                    url = sku.getExternalUrl();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.d(BaseScreenActivity.tag, "openStore--->no market app found!");
                }
                EventTracker.logCtaHandled();
            }
        });

        TextView noThanksView = bottomBar.findViewById(R.id.tv_no_thanks);
        if (!TextUtils.isEmpty(sku.getNoThanksColor())) {
            // A color string that fails to parse is caught here, and the text keeps its layout
            // color.
            try {
                noThanksView.setTextColor(LegacyUtils.getIntegerFromString(sku.getNoThanksColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing has
        // to be turned back on afterwards.
        noThanksView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        noThanksView.getPaint().setAntiAlias(true);//抗锯齿
        noThanksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackPcaNoThanksTapped();
                // Opened from My Deals, declining clears the pending flag and closes the screen;
                // otherwise it tracks NOTHANKS and hands off to showPca(true).
                if (fromMyDeals) {
                    UpsellManager.getInstance().setPcuPending(false);
                    finish();
                } else {
                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "NOTHANKS");

                    showPca(true);
                }
                EventTracker.onNoThanksHandled();
            }
        });

        EventTracker.logScreenShown();
    }

    /**
     * Marks the frame as loaded whether or not a bitmap arrived; the callback arguments are not
     * read.
     */
    private void onFrameLoaded(String imageUri, View view, Bitmap bitmap) {
        finishedUpsell = true;
        if (resumed && skipPending) {
            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate checks and also needs a non-empty "P" frame URL; any failure shows
        // the pca and returns before the PAINTED check.
        try{
            MyDealsProductFactory.UpsellProduct upsellProduct = UpsellManager.getInstance().getSelectedOffer();
            if (upsellProduct == null) {
                showPca(true);
                return;
            }
            MyDealsProductFactory.ProductSku sku = upsellProduct.getSkus().get(0);
            if (sku == null) {
                showPca(true);
                return;
            }
            String frameUrl =  sku.getFramePUrl();
            if (TextUtils.isEmpty(frameUrl)) {
                showPca(true);
                return;
            }
            // Reached only when the offer, SKU and frame URL all pass the checks above.
            LegacyUtils.onActivityResumed(this);
        }catch(Exception e){
            // An exception from these checks is printed and execution continues to the PAINTED
            // check below.
            e.printStackTrace();
        }
        // Covers frame and banner both finishing while the activity was not resumed; this runs on
        // every resume where both flags are set.
        if (finishedUpsell && skipPending) {
            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sizes the frame to the full screen width, keeping the artwork's aspect ratio, then loads at
     * most photoCount cart photos. Extra cart items are ignored.
     */
    private void loadCartPhotos() {
        final List<MDCart.MDCartItem> items = MDCart.getInstance().getItems();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)frameView.getLayoutParams();
        // The load callbacks read the frame width from this same params object when they scale
        // slots.
        final FrameLayout.LayoutParams finalParams = params;
        finalParams.width = dm.widthPixels;
        finalParams.height = dm.widthPixels * bgImageHeight / bgImageWidth;
        frameView.setLayoutParams(finalParams);

        RelativeLayout.LayoutParams innerParams = (RelativeLayout.LayoutParams)bannerView.getLayoutParams();
        // 根据底图高度计算banner距离顶部的偏移量
        innerParams.topMargin = finalParams.height * bannerTopMargin / bgImageHeight;
        bannerView.setLayoutParams(innerParams);

        for (int i = 0; i < items.size() && i < photoCount; i++) {
            final int index = i;
            // Each photo is requested at 512x512 and decoded with power-of-two sampling, so the
            // bitmap can be smaller than the original.
            BannerImageLoader.getInstance().displayImageWithOptions(items.get(i).getUri(), new ImageSize(512, 512), imageOptions, null, new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    MDCart.MDCartItem cartItem = items.get(index);
                    fillPhotoView (loadedImage, finalParams, index, cartItem);
                    // fewer photos than frame slots: repeat the last photo in the remaining slots
                    if (index == items.size() - 1 && items.size() < photoCount) {
                        for (int j = index + 1; j < photoCount; j++) {
                            fillPhotoView (loadedImage, finalParams, j, items.get(index));
                        }
                    }
                }
            });
        }
    }

    /**
     *
     * @param loadedImage loaded image
     * @param finalParams photo frame params;
     * @param index used to get other point params (Rect、margin)
     * @param cartItem used to get other point exif meta
     */
    private void fillPhotoView(Bitmap loadedImage, FrameLayout.LayoutParams finalParams, int index, MDCart.MDCartItem cartItem) {
        // A failed load leaves the slot untouched.
        if (loadedImage == null) return;

        // Screen pixels per artwork pixel. Example: 1080 / 750 = 1.44, so a slot rect with left
        // 100 gets a 144 px left margin.
        float sizeRate = (float) finalParams.width / bgImageWidth;

        FrameLayout.LayoutParams pointParams = (FrameLayout.LayoutParams) photoViews[index].getLayoutParams();
        pointParams.leftMargin = (int) (originalDrawableRects[index].left * sizeRate);
        pointParams.topMargin = (int) (originalDrawableRects[index].top * sizeRate);
        pointParams.width = (int) (originalDrawableRects[index].width() * sizeRate);
        pointParams.height = (int) (originalDrawableRects[index].height() * sizeRate);

        photoViews[index].setLayoutParams(pointParams);

        float[] pointMargins = new float[originalMargins[index].length];
        for (int i = 0; i < originalMargins[index].length; i++) {
            pointMargins[i] = originalMargins[index][i] * sizeRate;
        }

        // Builds a 1x1 crop helper whose view and target sizes both equal the on-screen slot size,
        // measured against the decoded bitmap's dimensions.
        MDPhotoEditHelper helper = cartItem.createEditHelper("1x1",
                new SizeF(pointParams.width, pointParams.height), new SizeF(pointParams.width, pointParams.height),
                new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()), false);

        // The filter comes from the edit meta of the item's first size, when one exists.
        if (cartItem.getSizes() != null && cartItem.getSizes().size() > 0) {
            MDPhotoEditHelper.MDImageMeta meta = cartItem.getSizeEditMeta(cartItem.getSizes().get(0));
            if (meta != null) {
                helper.setFilterEffect(meta.filterEffect);
            }
        }

        MDPhotoEditHelper.MDImageMeta imageMeta = helper.getImageMeta();

        Matrix matrix = new Matrix(helper.buildMatrix(imageMeta));
        // The source region is the slot size divided by zoom, in bitmap pixels. Example: a 288x288
        // slot at zoom 2 reads a 144x144 region.
        int resizeWidth = (int) (pointParams.width / imageMeta.zoom);
        int reszieHeight = (int) (pointParams.height / imageMeta.zoom);
        // 这里的相对于原图的偏移量换成相对于放缩后图片的偏移量
        int offsetX = (int) Math.abs(imageMeta.offsetX / imageMeta.zoom);
        int offsetY = (int) Math.abs(imageMeta.offsetY / imageMeta.zoom);
        // An offset past the bitmap edge resets to 0, and the region below is trimmed to stay
        // inside the bitmap. Example: width 512, offsetX 400 and resizeWidth 144 give a width of
        // 112.
        if (offsetX >= loadedImage.getWidth()) offsetX = 0;
        if (offsetY >= loadedImage.getHeight()) offsetY = 0;
        // 为了避免异常做了处理
        Bitmap b = Bitmap.createBitmap(loadedImage,
                offsetX,
                offsetY,
                resizeWidth + offsetX > loadedImage.getWidth() ? loadedImage.getWidth() - offsetX : resizeWidth,
                reszieHeight + offsetY > loadedImage.getHeight() ? loadedImage.getHeight() - offsetY : reszieHeight,
                matrix,
                true);
        // The crop is redrawn over a white ARGB_8888 copy so any transparent pixels show as white.
        // If copying throws, the uncomposited crop is kept.
        try {
            Bitmap copyBitmap = b.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(copyBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(b, 0, 0, null);
            b = copyBitmap;
        }catch (Exception e){
            e.printStackTrace();
        }
        photoViews[index].setImageBitmap(b);

        // 滤镜对图片进行处理
        if (imageMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE) {
            BitmapDrawable memoryBitmap = MDPhotoEditHelper.toGrayscaleDrawable(getResources(), (BitmapDrawable) photoViews[index].getDrawable());
            photoViews[index].setImageDrawable(memoryBitmap);
        } else if (imageMeta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_SEPIA) {
            BitmapDrawable memoryBitmap = MDPhotoEditHelper.applySepia(photoViews[index].getResources(), (BitmapDrawable) photoViews[index].getDrawable());
            photoViews[index].setImageDrawable(memoryBitmap);
        }

        // The photo view draws the crop in frame mode, with the source rect in slot coordinates
        // and the scaled margins as destination insets.
        photoViews[index].setCustomPhotoViewMode(CustomPhotoView.ViewMode.FRAME_MODE);
        photoViews[index].setSrcRect(new RectF(0, 0, pointParams.width, pointParams.height));
        photoViews[index].setDstMargins(pointMargins);
    }

    /**
     * Back is ignored unless the screen was opened from My Deals.
     */
    @Override
    public void onBackPressed()
    {
        if (fromMyDeals) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Start tracking needs both a selected offer and a non-null first SKU; otherwise nothing
        // is logged, while onStop still logs its stop event.
        final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        if (product != null) {
            final MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
            if (sku != null) {
                EventTracker.onPcaStarted("Photobooks", sku.getKey());
            }
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventTracker.onPcaStopped();
    }
}
