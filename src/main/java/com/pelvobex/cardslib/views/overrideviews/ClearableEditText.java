/*
 * Adds nothing to AppCompatEditText: each of its three constructors passes its arguments straight
 * to the superclass and nothing is overridden, so no clearing behaviour exists in this class.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The edit text the card's message fields build on.
 */
public class ClearableEditText extends AppCompatEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
