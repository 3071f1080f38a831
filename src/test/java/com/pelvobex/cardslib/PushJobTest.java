/*
 * Feeds push messages to the app's messaging service the way Firebase delivers them and checks the
 * notifications that follow. deliver resolves the service the manifest registers for
 * MESSAGING_EVENT, builds it with Robolectric and hands it a RECEIVE intent whose extras carry the
 * message id, a sender and the given key and value pairs. tap then expects exactly one
 * notification, checks its title and text and starts its content intent through AppRunner. An
 * order push must lead to a screen naming the order's contact, while a push carrying
 * af-uinstall-tracking must post nothing.
 */
package com.pelvobex.cardslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelvobex.android.ink.AppRunner;
import com.pelvobex.android.ink.CardsScreensJobsTest;
import com.pelvobex.cardslib.application.SincerelyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message reaches the app's messaging service (the manifest's MESSAGING_EVENT
 * service) as Firebase delivers it, and the user gets what it says.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /** Delivers a push with this data to the service the manifest registers for Firebase. */
    private static void deliver(String id, String... data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving by action and package finds the service through the manifest's intent filter
        // rather than by class name; a null result, when none is registered, makes the next line
        // throw.
        ResolveInfo info = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric
                .buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class)).create().get();
        Bundle extras = new Bundle();
        extras.putString("google.message_id", id);
        extras.putString("from", "123456");
        // data is read as key and value pairs, so "t", "Hidden" puts t=Hidden; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) {
            extras.putString(data[i], data[i + 1]);
        }
        // handleIntent runs the service's own handling on an intent shaped like Firebase's
        // delivery, so the app's onMessageReceived path is exercised as on a device.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(extras));
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification shown has this title and text; a tap follows its link into the app. */
    private static Activity tap(String title, String text) {
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(title, shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the Intent inside the notification's PendingIntent, so the tap is
        // reproduced by starting that intent.
        return AppRunner.follow(AppRunner.start(shadowOf(shown.get(0).contentIntent).getSavedIntent()));
    }

    @Test
    public void anOrderPushOpensTheOrder() throws Exception {
        AppRunner.home(false);
        // A paid order is made through the other test's helpers so its order_id can go into the
        // push's uri.
        Object order = CardsScreensJobsTest.paidOrder(CardsScreensJobsTest.addContact()).get("order_id");

        deliver("m-1", "_ab", "true", "t", "Your card is on its way", "a", "Your card to Ada was posted today",
                "uri", SincerelyApp.getInstance().getDeviceKey() + "order/" + order);

        Activity screen = tap("Your card is on its way", "Your card to Ada was posted today");
        assertTrue(AppRunner.texts(screen).toString(), AppRunner.texts(screen).contains("Ada Lovelace"));
    }

    @Test
    public void theAttributionServicesUninstallPingShowsNothing() throws Exception {
        deliver("m-2", "_ab", "true", "t", "Hidden", "a", "Hidden", "af-uinstall-tracking", "1");

        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
