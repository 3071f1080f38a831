/*
 * An AppCompatEditText subclass that adds no behaviour: both constructors pass the context, and
 * the layout's attributes when inflated, straight to the parent.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The caption field of the product text editors.
 */
public class SpecialEditText extends AppCompatEditText {

    public SpecialEditText(Context context) {
        super(context);
    }

    public SpecialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
