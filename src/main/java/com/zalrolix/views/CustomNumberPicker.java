/*
 * A NumberPicker that restyles its text-entry child as the child is added. Any EditText that
 * passes through one of the three overridden addView overloads is made non-focusable, so the value
 * can't be typed, and its text size is set to 16.
 */
package com.zalrolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	
	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public CustomNumberPicker(Context context) {
		super(context);
	}

	@Override
	public void addView(View child) {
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
	 * setTextSize(float) takes scaled pixels. Children that are not EditText pass through
	 * unchanged.
	 */
	private void styleEditText(View view) {
		if (view instanceof EditText) {
			EditText et = (EditText) view;
			if (et != null) {
				et.setFocusable(false);
				et.setTextSize(16f);
			}
		}
	}
}
