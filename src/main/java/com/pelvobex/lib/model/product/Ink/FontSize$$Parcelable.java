/*
 * Carries a FontSize through an Android Parcel as an identity key followed by size as a float,
 * then leading and maxLines as ints. write emits only the key for an instance already in the
 * shared IdentityCollection, so a FontSize reached twice through Font$$Parcelable is written once.
 * read reverses the same order and hands back the earlier instance for a repeated key. The three
 * field reads must follow the write order exactly, since Parcel values carry no names.
 */
package com.pelvobex.lib.model.product.Ink;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FontSize$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.Ink.FontSize>
{

    private com.pelvobex.lib.model.product.Ink.FontSize fontSize;

    /**
     * Android uses this static field to rebuild the wrapper, starting a fresh IdentityCollection.
     */
    public static final FontSize$$Parcelable.Creator<FontSize$$Parcelable> CREATOR = new FontSize$$Parcelable.Creator<FontSize$$Parcelable>() {


        public FontSize$$Parcelable createFromParcel(Parcel parcel) {
            return new FontSize$$Parcelable(com.pelvobex.lib.model.product.Ink.FontSize$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public FontSize$$Parcelable[] newArray(int size) {
            return new FontSize$$Parcelable[size] ;
        }
    }
    ;

    public FontSize$$Parcelable(com.pelvobex.lib.model.product.Ink.FontSize fontSize$$2) {
        fontSize = fontSize$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        com.pelvobex.lib.model.product.Ink.FontSize$$Parcelable.write(fontSize, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.product.Ink.FontSize fontSize$$0, Parcel parcel$$0, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(fontSize$$0);
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(fontSize$$0));
            parcel$$0 .writeFloat(fontSize$$0 .size);
            parcel$$0 .writeInt(fontSize$$0 .leading);
            parcel$$0 .writeInt(fontSize$$0 .maxLines);
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.pelvobex.lib.model.product.Ink.FontSize getParcel() {
        return fontSize;
    }

    public static com.pelvobex.lib.model.product.Ink.FontSize read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$1 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved key means an instance is referenced while it is still being built, which
            // stops deserialization.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((com.pelvobex.lib.model.product.Ink.FontSize) identityMap$$1 .get(identity$$1));
            }
        } else {
            // Reserving before construction lets an in-progress key be detected. The instance is
            // stored under the parcel's key only after its three fields are set.
            int reservation$$0 = identityMap$$1 .reserve();
            com.pelvobex.lib.model.product.Ink.FontSize fontSize$$1 = new com.pelvobex.lib.model.product.Ink.FontSize();
            identityMap$$1 .put(reservation$$0, fontSize$$1);
            fontSize$$1 .size = parcel$$1 .readFloat();
            fontSize$$1 .leading = parcel$$1 .readInt();
            fontSize$$1 .maxLines = parcel$$1 .readInt();
            identityMap$$1 .put(identity$$1, fontSize$$1);
            return fontSize$$1;
        }
    }
}
