/*
 * Holds the settings FontSelectionFragment uses to pick a font list and to check fonts against the
 * card text; the fragment receives it as an argument through Parceler.
 */
package com.pelvobex.cardslib.views.font;

import org.parceler.Parcel;

@Parcel
public class FontSelectionConfig {
    /**
     * Fields are package-private so FontSelectionConfig$$Parcelable can read and write them
     * directly. When isBack is true, the fragment skips the width check.
     */
    boolean isBack;
    String defaultFont = "";
    String selectFont = "";
    float textSize = 20;
    /**
     * Defaults to 0; FontMeasurer.fitsWidth skips setting the spacing only for -1.
     */
    float letterSpacing;
    int textAppearanceHeight = 100;
    int textAppearanceWidth = 1000;
    /**
     * Page key into CardCustomizerView.fontsByPage for the front of the card; it is ignored when
     * isBack is true, where key -1 is used instead.
     */
    int selectedPos;

    public boolean isBack() {
        return isBack;
    }

    public void setBack(boolean back) {
        isBack = back;
    }

    public String getDefaultFont() {
        return defaultFont;
    }

    public void setDefaultFont(String defaultFont) {
        this.defaultFont = defaultFont;
    }

    public String getSelectFont() {
        return selectFont;
    }

    public void setSelectFont(String selectFont) {
        this.selectFont = selectFont;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextAppearanceHeight() {
        return textAppearanceHeight;
    }

    public void setTextAppearanceHeight(int textAppearanceHeight) {
        this.textAppearanceHeight = textAppearanceHeight;
    }

    public int getTextAppearanceWidth() {
        return textAppearanceWidth;
    }

    public void setTextAppearanceWidth(int textAppearanceWidth) {
        this.textAppearanceWidth = textAppearanceWidth;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }
}
