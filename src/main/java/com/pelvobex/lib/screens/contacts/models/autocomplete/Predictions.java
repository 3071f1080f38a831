package com.pelvobex.lib.screens.contacts.models.autocomplete;

import org.parceler.Parcel;

/**
 * One place suggested for what the user typed: the text shown and the place it refers to.
 */
@Parcel
public class Predictions {
    String description;
    String reference;

    public Predictions() {
    }

    public Predictions(String description, String reference) {
        this.description = description;
        this.reference = reference;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }
}
