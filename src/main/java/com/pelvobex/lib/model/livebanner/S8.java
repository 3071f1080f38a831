/*
 * Holds one banner element as decoded by Gson, with text content, font, size, spacing, colour,
 * margins and a list of StyleEntity entries. Each StyleEntity describes a run of the text by its
 * start and count. Fields are private and are reached through getters and setters. The with
 * methods set the same field as their setter and return this same object, so calls can be chained.
 * The @Parcel marks let S8$$Parcelable copy the fields by reflection.
 */
package com.pelvobex.lib.model.livebanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * The parceling code creates this class with new S8(), so it needs a constructor that takes no
 * arguments.
 */
@Parcel
public class S8 {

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
     * The numeric fields are boxed, so a key missing from the JSON stays null; the parcel code
     * writes a -1 marker for that null.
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

    public void setStyle(List<StyleEntity> style) {
        this.style = style;
    }

    public List<StyleEntity> getStyle() {
        return style;
    }

    /**
     * Being static, the class can be created without an enclosing S8, as the parcel read does with
     * new S8.StyleEntity().
     */
    @Parcel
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The object is changed in place rather than copied, so chaining with these methods alters the
     * instance the caller already holds.
     */
    public S8 withType(String type){
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public S8 withContent(String content){
        this.content = content;
        return this;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public S8 withFont(String font){
        this.font = font;
        return this;
    }

    public Float getSize() {
        return size;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public S8 withSize(Float size){
        this.size = size;
        return this;
    }

    public Integer getSpacing() {
        return spacing;
    }

    public void setSpacing(Integer spacing) {
        this.spacing = spacing;
    }

    public S8 withSpacing(Integer spacing){
        this.spacing = spacing;
        return this;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public S8 withColor(String color){
        this.color = color;
        return this;
    }

    public Integer getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(Integer topMargin) {
        this.topMargin = topMargin;
    }

    public S8 withTopMargin(Integer topMargin){
        this.topMargin = topMargin;
        return this;
    }

    public Integer getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(Integer lineHeight) {
        this.lineHeight = lineHeight;
    }

    public S8 withLineHeight(Integer lineHeight){
        this.lineHeight = lineHeight;
        return this;
    }
}
