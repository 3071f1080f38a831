/*
 * Shows a form in a bottom sheet, using an adapter and column count from the subclass inside a
 * StaggeredRecyclerViewContainer. Subclasses record the tapped row in selectedItem. On confirm, a
 * selection whose key differs from the current SKU in the shared McRibDeluxeSkuManager becomes the
 * new current SKU and is passed to the registered listener. The sheet is dismissed in either case.
 */
package com.zalrolix.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.upsell.MyDealsProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

import java.util.Objects;

public abstract class BaseFormBottomDialog extends BaseBottomSheetDialog {

    /**
     * Read from the "key_index" argument in onCreate and stays 0 without arguments. It is public
     * so that subclasses can pass it to their adapters.
     */
    public int keyIndex;
    /**
     * Set by subclass click handlers and stays null until the user taps a row.
     */
    public SelectableItem selectedItem;
    private OnFormItemSelectListener listener;

    protected abstract int getColumnCount();

    protected abstract RecyclerView.Adapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        keyIndex = getArguments().getInt("key_index");
    }

    @Override
    public View createContentView() {
        Activity activity = (Activity) getContext();
        // With no context, or with an activity that is finishing, no view is built and the base
        // class adds nothing to its container.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        StaggeredRecyclerViewContainer recyclerViewContainer = new StaggeredRecyclerViewContainer(getContext());
        setupContainer(recyclerViewContainer);
        return recyclerViewContainer;
    }

    public void setOnFormItemSelectListener(OnFormItemSelectListener listener) {
        this.listener = listener;
    }

    private void setupContainer(StaggeredRecyclerViewContainer containerView) {
        containerView.setAdapter(createAdapter());
        containerView.setColumns(getColumnCount());
    }


    @Override
    protected void onConfirm() {
        // A listener must be set before confirm; otherwise this throws NullPointerException with
        // the given message.
        Objects.requireNonNull(listener, "OnItemSelectListener can not be null!");

        MyDealsProductFactory.ProductSku oldSku = McRibDeluxeSkuManager.getInstance().getCurrentSku();
        // If the current key equals the selected item's key, nothing changes and the sheet only
        // closes. If the keys differ, the current SKU is replaced first, so the listener already
        // sees the new SKU in place.
        if (selectedItem != null && !TextUtils.equals(oldSku.getKey(), selectedItem.getType().getKey())) {
            //update type and notify listener
            McRibDeluxeSkuManager.getInstance().setCurrentSku(selectedItem.getType());
            listener.onItemSelected(selectedItem);
        }
        dismiss();
    }

    public interface OnFormItemSelectListener {
        void onItemSelected(SelectableItem item);
    }
}
