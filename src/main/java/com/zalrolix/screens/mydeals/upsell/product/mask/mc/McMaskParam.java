/*
 * A Parcelable holder for mask deeplink options: auto-select, SKU lock, the deeplink switch and a
 * "|"-separated string of SKU keys. Instances are built only from a Parcel, so the constructor and
 * writeToParcel must keep the same order: three flag bytes, then the string.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import android.os.Parcel;
import android.os.Parcelable;

public class McMaskParam implements Parcelable {
    private boolean autoSelect = false;
    private boolean lockSku = false;
    private boolean deeplinkEnabled = false;
    /**
     * Split on "|" by MaskSkuProvider to find the deeplinked products.
     */
    private String skuKeys = null;

    protected McMaskParam(Parcel in) {
        // Each flag takes one byte; only 1 reads as true.
        autoSelect = in.readByte() == 1;
        lockSku = in.readByte() == 1;
        deeplinkEnabled = in.readByte() == 1;
        skuKeys = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (autoSelect ? 1 : 0));
        dest.writeByte((byte) (lockSku ? 1 : 0));
        dest.writeByte((byte) (deeplinkEnabled ? 1 : 0));
        dest.writeString(skuKeys);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<McMaskParam> CREATOR = new Creator<McMaskParam>() {
        @Override
        public McMaskParam createFromParcel(Parcel in) {
            return new McMaskParam(in);
        }

        @Override
        public McMaskParam[] newArray(int size) {
            return new McMaskParam[size];
        }
    };

    public boolean isDeeplinkEnabled() {
        return deeplinkEnabled;
    }

    public String getSkuKeys() {
        return skuKeys;
    }

}
