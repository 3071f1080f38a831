/*
 * Turns a push message's extras into a status-bar notification on a worker thread.
 * GcmBroadcastReceiver starts it with a wake lock, and onHandleIntent builds the notification from
 * the title, message and id extras, then calls completeWakefulIntent to release that lock. Tapping
 * the notification opens the app's launch activity.
 */
package com.pelvobex.lib.util.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.pelvobex.lib.SincerelyApplication;

/**
 * Handles the receiving of the message from {@link GcmBroadcastReceiver}  in a background thread
 *
 */
public class GcmIntentService extends IntentService
{
    private static final String MIXPANEL_DEFAULT_MESSAGE_EXTRA = "mp_message";
    private static final String SNAPI_DEFAULT_MESSAGE_EXTRA = "default";
    private static final String OTHER_DEFAULT_MESSAGE_EXTRA = "message";
    public static final String DEFAULT_TITLE_EXTRA = "title";
    /**
     * Extra holding the wake lock id written by WakefulBroadcastReceiver; its value is reused as
     * the notification id.
     */
    private static final String DEFAULT_ID_EXTRA = "android.support.content.wakelockid";
    private static final int DEFAULT_NOTIFICATION_ID = 0;

    public GcmIntentService()
    {
        super(GcmIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (!extras.isEmpty())
        {
            sendNotification(extras);
            // Releases the wake lock only after the notification is posted, so the device stays
            // awake while it is built.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }

    }

    private void sendNotification(Bundle extras)
    {
        SincerelyApplication sincerelyApp = SincerelyApplication.getInstance();
        Intent intent = sincerelyApp.getPackageManager().getLaunchIntentForPackage(sincerelyApp.getPackageName());
        // Request code 0 with flags 0 reuses any matching PendingIntent that already exists.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        String title = extras.getString(DEFAULT_TITLE_EXTRA);
        if (TextUtils.isEmpty(title))
        {
            title = SincerelyApplication.getInstance().getAppName();
        }

        // The first non-empty value wins: default empty and mp_message "Hi" gives "Hi". If all
        // three are empty, no notification is posted.
        String notifyMessage = extras.getString(SNAPI_DEFAULT_MESSAGE_EXTRA);
        if (TextUtils.isEmpty(notifyMessage))
        {
            notifyMessage = extras.getString(MIXPANEL_DEFAULT_MESSAGE_EXTRA);
        }
        if (TextUtils.isEmpty(notifyMessage))
        {
            notifyMessage = extras.getString(OTHER_DEFAULT_MESSAGE_EXTRA);
        }
        int notifyID = extras.getInt(DEFAULT_ID_EXTRA);
        // A missing or non-positive id falls back to 0, and a notification with the same id
        // replaces the previous one.
        if (notifyID <= 0)
        {
            notifyID = DEFAULT_NOTIFICATION_ID;
        }


        if (!TextUtils.isEmpty(notifyMessage))
        {
            NotificationCompat.Builder mBuilder =
              new NotificationCompat.Builder(this)
                .setSmallIcon(sincerelyApp.getPushIcon())
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notifyMessage))
                .setContentText(notifyMessage)
                .setContentIntent(contentIntent);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notifyID, mBuilder.build());
        }
    }
}
