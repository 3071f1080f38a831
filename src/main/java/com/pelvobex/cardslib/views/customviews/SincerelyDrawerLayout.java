/*
 * Drawer layout that holds back menu selections until the drawer has finished closing.
 * deferMenuItemSelection and deferModelSelection store the choice and close the drawers. The
 * listener that every constructor registers then passes the stored menu item, and after it the
 * stored entry, to the callback and clears each one once delivered. Opening the drawer is also
 * reported to the callback.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.pelvobex.libcommons.model.MenuEntry;

public class SincerelyDrawerLayout extends DrawerLayout {

    private DrawerCallback callback;
    private MenuItem pendingMenuItem;
    /**
     * A second deferral before the drawer closes overwrites the earlier one.
     */
    private MenuEntry pendingModel;

    public SincerelyDrawerLayout(Context context) {
        super(context);

        registerDrawerListener();
    }

    public SincerelyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        registerDrawerListener();
    }

    public SincerelyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        registerDrawerListener();
    }

    private void registerDrawerListener() {
        this.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Drawer opened
                if (callback != null) {
                    callback.onDrawerOpened();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Drawer closed
                if (callback != null && pendingMenuItem != null) {
                    callback.onMenuItemSelected(pendingMenuItem);
                    pendingMenuItem = null;
                }
                if (callback != null && pendingModel!= null) {
                    callback.onModelSelected(pendingModel);
                    pendingModel = null;
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
        });
    }

    public void setCallback(DrawerCallback callback) {
        this.callback = callback;
    }

    public void deferMenuItemSelection(MenuItem menuItem) {
        this.pendingMenuItem = menuItem;
        closeDrawers();
    }

    public void deferModelSelection(MenuEntry menuEntry) {
        this.pendingModel = menuEntry;
        closeDrawers();
    }

    /**
     * Drops both pending selections, so the next close reports nothing.
     */
    public void clearPendingSelection() {
        pendingMenuItem = null;
        pendingModel = null;
    }

    public interface DrawerCallback {
        void onDrawerOpened();

        void onMenuItemSelected(MenuItem menuItem);

        void onModelSelected(MenuEntry menuEntry);
    }
}
