/*
 * Carries six boolean flags about where a deluxe upsell came from and its state, so they can be
 * passed through a Parcel. Each flag travels as one byte: 1 for true, 0 for false. isAllowed lets
 * template or deeplink origins through and otherwise defers to the singleton manager's print-ready
 * flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import android.os.Parcel;
import android.os.Parcelable;

public class McRibDeluxeParam implements Parcelable {
    private boolean hasPhotoSource = false;
    private boolean hasCustomSize = false;
    private boolean isFromTemplate = false;
    private boolean isFromDeeplink = false;
    private boolean isAutoApplied = false;
    private boolean isSelected = false;

    /**
     * Reads the bytes in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods.
     */
    protected McRibDeluxeParam(Parcel in) {
        hasPhotoSource = in.readByte() == 1;
        hasCustomSize = in.readByte() == 1;
        isFromTemplate = in.readByte() == 1;
        isFromDeeplink = in.readByte() == 1;
        isAutoApplied = in.readByte() == 1;
        isSelected = in.readByte() == 1;
    }

    public static final Creator<McRibDeluxeParam> CREATOR = new Creator<McRibDeluxeParam>() {
        @Override
        public McRibDeluxeParam createFromParcel(Parcel in) {
            return new McRibDeluxeParam(in);
        }

        @Override
        public McRibDeluxeParam[] newArray(int size) {
            return new McRibDeluxeParam[size];
        }
    };

    public boolean isSelectedFlag() {
        return isSelected;
    }

    /**
     * For example, isFromTemplate true returns true at once. With both origin flags false, the
     * answer comes from McRibDeluxeSkuManager.isReady.
     */
    public boolean isAllowed() {
        if (isFromTemplate || isFromDeeplink) {
            return true;
        }
        return McRibDeluxeSkuManager.getInstance().isReady();
    }

    public boolean hasAnySource() {
        return hasPhotoSource || hasCustomSize;
    }

    /**
     * No file descriptors are stored, so the contents mask is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasPhotoSource ? 1 : 0));
        dest.writeByte((byte) (hasCustomSize ? 1 : 0));
        dest.writeByte((byte) (isFromTemplate ? 1 : 0));
        dest.writeByte((byte) (isFromDeeplink ? 1 : 0));
        dest.writeByte((byte) (isAutoApplied ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
