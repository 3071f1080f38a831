package com.peltavio.internal.senden;

import android.content.Context;

import com.peltavio.internal.senden.config.SendenConfig;
import com.peltavio.internal.senden.delivery.SendenConfigurer;
import com.peltavio.internal.senden.events.SendenEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the peltavio onboarding SDK's event sender (not in the tree), an analytics service.
 * Nothing leaves the device: an event sent is kept in the sent list; one persisted while the app is
 * in the background waits in the pending list until the next wakeUp().
 */
public class EventSender {
    private final List<SendenEvent> mSent = new ArrayList<>();
    private final List<SendenEvent> mPending = new ArrayList<>();
    private long mLastId;

    public EventSender(Context context, SendenConfig config) {
    }

    public void addConfigurer(SendenConfigurer configurer) {
    }

    public synchronized void send(SendenEvent event) {
        mSent.add(event);
    }

    /**
     * @return the id of the persisted event
     */
    public synchronized long persist(SendenEvent event) {
        mPending.add(event);
        return ++mLastId;
    }

    public synchronized void wakeUp() {
        mSent.addAll(mPending);
        mPending.clear();
    }

    public void scheduleShutdown() {
    }
}
