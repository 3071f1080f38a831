/*
 * Static setters for a PostalAutoCompleteTextView. The network client is stored in the view's
 * postcodeService field, and the places client in placesClient. Calls may come in any order.
 */
package com.pelvobex.cardslib.screens.contacts.views;

import com.google.android.libraries.places.api.net.PlacesClient;

import com.pelvobex.cardslib.network.SincerelyApiClient;

public final class PostalAutoCompleteTextViewInjector
{
    public static void injectNetworkClient(PostalAutoCompleteTextView target, SincerelyApiClient apiClient)
    {
        target.postcodeService = apiClient;
    }

    public static void injectPlacesClient(PostalAutoCompleteTextView target, PlacesClient placesClient)
    {
        target.placesClient = placesClient;
    }
}
