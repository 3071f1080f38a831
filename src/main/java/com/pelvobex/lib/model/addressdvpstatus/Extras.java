/*
 * Holds two JSON values, a suggest_secondary_number flag and a suggested_addresses_subtitle
 * string, with getters and setters; Gson fills them and a Parcel wrapper copies them.
 */
package com.pelvobex.lib.model.addressdvpstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Extras {
    @Expose
    @SerializedName("suggest_secondary_number")
    private boolean suggestSecondaryNumber;

    @Expose
    @SerializedName("suggested_addresses_subtitle")
    private String suggestedAddressesSubtitle;

    public boolean isSuggestSecondaryNumber() {
        return this.suggestSecondaryNumber;
    }

    public void setSuggestSecondaryNumber(boolean suggestSecondaryNumber) {
        this.suggestSecondaryNumber = suggestSecondaryNumber;
    }

    public String getSuggestedAddressesSubtitle() {
        return this.suggestedAddressesSubtitle;
    }

    public void setSuggestedAddressesSubtitle(String suggestedAddressesSubtitle) {
        this.suggestedAddressesSubtitle = suggestedAddressesSubtitle;
    }
}
