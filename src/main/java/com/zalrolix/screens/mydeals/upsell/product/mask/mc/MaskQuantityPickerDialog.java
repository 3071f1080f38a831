/*
 * A bottom-sheet dialog that lets the user pick a quantity from 1 up to a maximum given in its
 * arguments, and reports the pick as a string on confirm. onCreate loads the maximum, initial
 * value, title and product id from the arguments, so it must run before createContentView, which
 * builds the picker from them and seeds selectedQuantity from what the picker shows. The picker's
 * change callback keeps selectedQuantity current. onConfirm compares it with the count stored in
 * the current mask item under that item's key, notifies a listener only when they differ, then
 * dismisses.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.views.dialog.BaseQuantitySheetDialog;
import com.zalrolix.views.dialog.QuantityPicker;

public class MaskQuantityPickerDialog extends BaseQuantitySheetDialog {
    /**
     * Read from "key_quantity"; stays 0 when the key is absent or there are no arguments.
     */
    private int     maxQuantity;        // max quantity
    /**
     * Starts as "key_init_quantity" (default 1), is replaced by the picker's shown value in
     * createContentView, then follows each scroll.
     */
    private int     selectedQuantity;   // selected quantity
    private String  title;
    private String  productId;

    private QuantityListener    listener;
    private QuantityPicker      picker;

    /**
     * Listener of quantity selection
     */
    public interface QuantityListener {
        /**
         * Callback of selected quantity
         *
         * @param quantity  Quantity
         */
        void onQuantitySelected(String quantity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its Java default: 0 for the ints and null for the
        // strings.
        if (getArguments() == null) {
            return;
        }

        maxQuantity         = getArguments().getInt("key_quantity");
        selectedQuantity    = getArguments().getInt("key_init_quantity", 1);
        title               = getArguments().getString("key_title", "");
        productId           = getArguments().getString("key_product", "");
    }

    @NonNull
    @Override
    public View createContentView() {
        picker = new QuantityPicker(getContext());
        picker.setMaxValue(maxQuantity);
        picker.setMinValue(1);

        // Only a positive start value is applied; 0 or less leaves the picker at its own value.
        if (selectedQuantity > 0) {
            picker.setValue(selectedQuantity);
        }
        // Reading the value back makes the field match what the picker actually shows, even if the
        // picker adjusted the requested value.
        selectedQuantity = picker.getValue();

        picker.setFormatter(String::valueOf);
        picker.setOnValueChangedListener(this::onPickerValueChanged);

        // 50 dp converted to pixels for a fixed width; at a density of 2.0 this gives 100 px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, getResources().getDisplayMetrics());
        picker.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        return picker;
    }

    @Override
    protected int getQuantityLimit() {
        // The count stored in the current mask item under that item's own key; getPosition gives 0
        // when nothing is stored.
        return MaskItemManager.getInstance().getCurrentMaskItem().getPosition(MaskItemManager.getInstance().getCurrentMaskItem().getKey());
    }

    @Override
    protected void onConfirm() {
        int quantityLimit = getQuantityLimit();
        // The listener fires only when the selection differs from that limit. If the user never
        // scrolls, the picker's starting value is what gets compared and reported.
        if (listener != null && selectedQuantity != quantityLimit) {
            listener.onQuantitySelected(String.valueOf(selectedQuantity));
        }

        dismiss();
    }

    @Override
    protected String getTitle() {
        return title;
    }

    /**
     * Called on every step of the wheel, so onConfirm always sees the latest value.
     */
    private void onPickerValueChanged(NumberPicker numberPicker, int oldValue, int newValue) {
        selectedQuantity = newValue;
    }
}
