/*
 * Holds a float size, an int leading and an int line limit, set directly by FontSize$$Parcelable.
 */
package com.pelvobex.lib.model.product.Ink;

import org.parceler.Parcel;

@Parcel
public class FontSize {

    float size;
    int leading;
    int maxLines;

    public float getSize() {
        return size;
    }

    public int getLeading() {
        return leading;
    }

    public int getMaxLines() {
        return maxLines;
    }

}
