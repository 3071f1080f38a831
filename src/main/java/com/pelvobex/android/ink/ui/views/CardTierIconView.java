/*
 * Shows one of two drawable resources depending on whether the icon is selected, and carries a
 * title string with it.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvobex.lib.util.android.ResHelper;

public class CardTierIconView extends ImageView {

	private boolean mIsSelected = false;
	private int mUnselectedDrawable;
	private int mSelectedDrawable;
	private String mTitle;

	public CardTierIconView(Context context, String title, int selectedResId, int unselectedResId) {
		super(context);

		mTitle = title;
		mSelectedDrawable = selectedResId;
		mUnselectedDrawable = unselectedResId;
		setImageDrawable(ResHelper.getDrawable(unselectedResId));
	}

	/**
	 * super.setSelected is not called, so the framework's selected state is left alone; the flag
	 * kept here is what isSelected() returns.
	 */
	@Override
	public void setSelected(boolean selected) {
		final Drawable drawableIcon;

		if (selected) {
			drawableIcon = ResHelper.getDrawable(mSelectedDrawable);
		} else {
			drawableIcon = ResHelper.getDrawable(mUnselectedDrawable);
		}

		setImageDrawable(drawableIcon);
		mIsSelected = selected;
	}

	@Override
	public boolean isSelected() {
		return mIsSelected;
	}

	public String getTitle() {
		return mTitle;
	}

}
