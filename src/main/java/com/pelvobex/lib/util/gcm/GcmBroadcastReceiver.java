/*
 * Receives a push broadcast, records it with the marketing handler, and hands it to
 * GcmIntentService under a wake lock. It posts a BackGroundNotificationEvent on the shared Otto
 * bus. When no other subscriber handles that event, Otto wraps it in a DeadEvent, which this
 * receiver catches before starting the service; when another subscriber is registered, the service
 * is not started.
 */
package com.pelvobex.lib.util.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.pelvobex.lib.SincerelyLib;
import com.pelvobex.lib.util.android.LogUtil;
import com.pelvobex.lib.util.thirdparty.MarketingHandler;
import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Receives the GCM broadcast and handles it in a background thread
 *
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
    private static final String MIXPANEL_DEFAULT_MESSAGE_EXTRA = "mp_message";

    @Inject
    Bus mBus;

    @Inject
    MarketingHandler mMarketingHandler;

    public GcmBroadcastReceiver()
    {
        // The system creates receivers through this no-argument constructor, so injecting here
        // makes mBus and mMarketingHandler ready before onReceive.
        SincerelyLib.getSincerelyComponent().inject(this);
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        mMarketingHandler.trackEvent("Recieved Push Notification");
        // Registration must bracket the post: Otto delivers on the posting thread before post
        // returns, so the DeadEvent reaches onDeadEventReceive before unregister.
        mBus.register(this);
        mBus.post(new BackGroundNotificationEvent(context, intent));
        mBus.unregister(this);

    }

    @Subscribe
    public void onDeadEventReceive(DeadEvent event)
    {
        LogUtil.logDebug(GcmBroadcastReceiver.class, "Got dead event YO!");
        // The cast assumes the dead event is the one this receiver just posted.
        BackGroundNotificationEvent backGroundNotificationEvent = (BackGroundNotificationEvent) event.event;
        // Targets GcmIntentService explicitly in the app's own package and reuses the original
        // intent, so its extras reach onHandleIntent.
        ComponentName comp = new ComponentName(backGroundNotificationEvent.getContext().getPackageName(), GcmIntentService.class.getName());
        startWakefulService(backGroundNotificationEvent.getContext(), backGroundNotificationEvent.getIntent().setComponent(comp));
        setResultCode(Activity.RESULT_OK);
    }

    private boolean isPushFromMixpanel(Intent intent)
    {
        return intent != null &&
          intent.getExtras() != null &&
          intent.getExtras().getString(MIXPANEL_DEFAULT_MESSAGE_EXTRA) != null;
    }

    public static final class BackGroundNotificationEvent
    {
        private Context context;
        private Intent intent;

        /**
         * Leaves context and intent null, so both getters return null for an event built this way.
         */
        public BackGroundNotificationEvent(Object source, Object event)
        {
        }

        public BackGroundNotificationEvent(Context context, Intent intent)
        {
            this.context = context;
            this.intent = intent;
        }

        public Context getContext()
        {
            return context;
        }

        public Intent getIntent()
        {
            return intent;
        }
    }
}
