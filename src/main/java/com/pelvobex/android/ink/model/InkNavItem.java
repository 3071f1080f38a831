/*
 * Defines the side navigation entries, each with a title resolved from a string resource when the
 * enum is initialized, an icon resource, and a Type marking it as public or for logged-in users
 * only.
 */
package com.pelvobex.android.ink.model;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.model.NavItem;
import com.pelvobex.lib.util.android.ResHelper;

public enum InkNavItem implements NavItem {

    CREATE_INK_CARD(R.string.choose_a_card, R.drawable.side_nav_icn_create_ink, Type.PUBLIC),
    ORDER_HISTORY(R.string.order_history, R.drawable.side_nav_icn_history_ink, Type.LOGGED_IN),
    SAVED_CARDS(R.string.saved_cards_nav_item_title, R.drawable.side_nav_icn_saved_ink,
            Type.LOGGED_IN),
    ADDRESS_BOOK(R.string.address_book, R.drawable.side_nav_icn_address, Type.LOGGED_IN),
    BUY_CREDITS(R.string.buy_credits, R.drawable.side_nav_icn_bulk_credits, Type.LOGGED_IN),
    OUR_APPS(R.string.our_apps, R.drawable.side_nav_icn_all_apps, Type.PUBLIC);

    public String mTitle;
    public int drawableIconResId;
    public Type itemType;

    InkNavItem(int titleResId, int drawableIconResId, Type itemType) {
        mTitle = ResHelper.getStringByResId(titleResId);
        this.itemType = itemType;
        this.drawableIconResId = drawableIconResId;
    }

    public static InkNavItem getTopLevelNavItem() {
        return CREATE_INK_CARD;
    }

    @Override
    public int getDrawableIconResId() {
        return drawableIconResId;
    }

    /**
     * Setters change the shared enum constant, so the new icon or title holds wherever that item
     * is used for the rest of the process.
     */
    @Override
    public void setDrawableIconResId(int drawableIconResId) {
        this.drawableIconResId = drawableIconResId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public int getPosition() {
        // The position is the declaration order, so reordering the constants changes what this
        // returns.
        return this.ordinal();
    }

    @Override
    public Type getType() {
        return itemType;
    }


}
