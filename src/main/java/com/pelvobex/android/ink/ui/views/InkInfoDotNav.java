/*
 * Draws a row of outlined dots, one per equal-width column, and fills the selected one.
 * animateToPosition grows the new selection's fill while the old one shrinks; SelectAnimation
 * drives this by writing mGrowPercentage and invalidating. Touches are mapped to a column index
 * and reported through DotSelectedCallback. setNumberOfDots must be given a nonzero count before
 * drawing or touching, since both divide the width by it. setRadius needs layout params already
 * attached, and it is also what installs the touch listener.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.util.android.ResHelper;
import com.pelvobex.lib.util.device.DeviceUtil;

public class InkInfoDotNav extends View implements View.OnTouchListener {

  private int mNumberOfDots;
  private int mRadius;
  private int mSelectedDot;
  private int mPreviouslySelectedDot;
  /**
   * Animation progress from 0 to 1; the selected fill radius is 2 * mRadius * this and the
   * previous fill's is 2 * mRadius * (1 - this).
   */
  private float mGrowPercentage;
  private Paint mCirclePaint;
  private Paint mSelectedPaint;
  private DotSelectedCallback mDotSelectedCallback;

  public InkInfoDotNav(Context context) {
    super(context);
    init();
  }

  public InkInfoDotNav(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public InkInfoDotNav(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // initialize paint for outlined circles in the primary tint color
    mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mCirclePaint.setStyle(Paint.Style.STROKE);
    mCirclePaint.setStrokeWidth(DeviceUtil.dpToPixels(getContext(), 2));
    mCirclePaint.setColor(ResHelper.getPrimaryTintColor(getContext()));

    // initialize paint for the filled, selected circle in the primary tint color
    mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mSelectedPaint.setStyle(Paint.Style.FILL);
    mSelectedPaint.setColor(ResHelper.getPrimaryTintColor(getContext()));
  }

  public void setNumberOfDots(int numberOfDots) {
    mNumberOfDots = numberOfDots;
  }

  public void setRadius(int radius) {
    mRadius = radius;
    int padding = ResHelper.getDimenPixelSize(R.dimen.content_padding);
    // Height fits one dot diameter plus content padding above and below, e.g. radius 10 and
    // padding 16 gives 52.
    getLayoutParams().height = 2 * radius + 2 * padding;
    setOnTouchListener(this);
  }

  public void animateToPosition(int position) {
    mPreviouslySelectedDot = mSelectedDot;
    mSelectedDot = position;
    startAnimation(new SelectAnimation());
  }

  public void setDotSelectedCallback(DotSelectedCallback dotSelectedCallback) {
    mDotSelectedCallback = dotSelectedCallback;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    // Integer division: with width 300 and 4 dots each column is 75 px, so dot 2 is centered at
    // 150 + 37 = 187.
    int amountPerColumn = width / mNumberOfDots;

    for (int i = 0; i < mNumberOfDots; i++) {
      // for each dot
      // positionX = center of the dot's column
      int positionX = Math.round((i * amountPerColumn) + (amountPerColumn / 2));
      // draw circle 1
      canvas.drawCircle(positionX, height / 2, mRadius, mCirclePaint);
      if (i == mSelectedDot) {
        // draw the selected circle (grow out)
        canvas
            .drawCircle(positionX, height / 2, 2 * mRadius * mGrowPercentage,
                mSelectedPaint);
      }
      if (i == mPreviouslySelectedDot) {
        // draw the previously selected circle (shrink in)
        canvas.drawCircle(positionX, height / 2,
            2 * mRadius * (1 - mGrowPercentage), mSelectedPaint);
      }
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int width = getWidth();
    int amountPerColumn = width / mNumberOfDots;
    // loop through number of dots and see if x position
    // of touch was over that dot's section
    for (int i = 0; i < mNumberOfDots; i++) {
      int boundary = amountPerColumn * (i + 1);
      // Boundaries are the right edges of columns, so x 80 with 75-px columns falls in dot 1; a
      // touch in the leftover pixels past the last boundary selects nothing.
      if (event.getX() < boundary) {
        // i represents the dot touched
        if (mDotSelectedCallback != null) {
          mDotSelectedCallback.onDotSelected(i);
        }
        break;
      }
    }
    // Returning false leaves the event unconsumed, so the view's own touch handling still runs.
    return false;
  }

  public interface DotSelectedCallback {

    void onDotSelected(int dot);
  }

  private class SelectAnimation extends Animation {

    private static final int ANIMATION_DURATION = 200;

    public SelectAnimation() {
      setDuration(ANIMATION_DURATION);
    }

    @Override
    protected void applyTransformation(float timeElapsed, Transformation t) {
      // Receives the interpolated fraction from 0 to 1 over 200 ms, and invalidate makes onDraw
      // redraw both fills at that fraction.
      mGrowPercentage = timeElapsed;
      invalidate();
    }
  }
}
