/*
 * A vertical LinearLayout with one image view that fills it, showing one of two drawable resources
 * depending on a selected flag. The flag is kept in this class's own field; neither setSelected
 * nor isSelected calls the framework's version. The title string is only stored and returned and
 * never affects drawing. The icon starts as the unselected drawable.
 */
package com.pelvobex.cardslib.screens.cardcustomize;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvobex.cardslib.util.android.ResourceHelper;

public class CardTierIconView extends LinearLayout {

    private String title;
    private int selectedIconRes;
    private int unselectedIconRes;
    /**
     * Decides which of the two resources updateIcons and setSelected show, and is the value
     * isSelected returns.
     */
    private boolean selected = false;

    private AppCompatImageView iconView;

    public CardTierIconView(Context context, String title, int selectedIconRes, int unselectedIconRes) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        iconView = new AppCompatImageView(context);
        LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(iconView, iconLayoutParams);
        this.title = title;
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;

        iconView.setImageDrawable(ResourceHelper.getDrawable(unselectedIconRes));
    }

    /**
     * Applies the new pair at once according to the current flag, so replacing the resources while
     * selected swaps the visible icon without a setSelected call.
     */
    public void updateIcons(int selectedIconRes, int unselectedIconRes) {
        this.selectedIconRes = selectedIconRes;
        this.unselectedIconRes = unselectedIconRes;
        if(selected) iconView.setImageDrawable(ResourceHelper.getDrawable(selectedIconRes));
        else iconView.setImageDrawable(ResourceHelper.getDrawable(unselectedIconRes));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Overrides View.setSelected without calling super, so the framework's selected drawable state
     * does not change here; only the icon and the local flag do.
     */
    @Override
    public void setSelected(boolean selected) {
        Drawable d = selected ? ResourceHelper.getDrawable(selectedIconRes) : ResourceHelper.getDrawable(unselectedIconRes);
        iconView.setImageDrawable(d);
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }
}
