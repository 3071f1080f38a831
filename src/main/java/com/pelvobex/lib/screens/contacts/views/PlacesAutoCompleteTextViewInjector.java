/*
 * Static setters, one per dependency, that store a network service, Places client, session token
 * or Smarty client directly in the matching field of PlacesAutoCompleteTextView. The view's
 * filters and click handling read these fields, so they must be set before suggestions are
 * requested.
 */
package com.pelvobex.lib.screens.contacts.views;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.pelvobex.lib.network.ApiClient;

public final class PlacesAutoCompleteTextViewInjector
{

	public static void injectNetworkService(PlacesAutoCompleteTextView object2Inject, ApiClient networkService) {
		object2Inject.networkService = networkService;
	}

	public static void injectPlacesClient(PlacesAutoCompleteTextView object2Inject, PlacesClient placesClient) {
		object2Inject.placesClient = placesClient;
	}

	public static void injectSessionToken(PlacesAutoCompleteTextView object2Inject, AutocompleteSessionToken sessionToken) {
		object2Inject.sessionToken = sessionToken;
	}

	public static void injectSmartyClient(PlacesAutoCompleteTextView object2Inject, com.smartystreets.api.us_autocomplete_pro.Client smartyClient) {
		object2Inject.smartyClient = smartyClient;
	}
}
