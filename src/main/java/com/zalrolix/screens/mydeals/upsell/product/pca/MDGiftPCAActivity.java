/*
 * Shows a full-screen gift upsell built from the first SKU of the selected offer: a frame image
 * that covers the screen, an optional banner (a plain image or a live banner bound from fetched
 * JSON), and photo slots filled from the user's queued cart photos. onCreate reads the SKU, wires
 * the call-to-action and decline buttons, creates one CustomPhotoView per SKU drawable rect,
 * builds the image options and then calls loadPhotos. Each finished photo load runs
 * placePhotoFrame, which crops, whitens and positions the picture in its slot. All slot geometry
 * is scaled from static design dimensions, chosen once per class load by screen type, by the
 * frame's on-screen width.
 */
package com.zalrolix.screens.mydeals.upsell.product.pca;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Canvas;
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

import com.google.api.client.util.Base64;
import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.retrofit.RetrofitClient;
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
import com.zalrolix.screens.mydeals.MDPhotoEditHelper.MDImageMeta;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;
import com.zalrolix.views.LiveBannerView;

import java.util.List;

import org.json.JSONObject;

public class MDGiftPCAActivity extends MDBasePCUActivity {

    /**
     * Starts at 4 but onCreate replaces it with the number of SKU drawable rects before any slot
     * is created, so it always matches photoViews' length once set.
     */
    private int                       photoSlotCount = 4;
    private ImageView                 frameView      = null;
    private ImageView                 bannerView     = null;

    /**
     * Slot rectangles in design-canvas units, indexed in step with originalMargins and photoViews;
     * placePhotoFrame reads entry j of each for slot j.
     */
    public Rect[]                     originalDrawableRects    = null;
    public int[][]                    originalMargins          = null;
    /**
     * Design canvas defaults to 750x1334 with a top margin of 20; the static block swaps in other
     * values for two screen types, and every layout scale in this class divides by these.
     */
    private static float              designWidth    = 750.0f;
    private static float              designHeight   = 1334.0f;
    private static float              designTopMargin   = 20.0f;
    private CustomPhotoView[]         photoViews;
    private ImageOptions              displayOptions;
    /**
     * Colour strings from the SKU, turned into colour ints by LegacyUtils.getIntegerFromString;
     * null or empty leaves the layout's colours in place.
     */
    private String                    ctaButtonColor             = null;
    private String                    noThanksColor              = null;
    /**
     * Target of the call-to-action; it may have its "%@" placeholder replaced in onCreate, and an
     * empty value is swapped for the default URL string on tap.
     */
    private String                    externalUrl = null;

