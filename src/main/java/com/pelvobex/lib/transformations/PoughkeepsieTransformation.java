package com.pelvobex.lib.transformations;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsLUTFilter;
import com.pelvobex.lib.data.PoughkeepsieLUT;

/**
 * Poughkeepsie filter for AbsLUTFilter. getId and getShortName return fixed strings; keep the id
 * distinct from the other filters' ids.
 */
public class PoughkeepsieTransformation extends AbsLUTFilter {

    private final String SHORT_NAME = "Poughkeepsie";
    private final String ID = "PoughkeepsieTransformation";

    public PoughkeepsieTransformation(Context context) {
        super(context);
    }

    public PoughkeepsieTransformation(BitmapPool pool, Context context) {
        super(pool, context);
    }

    @Override
    public int[] getLUTData(){
        // A new PoughkeepsieLUT is built on every call.
        return new PoughkeepsieLUT().getData();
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
