/*
 * Holds one search phrase, filled from the JSON key "phrase"; toString appends a space, so a null
 * phrase prints "null ".
 */
package com.pelvobex.lib.network.responses.search;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class SearchSuggestion {

    @SerializedName("phrase")
    String phrase;

    public String getPhrase() {
        return phrase;
    }

    @Override
    public String toString() {
        return phrase + " ";
    }
}
