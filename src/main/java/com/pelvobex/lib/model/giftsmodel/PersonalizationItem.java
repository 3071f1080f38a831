/*
 * One personalization answer: the personalization id it belongs to, the entered value, and an
 * error message that only Gson or the parcel read can fill, since no setter exists for it.
 */
package com.pelvobex.lib.model.giftsmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class PersonalizationItem {
    @SerializedName("personalization_id")
    @Expose
    private String personalizationId;

    public String getPersonalizationId() {
        return personalizationId;
    }

    public void setPersonalizationId(String personalizationId) {
        this.personalizationId = personalizationId;
    }

    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("error_message")
    @Expose
    private String errorMessage;

    /**
     * Used by the parcel read, which then sets each field by name.
     */
    public PersonalizationItem() {

    }

    /**
     * The error message starts null and is filled only from incoming JSON or a parcel.
     */
    public PersonalizationItem(String personalizationId, String value) {
        this.personalizationId = personalizationId;
        this.value = value;
        this.errorMessage = null;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
