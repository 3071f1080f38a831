/*
 * Wraps whatever GlideUrl-to-InputStream loader the registry supplies in an
 * HttpRedirectToHttpsModelLoader, so "http:" URLs are rewritten before the inner loader fetches
 * them.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class HttpRedirectToHttpsLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        // The inner loader comes from the registry at build time, so it reflects the GlideUrl
        // registrations present then.
        return new HttpRedirectToHttpsModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {

    }
}
