/*
 * Loads images into ImageViews, or into view-less targets, through the shared ImageLoader, picking
 * one of several prebuilt ImageOptions sets per call. Before touching the network, the banner and
 * internal display paths look for a local copy named after the MD5 of the URL, or after a photo
 * id. When that file exists they load it as a file: URI instead. displayBanner writes each
 * successful download back to that path, so later calls load locally. Loaded bitmaps, or null on
 * failure or cancel, are returned through ImageLoadCallback.
 */
package com.zalrolix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.Md5Utils;
import com.zalrolix.fplib.tools.DeviceUtils;
import com.zalrolix.image.glide.option.LoadPriority;
import com.zalrolix.image.loader.DefaultBitmapProcessor;
import com.zalrolix.image.loader.DiskCacheStrategy;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageAwareBase;
import com.zalrolix.image.loader.ImageLoadListener;
import com.zalrolix.image.loader.ImageLoader;
import com.zalrolix.image.loader.ImageLoadingListener;
import com.zalrolix.image.loader.ImageOptions;
import com.zalrolix.image.loader.ImageSize;
import com.zalrolix.image.loader.PathScheme;
import com.zalrolix.image.loader.ScaleMode;

import java.io.File;
import java.util.ArrayList;

public class BannerImageLoader {
    private static BannerImageLoader instance;
    private final ImageOptions displayOptions;
    private final ImageOptions lowPriorityOptions;
    private final ImageOptions noCacheOptions;
    private final ImageOptions bannerOptions;
    private final ImageOptions plainOptions;
    private static String TAG = "f";
    private ArrayList<String> pendingUrls;

    private BannerImageLoader() {
        // Memory-cached, sampled ARGB_8888 decode with the default bitmap processor. No shown
        // method uses this set.
        this.displayOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOriginalData(true).setSampleMode(DiskCacheStrategy.IN_SAMPLE_INT).setBitmapConfig(Bitmap.Config.ARGB_8888).setKeepAspectRatio(true).withProcessor(new DefaultBitmapProcessor()).build();
        // Same as the display set, but disk caching is off and the load is marked low priority; it
        // is used by the two prefetch methods.
        this.lowPriorityOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(false).setCacheOriginalData(true).setSampleMode(DiskCacheStrategy.IN_SAMPLE_INT).setBitmapConfig(Bitmap.Config.ARGB_8888).setKeepAspectRatio(true).setPriority(LoadPriority.LOW).withProcessor(new DefaultBitmapProcessor()).build();
        // Memory caching is off here; this is the base set for displayBanner, whose own file copy
        // acts as the persistent cache instead.
        this.noCacheOptions = new ImageOptions.Builder().setCacheInMemory(false).setCacheOriginalData(true).setSampleMode(DiskCacheStrategy.IN_SAMPLE_INT).setBitmapConfig(Bitmap.Config.ARGB_8888).setKeepAspectRatio(true).withProcessor(new DefaultBitmapProcessor()).build();
        // RGB_565 with no sampling and no processor; it is only chosen by the density-based
        // methods on high-density or PAD_3x4 screens.
        this.bannerOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(false).setKeepAspectRatio(true).setSampleMode(DiskCacheStrategy.NONE).setBitmapConfig(Bitmap.Config.RGB_565).build();
        this.plainOptions = new ImageOptions.Builder().setCacheInMemory(true).setCacheOnDisk(true).setCacheOriginalData(false).setSampleMode(DiskCacheStrategy.NONE).setBitmapConfig(Bitmap.Config.ARGB_8888).setKeepAspectRatio(true).withProcessor(new DefaultBitmapProcessor()).build();
        this.pendingUrls = new ArrayList<String>();
    }

    /**
     * Lazily creates the single instance on first call; later calls return the same object with
     * its prebuilt option sets.
     */
    public static BannerImageLoader getInstance() {
        if (BannerImageLoader.instance == null) {
            BannerImageLoader.instance = new BannerImageLoader();
        }
        return BannerImageLoader.instance;
    }

