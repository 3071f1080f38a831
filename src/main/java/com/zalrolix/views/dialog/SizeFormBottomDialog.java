/*
 * Size form sheet. In onCreate it asks the shared SKU manager for the items at the current SKU's
 * depth, wraps them in one ItemAdapter and records clicks in selectedItem. The base class confirm
 * switches the current SKU when the chosen item's key differs. The list and adapter are built once
 * per instance and returned unchanged by getColumnCount and createAdapter.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;
import com.zalrolix.views.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Size picker. The items are the sizes at the current SKU's depth, one column each.
 */
public class SizeFormBottomDialog extends BaseFormBottomDialog {
    private ItemAdapter adapter;
    private List<SelectableItem> items = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        McRibDeluxeSkuManager skuManager = McRibDeluxeSkuManager.getInstance();
        // The items depend on the current SKU at creation time; a later SKU change does not
        // rebuild this list.
        items.addAll(skuManager.buildDepthItems(skuManager.getCurrentSku().getDepthInt()));
        adapter = new ItemAdapter(items, keyIndex);
        adapter.setItemClickListener(this::setSelectedItem);
    }

    private void setSelectedItem(SelectableItem item) {
        selectedItem = item;
    }

    @Override
    public View createContentView() {
        // The footer is hidden before the content is built; the views are already bound at this
        // point.
        setFooterVisibility(View.GONE);
        return super.createContentView();
    }

    @Override
    protected int getColumnCount() {
        return items.size();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    protected String getTitle() {
        // Fragment.getString needs the fragment to be attached to a context. That holds when the
        // base class calls this while creating its view.
        return getString(MyDealsResources.MyDealsStrings.size_form_title);
    }
}
