/*
 * Carries the deeplink settings for the pop socket flow between Android components as a
 * Parcelable. Three boolean flags and a string of SKU keys are the whole state, and a parcel
 * rebuilt through CREATOR yields the same values in the same order that writeToParcel stored them.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.mc;

import android.os.Parcel;
import android.os.Parcelable;

public class McPopSocketParam implements Parcelable {

    private boolean flagOne = false;
    private boolean flagTwo = false;
    private boolean active = false;
    private String skuKeys = null;

    /**
     * The read order must match writeToParcel: three flag bytes, then the key string. Any byte
     * other than 1 reads back as false.
     */
    protected McPopSocketParam(Parcel in) {
        this.flagOne = in.readByte() == 1;
        this.flagTwo = in.readByte() == 1;
        this.active = in.readByte() == 1;
        this.skuKeys = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 1 for true and 0 for false, because the constructor
        // compares each byte with 1.
        dest.writeByte((byte) (this.flagOne ? 1 : 0));
        dest.writeByte((byte) (this.flagTwo ? 1 : 0));
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeString(this.skuKeys);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isActive() {
        return this.active;
    }

    public String getSkuKeys() {
        return this.skuKeys;
    }

    public static final Parcelable.Creator<McPopSocketParam> CREATOR = new Parcelable.Creator<McPopSocketParam>() {
        @Override
        public McPopSocketParam createFromParcel(Parcel source) {
            return new McPopSocketParam(source);
        }

        @Override
        public McPopSocketParam[] newArray(int size) {
            return new McPopSocketParam[size];
        }
    };
}
