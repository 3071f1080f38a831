/*
 * Describes one area that holds text or a photo: its location, position and size, text styling
 * such as font, size, spacing, alignment and line count, default and replacement text, and photo
 * references. Fields with @SerializedName are filled from JSON by Gson. The plain fields after
 * orientation (slot values, scale factors, margins, linked slot names) are set in code and travel
 * with the object when Parceler parcels it. Two small rules live here: which value of special
 * marks a flex area, and how orientation maps to a caption rotation.
 */
package com.pelvobex.lib.model.home;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.cart.FlexTextMessageParam;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class MediaArea {
    private static final String SPECIAL_NONE = "none";
    /**
     * The value of special that makes isFlex return true; the comparison is case-sensitive.
     */
    private static final String SPECIAL_FLEX = "flex";
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("width")
    private int width;
    @Expose
    @SerializedName("height")
    private int height;
    @Expose
    @SerializedName("position_x")
    private int positionX;
    @Expose
    @SerializedName("position_y")
    private int positionY;
    @Expose
    @SerializedName("font")
    private String font;
    @Expose
    @SerializedName("size")
    private float size;
    @Expose
    @SerializedName("text_tracking")
    private int textTracking;
    @Expose
    @SerializedName("letter_spacing")
    private float letterSpacing;
    @Expose
    @SerializedName("alignment")
    private int alignment;
    @Expose
    @SerializedName("number_of_lines")
    private int numberOfLines;
    @Expose
    @SerializedName("default_text")
    private String defaultText;
    @Expose
    @SerializedName("replacement_text")
    private String replacementText;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("sort")
    private int sort;
    @Expose
    @SerializedName("photo_id")
    private int photoId;
    @Expose
    @SerializedName("photo_url")
    private String photoUrl;
    @Expose
    @SerializedName("placement")
    private String placement;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("auto_casing_type")
    private int autoCasingType;
    /**
     * Starts at -1; Gson builds the object through the no-argument constructor, so the -1 stays
     * when the JSON has no max_char_length key.
     */
    @Expose
    @SerializedName("max_char_length")
    private int maxCharLength = -1;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("rotate")
    private float rotate;
    @Expose
    @SerializedName("special")
    private String special;
    @SerializedName("additional_params")
    private FlexTextMessageParam additionalParams;
    @Expose
    @SerializedName("orientation")
    private int orientation;

    /**
     * The fields from here on have no Gson annotations and are filled in code, through their
     * setters or, for margins, directly.
     */
    private int arrayIndex;
    private String slotName;
    private float xslot = 0.0f;
    private float yslot = 0.0f;
    private float wslot = 0.0f;
    private float hslot = 0.0f;
    /**
     * Scale factors default to 1 while the four slot values above default to 0; the parcel carries
     * all of them.
     */
    private float fontSizeScale = 1.0f;
    private float textTrackingScale = 1;
    private float letterSpacingScale = 1;
    /**
     * Public and sized 8 by default; reading a parcel replaces the array, possibly with null or a
     * different length.
     */
    public int[] margins = new int[8];
    /**
     * Stays null until set or until addLinkedSlotName first runs.
     */
    private List<String> linkedSlotNames;

    public String getType() {
        return type;
    }

    public int getAutoCasingType() {
        return autoCasingType;
    }

    public void setAutoCasingType(int autoCasingType) {
        this.autoCasingType = autoCasingType;
    }

    public int getMaxCharLength() {
        return maxCharLength;
    }

    public void setMaxCharLength(int maxCharLength) {
        this.maxCharLength = maxCharLength;
    }

    public String getLocation() {
        return location;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public String getFont() {
        return font;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public int getTextTracking() {
        return textTracking;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getNumberOfLines() {
        return numberOfLines;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public String getReplacementText() {
        return replacementText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPlacement() {
        return placement;
    }

    public String getMessage() {
        return message;
    }

    public int getArrayIndex() {
        return arrayIndex;
    }

    public void setArrayIndex(int arrayIndex) {
        this.arrayIndex = arrayIndex;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    public float getXslot() {
        return xslot;
    }

    public void setXslot(float xslot) {
        this.xslot = xslot;
    }

    public float getYslot() {
        return yslot;
    }

    public void setYslot(float yslot) {
        this.yslot = yslot;
    }

    public float getWslot() {
        return wslot;
    }

    public void setWslot(float wslot) {
        this.wslot = wslot;
    }

    public float getHslot() {
        return hslot;
    }

    public void setHslot(float hslot) {
        this.hslot = hslot;
    }

    public float getFontSizeScale() {
        return fontSizeScale;
    }

    public void setFontSizeScale(float fontSizeScale) {
        this.fontSizeScale = fontSizeScale;
    }

    public float getTextTrackingScale() {
        return textTrackingScale;
    }

    public void setTextTrackingScale(float textTrackingScale) {
        this.textTrackingScale = textTrackingScale;
    }

    public float getLetterSpacingScale() {
        return letterSpacingScale;
    }

    public void setLetterSpacingScale(float letterSpacingScale) {
        this.letterSpacingScale = letterSpacingScale;
    }

    /**
     * Returns the first linked name, or an empty string when the list is null or empty; for
     * example ["a", "b"] gives "a".
     */
    public String getLinkedSlotName() {
        return linkedSlotNames != null && !linkedSlotNames.isEmpty() ? linkedSlotNames.get(0) : "";
    }

    public List<String> getLinkedSlotNames() {
        return linkedSlotNames;
    }

    public void setLinkedSlotNames(List<String> linkedSlotNames) {
        this.linkedSlotNames = linkedSlotNames;
    }

    /**
     * Creates the list on first use even when the name is then skipped, so adding "" to a null
     * list leaves an empty list; null and empty names are never added, but duplicates are.
     */
    public void addLinkedSlotName(String linkedSlotName) {
        if (linkedSlotNames == null) {
            linkedSlotNames = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(linkedSlotName)) {
            linkedSlotNames.add(linkedSlotName);
        }
    }

    public String getSpecial() {
        return special;
    }

    /**
     * Calls equals on the constant, so a null special gives false instead of throwing; "Flex" also
     * gives false.
     */
    public boolean isFlex() {
        return SPECIAL_FLEX.equals(getSpecial());
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public FlexTextMessageParam getAdditionalParams() {
        return additionalParams;
    }

    /**
     * Returns the raw rotate value, kept separate from the orientation-based caption rotation
     * below.
     */
    public float getRotationDegrees() {
        return rotate;
    }

    public void setAdditionalParams(FlexTextMessageParam additionalParams) {
        this.additionalParams = additionalParams;
    }

    /**
     * Maps orientation to quarter turns: 1 gives 90, 2 gives 180, 3 gives 270, and 0, negatives or
     * anything above 3 give 0; for example orientation 3 returns 270.
     */
    public float getCaptionRotationDegrees() {
        float rotation;
        switch (orientation) {
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            default:
                rotation = 0;
        }
        return rotation;
    }
}
