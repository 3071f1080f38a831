/*
 * Accepts GlideUrl models whose text begins with "http:" and gives the concrete loader the same
 * address with "https:" in its place.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

public class HttpRedirectToHttpsModelLoader extends com.bumptech.glide.load.model.stream.BaseGlideUrlLoader<GlideUrl> {

    protected HttpRedirectToHttpsModelLoader(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        super(concreteLoader);
    }

    @Override
    public boolean handles(GlideUrl model) {

        // The check is case-sensitive, so "HTTP:" URLs are not handled.
        String url = model.toStringUrl();
        return !TextUtils.isEmpty(url) && url.startsWith("http:");
    }

    @Override
    protected String getUrl(GlideUrl model, int width, int height, Options options) {
        return model.toStringUrl().replace("http:", "https:");
    }
}
