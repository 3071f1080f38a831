/*
 * Builds an order-history action row: a vertically centred, grey-tinted icon with the action's
 * title to its right, in a RelativeLayout that fills its parent's width. The constructor runs
 * init. init first lets the subclass set action-specific state through initActionSpecifics, then
 * creates the icon from mDrawableIcon and the title from the Action. When the Action reports it is
 * not enabled, both views take the disabled colour. Tapping a disabled row then shows the Action's
 * error title and message in a dialog.
 */
package com.pelvobex.lib.view.orderhistory;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.model.orderhistory.Action;
import com.pelvobex.lib.util.android.DialogFactory;
import com.pelvobex.lib.util.android.ResHelper;

public abstract class CardOrderHistoryActionRow extends RelativeLayout {

  /**
   * These are resolved for each row when the instance is created, before the constructor body runs
   * init.
   */
  private final int DISABLED_COLOR = ResHelper.getColor(R.color.order_history_options_disabled_color);
  private final int ICON_DIMEN = ResHelper.getDimenPixelSize(R.dimen.order_history_options_icon_dimen);

  protected Action mAction;

  /**
   * The subclass sets this in initActionSpecifics and initIcon reads it right after, so a value
   * assigned later never reaches the ImageView.
   */
  protected Drawable mDrawableIcon;
  protected ImageView mImageViewIcon;
  protected TextView mTextViewTitle;

  public CardOrderHistoryActionRow(Context context, Action action) {
    super(context);
    this.mAction = action;
    init();
  }

  private void init() {
    this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    int padding = ResHelper.getContentPadding();
    this.setPadding(padding, padding, padding, padding);

    // This call runs from inside the superclass constructor, so field initializers declared in the
    // subclass have not executed yet when it runs.
    initActionSpecifics();

    mImageViewIcon = initIcon();
    this.addView(mImageViewIcon);

    // The title is created after the icon because its RIGHT_OF rule needs the icon's id to be set
    // already.
    mTextViewTitle = initTitle();
    this.addView(mTextViewTitle);

    if (!mAction.isEnabled()) {
      disable();
    }
  }

  private void disable() {
    mImageViewIcon.setColorFilter(DISABLED_COLOR);
    mTextViewTitle.setTextColor(DISABLED_COLOR);

    // Only disabled rows get a click listener from this class. The cast requires the row's Context
    // to be an Activity.
    this.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        DialogFactory.showDialog((Activity) getContext(), mAction.getErrorTitle(), mAction.getErrorMessage());
      }
    });
  }

  private TextView initTitle() {
    TextView textView = new TextView(getContext());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    params.addRule(RelativeLayout.RIGHT_OF, mImageViewIcon.getId());
    textView.setLayoutParams(params);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    textView.setText(mAction.getTitle());
    return textView;
  }

  private ImageView initIcon() {
    ImageView imageView = new ImageView(getContext());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ICON_DIMEN, ICON_DIMEN);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    params.rightMargin = ResHelper.getContentPadding() * 2;
    imageView.setLayoutParams(params);
    // The fixed id lets the title position itself with RIGHT_OF. The grey filter set next is
    // replaced by DISABLED_COLOR if disable runs.
    imageView.setId(R.id.generic_id);
    imageView.setColorFilter(ResHelper.getColor(R.color.material_grey_dark));
    imageView.setImageDrawable(mDrawableIcon);
    return imageView;
  }

  protected abstract void initActionSpecifics();
}
