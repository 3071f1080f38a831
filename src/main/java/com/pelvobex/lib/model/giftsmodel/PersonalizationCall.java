/*
 * Pairs a product id and a configuration id with a list of PersonalizationItem values; Gson maps
 * the fields to snake_case JSON keys, and @Parcel makes it eligible for
 * PersonalizationCall$$Parcelable.
 */
package com.pelvobex.lib.model.giftsmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PersonalizationCall {
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("configuration_id")
    @Expose
    private String configurationId;
    @SerializedName("personalizations")
    @Expose
    private List<PersonalizationItem> personalizations = null;

    /**
     * Leaves personalizations null, so addPersonalizationItem and clearPersonalizationItems throw
     * until a list is set, as a parcel read with a non-null list does.
     */
    public PersonalizationCall() {

    }

    /**
     * Only this constructor starts with an empty, mutable list.
     */
    public PersonalizationCall(String productId, String configurationId) {
        this.productId = productId;
        this.configurationId = configurationId;
        this.personalizations = new ArrayList<>();
    }

    public String getProductId() {
        return productId;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void addPersonalizationItem(PersonalizationItem personalizationItem) {
        personalizations.add(personalizationItem);
    }

    public void clearPersonalizationItems() {personalizations.clear();}

    public List<PersonalizationItem> getPersonalizations() {
        return personalizations;
    }
}
