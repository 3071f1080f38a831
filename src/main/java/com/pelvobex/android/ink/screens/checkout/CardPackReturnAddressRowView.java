/*
 * A FrameLayout holding one SwitchCompat, which the constructor creates and adds as its child.
 * setChecked passes the on/off state straight to that switch.
 */
package com.pelvobex.android.ink.screens.checkout;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;

public class CardPackReturnAddressRowView extends FrameLayout {
  private SwitchCompat switchView;

  protected CardPackReturnAddressRowView(Context context) {
    super(context);
    switchView = new SwitchCompat(context);
    addView(switchView);
  }

  public void setChecked(boolean on) {
    switchView.setChecked(on);
  }
}
