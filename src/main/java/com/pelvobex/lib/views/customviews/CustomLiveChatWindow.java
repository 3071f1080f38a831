package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.livechatinc.inappchat.ChatWindowView;

public class CustomLiveChatWindow extends ChatWindowView {

  private UIListener uiListener;

  public CustomLiveChatWindow(Context context) {
    super(context);
  }

  public CustomLiveChatWindow(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void e() {
    // After the inherited e() runs, onClosed goes to the listener if one is set. A null listener
    // is skipped.
    super.e();
    if (uiListener != null) {
      uiListener.onClosed();
    }
  }

  public void setUIListener(UIListener uiListener){
    this.uiListener = uiListener;
  }

  interface UIListener {

    void onClosed();
  }
}
