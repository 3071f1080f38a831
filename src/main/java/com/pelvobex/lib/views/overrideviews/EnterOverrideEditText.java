/*
 * An EditText that runs an ActionCallback, if one is set, when the Enter key is released.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelvobex.lib.misc.callback.ActionCallback;

public class EnterOverrideEditText extends EditText {
    private ActionCallback callback;

    public EnterOverrideEditText(Context context) {
        super(context);
    }

    public EnterOverrideEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterOverrideEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if(callback != null) {
                callback.execute();
            }
        }

        // Every key-up, Enter included, returns false without calling the base onKeyUp, so the
        // text field's own key-up handling is skipped and the event is reported as unhandled.
        return false;
    }
}
