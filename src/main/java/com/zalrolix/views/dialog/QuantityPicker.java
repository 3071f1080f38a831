/*
 * NumberPicker with fixed styling applied from every constructor: a white background, no wrapping
 * past the ends, children blocked from focus, and a selection divider recoloured through
 * reflection. The addView overrides style the picker's inner EditText as it is attached, setting
 * 18 sp text and making it unfocusable. As a result the value changes only by scrolling, not by
 * typing.
 */
package com.zalrolix.views.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class QuantityPicker extends NumberPicker {

    public QuantityPicker(Context context) {
        super(context);
        initPicker();
    }

    public QuantityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPicker();
    }

    public QuantityPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPicker();
    }

    private void initPicker() {
        setDividerColor();
        this.setBackgroundColor(Color.WHITE);
        // Blocks child views, including the text field, from taking focus.
        this.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        this.setWrapSelectorWheel(false);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Each addView overload styles the child, because any of them may be the call that
        // attaches the text field.
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    private void styleEditText(View view) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            // setTextSize(float) treats the value as sp units.
            editText.setTextSize(18);
            view.setFocusable(false);
        }
    }

    public void setDividerColor() {
        // Looks up NumberPicker's private field by name, makes it accessible and replaces its
        // drawable with a plain ColorDrawable. If no field has that name, nothing changes. Any
        // caught exception is printed and the default divider stays.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(
                            Color.parseColor("#67c9ca"));
                    pf.set(this, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // The loop stops after the first field with a matching name.
                break;
            }
        }
    }
}
