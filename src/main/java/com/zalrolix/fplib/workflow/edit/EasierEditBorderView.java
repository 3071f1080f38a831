/*
 * Draws a coloured stroke around a content rectangle, widened by an optional bleed, and dims the
 * whole view outside it with half-transparent black. The host sets the content rectangle and the
 * bleed. Every onDraw recomputes the frame and the four mask strips from them and from the current
 * view size, so the border follows layout changes without extra calls.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.AppManager;
import com.zalrolix.fplib.ResourceIds;

public class EasierEditBorderView extends FrameLayout {
  /**
   * Computed once when the class loads, from AppManager's context, so that context must exist
   * before this class is first used.
   */
  public final static float borderWidth = LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 4.0f);
  public final static float handleSize  = LegacyUtils.dpToPixels(AppManager.getInstance().getContext(), 50.0f);
  private RectF             contentRect;
  private RectF             frameRect;
  private RectF             topRect;
  private RectF             bottomRect;
  private RectF             leftRect;
  private RectF             rightRect;
  /**
   * Starts at zero on every side. setBleed must not pass null, because updateRects reads all four
   * of its fields.
   */
  private RectF             bleed        = new RectF(0, 0, 0, 0);
  private Paint             paint        = new Paint();

  public EasierEditBorderView(Context context) {
    super(context);
    // A FrameLayout skips onDraw by default; clearing this flag lets the border and the mask be
    // drawn.
    setWillNotDraw(false);
    invalidate();
  }

  public EasierEditBorderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    invalidate();
  }

  public EasierEditBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setWillNotDraw(false);
    invalidate();
  }

  public void setContentRect(RectF contentRect) {
    this.contentRect = contentRect;
  }

  public void setBleed(RectF bleed) {
    this.bleed = bleed;
  }

  public void updateRects() {
    // The stroke is centred on frameRect, so offsetting by half the width puts its inner edge on
    // the bleed boundary. With content left 100, no bleed and an 8 px border, frameRect.left is 96
    // and the stroke covers 92 to 100.
    frameRect = new RectF(contentRect.left - borderWidth / 2 - bleed.left, contentRect.top - borderWidth / 2
        - bleed.top, contentRect.right + borderWidth / 2 + bleed.right, contentRect.bottom + borderWidth / 2
        + bleed.bottom);
    RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
    RectF contentRectExpanded = new RectF(contentRect.left - borderWidth - bleed.left,
        contentRect.top - borderWidth - bleed.top, contentRect.right + borderWidth + bleed.right,
        contentRect.bottom + borderWidth + bleed.bottom);

    // Top and bottom strips span the full width while the side strips only fill the space between
    // them, so no pixel is dimmed twice.
    topRect = new RectF(viewRect.left, viewRect.top, viewRect.right, contentRectExpanded.top);
    bottomRect = new RectF(viewRect.left, contentRectExpanded.bottom, viewRect.right, viewRect.bottom);
    leftRect = new RectF(viewRect.left, contentRectExpanded.top, contentRectExpanded.left, contentRectExpanded.bottom);
    rightRect = new RectF(contentRectExpanded.right, contentRectExpanded.top, viewRect.right,
        contentRectExpanded.bottom);
  }

  public RectF getFrameRect() {
    return frameRect;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (contentRect == null) {
      return;
    }

    updateRects();

    // draw border
    paint.setAntiAlias(true);
    paint.setColor(getResources().getColor(ResourceIds.BackgroundIds.BORDER_COLOR));
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(borderWidth);
    canvas.drawRect(frameRect, paint);

    // draw mask
    paint.setColor(Color.argb(0x80, 0, 0, 0));
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(topRect, paint);
    canvas.drawRect(bottomRect, paint);
    canvas.drawRect(leftRect, paint);
    canvas.drawRect(rightRect, paint);

  }

}
