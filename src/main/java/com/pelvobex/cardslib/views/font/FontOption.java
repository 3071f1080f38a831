package com.pelvobex.cardslib.views.font;

/**
 * A font offered in the font picker: the font file's name and the name shown for it.
 */
public class FontOption {
    private final String fontName;
    private final String displayName;

    public FontOption(String fontName, String displayName) {
        this.fontName = fontName;
        this.displayName = displayName;
    }

    public String getFontName() {
        return fontName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
