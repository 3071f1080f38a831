/*
 * Model for one entry in a live banner's ipad list: type, content and font strings, optional size,
 * spacing, color, top margin and line height, and a list of StyleEntity records. Gson fills the
 * fields from JSON keys, mapping top_margin and line_height to camel-case fields. Parceler carries
 * instances between Android components through its Parcel wrapper. The numbers are boxed, so an
 * absent JSON value stays null rather than becoming zero.
 */
package com.pelvobex.lib.model.livebanner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Ipad {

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
     * size is a Float while spacing, top margin and line height are Integers; the Parcel wrapper
     * reads and writes each with a matching type, so changing one here means changing both its
     * write and its read there.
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

    /**
     * Gets the type
     * 
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the type
     *
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Sets type and returns this Ipad, so an entry can be built in one chained expression such as
     * new Ipad().withType(t).withContent(c).
     */
    public Ipad withType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Gets the content
     * 
     * @return The content
     */
    public String getContent() {
        return content;
    }

    /**
     * Sets the content
     *
     */
    public void setContent(String content) {
        this.content = content;
    }

    public Ipad withContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Gets the font
     * 
     * @return The font
     */
    public String getFont() {
        return font;
    }

    /**
     * Sets the font
     *
     */
    public void setFont(String font) {
        this.font = font;
    }

    public Ipad withFont(String font) {
        this.font = font;
        return this;
    }

    /**
     * Gets the size
     * 
     * @return The size
     */
    public Float getSize() {
        return size;
    }

    /**
     * Sets the size
     *
     */
    public void setSize(Float size) {
        this.size = size;
    }

    public Ipad withSize(Float size) {
        this.size = size;
        return this;
    }

    /**
     * Gets the spacing
     * 
     * @return The spacing
     */
    public Integer getSpacing() {
        return spacing;
    }

    /**
     * Sets the spacing
     *
     */
    public void setSpacing(Integer spacing) {
        this.spacing = spacing;
    }

    public Ipad withSpacing(Integer spacing) {
        this.spacing = spacing;
        return this;
    }

    /**
     * Gets the color
     * 
     * @return The color
     */
    public String getColor() {
        return color;
    }

    /**
     * Sets the color
     *
     */
    public void setColor(String color) {
        this.color = color;
    }

    public Ipad withColor(String color) {
        this.color = color;
        return this;
    }

    /**
     * Gets the topMargin
     * 
     * @return The topMargin
     */
    public Integer getTopMargin() {
        return topMargin;
    }

    /**
     * Sets the topMargin
     *
     */
    public void setTopMargin(Integer topMargin) {
        this.topMargin = topMargin;
    }

    public Ipad withTopMargin(Integer topMargin) {
        this.topMargin = topMargin;
        return this;
    }

    /**
     * Gets the lineHeight
     * 
     * @return The lineHeight
     */
    public Integer getLineHeight() {
        return lineHeight;
    }

    /**
     * Sets the lineHeight
     *
     */
    public void setLineHeight(Integer lineHeight) {
        this.lineHeight = lineHeight;
    }

    public Ipad withLineHeight(Integer lineHeight) {
        this.lineHeight = lineHeight;
        return this;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getStyle.
     */
    public void setStyle(List<StyleEntity> style) {
        this.style = style;
    }

    public List<StyleEntity> getStyle() {
        return style;
    }

    @Parcel
    public static class StyleEntity {

        /**
         * size, start and count are primitive, so unlike Ipad's numbers they cannot be null and
         * read as 0 until set.
         */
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
