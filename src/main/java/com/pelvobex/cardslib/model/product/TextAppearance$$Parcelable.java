/*
 * Converts a TextAppearance to and from an Android Parcel, keeping shared references intact
 * through an IdentityCollection. The static write and read methods mirror each other: each handles
 * an integer key first, then the twelve fields in one fixed order, so the order in write must
 * match the order in read. The wrapper instance only holds one TextAppearance for writeToParcel
 * and getParcel, while CREATOR rebuilds one through read. Each top-level write or read starts a
 * fresh IdentityCollection, so keys only link objects within a single parcel.
 */
package com.pelvobex.cardslib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TextAppearance$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.cardslib.model.product.TextAppearance>
{

    /**
     * Android uses this to rebuild instances. createFromParcel must consume the bytes in exactly
     * the layout writeToParcel produced.
     */
    public static final android.os.Parcelable.Creator<TextAppearance$$Parcelable> CREATOR = new android.os.Parcelable.Creator<TextAppearance$$Parcelable>() {


        public TextAppearance$$Parcelable createFromParcel(Parcel parcel) {
            return new TextAppearance$$Parcelable(TextAppearance$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public TextAppearance$$Parcelable[] newArray(int size) {
            return new TextAppearance$$Parcelable[size] ;
        }

    }
    ;
    private com.pelvobex.cardslib.model.product.TextAppearance textAppearance$$0;

    public TextAppearance$$Parcelable(com.pelvobex.cardslib.model.product.TextAppearance textAppearance$$2) {
        textAppearance$$0 = textAppearance$$2;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(textAppearance$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * If parcelContext$$0 already knows this object, getKey returns its key and only that int is
     * written, so a TextAppearance referenced twice is serialized once. A result of -1 means the
     * object is unseen, so a new key is taken from put and written ahead of the fields.
     */
    public static void write(com.pelvobex.cardslib.model.product.TextAppearance textAppearance$$1, Parcel parcel$$1, int flags$$0, IdentityCollection parcelContext$$0) {
        int identity$$0 = parcelContext$$0 .getKey(textAppearance$$1);
        if (identity$$0 != (-1)) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(parcelContext$$0 .put(textAppearance$$1));
            parcel$$1 .writeString(textAppearance$$1 .replacementText);
            parcel$$1 .writeInt(textAppearance$$1 .textSize);
            parcel$$1 .writeInt(textAppearance$$1 .numberOfLines);
            parcel$$1 .writeInt(textAppearance$$1 .textTracking);
            parcel$$1 .writeString(textAppearance$$1 .defaultText);
            parcel$$1 .writeInt(textAppearance$$1 .alignment);
            parcel$$1 .writeString(textAppearance$$1 .textColor);
            parcel$$1 .writeString(textAppearance$$1 .font);
            parcel$$1 .writeInt(textAppearance$$1 .positionY);
            parcel$$1 .writeInt(textAppearance$$1 .width);
            parcel$$1 .writeInt(textAppearance$$1 .positionX);
            parcel$$1 .writeInt(textAppearance$$1 .height);
        }
    }

    public com.pelvobex.cardslib.model.product.TextAppearance getParcel() {
        return textAppearance$$0;
    }

    /**
     * Reads the key first. A known key returns the already-built object, so shared references stay
     * shared after unparceling.
     */
    public static com.pelvobex.cardslib.model.product.TextAppearance read(Parcel parcel$$2, IdentityCollection parcelContext$$1) {
        int identity$$1 = parcel$$2 .readInt();
        if (parcelContext$$1 .containsKey(identity$$1)) {
            // A key that is still only reserved belongs to an object that is still being built, so
            // the code throws rather than hand out a partly read object.
            if (parcelContext$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.pelvobex.cardslib.model.product.TextAppearance) parcelContext$$1 .get(identity$$1));
        } else {
            // The slot is reserved and filled with the new empty object before any field is read.
            int index$$1 = parcelContext$$1 .reserve();
            com.pelvobex.cardslib.model.product.TextAppearance textAppearance$$3 = new com.pelvobex.cardslib.model.product.TextAppearance();
            parcelContext$$1 .put(index$$1, textAppearance$$3);
            textAppearance$$3 .replacementText  = parcel$$2 .readString();
            textAppearance$$3 .textSize  = parcel$$2 .readInt();
            textAppearance$$3 .numberOfLines  = parcel$$2 .readInt();
            textAppearance$$3 .textTracking  = parcel$$2 .readInt();
            textAppearance$$3 .defaultText  = parcel$$2 .readString();
            textAppearance$$3 .alignment  = parcel$$2 .readInt();
            textAppearance$$3 .textColor  = parcel$$2 .readString();
            textAppearance$$3 .font  = parcel$$2 .readString();
            textAppearance$$3 .positionY  = parcel$$2 .readInt();
            textAppearance$$3 .width  = parcel$$2 .readInt();
            textAppearance$$3 .positionX  = parcel$$2 .readInt();
            textAppearance$$3 .height  = parcel$$2 .readInt();
            // The finished object is also stored under the key read from the parcel, so later
            // occurrences of that key in the same parcel resolve to it.
            parcelContext$$1 .put(identity$$1, textAppearance$$3);
            return textAppearance$$3;
        }
    }

}
