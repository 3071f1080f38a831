/*
 * An EditText that calls an optional ActionListener each time the Enter key is released.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelvobex.cardslib.misc.callbacks.ActionListener;

public class EnterOverrideEditText extends EditText {

    private ActionListener callback;

    public EnterOverrideEditText(final Context context) {
        super(context);
    }

    public EnterOverrideEditText(final Context context,
                                 final AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterOverrideEditText(final Context context, final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(final ActionListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Only key-up is overridden, so the superclass still handles Enter's key-down as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (callback != null) {
                callback.onAction();
            }
        }
        // Returns false for every key, Enter included, and never calls super.onKeyUp, so the
        // superclass key-up handling is skipped.
        return false;
    }
}
