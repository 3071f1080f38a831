package com.pelvobex.libcommons.model.page;

/**
 * Holds the title and text of a page.
 */
public class PageContent {
    /**
     * Package-private with no setters, so only code in this package assigns these.
     */
    String title;
    String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