    private String getUpsellDirectory() {
        // Cache directory for downloaded images, under MDCart's cache path, in the subfolder
        // "upsell_resource".
        return String.format("%s/%s", MDCart.getCachePath(), "upsell_resource");
    }

    private String getUpsellFile(final String url) {
        // The file name is the MD5 hex of the full URL plus ".png", so the same URL always maps to
        // the same file, and different query strings map to different files.
        return this.getUpsellDirectory() + File.separator + Md5Utils.md5Hex(url) + ".png";
    }

    /**
     * Builds the path "<files dir>/Images/mydeals_userphoto/<imageUrl>" and returns it, or null
     * when there is no application context. For example, imageUrl "p42" gives
     * ".../Images/mydeals_userphoto/p42".
     */
    public String getUserPhotoPath(final String imageUrl) {
        final Context context = AppState.getApplication().getApplicationContext();
        if (context == null) {
            return null;
        }
        String folderName = context.getFileStreamPath("Images").getPath();
        // The fallback picks the plain cache dir only when external storage is not mounted and the
        // device is a tablet; otherwise it uses DeviceUtils' cache dir.
        if (folderName == null || folderName.isEmpty()) {
            if (!Environment.getExternalStorageState().equals("mounted") && LegacyUtils.isTabletDevice()) {
                folderName = context.getCacheDir().getPath();
            }
            else {
                folderName = DeviceUtils.getCacheDir(context).getPath();
            }
        }
        folderName += "/";
        final String temp = folderName + "mydeals_userphoto/";
        final String path = temp + imageUrl;
        final File file = new File(path);
        if (!file.exists()) {
            // mkdirs runs on the full returned path, so that path exists as a directory.
            // displayBanner then appends ".png" to form the file name it reads and writes beside
            // it.
            file.mkdirs();
        }
        return path;
    }

    public void downloadAndCacheImage(final String imageUrl) {
        // Fetch-only prefetch: nothing is displayed, failures are silently ignored, and success is
        // only logged. The low-priority set keeps the result in memory and off disk.
        ImageLoader.getInstance().loadImage(imageUrl, this.lowPriorityOptions, new ImageLoadListener() {
            @Override
            public void onLoadingStarted(final String s, final View v) {
            }

            @Override
            public void onLoadingFailed(final String s, final View v, final FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(final String s, final View v, final Bitmap loadedImage) {
                Logger.i(BannerImageLoader.TAG, "downloadAndCacheImageWithUIL--->Success, url = " + s);
            }
        });
    }

    public void preloadImage(final String url) {
        // Prefetch with the same low-priority options and a listener that only defers to the base
        // listener's completion handling.
        ImageLoader.getInstance().loadImage(url, this.lowPriorityOptions, new ImageLoadListener() {
            @Override
            public void onLoadingComplete(final String s, final View v, final Bitmap bitmap) {
                super.onLoadingComplete(s, v, bitmap);
            }
        });
    }

    /**
     * A null view ends the call after a log entry. An empty URL shows defaultRes, unless it is -1,
     * and makes no callback. The callback receives the bitmap on success and null on failure or
     * cancel.
     */
    public void displayBanner(final String imageurl, final String photoId, final ImageSize size, final ImageView imageView, final int defaultRes, final ImageLoadCallback callback) {
        if (imageView == null) {
            Logger.d(BannerImageLoader.TAG, "loadBanner--->imageview==null!");
            return;
        }
        if (imageurl != null && imageurl.length() > 0) {
            final String localFilePath;
            // A non-empty photoId switches the local copy to the user-photo folder. For example,
            // photoId "p42" gives ".../mydeals_userphoto/p42.png". Otherwise the MD5-named upsell
            // file is used.
            if (!TextUtils.isEmpty(photoId)) {
                localFilePath = this.getUserPhotoPath(photoId) + ".png";
            }
            else {
                localFilePath = this.getUpsellFile(imageurl);
            }
            final File file = new File(localFilePath);
            String finalUrl;
            // An existing local copy wins over the network: the load URI becomes the file: form of
            // localFilePath, and imageurl is only used when no copy exists.
            if (file.exists()) {
                finalUrl = PathScheme.Scheme.FILE.wrap(localFilePath);
            }
            else {
                finalUrl = imageurl;
            }
            ImageOptions options = this.noCacheOptions;
            // For file: URIs a copy of the options turns off caching of the original data, since
            // that data is already on local disk.
            if (!TextUtils.isEmpty(finalUrl) && finalUrl.startsWith("file:")) {
                options = new ImageOptions.Builder().from(options).setCacheOriginalData(false).build();
            }
            ImageLoader.getInstance().displayImage(finalUrl, imageView, size, options, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(final String s, final View v) {
                }

                @Override
                public void onLoadingFailed(final String s, final View v, final FailReason failReason) {
                    // -1 is the sentinel for "no placeholder", so the view keeps whatever it
                    // showed before.
                    if (defaultRes != -1) {
                        imageView.setImageResource(defaultRes);
                    }
                    if (callback != null) {
                        callback.onLoadingCompleted(s, imageView, null);
                    }
                }

                @Override
                public void onLoadingCancelled(final String s, final View v) {
                    if (defaultRes != -1) {
                        imageView.setImageResource(defaultRes);
                    }
                    if (callback != null) {
                        callback.onLoadingCompleted(s, imageView, null);
                    }
                }

                @Override
                public void onLoadingComplete(final String s, final View v, final Bitmap loadedImage) {
                    // Saves the result to localFilePath before showing it; this file is what the
                    // existence check above finds on the next call for the same URL or photo id.
                    LegacyUtils.saveBitmapAsJpeg(loadedImage, localFilePath);
                    imageView.setImageBitmap(loadedImage);
                    if (callback != null) {
                        callback.onLoadingCompleted(s, imageView, loadedImage);
                    }
                }
            });
            return;
        }
        if (defaultRes != -1) {
            imageView.setImageResource(defaultRes);
        }
        Logger.d(BannerImageLoader.TAG, "loadBanner--->m_cur_banner_url==null!");
    }

