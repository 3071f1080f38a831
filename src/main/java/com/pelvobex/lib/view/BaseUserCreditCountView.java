/*
 * Base for credit-count views that places a subclass-supplied content container inside itself
 * after layout; subclasses provide the container and show the count.
 */
package com.pelvobex.lib.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.pelvobex.lib.util.android.ViewUtil;

public abstract class BaseUserCreditCountView extends RelativeLayout {
    public BaseUserCreditCountView(Context context) {
        super(context);
    }

    protected abstract RelativeLayout getContentContainer();

    public abstract void setCreditCount(int creditCount);

    /**
     * After layout, shifts the container down by a quarter of the spare height: a view of 800 with
     * content of 400 leaves 400 spare, which halves twice to 100. Taller content gives a negative
     * offset.
     */
    protected void positionWindow() {
        final RelativeLayout relativeLayoutContentContainer = getContentContainer();

        ViewUtil.setUpGlobalLayoutListener(relativeLayoutContentContainer, new ViewUtil.ViewTreeObserverCallback() {
            @Override
            public void onGlobalLayout() {
                int heightOfView = getHeight();
                int heightOfContent = relativeLayoutContentContainer.getHeight();
                int spaceOnSides = heightOfView - heightOfContent;
                spaceOnSides = spaceOnSides/2;

                spaceOnSides=spaceOnSides/2;

                relativeLayoutContentContainer.setY(spaceOnSides);
            }
        });
    }
}
