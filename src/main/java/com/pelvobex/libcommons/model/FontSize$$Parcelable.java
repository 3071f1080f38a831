/*
 * Serializes FontSize as a Parcelable: an identity int, then, the first time the instance is seen,
 * its four numeric fields. It is used directly through CREATOR and nested from Font$$Parcelable
 * with a shared IdentityCollection.
 */
package com.pelvobex.libcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FontSize$$Parcelable
    implements Parcelable, ParcelWrapper<FontSize>
{

    private FontSize fontSize$$0;

    public FontSize$$Parcelable(FontSize fontSize) {
        this.fontSize$$0 = fontSize;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(fontSize$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * The field order is size (float), leading, maxLinesSignature, maxLines; read relies on this
     * exact sequence.
     */
    public static void write(FontSize fontSize, Parcel parcel, int _flags, IdentityCollection _identity) {
        int identity = _identity.getKey(fontSize);
        if (identity != -1)
            parcel.writeInt(identity);
        else
        {
            parcel.writeInt(_identity.put(fontSize));
            parcel.writeFloat(fontSize.size);
            parcel.writeInt(fontSize.leading);
            parcel.writeInt(fontSize.maxLinesSignature);
            parcel.writeInt(fontSize.maxLines);
        }
    }

    @Override
    public FontSize getParcel() {
        return fontSize$$0;
    }

    /**
     * A known key returns the earlier instance, and a reserved key throws because that instance is
     * still being built. Otherwise the four fields are read in write's order and the object is
     * registered under the key that was read.
     */
    public static FontSize read(Parcel parcel, IdentityCollection _identity) {
        int identity;
        identity = parcel.readInt();
        if (_identity.containsKey(identity))
        {
            if (_identity.isReserved(identity))
                throw new org.parceler.ParcelerRuntimeException((new StringBuilder()).append("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.").toString());
            return (FontSize)_identity.get(identity);
        }
        int reservation = _identity.reserve();
        FontSize fontSize;
        fontSize = new FontSize();
        _identity.put(reservation, fontSize);
        fontSize.size = parcel.readFloat();
        fontSize.leading = parcel.readInt();
        fontSize.maxLinesSignature = parcel.readInt();
        fontSize.maxLines = parcel.readInt();
        _identity.put(identity, fontSize);
        return fontSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final android.os.Parcelable.Creator<FontSize$$Parcelable> CREATOR = new Creator<FontSize$$Parcelable>() {

        @Override
        public FontSize$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level parcel gets a fresh collection, so keys do not carry between parcels.
            return new FontSize$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FontSize$$Parcelable[] newArray(int i) {
            return new FontSize$$Parcelable[i];
        }

    }
    ;

}
