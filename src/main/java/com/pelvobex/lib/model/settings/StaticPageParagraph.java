package com.pelvobex.lib.model.settings;

/**
 * One paragraph of a static page: a title and its text.
 */
public class StaticPageParagraph {
    String title;
    String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
