/*
 * Content read as top text, bottom text and an optional image URL.
 */
package com.pelvobex.lib.model.home;

public interface TextAndImageContent {
    String getTopText();
    String getBottomText();
    String getImageUrl();
}
