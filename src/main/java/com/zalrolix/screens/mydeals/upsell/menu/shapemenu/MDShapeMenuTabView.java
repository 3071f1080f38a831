/*
 * Sizes a menu made of a tab header above a content area, using dp constants, and passes tab
 * switches to a MenuListener. onConfigurationChanged stores the newest configuration, and
 * onSizeChanged later reads it to choose portrait or landscape heights before calling relayout.
 * Other methods push a color to the color sub view and a shape id to the shape sub view, which is
 * held as the first tab's content.
 */
package com.zalrolix.screens.mydeals.upsell.menu.shapemenu;

import android.content.res.Configuration;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.screens.mydeals.upsell.menu.TabItem;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuTabView;
import com.zalrolix.screens.mydeals.upsell.menu.WDMenuViewBase;

import java.util.List;

public class MDShapeMenuTabView extends WDMenuTabView implements WDMenuTabView.OnTabChangeListener{

    /**
     * These heights are in dp and are public and static, so a change here affects every instance.
     */
    public static int portraitHeaderHeightDp = 36;
    public static int portraitContentHeightDp = 170;

    public static int landscapeHeaderHeightDp = 28;
    public static int landscapeContentHeightDp = 145;

    private static int defaultSpanCount = 2;

    /**
     * Static and only ever set to the portrait content height here, so
     * getMenuContentHeightInPixels reports the portrait value in either orientation.
     */
    private static int contentHeightDp = portraitContentHeightDp;

    protected List<TabItem> menuViews;

    public interface MenuListener {
        public void onMenuItemSelected(WDMenuViewBase menuView, int position);
    }

    public interface ShapeChangeListener {
        public void onColorSelected(String resourceString);

        public void onShapeSelected(String id,String name,String type);
    }

    private MenuListener menuListener;

    void setOnMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    private MDShapeColorMenuSubView colorMenuView;

    @Override
    public int getMenuTotalHeightInPixels() {
        // Adds the two pixel heights, and both come from portrait dp values whatever the
        // orientation.
        return getMenuHeaderHeightInPixels() + getMenuContentHeightInPixels();
    }

    public int getMenuHeaderHeightInPixels() {
        return LegacyUtils.dpToPixels(AppState.getApplication(), portraitHeaderHeightDp);
    }

    public int getMenuContentHeightInPixels() {
        return LegacyUtils.dpToPixels(AppState.getApplication(), contentHeightDp);
    }

    public void setColorMenuColor(int color) {
        if(null!=colorMenuView){
            colorMenuView.setSelectedColor(color);
        }
    }

    /**
     * Expects the first tab item to exist and its contentView to be an MDShapeStyleMenuSubView;
     * otherwise the get or the cast throws.
     */
    public void setCurrentShapeStyle(String shapeStyle) {
        ((MDShapeStyleMenuSubView)menuViews.get(0).contentView).setCurrentShape(shapeStyle);
    }

    private Configuration configuration;

    protected MDShapeMenuTabView(){
        super(null);
    }

    @Override
    public void onTabChanged(int tabContentId) {
        // tabContentId is passed through as the position argument of onMenuItemSelected.
        if (menuListener != null) {
            menuListener.onMenuItemSelected(this, tabContentId);
        }
    }

    /**
     * Recomputes header and content heights for the stored orientation, then relays out. It reads
     * the configuration saved by onConfigurationChanged, or the current one before any change.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        super.onSizeChanged(width, height, oldwidth, oldheight);

        Configuration config = configuration != null ? configuration
                : AppState.getApplication().getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            tabHeight = LegacyUtils.dpToPixels(AppState.getApplication(),portraitHeaderHeightDp);

            // Only a nonzero content height is resized, so a content height of zero stays zero
            // across a rotation.
            if (contentHeight != 0)
                contentHeight = LegacyUtils.dpToPx(portraitContentHeightDp);

        } else {
            tabHeight = LegacyUtils.dpToPixels(AppState.getApplication(),landscapeHeaderHeightDp);

            if (contentHeight != 0)
                contentHeight = LegacyUtils.dpToPixels(AppState.getApplication(),landscapeContentHeightDp);
        }

        // Runs after both heights are set, so the layout sees the new values.
        relayout();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only stored here; the heights change when the next onSizeChanged arrives, not at this
        // point.
        configuration = newConfig;
    }
}
