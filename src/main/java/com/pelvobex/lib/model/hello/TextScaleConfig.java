package com.pelvobex.lib.model.hello;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A text size the user can pick: its name and the scale it applies to the text.
 */
@Parcel
public class TextScaleConfig {

    @SerializedName("name")
    String name;

    @SerializedName("scale")
    float scale;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
