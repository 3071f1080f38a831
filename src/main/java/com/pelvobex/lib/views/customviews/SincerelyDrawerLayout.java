/*
 * Holds drawer selections back until the drawer has finished closing. setPendingMenuItem or
 * setPendingModel stores the selection and closes all drawers. The listener added in every
 * constructor passes the stored values to the DrawerCallback in onDrawerClosed and then clears
 * them. onDrawerOpened is forwarded to the callback directly.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pelvobex.libcommons.model.MenuEntry;

public class SincerelyDrawerLayout extends DrawerLayout {

    public interface DrawerCallback {
        void onDrawerOpened();
        void onModelSelected(MenuEntry model);
        void onMenuItemSelected(MenuItem menuItem);
    }

    /**
     * Each field holds only the latest selection of its kind; a second call before the close
     * replaces the first.
     */
    private MenuItem pendingMenuItem;
    private MenuEntry pendingModel;
    private SincerelyDrawerLayout.DrawerCallback callback;

    public SincerelyDrawerLayout(Context context) {
        super(context);
        setupDrawerListener();
    }

    public SincerelyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawerListener();
    }

    public SincerelyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupDrawerListener();
    }

    private void setupDrawerListener() {
        addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (callback != null) {
                    callback.onDrawerOpened();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // deliver selections that were stored before the drawer moved
                if (callback != null && pendingMenuItem != null) {
                    callback.onMenuItemSelected(pendingMenuItem);
                    // Cleared after the callback returns, so each stored selection is delivered
                    // once.
                    pendingMenuItem = null;
                }

                // Runs after the menu item check, so when both are pending the menu item is
                // delivered first.
                if (callback != null && pendingModel != null) {
                    callback.onModelSelected(pendingModel);
                    pendingModel = null;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    public void setCallback(SincerelyDrawerLayout.DrawerCallback callback) {
        this.callback = callback;
    }

    /**
     * Does not call the callback itself; delivery waits for onDrawerClosed.
     */
    public void setPendingMenuItem(MenuItem menuItem) {
        pendingMenuItem = menuItem;
        closeDrawers();
    }

    public void setPendingModel(MenuEntry model) {
        pendingModel = model;
        closeDrawers();
    }
}
