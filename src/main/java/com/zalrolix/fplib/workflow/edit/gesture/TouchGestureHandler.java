/*
 * Base for gesture handlers that are fed MotionEvents by hand. onTouchEvent routes each masked
 * action to onStartAction until a subclass sets inProgress, and to onContinueAction after that.
 * updateEvents keeps a copy of the latest event and measures the elapsed time and pressures
 * against startEvent. reset recycles both copies and clears inProgress.
 */
package com.zalrolix.fplib.workflow.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchGestureHandler {
    protected final Context context;

    protected MotionEvent startEvent;
    protected MotionEvent lastEvent;

    protected long timeDelta;
    protected float startPressure;
    protected float currentPressure;

    protected boolean inProgress;

    public TouchGestureHandler(Context context) {
        this.context = context;
    }

    /**
     * 必须手动调用
     * @param ev
     * @return 是否消费此事件
     */
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int actionCode = action & MotionEvent.ACTION_MASK;

        try {
            if (!inProgress) {
                onStartAction(actionCode, ev);
            } else {
                onContinueAction(actionCode, ev);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Every event is reported as consumed, including one whose handling threw.
        return true;
    }

    protected void updateEvents(MotionEvent ev) {
        // startEvent must be set before this is called.
        MotionEvent prev = startEvent;

        if (lastEvent != null) {
            lastEvent.recycle();
            lastEvent = null;
        }
        lastEvent = MotionEvent.obtain(ev);

        long tDelta = ev.getEventTime() - prev.getEventTime();
        timeDelta = tDelta;

        // Pressure is read at each event's action index, the pointer that caused that event, which
        // need not be the first pointer.
        int index = ev.getActionIndex();
        currentPressure = ev.getPressure(index);

        index = prev.getActionIndex();
        startPressure = prev.getPressure(index);
    }

    protected abstract void onStartAction(int actionCode, MotionEvent ev);
    protected abstract void onContinueAction(int actionCode, MotionEvent ev);

    protected void reset() {
        if (this.startEvent != null) {
            this.startEvent.recycle();
            this.startEvent = null;
        }
        if (this.lastEvent != null) {
            this.lastEvent.recycle();
            this.lastEvent = null;
        }
        inProgress = false;
    }
}
