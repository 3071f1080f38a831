/*
 * Stand-in for the Google Places SDK 2.x API (com.google.android.libraries.places), which Maven
 * Central serves only as 6.x, without these calls. Without the Places service there is nothing to
 * look up: autocomplete answers no predictions and a place fetch fails.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        if (context == null || apiKey == null) {
            throw new NullPointerException("Context and API key must not be null.");
        }
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new PlacesClient.NoServiceClient();
    }
}
