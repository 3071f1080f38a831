/*
 * Bottom sheet for choosing a quantity. onCreate reads the maximum, the initial quantity and an
 * optional SKU key from the arguments. createContentView builds a QuantityPicker from 1 to that
 * maximum and keeps its value in quantity. onConfirm compares that value with the upsell count of
 * the selected cart item. The listener gets the new quantity as a string only when it differs, and
 * the sheet is dismissed in either case.
 */
package com.zalrolix.views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeSkuManager;

public class QuantityPickerBottomDialog extends BaseBottomSheetDialog {

    private QuantityPicker picker;
    private OnQuantitySelectListener listener;
    /**
     * Holds the current picker value; onValueChanged keeps it in step after each scroll.
     */
    private int quantity;
    private int maxQuantity;
    private String sku;

    public interface OnQuantitySelectListener {
        void onQuantitySelected(String quantity);
    }

    public void setOnQuantitySelectListener(OnQuantitySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() == null) {
            return;
        }

        maxQuantity = getArguments().getInt("key_quantity");
        // The default of 1 applies only when the key is absent. Without any arguments, all three
        // fields stay at 0 or null.
        quantity = getArguments().getInt("key_init_quantity", 1);
        sku = getArguments().getString("key_sku");
    }

    @Override
    public View createContentView() {
        picker = new QuantityPicker(getContext());
        picker.setMaxValue(maxQuantity);
        picker.setMinValue(1);
        // An initial quantity of 0 skips setValue and leaves the picker at its own starting value.
        if (quantity > 0) {
            picker.setValue(quantity);
        }
        // Re-read so that quantity holds the value the picker actually shows after NumberPicker
        // fits it into its range.
        quantity = picker.getValue();
        picker.setFormatter(QuantityPickerBottomDialog::format);
        picker.setOnValueChangedListener(this::onValueChanged);
        // Converts 50 dp to pixels for the current screen density; the result is used as the
        // picker width.
        int pixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                        .getDisplayMetrics());
        picker.setLayoutParams(new LinearLayout.LayoutParams(pixel, ViewGroup.LayoutParams.WRAP_CONTENT));
        return picker;
    }

    private static String format(int i) {
        return String.valueOf(i);
    }

    private void onValueChanged(NumberPicker numberPicker, int oldValue, int newValue) {
        quantity = newValue;
    }

    @Override
    protected String getTitle() {
        return getString(MyDealsResources.MyDealsStrings.quantity_picker_title);
    }

    @Override
    protected void onConfirm() {
        // When the SKU argument is null or empty, the count is looked up under the key of the SKU
        // manager's current SKU; otherwise it is looked up under the given key.
        int oldQuantity = TextUtils.isEmpty(sku) ?
                UpsellManager.getInstance().getSelectedCartItem().getUpsellCount(McRibDeluxeSkuManager.getInstance().getCurrentSku().getKey()) :
                UpsellManager.getInstance().getSelectedCartItem().getUpsellCount(sku);
        // With an old count of 2, leaving the picker at 2 sends nothing, while scrolling to 3
        // sends "3". Without a listener, notification is skipped but the sheet still closes.
        if (listener != null && quantity != oldQuantity) {
            listener.onQuantitySelected(String.valueOf(quantity));
        }
        dismiss();
    }
}
