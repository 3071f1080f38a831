/*
 * Limits input to five characters with a length filter. After each change it marks the field valid
 * and notifies the delegate when all five are present or the field is optional, and otherwise
 * marks it invalid.
 */
package com.quavera.cardentry.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * A text field for entering a five digit zip code.
 */
public class FieldZipCode extends BaseField {

    public FieldZipCode(Context context) {
        super(context);
        initView();
    }

    public FieldZipCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FieldZipCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        // set the maximum text length
        int maxLength = 5;
        // Replaces any filters set earlier with this single length filter.
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        setFilters(fArray);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // check if valid
        String text = s.toString();

        // Because the filter caps the text at five, this holds only at exactly five characters,
        // though an optional field passes even when empty.
        if (text.length() == 5 || isOptional()) {
            delegate.onZipCodeComplete();
            setValid(true);
        } else {
            // set field to invalid
            setValid(false);
        }
    }

    @Override
    public void onFieldReset() {
        super.onFieldReset();
        // A reset reports the zip code complete, just as a valid entry does.
        delegate.onZipCodeComplete();
    }
}
