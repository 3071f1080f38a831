/*
 * Builds a full-screen promo screen for the selected upsell offer, showing a banner, a frame
 * artwork and the user's queued cart photos, each cut to a rect inside the frame. onCreate reads
 * the offer's first SKU, wires the store and no-thanks actions and creates one CustomPhotoView per
 * SKU rect. It then calls loadCartPhotos, which sizes the frame and requests one preview per slot.
 * Each finished preview goes through placePhoto, which turns design-space rects and margins into
 * screen pixels using the ratio of frame width to designWidth.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.google.api.client.util.Base64;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.EventTracker;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.preferences.SessionManager;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.util.List;

public class MDInkPCAActivity extends MDBasePCUActivity {
    /**
     * Reference layout size in design pixels; the frame height and every photo rect are scaled
     * from it. The defaults apply to any screen type the static block below does not match.
     */
    private static float designWidth = 750;
    private static float designHeight = 1334;
    /**
     * Banner top margin in the same design space, converted to pixels as a height times this value
     * divided by designHeight.
     */
    private static float bannerTopMarginBase = 20;
    private ImageView frameImageView;
    private ImageView bannerImageView;
    private ImageOptions imageOptions;
    private CustomPhotoView[] photoViews;
    /**
     * Per-slot rects and margin arrays from the SKU, in design pixels; slot i of photoViews reads
     * entry i of each, so both need at least photoCount entries.
     */
    public Rect[] drawableRects = null;
    public int[][] originalMargins = null;
    private String ctaButtonColor;
    private String noThanksColor;
    private String externalUrl;
    /**
     * Replaced in onCreate by the number of SKU rects.
     */
    private int photoCount = 4;

    static {
        // Runs once when the class loads, so the design size is fixed per device type for the
        // whole process; for example, a PAD_3x4 device uses 1536x2048 with no banner margin.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            designWidth = 1536F;
            designHeight = 2048F;
            bannerTopMarginBase = 0F;
        } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            designWidth = 1440F;
            designHeight = 2960F;
            bannerTopMarginBase = 52F;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(MyDealsResources.LayoutIds.inkPcaActivity);

        final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        // Without an offer or a SKU there is nothing to render, so the screen goes straight to
        // showPca(true) and skips all view wiring.
        if (product == null) {
            showPca(true);
            return;
        }

        MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
        if (sku == null) {
            showPca(true);
            return;
        }
        ctaButtonColor = sku.getWelcomeCTAButtonColor();
        noThanksColor = sku.getNoThanksColor();
        externalUrl = sku.getExternalUrl();
        // Fills the "%@" placeholder with the Base64 of the account id bytes; with no account id
        // the URL keeps the literal placeholder.
        if (!TextUtils.isEmpty(externalUrl) && externalUrl.contains("%@")) {
            if (!TextUtils.isEmpty(SessionManager.getInstance().getCredentials().accountId)) {
                externalUrl = externalUrl.replace("%@", Base64.encodeBase64String(SessionManager.getInstance().getCredentials().accountId.getBytes()));
            }
        }

        frameImageView = (ImageView) findViewById(MyDealsResources.ViewIds.frameImage);
        bannerImageView = (ImageView) findViewById(MyDealsResources.ViewIds.bannerImage);
        final SizeF size = LegacyUtils.getSizeF(AppState.getApplication());
        BannerImageLoader.getInstance().displayLargeImage(
            UpsellManager.getInstance().getSelectedOffer().getBannerUrl(),
            bannerImageView,
            new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    // Banner height follows the image aspect at full screen width, e.g. a 750x300
                    // banner on a 1080-wide screen gets 1080*300/750 = 432 px. This callback and
                    // loadCartPhotos both set the top margin, so whichever runs later decides it.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImageView.getLayoutParams();
                    if (product.useSmartTopmargin()) {
                        params.topMargin = product.getBannerTopMargin();
                    } else {
                        params.topMargin = (int) (size.height * bannerTopMarginBase / designHeight);
                    }
                    if (loadedImage != null) {
                        params.width = (int) size.width;
                        params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
                    }
                    bannerImageView.setLayoutParams(params);
                    bannerImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
        );
        BannerImageLoader.getInstance().displayImageWithDensity(
            sku.getFramePUrl(),
            new ImageSize((int) designWidth, (int) designHeight),
            frameImageView,
            -1,
            new BannerImageLoader.ImageLoadCallback() {
                @Override
                public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
                        // Center-crop: the larger ratio makes the bitmap cover the whole screen,
                        // and the overflow is split evenly between both sides. E.g. a 750x1334
                        // bitmap on 1080x1920 gives ratios 1.44 and about 1.439, so scale is 1.44,
                        // the scaled height is 1920.96, dy = -0.48 and dx = 0.
                        float scale = Math.max(size.width / loadedImage.getWidth(), size.height / loadedImage.getHeight());
                        float dx = -(loadedImage.getWidth() * scale - size.width) / 2.0f;
                        float dy = -(loadedImage.getHeight() * scale - size.height) / 2.0f;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        matrix.postTranslate(dx, dy);
                        frameImageView.setImageBitmap(loadedImage);
                        frameImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        frameImageView.setImageMatrix(matrix);
                    }
                }
            }
        );

        Button upsellActionButton = (Button) findViewById(MyDealsResources.ViewIds.actionButton);
        upsellActionButton.setVisibility(View.VISIBLE);
        // The tint and label keep the layout's own values when the SKU leaves them empty.
        if (!TextUtils.isEmpty(ctaButtonColor)) {
            ViewCompat.setBackgroundTintList(upsellActionButton, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(ctaButtonColor)));
        }
        if (!TextUtils.isEmpty(sku.getButtonName())) {
            upsellActionButton.setText(sku.getButtonName());
        }
        upsellActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onViewInStoreClicked();
                trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "VIEWINSTORE");
                showPca(false);
                // With no SKU URL the default store URL is written into the field, so later clicks
                // reuse it; if no app can open the URL, the click only logs.
                if (TextUtils.isEmpty(externalUrl)) {
                    externalUrl = getString(MyDealsResources.MyDealsStrings.defaultStoreUrl);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    Logger.d(BaseScreenActivity.tag, "openweb--->no FreePrints web found!");
                }
            }
        });

        TextView noThanksButton = (TextView) findViewById(MyDealsResources.ViewIds.noThanksText);
        noThanksButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksButton.getPaint().setAntiAlias(true);
        if (!TextUtils.isEmpty(noThanksColor)) {
            // Any exception while parsing the color is caught and printed, leaving the layout's
            // text color.
            try {
                noThanksButton.setTextColor(LegacyUtils.getIntegerFromString(noThanksColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackPcaNoThanksTapped();
                // When opened from My Deals the screen only clears the pending flag and closes;
                // otherwise it records NOTHANKS and moves on through showPca(true).
                if (fromMyDeals) {
                    UpsellManager.getInstance().setPcuPending(false);
                    finish();
                } else {
                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "NOTHANKS");
                    showPca(true);
                }
            }
        });

        originalMargins = sku.getOriginalMargins();
        drawableRects = sku.getOriginalDrawableRects();
        // The SKU decides the slot count; views are added to the container in slot order.
        photoCount = drawableRects.length;
        photoViews = new CustomPhotoView[photoCount];
        FrameLayout parent = (FrameLayout) findViewById(MyDealsResources.ViewIds.photoContainer);
        for (int i = 0; i < photoCount; i++) {
            photoViews[i] = new CustomPhotoView(this);
            parent.addView(photoViews[i]);
        }

        // Raised after the photo views are added, so the frame draws above them.
        frameImageView.bringToFront();

        // Shared by every preview request: placeholder and error drawables, memory and disk
        // caching, RGB_565 decoding and power-of-two subsampling.
        imageOptions = new ImageOptions.Builder()
            .setPlaceholderResId(MyDealsResources.Drawables.photoPlaceholder)
            .setErrorResId(MyDealsResources.Drawables.photoError)
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .withProcessor(new DefaultBitmapProcessor())
            .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2)
            .build();

        // Must run after photoViews, drawableRects and imageOptions are set, because every load
        // callback reads them.
        loadCartPhotos();

        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "SEEN");
    }

    /**
     * Without a call to super the back key has no effect, which leaves the store and no-thanks
     * actions as the ways off this screen.
     */
    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }

    private void loadCartPhotos() {
        final List<MDCart.MDCartItem> queuedItems = MDCart.getInstance().getQueuedItems();
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

        // The frame spans the display width and keeps the design aspect. E.g. 1080 px wide on the
        // default 750x1334 gives (int)(1080*1334/750) = 1920 px, and the banner margin below is
        // then 1920*20/1334, about 28 px.
        final FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) frameImageView.getLayoutParams();
        frameParams.width = dpMetrics.widthPixels;
        frameParams.height = (int) (frameParams.width * designHeight / designWidth);
        frameImageView.setLayoutParams(frameParams);

        final RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) bannerImageView.getLayoutParams();
        bannerParams.topMargin = (int) (frameParams.height * bannerTopMarginBase / designHeight);
        bannerImageView.setLayoutParams(bannerParams);

        // One request per queued item, capped at photoCount, so cart items beyond the slot count
        // are not shown.
        for (int i = 0; i < queuedItems.size() && i < photoCount; i++) {
            final int index = i;
            String url = queuedItems.get(index).getPreview();
            BannerImageLoader.getInstance().displayImageWithOptions(
                url,
                new ImageSize(512, 512),
                imageOptions,
                null,
                new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        MDCart.MDCartItem item = queuedItems.get(index);
                        placePhoto(loadedImage, frameParams, index, item);
                        // Only the callback for the last queued item fills the spare slots, using
                        // its own bitmap. E.g. with 2 items and 4 slots, item 1 lands in slot 1
                        // and is copied into slots 2 and 3.
                        if (index == queuedItems.size() - 1 && queuedItems.size() < photoCount) {
                            // Fill the remaining slots with the last photo
                            for (int j = index + 1; j < photoCount; j++) {
                                placePhoto(loadedImage, frameParams, j, queuedItems.get(index));
                            }
                        }
                    }
                }
            );
        }
    }

    private void placePhoto(Bitmap bitmap, FrameLayout.LayoutParams layoutParams, int index, MDCart.MDCartItem item) {
        // Design-to-screen factor; e.g. 1080/750 = 1.44, so a rect at left 100 and 200 wide
        // becomes margin 144 and width 288. The margins below use the same factor so they stay
        // aligned with the rect.
        final float scale = layoutParams.width / designWidth;
        final FrameLayout.LayoutParams cornerParams = (FrameLayout.LayoutParams) photoViews[index].getLayoutParams();
        cornerParams.leftMargin = (int) (drawableRects[index].left * scale);
        cornerParams.topMargin = (int) (drawableRects[index].top * scale);
        cornerParams.width = (int) (drawableRects[index].width() * scale);
        cornerParams.height = (int) (drawableRects[index].height() * scale);

        photoViews[index].setLayoutParams(cornerParams);

        float[] margins = new float[originalMargins[index].length];
        for (int j = 0; j < originalMargins[index].length; j++) {
            margins[j] = originalMargins[index][j] * scale;
        }

        // The edit helper gets a square crop sized to the slot and the bitmap's real dimensions.
        // It also picks up the filter stored for the item's first size, when there is one.
        MDPhotoEditHelper helper = item.createEditHelper(
            "1x1",
            new SizeF(cornerParams.width, cornerParams.height),
            new SizeF(cornerParams.width, cornerParams.height),
            new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()),
            false
        );

        if (item.getSizes() != null && item.getSizes().size() > 0) {
            MDPhotoEditHelper.MDImageMeta sourceMeta = item.getSizeEditMeta(item.getSizes().get(0));
            if (sourceMeta != null) {
                helper.setFilterEffect(sourceMeta.filterEffect);
            }
        }

        MDPhotoEditHelper.MDImageMeta meta = helper.getImageMeta();
        Matrix matrix = new Matrix(helper.buildMatrix(meta));
        // Crop window in bitmap pixels: the slot size and the offsets divided by zoom. E.g. a
        // 300x300 slot at zoom 1.5 with offsetX -150 gives width 200 and x 100; on a 250-wide
        // bitmap, 100+200 exceeds 250, so the width shrinks to 150.
        int width = (int) (cornerParams.width / meta.zoom);
        int height = (int) (cornerParams.height / meta.zoom);
        int x = (int) Math.abs(meta.offsetX / meta.zoom);
        int y = (int) Math.abs(meta.offsetY / meta.zoom);

        // An offset at or past the bitmap edge restarts at 0, and the window is then trimmed to
        // end at the bitmap edge.
        int left = x >= bitmap.getWidth() ? 0 : x;
        int top = y >= bitmap.getHeight() ? 0 : y;
        if (left + width > bitmap.getWidth()) {
            width = bitmap.getWidth() - left;
        }
        if (top + height > bitmap.getHeight()) {
            height = bitmap.getHeight() - top;
        }
        Bitmap clipBmp = Bitmap.createBitmap(bitmap, left, top, width, height, matrix, true);
        try {
            // Draws the crop over solid white in a mutable ARGB_8888 copy, so transparent areas
            // show white; if copying fails, the plain crop is kept.
            Bitmap white = clipBmp.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(white);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(clipBmp, 0, 0, null);
            clipBmp = white;
        } catch (Exception e) {
            e.printStackTrace();
        }

        photoViews[index].setImageBitmap(clipBmp);
        // Filters run after the bitmap is set because both helpers read the view's current
        // BitmapDrawable. The grayscale branch converts it, and the sepia branch swaps in the
        // drawable returned by scaledCopyDrawable.
        if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE) {
            BitmapDrawable grayscaleDrawable = MDPhotoEditHelper.toGrayscaleDrawable(
                getResources(),
                (BitmapDrawable) photoViews[index].getDrawable()
            );
            photoViews[index].setImageDrawable(grayscaleDrawable);
        } else if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_SEPIA) {
            BitmapDrawable sepiaDrawable = MDPhotoEditHelper.scaledCopyDrawable(
                photoViews[index].getResources(),
                (BitmapDrawable) photoViews[index].getDrawable()
            );
            photoViews[index].setImageDrawable(sepiaDrawable);
        }
        photoViews[index].setCustomPhotoViewMode(CustomPhotoView.ViewMode.FRAME_MODE);
        photoViews[index].setSrcRect(new RectF(0, 0, cornerParams.width, cornerParams.height));
        photoViews[index].setDstMargins(margins);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LegacyUtils.showKeyboard(MDInkPCAActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start event is sent only when an offer with a first SKU exists, tagged with the SKU
        // key, and pairs with onPcaStopped in onStop.
        final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        if (product != null) {
            MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
            if (sku != null) {
                EventTracker.onPcaStarted("Ink Cards", sku.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.onPcaStopped();
    }
}
