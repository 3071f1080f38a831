/*
 * Builds a clickable springboard row by inflating a layout into this ConstraintLayout subclass and
 * applying a title, subtitle, divider flag and icon to the inflated children. The two-argument
 * constructor reads these values from XML attributes before injectMembers applies them. With the
 * one-argument constructor, every field keeps its default. setSubText, setDividerVisible and
 * setInstalledIcon change parts afterwards. setInstalledIcon loads one of two status drawables
 * through the inherited component builder with both caches skipped.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.views.injectedviews.InjectedConstraintLayout;

public class SpringBoardItemView extends InjectedConstraintLayout {

    private String titleText;
    private String subText;
    private boolean dividerVisible;
    private View dividerView;
    private AppCompatImageView appIcon;
    private int iconWidth;
    private int iconHeight;
    AppCompatImageView iconImage;
    private int iconResId;

    public SpringBoardItemView(Context context) {
        super(context);
        injectMembers();
    }

    public SpringBoardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, AppResources.StyleableIds.springBoardItem);
        // injectMembers looks this view up again after inflating, and later code uses that value.
        iconImage = (AppCompatImageView) findViewById(AppResources.ViewIds.installedIcon);
        titleText = attributeArray.getString(AppResources.StyleableIds.springBoardItemTitle);
        subText = attributeArray.getString(AppResources.StyleableIds.springBoardItemSubtitle);
        // Only the title, subtitle and icon id have attribute values to read here; the divider
        // defaults to shown and the icon to defaultAppIcon. With the one-argument constructor, the
        // divider stays hidden, the subtitle is hidden, and iconResId stays 0.
        dividerVisible = attributeArray.getBoolean(AppResources.StyleableIds.springBoardItemShowDivider, true);
        iconResId = attributeArray.getResourceId(AppResources.StyleableIds.springBoardItemIcon, AppResources.DrawableRes.defaultAppIcon);
        attributeArray.recycle();

        // Called after the attributes are read, so the inflated views receive their values.
        injectMembers();
    }

    private void injectMembers() {
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.springBoardItem, this);

        setClickable(true);
        setBackgroundFromAttrs(new int[]{ AppResources.ColorIds.selectableItemBackground});
        // Sets MATCH_PARENT in both dimensions as the starting layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        iconImage = (AppCompatImageView) findViewById(AppResources.ViewIds.installedIcon);
        dividerView = findViewById(AppResources.ViewIds.divider);
        AppCompatTextView titleTextView = findViewById(AppResources.ViewIds.title);
        AppCompatTextView subTextView = findViewById(AppResources.ViewIds.subtitle);
        appIcon = findViewById(AppResources.ViewIds.appIcon);
        iconWidth = appIcon.getLayoutParams().width;
        iconHeight = appIcon.getLayoutParams().height;

        titleTextView.setText(titleText);
        setSubText(subText);
        setDividerVisible(dividerVisible);

        appIcon.setImageResource(iconResId);
    }

    /**
     * Resolves a single theme attribute, hence index 0. A value of 0 is used if the attribute does
     * not resolve.
     */
    private void setBackgroundFromAttrs(int[] attrs) {
        TypedArray backgroundAttrs = getContext().obtainStyledAttributes(attrs);
        int resourceId = backgroundAttrs.getResourceId(0, 0);
        backgroundAttrs.recycle();
        setBackgroundResource(resourceId);
    }

    /**
     * Looks the children up on each call, so it works only after inflation. A null or empty
     * subtitle hides that view and sets the title's top margin to 12 raw pixels. A non-empty one
     * sets only the text and visibility, leaving the margin as it was.
     */
    public void setSubText(String subText) {
        AppCompatTextView titleTextView = findViewById(AppResources.ViewIds.title);
        AppCompatTextView subTextView = findViewById(AppResources.ViewIds.subtitle);

        if (subText == null || subText.isEmpty()) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) titleTextView.getLayoutParams();
            params.topMargin = 12;
            titleTextView.setLayoutParams(params);
            subTextView.setVisibility(GONE);
        } else {
            subTextView.setText(subText);
            subTextView.setVisibility(VISIBLE);
        }
    }

    public void setInstalledIcon(boolean isInstalled) {
        if (isInstalled) {
            // Both branches skip the disk and memory caches, so each call loads the drawable
            // again.
            component.load(Integer.valueOf(AppResources.DrawableRes.appInstalled)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(iconImage);
        } else {
            component.load(Integer.valueOf(AppResources.DrawableRes.appNotInstalled)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(iconImage);
        }
    }

    /**
     * dividerView is bound in injectMembers, so this works only after that has run.
     */
    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }
}
