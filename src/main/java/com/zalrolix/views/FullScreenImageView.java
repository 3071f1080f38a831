/*
 * A full-screen image view whose touch handler pans with one finger, pinch-zooms with two and
 * toggles zoom on a double tap. Each gesture edits image meta through maskHelper and then
 * reapplies the matrix built from that meta. Gesture state such as tapOrigin, startPoint,
 * touchMode, oldDist and midPoint carries across events, while lastTapTime lives on the outer
 * view. When the finger lifts, the image is fitted back into bounds and animated to the result.
 * Events are swallowed while that animation runs.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

public class FullScreenImageView extends ImageTouchView {

	private Context context;
 /**
  * The zoom level a double tap returns to. It is compared against the matrix's x scale.
  */
 float initialScale = 1.0f;

 /**
  * Only the two- and three-argument constructors call init, so this one keeps the default
  * background.
  */
 public FullScreenImageView(Context context) {
		super(context);
		this.context = context;
	}

	public FullScreenImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FullScreenImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

    private void init (Context context) {
        this.context = context;
		
        setBackgroundColor(Color.TRANSPARENT);
       
    }

	FullScreenImageView.GestureTouchListener touchListener = new FullScreenImageView.GestureTouchListener();

	@Override
	public void attachTouchListener() {
		this.touchHandler = touchListener;
		FullScreenImageView.this.setOnTouchListener(touchListener);
		this.setParentForceInterceptTouchEvent(true);
	}

	long lastTapTime = 0;
	public class GestureTouchListener extends ImageTouchView.TouchHandler {
        private PointF tapOrigin = null;

        @Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes the event, so touches do nothing without a helper or while
			// an animation runs.
			if (maskHelper == null) {
				return true;
            }
			if (animating) {
				return true;
			}

            FullScreenImageView view = (FullScreenImageView) v;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            	Logger.d("FullScreenImageView", "ImageTouchView - onTouch--->>>" + "ACTION_DOWN count = " + event.getPointerCount());
                // Each gesture starts from the helper's current matrix, dropping any touchMatrix
                // value that was never applied.
                touchMatrix.set(maskHelper.buildMatrix(maskHelper.getImageMeta()));
                startPoint.set(event.getX(), event.getY());
            	// The first down records the time and the point. A second down within 1000 ms and
            	// 30 px zooms, and any second down within 1000 ms ends the pair without starting a
            	// drag.
            	if (lastTapTime == 0) {
            		lastTapTime = System.currentTimeMillis();
            		// tapOrigin keeps its own copy of the first tap point.
            		if (tapOrigin == null)
            			tapOrigin = new PointF(startPoint.x, startPoint.y);
            	}
            	else {
            	    
            		long time_difference = System.currentTimeMillis() - lastTapTime;
            		// Detect going back to same point for the double tap gesture.
            		if (time_difference < 1000 ) {
                        
                		float distance = (float) Math.sqrt(((tapOrigin.x - startPoint.x) * (tapOrigin.x - startPoint.x)) + ((tapOrigin.y - startPoint.y) * (tapOrigin.y - startPoint.y)));
			
                		if (distance < 30) {    // within 30 pixels
            				float p[] = new float[9];
                			maskHelper.buildMatrix(maskHelper.getImageMeta()).getValues(p);
                			// If the x scale differs from initialScale, the zoom factor is
                			// initialScale / oldScale, so 1 / 2.5 = 0.4 returns the image to it.
                			// If the scale already equals initialScale, the factor is 2 and the
                			// image doubles. Both zooms centre on the second tap's point.
                			float oldScale = p[Matrix.MSCALE_X];
                			
                            if (Math.abs(oldScale - initialScale) > 0.0001) {
                				maskHelper.zoomImage(new PointF(event.getX(), event.getY()), initialScale / oldScale);
                				touchMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());

                            }
                            else { //zoom in two times
                                maskHelper.zoomImage(new PointF(event.getX(), event.getY()), 2 * initialScale / oldScale);
                                touchMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());
                            }
                            Logger.d("test", "zoom factor:" + String.valueOf(oldScale - initialScale));
                		}
            			
                		lastTapTime = 0;  
                		tapOrigin = null; 						

                        Logger.d("test", "ACTION_DOWN less then second");
                		break;
            		}
            		// A second tap after more than a second clears the pair without starting a new
            		// one. tapOrigin stays null, so this touch cannot pan.
            		lastTapTime = 0;
            		tapOrigin = null;
            		setTouchMode(0); // none
            	}

            	startPoint.set(event.getX(), event.getY());
                if (event.getPointerCount() == 1) {
                    setTouchMode(1); // drag
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning waits until the finger is more than 2 px from the first tap on either
                // axis. It then moves by the change since the last event and moves startPoint
                // along each time.
                if (touchMode == 1) { // drag
                    // A single finger drag event
                    if (tapOrigin != null && (Math.abs(event.getX() - tapOrigin.x) > 2 || Math.abs(event.getY() - tapOrigin.y) > 2)) {
                        maskHelper.moveImage(event.getX() - startPoint.x, event.getY() - startPoint.y);
                        touchMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());
                        startPoint = new PointF(event.getX(), event.getY());
                    }
                } else if (touchMode == 2) { // zoom
                    float newDist = getSpacing(event);
                    // Spacings of 10 px or less are ignored. Otherwise the zoom factor is the
                    // ratio to the last spacing, so going from 200 to 220 px zooms by 1.1 around
                    // the starting midpoint. A pinch also cancels any pending double tap.
                    if (newDist > 10f) {
                    	float scale = newDist / oldDist;
                        maskHelper.zoomImage(new PointF(midPoint.x, midPoint.y), scale);
                        touchMatrix = maskHelper.buildMatrix(maskHelper.getImageMeta());
                        oldDist = newDist;
                    }
                	lastTapTime = 0;  
                	tapOrigin = null;
                }
                break;
            case MotionEvent.ACTION_UP:
            	setTouchMode(0); // none
            	Matrix curMtx = view.getImageMatrix();
            	// fitToBounds changes the helper's meta. The animation runs only when the fitted
            	// matrix differs from the one currently shown.
            	maskHelper.fitToBounds();
            	Matrix newMtx = maskHelper.buildMatrix(maskHelper.getImageMeta());
            	if (!newMtx.equals(curMtx))
            		animateToMatrix(newMtx);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = getSpacing(event);
                // Zoom mode starts only when the fingers are more than 10 px apart, which keeps
                // the later division away from tiny spacings.
                if (oldDist > 10f) {
                    calcMidPointAlt(midPoint, event);
                    setTouchMode(2); // zoom
                }
                break;
        	case MotionEvent.ACTION_POINTER_UP:
        		setTouchMode(0); // none
        		if (imageChangeListener != null)
        			imageChangeListener.imageChanged(v);
        	}

            // Every handled event ends by applying touchMatrix, including the lift that may start
            // a fit animation.
            view.setImageMatrix(touchMatrix);
			return true;
		}
		
	}
}
