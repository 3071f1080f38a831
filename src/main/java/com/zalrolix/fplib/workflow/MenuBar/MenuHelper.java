package com.zalrolix.fplib.workflow.MenuBar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Puts a menu bar at the bottom of an activity's content and shows or hides it.
 */
public class MenuHelper {

    public interface MenuCallback {
    }

    private WDMenuViewBase menuView;

    /**
     * Adds the menu to the activity's content the first time.
     */
    public void attach(Activity activity, WDMenuViewBase view, boolean isShow, MenuCallback callback) {
        menuView = view;
        if (view.getParent() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    view.getMenuTotalHeightInPixels());
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
            activity.addContentView(view, lp);
        }
        setVisible(isShow, callback);
    }

    public void setVisible(boolean isShow, MenuCallback callback) {
        if (menuView != null) {
            menuView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
