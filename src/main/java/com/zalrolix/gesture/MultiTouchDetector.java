/*
 * Routes each touch event to one of two subclass hooks, depending on whether a gesture is in
 * progress. It keeps copies of the event that started tracking and of the latest event, so
 * subclasses can compare them. Copies come from MotionEvent.obtain and are recycled when they are
 * replaced or on reset.
 */
package com.zalrolix.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base class for multi-touch gesture detectors.
 */
public abstract class MultiTouchDetector
{
    // 多点触摸时多个手指的详细信息
	protected MotionEvent prevEvent;
	protected MotionEvent downEvent;
	protected float prevPressure;
	protected float pressure;
	protected long timeDelta;

	protected boolean inGesture;

    protected final Context context;

    public MultiTouchDetector(Context context) {
        this.context = context;
    }

    /**
     * Called by the system when a new MotionEvent occurs.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
    	// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN for any finger compares
    	// equal to the constant.
    	final int action = event.getAction() & MotionEvent.ACTION_MASK;
    	
    	// MotionEvent pointer accessors throw IllegalArgumentException for an index the event
    	// lacks; the exception is logged and the event still counts as consumed.
    	try {
			if (!inGesture) {
			onNotTracking(action, event);
		} else {
			onTracking(action, event);
		}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
    	

        return true;
    }

    protected abstract void onNotTracking(int action, MotionEvent event);

    protected abstract void onTracking(int action, MotionEvent event);

    protected void recordEvent(MotionEvent event)
    {
        final MotionEvent prev = downEvent;

		// The old copy is recycled before it is replaced, so the pooled event is given back.
		if (null != prevEvent) {
    		prevEvent.recycle();
    		prevEvent = null;
		}
		prevEvent = MotionEvent.obtain(event);

        // downEvent must already be set, because both the elapsed time and the previous pressure
        // are measured against it rather than against the last move.
        timeDelta = event.getEventTime() - prev.getEventTime();

		pressure = event.getPressure(event.getActionIndex());
		prevPressure = prev.getPressure(prev.getActionIndex());
    }

    protected void reset()
    {
        if (null != downEvent) {
    		downEvent.recycle();
    		downEvent = null;
		}

        if (null != prevEvent) {
    		prevEvent.recycle();
    		prevEvent = null;
		}

        inGesture = false;
    }
}
