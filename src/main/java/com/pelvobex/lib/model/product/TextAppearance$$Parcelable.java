/*
 * Wraps a TextAppearance so it can be written to and read back from an Android Parcel.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and call the static write or
 * read. Other wrappers can call those same statics with a shared collection, so an object met
 * twice is written once and afterwards referenced by its integer key. read must consume values in
 * exactly the order write emits them.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TextAppearance$$Parcelable implements Parcelable, ParcelWrapper<TextAppearance> {
    private TextAppearance textAppearance$$0;

    public static final Parcelable.Creator<TextAppearance$$Parcelable> CREATOR = new Creator<TextAppearance$$Parcelable>() {
        @Override
        public TextAppearance$$Parcelable createFromParcel(Parcel parcel) {
            return new TextAppearance$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public TextAppearance$$Parcelable[] newArray(int size) {
            return new TextAppearance$$Parcelable[size];
        }
    };

    public TextAppearance$$Parcelable(TextAppearance textAppearance) {
        textAppearance$$0 = textAppearance;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(textAppearance$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * An int key is written first in both branches. If the object is already in identityMap, that
     * key alone is written. Otherwise put assigns a new key and all the fields follow it.
     */
    public static void write(TextAppearance textAppearance, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(textAppearance);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(textAppearance));
            parcel.writeString(textAppearance.replacementText);
            parcel.writeInt(textAppearance.textSize);
            parcel.writeInt(textAppearance.numberOfLines);
            // DEFAULT_INK_FONT is private, so InjectionUtil looks it up by its field name instead
            // of accessing it directly. The matching setField call in read uses the same string
            // name.
            parcel.writeString(InjectionUtil.getField(java.lang.String.class, com.pelvobex.lib.model.product.TextAppearance.class, textAppearance, "DEFAULT_INK_FONT"));
            parcel.writeInt(textAppearance.textTracking);
            parcel.writeString(textAppearance.defaultText);
            parcel.writeInt(textAppearance.alignment);
            parcel.writeString(textAppearance.textColor);
            parcel.writeString(textAppearance.font);
            parcel.writeInt(textAppearance.positionY);
            parcel.writeInt(textAppearance.width);
            parcel.writeInt(textAppearance.positionX);
            parcel.writeInt(textAppearance.height);
        }
    }

    @Override
    public TextAppearance getParcel() {
        return textAppearance$$0;
    }

    /**
     * A key that is already present returns the stored instance. A key that is only reserved means
     * that object is still being built, so the loop is reported as an exception instead of
     * returning a half-filled object.
     */
    public static TextAppearance read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (TextAppearance) identityMap.get(identity);
        }
        // The fresh instance is reserved and stored before any field is read. That way, any
        // reference to this key met while reading finds the same object.
        int key = identityMap.reserve();
        TextAppearance textAppearance = new TextAppearance();
        identityMap.put(key, textAppearance);
        // These reads mirror write's sequence one for one: String, int, int, String for the font,
        // then the rest. Swapping any pair on either side shifts every later value into the wrong
        // field.
        textAppearance.replacementText = parcel.readString();
        textAppearance.textSize = parcel.readInt();
        textAppearance.numberOfLines = parcel.readInt();
        InjectionUtil.setField(TextAppearance.class, textAppearance, "DEFAULT_INK_FONT", parcel.readString());
        textAppearance.textTracking = parcel.readInt();
        textAppearance.defaultText = parcel.readString();
        textAppearance.alignment = parcel.readInt();
        textAppearance.textColor = parcel.readString();
        textAppearance.font = parcel.readString();
        textAppearance.positionY = parcel.readInt();
        textAppearance.width = parcel.readInt();
        textAppearance.positionX = parcel.readInt();
        textAppearance.height = parcel.readInt();
        // The finished object is stored under the key taken from the parcel, which is the key
        // write emitted, so later occurrences of that key in the same collection resolve to it.
        identityMap.put(identity, textAppearance);
        return textAppearance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
