/*
 * Receives Firebase Cloud Messaging callbacks and passes them to two SDKs. Each new token goes to
 * AppsFlyer for uninstall tracking and to Braze for push registration. Each incoming message goes
 * to Braze unless it carries the AppsFlyer uninstall-tracking key.
 */
package com.pelvobex.cardslib.misc.marketing;

import com.appboy.Appboy;
import com.appboy.AppboyFirebaseMessagingService;
import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SincerelyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
        Appboy.getInstance(getApplicationContext()).registerAppboyPushMessages(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only the presence of the key matters; its value is never read.
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            // skip braze push notification handling when receiving specific appsflyer remote message
            return;
        }

        AppboyFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage);
    }
}
