/*
 * A dialog that lets the user pick a quantity from 1 up to a maximum passed in its arguments.
 * onCreate reads the arguments, createContentView builds the picker from them, and each value
 * change updates initQuantity. onConfirm passes that quantity as a string to the listener only
 * when it differs from the current item's quantity in BlanketManager, then closes the dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zalrolix.screens.mydeals.upsell.product.McBlanket.model.BlanketManager;
import com.zalrolix.views.dialog.BaseQuantitySheetDialog;
import com.zalrolix.views.dialog.QuantityPicker;

public class ProductQuantityPickerDialog extends BaseQuantitySheetDialog {
    private QuantityPicker picker;
    private String title;
    private String productKey;
    private int maxQuantity;
    private int initQuantity;

    private ProductQuantityPickerDialog.OnQuantityChangedListener listener;

    public interface OnQuantityChangedListener {
        void onQuantitySelected(String newQuantityKey);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields stay at their Java defaults: 0 for both quantities and
        // null for the strings.
        if (getArguments() == null) {
            return;
        }
        maxQuantity = getArguments().getInt("key_quantity");
        initQuantity = getArguments().getInt("key_init_quantity", 1);
        title = getArguments().getString("key_title", "");
        productKey = getArguments().getString("key_product", "");
    }

    @Override
    public View createContentView() {
        picker = new QuantityPicker(getContext());
        picker.setMaxValue(maxQuantity);
        picker.setMinValue(1);
        // A non-positive initial quantity leaves the picker's own starting value. Reading the
        // value back keeps initQuantity equal to what the picker shows.
        if (initQuantity > 0) {
            picker.setValue(initQuantity);
        }
        initQuantity = picker.getValue();
        picker.setFormatter(value -> String.valueOf(value));
        picker.setOnValueChangedListener((picker, oldVal, newVal) -> ProductQuantityPickerDialog.this.onValueChanged(picker, oldVal, newVal));

        // 50 dp converted to pixels gives the picker a fixed width.
        int pixelValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixelValue, LinearLayout.LayoutParams.WRAP_CONTENT);
        picker.setLayoutParams(layoutParams);
        return picker;
    }

    private void onValueChanged(NumberPicker picker, int oldVal, int newVal) {
        initQuantity = newVal;
    }

    @Override
    protected String getTitle() {
        return title;
    }

    @Override
    protected void onConfirm() {
        int defaultVal = getQuantityLimit();
        // Confirming the same quantity as the current item skips the callback; the dialog is
        // dismissed either way.
        if (listener != null && initQuantity != defaultVal) {
            String newVal = String.valueOf(initQuantity);
            listener.onQuantitySelected(newVal);
        }
        dismiss();
    }

    @Override
    protected int getQuantityLimit() {
        // The current item's quantity, not the picker maximum, is the baseline that onConfirm
        // compares against.
        return BlanketManager.getInstance().getCurrentItem().getQuantity();
    }
}
