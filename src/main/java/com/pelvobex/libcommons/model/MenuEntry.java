/*
 * One menu row: id, title, drawable resource id and access level. Only the title can change after
 * construction. The access level is meant to be one of the three constants, but the constructor
 * stores any int.
 */
package com.pelvobex.libcommons.model;

public class MenuEntry {

	public static final int ACCESS_PUBLIC = 756;
	public static final int ACCESS_PUBLIC_HIDE_WHEN_LOGGDED_IN = 1001;
	public static final int ACCESS_LOGGED_IN = 451;

	private int mAccessLevel;
	private CharSequence mTitle;
	private int mDrawableResId;
	private int mId;

	public MenuEntry(int id, CharSequence title, int drawableResId, int accessLevel) {

		mId = id;
		mAccessLevel = accessLevel;
		mTitle = title;
		mDrawableResId = drawableResId;
	}

	public int getAccessLevel() {
		return mAccessLevel;
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	public int getDrawableResId() {
		return mDrawableResId;
	}

	public int getId() {
		return mId;
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}

}
