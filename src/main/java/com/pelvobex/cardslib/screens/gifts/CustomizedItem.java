/*
 * Holds the customization choices for a cart item as Gson-mapped fields: single values such as the
 * message, its font settings and its photo id, plus string lists for layer colors, front and inner
 * messages and their fonts, colors, sizes and photo ids, and a list of CustomMessage objects. Each
 * field is written under the snake_case key in its @SerializedName, and @Expose includes it when
 * Gson is set to serialize only exposed fields. Values are assigned through setters only and no
 * getters are declared here, so the fields reach the outside world through serialization.
 */
package com.pelvobex.cardslib.screens.gifts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.cart.Item;
import com.pelvobex.libcommons.model.CustomMessage;

import java.util.List;

/**
 * Extends the cart Item, so these fields are serialized alongside whatever Item itself declares.
 */
public class CustomizedItem extends Item {


    @SerializedName("subproduct_id")
    @Expose
    private String subproductId;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("style_id")
    @Expose
    private String styleId;
    @SerializedName("template")
    @Expose
    private String template;
    @SerializedName("customization_diecut_id")
    @Expose
    private String customizationDiecutId;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("message_font_name")
    @Expose
    private String messageFontName;
    @SerializedName("message_font_color")
    @Expose
    private String messageFontColor;
    /**
     * messageFontSize is a String, so any size is sent as text under message_font_size rather than
     * as a JSON number.
     */
    @SerializedName("message_font_size")
    @Expose
    private String messageFontSize;
    @SerializedName("message_photo_id")
    @Expose
    private String messagePhotoId;
    @SerializedName("layer_colors")
    @Expose
    private List<String> layerColors = null;
    @SerializedName("front_messages")
    @Expose
    private List<String> frontMessages = null;
    @SerializedName("front_messages_font_names")
    @Expose
    private List<String> frontMessagesFontNames = null;
    @SerializedName("front_messages_font_colors")
    @Expose
    private List<String> frontMessagesFontColors = null;
    @SerializedName("front_messages_font_sizes")
    @Expose
    private List<String> frontMessagesFontSizes = null;
    @SerializedName("front_messages_photo_ids")
    @Expose
    private List<String> frontMessagesPhotoIds = null;
    @SerializedName("front_images_photo_ids")
    @Expose
    private List<String> frontImagesPhotoIds = null;
    @SerializedName("inner_images_photo_ids")
    @Expose
    private List<String> innerImagesPhotoIds = null;

    //!!!!!!inner messages
    @SerializedName("inner_messages_font_names")
    @Expose
    private List<String> innerMessagesFontNames = null;

    /**
     * The inner-message font sizes, colors, texts and photo ids follow the same pattern as the
     * front-message lists: one string list per attribute, each under its own key.
     */
    @SerializedName("inner_messages_font_sizes")
    @Expose
    private List<String> innerMessagesFontSizes = null;

    @SerializedName("inner_messages_font_colors")
    @Expose
    private List<String> innerMessagesFontColors=null;

    @SerializedName("inner_messages")
    @Expose
    private List<String> innerMessages= null;

    @SerializedName("inner_messages_photo_ids")
    @Expose
    private List<String> innerMessagesPhotoIds = null;

    /**
     * customMessages holds CustomMessage objects rather than strings, so Gson serializes each
     * element through that class's own field mappings.
     */
    @SerializedName("custom_messages")
    @Expose
    private List<CustomMessage> customMessages = null;

    /**
     * Every setter stores the given value or list reference as it is, so later changes the caller
     * makes to a passed list appear when this item is serialized.
     */
    public void setSubproductId(String subproductId) {
        this.subproductId = subproductId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setCustomizationDiecutId(String customizationDiecutId) {
        this.customizationDiecutId = customizationDiecutId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageFontSize(String messageFontSize) {
        this.messageFontSize = messageFontSize;
    }

    public void setMessagePhotoId(String messagePhotoId) {
        this.messagePhotoId = messagePhotoId;
    }

    public void setLayerColors(List<String> layerColors) {
        this.layerColors = layerColors;
    }

    public void setFrontMessages(List<String> frontMessages) {
        this.frontMessages = frontMessages;
    }

    public void setFrontMessagesFontNames(List<String> frontMessagesFontNames) {
        this.frontMessagesFontNames = frontMessagesFontNames;
    }

    public void setFrontMessagesFontColors(List<String> frontMessagesFontColors) {
        this.frontMessagesFontColors = frontMessagesFontColors;
    }

    public void setFrontMessagesPhotoIds(List<String> frontMessagesPhotoIds) {
        this.frontMessagesPhotoIds = frontMessagesPhotoIds;
    }

    public void setFrontImagesPhotoIds(List<String> frontImagesPhotoIds) {
        this.frontImagesPhotoIds = frontImagesPhotoIds;
    }

    public void setInnerImagesPhotoIds(List<String> innerImagesPhotoIds) {
        this.innerImagesPhotoIds = innerImagesPhotoIds;
    }

    public void setInnerMessages(List<String> innerMessages) {
        this.innerMessages = innerMessages;
    }

    public void setInnerMessagesPhotoIds(List<String> innerMessagesPhotoIds) {
        this.innerMessagesPhotoIds = innerMessagesPhotoIds;
    }

    public void setCustomMessages(List<CustomMessage> customMessages) {
        this.customMessages = customMessages;
    }

    public void setMessageFontName(String messageFontName) {
        this.messageFontName = messageFontName;
    }

    public void setMessageFontColor(String messageFontColor) {
        this.messageFontColor = messageFontColor;
    }

    public void setFrontMessagesFontSizes(List<String> frontMessagesFontSizes) {
        this.frontMessagesFontSizes = frontMessagesFontSizes;
    }

    public void setInnerMessagesFontSizes(List<String> innerMessagesFontSizes) {
        this.innerMessagesFontSizes = innerMessagesFontSizes;
    }

    public void setInnerMessagesFontColors(List<String> innerMessagesFontColors) {
        this.innerMessagesFontColors = innerMessagesFontColors;
    }
}
