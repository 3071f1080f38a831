/*
 * A font name plus a list of FontSize entries indexed by LARGE, MEDIUM and SMALL (0, 1, 2). The
 * line-limit getters return 0 when data is missing, and the size accessors only act when the list
 * already has entries.
 */
package com.pelvobex.libcommons.model;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Font {

    public static final int LARGE = 0;
    public static final int MEDIUM = 1;
    public static final int SMALL = 2;

    List<FontSize> sizes;
    String name;

    /**
     * Returns 0 when the list is null, the index is past its end, or the entry at that index is
     * null.
     */
    public int getLineLimitNoSignature(int sizeRes) {
        if (sizes == null || sizeRes >= sizes.size() || sizes.get(sizeRes) == null) {
            return 0;
        }

        return sizes.get(sizeRes).getMaxLines();
    }

    public int getLineLimitSignature(int sizeRes) {
        if (sizes == null || sizeRes >= sizes.size() || sizes.get(sizeRes) == null) {
            return 0;
        }

        return sizes.get(sizeRes).getMaxLinesSignature();

    }

    /**
     * With a key greater than the size, add throws IndexOutOfBoundsException.
     */
    public void setFontSize(FontSize fontSize, int key) {

        // Replaces the size at key; a key at the end of the list appends. It does nothing when
        // sizes is null or empty.
        if (sizes != null && !sizes.isEmpty()) {
            if (key < sizes.size()) {
                sizes.set(key, fontSize);
            } else {
                sizes.add(key, fontSize);
            }
        }

    }

    /**
     * An out-of-range key does not place the new entry at that key. It appends a FontSize of size
     * 8 and returns it, so with 3 entries getFontSize(5) fills index 3. A null or empty list
     * returns null and adds nothing.
     */
    public FontSize getFontSize(int key) {

        if (sizes != null && !sizes.isEmpty()) {

            if (key >= sizes.size()) {

                FontSize newFont = new FontSize();
                newFont.setSize(8);

                sizes.add(newFont);

                return newFont;
            } else {
                return sizes.get(key);
            }
        }
        return null;
    }

    public List<FontSize> getSizes() {
        return sizes;
    }

    public String getName() {
        return name;
    }

}
