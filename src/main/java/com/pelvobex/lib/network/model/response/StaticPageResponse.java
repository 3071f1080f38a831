/*
 * Reply for a static page, holding the page's paragraphs as a list that getParagraphs returns as
 * stored.
 */
package com.pelvobex.lib.network.model.response;

import com.pelvobex.lib.model.settings.StaticPageParagraph;

import java.util.List;

public class StaticPageResponse extends DefaultResponse {

    List<StaticPageParagraph> paragraphs;

    public StaticPageResponse() {
    }

    public List<StaticPageParagraph> getParagraphs() {
        return paragraphs;
    }
}
