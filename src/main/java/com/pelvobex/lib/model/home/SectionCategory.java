/*
 * Holds a section category as Gson reads it from section_category_id, section_title, has_sections,
 * sections and thumbnail_url. Every field except the id can be replaced through a setter, and
 * getSections returns the stored list itself. hasSections is a Boolean, so it stays null when the
 * JSON lacks the key, and SectionCategory$$Parcelable keeps that null distinct from false.
 */
package com.pelvobex.lib.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SectionCategory {

    @SerializedName("section_category_id")
    private String sectionCategoryId;
    @SerializedName("section_title")
    private String sectionTitle;
    @SerializedName("has_sections")
    private Boolean hasSections;
    /**
     * The list starts null, so callers of getSections must handle null when the JSON had no
     * sections and no setter was called.
     */
    @SerializedName("sections")
    private List<Section> sections = null;
    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    public String getSectionCategoryId() {
        return sectionCategoryId;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Boolean getHasSections() {
        return hasSections;
    }

    public void setHasSections(Boolean hasSections) {
        this.hasSections = hasSections;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

}
