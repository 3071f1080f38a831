/*
 * Supplies the Tbilisi lookup table to the shared LUT filter base. getLUTData builds a new
 * TbilisiLUT on each call and returns its data, getLUTSize reports a fixed size, and the name and
 * id strings identify this filter.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsLUTFilter;
import com.pelvobex.lib.data.TbilisiLUT;

public class TbilisiTransformation extends AbsLUTFilter {
    private final String SHORT_NAME = "Tbilisi";
    private final String ID = "TbilisiTransformation";

    public TbilisiTransformation(Context context) {
        super(context);
    }

    public TbilisiTransformation(BitmapPool bitmapPool, Context context) {
        super(bitmapPool, context);
    }

    @Override
    public int[] getLUTData() {
        // A new TbilisiLUT is constructed on every call, so each caller gets the data from a
        // separate instance.
        return new TbilisiLUT().getData();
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
