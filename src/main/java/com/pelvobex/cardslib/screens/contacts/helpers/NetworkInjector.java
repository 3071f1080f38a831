/*
 * Sets a sync task's API client directly, through the package-private field that the constructor
 * otherwise fills from the app component.
 */
package com.pelvobex.cardslib.screens.contacts.helpers;

import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class NetworkInjector {

    public static void inject(BaseSyncTask task, SincerelyApiClient api) {
        task.api = api;
    }

}
