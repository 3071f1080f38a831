/*
 * Holds one chosen configuration as Gson reads it from the keys configuration_id, title and value.
 * The class offers a setter for value but no getter; SelectedConfiguration$$Parcelable copies all
 * three fields by name, so renaming any of them means changing the names there too.
 */
package com.pelvobex.lib.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * The value chosen for one configuration option of a product (a size, a colour...).
 */
@Parcel
public class SelectedConfiguration {

    @Expose
    @SerializedName("configuration_id")
    private String configurationId;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("value")
    private String value;

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
