/*
 * Base panel for a user's credit balance. Subclasses set the count and supply a content container,
 * which alignContent repositions vertically after each layout.
 */
package com.pelvobex.cardslib.screens.bulk;

import android.content.Context;
import android.widget.RelativeLayout;

import com.pelvobex.cardslib.util.android.ViewHelper;

/**
 * View that shows the amount of credits a user has
 */
public abstract class BaseUserCreditCountView extends RelativeLayout {

    public BaseUserCreditCountView(Context context) {
        super(context);
    }

    // Called immediately after creating
    public abstract void setCreditCount(int value);

    protected void alignContent() {
        final RelativeLayout container = getContentContainer();
        ViewHelper.addGlobalLayoutListener(container, new ViewHelper.LayoutCallback() {
            @Override
            public void onGlobalLayout() {
                // E.g. a view 400 high with a 200-high container gives (400-200)/2 = 100, halved
                // to 50, so the container sits a quarter of the spare space down.
                int padding = (getHeight() - container.getHeight()) / 2;
                padding = padding / 2;
                container.setY(padding);
            }
        });
    }

    protected abstract RelativeLayout getContentContainer();

}
