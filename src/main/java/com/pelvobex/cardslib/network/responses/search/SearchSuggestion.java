/*
 * Holds one suggested search phrase from the JSON key "phrase"; toString adds a trailing space,
 * giving "null " when the phrase is unset.
 */
package com.pelvobex.cardslib.network.responses.search;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class SearchSuggestion {
    @SerializedName("phrase") String phrase;

    public String getPhrase() { return phrase; }

    @Override
    public String toString() { return phrase + " "; }
}
