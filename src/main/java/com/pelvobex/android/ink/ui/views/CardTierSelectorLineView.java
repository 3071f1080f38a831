/*
 * Draws a horizontal stroke with a V-shaped caret that dips down at mPosX, across a width given
 * either to the constructor or by layout attributes. setToPosition moves the caret at once, or
 * through SlideAnimation, which updates mPosX on each frame and invalidates the view so onDraw
 * rebuilds the path.
 */
package com.pelvobex.android.ink.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.pelvobex.android.ink.R;
import com.pelvobex.lib.util.android.ResHelper;

public class CardTierSelectorLineView extends View {

	private static final int ANIMATION_DURATION = 300;

	/**
	 * The stroke is 1.75 times the dimension, so a 4 px dimension gives a 7 px line.
	 */
	private static final float LINE_WIDTH = ResHelper.getDimenPixelSize(R.dimen.lineview_line_width) * 1.75f;
	private static final float CARET_WIDTH = ResHelper.getDimenPixelSize(R.dimen.lineview_caret_width);
	private static final float DIP_DEPTH = ResHelper.getDimenPixelSize(R.dimen.lineview_dip_depth);

	private float mPosX;
	private int mWidth;
	private int mHeight;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CardTierSelectorLineView(Context context, int width, int height) {
        super(context);

        mWidth = width;
        mHeight = height;

		init();
	}

	public CardTierSelectorLineView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Indices 0 and 1 here match the reads below. A missing attribute makes its size 0.
		int[] attributes = new int[] {
				android.R.attr.layout_width, // 0
				android.R.attr.layout_height // 1
		};

		TypedArray a = context.obtainStyledAttributes(attrs, attributes);

		mWidth = a.getDimensionPixelSize(0, 0);
		mHeight = a.getDimensionPixelSize(1, 0);
		a.recycle();

		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawLine(canvas);
	}

	private void drawLine(Canvas canvas) {
		// Moving the path down by half the stroke width keeps the top of the stroke inside the
		// view, so it is not half clipped at y = 0.
		float yOffset = LINE_WIDTH / 2f;
		float caretOffset = CARET_WIDTH / 2f;

		Path path = new Path();
		path.moveTo(0, yOffset);								// Start at left
		path.lineTo(mPosX - caretOffset, yOffset);				// Left side of caret
		// The caret tip sits DIP_DEPTH below the centre of the line, halfway between the two caret
		// sides.
		path.lineTo(mPosX, DIP_DEPTH + yOffset);				// Bottom of caret
		path.lineTo(mPosX + caretOffset, yOffset);				// Right side of caret
		path.lineTo(mWidth, yOffset);							// Finish line at right side

		canvas.drawPath(path, mPaint);
	}

	private void init() {
		// Replaces any layout params with RelativeLayout params of the stored size.
		setLayoutParams(new RelativeLayout.LayoutParams(mWidth, mHeight));
		mPaint.setStrokeWidth(LINE_WIDTH);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(ResHelper.getPrimaryTintColor(getContext()));
	}

	/**
	 * destPos is the x coordinate, in pixels, of the caret tip.
	 */
	public void setToPosition(float destPos, boolean shouldAnimate) {
		if (shouldAnimate) {
			SlideAnimation anim = new SlideAnimation(destPos);
			anim.setDuration(ANIMATION_DURATION);
			anim.setInterpolator(new OvershootInterpolator(0.3f));
			startAnimation(anim);
		} else {
			mPosX = destPos;
			invalidate();
		}
	}

	private class SlideAnimation extends Animation {

		/**
		 * The start is captured when the animation is built, not when it starts. Moving from 100
		 * to 250 gives a delta of 150, and halfway through, at time 0.5, the tip is at 175. The
		 * overshoot interpolator briefly goes past 1, so the tip passes 250 before it settles
		 * there.
		 */
		private float mInitialPos = mPosX;
		private float mDelta;

		public SlideAnimation(float destinationXPos) {
			mDelta = destinationXPos - mInitialPos;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			mPosX = mInitialPos + mDelta * interpolatedTime;
			invalidate();
		}

	}
}
