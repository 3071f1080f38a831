/*
 * Holds a button's text, style, arrow flag, screen position, system prompt, page id to go to and
 * deep link. Gson fills these fields from the JSON keys named in @SerializedName, and
 * NuxButtonModel$$Parcelable copies them across Parcels.
 */
package com.pelvobex.libcommons.model.nux;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Model for the button a Nux page will display.
 */
@Parcel
public class NuxButtonModel {
    public static final String STYLE_TEXT_ONLY_ONE = "Text Only 1";
    public static final String STYLE_TEXT_ONLY_TWO = "Text Only 2";
    public static final String STYLE_INVISIBLE = "Invisible";
    public static final String STYLE_OUTLINE_ONE = "Outline 1";
    public static final String STYLE_OUTLINE_TWO = "Outline 2";
    public static final String STYLE_SOLID_ONE = "Solid 1";
    public static final String STYLE_SOLID_TWO = "Solid 2";
    /**
     * These are the values expected in position; getPosition returns the stored int without
     * checking it against them.
     */
    public static final int POSITION_MAIN_AREA = -1;
    public static final int POSITION_BOTTOM = 1;
    public static final int POSITION_TOP = 2;
    @SerializedName("text")
    @Expose
    String text;
    @SerializedName("style")
    @Expose
    String style;
    /**
     * arrow is kept as an int rather than a boolean, and a JSON body without this key leaves it at
     * 0.
     */
    @SerializedName("arrow")
    @Expose
    int arrow;
    @SerializedName("position")
    @Expose
    int position;
    @SerializedName("system_prompt")
    @Expose
    String systemPrompt;
    @SerializedName("go_to_nux_page_id")
    @Expose
    String goToNuxPageId;
    @SerializedName("deep_link")
    @Expose
    String deepLink;

    public String getText() {
        return text;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Any non-zero arrow counts as true, so 1 and 2 both show the arrow and only 0 hides it.
     */
    public boolean showArrow() {
        return arrow != 0;
    }

    public int getPosition() {
        return position;
    }

    public String getSystemPrompt() {
        return systemPrompt;
    }

    public String getGoToNuxPageId() {
        return goToNuxPageId;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
