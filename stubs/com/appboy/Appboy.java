// Stand-in for the Braze (Appboy) SDK, which no registry here serves: an analytics client that
// records nothing, with the calls the app makes.
package com.appboy;

import android.content.Context;

import com.appboy.models.outgoing.AppboyProperties;

import java.math.BigDecimal;

public class Appboy {

    private static Appboy instance;
    private final AppboyUser currentUser = new AppboyUser();

    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public static void enableSdk(Context context) {
    }

    public static void disableSdk(Context context) {
    }

    public static void wipeData(Context context) {
    }

    public void changeUser(String userId) {
    }

    public AppboyUser getCurrentUser() {
        return currentUser;
    }

    public void logCustomEvent(String eventName) {
    }

    public void logCustomEvent(String eventName, AppboyProperties properties) {
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price) {
    }

    public void registerAppboyPushMessages(String registrationId) {
    }
}
