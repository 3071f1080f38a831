package com.pelvobex.cardslib.model;

import java.util.Objects;

import org.parceler.Parcel;

/**
 * Font and colour of one text box on a card. A null colour or font path means none was chosen.
 * Parceled by InkTextConfig$$Parcelable.
 */
@Parcel
public class InkTextConfig {
    String fontPath;
    Integer color;

    public InkTextConfig() {
    }

    public InkTextConfig(String fontPath, Integer color) {
        this.fontPath = fontPath;
        this.color = color;
    }

    public String getFontPath() {
        return fontPath;
    }

    public Integer getColor() {
        return color;
    }

    /**
     * CardModelUpdater compares the lists of configs to tell whether a card was edited.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InkTextConfig)) {
            return false;
        }
        InkTextConfig that = (InkTextConfig) o;
        return Objects.equals(fontPath, that.fontPath) && Objects.equals(color, that.color);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fontPath, color);
    }
}
