/*
 * Stand-in for the Google Places SDK 2.x API (com.google.android.libraries.places), which Maven
 * Central serves only as 6.x, without these calls. Without the Places service there is nothing to
 * look up: autocomplete answers no predictions and a place fetch fails.
 */
package com.google.android.libraries.places.api.model;

import java.util.UUID;

public final class AutocompleteSessionToken {
    private final String token;

    private AutocompleteSessionToken(String token) {
        this.token = token;
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken(UUID.randomUUID().toString());
    }

    @Override
    public String toString() {
        return token;
    }
}
