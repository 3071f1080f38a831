/*
 * A FrameLayout that shows a grid drawable as its background and otherwise behaves as a plain
 * FrameLayout.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrolix.fplib.ResourceIds;

public class OverlayGridView extends FrameLayout {

  public OverlayGridView(Context context) {
    super(context);
    initBackground();
  }

  public OverlayGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initBackground();
  }

  public OverlayGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initBackground();
  }

  /**
   * Called from every constructor, so the grid appears whether the view is inflated from XML or
   * created in code.
   */
  private void initBackground() {
    setBackgroundResource(ResourceIds.DrawableIds.GRID_BACKGROUND);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

}
