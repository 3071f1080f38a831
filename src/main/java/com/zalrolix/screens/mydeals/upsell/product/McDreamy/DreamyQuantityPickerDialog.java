/*
 * A dialog that lets the user pick a quantity from 1 up to a maximum taken from its arguments and
 * reports the choice to a listener on confirm. onCreate reads the arguments, createContentView
 * builds the picker seeded with the initial value, and the value-change callback keeps
 * currentQuantity in step with the picker. onConfirm compares that value against the quantity
 * DreamyItemStore holds for the current item's sku, notifies only on a difference, and then
 * dismisses.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zalrolix.screens.mydeals.upsell.product.McDreamy.model.DreamyItemStore;
import com.zalrolix.views.dialog.BaseQuantitySheetDialog;
import com.zalrolix.views.dialog.QuantityPicker;

public class DreamyQuantityPickerDialog extends BaseQuantitySheetDialog {

    private QuantityPicker picker;
    private OnQuantityChangedListener listener;

    private int maxQuantity;
    private int currentQuantity;
    private String title;
    private String productKey;

    public interface OnQuantityChangedListener {
        void onQuantitySelected(String q);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default (max 0, current 0, null strings), so the
        // picker is later built with a maximum of 0.
        if (getArguments() == null) {
            return;
        }
        maxQuantity = getArguments().getInt("key_quantity");
        // A missing initial quantity falls back to 1.
        currentQuantity = getArguments().getInt("key_init_quantity", 1);
        title = getArguments().getString("key_title", "");
        productKey = getArguments().getString("key_product", "");
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    public View createContentView() {
        picker = new QuantityPicker(getContext());
        picker.setMaxValue(maxQuantity);
        picker.setMinValue(1);
        // A value of 0 or below is not applied, and the next line reads back whatever the picker
        // actually holds, so currentQuantity always matches the displayed value even when nothing
        // was set.
        if (currentQuantity > 0) {
            picker.setValue(currentQuantity);
        }
        currentQuantity = picker.getValue();
        picker.setFormatter(String::valueOf);
        // dispatch quantity change
        picker.setOnValueChangedListener((picker, oldVal, newVal) -> onQuantityChanged(picker, oldVal, newVal));
        // set fixed size
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // The width is fixed at 50dp, converted to pixels for the current screen density; the
        // height wraps the picker.
        picker.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    // quantityChanged
    private void onQuantityChanged(NumberPicker picker, int oldVal, int newVal) {
        currentQuantity = newVal;
    }

    @Override
    protected void onConfirm() {
        int hasQuantity = getQuantityLimit();
        // The listener fires only when the count differs from the stored one: if the store holds 2
        // and the user confirms 2, no callback happens, but the dialog still closes.
        if (listener != null && currentQuantity != hasQuantity) {
            listener.onQuantitySelected(String.valueOf(currentQuantity));
        }
        dismiss();
    }

    @Override
    protected int getQuantityLimit() {
        // Reads the current item from the singleton store twice and asks it for the quantity under
        // its own sku key, so a current item must exist when confirm runs.
        return DreamyItemStore.getInstance().getCurrentItem()
                .getQuantity(DreamyItemStore.getInstance().getCurrentItem().getSkuKey());
    }
}