    public void displayLargeImage(final String imgUrl, final ImageView imageView, final ImageLoadCallback callback) {
        // Fixed 1500x1500 target size with no error image; the options are chosen by screen
        // density as in displayImageWithDensity.
        this.displayImageWithDensity(imgUrl, new ImageSize(1500, 1500), imageView, -1, callback);
    }

    public void displayImage(final String imgUrl, final ImageSize size, final ImageView imageView, final int errorResId, final ImageLoadCallback callback) {
        // Same as displayBanner with no photo id, so the local copy is always the MD5-named upsell
        // file.
        this.displayBanner(imgUrl, null, size, imageView, errorResId, callback);
    }

    public void displayScaledImage(final String imgUrl, final ImageSize size, final ImageLoadCallback callback) {
        // High-density screens (density 3.0 or more) and PAD_3x4 devices get bannerOptions; every
        // other device passes null options. For example, density 2.0 on a phone gives null.
        boolean needUpdate = AppState.getApplication().getResources().getDisplayMetrics().density >= 3.0f;
        needUpdate = needUpdate || (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4);
        // With no ImageView, the result is only delivered through the callback, and no error image
        // is applied.
        this.displayImageInternal(imgUrl, size, null, -1, needUpdate ? this.bannerOptions : null, callback);
    }

    public void displayImageWithDensity(final String imgUrl, final ImageSize size, final ImageView imageView, final int errorResId, final ImageLoadCallback callback) {
        boolean needUpdate = AppState.getApplication().getResources().getDisplayMetrics().density >= 3.0f;
        needUpdate = needUpdate || (LegacyUtils.getDeviceInfo(AppState.getApplication()) == LegacyUtils.ScreenType.PAD_3x4);
        this.displayImageInternal(imgUrl, size, imageView, errorResId, needUpdate ? this.bannerOptions : null, callback);
    }

