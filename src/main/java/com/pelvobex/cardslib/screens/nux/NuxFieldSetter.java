/*
 * Static setters that assign a DeepLinkHandler's network client and preferences fields directly,
 * bypassing the component injection its constructor performs.
 */
package com.pelvobex.cardslib.screens.nux;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class NuxFieldSetter {

	public static void injectApi(DeepLinkHandler deepLinkHandler, SincerelyApiClient network) {
		deepLinkHandler.network = network;
	}

	public static void injectAppPreferences(DeepLinkHandler deepLinkHandler, AppPreferences appSettings) {
		deepLinkHandler.appSettings = appSettings;
	}
}
