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
  public void hideChatWindow() {
    // After the inherited hideChatWindow() runs, onClosed goes to the listener if one is set. A null listener
    // is skipped.
    super.hideChatWindow();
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
