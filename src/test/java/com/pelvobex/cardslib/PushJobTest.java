package com.pelvobex.cardslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.activities.InkActivity;
import com.pelvobex.cardslib.application.SincerelyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J28: a push message reaches the app's messaging service (the manifest's MESSAGING_EVENT
 * service) as Firebase delivers it, and the user gets what it says.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** Delivers a push with this data to the service the manifest registers for Firebase. */
    private static void deliver(String id, String... data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class)).create().get();
        Bundle extras = new Bundle();
        extras.putString("google.message_id", id);
        extras.putString("from", "123456");
        for (int i = 0; i < data.length; i += 2) {
            extras.putString(data[i], data[i + 1]);
        }
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushShowsItsTextAndItsLinkOpensTheOrder() throws Exception {
        deliver("m-1", "_ab", "true", "t", "Your card is on its way", "a", "Order 42 was posted today",
                "uri", SincerelyApp.getInstance().getAdSlot() + "order/42/x");

        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Your card is on its way", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order 42 was posted today", shown.extras.getString(Notification.EXTRA_TEXT));

        AppRunner.start(shadowOf(shown.contentIntent).getSavedIntent());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(InkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("order_id"));
    }

    @Test
    public void theAttributionServicesUninstallPingShowsNothing() throws Exception {
        deliver("m-2", "_ab", "true", "t", "Hidden", "a", "Hidden", "af-uinstall-tracking", "1");

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
