/*
 * Abstract FrameLayout base whose subclasses are built in code from a Context.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseRewardsTransitionInfoView extends FrameLayout {

    protected BaseRewardsTransitionInfoView(Context context) {
        super(context);
    }
}
