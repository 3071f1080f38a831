/*
 * An AppCompatEditText that forwards two keyboard events to a single BackPressListener: the IME
 * Done action goes to onDone, and the back key, caught before the input method sees it, goes to
 * onBack. setBackPressListener and setCallback write the same field, so whichever ran last wins.
 * With no listener, Done is still consumed while back falls through to the default handling.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

public class BackPressCallbackEditText extends AppCompatEditText {
    public interface BackPressListener {
        void onDone();

        void onBack();
    }
    private boolean isBeingEdited;

    public boolean getIsBeingEdited() { return isBeingEdited; }

    private BackPressListener backPressListener;

    private RelativeLayout wrapperView;

    /**
     * Returns the wrapper layout when one is set and the text field otherwise, so getWrapperHeight
     * measures whichever of the two is current.
     */
    public View getWrapper() { return wrapperView == null ? this : wrapperView;  }

    public int getWrapperHeight() { return getWrapper().getHeight(); }

    private int signatureBtnHeight;

    public void setSignatureBtnHeight(int height){
        signatureBtnHeight = height;
    }

    public BackPressCallbackEditText(Context context) {
        super(context);
        init();
    }

    public BackPressCallbackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackPressCallbackEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setBackPressListener(BackPressListener listener){
        this.backPressListener = listener;
    }

    private void init(){
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done is claimed, and returning true stops the default Done handling even
                // when no listener is set; every other action returns false and keeps its default
                // behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(backPressListener != null)
                        backPressListener.onDone();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Return true if you have consumed the event, false if you haven't.
        // The default implementation may send the key event to the native
        // control if this is an EditText.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() ==  KeyEvent.ACTION_UP){
            if(backPressListener != null){
                backPressListener.onBack();
                return true;
            }
        }

        // Derived classes should always call through to the
        // base class implementation.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setCallback(BackPressListener listener){
        this.backPressListener = listener;
    }

    /**
     * Returning false turns off the suggestion popup for this field, whatever its input type.
     */
    @Override
    public boolean isSuggestionsEnabled() {
        return false;
    }
}
