/*
 * Holds gift-message settings: whether a message can be added, the customer's text, a character
 * limit, and suggested messages with their title, description and count. Gson maps each exposed
 * field from a snake_case JSON key. Parceler's generated wrapper creates an instance with the
 * no-argument constructor and copies the private fields by reflection. The state is plain fields
 * with matching getters and setters and no validation.
 */
package com.pelvobex.lib.model.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class GiftMessage {

    @SerializedName("can_add")
    @Expose
    private boolean canAdd;
    @SerializedName("customer_message")
    @Expose
    private String customerMessage;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("character_limit")
    @Expose
    private int characterLimit;
    @SerializedName("suggestions_title")
    @Expose
    private String suggestionsTitle;
    @SerializedName("suggestions_description")
    @Expose
    private String suggestionsDescription;
    @SerializedName("suggestions")
    @Expose
    private List<Suggestion> suggestions = null;
    /**
     * The JSON key message maps to a field with a longer name, so the raw response and this class
     * use different names for the same value.
     */
    @SerializedName("message")
    @Expose
    private String checkoutProcessResponseMessage = null;
    /**
     * Filled from its own JSON key and not kept in step with the suggestions list; the
     * eight-argument constructor leaves it at 0.
     */
    @SerializedName("suggestions_count")
    @Expose
    private int suggestionsCount;

    /**
     * Needed by Gson and by the Parcelable wrapper, which both create an empty instance and fill
     * its fields afterwards.
     */
    public GiftMessage() {
    }

    /**
     * The parameter message is stored in checkoutProcessResponseMessage, and suggestionsCount is
     * not a parameter, so it stays 0.
     */
    public GiftMessage(boolean canAdd, String customerMessage, String description, int characterLimit, String suggestionsTitle, String suggestionsDescription, List<Suggestion> suggestions, String message) {
        this.canAdd = canAdd;
        this.customerMessage = customerMessage;
        this.description = description;
        this.characterLimit = characterLimit;
        this.suggestionsTitle = suggestionsTitle;
        this.suggestionsDescription = suggestionsDescription;
        // The caller's list reference is stored as is, so later changes to that list show through
        // getSuggestions.
        this.suggestions = suggestions;
        this.checkoutProcessResponseMessage = message;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public String getCustomerMessage() {
        return customerMessage;
    }

    public void setCustomerMessage(String customerMessage) {
        this.customerMessage = customerMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCharacterLimit() {
        return characterLimit;
    }

    public void setCharacterLimit(int characterLimit) {
        this.characterLimit = characterLimit;
    }

    public String getSuggestionsTitle() {
        return suggestionsTitle;
    }

    public void setSuggestionsTitle(String suggestionsTitle) {
        this.suggestionsTitle = suggestionsTitle;
    }

    public String getSuggestionsDescription() {
        return suggestionsDescription;
    }

    public void setSuggestionsDescription(String suggestionsDescription) {
        this.suggestionsDescription = suggestionsDescription;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public void setSuggestions(List<Suggestion> suggestions) {
        this.suggestions = suggestions;
    }

    public String getCheckoutProcessResponseMessage() {
        return checkoutProcessResponseMessage;
    }

    public void setCheckoutProcessResponseMessage(String checkoutProcessResponseMessage) {
        this.checkoutProcessResponseMessage = checkoutProcessResponseMessage;
    }

    public int getSuggestionsCount() {
        return suggestionsCount;
    }

    public void setSuggestionsCount(int suggestionsCount) {
        this.suggestionsCount = suggestionsCount;
    }
}
