/*
 * An EditText that calls a set callback when the Enter key is released.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelvobex.lib.interfaces.SingleActionCallback;

public class EnterOverrideEditText extends EditText {

    private SingleActionCallback mCallback;

    public EnterOverrideEditText(Context context) {
        super(context);
    }

    public EnterOverrideEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterOverrideEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SingleActionCallback callback){
        mCallback = callback;
    }

    /**
     * super.onKeyUp is not called, so the EditText's own key-up handling is skipped for every key;
     * returning false reports every key as unhandled. Without a callback, Enter does nothing here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_ENTER){
            if (mCallback != null){
                mCallback.onAction();
            }
        }
        return false;
    }

}
