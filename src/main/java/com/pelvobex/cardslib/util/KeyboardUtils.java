/*
 * Shows, hides and toggles the soft keyboard through the InputMethodManager taken from the
 * application singleton, and each method returns quietly when that service is null. Showing first
 * makes the view focusable and focused, then asks for the keyboard. If that request is refused it
 * forces a toggle, and if the later result says the keyboard stayed hidden it toggles again.
 * Hiding works through a view's window token, so a window with no focused view first gets a
 * zero-sized tagged EditText added and focused.
 */
package com.pelvobex.cardslib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelvobex.cardslib.application.SincerelyApp;

public final class KeyboardUtils {

	public static void forceShowKeyboard() {
		InputMethodManager imm = (InputMethodManager) SincerelyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null == imm){
			return;
		}
		
		// SHOW_FORCED asks for the keyboard to stay up until it is hidden explicitly, and
		// HIDE_IMPLICIT_ONLY keeps this toggle from closing a keyboard that was opened explicitly.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	
	public static void showKeyboard(View v){
		showKeyboardWithFlags(v, 0);
	}
	
	public static void showKeyboardWithFlags(View v, int flags){
		InputMethodManager imm = (InputMethodManager) SincerelyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null == imm){
			return;
		}
		
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		
		// The result arrives later on a Handler bound to the calling thread's looper; a hidden or
		// unchanged-hidden result falls back to a plain toggle to bring the keyboard up.
		boolean requested = imm.showSoftInput(v, flags, new ResultReceiver(new Handler()){
									@Override
									protected void onReceiveResult(int resultCode,Bundle resultData) {
										if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN || resultCode == InputMethodManager.RESULT_HIDDEN){
											KeyboardUtils.toggleKeyboard();
										}
									};
								});
		
		// This forced toggle runs only when the request above could not be made.
		if (!requested){
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static void hideActivityKeyboard(Activity activity) {
		hideWindowKeyboard(activity.getWindow());
	}
	
	public static void hideWindowKeyboard(Window window) {
		View currentFocus = window.getCurrentFocus();

		// Create a tag view that will allow the keyboard to be hidden without a keyboard focus.
		if (null == currentFocus ) {
			View root = window.getDecorView();
			// Reuses a tag view added by an earlier call, so repeated hides on the same window do
			// not keep adding views.
			currentFocus = root.findViewWithTag("keyboardTagView");
			if (null == currentFocus) {
				// Add the tag view, hide it and give it the keyboard focus.
				currentFocus = new EditText(window.getContext());
				currentFocus.setTag("keyboardTagView");
				((ViewGroup)root).addView(currentFocus, 0, 0);
			}
			// Focus moves to the tag view whether it was just added or found, so the hide below
			// acts on it.
			currentFocus.requestFocus();
		}
			
		hideViewKeyboard(currentFocus);
	}
	
	public static void hideViewKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) SincerelyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null == imm ) {
			return;
		}

		imm.hideSoftInputFromWindow(view.getWindowToken(),0);
	}
	
	public static void toggleKeyboard() {
		InputMethodManager m = (InputMethodManager) SincerelyApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null == m) {
			return;
		}
		
		// No flags are passed, unlike forceShowKeyboard, so this simply flips the keyboard's
		// current visibility.
		m.toggleSoftInput(0, 0);
	}
}
