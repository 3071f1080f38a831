/*
 * Runs a full-screen upsell page that shows the selected offer's banner over a center-cropped
 * background. It then animates a three-by-three grid of the customer's queued photos, cycling
 * through eleven subsets of grid cells on a timer. Construction picks device-specific design
 * ratios. onCreate wires the views and starts the banner load, and only the banner's load callback
 * sizes the grid, assigns cart items to cells and starts the per-cell photo loads, whose callbacks
 * place each tile, its frame image and any decoration. onResume starts a scheduler whose task
 * posts to a weakly referencing handler, so showFrame runs on the handler's thread; onPause shuts
 * the scheduler down.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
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
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.EventTracker;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PhotoTileGifPCUActivity extends MDBasePCUActivity {

    private ImageView backgroundView;
    private ImageView bannerView;
    /**
     * Canvas size of the offer's background image. onCreate replaces it with the SKU's size or a
     * device fallback, and canvasHeight is the divisor that scales topReserve into screen pixels.
     */
    private int canvasWidth = 750;
    private int canvasHeight = 1334;
    private int screenWidth;
    private int screenHeight;
    /**
     * This initial value is discarded: onCreate resets it to zero and replaces it with the offer's
     * banner top margin only when smart top margin is enabled.
     */
    private int topReserve = LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4 ? 240 : 164;
    private View bottomContainer;
    private Button ctaButton;

    MyDealsProductFactory.ProductSku sku;
    private FrameLayout container;
    /**
     * Nine tile views, one per grid cell read row by row, so cell n sits at row n / 3 and column n
     * % 3. frameImageViews holds the frame image drawn over the cell with the same index.
     */
    private CustomPhotoView[] photoViews;
    /**
     * Options for remote previews. localDisplayOptions below differs only in not caching original
     * data, and it is chosen for previews whose URI starts with "file:".
     */
    private ImageOptions displayOptions = new ImageOptions.Builder()
            .setPlaceholderResId(R.drawable.photo_placeholder)
            .setErrorResId(R.drawable.photo_load_failed)
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(true)
            .setKeepAspectRatio(true)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .withProcessor(new DefaultBitmapProcessor())
            .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2)
            .build();
    private ImageOptions localDisplayOptions = new ImageOptions.Builder()
            .setPlaceholderResId(R.drawable.photo_placeholder)
            .setErrorResId(R.drawable.photo_load_failed)
            .setCacheInMemory(true)
            .setCacheOnDisk(true)
            .setCacheOriginalData(false)
            .setKeepAspectRatio(true)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .withProcessor(new DefaultBitmapProcessor())
            .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2)
            .build();
    /**
     * Created in the constructor. It only sends an empty message, so the view changes in showFrame
     * happen on the handler's thread rather than on the scheduler's background thread.
     */
    private Runnable frameTask;
    /**
     * Single-thread scheduler that drives the animation. startFrameLoop creates it on demand, and
     * onPause shuts it down and clears it.
     */
    private ScheduledExecutorService scheduler;
    private PhotoTileGifPCUActivity.ActivityHandler handler;
    /**
     * Ever-increasing tick count; showFrame reduces it modulo frameCount to pick the current row
     * of tileIndexMap.
     */
    private int frameCounter = 0;
    private ImageView[] frameImageViews;
    private int frameCount = 11;
    /**
     * Item shown in each of the nine cells, filled by assignCartItems. It stays null when there
     * are no items, which makes loadTileImages skip every load.
     */
    private MDCart.MDCartItem[] cartItems;
    /**
     * One flag per slot of each tileIndexMap row, set when that slot's bitmap arrives.
     */
    private boolean[][] loadedFlags;

    /**
     * Period in milliseconds between animation frames, taken from the SKU in onCreate.
     */
    private long gifDuration = 3000;
    private ImageView leftDecorView;
    private CustomPhotoView leftDuplicateView;
    private CustomPhotoView rightDuplicateView;
    private ImageView rightDecorView;
    /**
     * Design-space dimensions for the default layout. The values derived from them below are
     * recomputed in each constructor branch, because field initializers run only once, before the
     * constructor body.
     */
    private float designWidth = 834.0f;
    private float designHeight = 1484.0f;

    private float centerXRatio = 0.5f;
    /**
     * Vertical position of the grid center as a fraction of height: 873 / 1484 ≈ 0.588, later
     * multiplied by the real screen height.
     */
    private float centerYRatio = 873f / 1484f;
    private PointF centerRatio = new PointF(centerXRatio, centerYRatio);
    private PointF centerPoint = new PointF(designWidth * centerRatio.x, designHeight * centerRatio.y);

    /**
     * Default geometry: outerSize = 834 − 2 × 72 = 690, outerSizeRatio = 690 / 834 ≈ 0.827 and
     * tileViewRatio = 195 / 690 ≈ 0.283. Only the two ratios carry into the on-screen layout; the
     * absolute sizes are recomputed from the screen size in the banner callback.
     */
    private float outerMargin = 72;
    private float outerSize = designWidth - outerMargin * 2;
    private float outerSizeRatio = outerSize / designWidth;
    private float tileViewWidth = 195;
    private float tileViewRatio = tileViewWidth / outerSize;
    private float tileMargin = 48;

    /**
     * Frame image geometry relative to a tile. tileFrameScale turns the tile width into the
     * frame's width and height, and the left and top of tileInset are the fractions of the frame
     * size by which the frame is shifted left and up. No constructor branch changes these values.
     */
    private RectF tileInset = new RectF(0.027906977f, 0.03708134f, 0.09767442f, 0.06315789f);
    private SizeF tileFrameScale = new SizeF(1.1405835f, 1.1087533f);
    /**
     * Decoration sizes and offsets are multiples of the tile width: a decoration measures tile ×
     * scale, and its top-left corner sits tile × offset to the left of and above the tile it
     * belongs to.
     */
    private SizeF leftDecorScale = new SizeF(1.8238342f, 3.2227979f);
    private SizeF leftDecorOffset = new SizeF(0.3626943f, 0.14507772f);
    /**
     * The default right decoration ratios are design pixels divided by the 195-pixel default tile
     * width; the device branches in the constructor replace them with literal ratios.
     */
    private SizeF rightDecorOffset = new SizeF(28f / tileViewWidth, 48f / tileViewWidth);
    private SizeF rightDecorScale = new SizeF(306f / tileViewWidth, 616f / tileViewWidth);
    private int backgroundResId = R.drawable.pcu_photo_tile_background;
    private int leftDecorResId = R.drawable.pcu_photo_tile_left_decor;
    private int rightDecorResId = R.drawable.pcu_photo_tile_right_decor;
    private int frameResId = R.drawable.pcu_photo_tile_frame;
    /**
     * Animation script: row f lists the cells visible in frame f, where cell n means row n / 3,
     * column n % 3, and cell 6 appears in no row. In frame 0, leftDuplicateView with the left
     * decoration draws the single slot instead of the regular tile view. In frame 3,
     * rightDuplicateView with the right decoration draws the third slot.
     */
    private int[][] tileIndexMap = new int[][]{
            {0},
            {0},
            {0,1},
            {0,1,2},
            {0,1,2},
            {0,1,2,3},
            {0,1,2,3,4},
            {0,1,2,3,4,5},
            {1,3,4,5,7},
            {0,4,8},
            {1,4,7},
    };
    /**
     * Vertical space reserved for the CTA button, its bottom margin and the no-thanks link. It is
     * subtracted from the screen height to limit how far the grid may extend below its center.
     */
    private float buttonAreaHeight = LegacyUtils.getDimensionFromApp(AppState.getApplication(), R.dimen.pcu_button_height) +
            LegacyUtils.getDimensionFromApp(AppState.getApplication(), R.dimen.pcu_button_margin_bottom) +
            LegacyUtils.getDimensionFromApp(AppState.getApplication(), R.dimen.pcu_no_thanks_height);
    private String layoutName = "normal";
    private String screenName = "normal";

    /**
     * Selects design constants by device type: a 3:4 pad, a 1:2 phone, or a default-type device
     * whose screen scale is "16/10". The last reuses the pad values except for a higher grid
     * center (1057 instead of 1157 out of 2048). Any other device keeps the field defaults.
     */
    public PhotoTileGifPCUActivity() {
        super();
        if(LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            layoutName = "pad";
            screenName = "pad";
            designWidth = 1536.0f;
            designHeight = 2048.0f;

            centerXRatio = 0.5f;
            centerYRatio = 1157f / designHeight;
            centerRatio = new PointF(centerXRatio, centerYRatio);
            centerPoint = new PointF(designWidth * centerRatio.x, designHeight * centerRatio.y);

            outerMargin = 167;
            outerSize = designWidth - outerMargin * 2;
            outerSizeRatio = outerSize / designWidth;
            tileViewWidth = 337;
            tileViewRatio = tileViewWidth / outerSize;
            tileMargin = 78;

            leftDecorScale = new SizeF(1.9260355f, 3.168639f);
            leftDecorOffset = new SizeF(0.49112427f, 0.06804734f);

            rightDecorScale = new SizeF(1.7215569f, 3.1497006f);
            rightDecorOffset = new SizeF(0.1497006f,0.24550898f);
            backgroundResId = R.drawable.pcu_photo_tile_background_pad;
            leftDecorResId = R.drawable.pcu_photo_tile_left_decor_pad;
            rightDecorResId = R.drawable.pcu_photo_tile_right_decor_pad;
        } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            layoutName = "s8";
            screenName = "s8";
            designWidth = 700.0f;
            designHeight = 1439.0f;

            centerXRatio = 0.5f;
            centerYRatio = 792.5f / designHeight;
            centerRatio = new PointF(centerXRatio, centerYRatio);
            centerPoint = new PointF(designWidth * centerRatio.x, designHeight * centerRatio.y);

            outerMargin = 51;
            outerSize = designWidth - outerMargin * 2;
            outerSizeRatio = outerSize / designWidth;
            tileViewWidth = 169;
            tileViewRatio = tileViewWidth / outerSize;
            tileMargin = 40;

            leftDecorScale = new SizeF(1.7559524f, 3.2202382f);
            leftDecorOffset = new SizeF(0.29761904f, 0.13690476f);

            rightDecorScale = new SizeF(1.5149701f, 3.1437125f);
            rightDecorOffset = new SizeF(0.13333334f,0.24848485f);
            backgroundResId = R.drawable.pcu_photo_tile_background_s8;
            leftDecorResId = R.drawable.pcu_photo_tile_left_decor_s8;
            rightDecorResId = R.drawable.pcu_photo_tile_right_decor_s8;
        } else if(LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.DEFAULT
                && "16/10".equals(LegacyUtils.getDeviceInfo(AppState.getApplication()).getScreenScale())) {
            layoutName = "pad";
            screenName = "pad";
            designWidth = 1536.0f;
            designHeight = 2048.0f;

            centerXRatio = 0.5f;
            centerYRatio = 1057f / designHeight;
            centerRatio = new PointF(centerXRatio, centerYRatio);
            centerPoint = new PointF(designWidth * centerRatio.x, designHeight * centerRatio.y);

            outerMargin = 167;
            outerSize = designWidth - outerMargin * 2;
            outerSizeRatio = outerSize / designWidth;
            tileViewWidth = 337;
            tileViewRatio = tileViewWidth / outerSize;
            tileMargin = 78;

            leftDecorScale = new SizeF(1.9260355f, 3.168639f);
            leftDecorOffset = new SizeF(0.49112427f, 0.06804734f);

            rightDecorScale = new SizeF(1.7215569f, 3.1497006f);
            rightDecorOffset = new SizeF(0.1497006f,0.24550898f);
            backgroundResId = R.drawable.pcu_photo_tile_background_pad;
            leftDecorResId = R.drawable.pcu_photo_tile_left_decor_pad;
            rightDecorResId = R.drawable.pcu_photo_tile_right_decor_pad;
        }
        // handler is assigned in onCreate; this task only posts a message and does no view work
        // itself.
        frameTask = new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_tile_gif_pcu);
        bannerView = (ImageView) findViewById(R.id.iv_banner);
        backgroundView = (ImageView) findViewById(R.id.iv_background);

        bottomContainer = findViewById(R.id.bottom_container);

        // Without a selected offer or a first SKU, the page calls showPca(true) and returns before
        // any view, handler or animation setup.
        MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();

        if (product ==null) {
            showPca(true);
            return ;
        }

        // Only the first SKU of the offer configures this page.
        sku = product.getSkus().get(0);

        if (sku == null) {
            showPca(true);
            return ;
        }

        // A Handler built without arguments binds to the looper of the thread running onCreate,
        // which is where showFrame will run.
        handler = new PhotoTileGifPCUActivity.ActivityHandler(this);
        // Zero background sizes fall back to device-type defaults (for example 1536 × 2048 on a
        // 3:4 pad), so canvasHeight is never zero when it divides the top reserve.
        canvasWidth = (int) sku.getBgImageSize().width;
        canvasHeight = (int) sku.getBgImageSize().height;
        screenWidth = (int) LegacyUtils.getSizeF(AppState.getApplication()).width;
        screenHeight = (int) LegacyUtils.getSizeF(AppState.getApplication()).height;
        if (canvasWidth == 0 || canvasHeight ==0) {
            if(LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
                canvasWidth = 1536;
                canvasHeight = 2048;
            } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
                canvasWidth = 720 * 2;
                canvasHeight = 1480 * 2;
            } else {
                canvasWidth = 750;
                canvasHeight = 1334;
            }
        }
        // With smart top margin off, topReserve stays zero, so the banner's computed top margin is
        // zero as well.
        topReserve = 0;
        frameCount = 11;

        if (product.useSmartTopmargin()) {
            topReserve = product.getBannerTopMargin();
        }

        container = findViewById(R.id.photo_container);
        ctaButton = findViewById(R.id.btn_cta);
        // The grid has nine cells, while rowContainers and loadedFlags are sized by frameCount,
        // one entry per animation frame.
        photoViews = new CustomPhotoView[9];
        frameImageViews = new ImageView[9];
        rowContainers = new ViewGroup[frameCount];
        loadedFlags = new boolean[frameCount][];
        gifDuration = sku.getGifDuration();
        // Durations below 100 ms are replaced by 900 ms; for example, a SKU value of 0 gives a
        // frame every 900 ms.
        if (gifDuration < 100) {
            gifDuration = 900;
        }
        // Each tile view and its frame view are added hidden, tile first, so each frame image is
        // drawn above its tile; showFrame decides which become visible.
        for (int i=0;i<photoViews.length;i++)
        {
            photoViews[i] = new CustomPhotoView(this);
            frameImageViews[i] = new ImageView(this);
            photoViews[i].setVisibility(View.GONE);
            frameImageViews[i].setVisibility(View.GONE);
            container.addView(photoViews[i]);
            container.addView(frameImageViews[i]);
        }

        // The duplicate views are not added here. showFrame adds each on first use and then brings
        // the matching decoration to the front, so the decoration is drawn above the duplicate.
        leftDecorView = new ImageView(this);
        leftDecorView.setVisibility(View.GONE);
        rightDecorView = new ImageView(this);
        rightDecorView.setVisibility(View.GONE);
        leftDuplicateView = new CustomPhotoView(this);
        rightDuplicateView = new CustomPhotoView(this);
        leftDuplicateView.setVisibility(View.GONE);
        rightDuplicateView.setVisibility(View.GONE);
        container.addView(leftDecorView);
        container.addView(rightDecorView);

        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "SEEN");
        // The banner uses NONE_SAFE sampling and requests the full screen size, unlike the 512 ×
        // 512 power-of-two sampled tile loads.
        ImageOptions bitmapOptions = new ImageOptions.Builder()
                .setPlaceholderResId(R.drawable.photo_placeholder)
                .setErrorResId(R.drawable.photo_load_failed)
                .setCacheInMemory(true)
                .setCacheOnDisk(true)
                .setCacheOriginalData(false)
                .setKeepAspectRatio(true)
                .setBitmapConfig(Bitmap.Config.RGB_565)
                .withProcessor(new DefaultBitmapProcessor())
                .setSampleMode(DiskCacheStrategy.NONE_SAFE)
                .build();
        // The grid layout depends on where the banner ends, so cell assignment and all tile loads
        // start only from this completion callback. The CTA button also becomes visible only here.
        BannerImageLoader.getInstance().displayImageWithOptions(UpsellManager.getInstance().getSelectedOffer().getBannerUrl(),
                new ImageSize(screenWidth, screenHeight),bitmapOptions, bannerView, new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bannerView.setImageBitmap(loadedImage);

                        DisplayMetrics dm = new DisplayMetrics();
                        // Converts the design-space top reserve to screen pixels: screenHeight ×
                        // topReserve / canvasHeight.
                        int topMargin = LegacyUtils.getIntFromFloat(((float)screenHeight * (float)topReserve) / (float)canvasHeight);

                        if (product.useSmartTopmargin()) {
                            topMargin = product.getBannerTopMargin();
                        }


                        // The banner is stretched to screen width with its aspect ratio kept; for
                        // example, a 750 × 300 image on a 1080-pixel screen gets height 1080 × 300
                        // / 750 = 432.
                        int newWidth = screenWidth;
                        int newHeight = LegacyUtils.getIntFromFloat((float)newWidth * loadedImage.getHeight() / loadedImage.getWidth());
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                        params.topMargin = topMargin;
                        params.width = newWidth;
                        params.height = newHeight;
                        bannerView.setLayoutParams(params);
                        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // From here on the center point is in screen pixels rather than design
                        // pixels, and layoutTile reads it in that form.
                        centerPoint.x = screenWidth * centerXRatio;
                        centerPoint.y = screenHeight * centerYRatio;
                        Logger.d("size info", "onLoadingComplete: banner layout param  height = " + params.height);
                        Logger.d("size info", "onLoadingComplete: banner layout param  width = " + params.width);
                        Logger.d("size info", "onLoadingComplete: banner layout param  topMargin = " + params.topMargin);
                        Logger.d("size info", "onLoadingComplete: btn Container height = " + buttonAreaHeight);
                        Logger.d("size info", "onLoadingComplete: center pointer" +  String.valueOf(centerPoint));
                        // Half the grid may extend no further than the smaller of two gaps: banner
                        // bottom to center, and center to the button area. Example: on a 1080 ×
                        // 1920 screen with default ratios, a banner 432 high at top 0 and a
                        // 300-pixel button area, center y ≈ 1129.5, the gaps are 697.5 and 490.5,
                        // so the result is 490.5.
                        float centerAvailableSpace = Math.min(centerPoint.y - (params.topMargin + params.height), screenHeight - buttonAreaHeight - centerPoint.y);
                        // The grid is also capped by the design width ratio; with the numbers
                        // above, outerSize = min(981, 1080 × 0.827 ≈ 893.5) = 893.5.
                        outerSize = Math.min(centerAvailableSpace * 2, screenWidth * outerSizeRatio );

                        // Continuing the example: outerMargin ≈ (1080 − 893.5) / 2 ≈ 93,
                        // tileViewWidth ≈ 893.5 × 0.283 ≈ 252.5 and tileMargin = (893.5 − 3 ×
                        // 252.5) / 2 ≈ 68. Three tiles and two gaps therefore fill outerSize
                        // exactly.
                        outerMargin = (screenWidth - outerSize)  / 2 ;
                        tileViewWidth = outerSize * tileViewRatio;
                        tileMargin = (outerSize - tileViewWidth * 3) / 2;
                        Logger.d("size info", "onLoadingComplete: outer size = " + outerSize);
                        Logger.d("size info", "onLoadingComplete: outerMargin = " + outerMargin);
                        Logger.d("size info", "onLoadingComplete: ptViewWidth = " + tileViewWidth);
                        Logger.d("size info", "onLoadingComplete: ptMargin = " + tileMargin);
                        // Cells must be assigned first, because loadTileImages reads cartItems to
                        // decide what to fetch.
                        assignCartItems();
                        loadTileImages();
                        ctaButton.setVisibility(View.VISIBLE);
                    }
                });

        // The background is scaled uniformly by the larger of the two screen-to-bitmap ratios so
        // it covers the screen, then shifted by half the overflow to center it. Example: a 750 ×
        // 1334 bitmap on 1080 × 1920 gives ratio max(1.44, 1.439) = 1.44, dx = 0 and dy = (1334 ×
        // 1.44 − 1920) / 2 ≈ 0.48.
        Bitmap backgroundBitmap = LegacyUtils.decodeResourceBitmap(getResources(),
                backgroundResId, new BitmapFactory.Options(), false);

        if (backgroundBitmap != null) {
            backgroundView.setImageBitmap(backgroundBitmap);

            float ratio = Math.max((float) screenWidth / (float) backgroundBitmap.getWidth(),
                    (float) screenHeight / (float) backgroundBitmap.getHeight());

            float dx = ((float) backgroundBitmap.getWidth() * ratio  - (float) screenWidth) / 2;
            float dy = ((float) backgroundBitmap.getHeight() * ratio - (float) screenHeight) / 2;

            Matrix matrix = backgroundView.getMatrix();

            // Copies the view's current matrix, then applies the scale before the translation, so
            // the centering offsets are in scaled pixels.
            Matrix drawMatrix = new Matrix();
            drawMatrix.set(matrix);
            drawMatrix.postScale(ratio, ratio);
            drawMatrix.postTranslate(-dx, -dy);
            backgroundView.setImageMatrix(drawMatrix);
        }

        bottomContainer.setVisibility(View.VISIBLE);

        // The SKU's button name replaces the layout's CTA text only when it is non-empty.
        if (!TextUtils.isEmpty(sku.getButtonName())) {
            ctaButton.setText(sku.getButtonName());
        }


        /** Tint the CTA button with the configured color. */
        if (!TextUtils.isEmpty(sku.getWelcomeCTAButtonColor())) {
            int newColor = LegacyUtils.getIntegerFromString(sku.getWelcomeCTAButtonColor());

            ViewCompat.setBackgroundTintList(ctaButton, ColorStateList.valueOf(newColor));
        }

        // The CTA opens the SKU's external URL, or the app_store_url string when that is empty, in
        // a new task. If no app can handle the link, the error is only logged.
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // track the CTA button event
                EventTracker.trackPcaFreeAppTapped();
                trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "VIEWINSTORE");
                showPca(false);
                String defaultUrl = getString(R.string.app_store_url);
                String url = TextUtils.isEmpty(sku.getExternalUrl()) ? defaultUrl: sku.getExternalUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.e("PhotoBookGifPCUActivity", "openStore--->no market app found!");
                }
            }
        });

        TextView noThanksBtn = (TextView) bottomContainer.findViewById(R.id.tv_no_thanks);

        // A configured color replaces the default text color; any exception while parsing or
        // applying it is printed and the default is kept.
        if (!TextUtils.isEmpty(sku.getNoThanksColor())) {
            try {
                noThanksBtn.setTextColor(LegacyUtils.getIntegerFromString(sku.getNoThanksColor()));
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // setFlags replaces the paint's whole flag set, so anti-aliasing has to be switched back
        // on after the underline flag is set.
        noThanksBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksBtn.getPaint().setAntiAlias(true); //In case it is not set.
        noThanksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // track the no-thanks button event
                EventTracker.trackPcaNoThanksTapped();
                // Opened from My Deals, declining clears the pending upsell and closes the page;
                // otherwise the refusal is tracked and showPca(true) is called.
                if (fromMyDeals){
                    UpsellManager.getInstance().setPcuPending(false);
                    finish();
                } else {
                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "NOTHANKS");
                    showPca(true);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        LegacyUtils.showKeyboard(this);
        // The animation restarts on every resume, because onPause shuts the scheduler down.
        startFrameLoop();
    }

    /**
     * Reports the page as displayed, with the first SKU's key, each time it starts; onStop reports
     * it hidden, so the two events pair up across stop and restart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();

        if (product != null) {
            MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
            if (sku != null) {
                EventTracker.trackPcaDisplayed("Photo Tiles", sku.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.trackPcaHidden();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Shuts the scheduler down and clears the field so that startFrameLoop builds a new one,
        // since a shut-down executor rejects new tasks. Shutdown also stops further periodic runs
        // of the frame task.
        if (scheduler!=null){
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Runs once per tick on the handler's thread. It hides every tile, frame and decoration view,
     * then shows only those listed in the current tileIndexMap row. Example: frameCounter 14 gives
     * frame 14 % 11 = 3, which shows tiles 0 and 1 with their frames plus rightDuplicateView and
     * rightDecorView.
     */
    private void showFrame() {
        int frame = frameCounter++ % frameCount;
        Logger.d("PhotoBookGIf", "" + frame);
        for (int i=0;i<photoViews.length;i++)
        {
            photoViews[i].setVisibility(View.GONE);
            frameImageViews[i].setVisibility(View.GONE);
        }
        leftDecorView.setVisibility(View.GONE);
        rightDecorView.setVisibility(View.GONE);
        leftDuplicateView.setVisibility(View.GONE);
        rightDuplicateView.setVisibility(View.GONE);
        for (int i=0;i< tileIndexMap[frame].length;i++) {
            if (frame == 3 && i == 2) {
                rightDuplicateView.setVisibility(View.VISIBLE);
                rightDecorView.setVisibility(View.VISIBLE);
                // The duplicate is added on its first showing. bringToFront then lifts the
                // decoration above it; otherwise the later-added duplicate would be drawn over the
                // decoration.
                if (rightDuplicateView.getParent() == null) {
                    container.addView(rightDuplicateView);
                    rightDecorView.bringToFront();
                }
            } else if(frame == 0 && i == 0 ) {
                leftDuplicateView.setVisibility(View.VISIBLE);
                leftDecorView.setVisibility(View.VISIBLE);
                if (leftDuplicateView.getParent() == null) {
                    container.addView(leftDuplicateView);
                    leftDecorView.bringToFront();
                }
            }
            else {
                photoViews[tileIndexMap[frame][i]].setVisibility(View.VISIBLE);
                frameImageViews[tileIndexMap[frame][i]].setVisibility(View.VISIBLE);
                photoViews[tileIndexMap[frame][i]].requestLayout();
                photoViews[tileIndexMap[frame][i]].invalidate();

            }
        }

    }

    /**
     * Schedules frameTask 300 ms after the call and then every gifDuration ms at a fixed rate. Any
     * scheduling exception is printed and leaves the page without animation.
     */
    public void startFrameLoop() {
        try {
            if (scheduler == null) {
                scheduler = Executors.newSingleThreadScheduledExecutor();
            }
            scheduler.scheduleAtFixedRate(frameTask, 300 , gifDuration, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the activity only weakly, so messages still queued after the activity is gone neither
     * keep it alive nor reach showFrame.
     */
    private static class ActivityHandler extends Handler {
        public WeakReference<PhotoTileGifPCUActivity> activityRef = null;

        public ActivityHandler(PhotoTileGifPCUActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<PhotoTileGifPCUActivity>(activity);
            }
        }
        @Override
        public void handleMessage(Message msg) {

            if (activityRef != null && (activityRef.get()) != null) {
                activityRef.get().showFrame();
            }
        }
    }

    /**
     * Fills the nine cells from the queued cart items; opened from My Deals with an empty queue,
     * it uses a single item built from the upsell photo URL instead. Cells 0–5 take items 0–5, and
     * cells 7 and 8 repeat items 2 and 3.
     */
    private void assignCartItems() {
        List<MDCart.MDCartItem> items = MDCart.getInstance().getQueuedItems();

        if (fromMyDeals && (items == null || items.isEmpty())) {
            items = new ArrayList<>();
            MDCart.MDCartItem mdCartItem = new MDCart.MDCartItem();
            mdCartItem.setPreview(UpsellManager.getInstance().getPhotoUrl());
            items.add(mdCartItem);
        }

        int size = items.size();
        SparseArray<MDCart.MDCartItem> previewItems = new SparseArray<>();
        if (size > 0) {
            if (items.size() >= 6) {
                for (int i=0;i<=5;i++) {
                    previewItems.put(i, items.get(i));
                }
                previewItems.put(7, items.get(2));
                previewItems.put(8, items.get(3));
            } else {
                int originalSize = items.size();
                int index = 0;
                // Fewer than six items are repeated in order until there are six; for example, [A,
                // B] grows to [A, B, A, B, A, B] and [A, B, C, D, E] to [A, B, C, D, E, A].
                while (items.size() < 6 && index < 9) {

                    items.add(items.get(index % originalSize));
                    index++;
                }
                for (int i=0;i<=5;i++) {
                    previewItems.put(i, items.get(i));
                }
                previewItems.put(7, items.get(2));
                previewItems.put(8, items.get(3));
            }

            cartItems = new MDCart.MDCartItem[photoViews.length];

            // Allocates each frame's loaded flags, then copies cell items for every slot except
            // frame 0 and the third slot of frame 3, the two slots drawn by duplicate views.
            for (int i =0 ;i<frameCount;i++) {
                loadedFlags[i] = new boolean[tileIndexMap[i].length];
                if (i==0) continue;
                for (int j=0;j<tileIndexMap[i].length;j++) {
                    if (i == 3 && j==2) continue;
                    cartItems[tileIndexMap[i][j]] = previewItems.get(tileIndexMap[i][j]);
                }

            }

            // Gives each duplicate-view slot the item of the cell it mirrors in the next frame:
            // frame 0's cell takes frame 1's, and frame 3's third cell takes frame 4's.
            cartItems[tileIndexMap[0][0]] = cartItems[tileIndexMap[1][0]];
            cartItems[tileIndexMap[3][2]] = cartItems[tileIndexMap[4][2]];
        }
    }
    /**
     * Starts one load per slot of every frame, so a cell listed in several frames is requested
     * once per listing and laid out again each time; cell 0, for instance, appears in nine rows.
     * Loading per frame lets layoutTile see the frame 0 and frame 3 slots that place the
     * duplicates and decorations.
     */
    private void loadTileImages() {
        // setup the photo item one by one.
        for (int i=0;i<frameCount;i++) {
            for (int j=0;j<tileIndexMap[i].length;j++) {
                if (cartItems == null || cartItems[tileIndexMap[i][j]] == null ) continue;
                final int index = j;
                final int frame = i;
                final MDCart.MDCartItem item = cartItems[tileIndexMap[i][j]];
                final CustomPhotoView photoView = photoViews[tileIndexMap[i][j]];
                loadTileImage(frame, index, photoView, item);
            }
        }
    }

    /**
     * Requests the preview at 512 × 512 without a target view, so the bitmap reaches the screen
     * only through layoutTile in the completion callback. Cancellation and failure are only
     * logged, which leaves that tile unplaced.
     */
    private void loadTileImage(final int frame, final int index, final CustomPhotoView photoView, final MDCart.MDCartItem item) {
        ImageLoadListener imageLoadListener = new ImageLoadListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                Logger.d("setupImageViews", "onLoadingComplete: frame index = " + frame
                        + " view index " + index + " image uri " + imageUri);
                // Marks this frame slot as loaded before placing the tile.
                loadedFlags[frame][index] = true;
                layoutTile(frame, index, loadedImage, photoView, null, item);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                Logger.d("setupImageViews", "onLoadingCancelled: " + imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                Logger.d("setupImageViews", "onLoadingFailed: " + failReason);
            }
        };

        BannerImageLoader.getInstance().displayImageWithOptions(
                item.getPreview(),
                new ImageSize(512, 512),
                item.getPreview().startsWith("file:") ? localDisplayOptions : displayOptions,
                null,
                imageLoadListener
        );
    }

    private ViewGroup rowContainers[];


    /**
     * Places one tile for the given frame slot: the tile view, an optional duplicate with its
     * decoration, and the frame image. It then hands the bitmap and an edit helper to the photo
     * views.
     */
    private void layoutTile(int frame, int index, Bitmap loadedImage, CustomPhotoView photoView, int[] rotations,
                            final MDCart.MDCartItem item) {

        // Example with the sizes from the banner callback: cell 4 is at row 1, column 1, with left
        // 93 + 1 × (252.5 + 68) ≈ 414 and top 1129.5 − 446.75 + 320.5 ≈ 1003.
        int row = tileIndexMap[frame][index] / 3;
        int column = tileIndexMap[frame][index] % 3;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        layoutParams.leftMargin = LegacyUtils.getIntFromFloat(outerMargin + column * (tileViewWidth + tileMargin));
        layoutParams.topMargin = LegacyUtils.getIntFromFloat(centerPoint.y - outerSize / 2 + row * (tileViewWidth + tileMargin));
        layoutParams.width = LegacyUtils.getIntFromFloat(tileViewWidth);
        layoutParams.height = LegacyUtils.getIntFromFloat(tileViewWidth);
        photoView.setLayoutParams(layoutParams);
        Logger.d("PhotoBookGifPCUActivity", "setupImageItem: frame index = " + frame);
        // Frame 0's only slot is cell 0, drawn by the left duplicate, so loads for this frame size
        // the duplicate and the left decoration.
        if (frame == 0 ) {
            // The left duplicate gets its own copy of the parameters. rightDuplicateView below
            // shares its tile's parameter object, so later changes to that tile's parameters also
            // move it.
            FrameLayout.LayoutParams duplicateParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
            duplicateParams.width = layoutParams.width;
            duplicateParams.height = layoutParams.height;
            duplicateParams.leftMargin= layoutParams.leftMargin;
            duplicateParams.topMargin = layoutParams.topMargin;
            leftDuplicateView.setLayoutParams(duplicateParams);
            Logger.d("PhotoBookGifPCUActivity", "setupImageItem: frame index = 0");
            FrameLayout.LayoutParams decorLayoutParams = (FrameLayout.LayoutParams) leftDecorView.getLayoutParams();
            // With the default ratios and a 252.5 tile, the left decoration sits about 92 px left
            // of and 37 px above the tile and measures about 460 × 814 px.
            decorLayoutParams.leftMargin = LegacyUtils.getIntFromFloat(layoutParams.leftMargin -  tileViewWidth * (leftDecorOffset.width  * 1.0f));
            decorLayoutParams.topMargin = LegacyUtils.getIntFromFloat(layoutParams.topMargin - tileViewWidth * (leftDecorOffset.height * 1.0f));
            decorLayoutParams.width = LegacyUtils.getIntFromFloat(tileViewWidth * (leftDecorScale.width * 1.0f));
            decorLayoutParams.height = LegacyUtils.getIntFromFloat(tileViewWidth * (leftDecorScale.height * 1.0f));
            leftDecorView.setLayoutParams(decorLayoutParams);
            leftDecorView.setImageResource(leftDecorResId);
        } else if (frame == 3 && column == 2) {
            rightDuplicateView.setLayoutParams(layoutParams);
            rightDuplicateView.setRotation(-1.0f);

            FrameLayout.LayoutParams decorLayoutParams = (FrameLayout.LayoutParams) rightDecorView.getLayoutParams();
            decorLayoutParams.leftMargin = LegacyUtils.getIntFromFloat(layoutParams.leftMargin -  tileViewWidth * (rightDecorOffset.width * 1.0f));
            decorLayoutParams.topMargin = LegacyUtils.getIntFromFloat(layoutParams.topMargin - tileViewWidth * (rightDecorOffset.height * 1.0f));
            decorLayoutParams.width = LegacyUtils.getIntFromFloat(tileViewWidth * (rightDecorScale.width * 1.0f));
            decorLayoutParams.height = LegacyUtils.getIntFromFloat(tileViewWidth * (rightDecorScale.height* 1.0f));
            decorLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            rightDecorView.setLayoutParams(decorLayoutParams);
            rightDecorView.setImageResource(rightDecorResId);
        }

        // The frame image is slightly larger than its tile and shifted up and left; with a 252.5
        // tile it is about 288 × 280 px, moved about 8 px left and 10 px up.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) frameImageViews[tileIndexMap[frame][index]].getLayoutParams();
        frameLayoutParams.width = LegacyUtils.getIntFromFloat(tileViewWidth * (tileFrameScale.width * 1.0f));
        frameLayoutParams.height = LegacyUtils.getIntFromFloat(tileViewWidth * (tileFrameScale.height * 1.0f));
        frameLayoutParams.leftMargin = LegacyUtils.getIntFromFloat(layoutParams.leftMargin - tileInset.left * frameLayoutParams.width);
        frameLayoutParams.topMargin = LegacyUtils.getIntFromFloat(layoutParams.topMargin - tileInset.top * frameLayoutParams.height);
        frameImageViews[tileIndexMap[frame][index]].setLayoutParams(frameLayoutParams);
        frameImageViews[tileIndexMap[frame][index]].setScaleType(ImageView.ScaleType.FIT_XY);
        frameImageViews[tileIndexMap[frame][index]].setImageResource(frameResId);

        float cropPoints[] = new float[8];
        // Builds a square ("1x1") edit helper sized to the tile for the loaded bitmap's
        // dimensions. When the item has sizes, the filter effect of its first size is applied.
        MDPhotoEditHelper editHelper = item.createEditHelper("1x1",
                new SizeF(layoutParams.width, layoutParams.height),
                new SizeF(layoutParams.width, layoutParams.height),
                new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()),
                false);

        if ( item.getSizes() != null && item.getSizes().size() > 0) {
            MDPhotoEditHelper.MDImageMeta imageMeta = item.getSizeEditMeta(item.getSizes().get(0));
            if (imageMeta != null) {
                editHelper.setFilterEffect(imageMeta.filterEffect);
            }
        }

        // The same helper and bitmap feed the tile and, for the frame 0 slot or frame 3's third
        // slot, the matching duplicate, so both show identical content.
        photoView.setPhotoAndLayout(editHelper, loadedImage,
                new RectF(0, 0, layoutParams.width, layoutParams.height), cropPoints, CustomPhotoView.ViewMode.FRAME_MODE);

        if (frame == 0 && index == 0) {
            leftDuplicateView.setPhotoAndLayout(editHelper, loadedImage,
                    new RectF(0, 0, layoutParams.width, layoutParams.height), cropPoints, CustomPhotoView.ViewMode.FRAME_MODE);
        } else if (frame == 3 && column ==2) {
            rightDuplicateView.setPhotoAndLayout(editHelper, loadedImage,
                    new RectF(0, 0, layoutParams.width, layoutParams.height), cropPoints, CustomPhotoView.ViewMode.FRAME_MODE);
        }

    }


    /**
     * Back navigation works only when the page was opened from My Deals; otherwise the press is
     * ignored.
     */
    @Override
    public void onBackPressed() {
        if (fromMyDeals) {
            super.onBackPressed();
        } ;
    }
}
