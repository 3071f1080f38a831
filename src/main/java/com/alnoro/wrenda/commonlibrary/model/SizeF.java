/*
 * A mutable pair of float width and height. It can be passed between Android components as a
 * Parcelable, or saved with Java serialization.
 */
package com.alnoro.wrenda.commonlibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SizeF implements Parcelable, Serializable {

    public float width;
    public float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The fields are written width first, then height. The Parcel constructor reads them back in
     * the same order, so changing either order would swap the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.width);
        dest.writeFloat(this.height);
    }

    protected SizeF(Parcel in) {
        this.width = in.readFloat();
        this.height = in.readFloat();
    }

    /**
     * Android uses CREATOR to rebuild SizeF from a Parcel through the protected constructor, and
     * to make typed arrays.
     */
    public static final Parcelable.Creator<SizeF> CREATOR = new Parcelable.Creator<SizeF>() {
        @Override
        public SizeF createFromParcel(Parcel source) {
            return new SizeF(source);
        }

        @Override
        public SizeF[] newArray(int size) {
            return new SizeF[size];
        }
    };

    @Override
    public String toString() {
        // For example, a width of 2 and a height of 3 gives "SizeF = {width = 2.0  height = 3.0}",
        // with two spaces before "height".
        return "SizeF = {width = " + width + "  height = " + height +"}";
    }
}
