package com.pelvobex.lib.screens.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base for the checkout info panels; each builds its children in initialize(), which its
 * constructors call.
 */
public abstract class AbsCheckoutInfoView extends RelativeLayout {
    public AbsCheckoutInfoView(Context context) {
        super(context);
    }

    public AbsCheckoutInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsCheckoutInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void initialize();
}
