package com.pelvobex.libcommons.model.nux;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

/**
 * Model for a Nux and its pages.
 */
@Parcel
public class Nux {
    @SerializedName("id")
    @Expose
    String id;
    @SerializedName("name")
    @Expose
    String name;
    @SerializedName("initial_nux_page_id")
    @Expose
    String initialNuxPageId;
    @SerializedName("pages")
    @Expose
    List<NuxPage> pages;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInitialNuxPageId() {
        return initialNuxPageId;
    }

    public List<NuxPage> getPages() {
        return pages;
    }

    /**
     * Gets the page whose id matches the initial Nux page id, ignoring case.
     *
     * @return the first Nux page, or null if no page matches.
     */
    public NuxPage getInitialPage() {
        // Throws if pages is null. A null initialNuxPageId never matches, so the result is then
        // null.
        for (NuxPage page : pages) {
            // If several ids differ only by case, the first one in list order wins.
            if (page.getId().equalsIgnoreCase(initialNuxPageId)) {
                return page;
            }
        }
        return null;
    }
}
