/*
 * Shows an upsell preview: the user's cart photos are cropped and laid into tile slots drawn over
 * a frame image, with a banner above and a bottom bar offering a store link or a decline. Slot
 * rectangles and their margin tables are converted to screen pixels by one ratio, screen width
 * over bgImageWidth. So onCreate must fix the background size, and loadCartPhotos must size
 * frameImage, before any placePhoto call. Photos load asynchronously, one per slot, and each
 * completion calls placePhoto, which positions, crops, flattens and filters the bitmap for its
 * CustomPhotoView. Lifecycle callbacks report display and hiding to EventTracker and re-check that
 * a selected offer and frame URL still exist.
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
import android.view.Display;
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
import com.zalrolix.fplib.facedetection.FaceDetectionManager;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.views.CustomPhotoView;

import java.util.ArrayList;
import java.util.List;

public class TilesPCUActivity extends MDBasePCUActivity {
    // default layout
    public static Rect[] frameRects = new Rect[]{
            new Rect(124, 433, 124 + 265, 433 + 287),      // 1
            new Rect(124 + 278, 460, 124 + 278 + 235, 460 + 268),      // 2
            new Rect(129, 741, 129 + 263, 741 + 281),      // 3
            new Rect(124 + 282, 750, 124 + 282 + 238, 750 + 265),      // 4
    };

    /**
     * Eight values per slot, indexed like frameRects; placePhoto scales them by the same ratio as
     * the rectangles and passes them to CustomPhotoView.setDstMargins.
     */
    public static int tileOffsets[][] = new int[][]{
            {5, -1, -1, -9, -2, -3, -2, -4},  // 1
            {0, 0, 3, -12, -1, -1, 0, 19},   // 2
            {0, 0, 3, -3, -3, -13, -6, 6},   // 3
            {3, 2, 5, -4, -4, -11, -6, 5} // 4
    };

    // Extra config for some devices
    static {
        // Runs once when the class loads and replaces both tables for PAD_3x4 or PHONE_1x2; any
        // other screen type keeps the defaults above. Every set holds four slots, and that length
        // becomes slotCount.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            frameRects = new Rect[]{
                    new Rect(258, 549, 258 + 507, 549 + 552),      // 1 注：此处坐标“相对于”底图的原始尺寸；
                    new Rect(794, 597, 794 + 451, 597 + 514),      // 2
                    new Rect(262, 1137, 262 + 514, 1137 + 543),      // 3
                    new Rect(800, 1159, 800 + 455, 1159 + 505),      // 4
            };
            tileOffsets = new int[][]{
                    {6, 0, 0, -20, -4, -4, -4, 42},  // 1 注：此处坐标“相对于”底图的原始尺寸；
                    {4, 4, 4, 10, -4, 2, 0, 36},   // 2
                    {4, 2, 7, 0, -6, -20, -11, 12},   // 3
                    {2, 0, 8, -4, -6, -16, -6, 8} // 4
            };
        } else if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PHONE_1x2) {
            frameRects = new Rect[]{
                    new Rect(252, 1025, 252 + 506, 1025 + 547),      // 1 注：此处坐标“相对于”底图的原始尺寸；
                    new Rect(779, 1074, 779 + 447, 1074 + 504),      // 2
                    new Rect(258, 1603, 258 + 506, 1603 + 539),      // 3
                    new Rect(783, 1623, 783 + 449, 1623 + 500),      // 4
            };
            tileOffsets = new int[][]{
                    {7, -2, 4, -24, -9, -11, -9, 42},   // 1
                    {0, 0, 6, -8, -5, -2, 0, 38},   // 2
                    {2, 5, 4, -5, -6, -26, -11, 15},   // 3
                    {4, 4, 13, -3, -4, -17, -4, 14}  // 4
            };
        }
    }

    /**
     * One view per slot, created in onCreate and indexed by slot position in placePhoto.
     */
    private CustomPhotoView photoViews[];

    private ImageView frameImage, bannerImage;
    private View bottomBar;
    private ImageOptions options;

    /**
     * Coordinate space for frameRects and tileOffsets; overwritten in onCreate from the sku or
     * from a per-device fallback.
     */
    private int bgImageWidth = 750;
    private int bgImageHeight = 1334;
    /**
     * Banner offset in background pixels; stays 0 unless the product uses a smart top margin.
     */
    private int topMargin = 0;
    private int slotCount = 4;

    private ImageLoader loader = ImageLoader.getInstance();

    /**
     * Builds the screen once: resolves offer and sku, fixes the background coordinate space,
     * creates the slot views, then starts photo, banner and frame loads and wires the bottom-bar
     * buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MyDealsResources.LayoutIds.tilesPcu);
        frameImage = (ImageView) findViewById(MyDealsResources.ViewIds.frameImage);
        bannerImage = (ImageView) findViewById(MyDealsResources.ViewIds.bannerImage);
        bottomBar = findViewById(MyDealsResources.ViewIds.bottomBar);

        final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        // Without a selected offer or sku nothing can be laid out, so showPca(true) is called and
        // setup stops before any view is sized.
        if (product == null) {
            showPca(true);
            return;
        }
        final MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
        if (sku == null) {
            showPca(true);
            return;
        }

        // Sizes arrive as floats and are truncated to whole pixels.
        bgImageWidth = (int) sku.getBgImageSize().width;
        bgImageHeight = (int) sku.getBgImageSize().height;
        // A zero dimension would make the later ratio math divide by zero, so a per-device
        // fallback size is used instead.
        if (bgImageWidth == 0 || bgImageHeight == 0) {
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
        if (product.useSmartTopmargin())
            topMargin = product.getBannerTopMargin();
        // slotCount follows the table set, so the view array, the load loop and the fill-in loop
        // all use the same slot count.
        slotCount = frameRects.length;
        photoViews = new CustomPhotoView[slotCount];
        FrameLayout parentView = (FrameLayout) findViewById(MyDealsResources.ViewIds.photoContainer);
        for (int i = 0; i < slotCount; i++) {
            photoViews[i] = new CustomPhotoView(this);
            parentView.addView(photoViews[i]);
        }

        // Moves the frame to the top of its parent's drawing order; when it shares a parent with
        // the views just added, it is drawn over the photos.
        frameImage.bringToFront();

        trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "SEEN");

        // These options must exist before loadCartPhotos, which passes them to every photo load;
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
        options = new ImageOptions.Builder()
                .setPlaceholderResId(MyDealsResources.DrawableIds.photoLoading).setErrorResId(MyDealsResources.DrawableIds.photoFailed)
                .setCacheOriginalData(true).setCacheInMemory(true)
                .setCacheOnDisk(true).setKeepAspectRatio(true).setBitmapConfig(Bitmap.Config.RGB_565)
                .withProcessor(new DefaultBitmapProcessor())
                .setSampleMode(DiskCacheStrategy.IN_SAMPLE_POWER_OF_2).build();

        // Also sizes frameImage to the screen width, which the banner callback and placePhoto read
        // back through its layout params.
        loadCartPhotos();

        // On PAD_3x4 the banner starts 80dp down; the load callback assigns topMargin again once
        // the banner arrives, replacing this value.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
            RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
            bannerLayoutParams.topMargin = LegacyUtils.dpToPixels(this, 80);
        }

        // Banner sizing waits for the bitmap so the height can follow the image's aspect ratio; if
        // no bitmap arrives, only the top margin is updated.
        BannerImageLoader.getInstance().displayLargeImage(UpsellManager.getInstance().getSelectedOffer().getBannerUrl(), bannerImage, new BannerImageLoader.ImageLoadCallback() {
            @Override
            public void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameImage.getLayoutParams();
                RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
                // A smart margin is used as given; otherwise the background-pixel topMargin is
                // scaled to the frame's on-screen height, which gives 0 while topMargin is still
                // 0.
                if (product.useSmartTopmargin())
                    bannerLayoutParams.topMargin = product.getBannerTopMargin();
                else
                    bannerLayoutParams.topMargin = layoutParams.height * topMargin / bgImageHeight;
                if (loadedImage != null) {
                    Display display = getWindowManager().getDefaultDisplay();
                    DisplayMetrics metrics = new DisplayMetrics();
                    display.getMetrics(metrics);
                    // Old photo-book banners on PAD_3x4 are inset by 10% of screen width on each
                    // side; e.g. a 1536px screen gives 153px margins and a 1230px-wide banner, so
                    // a 1000x300 image becomes 369px tall.
                    int leftMargin = 0;
                    if (UpsellManager.getInstance().getSelectedOffer().isOldPhotoBookPCUBanner()
                            && LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4) {
                        leftMargin = (int) (metrics.widthPixels * 0.1f);
                    }
                    bannerLayoutParams.width = metrics.widthPixels - leftMargin * 2;
                    bannerLayoutParams.height = bannerLayoutParams.width * loadedImage.getHeight() / loadedImage.getWidth();
                    bannerLayoutParams.leftMargin = leftMargin;
                    bannerLayoutParams.rightMargin = leftMargin;
                }
                bannerImage.setLayoutParams(bannerLayoutParams);
                bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        });

        // Requests the frame at the same size that serves as the slot coordinate space.
        BannerImageLoader.getInstance().displayImageWithDensity(sku.getFramePUrl(), new ImageSize(bgImageWidth, bgImageHeight), frameImage, -1, null);

        bottomBar.setVisibility(View.VISIBLE);
        // Only default-type screens reporting a 16/10 scale lift the bottom bar by 8dp.
        if (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.DEFAULT &&
                "16/10".equals(LegacyUtils.getDeviceInfo(AppState.getApplication()).getScreenScale())) {
            ((ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams()).bottomMargin = LegacyUtils.dpToPixels(this, 8);
        }
        Button btnAction = (Button) bottomBar.findViewById(MyDealsResources.ViewIds.actionButton);
        if (!TextUtils.isEmpty(sku.getButtonName()))
            btnAction.setText(sku.getButtonName());

        // The sku may override the button tint with a colour string parsed by LegacyUtils.
        if (!TextUtils.isEmpty(sku.getWelcomeCTAButtonColor())) {
            ViewCompat.setBackgroundTintList(btnAction, ColorStateList.valueOf(LegacyUtils.getIntegerFromString(sku.getWelcomeCTAButtonColor())));
        }
        // Tracks the tap, calls showPca(false), then opens the sku's external URL or, if empty,
        // the store URL from resources; with no app able to handle the intent, the tap is only
        // logged.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackPcaFreeAppTapped();
                trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "VIEWINSTORE");
                showPca(false);
                String fallbackUrl = getString(MyDealsResources.StringIds.storeUrl);
                String action = !TextUtils.isEmpty(sku.getExternalUrl()) ? sku.getExternalUrl() : fallbackUrl;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.d(BaseScreenActivity.tag, "openStore--->no market app found!");
                }
            }
        });

        TextView dontShowAgain = (TextView) bottomBar.findViewById(MyDealsResources.ViewIds.noThanksText);
        // If parsing the colour throws, the trace is printed and the text keeps its layout colour.
        if (!TextUtils.isEmpty(sku.getNoThanksColor()))
            try {
                dontShowAgain.setTextColor(LegacyUtils.getIntegerFromString(sku.getNoThanksColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        // setFlags replaces the whole flag set, so anti-aliasing is turned back on right after
        // underlining.
        dontShowAgain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        dontShowAgain.getPaint().setAntiAlias(true);
        dontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackPcaNoThanksTapped();
                // Opened from My Deals, declining clears the pending upsell and closes the screen;
                // otherwise the choice is tracked and showPca(true) runs.
                if (fromMyDeals) {
                    UpsellManager.getInstance().setPcuPending(false);
                    TilesPCUActivity.this.finish();
                } else {
                    trackPcuChoice(UpsellManager.getInstance().getSelectedOffer().getType(), "NOTHANKS");
                    showPca(true);
                }
            }
        });
    }

    /**
     * Re-checks on each return to the foreground that an offer, its first sku and a frame URL
     * still exist, calling showPca(true) if not; any exception from these lookups is printed and
     * the screen is left as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            final MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
            if (product == null) {
                showPca(true);
                return;
            }
            final MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
            if (sku == null) {
                showPca(true);
                return;
            }
            if (TextUtils.isEmpty(sku.getFramePUrl())) {
                showPca(true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the screen as displayed, with the first sku's key, each time it becomes visible;
     * onStop sends the matching hidden event.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MyDealsProductFactory.UpsellProduct product = UpsellManager.getInstance().getSelectedOffer();
        if (product != null) {
            MyDealsProductFactory.ProductSku sku = product.getSkus().get(0);
            if (sku != null)
                EventTracker.trackPcaDisplayed("Photo Tiles", sku.getKey());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.trackPcaHidden();
    }

    /**
     * Chooses the photo list, sizes frame and banner, then starts one asynchronous load per slot,
     * up to the list length.
     */
    private void loadCartPhotos() {
        final List<MDCart.MDCartItem> list;
        List<MDCart.MDCartItem> queuedItems = MDCart.getInstance().getQueuedItems();
        // Opened from My Deals with an empty queue, a single cart item is built from the photo URL
        // held by UpsellManager.
        if (fromMyDeals && (queuedItems == null || queuedItems.isEmpty())) {
            list = new ArrayList<>();
            MDCart.MDCartItem item = new MDCart.MDCartItem();
            item.setPreview(UpsellManager.getInstance().getPhotoUrl());
            list.add(item);
        } else {
            list = queuedItems;
        }
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameImage.getLayoutParams();
        layoutParams.width = metrics.widthPixels;
        // Frame height keeps the background's aspect ratio; e.g. a 1080px screen with 750x1334
        // gives 1080*1334/750 = 1920 after integer division.
        layoutParams.height = layoutParams.width * bgImageHeight / bgImageWidth;
        frameImage.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams bannerLayoutParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        bannerLayoutParams.topMargin = layoutParams.height * topMargin / bgImageHeight;
        bannerImage.setLayoutParams(bannerLayoutParams);
        // Loads stop at slotCount, so extra cart items are not shown.
        for (int i = 0; i < list.size() && i < slotCount; i++) {
            final int position = i;
            BannerImageLoader.getInstance().displayImageWithOptions(list.get(i).getPreview(), new ImageSize(512, 512), options, null, new ImageLoadListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    MDCart.MDCartItem item = list.get(position);
                    placePhoto(loadedImage, layoutParams, position, item);
                    // When the last item's load finishes and there are fewer items than slots, its
                    // bitmap and item fill every later slot; e.g. two items and four slots put
                    // item 2 at positions 1, 2 and 3. Loads complete asynchronously, so this is
                    // triggered by which index finishes, not by completion order.
                    if (position == list.size() - 1) {
                        // duplicate last item if items count < needed
                        if (list.size() < slotCount) {
                            for (int j = position + 1; j < slotCount; j++) {
                                placePhoto(loadedImage, layoutParams, j, list.get(position));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fits one bitmap into one slot: positions the view, crops by the item's edit metadata,
     * flattens onto white, applies any filter and sets the view's frame-mode geometry.
     */
    private void placePhoto(Bitmap loadedImage, FrameLayout.LayoutParams layoutParams, int position, MDCart.MDCartItem item) {
        // A failed load leaves the slot empty.
        if (loadedImage == null) {
            photoViews[position].setImageBitmap(null);
            return;
        }
        try {
            // Face detection runs only while UpsellManager holds no result; later slots and items
            // reuse the stored one. Detection errors are printed and placement continues.
            if (!item.hasFace() && fromMyDeals) {
                if (UpsellManager.getInstance().getFaceResult() == null)
                    UpsellManager.getInstance().setFaceResult(FaceDetectionManager.getInstance().detectFacesInBitmap(loadedImage));
                item.setFaceResult(UpsellManager.getInstance().getFaceResult());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Screen-per-background ratio; e.g. 1080/750 = 1.44 turns default slot 0 (124,433,
        // 265x287) into left 178, top 623, size 381x413 after truncation.
        float freeRatio = (float) layoutParams.width / bgImageWidth;
        FrameLayout.LayoutParams customLayoutParams = (FrameLayout.LayoutParams) photoViews[position].getLayoutParams();
        customLayoutParams.leftMargin = (int) (frameRects[position].left * freeRatio);
        customLayoutParams.topMargin = (int) (frameRects[position].top * freeRatio);
        customLayoutParams.width = (int) (frameRects[position].width() * freeRatio);
        customLayoutParams.height = (int) (frameRects[position].height() * freeRatio);
        photoViews[position].setLayoutParams(customLayoutParams);

        // This slot's margin table in screen pixels; e.g. 5 becomes 7.2 at ratio 1.44.
        float zoomLevels[] = new float[tileOffsets[position].length];
        for (int i = 0; i < tileOffsets[position].length; i++) {
            zoomLevels[i] = tileOffsets[position][i] * freeRatio;
        }

        // The slot size is passed as both target sizes, with the loaded bitmap's dimensions as the
        // source.
        MDPhotoEditHelper photoEditHelper = item.createEditHelper("1x1", new SizeF(customLayoutParams.width, customLayoutParams.height),
                new SizeF(customLayoutParams.width, customLayoutParams.height),
                new MDPhotoEditHelper.Dimensions(loadedImage.getWidth(), loadedImage.getHeight()), false);
        // A filter stored for the item's first size carries over to this tile.
        if (item.getSizes() != null && item.getSizes().size() > 0) {
            MDPhotoEditHelper.MDImageMeta meta = item.getSizeEditMeta(item.getSizes().get(0));
            if (meta != null) {
                photoEditHelper.setFilterEffect(meta.filterEffect);
            }
        }
        MDPhotoEditHelper.MDImageMeta meta = photoEditHelper.getImageMeta();
        Matrix m = photoEditHelper.buildMatrix(meta);
        Matrix localMatrix = new Matrix(m);

        // Crop region in bitmap pixels: slot size divided by zoom, starting at the unsigned offset
        // divided by zoom; e.g. width 381 at zoom 1.5 with offsetX -90 gives a 254px-wide crop
        // from x=60.
        int clipWidth = (int) (customLayoutParams.width / meta.zoom);
        int clipHeight = (int) (customLayoutParams.height / meta.zoom);
        int startX = (int) Math.abs(meta.offsetX / meta.zoom);
        int startY = (int) Math.abs(meta.offsetY / meta.zoom);
        // A start outside the bitmap falls back to 0, and the next call trims width and height to
        // what remains, keeping the region inside the bitmap for createBitmap.
        startX = startX >= loadedImage.getWidth() ? 0 : startX;
        startY = startY >= loadedImage.getHeight() ? 0 : startY;

        // The matrix transforms the cropped region, with bitmap filtering on.
        Bitmap newPhoto = Bitmap.createBitmap(loadedImage, startX, startY, clipWidth + startX > loadedImage.getWidth() ? loadedImage.getWidth() - startX : clipWidth,
                clipHeight + startY > loadedImage.getHeight() ? loadedImage.getHeight() - startY : clipHeight, localMatrix, true);

        // draw the photo over a white background
        try {
            // The mutable ARGB_8888 copy is filled white before the photo is drawn back on it, so
            // transparent pixels end up white; if any step throws, the unflattened crop is used.
            Bitmap backgroundBitmap = newPhoto.copy(Bitmap.Config.ARGB_8888, true);
            Canvas c = new Canvas(backgroundBitmap);
            c.drawColor(Color.WHITE);
            c.drawBitmap(newPhoto, 0, 0, null);
            newPhoto = backgroundBitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        photoViews[position].setImageBitmap(newPhoto);
        // Each filter swaps the view's drawable for one built from the bitmap just set; with no
        // filter, the plain bitmap stays.
        if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_GRAYSCALE) {
            BitmapDrawable grayFilterDrawable = (BitmapDrawable) photoViews[position].getDrawable();
            grayFilterDrawable = MDPhotoEditHelper.toGrayscaleDrawable(getResources(), grayFilterDrawable);
            photoViews[position].setImageDrawable(grayFilterDrawable);
        } else if (meta.filterEffect == MDPhotoEditHelper.MDImageMeta.FILTER_SEPIA) {
            BitmapDrawable sepiaFilterDrawable = (BitmapDrawable) photoViews[position].getDrawable();
            sepiaFilterDrawable = MDPhotoEditHelper.scaledCopyDrawable(photoViews[position].getResources(), sepiaFilterDrawable);
            photoViews[position].setImageDrawable(sepiaFilterDrawable);
        }
        // The source rect covers the whole slot, and the scaled margin table is handed over as
        // destination margins.
        photoViews[position].setCustomPhotoViewMode(CustomPhotoView.ViewMode.FRAME_MODE);
        photoViews[position].setSrcRect(new RectF(0, 0, customLayoutParams.width, customLayoutParams.height));
        photoViews[position].setDstMargins(zoomLevels);
    }

    /**
     * Back only works when the screen was opened from My Deals; otherwise the press is ignored and
     * a bottom-bar action must be chosen.
     */
    @Override
    public void onBackPressed() {
        if (fromMyDeals) {
            super.onBackPressed();
        }
    }
}
