/*
 * AbsLUTFilter subclass that supplies the Brookeville table, a size of 7 and fixed strings for its
 * short name and id. The base class does the filtering with the data these overrides return.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsLUTFilter;
import com.pelvobex.lib.data.BrookevilleLUT;

public class BrookevilleTransformation extends AbsLUTFilter {

    private final String SHORT_NAME = "Brookeville";
    private final String ID = "BrookevilleTransformation";

    public BrookevilleTransformation(Context context) {
        super(context);
    }

    public BrookevilleTransformation(BitmapPool pool, Context context) {
        super(pool, context);
    }

    @Override
    public int[] getLUTData() {
        // Builds a fresh BrookevilleLUT each time it is asked.
        return new BrookevilleLUT().getData();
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
        // The id equals the class name, unlike the shorter display name.
        return ID;
    }
}
