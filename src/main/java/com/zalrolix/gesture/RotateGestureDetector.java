package com.zalrolix.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * This class detects rotation gesture with two fingers. Clients can define
 * RotateListener and use getRotation() in onRotate(RotateGestureDetector
 * detector) to get rotation angle between two fingers.
 * 
 */
public class RotateGestureDetector extends TwoFingerDetector {

    public interface RotateListener
    {
        /**
         * Responds to turning motion event.
         * 
         * @param detector the detector reporting the event
         * @return whether the event was handled.
         */
		public boolean onRotate(RotateGestureDetector detector);

		/**
		 * Responds to beginning of a turning gesture.
		 * 
		 * @param detector the detector reporting the event
		 * @return whether turning should be considered in progress.
		 */
		public boolean onRotateBegin(RotateGestureDetector detector);

		/**
		 * Responds to turning gesture ending.
		 * 
		 * @param detector the detector reporting the event
		 */
		public void onRotateEnd(RotateGestureDetector detector);
    }

    /**
     * This is the minimum implementation of the {@link RotateListener}
     * interface, which can be extended to create a custom listener with empty
     * implementations for the methods that aren't needed.
     */
    public static class SimpleRotateListener implements RotateListener
    {
        /**
         * Returning false keeps downEvent unchanged, so getRotation stays measured from the start
         * of the gesture.
         */
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            // Returning true lets tracking begin.
            return true;
        }

        @Override
        public void onRotateEnd(RotateGestureDetector detector) {

		}
    }

    private final RotateListener listener;

    private boolean nearEdge;

    public RotateGestureDetector(Context context, RotateListener listener)
    {
        super(context);
        this.listener = listener;
    }

    /**
     * @return the current turning angle between the two pointers, in degrees.
     */
    public float getRotation()
    {
        // Angle of the finger-to-finger vector at downEvent and now. Example: start (100, 0) is
        // 0°, current (0, 100) is 90°, so the result is -90. With y pointing down, clockwise turns
        // on screen come out negative.
        final double angle1 = Math.atan2(startDy, startDx);
        final double angle2 = Math.atan2(currentDy, currentDx);

        return (float) ((angle1 - angle2) * 180 / Math.PI);
    }

    @Override
    protected void onNotTracking(int action, MotionEvent event)
    {
        switch (action)
        {
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // Old copies are recycled first; downEvent has to be set before recordEvent, which
                // reads it.
                reset();
                downEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                recordEvent(event);

                // compute whether position near edge
                nearEdge = isNearEdge(event);

        		// A gesture starting near an edge does not begin here. Moves keep checking it and
        		// begin it once both fingers leave the edge.
        		if (!nearEdge)
					inGesture = listener.onRotateBegin(this);

                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
            	boolean was = nearEdge;
            	// nearEdge is only rechecked while it is still true; once cleared it stays false
            	// until reset.
            	if (was && !(nearEdge = isNearEdge(event))) {
            		inGesture = listener.onRotateBegin(this);
            	}
            }
        }
    }

    @Override
    protected void onTracking(int action, MotionEvent event)
    {
        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
            {
                recordEvent(event);

                // Example: pressure 0.5 after 0.8 gives 0.625, which is rejected.
                final float scalePrev = pressure / prevPressure;

                // Only accept the event if the relative pressure is above
                // a certain limit.
                if (scalePrev > .67f && listener.onRotate(this))
                {
                    // Once the listener handles the move, this event becomes the new reference, so
                    // the next angle is relative to it; rejected moves keep adding up from the
                    // last accepted one.
                    downEvent.recycle();
                    downEvent = MotionEvent.obtain(event);
                }
                break;
            }

            // Lifting either finger ends the gesture.
            case MotionEvent.ACTION_POINTER_UP:
            {
            	recordEvent(event);
            	if (!nearEdge) listener.onRotateEnd(this);
            	reset();
            	break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
	            // A cancel ends the gesture without recording the event.
	            if (!nearEdge) listener.onRotateEnd(this);
                reset();
                break;
            }
        }
    }

    @Override
    protected void reset()
    {
        super.reset();
        nearEdge = false;
    }
}
