/*
 * Metrics for one font size: text size, leading, and line limits with and without a signature. The
 * fields are package-private so that FontSize$$Parcelable can fill them. Leading has no setter, so
 * it stays 0 unless it is read from a parcel.
 */
package com.pelvobex.libcommons.model;

import org.parceler.Parcel;

@Parcel
public class FontSize {

    float size;
    int leading;
    int maxLinesSignature;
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

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public int getMaxLinesSignature() {
        return maxLinesSignature;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setMaxLinesSignature(int maxLinesSignature) {
        this.maxLinesSignature = maxLinesSignature;
    }

}
