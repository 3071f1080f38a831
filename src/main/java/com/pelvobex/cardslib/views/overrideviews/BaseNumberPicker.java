/*
 * NumberPicker with a fixed look: each constructor ends in configure, which turns off click
 * sounds, hands the picker to ViewHelper.setPickerDividerColor, paints it white, blocks focus to
 * children and stops the wheel wrapping, while the addView overrides restyle any EditText child as
 * it is added. simulateTap feeds it a synthetic down and up pair.
 */
package com.pelvobex.cardslib.views.overrideviews;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pelvobex.cardslib.util.android.ViewHelper;

public class BaseNumberPicker extends NumberPicker {
    public BaseNumberPicker(Context context) {
        super(context);
        configure();
    }

    public BaseNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public BaseNumberPicker(Context context, AttributeSet attrs, int defStyleAttr)  {
        super(context, attrs, defStyleAttr);
        configure();
    }

    private void configure() {
        setSoundEffectsEnabled(false);
        ViewHelper.setPickerDividerColor(getContext(), this);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        // An empty listener still marks the picker clickable, so taps are taken as clicks that do
        // nothing.
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {}
        });
    }

    @Override
    public void addView(View child) {
        // Styling on add catches children attached at any time, including during the superclass
        // constructor, before configure has run.
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    /**
     * ViewGroup's add overloads call one another, so one child can pass through here more than
     * once; repeating the same size, color and focus settings changes nothing.
     */
    private void styleEditText(View child) {
        if (child instanceof EditText) {
            EditText et = ((EditText) child);
            et.setTextSize(18);
            et.setTextColor(Color.parseColor("#aaaaaa"));
            child.setFocusable(false);
        }
    }

    public void simulateTap() {
        long downTime = SystemClock.uptimeMillis();
        // Both events carry this one event time, at least 100 ms after downTime, and the same (0,
        // 0) point, so together they form one short tap at the top-left corner.
        long eventTime = SystemClock.uptimeMillis() + 100;
        float x = 0.0f;
        float y = 0.0f;
        int metaState = 0;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_DOWN,
                x,
                y,
                metaState
        );
        MotionEvent upEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                MotionEvent.ACTION_UP,
                x,
                y,
                metaState
        );
        dispatchTouchEvent(motionEvent);
        dispatchTouchEvent(upEvent);
    }
}
