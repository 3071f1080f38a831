/*
 * Factory registered by FPLibraryGlideModule; each build returns a new FPModelLoader using the
 * context given at registration.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class FPModelLoaderFactory implements ModelLoaderFactory<String, InputStream> {

    private Context context;

    public FPModelLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<String, InputStream> build(MultiModelLoaderFactory factories) {
        return new FPModelLoader(context);
    }

    @Override
    public void teardown() {

    }
}
