/*
 * Shows one app tile. It inflates its layout into itself, fills the description, sub text and app
 * icon from XML attributes, and loads an installed or not-installed marker into a status icon
 * through the component's image request manager. The description's original top margin is saved so
 * that setSubText can restore it after the sub text line is collapsed.
 */
package com.pelvobex.cardslib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.views.injectedviews.InjectedConstraintLayout;

public class SpringBoardItemView extends InjectedConstraintLayout {

	private String description;
	private String subText;
	private int iconResId;
	private AppCompatImageView installedIcon;
	private int iconWidth;
	private int iconHeight;
	AppCompatImageView iconView;
	private String title;
	private int descriptionTopMargin;

	/**
	 * Attributes are read before injectDependencies because that method writes title-free texts
	 * and the icon into the views. A missing icon attribute falls back to the default drawable,
	 * and recycle returns the TypedArray for reuse.
	 */
	public SpringBoardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.SpringBoardItemView);
		title = a.getString(AppResources.StyleableRes.SpringBoardItemView_title);
		description = a.getString(AppResources.StyleableRes.SpringBoardItemView_description);
		subText = a.getString(AppResources.StyleableRes.SpringBoardItemView_subText);
		iconResId = a.getResourceId(AppResources.StyleableRes.SpringBoardItemView_icon, AppResources.Drawable.springboardDefaultIcon);
		a.recycle();
		injectDependencies();
	}

	/**
	 * A tile built in code reads no attributes, so its texts stay null and iconResId stays 0.
	 */
	public SpringBoardItemView(Context context) {
		super(context);
		injectDependencies();
	}

	private void injectDependencies() {
		LayoutInflater.from(getContext()).inflate(AppResources.Layout.viewSpringboardItem, this);
		this.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT
		));
		iconView = findViewById(AppResources.Id.springboardStatusIcon);
		AppCompatTextView descriptionView = findViewById(AppResources.Id.springboardDescription);
		AppCompatTextView subTextView = findViewById(AppResources.Id.springboardSubText);
		installedIcon = findViewById(AppResources.Id.springboardAppIcon);
		iconWidth = installedIcon.getLayoutParams().width;
		iconHeight = installedIcon.getLayoutParams().height;
		// This margin comes from the inflated layout and is the value setSubText restores when sub
		// text comes back.
		descriptionTopMargin = ((ConstraintLayout.LayoutParams) descriptionView.getLayoutParams()).topMargin;

		descriptionView.setText(description);
		subTextView.setText(subText);
		installedIcon.setImageResource(iconResId);
	}



	/**
	 * Non-empty text shows the sub text line and restores the saved margin. Null or empty text
	 * hides the line and sets the description's top margin to 12 pixels. Both views are looked up
	 * again on each call.
	 */
	public void setSubText(String subText) {
		AppCompatTextView descriptionView = findViewById(AppResources.Id.springboardDescription);
		AppCompatTextView subTextView = findViewById(AppResources.Id.springboardSubText);
		if (subText != null && !subText.isEmpty()) {
			subTextView.setText(subText);
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) descriptionView.getLayoutParams();
			lp.topMargin = descriptionTopMargin;
			descriptionView.setLayoutParams(lp);
			subTextView.setVisibility(VISIBLE);
		} else {
			ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) descriptionView.getLayoutParams();
			lp.topMargin = 12;
			descriptionView.setLayoutParams(lp);
			subTextView.setVisibility(GONE);
		}
	}

	/**
	 * Both branches bypass Glide's disk and memory caches, so every call loads the marker drawable
	 * afresh. The component field comes from InjectedConstraintLayout.
	 */
	public void setInstalledIcon(boolean isInstalled) {
		if (isInstalled) {
			component.getRequestManager().load(AppResources.Drawable.springboardInstalled)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true)
					.into(iconView);
		} else {
			component.getRequestManager().load(AppResources.Drawable.springboardNotInstalled)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true)
					.into(iconView);
		}
	}
}
