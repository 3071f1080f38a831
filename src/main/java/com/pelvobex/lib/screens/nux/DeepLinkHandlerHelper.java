/*
 * Lets package code set a DeepLinkHandler's ApiClient and AppPrefs fields, which its constructor
 * leaves unassigned.
 */
package com.pelvobex.lib.screens.nux;

import com.pelvobex.lib.application.AppPrefs;
import com.pelvobex.lib.network.ApiClient;

public final class DeepLinkHandlerHelper {
    public static void setNetwork(DeepLinkHandler target, ApiClient network) {
        target.network = network;
    }

    public static void setAppPrefs(DeepLinkHandler target, AppPrefs appPrefs) {
        target.appPrefs = appPrefs;
    }
}
