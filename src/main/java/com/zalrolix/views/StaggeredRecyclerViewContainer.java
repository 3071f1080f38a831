package com.zalrolix.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A list laid out in a set number of columns, for the option rows of the product pages.
 */
public class StaggeredRecyclerViewContainer extends FrameLayout {

    private final RecyclerView recyclerView;
    private final StaggeredGridLayoutManager layoutManager;

    public StaggeredRecyclerViewContainer(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fewer than one column counts as one.
     */
    public void setColumns(int columns) {
        layoutManager.setSpanCount(Math.max(1, columns));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
