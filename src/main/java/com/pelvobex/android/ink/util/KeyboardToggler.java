package com.pelvobex.android.ink.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.pelvobex.cardslib.application.SincerelyApp;

/**
 * Toggles the soft keyboard
 */
public final class KeyboardToggler {

    public static void toggleKeyboard() {
        InputMethodManager imageManager = (InputMethodManager) SincerelyApp.getInstance().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imageManager != null) {
            imageManager.toggleSoftInput(0, 0);
        }
    }
}
