/*
 * Holds one postagram layer: an image url, a list of color strings, a previous color that starts
 * at -1, and a bitmap that lives only in memory. The bitmap is transient and Layer$$Parcelable
 * does not write it, so it must be set again after a Layer is rebuilt from a Parcel. toString
 * prints every field, including the bitmap.
 */
package com.pelvobex.cardslib.model.postagram;

import android.graphics.Bitmap;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Layer {

    String url;
    List<String> colors;
    transient Bitmap bitmap;
    int mPreviousColor = -1;

    public int getPreviousColor() {
        return mPreviousColor;
    }

    public void setPreviousColor(int previousColor) {
        mPreviousColor = previousColor;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getColors() {
        return colors;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "Layer{" +
                "url='" + url + '\'' +
                ", colors=" + colors +
                ", bitmap=" + bitmap +
                ", mPreviousColor=" + mPreviousColor +
                '}';
    }
}
