package com.pelvobex.lib.transformations;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsLUTFilter;
import com.pelvobex.lib.data.OxfordLUT;

/**
 * Oxford filter for AbsLUTFilter. getId and getShortName return fixed strings; keep the id
 * distinct from the other filters' ids.
 */
public class OxfordTransformation extends AbsLUTFilter {

    private final String SHORT_NAME = "Oxford";
    private final String ID = "OxfordTransformation";

    public OxfordTransformation(Context context) {
        super(context);
    }

    public OxfordTransformation(BitmapPool pool, Context context) {
        super(pool, context);
    }

    @Override
    public int[] getLUTData(){
        // A new OxfordLUT is built on every call.
        return new OxfordLUT().getData();
    }

    @Override
    protected int getLUTSize() {
        return 7;
    }

    @Override
    public String getShortName() {
        return SHORT_NAME;
    }

    @Override
    public String getId() {
        return ID;
    }
}
