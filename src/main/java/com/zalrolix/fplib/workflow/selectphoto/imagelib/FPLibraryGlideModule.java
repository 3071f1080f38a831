/*
 * Registers this library's loaders with Glide. GlideUrl requests go through an OkHttp client with
 * 30-second connect, read and write timeouts. FPModelLoaderFactory is put ahead of the existing
 * String loaders, so prefixed models reach FPDataFetcher first.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FPLibraryGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        // 30-second timeouts
        OkHttpClient.Builder client = new  OkHttpClient.Builder();
        client.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);

        // replace removes the GlideUrl-to-InputStream loaders registered earlier, so this OkHttp
        // client serves all GlideUrl loads.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client.build()));
        // prepend makes this loader the first tried for String models; strings it does not handle
        // fall through to the later loaders.
        registry.prepend(String.class, InputStream.class, new FPModelLoaderFactory(context));
        Logger.i(" image_lib "," registerComponents FPLibraryGlideModule");
    }
}
