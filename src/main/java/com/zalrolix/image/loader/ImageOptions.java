/*
 * Holds how one image load should be requested: placeholder and error resources, caching flags,
 * sample mode, bitmap config and priority. Instances come from Builder, whose build copies its
 * current values into a new object. ImageLoader reads an instance through buildRequestOptions,
 * getSampleMode and getPriority, turning the sample mode into a Glide downsample strategy and the
 * priority into Glide's Priority.
 */
package com.zalrolix.image.loader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.zalrolix.image.glide.option.LoadPriority;

public class ImageOptions {

    /**
     * 0 means none: buildRequestOptions sets the placeholder or error drawable only for a nonzero
     * id.
     */
    int placeholderResId    = 0;
    int errorResId          = 0;

    boolean cacheInMemory   = false;
    boolean cacheOnDisk     = false;
    boolean cacheOriginalData = false;

    DiskCacheStrategy    sampleMode         = DiskCacheStrategy.IN_SAMPLE_POWER_OF_2;
    Bitmap.Config        bitmapConfig       = null;

    boolean              keepAspectRatio    = false;
    LoadPriority         priority           = LoadPriority.NORMAL;  // 图片加载的优先级

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public boolean isCacheOriginalData() {
        return cacheOriginalData;
    }

    public DiskCacheStrategy getSampleMode() {
        return sampleMode;
    }

    public LoadPriority getPriority() {
        return priority;
    }

    /**
     * Builds a new RequestOptions on each call, so ImageLoader can add the override, downsample
     * and priority to it without touching later requests.
     */
    public RequestOptions buildRequestOptions() {
        RequestOptions requestOptions = new RequestOptions();

        if (placeholderResId != 0) {
            requestOptions.placeholder(placeholderResId);
        }

        if (errorResId != 0) {
            requestOptions.error(errorResId);
        }

        requestOptions.skipMemoryCache(!cacheOnDisk);

        // Written fully qualified because this package has its own DiskCacheStrategy type. ALL
        // caches both the source data and the decoded result on disk, while NONE writes nothing to
        // disk.
        requestOptions.diskCacheStrategy(cacheOriginalData ? com.bumptech.glide.load.engine.DiskCacheStrategy.ALL : com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);

        // A null config leaves Glide's default format. RGB_565 maps to PREFER_RGB_565, and
        // ARGB_8888 or any other config maps to PREFER_ARGB_8888.
        if (bitmapConfig != null) {
            if (bitmapConfig == Bitmap.Config.ARGB_8888) {
                requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
            } else if (bitmapConfig == Bitmap.Config.RGB_565) {
                requestOptions.format(DecodeFormat.PREFER_RGB_565);
            } else {
                requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
            }
        }
        return requestOptions;
    }

    /**
     * Mutable and chainable, with defaults matching ImageOptions. Because build copies the values,
     * later setter calls do not change options already built.
     */
    public static class Builder {
        private int placeholderResId    = 0;
        private int errorResId          = 0;

        private boolean cacheInMemory   = false;
        private boolean cacheOnDisk     = false;
        private boolean cacheOriginalData = false;

        private DiskCacheStrategy   sampleMode = DiskCacheStrategy.IN_SAMPLE_POWER_OF_2;
        private Bitmap.Config       bitmapConfig   = null;

        private boolean             keepAspectRatio = false;

        private LoadPriority priority = LoadPriority.NORMAL;

        public Builder() {

        }

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder setCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder setCacheOriginalData(boolean cacheOriginalData) {
            this.cacheOriginalData = cacheOriginalData;
            return this;
        }

        /**
         * A null mode is accepted and is later treated like the default, as CENTER_INSIDE.
         */
        public Builder setSampleMode(DiskCacheStrategy sampleMode) {
            this.sampleMode = sampleMode;
            return this;
        }

        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder setKeepAspectRatio(boolean keepAspectRatio) {
            this.keepAspectRatio = keepAspectRatio;
            return this;
        }

        /**
         * A null priority is accepted, and LoadPriority.toGlidePriority later maps it to NORMAL.
         */
        public Builder setPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }

        /**
         * Returns a fresh builder copied from opts and leaves this builder unchanged, so chain on
         * the result, e.g. new Builder().from(o).setPriority(LoadPriority.HIGH).build(). A null
         * opts throws NullPointerException.
         */
        public ImageOptions.Builder from(ImageOptions opts) {
            ImageOptions.Builder builder    = new  ImageOptions.Builder();

            builder.cacheOnDisk             = opts.cacheOnDisk;
            builder.cacheOriginalData       = opts.cacheOriginalData;
            builder.keepAspectRatio         = opts.keepAspectRatio;
            builder.placeholderResId        = opts.placeholderResId;
            builder.errorResId              = opts.errorResId;
            builder.sampleMode              = opts.sampleMode;
            builder.priority                = opts.priority;
            builder.bitmapConfig            = opts.bitmapConfig;
            builder.cacheInMemory         = opts.cacheInMemory;

            return  builder;
        }

        public ImageOptions.Builder withProcessor(BitmapProcessor bitmapProcessor) {
            return  this;
        }
    }

    /**
     * Private, so Builder.build is the only way to create an instance.
     */
    private ImageOptions(Builder builder) {
        placeholderResId    = builder.placeholderResId;
        errorResId          = builder.errorResId;
        cacheInMemory     = builder.cacheInMemory;
        cacheOnDisk         = builder.cacheOnDisk;
        cacheOriginalData   = builder.cacheOriginalData;
        sampleMode          = builder.sampleMode;
        bitmapConfig        = builder.bitmapConfig;
        keepAspectRatio     = builder.keepAspectRatio;
        priority            = builder.priority;
    }
}
