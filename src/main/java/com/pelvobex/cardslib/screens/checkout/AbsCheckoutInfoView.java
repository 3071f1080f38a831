package com.pelvobex.cardslib.screens.checkout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base for checkout info panels: RelativeLayout's three standard view constructors, and the views
 * each panel builds in initViews.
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

    protected abstract void initViews();
}
