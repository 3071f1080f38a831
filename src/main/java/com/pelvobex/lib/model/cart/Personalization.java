/*
 * Value object for one personalization entry, holding an id, a type, a value and a configuration
 * id; Gson reads it from JSON and its wrapper moves it through Parcels.
 */
package com.pelvobex.lib.model.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Personalization {

    @Expose
    @SerializedName("personalization_id")
    private String personalizationId;

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * The JSON key is configuration_id, while the field and its accessors use configOptionId.
     */
    @Expose
    @SerializedName("configuration_id")
    private String configOptionId;

    /**
     * No-arg constructor, called by the Parcel wrapper's read and available to Gson.
     */
    public Personalization() { }

    /**
     * This constructor leaves configOptionId null, so set it separately when it is needed.
     */
    public Personalization(String identifier, String value, String type) {
        personalizationId = identifier;
        this.value = value;
        this.type = type;
    }

    public String getPersonalizationId() {
        return personalizationId;
    }

    public void setPersonalizationId(String personalizationId) {
        this.personalizationId = personalizationId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getConfigOptionId() {
        return configOptionId;
    }

    public void setConfigOptionId(String configOptionId) {
        this.configOptionId = configOptionId;
    }
}
