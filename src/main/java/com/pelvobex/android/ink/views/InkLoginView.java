/*
 * Supplies a welcome string resource and a spinner drawable to the inherited login view through
 * its two overridden hooks; every other behaviour comes from BaseInkLoginView.
 */
package com.pelvobex.android.ink.views;

import android.content.Context;

import com.pelvobex.android.ink.R;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.views.customviews.login.BaseInkLoginView;

public class InkLoginView extends BaseInkLoginView {
    public InkLoginView(Context context) {
        super(context);
    }

    @Override
    protected String getWelcomeText() {
        return ResourceHelper.getString(R.string.ink_login_welcome_text);
    }

    @Override
    protected int getLoadingImageResource() {
        return R.drawable.ink_spinner;
    }
}
