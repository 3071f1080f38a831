/*
 * Stand-in for the TwoWayGridView library's list base class: only the cell LayoutParams that the
 * photo and album grid adapters set on their item views.
 */
package com.zalrolix.fplib.workflow.selectphoto.common.GridView;

import android.view.ViewGroup;

public abstract class TwoWayAbsListView {

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
