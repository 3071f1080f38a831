/*
 * Builds a clickable bottom-sheet row in code. A square, tinted icon sits on the left and a 16sp
 * title sits to its right, both centred vertically. The constructor resolves the icon size and
 * drawable and stores the text before initLayout creates and adds both child views. The given
 * click listener is set on the whole row, not on either child.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.pelvobex.lib.AppResources;
import com.pelvobex.lib.util.android.ResourceUtils;

public class BottomSheetDialogRowView extends RelativeLayout {

  private final int iconSize;

  private String text;
  private Drawable icon;

  private TextView titleView;
  private ImageView iconView;

  public BottomSheetDialogRowView(Context context, String text, @DrawableRes int drawable, OnClickListener onClickListener) {
    super(context);
    this.iconSize = ResourceUtils.getDimensionOffset(AppResources.DimenRes.bottomSheetIconSize);
    this.setOnClickListener(onClickListener);
    this.text = text;
    this.icon = ResourceUtils.getDrawable(drawable);
    initLayout();
  }

  private void initLayout() {
    this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    int padding = ResourceUtils.loadDefaultOffset();
    this.setPadding(padding, padding, padding, padding);
    // The icon must be created first, because createTitleView reads iconView.getId() for its
    // RIGHT_OF rule; reversing these two lines would fail with iconView still null.
    iconView = createIconView();
    titleView = createTitleView();
    this.addView(iconView);
    this.addView(titleView);
  }

  private TextView createTitleView() {
    TextView titleView = new TextView(getContext());
    LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
    titleView.setLayoutParams(titleLayoutParams);
    // Text styling
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    titleView.setText(text);
    return titleView;
  }

  private ImageView createIconView() {
    ImageView imageView = new ImageView(getContext());
    LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
    iconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    // The gap between icon and title is twice the default offset also used for the row padding.
    iconLayoutParams.rightMargin = 2* ResourceUtils.loadDefaultOffset();
    imageView.setLayoutParams(iconLayoutParams);
    // A fixed id is required because RelativeLayout positions the title relative to it.
    imageView.setId(AppResources.ViewIds.bottomSheetRowIcon);
    imageView.setColorFilter(ResourceUtils.getColor(AppResources.Color2.bottomSheetIconTint));
    imageView.setImageDrawable(icon);
    return imageView;
  }
}
