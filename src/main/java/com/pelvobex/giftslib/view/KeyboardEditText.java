/*
 * Text input field that reports Back key presses to an optional listener. It checks the key before
 * the soft keyboard sees it. The listener is set through the public field or the setter, and a
 * null listener means no callback.
 */
package com.pelvobex.giftslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

public class KeyboardEditText extends TextInputEditText {

    public interface OnKeyboardListener {
        void onBackKeyPressed(KeyboardEditText editText, boolean isEmpty);
    }

    public OnKeyboardListener keyboardListener;

    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the key-up half of the Back press triggers the callback, so one press gives one
        // call. Running in onKeyPreIme means it fires even while the keyboard is showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (keyboardListener != null) {
                keyboardListener.onBackKeyPressed(this, false);
            }
        }

        // The event is always passed on to the superclass, so the listener cannot consume it and
        // the normal Back handling still happens.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }
}
