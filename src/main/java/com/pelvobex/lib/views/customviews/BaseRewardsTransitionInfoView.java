package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseRewardsTransitionInfoView extends FrameLayout {

  protected BaseRewardsTransitionInfoView(Context context) {
    // This is the only constructor subclasses can call; it hands FrameLayout their context.
    super(context);
  }

}
