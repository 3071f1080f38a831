/*
 * Holds one section of the category navigation: a title, a scroll style string and its
 * SectionCategory list. Gson fills these from the serialized names, and the parcel reader sets
 * them through reflection.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class CategoriesStructure {

    /**
     * The class never checks sectionScrollStyle against these constants, so any string from the
     * response is stored as given.
     */
    public static final String SECTION_SCROLL_STYLE_HORIZONTAL = "horizontal";
    public static final String SECTION_SCROLL_STYLE_VERTICAL = "vertical";
    public static final String SECTION_SCROLL_STYLE_GRID = "grid";

    @SerializedName("section_title")
    private String sectionTitle;

    @SerializedName("section_scroll_style")
    private String sectionScrollStyle;

    /**
     * Starts as null rather than empty; the parcel writer encodes that as -1.
     */
    @SerializedName("section_categories")
    private List<SectionCategory> sectionCategories = null;


    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionScrollStyle() {
        return sectionScrollStyle;
    }

    public void setSectionScrollStyle(String sectionScrollStyle) {
        this.sectionScrollStyle = sectionScrollStyle;
    }

    public List<SectionCategory> getSectionCategories() {
        return sectionCategories;
    }

    public void setSectionCategories(List<SectionCategory> sectionCategories) {
        this.sectionCategories = sectionCategories;
    }
}
