package com.pelvobex.cardslib.screens.nux;

import com.pelvobex.cardslib.application.AppPreferences;
import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class NuxFieldSetter {

	public static void injectApi(DeepLinkHandler obj, SincerelyApiClient arg) {
		obj.network = arg;
	}

	public static void injectAppPreferences(DeepLinkHandler obj, AppPreferences arg) {
		obj.appSettings = arg;
	}
}
