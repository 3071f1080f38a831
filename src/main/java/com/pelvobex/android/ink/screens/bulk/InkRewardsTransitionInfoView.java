/*
 * Subclass of the base rewards transition view that adds nothing beyond a constructor passing the
 * context to the base.
 */
package com.pelvobex.android.ink.screens.bulk;

import android.content.Context;

import com.pelvobex.cardslib.views.customviews.BaseRewardsTransitionInfoView;

public class InkRewardsTransitionInfoView extends BaseRewardsTransitionInfoView {

    public InkRewardsTransitionInfoView(Context context) {
        super(context);
    }
}
