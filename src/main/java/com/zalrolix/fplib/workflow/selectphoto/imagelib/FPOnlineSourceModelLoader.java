/*
 * Lets Glide load string URLs on two image hosts when they mention both size and orientation,
 * creating an FPOnlineSourceFetcher per request with one shared Call.Factory. The nested Factory
 * holds that client and builds the loader.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

import okhttp3.Call;

public class FPOnlineSourceModelLoader implements ModelLoader<String, InputStream> {

    private Call.Factory client;

    public FPOnlineSourceModelLoader(Call.Factory client) {

        this.client = client;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
        // The source key is the full URL, so URLs that differ only in size or orientation are
        // cached separately.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new FPOnlineSourceFetcher(model, client));
    }


    @Override
    public boolean handles(String model) {
        return !TextUtils.isEmpty(model) &&
                (model.contains(".imagehost.example") || model.contains(".imagecdn.example")) &&
                (model.contains("size")  && model.contains("orientation"));
    }

    /**
     * Passes the same client to every loader it builds; teardown has nothing to release.
     */
    public static class Factory implements ModelLoaderFactory<String, InputStream> {

        private Call.Factory client;

        public Factory(Call.Factory client) {
            this.client = client;
        }

        @Override
        public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new FPOnlineSourceModelLoader(this.client);
        }

        @Override
        public void teardown() {}
    }
}
