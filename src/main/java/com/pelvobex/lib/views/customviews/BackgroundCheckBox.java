/*
 * A checkbox that fills a white rectangle over the middle of its bounds before the normal checkbox
 * drawing runs on top. The paint is created once by every constructor and reused on each draw.
 */
package com.pelvobex.lib.views.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class BackgroundCheckBox extends AppCompatCheckBox {
  private Paint backgroundPaint;

  public BackgroundCheckBox(Context context) {
    super(context);
    initPaint();
  }

  public BackgroundCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  public BackgroundCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initPaint();
  }

  private void initPaint() {
    backgroundPaint = new Paint();
    backgroundPaint.setColor(Color.WHITE);
    backgroundPaint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Before the view has a size, nothing is drawn at all, not even the checkbox itself.
    if (getWidth() != 0 && getHeight() != 0) {
      float rectWidth = getWidth() * 0.47f;
      float rectHeight = getHeight() * 0.47f;
      float rectLeft = getWidth() * 0.27f;
      float rectTop = getHeight() * 0.27f;
      // For a 100 by 100 view, the rectangle runs from (27, 27) to (74, 74), since each edge
      // starts at 27% and spans 47%.
      final RectF rectF = new RectF(rectLeft, rectTop, rectWidth + rectLeft, rectHeight + rectTop);
      // draw rectangle
      canvas.drawRect(rectF, backgroundPaint);
      // draw the check mark on top
      super.onDraw(canvas);
    }
  }
}
