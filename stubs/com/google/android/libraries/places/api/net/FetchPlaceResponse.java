/*
 * Stand-in for the Google Places SDK 2.x API (com.google.android.libraries.places), which Maven
 * Central serves only as 6.x, without these calls. Without the Places service there is nothing to
 * look up: autocomplete answers no predictions and a place fetch fails.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {
    private final Place place;

    public FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
