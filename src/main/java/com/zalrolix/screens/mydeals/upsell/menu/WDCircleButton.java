/*
 * Abstract round image button with a selected flag, a colour and a public OnSelectListener that
 * subclasses call when tapped; each subclass defines setSelected and getWDBackground.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageButton;

abstract public class WDCircleButton extends AppCompatImageButton {
    public interface OnSelectListener {
        void onSelected(WDCircleButton button);
    }
    public OnSelectListener listener = null;
    protected boolean selected = false;
    public boolean getSelected() { return selected; }
    @Override
    abstract public void setSelected(boolean sel);
    protected int color = Color.WHITE;
    abstract public WDBackground getWDBackground();

    public WDCircleButton(Context context) {
        super(context);
    }
}
