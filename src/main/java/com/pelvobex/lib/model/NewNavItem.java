/*
 * Navigation entry whose id, title, icon resource id and access level are set once in the
 * constructor and only read afterwards.
 */
package com.pelvobex.lib.model;

public class NewNavItem {
    /**
     * Access levels are plain ints, and the constructor accepts any int, not only these two
     * constants.
     */
    public static final int ACCESS_PUBLIC = 756;
    public static final int ACCESS_LOGGED_IN = 451;

    private int mId;
    private int mAccessLevel;
    private String mTitle;
    private int mDrawableResId;

    public NewNavItem(int id, String title, int drawableIconResId, int accessLevel) {
        mId = id;
        mAccessLevel = accessLevel;
        mTitle = title;
        mDrawableResId = drawableIconResId;
    }

    public int getAccessLevel() {
        return mAccessLevel;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getDrawableResId() {
        return mDrawableResId;
    }

    public int getId() {
        return mId;
    }
}
