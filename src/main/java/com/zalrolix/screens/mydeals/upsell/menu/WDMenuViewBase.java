/*
 * Base FrameLayout for slide-up menus; it hands showing and hiding to its own MenuAnimator and
 * remembers the activity it was last shown in.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WDMenuViewBase extends FrameLayout {
    /**
     * Each menu has its own animator, so isMenuShown reflects only this view's own show and hide
     * calls.
     */
    protected MenuAnimator presenter = new MenuAnimator();
    protected Context context = null;
    protected Activity parentActivity = null;

    protected LayoutInflater inflater;

    public WDMenuViewBase(Context context) {
        super(context);
    }

    public WDMenuViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WDMenuViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public void show(Activity activity, boolean animate) {
        parentActivity = activity;
        show(activity, animate, null);
    }

    public void show(Activity activity, boolean animate, MenuAnimator.MenuStateListener listener) {
        parentActivity = activity;
        presenter.show(activity, this, animate, listener);
    }

    public void hide(boolean animate) {
        hide(animate, null);
    }

    public void hide(boolean animate, MenuAnimator.MenuStateListener listener) {
        presenter.hide(animate, listener);
    }

    public boolean isMenuShown() { return presenter.isShown(); }

    /**
     * MenuAnimator uses this as the slide distance and as the listener offset; the base value of 0
     * means the menu does not move.
     */
    public int getMenuTotalHeightInPixels() { return 0; }
}
