/*
 * Adds a list of PageContent paragraphs to the shared response fields, and the getter returns that
 * list unchanged.
 */
package com.pelvobex.libcommons.network.responses.misc;

import com.pelvobex.libcommons.model.page.PageContent;

import java.util.List;

public class ParagraphsResponse extends DefaultResponse {

    List<PageContent> paragraphs;

    public List<PageContent> getParagraphs() {
        return paragraphs;
    }

}
