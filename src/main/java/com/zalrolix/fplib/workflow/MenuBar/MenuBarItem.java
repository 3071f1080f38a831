package com.zalrolix.fplib.workflow.MenuBar;

import android.graphics.Bitmap;
import android.view.View;

/**
 * One button of a bottom menu bar: an image with a label, or a custom view in its place.
 */
public class MenuBarItem {

    public interface ClickListener {

        void onItemClicked(MenuBarItem which);
    }

    public String label;
    public String subtitle;
    public Bitmap normalImage;
    public Bitmap pressedImage;
    public View customView;
    public boolean enabled = true;
    public ClickListener listener;
}