    static {
        // Runs once when the class loads, so every instance shares the result; a 3x4 pad gets
        // 1536x2048 with no top margin, a 1x2 phone gets 1440x2960 with 52, and any other type
        // keeps the defaults.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            designWidth = 1536.0f;
            designHeight = 2048.0f;
            designTopMargin   = 0.0f;
        } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            designWidth = 1440.0f;
            designHeight = 2960.0f;
            designTopMargin   = 52.0f;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MyDealsResources.LayoutIds.activity_md_gift_pca);
        // Without a selected offer the screen calls showPca(true) and returns before any view is
        // wired.
        final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        if (product == null) {
            showPca(true);
            return;
        }
        List<MyDealsProductFactory.ProductSku> skus = product.getSkus();
        // Only the first SKU drives this screen; a null first entry falls back to showPca(true)
        // the same way a missing offer does.
        MyDealsProductFactory.ProductSku firstSku = skus.get(0);
        if (firstSku == null) {
            showPca(true);
            return;
        }
        ctaButtonColor = firstSku.getWelcomeCTAButtonColor();
        noThanksColor  = firstSku.getNoThanksColor();
        externalUrl = firstSku.getExternalUrl();
        if (!TextUtils.isEmpty(externalUrl)) {
            // The "%@" placeholder is replaced by the Base64 text of the user id bytes; when the
            // user id is empty the placeholder is left in the URL unchanged.
            if (externalUrl.contains("%@")) {
                if (!TextUtils.isEmpty(SessionManager.getInstance().getCredentials().userId)) {
                    externalUrl = externalUrl.replace("%@", Base64.encodeBase64String(SessionManager.getInstance().getCredentials().userId.getBytes()));
                }
            }
        }

        frameView = (ImageView) findViewById(MyDealsResources.ViewIds.frame_image);
        bannerView = (ImageView) findViewById(MyDealsResources.ViewIds.banner_image);

        // Screen size is captured once and shared by the banner and frame callbacks below.
        final SizeF screenSize = LegacyUtils.getSizeF(AppState.getApplication());

        String bannerUrl = UpsellManager.getInstance().getSelectedOffer().getBannerUrl();
        if (!TextUtils.isEmpty(bannerUrl)) {
            // The suffix check is case-sensitive; a URL ending in jpg, jpeg or png loads as a
            // plain image whose callback sizes the banner, and any other URL is fetched as JSON
            // for a live banner.
            if(bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                BannerImageLoader.getInstance().displayLargeImage(bannerUrl, bannerView, (s, view, bitmap) -> applyBannerLayout(product, screenSize, s, view, bitmap));
            } else {
                ApiStores apiStores = RetrofitClient.createService(ApiStores.class);
                // Failure and finish do nothing, so on a failed fetch the static banner view stays
                // as laid out.
                ApiCallback apiCallback = new ApiCallback() {
                    @Override
                    public void onSuccess(Object model) {
                        showLiveBanner((JSONObject) model);
                    }

                    @Override
                    public void onFailure(String msg) {

                    }

                    @Override
                    public void onFinish() {

                    }

                    // Only a response holding a "value" object hides the static banner and adds a
                    // full-width, wrap-height LiveBannerView bound to that object into
                    // content_layout.
                    public void showLiveBanner(JSONObject model) {
                        RelativeLayout.LayoutParams liveBannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LiveBannerView bannerView = new LiveBannerView(MDGiftPCAActivity.this);
                        if (model != null) {
                            JSONObject value = model.optJSONObject("value");
                            if (value != null) {
                                MDGiftPCAActivity.this.bannerView.setVisibility(View.GONE);
                                bannerView.bindLayout(value);
                                bannerView.setLayoutParams(liveBannerParams);
                                ViewGroup contentView = findViewById(MyDealsResources.ViewIds.content_layout);
                                contentView.addView(bannerView);
                            }
                        }
                    }
                };
                RetrofitClient.subscribeRequest(apiStores.getJSONFromUrl(bannerUrl), apiCallback);
            }
        }

        // The frame is requested at the design-canvas size and then placed with a centre-crop
        // matrix once loaded.
        BannerImageLoader.getInstance().displayImageWithDensity(firstSku.getFramePUrl(), new ImageSize((int) designWidth, (int) designHeight), frameView, -1, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String url, View view, Bitmap loadedImage) {
                if (null != loadedImage && loadedImage.getWidth() > 0 && loadedImage.getHeight() > 0) {
                    // The larger of the two ratios makes the image cover the screen and the
                    // translations centre the overflow; for a 1080x1920 screen and a 750x1334
                    // image the width ratio 1.44 beats about 1.439, giving 1080x1920.96 with
                    // transx 0 and transy about -0.48.
                    float scale = Math.max(screenSize.width / loadedImage.getWidth(), screenSize.height / loadedImage.getHeight());
                    float transx = -(loadedImage.getWidth() * scale - screenSize.width) / 2;
                    float transy = -(loadedImage.getHeight() * scale - screenSize.height) / 2;

                    Matrix imageMatrix = new Matrix();
                    imageMatrix.postScale(scale, scale);
                    imageMatrix.postTranslate(transx, transy);
                    // The bitmap is set here and the scale type switched to MATRIX before the
                    // matrix, because setImageMatrix only affects drawing in MATRIX mode.
                    frameView.setImageBitmap(loadedImage);
                    frameView.setScaleType(ImageView.ScaleType.MATRIX);
                    frameView.setImageMatrix(imageMatrix);
                }
            }
        });

        Button ctaButton = (Button) findViewById(MyDealsResources.ViewIds.cta_button);
        ctaButton.setVisibility(View.VISIBLE);
        // The button tint comes from the SKU colour only when one is given; otherwise the layout's
        // styling stays.
        if (!TextUtils.isEmpty(ctaButtonColor)) {
            ViewCompat.setBackgroundTintList(ctaButton, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(ctaButtonColor)));
        }
        if(!TextUtils.isEmpty(firstSku.getButtonName())) {
            ctaButton.setText(firstSku.getButtonName());
        }
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports the VIEWINSTORE choice and calls showPca(false) before opening the
                // URL, so the tracking and offer state happen even if no app can open the link.
                EventTracker.trackPcaFreeAppTapped();
                trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "VIEWINSTORE");
                showPca(false);
                if (TextUtils.isEmpty(externalUrl)) {
                    externalUrl = getString(MyDealsResources.MyDealsStrings.default_external_url);
                }
                final Intent freePrintsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                // NEW_TASK lets the browser start outside this activity's task; a missing handler
                // is only logged and the screen stays as it is.
                freePrintsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(freePrintsIntent);
                } catch (ActivityNotFoundException e) {
                    Logger.d(BaseScreenActivity.TAG, "openweb--->no FreePrints web found!");
                }
            }
        });

        TextView noThanksBtn = (TextView)findViewById(MyDealsResources.ViewIds.no_thanks_button);
        // setFlags replaces all paint flags with underline only, so anti-aliasing is switched back
        // on on the next line.
        noThanksBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksBtn.getPaint().setAntiAlias(true);
        if(!TextUtils.isEmpty(noThanksColor)) {
            // A colour string that fails to parse is caught, leaving the text at its layout
            // colour.
            try {
                noThanksBtn.setTextColor(LegacyUtils.getIntegerFromString(noThanksColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        noThanksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackPcaNoThanksTapped();
                // When opened from My Deals the decline clears the pending upsell and closes the
                // screen; otherwise it reports NOTHANKS and calls showPca(true) instead of
                // finishing here.
                if (fromMyDeals) {
                    UpsellManager.getInstance().setPcuPending(false);
                    finish();
                }
                else {
                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "NOTHANKS");
                    showPca(true);
                }
            }
        });

        // The margins array must hold an entry per drawable rect, since placePhotoFrame reads
        // originalMargins[j] for every slot it fills.
        originalMargins = firstSku.getOriginalMargins();
        originalDrawableRects = firstSku.getOriginalDrawableRects();
        photoSlotCount = originalDrawableRects.length;
        photoViews = new CustomPhotoView[photoSlotCount];
        FrameLayout photoRoot = (FrameLayout) findViewById(MyDealsResources.ViewIds.photo_root);
        // Slots are created empty and unsized here; placePhotoFrame gives each its size and
        // position only when a photo is placed in it.
        for (int i = 0; i < photoSlotCount; i++) {
            photoViews[i] = new CustomPhotoView(this);
            photoRoot.addView(photoViews[i]);
        }
        // Raises the frame image to the top of its parent's drawing order after the photo views
        // are added.
        frameView.bringToFront();

        // Previews decode as RGB_565 with power-of-two sampling and are cached in memory and on
        // disk; loadPhotos needs these options, so they are built before it is called.
        displayOptions = new ImageOptions.Builder().setPlaceholderResId(MyDealsResources.Drawables.photo_placeholder).setErrorResId(MyDealsResources.Drawables.photo_error)
                .setCacheInMemory(true).setCacheOnDisk(true)
                .setCacheOriginalData(true)
                .setKeepAspectRatio(true).setBitmapConfig(Bitmap.Config.RGB_565)
                .withProcessor(new DefaultBitmapProcessor()).setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2)
                .build();
        loadPhotos();
        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "SEEN");
    }

    /**
     * Runs when the banner image finishes loading and overwrites the top margin loadPhotos set
     * earlier in onCreate.
     */
    private void applyBannerLayout(MyDealsProductFactory.UpsellProduct product, SizeF screenSize, String s, View view, Bitmap bitmap) {
        RelativeLayout.LayoutParams bannerParam =
                (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        if (product.useSmartTopmargin()) {
            bannerParam.topMargin = product.getBannerTopMargin();
        } else {
            // The design margin is scaled to the screen height; on a default phone 1920 pixels
            // high, 1920 * 20 / 1334 is about 28.8, stored as 28.
            bannerParam.topMargin = (int) (screenSize.height * designTopMargin / designHeight);
        }
        if (null != bitmap) {
            bannerParam.width = (int) screenSize.width;
            // Banner height keeps the bitmap's aspect at full screen width; a 750x200 banner on a
            // 1080-wide screen becomes 1080 * 200 / 750 = 288 high.
            bannerParam.height = bannerParam.width * bitmap.getHeight() / bitmap.getWidth();
        }
        bannerView.setLayoutParams(bannerParam);
        bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    //////////////////////////////////////////////////
    // Private
    private void loadPhotos() {
        // Photos come from the cart's queued items; with no queued items no slot is ever filled
        // and the slots stay unsized.
        final List<MDCart.MDCartItem> photoItems = MDCart.getInstance()
                                                         .getQueuedItems();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                          .getMetrics(displayMetrics);

        FrameLayout.LayoutParams frameLayoutParams =
                (FrameLayout.LayoutParams) frameView.getLayoutParams();
        // The frame spans the display width at the design aspect ratio; 1080 wide on the default
        // canvas gives 1080 * 1334 / 750 = 1920.96, stored as 1920.
        frameLayoutParams.width = displayMetrics.widthPixels;
        frameLayoutParams.height = (int) (frameLayoutParams.width * designHeight / designWidth);
        frameView.setLayoutParams(frameLayoutParams);

        RelativeLayout.LayoutParams bannerParam =
                (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        bannerParam.topMargin = (int) (frameLayoutParams.height * designTopMargin / designHeight);
        bannerView.setLayoutParams(bannerParam);
        // At most photoSlotCount items load, each capped at 512x512; extra queued items are
        // ignored.
        for (int i = 0; i < photoItems.size() && i < photoSlotCount; i++) {
            final int itemIndex = i;
            ImageSize maxSize = new ImageSize(512, 512);
            BannerImageLoader.getInstance().displayImageWithOptions(photoItems.get(i)
                                                                              .getPreview(), maxSize, displayOptions, null,
                                                                    new ImageLoadListener() {

                                                                        @Override
                                                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                                            super.onLoadingComplete(imageUri, view, loadedImage);

                                                                            MDCart.MDCartItem item = photoItems.get(itemIndex);
                                                                            // itemIndex is copied into a final local so each
                                                                            // callback fills the slot matching its own item even
                                                                            // though loads may finish in any order.
                                                                            placePhotoFrame(loadedImage, frameLayoutParams, itemIndex, item);
                                                                            // Fill the remaining slots with the last photo
                                                                            if (itemIndex == photoItems.size() - 1 && photoItems.size() < photoSlotCount) {
                                                                                // With two queued photos and four slots, the second
                                                                                // photo's callback also fills slots 2 and 3 with its
                                                                                // bitmap; this depends only on that item being last
                                                                                // in the list, not on it finishing last.
                                                                                for (int j = itemIndex + 1; j < photoSlotCount; j++) {
                                                                                    placePhotoFrame(loadedImage, frameLayoutParams, j, photoItems.get(itemIndex));
                                                                                }
                                                                            }
                                                                        }
                                                                    });
        }
    }

    private void placePhotoFrame(Bitmap loadedBitmap, FrameLayout.LayoutParams frameLayoutParams, int j, MDCart.MDCartItem item) {
        // Design units convert to pixels by the frame's width; a 1080-wide frame on the 750 canvas
        // gives 1.44, so a rect left of 100 becomes a 144-pixel margin.
        float designFactor = frameLayoutParams.width / designWidth;
        FrameLayout.LayoutParams photoParams = (FrameLayout.LayoutParams) photoViews[j].getLayoutParams();
        photoParams.leftMargin = (int)(originalDrawableRects[j].left * designFactor);
        photoParams.topMargin = (int)(originalDrawableRects[j].top * designFactor);
        photoParams.width = (int) (originalDrawableRects[j].width() * designFactor);
        photoParams.height = (int) (originalDrawableRects[j].height() * designFactor);
        photoViews[j].setLayoutParams(photoParams);

        // Margins
        float[] margin = new float[originalMargins[j].length];
        for (int i = 0; i < originalMargins[j].length; i++) {
            margin[i] = originalMargins[j][i] * designFactor;
        }

        // The edit helper gets a square aspect, the slot size as both target sizes and the loaded
        // bitmap's own dimensions, so its meta describes the crop in that bitmap's pixels.
        MDPhotoEditHelper thumbHelper = item.createEditHelper("1x1", new SizeF(photoParams.width, photoParams.height),
                                               new SizeF(photoParams.width, photoParams.height), new MDPhotoEditHelper.Dimensions(loadedBitmap.getWidth(), loadedBitmap.getHeight()), false);

        // Only the first size's saved filter is applied; items with no sizes or no meta keep the
        // helper's default effect.
        if (item.getSizes() != null && item.getSizes()
                .size() > 0) {
            MDImageMeta imageMeta = item.getSizeEditMeta(item.getSizes()
                                                         .get(0));
            if (imageMeta != null) {
                thumbHelper.setFilterEffect(imageMeta.filterEffect);
            }
        }

        MDImageMeta imgMeta = thumbHelper.getImageMeta();
        Matrix cropMatrix = new Matrix(thumbHelper.buildMatrix(imgMeta));

        // The crop region is the slot size divided by zoom, starting at the offset divided by
        // zoom; a 300x300 slot at zoom 2 with offsetX -100 gives a 150-wide region starting at x
        // 50.
        int x = (int) (photoParams.width / imgMeta.zoom);
        int y = (int) (photoParams.height / imgMeta.zoom);
        int startX = (int) (Math.abs(imgMeta.offsetX / imgMeta.zoom));
        int startY = (int) (Math.abs(imgMeta.offsetY / imgMeta.zoom));

        // A start at or past the bitmap edge falls back to 0.
        startX = startX >= loadedBitmap
                .getWidth() ? 0 : startX;
        startY = startY >= loadedBitmap
                .getHeight() ? 0 : startY;
        x = startX + x > loadedBitmap
                .getWidth() ? loadedBitmap
                .getWidth() - startX : x;
        y = startY + y > loadedBitmap
                .getHeight() ? loadedBitmap
                .getHeight() - startY : y;
        // The crop goes through the helper's matrix with filtering, so the returned bitmap may
        // differ in size from the x by y region.
        Bitmap bitmap = Bitmap.createBitmap(loadedBitmap, startX, startY, x, y, cropMatrix, true);
        try {
            // Copying to a mutable ARGB_8888 bitmap, painting it white and drawing the crop on top
            // flattens transparency onto white; if this throws, the uncomposited crop is shown
            // instead.
            Bitmap opaqueBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(opaqueBitmap);
            canvas.drawColor(Color.WHITE);	// White background behind any transparent part of the thumbnail.
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap = opaqueBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        photoViews[j].setImageBitmap(bitmap);
        // Grayscale and sepia replace the drawable after the bitmap is set, since both helpers
        // build from the view's current BitmapDrawable; other effects leave the plain bitmap.
        if (imgMeta.filterEffect == MDImageMeta.FILTER_GRAYSCALE) {
            BitmapDrawable bitmapDrawable = MDPhotoEditHelper.toGrayscaleDrawable(getResources(), (BitmapDrawable)photoViews[j].getDrawable());
            photoViews[j].setImageDrawable(bitmapDrawable);
        } else if (imgMeta.filterEffect == MDImageMeta.FILTER_SEPIA) {
            BitmapDrawable bitmapDrawable = MDPhotoEditHelper.scaledCopyDrawable(
                    photoViews[j].getResources(), (BitmapDrawable)photoViews[j].getDrawable());
            photoViews[j].setImageDrawable(bitmapDrawable);
        }
        // FRAME_MODE with a source rect equal to the slot size and the scaled margins makes the
        // view draw the photo inset within its slot.
        photoViews[j].setCustomPhotoViewMode(CustomPhotoView.ViewMode.FRAME_MODE);
        photoViews[j].setSrcRect(new RectF(0, 0, photoParams.width, photoParams.height));
        photoViews[j].setDstMargins(margin);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks LegacyUtils to show the keyboard on every resume.
        LegacyUtils.showKeyboard(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        if (product != null) {
            List<MyDealsProductFactory.ProductSku> skus = product.getSkus();
            MyDealsProductFactory.ProductSku firstSku = skus.get(0);
            if (firstSku != null) {
                // Reports the display under a fixed "Gift Cards" label with the first SKU's key on
                // every start; onStop reports the hide, so each start and stop pair sends one
                // event each.
                EventTracker.trackPcaDisplayed("Gift Cards", firstSku.getKey());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.trackPcaHidden();
    }

    /**
     * No super call, so the system back action does nothing and the user leaves only through the
     * two buttons.
     */
    @Override
    public void onBackPressed() {
        // Back is disabled on this screen.
    }
}
