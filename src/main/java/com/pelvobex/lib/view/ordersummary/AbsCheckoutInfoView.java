/*
 * Provides a base RelativeLayout for checkout info sections, with helpers that each create a child
 * view, add it to this layout and return it. Callers can then position further views against the
 * returned view's id.
 */
package com.pelvobex.lib.view.ordersummary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvobex.lib.R;
import com.pelvobex.lib.util.android.ResHelper;

public abstract class AbsCheckoutInfoView extends RelativeLayout {

  public AbsCheckoutInfoView(Context context) {
    super(context);
  }

  public AbsCheckoutInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AbsCheckoutInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * No layout params are set here, so the title takes the layout's defaults until the caller
   * positions it.
   */
  protected TextView createSectionTitle(String title, int id) {
    TextView textViewTitle = new TextView(getContext());
    textViewTitle.setText(title);
    textViewTitle.setTypeface(null, Typeface.BOLD);
    textViewTitle.setId(id);
    this.addView(textViewTitle);
    return textViewTitle;
  }

  /**
   * The divider spans the full width less the margin on each side. A belowId of -1 adds no BELOW
   * rule, so the divider sits at the top of the layout.
   */
  protected View createDivider(int id, int belowId, int margin) {
    View viewBorder = new View(getContext());
    LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenPixelSize(R.dimen.add_contact_divider_width));
    params.leftMargin = margin;
    params.rightMargin = margin;
    if (belowId != -1) {
      params.addRule(RelativeLayout.BELOW, belowId);
    }
    viewBorder.setLayoutParams(params);
    viewBorder.setBackgroundColor(Color.parseColor("#dddddd"));
    viewBorder.setId(id);
    this.addView(viewBorder);
    return viewBorder;
  }
}
