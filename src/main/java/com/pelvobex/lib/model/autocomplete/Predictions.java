/*
 * Holds one autocomplete prediction's reference and description. The fields are package-private so
 * Predictions$$Parcelable can set them directly.
 */
package com.pelvobex.lib.model.autocomplete;

import org.parceler.Parcel;

@Parcel
public class Predictions {

    String reference;
    String description;

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }
}
