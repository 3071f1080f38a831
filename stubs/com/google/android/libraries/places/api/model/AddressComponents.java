/*
 * Stand-in for the Google Places SDK 2.x API (com.google.android.libraries.places), which Maven
 * Central serves only as 6.x, without these calls. Without the Places service there is nothing to
 * look up: autocomplete answers no predictions and a place fetch fails.
 */
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class AddressComponents {
    private final List<AddressComponent> components;

    public AddressComponents(List<AddressComponent> components) {
        this.components = components;
    }

    public List<AddressComponent> asList() {
        return components;
    }
}
