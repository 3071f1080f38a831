/*
 * Toggles the soft keyboard through the system input method service, reached through the
 * application instance so no view or activity is needed.
 */
package com.pelvobex.android.ink.util;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import com.pelvobex.cardslib.application.SincerelyApp;

/**
 * Toggles the soft keyboard
 */
public final class KeyboardToggler {

    public static void toggleKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) SincerelyApp.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager != null) {
            // With zero flags this shows the keyboard if it is hidden and hides it if it is shown;
            // nothing happens when the service is unavailable.
            inputMethodManager.toggleSoftInput(0, 0);
        }
    }

    private static final class ToggleWhenHiddenReceiver extends ResultReceiver {
        protected ToggleWhenHiddenReceiver() {
            super(null);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Toggles only when the result reports the keyboard as hidden, so the toggle shows it.
            if(resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN || resultCode == InputMethodManager.RESULT_HIDDEN) {
                KeyboardToggler.toggleKeyboard();
            }

        }
    }
}
