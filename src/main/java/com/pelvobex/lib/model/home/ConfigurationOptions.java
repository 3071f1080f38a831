/*
 * Holds an option group parsed from JSON: a title, a type string and a list of Option entries,
 * taken from the keys in the SerializedName annotations. ConfigurationOptions$$Parcelable fills
 * title and options directly and reaches the private type by name.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ConfigurationOptions {
    /**
     * Type strings to compare with getType; nothing in this class checks that type holds one of
     * them.
     */
    public static final String TYPE_SELECT = "select";
    public static final String TYPE_SELECT_IMAGE = "image";

    @SerializedName("options_title")
    String title;
    @SerializedName("options_type")
    private String type;
    @SerializedName("options")
    List<Option> options;

    public String getTitle(){
        return title;
    }

    public List<Option> getOptions(){
        return options;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ConfigurationOptions{" +
                "title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", options=" + options +
                '}';
    }
}
