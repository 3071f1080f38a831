/*
 * Bottom sheet for picking an option of an OptionItem type, using the same recycler container as
 * the form sheets. On confirm it always passes selectedOption to the listener and then dismisses.
 * Subclasses supply the adapter and set selectedOption.
 */
package com.zalrolix.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.OptionItem;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

import java.util.Objects;

public abstract class BaseSelectOptionsDialog<T extends OptionItem> extends BaseBottomSheetDialog {

    private int keyIndex;
    /**
     * Set by subclasses and passed to the listener unchanged on confirm, so it is null if nothing
     * was chosen.
     */
    protected T selectedOption;
    private OnOptionSelectListener<T> selectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        // Reads the "key_index" argument; the field stays 0 when no arguments exist.
        keyIndex = getArguments().getInt("key_index");
    }

    @Override
    public View createContentView() {
        Activity activity = (Activity) getContext();
        // Returning null makes the base class leave the content area empty.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        StaggeredRecyclerViewContainer recyclerViewContainer = new StaggeredRecyclerViewContainer(getContext());
        setupContainer(recyclerViewContainer);
        return recyclerViewContainer;
    }

    public void setOnOptionSelectListener(OnOptionSelectListener<T> listener) {
        selectListener = listener;
    }

    private void setupContainer(StaggeredRecyclerViewContainer containerView) {
        containerView.setAdapter(createAdapter());
        containerView.setColumns(getColumnCount());
    }


    @Override
    protected void onConfirm() {
        // Throws NullPointerException if no listener was registered before confirm.
        Objects.requireNonNull(selectListener, "OnItemSelectListener can not be null!");
        selectListener.onOptionSelected(selectedOption);
        dismiss();
    }

    /**
     * By default there is one column per adapter item, so four options give four columns; with no
     * adapter the result is 0.
     */
    protected int getColumnCount() {
        return createAdapter() == null ? 0 : createAdapter().getItemCount();
    }

    protected abstract RecyclerView.Adapter createAdapter();

    public interface OnOptionSelectListener<T> {
        void onOptionSelected(T option);
    }
}
