/*
 * Shows an upsell screen that plays the user's queued cart photos inside a multi-frame, GIF-like
 * mockup built from the first SKU of the selected offer. onCreate builds one FrameLayout per
 * frame, each holding that frame's slot photo views and an overlay view, and stacks them with only
 * frame 0 visible. assignCartItems picks a cart photo for every slot, then layoutSlots waits for
 * the first global layout before loadFrameSlots and applySlotPhoto load and place each photo. A
 * scheduled executor started in onResume runs frameTicker, which posts to FrameHandler only once
 * every slot and overlay load has ended, and FrameHandler calls showNextFrame on the main thread;
 * onPause shuts the executor down. The banner callback, onFrameImageLoaded and onResume each
 * report PAINTED when they see both the banner and frame flags set while resumed.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.alnoro.wrenda.commonlibrary.tools.collection.CollectionUtils;
import com.zalrolix.common.BannerImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.grantland.widget.AutofitLayout;

/**
 * Per-frame arrays are allocated in onCreate with frameCount as their first dimension; slot arrays
 * take their second dimension from slotCounts.
 */
public class PhotoBookGifPCUActivity extends MDBasePCUActivity {

    private ImageView bannerView;
    private ImageView frameView;

    private AutofitLayout autofitLayout;

    /**
     * Sizes below are in background-image design pixels; onCreate replaces them with SKU values or
     * per-screen-type constants before any layout math uses them.
     */
    private int bgImageWidth = 750;
    private int bgImageHeight = 1334;
    private int photoAreaHeight = 644;
    private int bannerTopMargin = LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4 ? 240 : 164;
    /**
     * Height of the banner part of the background, e.g. 1334 - 644 = 690 on the default phone
     * layout; recomputed in onCreate.
     */
    private int bannerHeight = 1334 - 644;

    private View footerView;

    private Button ctaButton;
    /**
     * Number of photo slots in each frame, indexed by frame.
     */
    private int[] slotCounts;

    /**
     * Per frame and per slot, the slot rectangle in background-image pixels, scaled to the screen
     * in applySlotPhoto.
     */
    private Rect[][] gifDrawableRects;
    /**
     * Per frame and per slot, margin values that applySlotPhoto scales by the same width factor as
     * the rectangles.
     */
    private int[][][] gifMargins;

    /**
     * Per frame and per slot orientation tag ("landscape", "portrait" or "square") that
     * assignCartItems matches against cart photos.
     */
    private String[][] photoOrientations;
    private CustomPhotoView[][] slotViews;
    private ViewGroup[] frameLayouts;
    private CustomPhotoView[] overlayViews;
    /**
     * Stays null when the cart queue is empty; layoutSlots then passes null items and frameTicker
     * skips the slot check.
     */
    private MDCart.MDCartItem[][] cartItems;
    /**
     * Rows are allocated only in assignCartItems and only when the queue is non-empty; a flag
     * turns true when its slot load completes or fails.
     */
    private boolean[][] slotLoaded;
    /**
     * One flag per frame, preset to true when that frame has no overlay URL.
     */
    private boolean[] overlayLoaded;

    /**
     * Created lazily in startFrameTimer and shut down and nulled in onPause, so each resume gets a
     * fresh executor.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Carries ticks from the scheduler thread to the main thread, where views may be changed.
     */
    private FrameHandler frameHandler;

    /**
     * First filled from the raw display size, then replaced by the root view's measured size in
     * layoutSlots before applySlotPhoto reads them.
     */
    private int screenWidth, screenHeight;

