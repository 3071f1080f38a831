package com.pelvobex.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText that reports the back key, while the keyboard is up, and the IME Done action to a
 * BackPressedActionListener.
 */
public class BackPressCallbackEditText extends EditText {

    private BackPressedActionListener mListener;

    public BackPressCallbackEditText(Context context) {
        super(context);
    }

    public BackPressCallbackEditText(Context context, BackPressedActionListener listener) {
        super(context);
        mListener = listener;
        // Done calls the listener passed to this constructor, not mListener, so setCallback does
        // not change it. The other constructors install no Done handler. Returning true consumes
        // Done.
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    listener.onDonePressed();
                return true;
                }
                return false;
            }
        });
    }

    public BackPressCallbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackPressCallbackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs before the IME handles the key, so back is seen before the keyboard closes. It fires
     * only on ACTION_UP, giving one callback per press, and only once a listener is set. All other
     * keys go to the default pre-IME handling.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
            mListener.onBackPressed();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setCallback (BackPressedActionListener listener){
        mListener = listener;
    }

    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }

    public interface BackPressedActionListener{
        void onBackPressed();
        void onDonePressed();
    }

}
