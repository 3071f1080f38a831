/*
 * Pads every item equally on all four sides, so neighbouring items end up one margin_medium apart.
 */
package com.pelvobex.cardslib.screens.mycards;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Half per side because two neighbours each add one half; integer division drops odd
        // remainders, e.g. 17px gives 8px per side and 16px between items.
        int mediumSpacing = ResourceHelper.getDimensionPixelOffset(R.dimen.margin_medium) / 2;
        outRect.left = mediumSpacing;
        outRect.right = mediumSpacing;
        outRect.bottom = mediumSpacing;
        outRect.top = mediumSpacing;
    }
}