    /**
     * Memory and disk cached, RGB_565 bitmaps with power-of-two sampling; used for previews that
     * are not "file:" URIs.
     */
    private ImageOptions imageOptions = new ImageOptions.Builder().setPlaceholderResId(MyDealsResources.Drawables.loadingPlaceholder)
            .setErrorResId(MyDealsResources.Drawables.failPlaceholder).setCacheOriginalData(true).setCacheInMemory(true).setCacheOnDisk(true).setKeepAspectRatio(true).setBitmapConfig(Bitmap.Config.RGB_565).withProcessor(new DefaultBitmapProcessor())
            .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2).build();
    /**
     * Same as imageOptions but without disk caching; loadFrameSlots picks it for "file:" previews.
     */
    private ImageOptions imageOptionsNoCache = new ImageOptions.Builder().setPlaceholderResId(MyDealsResources.Drawables.loadingPlaceholder)
            .setErrorResId(MyDealsResources.Drawables.failPlaceholder).setCacheOriginalData(true).setCacheInMemory(true).setCacheOnDisk(false).setKeepAspectRatio(true).setBitmapConfig(Bitmap.Config.RGB_565).withProcessor(new DefaultBitmapProcessor())
            .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2).build();

    // 定时器的间隔是毫秒单位
    private long frameDuration = 3000; // 帧切换的时间间隔单位毫秒;
    /**
     * Starts at 1 because frame 0 is already visible, so the first tick shows frame 1.
     */
    private int frameIndex = 1;
    /**
     * Replaced by the SKU's frame count in onCreate; showNextFrame uses it as the modulus.
     */
    private int frameCount = 1;
    // advances the frame only once every slot photo and hand overlay load has finished or failed
    private Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            // Slot flags are checked only when cartItems exists, because slotLoaded rows are never
            // allocated for an empty queue.
            if (cartItems != null) {
                for (int h = 0; h < frameCount; h++) {
                    for (int i = 0; i < slotLoaded[h].length; i++) {
                        if (!slotLoaded[h][i]) {
                            return;
                        }
                    }
                }
            }
            for (int h = 0; h < overlayLoaded.length; h++) {
                if (!overlayLoaded[h]) {
                    return;
                }
            }
            // The message content is ignored; FrameHandler advances one frame for each message.
            frameHandler.sendEmptyMessage(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MyDealsResources.LayoutIds.activityPhotoBookGifPcu);

        bannerView = findViewById(MyDealsResources.Ids.bannerImage);
        frameView = findViewById(MyDealsResources.Ids.frameImage);
        footerView = findViewById(MyDealsResources.Ids.footer);
        MyDealsProductFactory.UpsellProduct offer = UpsellManager.getInstance().getSelectedOffer();
        // Without an offer or a first SKU, showPca(true) runs and onCreate returns before frame
        // structures, handler or listeners exist.
        if (offer == null) {
            showPca(true);
            return;
        }
        // Only the first SKU supplies geometry, URLs, colours and texts for the whole screen.
        MyDealsProductFactory.ProductSku sku = offer.getSkus().get(0);
        if (sku == null) {
            showPca(true);
            return;
        }

        frameHandler = new FrameHandler(this);

        // Background size comes from the SKU as floats truncated to int; a zero in either
        // dimension triggers the per-screen defaults below.
        bgImageWidth = (int) sku.getBgImageSize().width;
        bgImageHeight = (int) sku.getBgImageSize().height;
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = w.getDefaultDisplay();
        // getRealMetrics includes system bar areas; older platforms try getRawWidth and
        // getRawHeight by reflection and fall back to getWidth and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            d.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        } else {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                screenWidth = (Integer) mGetRawW.invoke(d);
                screenHeight = (Integer) mGetRawH.invoke(d);
            } catch (Exception e) {
                screenWidth = d.getWidth();
                screenHeight = d.getHeight();
                Logger.d("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        }

        // Design background sizes per screen type, e.g. 1536 x 2048 on PAD_3x4 and 750 x 1334
        // otherwise.
        if ((bgImageWidth == 0) || (bgImageHeight == 0)) {
            if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
                bgImageWidth = 1536;
                bgImageHeight = 2048;
            } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
                bgImageWidth = 1440;
                bgImageHeight = 2960;
            } else {
                bgImageWidth = 750;
                bgImageHeight = 1334;
            }
        }

        // Banner top margin and photo-area height per screen type, in background-image pixels.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            bannerTopMargin = 240;
            photoAreaHeight = 1136;
        } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            bannerTopMargin = 338;
            photoAreaHeight = 1363;
        } else {
            bannerTopMargin = 164;
            photoAreaHeight = 644;
        }
        // E.g. default phone: 1334 - 644 = 690.
        bannerHeight = bgImageHeight - photoAreaHeight;
        // Offers flagged with the old banner use smaller top margins; a smart top margin below
        // overrides both choices.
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
        }

        // The offer's own margin replaces the design value here and again in the banner callback,
        // where it is used unscaled.
        if (offer.useSmartTopmargin()) {
            bannerTopMargin = offer.getBannerTopMargin();
        }

        FrameLayout bgPhotoWrapper = findViewById(MyDealsResources.Ids.bgPhotoWrapper);
        autofitLayout = findViewById(MyDealsResources.Ids.autofitLayout);
        ctaButton = findViewById(MyDealsResources.Ids.ctaButton);

        // slot的原图rect
        gifDrawableRects = sku.getGifOriginalDrawableRects();
        // Margins, orientations and slot counts are read per frame below, so each array needs at
        // least frameCount rows.
        gifMargins = sku.getGifOrinainalMargins();
        photoOrientations = sku.getGifPhotoOrientation();
        slotCounts = sku.getGifSlotCounts();
        frameCount = sku.getGifFrameCount();
        slotViews = new CustomPhotoView[frameCount][];
        frameLayouts = new ViewGroup[frameCount];
        overlayViews = new CustomPhotoView[frameCount];
        slotLoaded = new boolean[frameCount][];
        overlayLoaded = new boolean[frameCount];
        // Used as both the initial delay and the period of the frame timer.
        frameDuration = sku.getGifDuration();
        // 准备帧结构
        for (int i = 0; i < frameCount; i++) {
            // Slot views are added before the overlay, so the overlay draws above the photos
            // within each frame.
            frameLayouts[i] = new FrameLayout(this);
            slotViews[i] = new com.zalrolix.views.CustomPhotoView[slotCounts[i]];
            for (int j = 0; j < slotCounts[i]; j++) {
                slotViews[i][j] = new CustomPhotoView(this);
                frameLayouts[i].addView(slotViews[i][j]);
            }
            overlayViews[i] = new CustomPhotoView(this);
            frameLayouts[i].addView(overlayViews[i]);
            // Every frame is added to the same wrapper; visibility alone decides which one shows.
            bgPhotoWrapper.addView(frameLayouts[i]);
            // make it invisible
            frameLayouts[i].setVisibility(View.GONE);
        }
        // show first frame
        frameLayouts[0].setVisibility(View.VISIBLE);

        // Reports that the offer was seen before any image has loaded.
        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "SEEN");

        // Must run after slotLoaded is allocated above and before layoutSlots, whose layout
        // callback reads cartItems.
        assignCartItems();

        // Slot placement is deferred until the root view has been measured.
        layoutSlots();

        // banner wrapper
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            ((RelativeLayout.LayoutParams) bannerView.getLayoutParams()).topMargin = LegacyUtils.dpToPixels(this, 80.0F);
        }
        // The callback sizes the banner to fit between its top margin and the photo area plus CTA
        // button, then places the button under it.
        BannerImageLoader.getInstance().displayLargeImage(UpsellManager.getInstance().getSelectedOffer().getBannerUrl(), bannerView,
                new BannerImageLoader.ImageLoadCallback() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        // Scales the design margin to screen height, e.g. 1920 * 164 / 1334 = 236
                        // pixels.
                        int adjustedBannerMargin = (int) ((float) (metrics.heightPixels * bannerTopMargin) / bgImageHeight);

                        if (offer.useSmartTopmargin()) {
                            adjustedBannerMargin = offer.getBannerTopMargin();
                        }
                        // Width scale, e.g. 1080 / 750 = 1.44, so a 644 photo area becomes 927
                        // pixels tall.
                        float sx = (float) metrics.widthPixels / bgImageWidth;
                        int scaledPhotoAreaHeight = (int) (photoAreaHeight * sx);

                        // E.g. 1920 - 927 - 60 (20dp at density 3) - 150 (button) - 236 = 547
                        // pixels available for the banner.
                        int maxBannerHeight = metrics.heightPixels - scaledPhotoAreaHeight - LegacyUtils.dpToPixels(AppState.getApplication(), 20.0F)
                                - (ctaButton.getMeasuredHeight()) - adjustedBannerMargin;
                        int adjustedBannerHeight = maxBannerHeight;

                        int adjustedBannerWidth = metrics.widthPixels;
                        // A null bitmap keeps full width and the maximum height; otherwise the
                        // aspect ratio is kept, e.g. a 750 x 500 banner at width 1080 needs 720,
                        // clamped to 547 with width 547 * 1.5 = 820.
                        if (loadedImage != null) {
                            adjustedBannerHeight = (int) (adjustedBannerWidth * (float) loadedImage.getHeight() / loadedImage.getWidth());
                            if (adjustedBannerHeight > maxBannerHeight) {
                                adjustedBannerHeight = maxBannerHeight;
                                adjustedBannerWidth = (int) (adjustedBannerHeight * (float) loadedImage.getWidth() / loadedImage.getHeight());
                            }
                        }
                        RelativeLayout.LayoutParams bannerWrapperParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
                        bannerWrapperParams.topMargin = adjustedBannerMargin;
                        bannerWrapperParams.width = adjustedBannerWidth;
                        bannerWrapperParams.height = adjustedBannerHeight;

                        bannerView.setLayoutParams(bannerWrapperParams);
                        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);

                        // Puts the CTA 10dp below the banner's bottom edge, centred horizontally;
                        // the cast expects a FrameLayout parent.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ctaButton.getLayoutParams();
                        params.topMargin = bannerWrapperParams.topMargin + bannerWrapperParams.height
                                + LegacyUtils.dpToPixels(AppState.getApplication(), 10.0F);
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        ctaButton.setLayoutParams(params);

                        ctaButton.setVisibility(View.VISIBLE);

                        // Marks the banner as painted; PAINTED is reported only if the frame image
                        // has also finished and the activity is resumed.
                        skipPending = true;
                        if (resumed && finishedUpsell) {
                            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
                        }
                    }
                });

        // The frame image is requested at background size; onFrameImageLoaded sets the other
        // PAINTED flag.
        BannerImageLoader.getInstance().displayImageWithDensity(sku.getFramePUrl(), new ImageSize(bgImageWidth, bgImageHeight),
                frameView, -1, (imageUri, view, loadedImage) -> onFrameImageLoaded(imageUri, view, loadedImage));

        String[] gifHandUrls = sku.getGifHandOverlayUrls();
        for (int j = 0; j < frameCount; j++) {
            // E.g. frameCount 3 with two URLs marks frame 2 as loaded at once, so frameTicker does
            // not wait for an overlay that will never load.
            overlayLoaded[j] = gifHandUrls == null || j >= gifHandUrls.length || TextUtils.isEmpty(gifHandUrls[j]);
        }
        if (gifHandUrls != null) {
            for (int j = 0; j < gifHandUrls.length && j < frameCount; j++) {
                final int overlayIndex = j;
                // Only the completion callback sets the flag for this overlay.
                BannerImageLoader.getInstance().displayImageWithDensity(gifHandUrls[j], new ImageSize(bgImageWidth, bgImageHeight),
                        overlayViews[j], -1, new BannerImageLoader.ImageLoadCallback() {
                            @Override
                            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                                overlayLoaded[overlayIndex] = true;
                            }
                        });
            }
        }

        // displays footer
        footerView.setVisibility(View.VISIBLE);

        // Text and tint change only when the SKU supplies them; otherwise the layout's values
        // remain.
        if (!TextUtils.isEmpty(sku.getButtonName())) {
            ctaButton.setText(sku.getButtonName());
        }
        if (!TextUtils.isEmpty(sku.getWelcomeCTAButtonColor())) {
            int buttonColor = LegacyUtils.getIntegerFromString(sku.getWelcomeCTAButtonColor());
            ColorStateList btnBgList = ColorStateList.valueOf(buttonColor);
            ViewCompat.setBackgroundTintList(ctaButton, btnBgList);
        }
        // Tracks the tap, calls showPca(false) and opens the SKU's external URL, or the store URL
        // string when that is empty, in a new task; if no app handles it, only a log line is
        // written.
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.trackPcaFreeAppTapped();
                trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "VIEWINSTORE");
                showPca(false);

                String url = getString(MyDealsResources.MyDealsStrings.storeUrl);
                if (!TextUtils.isEmpty(sku.getExternalUrl())) {
                    url = sku.getExternalUrl();
                }
                try {
                    Intent intent_openItem = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent_openItem.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_openItem);
                } catch (ActivityNotFoundException anfe) {
                    Logger.d("PhotoBookGifPCUActivity", "openStore--->no market app found!");
                }

                EventTracker.trackPbpcaCtaTapped();
            }
        });

        TextView tvNoThanks = footerView.findViewById(MyDealsResources.Ids.noThanksText);

        // A colour string that fails to parse is caught and leaves the layout's text colour.
        if (!TextUtils.isEmpty(sku.getNoThanksColor())) {
            try {
                tvNoThanks.setTextColor(LegacyUtils.getIntegerFromString(sku.getNoThanksColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // setFlags replaces every paint flag with underline, so anti-aliasing has to be turned
        // back on afterwards.
        tvNoThanks.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvNoThanks.getPaint().setAntiAlias(true);

        // From My Deals the pending PCU flag is cleared and the screen closes; otherwise NOTHANKS
        // is tracked and showPca(true) runs.
        tvNoThanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.trackPcaNoThanksTapped();
                if (fromMyDeals) {
                    UpsellManager.getInstance().setPcuPending(false);
                    finish();
                } else {
                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "NOTHANKS");
                    showPca(true);
                }

                EventTracker.trackPbpcaNoThanksTapped();
            }
        });

        EventTracker.trackPbpcaDisplayed();
    }

    /**
     * Frame-image callback: sets finishedUpsell and reports PAINTED if the banner is already done
     * and the activity is resumed.
     */
    private void onFrameImageLoaded(String imageUri, View view, Bitmap bitmap) {
        finishedUpsell = true;
        if (resumed && skipPending) {
            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
        }
    }

    /**
     * Restarts the timer that onPause stopped, and reports PAINTED when both images finished while
     * the activity was not resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LegacyUtils.showKeyboard(this);

        startFrameTimer();

        if (skipPending && finishedUpsell) {
            trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "PAINTED");
        }

    }

    /**
     * Tracks display with the first SKU's key, skipping when there is no offer or SKU.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MyDealsProductFactory.UpsellProduct upsellProduct = UpsellManager.getInstance().getSelectedOffer();
        if (upsellProduct != null) {
            MyDealsProductFactory.ProductSku skuUpsellProduct = upsellProduct.getSkus().get(0);
            if (skuUpsellProduct != null) {
                EventTracker.trackPcaDisplayed("Photobooks", skuUpsellProduct.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.trackPcaHidden();
    }

    /**
     * A shut-down executor rejects new tasks, so it is nulled here for startFrameTimer to create a
     * new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Post-increment cycles indices, e.g. with 3 frames ticks show 1, 2, 0, 1; the autofit layout
     * is raised after the frame so it stays drawn above it.
     */
    private void showNextFrame() {
        int fi = frameIndex++ % frameCount;
        Logger.i("PhotoBookGIf", fi + "");
        for (int i = 0; i < this.frameLayouts.length; i++) {
            if (i == fi) {
                frameLayouts[i].setVisibility(View.VISIBLE);
                frameLayouts[i].bringToFront();
                autofitLayout.bringToFront();
            } else {
                frameLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * First tick comes one frameDuration after the call, e.g. 3000 ms, then every frameDuration;
     * ticks before all loads finish do nothing.
     */
    public void startFrameTimer() {
        if (scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // 通过定时器来实现GIF的播放
        scheduler.scheduleAtFixedRate(frameTicker, frameDuration, frameDuration, TimeUnit.MILLISECONDS);
    }

    /**
     * Static with a weak reference so queued messages do not hold the activity; created in
     * onCreate, it handles messages on the main thread's looper.
     */
    private static class FrameHandler extends Handler {
        public WeakReference<PhotoBookGifPCUActivity> activityRef = null;

        public FrameHandler(PhotoBookGifPCUActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<PhotoBookGifPCUActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity has been collected are dropped.
            if ((activityRef != null) && (activityRef.get() != null)) {
                activityRef.get().showNextFrame();
            }
        }
    }

    /**
     * Must run after slotLoaded is allocated, since it fills it. Each slot
     * takes the first queued item whose orientation matches the slot's "landscape", "portrait" or
     * "square" tag. If nothing matches, it takes the first remaining item. Used items are removed
     * from queuedItems, so slots get different photos until the list runs dry.
     */
    private void assignCartItems() {
        List<MDCart.MDCartItem> queuedItems = MDCart.getInstance().getQueuedItems();
        // An empty queue leaves cartItems null and slotLoaded rows unallocated.
        if (queuedItems.size() > 0) {
            cartItems = new MDCart.MDCartItem[frameCount][];
            for (int h = 0; h < frameCount; h++) {
                slotLoaded[h] = new boolean[slotCounts[h]];
                cartItems[h] = new MDCart.MDCartItem[slotCounts[h]];
                for (int i = 0; i < slotCounts[h]; i++) {
                    MDCart.MDCartItem item = null;
                    // Each queued photo is tested against the slot's tag in list order; a tag
                    // other than the three known ones matches nothing and falls to the fallback.
                    for (int j = 0; j < queuedItems.size(); j++) {
                        if ("landscape".equalsIgnoreCase(photoOrientations[h][i]) && queuedItems.get(j).isLandscape()) {
                            item = queuedItems.remove(j);
                            break;
                        } else if ("portrait".equalsIgnoreCase(photoOrientations[h][i]) && queuedItems.get(j).isPortrait()) {
                            item = queuedItems.remove(j);
                            break;
                        } else if ("square".equalsIgnoreCase(photoOrientations[h][i]) && queuedItems.get(j).isSquare()) {
                            item = queuedItems.remove(j);
                            break;
                        }
                    }
                    // Fallback takes the first remaining photo regardless of orientation; the slot
                    // stays null only when the list is empty.
                    if (item == null && !CollectionUtils.isEmpty(queuedItems)) {
                        item = queuedItems.remove(0);
                    }
                    cartItems[h][i] = item;
                    // 如须填满全部，再重填一次
                    if (queuedItems.size() == 0) {
                        queuedItems = MDCart.getInstance().getQueuedItems();
                    }
                }
            }
        }
    }

    /**
     * The listener removes itself on its first call, so slots are placed once, using the measured
     * root size rather than the raw display size.
     */
    private void layoutSlots() {
        final View rootView = findViewById(MyDealsResources.Ids.rootLayout);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                screenWidth = rootView.getMeasuredWidth();
                screenHeight = rootView.getMeasuredHeight();
                for (int h = 0; h < frameCount; h++) {
                    // With no cart items only the overlay is sized for each frame.
                    loadFrameSlots(h, overlayViews[h], slotCounts[h], null, slotViews[h], gifDrawableRects[h], gifMargins[h],
                            cartItems == null ? null : cartItems[h]);
                }
            }
        });
    }

    /**
     * Sizes the frame's overlay to the photo area, then starts one image load per slot that has a
     * cart item.
     */
    private void loadFrameSlots(final int index, ImageView overlayView, int countSlots, ImageView bgView, final CustomPhotoView[] slotViews,
            final Rect[] drawableRects, final int[][] margins, final MDCart.MDCartItem[] items) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // overlay
        FrameLayout.LayoutParams lpOverlay = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
        lpOverlay.width = metrics.widthPixels;
        // Integer math, e.g. 1080 * 644 / 750 = 927 pixels, pinned to the bottom left.
        lpOverlay.height = lpOverlay.width * photoAreaHeight / bgImageWidth;
        lpOverlay.gravity = Gravity.BOTTOM | Gravity.LEFT;
        overlayView.setLayoutParams(lpOverlay);
        if (items != null) {
            // Loads at most min(items.length, countSlots) slots.
            for (int i = 0; i < items.length && i < countSlots; i++) {
                final int slotIndex = i;
                ImageLoadListener loadListener = new ImageLoadListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        Logger.i("PhotoBookGifPCUActivity", "onLoadingComplete: ");
                        // The flag is set before applySlotPhoto, so an exception while placing the
                        // photo still lets the animation run.
                        slotLoaded[index][slotIndex] = true;
                        MDCart.MDCartItem item = items[slotIndex];
                        try {
                            applySlotPhoto(loadedImage, drawableRects[slotIndex], slotViews[slotIndex], margins[slotIndex], item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);
                        Logger.i("PhotoBookGifPCUActivity", "onLoadingCancelled: ");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        Logger.i("PhotoBookGifPCUActivity", "onLoadingFailed: ");
                        // A failed load counts as finished so frameTicker does not wait on it.
                        slotLoaded[index][slotIndex] = true;
                    }
                };
                try {
                    // Errors while starting a load are caught so the remaining slots still load.
                    loadImage(items[i].getPreview().startsWith("file:") ? imageOptionsNoCache : imageOptions, items[i].getPreview(), slotViews[i],
                            loadListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales both axes by the width factor and shifts the slot so the photo area sits at the
     * bottom, e.g. sx = 1080 / 750 = 1.44, top 100 in a 2000-pixel root: 144 + (2000 - 927.36) =
     * 1216.
     */
    private void applySlotPhoto(Bitmap bitmap, Rect rect, CustomPhotoView slot, int[] margins, MDCart.MDCartItem item) {
        float sx = (float) screenWidth / bgImageWidth;
        float sy = sx;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) slot.getLayoutParams();
        lp.leftMargin = (int) (rect.left * sx);
        lp.topMargin = (int) (rect.top * sy + (screenHeight - photoAreaHeight * sy));
        lp.width = (int) (rect.width() * sx);
        lp.height = (int) (rect.height() * sy);
        slot.setLayoutParams(lp);
        // Margins use the same width scale as the slot rectangle.
        float[] newmargins = new float[margins.length];
        for (int i = 0; i < margins.length; i++) {
            newmargins[i] = margins[i] * sx;
        }

        // View size serves as both target sizes; the filter of the item's first size, when
        // present, is applied to the helper.
        MDPhotoEditHelper photoHelper = item.createEditHelper("1x1", new SizeF(lp.width, lp.height), new SizeF(lp.width, lp.height),
                new MDPhotoEditHelper.Dimensions(bitmap.getWidth(), bitmap.getHeight()), false);
        if (item.getSizes() != null && item.getSizes().size() > 0) {
            MDPhotoEditHelper.MDImageMeta imageMeta = item.getSizeEditMeta(item.getSizes().get(0));
            if (imageMeta != null) {
                photoHelper.setFilterEffect(imageMeta.filterEffect);
            }
        }

        // The photo fills the slot view from its origin in frame mode, using the scaled margins.
        slot.setPhotoAndLayout(photoHelper, bitmap, new RectF(0.0F, 0.0F, lp.width, lp.height), newmargins, CustomPhotoView.ViewMode.FRAME_MODE);
    }

    /**
     * Cancels any earlier task on the view and clears it so a stale load cannot land on it, then
     * requests a 512 x 512 decode.
     */
    protected void loadImage(ImageOptions options, String imageUrl, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.clearAnimation();
        imageView.setImageDrawable(null);

        FrameLayout.LayoutParams para = ((FrameLayout.LayoutParams) imageView.getLayoutParams());
        ImageSize imageSize = new ImageSize(512, 512);
        ImageLoader.getInstance().displayImage(imageUrl, imageView, imageSize, options, listener);
    }

    /**
     * Back is ignored unless the screen was opened from My Deals.
     */
    @Override
    public void onBackPressed() {
        if (!fromMyDeals) {
            return;
        }
        super.onBackPressed();
    }

}
