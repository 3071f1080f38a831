/*
 * Static setters that each write one dependency straight into a field of the given
 * PlacesAutoCompleteTextView: the API client, the places client, the autocomplete session token
 * and the street-address autocomplete client. They share no state and need no call order. Each
 * setter only assigns its own field, overwriting any earlier value.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;

import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class PlacesAutoCompleteTextViewInjector
{
    public static void injectNetworkClient(PlacesAutoCompleteTextView target, SincerelyApiClient apiClient)
    {
        target.apiClient = apiClient;
    }

    public static void injectPlacesClient(PlacesAutoCompleteTextView target, PlacesClient placesClient)
    {
        target.placesClient = placesClient;
    }

    public static void injectSessionToken(PlacesAutoCompleteTextView target, AutocompleteSessionToken sessionToken)
    {
        target.sessionToken = sessionToken;
    }

    public static void injectSmartyClient(PlacesAutoCompleteTextView target, com.smartystreets.api.us_autocomplete_pro.Client smartyClient)
    {
        target.smartyClient = smartyClient;
    }
}
