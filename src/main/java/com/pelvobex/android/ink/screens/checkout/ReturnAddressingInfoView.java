package com.pelvobex.android.ink.screens.checkout;

import android.widget.FrameLayout;

/**
 * An empty FrameLayout whose only constructor passes a null Context.
 */
public class ReturnAddressingInfoView extends FrameLayout {

  protected ReturnAddressingInfoView() {
    super(null);
  }
}