    /**
     * Looks for a local copy the same way displayBanner does, but never writes one, so a file only
     * exists if some other path saved it under the same MD5 name.
     */
    public void displayImageInternal(final String imgUrl, final ImageSize size, final ImageView imageView, final int errorResId, final ImageOptions options, final ImageLoadCallback callback) {
        if (imgUrl != null && imgUrl.length() > 0) {
            final String key = Md5Utils.md5Hex(imgUrl);
            final String localFilePath = this.getUpsellFile(imgUrl);
            final File file = new File(localFilePath);
            String finalUrl;
            if (file.exists()) {
                finalUrl = PathScheme.Scheme.FILE.wrap(localFilePath);
            }
            else {
                finalUrl = imgUrl;
            }
            ImageSize loadSize = size;
            // A null size falls back to the full screen width and height from
            // LegacyUtils.getScreenSize.
            if (size == null) {
                loadSize = new ImageSize(LegacyUtils.getScreenSize(AppState.getApplication()).getWidth(), LegacyUtils.getScreenSize(AppState.getApplication()).getHeight());
            }
            // The load targets a view-less ImageAwareBase with CROP scaling, so the view passed in
            // is only updated from the listener callbacks and may be null.
            final ImageAwareBase imageAware = new ImageAwareBase(loadSize, ScaleMode.CROP);
            ImageLoader.getInstance().displayImageAware(finalUrl, imageAware, options, new ImageLoadListener() {
                @Override
                public void onLoadingStarted(final String url, final View v) {
                    Logger.d(BannerImageLoader.TAG, "image load start: " + url);
                }

                @Override
                public void onLoadingFailed(final String url, final View v, final FailReason failReason) {
                    // The error image needs both a real resource id (not -1) and a non-null view.
                    if (errorResId != -1) {
                        if (imageView != null) {
                            imageView.setImageResource(errorResId);
                        }
                    }
                    Logger.d(BannerImageLoader.TAG, "image load failed: " + url);
                    if (callback != null) {
                        callback.onLoadingCompleted(url, imageView, null);
                    }
                }

                @Override
                public void onLoadingComplete(final String url, final View v, final Bitmap loadedImage) {
                    if (imageView != null) {
                        imageView.setImageBitmap(loadedImage);
                    }
                    if (callback != null) {
                        callback.onLoadingCompleted(url, imageView, loadedImage);
                    }
                    Logger.d(BannerImageLoader.TAG, "image load complete: " + url);
                }
            });
            return;
        }
        // For an empty URL, the error image is set when possible, and the callback is not invoked.
        if (errorResId != -1 && imageView != null) {
            imageView.setImageResource(errorResId);
        }
        Logger.d(BannerImageLoader.TAG, "loadBanner--->m_cur_banner_url==null!");
    }

    public void displayImageWithOptions(final String imgUrl, final ImageSize size, final ImageOptions options, final ImageView imageView, final ImageLoadingListener loadListener) {
        // Cancels any earlier load bound to this view and clears its animation and drawable, so a
        // late result or old image cannot show in place of the new one.
        if (imageView != null) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.clearAnimation();
            imageView.setImageDrawable(null);
        }
        // Without a view there is nothing to read a scale type from, so FIT_INSIDE is used.
        final ScaleMode scaleMode = (imageView == null) ? ScaleMode.FIT_INSIDE : ScaleMode.fromImageView(imageView);
        final ImageAwareBase imageAware = new ImageAwareBase(size, scaleMode);
        ImageOptions loadOptions = options;
        // Same file: adjustment as displayBanner, applied only when the caller's options would
        // cache the original data; null options are passed through unchanged.
        if (loadOptions != null && loadOptions.isCacheOriginalData() && !TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("file:")) {
            loadOptions = new ImageOptions.Builder().from(loadOptions).setCacheOriginalData(false).build();
        }
        ImageLoader.getInstance().displayImageAware(imgUrl, imageAware, loadOptions, loadListener);
    }

    /**
     * Shared completion callback: loadedImage is null whenever a load failed or was cancelled.
     */
    public interface ImageLoadCallback
    {
        void onLoadingCompleted(final String imageUri, final View view, final Bitmap loadedImage);
    }
}
