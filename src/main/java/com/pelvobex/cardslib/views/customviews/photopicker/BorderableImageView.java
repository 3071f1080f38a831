/*
 * An image view that can draw a stroked rectangle on top of its own image. The border color and
 * width are read once, at construction, from styled attributes; they default to the accent color
 * and 3 dp. showBorder and hideBorder flip a flag and invalidate, and onDraw draws the rectangle
 * after the image only while that flag is set.
 */
package com.pelvobex.cardslib.views.customviews.photopicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelvobex.cardslib.AppResources;
import com.pelvobex.cardslib.util.android.ResourceHelper;
import com.pelvobex.cardslib.util.display.DeviceUtils;

public class BorderableImageView extends AppCompatImageView {

  private boolean bordered = false;
  /**
   * Shared by every instance and resolved once, when the class loads; onDraw pulls each side of
   * the rectangle in by half of this value.
   */
  private static final int borderInset = ResourceHelper.getDimensionPixelOffset(AppResources
      .Dimen.border_inset);
  private int borderColor = 0;
  private int borderWidth = 0;

  public BorderableImageView(Context context) {
    super(context);
    readStyledAttributes(context, null, 0);
  }

  public BorderableImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readStyledAttributes(context, attrs, 0);
  }

  public BorderableImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readStyledAttributes(context, attrs, defStyle);
  }

  private void readStyledAttributes(Context context, AttributeSet attributeSet, int defStyle) {
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
        AppResources.StyleableRes.BorderableImageView, defStyle, 0);
    this.borderColor = typedArray.getColor(AppResources.StyleableRes.BorderableImageView_borderColor,
        ResourceHelper.getColor(AppResources.Colors.accent));
    // The attribute is read as a whole number of dp and converted to pixels, so the default 3
    // becomes 3 dp in px, truncated by the int cast.
    this.borderWidth = (int) DeviceUtils.dipToPx(getContext(), typedArray.getInteger(
        AppResources.StyleableRes.BorderableImageView_borderWidth, 3));
    // The TypedArray is recycled only after both values are read from it, since it must not be
    // used once recycled.
    typedArray.recycle();
  }

  public void showBorder() {
    bordered = true;
    invalidate();
  }

  public void hideBorder() {
    bordered = false;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Drawing after super.onDraw keeps the stroke on top of the image; a fresh Paint and Rect are
    // built on every draw while bordered.
    if (bordered) {
      Paint paint = new Paint();
      paint.setStrokeWidth(borderWidth);
      paint.setColor(borderColor);
      paint.setStyle(Paint.Style.STROKE);

      Rect rect = new Rect();
      // Each side sits at half the inset. For example, an 8px inset on a 100x100 view gives the
      // rect (4,4) to (96,96).
      rect.set(borderInset / 2, borderInset / 2, getWidth() - borderInset / 2, getHeight() -
          borderInset / 2);
      canvas.drawRect(rect, paint);
    }
  }
}
