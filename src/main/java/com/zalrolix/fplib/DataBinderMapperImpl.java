/*
 * Data-binding mapper whose layout-id lookup table is created empty, with capacity zero.
 */
package com.zalrolix.fplib;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(0);
}
