/*
 * A NumberPicker styled as it is created: tinted, given a white background, kept from giving focus
 * to its inner text field and set not to wrap. Each of the three addView overloads passes the
 * added child to styleEditText, so the picker's own input field gets grey 18sp text and loses
 * focusability whichever overload adds it. simulateTap feeds a synthetic down and up pair through
 * dispatchTouchEvent.
 */
package com.pelvobex.lib.views.overrideviews;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pelvobex.lib.util.android.ViewUtils;

public class BaseNumberPicker extends NumberPicker {
    public BaseNumberPicker(Context context) {
        super(context);
        setup();
    }

    public BaseNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BaseNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup(){

        ViewUtils.tintNumberPicker(getContext(), this);

        this.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Blocking descendant focus, together with making the inner EditText unfocusable, keeps
        // the value from being typed in, so it changes only through the wheel.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);

        // Registering a listener also marks the picker as clickable.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clicks are intentionally ignored
            }
        });
    }

    @Override
    public void addView(View view) {
        super.addView(view);
        styleEditText(view);
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        styleEditText(view);
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        super.addView(view, params);
        styleEditText(view);
    }

    /**
     * Only EditText children are changed. setTextSize takes scaled pixels, so 18 follows the
     * user's font scale.
     */
    private void styleEditText(View view){
        if (view instanceof EditText) {
            EditText editText = (EditText)view;
            editText.setTextSize(18);
            editText.setTextColor(Color.parseColor("#aaaaaa"));
            view.setFocusable(false);
        }
    }

    /**
     * Both events share one down time and carry an event time 100 ms later at local point (0, 0).
     * They are dispatched down then up, so the picker sees one complete tap.
     */
    public  void simulateTap() {
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;

        MotionEvent motionEvent1 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, 0.0F, 0.0F, 0);
        MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);

        dispatchTouchEvent(motionEvent1);
        dispatchTouchEvent(motionEvent2);
    }
}
