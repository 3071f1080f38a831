/*
 * A Gson model whose fields are filled from the JSON keys named in @SerializedName, and which
 * Parceler can carry between Android components through @Parcel. The getters only read the fields,
 * so a key absent from the JSON leaves null.
 */
package com.pelvobex.libcommons.model.nux;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * Model for one page of a Nux: its background photo and buttons.
 */
@Parcel
public class NuxPage {
    @SerializedName("id")
    @Expose
    String id;
    @SerializedName("background_photo_url")
    @Expose
    String backgroundPhotoUrl;
    @SerializedName("buttons")
    @Expose
    List<NuxButtonModel> buttons;

    public String getId() {
        return id;
    }

    public String getBackgroundPhotoUrl() {
        return backgroundPhotoUrl;
    }

    public List<NuxButtonModel> getButtons() {
        return buttons;
    }
}
