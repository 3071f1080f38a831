/*
 * Carries a Font through an Android Parcel by writing and reading its fields in one fixed order.
 * The static write emits an identity key first. A Font already in the shared IdentityCollection is
 * written as that key alone; otherwise it gets a new key, then its sizes list (each entry through
 * FontSize$$Parcelable.write), then its name. The static read consumes the same sequence and must
 * stay in step with write field by field. writeToParcel and CREATOR each start a fresh
 * IdentityCollection, while nested calls pass theirs along.
 */
package com.pelvobex.lib.model.product.Ink;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Font$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.Ink.Font>
{

    private com.pelvobex.lib.model.product.Ink.Font font;

    /**
     * Android looks up this static field to rebuild the wrapper; it reads the whole Font graph
     * with a new IdentityCollection.
     */
    public static final Font$$Parcelable.Creator<Font$$Parcelable> CREATOR = new Font$$Parcelable.Creator<Font$$Parcelable>() {


        public Font$$Parcelable createFromParcel(Parcel parcel) {
            return new Font$$Parcelable(com.pelvobex.lib.model.product.Ink.Font$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Font$$Parcelable[] newArray(int size) {
            return new Font$$Parcelable[size] ;
        }
    }
    ;

    public Font$$Parcelable(com.pelvobex.lib.model.product.Ink.Font font$$4) {
        font = font$$4;
    }

    public void writeToParcel(Parcel parcel$$4, int flags) {
        com.pelvobex.lib.model.product.Ink.Font$$Parcelable.write(font, parcel$$4, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.product.Ink.Font font$$2, Parcel parcel$$0, int flags$$1, IdentityCollection identityMap$$0) {
        // getKey yields -1 for an object not yet written. Any other value means this Font was
        // already written earlier in the same graph, so only its key is emitted.
        int identity$$0 = identityMap$$0 .getKey(font$$2);
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(font$$2));
            // A count of -1 marks a null list, so read can tell it apart from an empty one, which
            // is written as 0.
            if (font$$2 .sizes == null) {
                parcel$$0 .writeInt(-1);
            } else {
                parcel$$0 .writeInt(font$$2 .sizes.size());
                for (com.pelvobex.lib.model.product.Ink.FontSize fontsize$$0 : font$$2 .sizes) {
                    com.pelvobex.lib.model.product.Ink.FontSize$$Parcelable.write(fontsize$$0, parcel$$0, flags$$1, identityMap$$0);
                }
            }
            parcel$$0 .writeString(font$$2 .name);
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.pelvobex.lib.model.product.Ink.Font getParcel() {
        return font;
    }

    public static com.pelvobex.lib.model.product.Ink.Font read(Parcel parcel$$2, IdentityCollection identityMap$$2) {
        int identity$$2 = parcel$$2 .readInt();
        // A known key returns the instance built earlier. A key that is still reserved counts as
        // an instance loop and aborts with ParcelerRuntimeException.
        if (identityMap$$2 .containsKey(identity$$2)) {
            if (identityMap$$2 .isReserved(identity$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((com.pelvobex.lib.model.product.Ink.Font) identityMap$$2 .get(identity$$2));
            }
        } else {
            // The Font is registered under a reserved key before its fields are read, and under
            // the parcel's key only once it is fully filled.
            int reservation$$0 = identityMap$$2 .reserve();
            com.pelvobex.lib.model.product.Ink.Font font$$3 = new com.pelvobex.lib.model.product.Ink.Font();
            identityMap$$2 .put(reservation$$0, font$$3);
            java.util.List<com.pelvobex.lib.model.product.Ink.FontSize> list$$1;
            int size$$1 = parcel$$2 .readInt();
            // Example: a count of -1 restores null, 0 gives an empty ArrayList, and 2 reads two
            // FontSize records.
            if (size$$1 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new java.util.ArrayList<com.pelvobex.lib.model.product.Ink.FontSize>(size$$1);
                for (int i$$1 = 0; i$$1 < size$$1; i$$1 = i$$1 + 1) {
                    com.pelvobex.lib.model.product.Ink.FontSize fontsize$$1 = com.pelvobex.lib.model.product.Ink.FontSize$$Parcelable.read(parcel$$2, identityMap$$2);
                    list$$1 .add(fontsize$$1);
                }
            }
            font$$3 .sizes = list$$1;
            font$$3 .name = parcel$$2 .readString();
            identityMap$$2 .put(identity$$2, font$$3);
            return font$$3;
        }
    }
}
