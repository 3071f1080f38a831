package com.pelvobex.libcommons.model.page;

/**
 * A page that has a title and a key for its static content.
 */
public interface PageSummary {
    String getTitle();

    /**
     * Key that identifies this page's static content, kept apart from its title.
     */
    String getStaticPageKey();
}
