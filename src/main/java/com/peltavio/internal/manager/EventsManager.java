/*
 * Routes tracking events by app visibility: while the app is in the foreground they are sent at
 * once, otherwise they are persisted for later, and the lifecycle callbacks flip that state and
 * wake or wind down the sender. Events of the user-facing kinds are also broadcast inside the
 * app's own package, whatever the state.
 */
package com.peltavio.internal.manager;

import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltavio.PrimerEvent;
import com.peltavio.internal.PrimerActivityLifecycleHandler;
import com.peltavio.internal.senden.EventSender;
import com.peltavio.internal.senden.events.ButtonTappedEvent;
import com.peltavio.internal.senden.events.DeepLinkEvent;
import com.peltavio.internal.senden.events.FieldsSubmittedEvent;
import com.peltavio.internal.senden.events.FlowFinishedEvent;
import com.peltavio.internal.senden.events.FlowStartedEvent;
import com.peltavio.internal.senden.events.LoginEvent;
import com.peltavio.internal.senden.events.PermissionResultEvent;
import com.peltavio.internal.senden.events.PurchaseEvent;
import com.peltavio.internal.senden.events.ScreenDismissedEvent;
import com.peltavio.internal.senden.events.ScreenViewedEvent;
import com.peltavio.internal.senden.events.SendenEvent;
import com.peltavio.internal.utils.log.PrimerLog;

public class EventsManager implements PrimerActivityLifecycleHandler.LifecycleListener {

    /**
     * Starts false, so events scheduled before the first foreground callback are persisted rather
     * than sent.
     */
    boolean mIsInForeground = false;
    private final EventSender mSenden;
    private final Context mContext;
    static final String TAG = "EventsManager";

    public EventsManager(@NonNull Context context, @NonNull EventSender senden) {
        mSenden = senden;
        mContext = context;
    }

    /**
     * A null event is ignored. The broadcast happens after sending or persisting and does not
     * depend on visibility.
     */
    public void schedulePrimerEvent(@Nullable SendenEvent event) {
        if (event != null) {
            if (mIsInForeground) {
                mSenden.send(event);
            }
            else {
                // The returned id is only logged here.
                long eventId = mSenden.persist(event);
                PrimerLog.d(TAG, "Scheduling primer event - app is backgrounded. Will persist and not try to send."
                        + " event meta = %s. id: %d", event.getMeta(), eventId);
            }

            if (isNeedToNotifyCustomer(event)) {
                notifyCustomerAboutEvent(event);
            }
        }
    }

    @Override
    public void onAppForegrounded() {
        PrimerLog.d(TAG, "onAppForegrounded() waking up Senden");
        // Setting the flag before waking the sender means events scheduled from then on go
        // straight to send.
        mIsInForeground = true;
        mSenden.wakeUp();
    }

    @Override
    public void onAppBackgrounded() {
        PrimerLog.d(TAG, "onAppBackgrounded() scheduling Senden shutdown");
        mIsInForeground = false;
        mSenden.scheduleShutdown();
    }

    void notifyCustomerAboutEvent(SendenEvent event) {
        PrimerEvent eventWrapper = new PrimerEvent(event.getData());
        Intent intent = new Intent("com.peltavio.event.intent.action");
        intent.putExtra("PrimerLocalEvent", eventWrapper);
        // Limiting the intent to this app's package keeps the broadcast from reaching receivers in
        // other apps.
        intent.setPackage(mContext.getPackageName());

        mContext.sendBroadcast(intent);
    }

    /**
     * Allowlist of ten event classes checked with instanceof, so their subclasses match too; any
     * other event is sent or persisted without a broadcast.
     */
    boolean isNeedToNotifyCustomer(SendenEvent event) {
        return ((event instanceof FlowStartedEvent) ||
                (event instanceof FlowFinishedEvent) ||
                (event instanceof ScreenViewedEvent) ||
                (event instanceof ScreenDismissedEvent) ||
                (event instanceof ButtonTappedEvent) ||
                (event instanceof PermissionResultEvent) ||
                (event instanceof PurchaseEvent) ||
                (event instanceof LoginEvent) ||
                (event instanceof FieldsSubmittedEvent) ||
                (event instanceof DeepLinkEvent));
    }
}
