/*
 * Packs a TextScaleConfig into an Android Parcel and rebuilds it. The first time an instance is
 * written it goes out as an int id, its name as a string and its scale as a float; any later
 * reference in the same pass goes out as the id alone. An IdentityCollection on each side pairs
 * ids with instances, so read returns one object for every copy of a repeated id.
 */
package com.pelvobex.lib.model.hello;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for TextScaleConfig. read takes the fields in the order write puts them.
 */
public class TextScaleConfig$$Parcelable implements Parcelable, ParcelWrapper<TextScaleConfig> {

    private TextScaleConfig textScaleConfig$$0;

    public TextScaleConfig$$Parcelable(TextScaleConfig textScaleConfig) {
        this.textScaleConfig$$0 = textScaleConfig;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(textScaleConfig$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TextScaleConfig textScaleConfig, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(textScaleConfig);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            parcel.writeInt(identityMap.put(textScaleConfig));
            // name goes before scale here, and read takes them in that same order; reading them
            // the other way round would misread both values.
            parcel.writeString(textScaleConfig.name);
            parcel.writeFloat(textScaleConfig.scale);
        }
    }

    @Override
    public TextScaleConfig getParcel() {
        return textScaleConfig$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static TextScaleConfig read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TextScaleConfig) identityMap.get(id);
        }
        // The instance is placed in a reserved slot before its fields are read, and is mapped to
        // the parsed id only after they are filled.
        int reservation = identityMap.reserve();
        TextScaleConfig textScaleConfig = new TextScaleConfig();
        identityMap.put(reservation, textScaleConfig);
        textScaleConfig.name = parcel.readString();
        textScaleConfig.scale = parcel.readFloat();
        identityMap.put(id, textScaleConfig);
        return textScaleConfig;
    }

    public static final Parcelable.Creator<TextScaleConfig$$Parcelable> CREATOR = new Parcelable.Creator<TextScaleConfig$$Parcelable>() {
        @Override
        public TextScaleConfig$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per createFromParcel keeps ids local to that one parcel.
            return new TextScaleConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TextScaleConfig$$Parcelable[] newArray(int size) {
            return new TextScaleConfig$$Parcelable[size];
        }
    };
}
