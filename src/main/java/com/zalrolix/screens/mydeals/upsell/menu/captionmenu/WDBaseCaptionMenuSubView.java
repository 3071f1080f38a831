package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Base of the caption menu panels (font, size, colour, alignment): each inflates its layout into
 * itself and reports the user's choice to the caption change listener.
 */
public class WDBaseCaptionMenuSubView extends FrameLayout {
    protected Context context;
    protected LayoutInflater inflater;
    protected WDCaptionMenuTabView.CaptionChangeListener listener;

    public WDBaseCaptionMenuSubView(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnCaptionChangeListener(WDCaptionMenuTabView.CaptionChangeListener listener) {
        this.listener = listener;
    }
}
