package com.pelvobex.lib.model.product.Ink;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Font {

    public static final int LARGE = 0;
    public static final int SMALL = 1;

    String name;
    List<FontSize> sizes;

    /**
     * imageScaleFactor is used as an index into sizes. Returns 0 when sizes is null or empty, or
     * the index is out of range.
     */
    public int getLineLimit(int imageScaleFactor) {
        FontSize size = getFontSize(imageScaleFactor);
        return size != null ? size.getMaxLines() : 0;
    }

    /**
     * Same lookup as getLineLimit, but yields null instead of 0 when no size list exists.
     */
    public FontSize getFontSize(int imageScaleFactor) {
        return sizes != null && imageScaleFactor < sizes.size() && sizes.get(imageScaleFactor) != null ? sizes.get(imageScaleFactor) : null;
    }

    public List<FontSize> getSizes() {
        return sizes;
    }

    public String getName() {
        return name;
    }
}
