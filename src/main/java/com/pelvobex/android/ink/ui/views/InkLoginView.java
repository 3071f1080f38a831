/*
 * A BaseLoginView whose only customization is supplying the ink_spinner drawable as its loading
 * image.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.view.login.BaseLoginView;

public class InkLoginView extends BaseLoginView {
  public InkLoginView(Context context) {
    super(context);
  }

  @Override
  protected int getLoadingImageResource() {
    return R.drawable.ink_spinner;
  }
}
