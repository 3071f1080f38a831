/*
 * Builds one menu row from an inflated layout: a text view with the item name and its icon drawn
 * to the left of the text, plus a divider. Only the two-argument constructor applies XML
 * attributes for icon, name and divider. The setters change the same views later and ignore empty
 * names and an icon id of -1.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

public class MenuItemLayout extends LinearLayout {

    private int iconRes;
    private String menuName;
    private boolean dividerShown;

    private TextView menuNameView;
    private View dividerView;

    public MenuItemLayout(Context context) {
        super(context);
        initViews();
    }

    public MenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.MenuItemLayout);
        // Falls back to default_menu_icon when the attribute is absent; menuName may come back
        // null, which leaves the text empty.
        iconRes = typedArray.getResourceId(AppResources.StyleableIds.MenuItemLayout_icon, AppResources.DrawableRes.default_menu_icon);
        menuName = typedArray.getString(AppResources.StyleableIds.MenuItemLayout_menuName);
        dividerShown = typedArray.getBoolean(AppResources.StyleableIds.MenuItemLayout_showDivider, true);
        typedArray.recycle();

        // Attributes are read first but applied only after initViews, because the views they
        // target exist only once the layout is inflated.
        initViews();

        // GONE removes the divider's space entirely, while setDividerVisible uses INVISIBLE, which
        // keeps the space; the two paths can give rows of different heights.
        findViewById(AppResources.ViewIds.divider).setVisibility(dividerShown ? VISIBLE : GONE);

        Drawable drawable = ResourceUtils.getDrawable(iconRes);
        menuNameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        menuNameView.setText(menuName);
    }

    public MenuItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater
            .from(getContext())
            .inflate(AppResources.LayoutIds.menu_item_layout, this);
        menuNameView = findViewById(AppResources.ViewIds.menu_name);
        dividerView = findViewById(AppResources.ViewIds.divider);
    }

    /**
     * Null or empty names are ignored, so this cannot clear a name that is already shown.
     */
    public void setMenuName(String menuName) {
        if (TextUtils.isEmpty(menuName)) {
            return;
        }

        menuNameView.setText(menuName);
    }

    /**
     * -1 means "no change", so the current icon stays.
     */
    public void setDrawable(@DrawableRes int drawableRes) {
        if (drawableRes == -1) {
            return;
        }

        menuNameView.setCompoundDrawablesWithIntrinsicBounds(ResourceUtils.getDrawable(drawableRes), null, null, null);
    }

    public void setDividerVisible(boolean isSavedItem) {
        dividerView.setVisibility(isSavedItem ? VISIBLE : INVISIBLE);
    }
}
