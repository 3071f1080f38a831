package com.pelvobex.android.ink.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

final class KeyboardToggler$1 extends ResultReceiver {
   protected KeyboardToggler$1() {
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
