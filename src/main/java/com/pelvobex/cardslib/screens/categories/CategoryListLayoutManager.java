/*
 * Vertical list layout manager that lets its caller set how much extra space it lays out beyond
 * the visible area.
 */
package com.pelvobex.cardslib.screens.categories;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CategoryListLayoutManager extends LinearLayoutManager {

    /**
     * -1 marks the value as unset; any value that is not positive leads to the fallback below.
     */
    private int extraLayoutSpace = -1;
    private Context context;

    public CategoryListLayoutManager(Context context) {
        super(context);
        this.context = context;
    }

    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    // Falls back to 700 when no positive extra space was set.
    @Override protected int getExtraLayoutSpace(RecyclerView.State state) {
        if (extraLayoutSpace > 0) {
            return extraLayoutSpace;
        }
        return 700;
    }

}
