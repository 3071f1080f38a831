package com.pelvobex.android.ink.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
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

    private static final class ToggleWhenHiddenReceiver extends ResultReceiver {
       protected ToggleWhenHiddenReceiver() {
          super((Handler) null);
       }

       @Override
       protected void onReceiveResult(int resultCode, Bundle resultData) {
          // RESULT_UNCHANGED_HIDDEN or RESULT_HIDDEN
          if(resultCode == 1 || resultCode == 3) {
             KeyboardToggler.toggleKeyboard();
          }

       }
    }
}
