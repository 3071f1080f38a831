/*
 * Moves an InkTextConfig in and out of Android parcels: an identity id, the font path string, then
 * the colour as a presence flag and an optional int. read takes these back in the same order, so
 * the flag and value reads must stay paired with the writes. A shared IdentityCollection turns a
 * config already seen in the same parcel into a back reference by id.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for InkTextConfig. read takes the fields in the order write puts them.
 */
public class InkTextConfig$$Parcelable implements Parcelable, ParcelWrapper<InkTextConfig> {

    private InkTextConfig inkTextConfig;

    public InkTextConfig$$Parcelable(InkTextConfig inkTextConfig) {
        this.inkTextConfig = inkTextConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(inkTextConfig, parcel, flags, new IdentityCollection());
    }

    public static void write(InkTextConfig inkTextConfig, Parcel parcel, int flags, IdentityCollection identityMap) {
        // Known configs are written as their id alone, so several references to one config in a
        // parcel stay one object after reading.
        int mappedId = identityMap.getKey(inkTextConfig);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(inkTextConfig));
            parcel.writeString(inkTextConfig.fontPath);
            // A null colour writes only the flag -1; a set colour writes 1 and then the value,
            // because a bare int cannot hold null.
            if (inkTextConfig.color == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(inkTextConfig.color);
            }
        }
    }

    @Override
    public InkTextConfig getParcel() {
        return inkTextConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static InkTextConfig read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A reserved id signals a config still under construction, so a cycle ends in
        // ParcelerRuntimeException.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (InkTextConfig) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        InkTextConfig inkTextConfig = new InkTextConfig();
        identityMap.put(reservation, inkTextConfig);
        inkTextConfig.fontPath = parcel.readString();
        // A negative flag means no value follows; otherwise the next int is the colour. Example:
        // null writes [-1] and reads back null; colour 7 writes [1, 7] and reads back 7.
        inkTextConfig.color = parcel.readInt() < 0 ? null : parcel.readInt();
        identityMap.put(id, inkTextConfig);
        return inkTextConfig;
    }

    public static final Parcelable.Creator<InkTextConfig$$Parcelable> CREATOR = new Parcelable.Creator<InkTextConfig$$Parcelable>() {
        @Override
        public InkTextConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new InkTextConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public InkTextConfig$$Parcelable[] newArray(int size) {
            return new InkTextConfig$$Parcelable[size];
        }
    };
}
