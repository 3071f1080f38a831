/*
 * Full-screen image view that replaces the inherited touch handling with drag, pinch zoom and
 * double-tap zoom. Each gesture step changes the image through maskHelper, rebuilds the transform
 * from its image metadata and applies it as the image matrix. When the finger lifts, the view
 * animates to the transform maskHelper settles on. Double-tap state lives in the view's
 * _firstDownTime and the listener's _previousDown, and a time of zero means no tap is pending.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.workflow.edit.ImageTouchView;

/**
 * a simple image view for full screen image view
 */
public class FullScreenImageView extends ImageTouchView{

	/**
	 * The scale treated as unzoomed when toggling on double tap; a double tap zooms to twice this
	 * value.
	 */
	private float _initscale = 1.0f;
	private long _firstDownTime = 0;

	public FullScreenImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		load(context);
	}
	public FullScreenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load(context);
	}

	/**
	 * Unlike the other constructors, this one skips load, so the background is not set to
	 * transparent.
	 */
	public FullScreenImageView(Context context) {
		super(context);
	}
	
	private void load(Context context)
	{
		this.setBackgroundColor(Color.TRANSPARENT);
	}
	@Override
	public void addTouchSupport() {
		setOnTouchListener(new FullScreenMulitPointTouchListener());
		setParentForceInterceptTouchEvent(true);
	}
	
	public class FullScreenMulitPointTouchListener extends ImageTouchView.TouchListener {
		private PointF _previousDown = null;

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Events are consumed but ignored until a mask helper is set, and also while an
			// animation runs.
			if (maskHelper == null)
				return true;
			if (inMovingAnimation)
				return true;
			FullScreenImageView imageView = (FullScreenImageView) view;

			// Handle touch events here...
			// modes: 0 = none, 1 = drag, 2 = zoom
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				matrix.set(maskHelper.createTransform(maskHelper.getImageMeta()));
				lastPoint.set(event.getX(), event.getY());

				// first down touch
				if (_firstDownTime == 0) {
					_firstDownTime = System.currentTimeMillis();
					if (_previousDown == null)
						_previousDown = new PointF(lastPoint.x, lastPoint.y);
					lastPoint.set(event.getX(), event.getY());
					setMode(1);
				}
				else if(System.currentTimeMillis()-_firstDownTime < 1000) { // double click
					float pixDistanceX = _previousDown.x - lastPoint.x;
					float pixDistanceY = _previousDown.y - lastPoint.y;
					float distance = (float) Math.sqrt(pixDistanceX * pixDistanceX + pixDistanceY * pixDistanceY);

					if (distance < 30)
					{
						float[] values = new float[9];
						Matrix transform =  maskHelper.createTransform(maskHelper.getImageMeta());
						transform.getValues(values);
						float scale = values[Matrix.MSCALE_X];
						// Toggles the zoom: when the scale is away from the initial scale it zooms
						// back, otherwise it doubles. At scale 1 with _initscale 1 the factor is
						// 2, and the next double tap at scale 2 uses 0.5.
						if (Math.abs(scale - _initscale) > 0.0001)
						{
							maskHelper.scaleAt(new PointF(event.getX(), event.getY()), _initscale / scale);
							matrix = maskHelper.createTransform(maskHelper.getImageMeta());
						}
						else
						{
							maskHelper.scaleAt(new PointF(event.getX(), event.getY()), (_initscale * 2) / scale);
							matrix = maskHelper.createTransform(maskHelper.getImageMeta());
						}

						Logger.d("test", "zoom factor:" + String.valueOf(scale - _initscale));
					}
					_firstDownTime = 0;
					_previousDown = null;
					Logger.d("test", "ACTION_DOWN less then second");
				}else{
					// A late second down sets drag mode, but with _previousDown cleared, moves do
					// not translate the image until a new first tap is recorded.
					_firstDownTime = 0;
					_previousDown = null;
					setMode(0);
					lastPoint.set(event.getX(), event.getY());
					setMode(1);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDist = spacing(event);
				// Pinch needs the fingers more than 10 px apart, so the ratio taken on later moves
				// never divides by a near-zero distance.
				if (lastDist > 10f) {
					setMidPoint(midPoint, event);
					setMode(2);
				}
				break;

			case MotionEvent.ACTION_UP:
				setMode(0);
				Matrix lastImageMatrix = imageView.getImageMatrix();
				maskHelper.onEditChanged();
				Matrix newImageMatrix = maskHelper.createTransform(maskHelper.getImageMeta());

				// The view animates only when the settled transform differs from the matrix now
				// shown.
				if (!newImageMatrix.equals(lastImageMatrix)) {
					FullScreenImageView.this.animateTo(newImageMatrix, true, -1);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				setMode(0);
				if (listener != null) {
					listener.imageChanged(view);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					if (_previousDown != null) {
						float pixDistanceX = Math.abs(event.getX() - _previousDown.x);
						float pixDistanceY = Math.abs(event.getY() - _previousDown.y);
						// Moves that stay within 2 px of the first down on both axes are ignored,
						// so a tap does not shift the image.
						if (!(pixDistanceX <= 2 && pixDistanceY <= 2)) {
							maskHelper.translate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
							matrix = maskHelper.createTransform(maskHelper.getImageMeta());
							lastPoint = new PointF(event.getX(), event.getY());
						}
					}
				} else if (mode == 2) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						// Scale is relative to the previous spacing: going from 100 px to 120 px
						// gives 1.2, and lastDist then becomes 120.
						float scale = newDist / lastDist;
						maskHelper.scaleAt(new PointF(midPoint.x, midPoint.y), scale);
						matrix = maskHelper.createTransform(maskHelper.getImageMeta());
						lastDist = newDist;
					}
					// A pinch clears any pending tap, so it cannot complete a double tap.
					_firstDownTime = 0;
					_previousDown = null;
				}
				break;
			}

			imageView.setImageMatrix(matrix);
			return true;
		}
	}
}
