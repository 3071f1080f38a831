/*
 * Holds the string, number and list fields of a model that Gson fills from JSON keys named by
 * @SerializedName, including the snake_case top_margin and line_height. The class is also marked
 * for Parceler so it can pass through Android parcels. The boxed Float and Integer fields stay
 * null when a key is absent, and Normal$$Parcelable keeps that null apart from zero. Each scalar
 * field has a getter, a setter and a with-method that sets the field and returns this for
 * chaining. style has only a getter and setter, and StyleEntity is its element type.
 */
package com.pelvobex.lib.model.livebanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Marks the class for Parceler. Normal$$Parcelable creates it with the no-argument constructor and
 * sets fields by their Java names, so renaming a field also means changing the name strings used
 * there.
 */
@org.parceler.Parcel
public class Normal {

    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("font")
    @Expose
    private String font;
    /**
     * Boxed so a missing JSON value stays null; the parcel wrapper writes a -1 marker for null, or
     * 1 plus the value otherwise.
     */
    @SerializedName("size")
    @Expose
    private Float size;
    @SerializedName("spacing")
    @Expose
    private Integer spacing;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("top_margin")
    @Expose
    private Integer topMargin;
    @SerializedName("line_height")
    @Expose
    private Integer lineHeight;
    @SerializedName("style")
    private List<StyleEntity> style;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets type and returns this same object so calls can chain, e.g. new
     * Normal().withType(t).withContent(c).
     */
    public Normal withType(String type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Normal withContent(String content) {
        this.content = content;
        return this;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public Normal withFont(String font) {
        this.font = font;
        return this;
    }

    public Float getSize() {
        return size;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public Normal withSize(Float size) {
        this.size = size;
        return this;
    }

    public Integer getSpacing() {
        return spacing;
    }

    public void setSpacing(Integer spacing) {
        this.spacing = spacing;
    }

    public Normal withSpacing(Integer spacing) {
        this.spacing = spacing;
        return this;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Normal withColor(String color) {
        this.color = color;
        return this;
    }

    public Integer getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(Integer topMargin) {
        this.topMargin = topMargin;
    }

    public Normal withTopMargin(Integer topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    public Integer getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(Integer lineHeight) {
        this.lineHeight = lineHeight;
    }

    public Normal withLineHeight(Integer lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    public void setStyle(List<StyleEntity> style) {
        this.style = style;
    }

    public List<StyleEntity> getStyle() {
        return style;
    }

    @org.parceler.Parcel
    public static class StyleEntity {
        private int size;
        private String color;
        private int start;
        private int count;
        private String type;
        private String font;

        public void setSize(int size) {
            this.size = size;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public int getSize() {
            return size;
        }

        public String getColor() {
            return color;
        }

        public int getStart() {
            return start;
        }

        public int getCount() {
            return count;
        }

        public String getType() {
            return type;
        }

        public String getFont() {
            return font;
        }
    }
}
