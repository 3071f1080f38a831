/*
 * Depth form sheet. In onCreate it fills its item list with the shared SKU manager's dialog items
 * and wraps the list in one ItemAdapter, whose clicks set selectedItem. The base class confirm
 * then applies the choice. The list and adapter live as long as the instance, so createAdapter and
 * getColumnCount return them without rebuilding anything.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.fplib.LocaleUtils;
import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;
import com.zalrolix.views.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Depth picker. The items are the current size at each depth, one column each.
 */
public class DepthFormBottomDialog extends BaseFormBottomDialog {
    private ItemAdapter adapter;
    private List<SelectableItem> items = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it sets keyIndex, which the adapter receives
        // below.
        super.onCreate(savedInstanceState);
        items.addAll(McRibDeluxeSkuManager.getInstance().buildDialogItems());
        adapter = new ItemAdapter(items, keyIndex);
        adapter.setItemClickListener(this::setSelectedItem);
    }

    private void setSelectedItem(SelectableItem item) {
        selectedItem = item;
    }

    @Override
    public View createContentView() {
        // Hiding the footer here works because the base class binds its views before it calls
        // createContentView.
        setFooterVisibility(View.GONE);
        return super.createContentView();
    }

    @Override
    protected int getColumnCount() {
        // There is one column per item, so three items are laid out as three columns.
        return items.size();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    @Override
    protected String getTitle() {
        return LocaleUtils.getStringResource(MyDealsResources.MyDealsStrings.depth_form_title);
    }
}
