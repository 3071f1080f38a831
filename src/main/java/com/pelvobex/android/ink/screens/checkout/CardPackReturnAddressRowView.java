package com.pelvobex.android.ink.screens.checkout;

import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

public class CardPackReturnAddressRowView extends FrameLayout {
  private SwitchCompat switchView;

  protected CardPackReturnAddressRowView() {
    super(null);
  }

  /**
   * Passes the state straight to the inner switch without notifying anything.
   */
  public void setChecked(boolean on) {
    switchView.setChecked(on);
  }
}
