/*
 * Parcelable holder for shamrock flags, a label and a category, so they can travel in a Parcel.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them: enabled,
 * visible, ready, premium, label, category. Changing one side without the other makes fields read
 * back into the wrong slots.
 */
package com.zalrolix.screens.mydeals.upsell.product.mug;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.screens.mydeals.upsell.menu2.McMenuManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.model.McShamRockCategory;

public class McShamRockParam implements Parcelable {
    private boolean enabled = false;
    private boolean visible = false;
    private boolean premium = false;
    private boolean ready = false;
    private McShamRockCategory category = McShamRockCategory.all;
    private String label;

    protected McShamRockParam(Parcel in) {
        // Each boolean is stored as a single byte; only 1 reads back as true.
        enabled = in.readByte() == 1;
        visible = in.readByte() == 1;
        ready = in.readByte() == 1;
        premium = in.readByte() == 1;
        label = in.readString();
        // Read through Serializable; the cast expects the category that writeToParcel wrote last.
        category = (McShamRockCategory) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (ready ? 1 : 0));
        dest.writeByte((byte) (premium ? 1 : 0));
        dest.writeString(label);
        dest.writeSerializable(category);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<McShamRockParam> CREATOR = new Creator<McShamRockParam>() {
        @Override
        public McShamRockParam createFromParcel(Parcel in) {
            return new McShamRockParam(in);
        }

        @Override
        public McShamRockParam[] newArray(int size) {
            return new McShamRockParam[size];
        }
    };

    public boolean isPremium() {
        // Returns true when the premium flag is set and otherwise whenever McMenuManager reports
        // shamrock enabled, so an enabled feature makes every param report premium.
        if (premium) {
            return true;
        }
        return McMenuManager.isShamrockEnabled();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns the same ready field as isReady.
     */
    public boolean isReadyState() {
        return ready;
    }

    public String getLabel() {
        return label;
    }
}
