package com.pelvobex.lib.model.giftsmodel;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One value offered for a personalization option (an icon, a colour...): what is shown and the
 * value that is sent.
 */
@Parcel
public class PersonalizationValueTypeItem {

    @SerializedName("title")
    String title;

    @SerializedName("value")
    String value;

    @SerializedName("thumbnail_url")
    String thumbnailUrl;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
