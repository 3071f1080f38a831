/*
 * Paints an editing frame over a content rectangle: a stroked border, optional easel-bleed strips,
 * a mask over the surroundings and an optional warning icon. The host sets the rectangle, colours,
 * border width and flags through setters, and updateRects turns them into drawing rectangles in
 * one of three layouts. onDraw computes those rectangles only while frameRect is still null. After
 * the first draw, any change to the rectangle, the view size or the settings needs an explicit
 * updateRects call followed by a redraw. Easel bleeding takes precedence over the photo-frame flag
 * when both are set.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LegacyUtils;
import com.zalrolix.fplib.ResourceIds;

public class FrameView extends View {
  private RectF    contentRect;
  private RectF    frameRect;
  private RectF    maskTopRect;
  private RectF    maskBottomRect;
  private RectF    maskLeftRect;
  private RectF    maskRightRect;
  private RectF    easelRect;
  private RectF    easelTopRect;
  private RectF    easelBottomRect;
  private RectF    easelLeftRect;
  private RectF    easelRightRect;
  private float    borderWidth;
  private int      maskColor;
  private int      borderColor;
  private int      easelBleedingColor;
  private float    easelBleedLeft;
  private float    easelBleedTop;
  private float    easelBleedRight;
  private float    easelBleedBottom;
  private Bitmap   warnBitmap;
  private Rect     warnSrcRect;
  private Rect     warnDstRect;
  /**
   * Selects the easel layout in updateRects and turns on drawing of the easel strips. Both checks
   * read this flag, so the strips exist when drawn as long as updateRects ran after the flag was
   * set.
   */
  private boolean  needEaselBleeding = false;
  private boolean  hasPhotoFrame     = false;
  private Paint    paint             = new Paint();
  private Paint    warnPaint         = new Paint();
  private boolean  warnVisible       = false;
  private Context  context;

  public FrameView(Context context) {
    super(context);
    this.context = context;
  }

  public FrameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  public FrameView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
  }

  public RectF getContentRect() {
    return contentRect;
  }

  public void setContentRect(RectF contentRect) {
    this.contentRect = contentRect;
  }

  public void setHasPhotoFrameFlag(boolean hasPhotoFrame) {
    this.hasPhotoFrame = hasPhotoFrame;
  }

  public float getBorderWidth() {
    return borderWidth;
  }

  public void setBorderWidth(float border) {
    this.borderWidth = border;
  }

  public int getMaskColor() {
    return maskColor;
  }

  public void setMaskColor(int color) {
    this.maskColor = color;
  }

  public int getBorderColor() {
    return borderColor;
  }

  public void setBorderColor(int color) {
    this.borderColor = color;
  }

  public void setNeedEaselBleeding(boolean need) {
    this.needEaselBleeding = need;
  }

  /**
   * Applies one value to all four sides; this is the only place these four fields are set.
   */
  public void setEaselBleeding(float bleed) {
    this.easelBleedLeft = bleed;
    this.easelBleedTop = bleed;
    this.easelBleedRight = bleed;
    this.easelBleedBottom = bleed;
  }

  public void setWarnVisible(boolean visible) {
    warnVisible = visible;
  }

  public void setEaselBleedingColor(int color) {
    this.easelBleedingColor = color;
  }

  public void updateRects() {
    if (needEaselBleeding) {
      // Easel layout: easelRect is inset by the bleed and the stroke sits just outside it. With
      // content left 100, bleed 20 and border 4, easelRect.left is 120, frameRect.left is 118 so
      // the stroke covers 116 to 120, and contentRectExpanded.left is 116.
      easelRect = new RectF(contentRect.left + easelBleedLeft, contentRect.top + easelBleedTop, contentRect.right
          - easelBleedRight, contentRect.bottom - easelBleedBottom);
      frameRect = new RectF(easelRect.left - borderWidth / 2.0f, easelRect.top - borderWidth / 2.0f, easelRect.right
          + borderWidth / 2.0f, easelRect.bottom + borderWidth / 2.0f);
      RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
      RectF contentRectExpanded = new RectF(easelRect.left - borderWidth, easelRect.top - borderWidth, easelRect.right
          + borderWidth, easelRect.bottom + borderWidth);
      // Easel strips fill the band between the content edge and the outer edge of the stroke, 100
      // to 116 in that example.
      easelTopRect = new RectF(contentRect.left, contentRect.top, contentRect.right, contentRectExpanded.top);
      easelBottomRect = new RectF(contentRect.left, contentRectExpanded.bottom, contentRect.right, contentRect.bottom);
      easelLeftRect = new RectF(contentRect.left, contentRectExpanded.top, contentRectExpanded.left,
          contentRectExpanded.bottom);
      easelRightRect = new RectF(contentRectExpanded.right, contentRectExpanded.top, contentRect.right,
          contentRectExpanded.bottom);
      // The mask runs from the view edge to the outer edge of the stroke, so it also covers the
      // easel strips. onDraw paints the mask after them, layering the mask colour on top.
      maskTopRect = new RectF(viewRect.left, viewRect.top, viewRect.right, contentRectExpanded.top);
      maskBottomRect = new RectF(viewRect.left, contentRectExpanded.bottom, viewRect.right, viewRect.bottom);
      maskLeftRect = new RectF(viewRect.left, contentRectExpanded.top, contentRectExpanded.left,
          contentRectExpanded.bottom);
      maskRightRect = new RectF(contentRectExpanded.right, contentRectExpanded.top, viewRect.right,
          contentRectExpanded.bottom);
    }
    else if (hasPhotoFrame) {
      // Photo-frame layout moves the stroke inward so it lies inside contentRect. With content
      // left 100 and border 4, frameRect.left is 102 and the stroke covers 100 to 104.
      frameRect = new RectF(contentRect.left + borderWidth / 2.0f, contentRect.top + borderWidth / 2.0f, contentRect.right
          - borderWidth / 2.0f, contentRect.bottom - borderWidth / 2.0f);
      // Using contentRect as both bounds gives every mask rectangle zero height or width, so no
      // mask shows in this layout.
      RectF viewRect = contentRect;
      RectF contentRectExpanded = contentRect;
      maskTopRect = new RectF(viewRect.left, viewRect.top, viewRect.right, contentRectExpanded.top);
      maskBottomRect = new RectF(viewRect.left, contentRectExpanded.bottom, viewRect.right, viewRect.bottom);
      maskLeftRect = new RectF(viewRect.left, contentRectExpanded.top, contentRectExpanded.left,
          contentRectExpanded.bottom);
      maskRightRect = new RectF(contentRectExpanded.right, contentRectExpanded.top, viewRect.right,
          contentRectExpanded.bottom);
    }
    else {
      // Plain layout: the stroke sits just outside contentRect, and the mask covers everything
      // from the view edges to the stroke's outer edge.
      frameRect = new RectF(contentRect.left - borderWidth / 2.0f, contentRect.top - borderWidth / 2.0f, contentRect.right
          + borderWidth / 2.0f, contentRect.bottom + borderWidth / 2.0f);
      RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
      RectF contentRectExpanded = new RectF(contentRect.left - borderWidth, contentRect.top - borderWidth, contentRect.right
          + borderWidth, contentRect.bottom + borderWidth);
      maskTopRect = new RectF(viewRect.left, viewRect.top, viewRect.right, contentRectExpanded.top);
      maskBottomRect = new RectF(viewRect.left, contentRectExpanded.bottom, viewRect.right, viewRect.bottom);
      maskLeftRect = new RectF(viewRect.left, contentRectExpanded.top, contentRectExpanded.left,
          contentRectExpanded.bottom);
      maskRightRect = new RectF(contentRectExpanded.right, contentRectExpanded.top, viewRect.right,
          contentRectExpanded.bottom);
    }

    // Decoded once and kept. The drawable resource has to be a BitmapDrawable for this cast to
    // succeed.
    if (warnBitmap == null)
      warnBitmap = ((BitmapDrawable) getResources().getDrawable(ResourceIds.DrawableIds.WARN_ICON)).getBitmap();
    warnSrcRect = new Rect(0, 0, warnBitmap.getWidth(), warnBitmap.getHeight());
    // A square of about 20 dp whose right and bottom edges sit 4 dp inside frameRect's right and
    // bottom edges, truncated to whole pixels.
    warnDstRect = new Rect((int) (frameRect.right - LegacyUtils.dpToPixels(context, 20f))
        - LegacyUtils.dpToPixels(context, 4f), (int) (frameRect.bottom - LegacyUtils.dpToPixels(context, 20f))
        - LegacyUtils.dpToPixels(context, 4f), (int) frameRect.right - LegacyUtils.dpToPixels(context, 4f),
        (int) frameRect.bottom - LegacyUtils.dpToPixels(context, 4f));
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
    // Only the first draw computes the rectangles; later draws reuse them.
    if (frameRect == null)
      updateRects();

    // A border colour of 0, the field's default, is fully transparent in ARGB, so the stroke is
    // skipped.
    if (borderColor != 0) {
      // draw border
      paint.setColor(borderColor);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(borderWidth);
      canvas.drawRect(frameRect, paint);
    }

    if (needEaselBleeding) {
      // draw easel bleeding
      paint.setColor(easelBleedingColor);
      paint.setStyle(Paint.Style.FILL);
      canvas.drawRect(easelTopRect, paint);
      canvas.drawRect(easelBottomRect, paint);
      canvas.drawRect(easelLeftRect, paint);
      canvas.drawRect(easelRightRect, paint);
    }

    // draw mask
    paint.setColor(maskColor);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(maskTopRect, paint);
    canvas.drawRect(maskBottomRect, paint);
    canvas.drawRect(maskLeftRect, paint);
    canvas.drawRect(maskRightRect, paint);

    // The icon is drawn last so it sits above the border, the easel strips and the mask. Its
    // source and destination rectangles come from updateRects.
    if (warnVisible) {
      canvas.drawBitmap(warnBitmap, warnSrcRect, warnDstRect, warnPaint);
    }
  }
}
