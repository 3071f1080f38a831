/*
 * Describes one personalization field a customer fills in for a product, such as text, an image or
 * an icon, parsed by Gson and carried by Parceler. Besides the parsed rules for character limit,
 * aspect ratio, grouping and letter case, it may hold a list of fixed choices. getTextTitleValues
 * turns those choices into titles, and getValueForTextTitle maps a chosen title back to its value.
 * cartValue has no annotated JSON key and is set through its setter to keep the customer's entry.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.giftsmodel.PersonalizationValueTypeItem;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PersonalizedOption {
    /**
     * Expected values for type; type is a plain string, so any other text is stored as it is.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_ICON = "icon";

    /**
     * Expected values for caseSensitivity, which is likewise an unchecked string.
     */
    public static final String CASE_SENSITIVITY_UPPER = "upper";
    public static final String CASE_SENSITIVITY_LOWER = "lower";

    @SerializedName("id")
    String id;

    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("type")
    String type;

    /**
     * Stays 0 when character_limit is missing from the JSON.
     */
    @SerializedName("character_limit")
    int characterLimit;

    /**
     * Together with aspectRatioHeight this gives the width to height ratio; both are 0 when
     * absent.
     */
    @SerializedName("aspect_ratio_width")
    int aspectRatioWidth;

    @SerializedName("aspect_ratio_height")
    int aspectRatioHeight;

    @SerializedName("configuration_id")
    String configurationId;

    @SerializedName("has_values")
    boolean hasValues;

    @SerializedName("values_type")
    String valuesType;

    /**
     * Null when the JSON has no values key; both lookup methods below iterate it directly, so they
     * need it to be non-null.
     */
    @SerializedName("values")
    List<PersonalizationValueTypeItem> values;

    @SerializedName("group_id")
    String groupId;

    @SerializedName("group_name")
    String groupName;

    @SerializedName("group_sort_order")
    String groupSortOrder;

    @SerializedName("group_prompt")
    String groupPrompt;

    @SerializedName("min_group_to_display")
    int minGroupToDisplay;

    @SerializedName("required")
    boolean required;

    @SerializedName("case_sensitivity")
    String caseSensitivity;

    String cartValue;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRequired() {
        return required;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCharacterLimit() {
        return characterLimit;
    }

    public void setCharacterLimit(int characterLimit) {
        this.characterLimit = characterLimit;
    }

    public int getAspectRatioWidth() {
        return aspectRatioWidth;
    }

    public int getAspectRatioHeight() {
        return aspectRatioHeight;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public boolean hasValues() {
        return hasValues;
    }

    public String getValuesType() {
        return valuesType;
    }

    public List<PersonalizationValueTypeItem> getValues() {
        return values;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupSortOrder() {
        return groupSortOrder;
    }

    public String getGroupPrompt() {
        return groupPrompt;
    }

    public int getMinGroupToDisplay() {
        return minGroupToDisplay;
    }

    public String getCaseSensitivity() {
        return caseSensitivity;
    }

    /**
     * Returns a new list of each choice's title in list order, keeping duplicates, so index i
     * matches values at index i.
     */
    public ArrayList<String> getTextTitleValues() {
        ArrayList<String> list = new ArrayList<>();
        for (PersonalizationValueTypeItem item : getValues()) {
            list.add(item.getTitle());
        }
        return list;
    }

    /**
     * Scans the choices in order and returns the value of the first one whose title equals the
     * given one exactly, case included, or null if none matches. Because equals is called on
     * title, title must not be null. With choices (Gold, g1) and (Gold, g2), "Gold" gives g1.
     */
    public String getValueForTextTitle(String title) {
        for (PersonalizationValueTypeItem item : getValues()) {
            if (title.equals(item.getTitle())) {
                return item.getValue();
            }
        }
        return null;
    }

    public String getCartValue() {
        return cartValue;
    }

    public void setCartValue(String cartValue) {
        this.cartValue = cartValue;
    }

}
