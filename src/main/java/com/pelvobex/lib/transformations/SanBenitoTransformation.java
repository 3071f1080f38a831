/*
 * SanBenito filter on AbsLUTFilter, supplying that lookup table, a size and fixed name and id
 * strings. Both constructors only forward their arguments.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsLUTFilter;
import com.pelvobex.lib.data.SanBenitoLUT;

public class SanBenitoTransformation extends AbsLUTFilter {

    private final String SHORT_NAME = "SanBenito";
    private final String ID = "SanBenitoTransformation";


    public SanBenitoTransformation(Context context) {
        super(context);
    }

    public SanBenitoTransformation(BitmapPool pool, Context context) {
        super(pool, context);
    }

    @Override
    public int[] getLUTData() {
        // Allocates a new SanBenitoLUT every call.
        return new SanBenitoLUT().getData();
    }

    @Override
    protected int getLUTSize() {
        // Same size of 7 as the other LUT filters.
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
