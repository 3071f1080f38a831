/*
 * Hanoi colour filter on AbsLUTFilter that returns its name and id as literals rather than holding
 * them in fields. It otherwise matches the other LUT filters.
 */
package com.pelvobex.lib.transformations;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.pelvobex.lib.data.AbsLUTFilter;
import com.pelvobex.lib.data.HanoiLUT;

public class HanoiFilterTransformation extends AbsLUTFilter {

    public HanoiFilterTransformation(Context context) {
        super(context);
    }

    public HanoiFilterTransformation(BitmapPool pool, Context context) {
        super(pool, context);
    }

    @Override
    public int[] getLUTData(){
        // Builds a new HanoiLUT on each call.
        return new HanoiLUT().getData();
    }

    @Override
    protected int getLUTSize() {
        // Same size of 7 as the rest.
        return 7;
    }

    @Override
    public String getId() {
        return "HanoiFilterTransformation";
    }

    @Override
    public String getShortName(){
        return "Hanoi";
    }
}
