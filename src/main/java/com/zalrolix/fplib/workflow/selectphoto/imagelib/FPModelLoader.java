/*
 * Lets Glide load string models with one of six prefixes, creating a new FPDataFetcher for each
 * request and keying the source by the model string.
 */
package com.zalrolix.fplib.workflow.selectphoto.imagelib;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class FPModelLoader implements ModelLoader<String, InputStream> {

    private Context context;

    public FPModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
        // The source key is the model string itself; width, height and options are ignored.
        return new ModelLoader.LoadData<InputStream>(new ObjectKey(model), new FPDataFetcher(model, context));
    }

    @Override
    public boolean handles(String model) {
        // This prefix list matches the branches in FPDataFetcher.loadData. A prefix accepted here
        // but missing there would fail with "input stream is empty".
        return !TextUtils.isEmpty(model) && (
                model.startsWith("dropboxthumbnail:\\") ||
                model.startsWith("https://db.tt") ||
                model.startsWith("clouddrivethumbnail:\\")||
                model.startsWith("templatethumbnail:\\") ||
                model.startsWith("drawable://") ||
                model.startsWith("file://"));
    }
}
