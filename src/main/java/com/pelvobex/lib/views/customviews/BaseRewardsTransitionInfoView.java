package com.pelvobex.lib.views.customviews;

import android.widget.FrameLayout;

public abstract class BaseRewardsTransitionInfoView extends FrameLayout {

  protected BaseRewardsTransitionInfoView() {
    // Passes a null Context to FrameLayout. This is the only constructor subclasses can call.
    super(null);
  }

}
