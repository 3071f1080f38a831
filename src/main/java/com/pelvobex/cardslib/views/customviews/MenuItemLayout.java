/*
 * Menu row built from an inflated layout that holds a title with a leading icon and a divider. The
 * two-argument constructor reads the icon, name and divider visibility from XML attributes and
 * applies them after inflation, while the other constructors only inflate. The setters change the
 * title text, icon or divider later, and setTag also turns an integer tag into the row's view ID.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;

public class MenuItemLayout extends LinearLayout {

    // UI
    private TextView title;
    private View divider;

    // Data
    private int icon;
    private String menuName;
    private boolean dividerVisible;

    public MenuItemLayout(Context context) {
        super(context);

        initViews();
    }

    public MenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styleAttrs = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.MenuItemLayout);
        // A missing icon attribute falls back to a default menu icon, and a missing divider
        // attribute means the divider is visible.
        icon = styleAttrs.getResourceId(AppResources.StyleableRes.MenuItemLayout_icon, AppResources.Drawable2.defaultMenuIcon);
        menuName = styleAttrs.getString(AppResources.StyleableRes.MenuItemLayout_menuName);
        dividerVisible = styleAttrs.getBoolean(AppResources.StyleableRes.MenuItemLayout_dividerVisible, true);
        styleAttrs.recycle();

        initViews();

        // This runs after initViews because the divider only exists once the layout is inflated.
        // Hiding here uses GONE, so the row loses the divider's space, unlike setDividerVisible.
        findViewById(AppResources.Id.menuItemDivider).setVisibility(dividerVisible ? View.VISIBLE : View.GONE);

        Drawable iconDrawable = ResourceHelper.getDrawable(icon);
        title.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
        title.setText(menuName);
    }

    /**
     * This constructor only inflates and does not read the attributes passed to it, so the icon,
     * name and divider keep the layout's defaults.
     */
    public MenuItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources.Layout2.menuItemLayout, this);

        title = (TextView) findViewById(AppResources.Id.menuItemTitle);
        divider = findViewById(AppResources.Id.menuItemDivider);
    }

    public void setMenuName(String menuName) {
        // An empty or null name is ignored and the current title stays.
        if (TextUtils.isEmpty(menuName)) {
            return;
        }
        title.setText(menuName);
    }

    public void setDrawable(int drawableId) {
        // A value of -1 means no change; any other value is resolved through ResourceHelper and
        // replaces the leading icon.
        if (drawableId == -1) {
            return;
        }
        title.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable(drawableId), null, null, null);
    }

    public void setDividerVisible(boolean visible) {
        // INVISIBLE hides the divider but keeps its space in the row.
        divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        // The tag must be an Integer. Any other object throws ClassCastException and null throws
        // NullPointerException, after super.setTag has already stored it.
        int tagInt = (int) tag;
        // Known tag values map to fixed resource IDs; for example, tag 123 becomes
        // AppResources.Id.menuItem123. Any value not listed is used as the view ID unchanged.
        switch (tagInt) {
            case 123:
                tagInt = AppResources.Id.menuItem123;
                break;
            case 276:
                tagInt = AppResources.Id.menuItem276;
                break;
            case 368:
                tagInt = AppResources.Id.menuItem368;
                break;
            case 546:
                tagInt = AppResources.Id.menuItem546;
                break;
            case 765:
                tagInt = AppResources.Id.menuItem765;
                break;
            case 811:
                tagInt = AppResources.Id.menuItem811;
                break;
            case 1001:
                tagInt = AppResources.Id.menuItem1001;
                break;
            case 1002:
                tagInt = AppResources.Id.menuItem1002;
                break;
            case 1003:
                tagInt = AppResources.Id.menuItem1003;
                break;
            case 1004:
                tagInt = AppResources.Id.menuItem1004;
                break;
            case 1005:
                tagInt = AppResources.Id.menuItem1005;
                break;
            case 1006:
                tagInt = AppResources.Id.menuItem1006;
                break;
            case 1007:
                tagInt = AppResources.Id.menuItem1007;
                break;
            case 1010:
                tagInt = AppResources.Id.menuItem1010;
                break;
            case 1011:
                tagInt = AppResources.Id.menuItem1011;
                break;
            case 1012:
                tagInt = AppResources.Id.menuItem1012;
                break;
            case 1013:
                tagInt = AppResources.Id.menuItem1013;
                break;
            case 1014:
                tagInt = AppResources.Id.menuItem1014;
                break;
            case 1016:
                tagInt = AppResources.Id.menuItem1016;
                break;
            case 1008:
                tagInt = AppResources.Id.menuItem1008;
                break;
        }
        this.setId(tagInt);
    }
}
