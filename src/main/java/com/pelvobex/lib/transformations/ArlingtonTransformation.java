/*
 * Colour filter built on AbsLUTFilter that supplies the Arlington lookup table and its fixed name
 * and id. The base class takes the table data and size from the overrides below.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsLUTFilter;
import com.pelvobex.lib.data.ArlingtonLUT;

public class ArlingtonTransformation extends AbsLUTFilter {

    private final String SHORT_NAME = "Arlington";
    private final String ID = "ArlingtonTransformation";

    public ArlingtonTransformation(Context context) {
        super(context);
    }

    public ArlingtonTransformation(BitmapPool pool, Context context) {
        super(pool, context);
    }

    @Override
    public int[] getLUTData() {
        // A new ArlingtonLUT is built on each call.
        return new ArlingtonLUT().getData();
    }

    @Override
    protected int getLUTSize() {
        // Fixed at 7, the same value every LUT filter here returns.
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
