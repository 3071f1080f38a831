/*
 * Configures Glide for the whole app. It swaps Glide's network loader for an OkHttp one with long
 * timeouts and puts a redirect-handling loader in front of it. It also sets the disk cache, the
 * memory cache and the bitmap pool sizes, and the view tag id Glide uses. Manifest-declared
 * modules are ignored, so this class alone configures Glide.
 */
package com.pelvobex.cardslib.dagger;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.zalrolix.fplib.workflow.selectphoto.imagelib.HttpRedirectToHttpsLoaderFactory;
import com.pelvobex.cardslib.AppResources;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyFcukGliderModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false tells Glide not to scan the manifest for older-style modules.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // The OkHttp client waits up to 60 seconds for each of connect, read and write, and caps a
        // whole call at 180 seconds.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(new OkHttpClient()
                .newBuilder()
                .readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .callTimeout(180L, TimeUnit.SECONDS)
                .build()));
        // prepend puts this factory ahead of the OkHttp loader for GlideUrl to InputStream, so it
        // is tried first.
        registry.prepend(GlideUrl.class, InputStream.class, new HttpRedirectToHttpsLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 256 MB disk cache
        long diskCacheSize = 256L * 1024 * 1024;
        // The size works out to 268,435,456 bytes, kept in the app's internal cache directory.
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, diskCacheSize));

        // Set default options
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.DEFAULT));

        // Both the memory cache and the bitmap pool are sized to about four full screens of
        // pixels; the calculator itself may shrink them to fit the app's memory limit.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(4f)
                .setBitmapPoolScreens(4f)
                .build();
        int memoryCacheSizeBytes = calculator.getMemoryCacheSize();
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(bitmapPoolSize));

        // Glide stores its request on views under this id, leaving the plain view tag free for app
        // code. Glide requires the id to be set before any view target is used, and applyOptions
        // runs while Glide is being built.
        ViewTarget.setTagId(AppResources.Id.glide_tag);
    }

}
