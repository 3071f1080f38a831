// Stand-in for the Braze (Appboy) SDK's push handler (see Appboy): it claims no message, so the
// app handles every push itself.
package com.appboy;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

public class AppboyFirebaseMessagingService {

    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage remoteMessage) {
        return false;
    }
}
