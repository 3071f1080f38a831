/*
 * Carries five boolean flags and a title between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must agree on order: five bytes, each 1 for true and 0 for false,
 * then the title string. Only flagC and the title have getters.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.os.Parcel;
import android.os.Parcelable;

public class McBlanketParam implements Parcelable {

    private boolean flagA = false;
    private boolean flagB = false;
    private boolean flagC = false;
    private boolean flagD = false;
    private boolean flagE = false;

    private String title = null;

    protected McBlanketParam(Parcel in) {
        // Any byte other than 1 reads back as false, and the read order must match writeToParcel
        // exactly.
        flagA = in.readByte() == 1;
        flagB = in.readByte() == 1;
        flagC = in.readByte() == 1;
        flagD = in.readByte() == 1;
        flagE = in.readByte() == 1;
        title = in.readString();
    }

    public static final Creator<McBlanketParam> CREATOR = new Creator<McBlanketParam>() {
        @Override
        public McBlanketParam createFromParcel(Parcel in) {
            return new McBlanketParam(in);
        }

        @Override
        public McBlanketParam[] newArray(int size) {
            return new McBlanketParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (flagA ? 1 : 0));
        dest.writeByte((byte) (flagB ? 1 : 0));
        dest.writeByte((byte) (flagC ? 1 : 0));
        dest.writeByte((byte) (flagD ? 1 : 0));
        dest.writeByte((byte) (flagE ? 1 : 0));
        // A null title is written as well, and readString in the constructor returns it as null.
        dest.writeString(this.title);
    }

    public boolean getFlagC() {
        return this.flagC;
    }
    public String getTitle() { return this.title; }

}
