/*
 * A Parcelable carrier for Dreamy display options: five flags and a string of sku keys separated
 * by pipes. Each flag is written as one byte, 1 or 0, followed by the string, and the parcel
 * constructor reads them back in the same order, so both methods must change together or the
 * fields shift. Only singleSku and skuKeys have getters, which DreamySkuManager uses to decide and
 * run its deeplink load.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import android.os.Parcel;
import android.os.Parcelable;

public class McDreamyParam implements Parcelable {

    private boolean enableSizes = false;
    private boolean showQuantity = false;
    private boolean showTitle = false;
    private boolean allowChange = false;
    private boolean singleSku = false;
    // sku keys separated by '|'
    private String skuKeys = null;

    protected McDreamyParam(Parcel in) {
        // Only a byte of exactly 1 reads as true; any other value reads as false.
        enableSizes = in.readByte() == 1;
        showQuantity = in.readByte() == 1;
        showTitle = in.readByte() == 1;
        allowChange = in.readByte() == 1;
        singleSku = in.readByte() == 1;
        skuKeys = in.readString();
    }

    /**
     * CREATOR lets Android rebuild the object from a parcel through the protected constructor.
     */
    public static final Creator<McDreamyParam> CREATOR = new Creator<McDreamyParam>() {
        @Override
        public McDreamyParam createFromParcel(Parcel in) {
            return new McDreamyParam(in);
        }

        @Override
        public McDreamyParam[] newArray(int size) {
            return new McDreamyParam[size];
        }
    };

    public boolean isSingleSku() {
        return singleSku;
    }

    public String getSkuKeys() {
        return skuKeys;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only bytes and a string, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableSizes ? 1 : 0));
        dest.writeByte((byte) (showQuantity ? 1 : 0));
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (allowChange ? 1 : 0));
        dest.writeByte((byte) (singleSku ? 1 : 0));
        dest.writeString(skuKeys);
    }
}
