/*
 * Declares the abstract base for login views on top of InjectedRelativeLayout, requiring each
 * concrete view to accept a login callback and to show the keyboard on request.
 */
package com.pelvobex.cardslib.views.customviews.login;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvobex.cardslib.views.injectedviews.InjectedRelativeLayout;

public abstract class BaseLoginView extends InjectedRelativeLayout {

    public BaseLoginView(Context context) {
        super(context);
    }

    public BaseLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setCallback(BaseFCUKLoginView.LoginCallback callback);

    public abstract void showKeyboard();
}
