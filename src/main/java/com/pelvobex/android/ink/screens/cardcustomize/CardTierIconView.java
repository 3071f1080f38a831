/*
 * Image view that shows one of two drawable resources depending on its selected state, and keeps
 * the flag and a title string itself. The resource ids are fixed by the protected constructor, and
 * nothing is drawn until setSelected is first called, because the constructor sets no image.
 */
package com.pelvobex.android.ink.screens.cardcustomize;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvobex.cardslib.util.android.ResourceHelper;

public class CardTierIconView extends AppCompatImageView {
	private int selectedIconResId;
	private int unselectedIconResId;
	private boolean selected;
	private String title;

	@Override
	public void setSelected(boolean selected) {
		// The drawable is looked up again from its resource id on every call.
		setImageDrawable(selected ? ResourceHelper.getDrawable(selectedIconResId) : ResourceHelper.getDrawable(unselectedIconResId));
		this.selected = selected;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public String getTitle() {
		return title;
	}

	protected CardTierIconView(Context context, String title, int selectedIconResId, int unselectedIconResId) {
		super(context);
		this.title = title;
		this.selectedIconResId = selectedIconResId;
		this.unselectedIconResId = unselectedIconResId;
	}
}
