/*
 * Carries a Style through an Android Parcel as an identity key followed by all seventeen instance
 * fields, in an order that differs from the declaration order in Style. write and read must list
 * those fields in the same sequence, since Parcel values carry no names and one mismatch shifts
 * every later value. A Style already in the shared IdentityCollection is written as its key alone
 * and read back as the same instance. This matters when Template$$Parcelable writes a styles list
 * that holds one object more than once. The private mArrayPosition is reached by field name
 * through InjectionUtil; the other fields are set directly.
 */
package com.pelvobex.lib.model.product.Ink;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Style$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.Ink.Style>
{

    private com.pelvobex.lib.model.product.Ink.Style style;

    /**
     * Android uses this static field to rebuild the wrapper, reading with a fresh
     * IdentityCollection.
     */
    public static final Style$$Parcelable.Creator<Style$$Parcelable> CREATOR = new Style$$Parcelable.Creator<Style$$Parcelable>() {


        public Style$$Parcelable createFromParcel(Parcel parcel) {
            return new Style$$Parcelable(com.pelvobex.lib.model.product.Ink.Style$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Style$$Parcelable[] newArray(int size) {
            return new Style$$Parcelable[size] ;
        }
    }
    ;

    public Style$$Parcelable(com.pelvobex.lib.model.product.Ink.Style style$$6) {
        style = style$$6;
    }

    public void writeToParcel(Parcel parcel$$5, int flags) {
        com.pelvobex.lib.model.product.Ink.Style$$Parcelable.write(style, parcel$$5, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.product.Ink.Style style$$4, Parcel parcel$$2, int flags$$2, IdentityCollection identityMap$$2) {
        int identity$$2 = identityMap$$2 .getKey(style$$4);
        if (identity$$2 != -1) {
            parcel$$2 .writeInt(identity$$2);
        } else {
            parcel$$2 .writeInt(identityMap$$2 .put(style$$4));
            parcel$$2 .writeInt(style$$4 .quantity);
            parcel$$2 .writeString(style$$4 .swatchName);
            parcel$$2 .writeString(style$$4 .inventoryStatus);
            parcel$$2 .writeString(style$$4 .description);
            parcel$$2 .writeInt(style$$4 .creditsPerUnit);
            parcel$$2 .writeString(style$$4 .messageTextColor);
            // textColor goes out as a count (-1 for null) followed by each string. Because read
            // restores null for a negative count, hasTextColor stays false after a null list makes
            // a round trip.
            if (style$$4 .textColor == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(style$$4 .textColor.size());
                for (java.lang.String string$$2 : style$$4 .textColor) {
                    parcel$$2 .writeString(string$$2);
                }
            }
            parcel$$2 .writeDouble(style$$4 .pricePerUnit);
            parcel$$2 .writeInt(style$$4 .creditsPerUnitInternational);
            parcel$$2 .writeString(style$$4 .previewBackUrl);
            // mArrayPosition is private to Style, so its value is fetched by name through
            // reflection. Only this string and the matching setField tie it to the field, so the
            // compiler will not catch a rename.
            parcel$$2 .writeInt(InjectionUtil.getField(java.lang.Integer .TYPE , com.pelvobex.lib.model.product.Ink.Style.class, style$$4, "mArrayPosition").intValue());
            parcel$$2 .writeString(style$$4 .previewFullscreenFrontUrl);
            parcel$$2 .writeDouble(style$$4 .pricePerUnitInternational);
            // id is what Style.equals and hashCode compare, so a restored Style equals its source
            // by id.
            parcel$$2 .writeString(style$$4 .id);
            parcel$$2 .writeString(style$$4 .swatchColor);
            parcel$$2 .writeString(style$$4 .previewFullscreenBackUrl);
            parcel$$2 .writeString(style$$4 .previewFrontUrl);
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.pelvobex.lib.model.product.Ink.Style getParcel() {
        return style;
    }

    public static com.pelvobex.lib.model.product.Ink.Style read(Parcel parcel$$3, IdentityCollection identityMap$$3) {
        int identity$$3 = parcel$$3 .readInt();
        if (identityMap$$3 .containsKey(identity$$3)) {
            if (identityMap$$3 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((com.pelvobex.lib.model.product.Ink.Style) identityMap$$3 .get(identity$$3));
            }
        } else {
            // The new Style is held under a reserved key while its fields are read. It is stored
            // under the parcel's key only at the end.
            int reservation$$1 = identityMap$$3 .reserve();
            com.pelvobex.lib.model.product.Ink.Style style$$5 = new com.pelvobex.lib.model.product.Ink.Style();
            identityMap$$3 .put(reservation$$1, style$$5);
            style$$5 .quantity = parcel$$3 .readInt();
            style$$5 .swatchName = parcel$$3 .readString();
            style$$5 .inventoryStatus = parcel$$3 .readString();
            style$$5 .description = parcel$$3 .readString();
            style$$5 .creditsPerUnit = parcel$$3 .readInt();
            style$$5 .messageTextColor = parcel$$3 .readString();
            java.util.List<java.lang.String> list$$3;
            int size$$3 = parcel$$3 .readInt();
            if (size$$3 < 0) {
                list$$3 = null;
            } else {
                list$$3 = new java.util.ArrayList<java.lang.String>(size$$3);
                for (int i$$3 = 0; i$$3 < size$$3; i$$3 = i$$3 + 1) {
                    list$$3 .add(parcel$$3 .readString());
                }
            }
            style$$5 .textColor = list$$3;
            style$$5 .pricePerUnit = parcel$$3 .readDouble();
            style$$5 .creditsPerUnitInternational = parcel$$3 .readInt();
            style$$5 .previewBackUrl = parcel$$3 .readString();
            // The position int is read at the same slot it was written, right after
            // previewBackUrl, and set back into the private field by name.
            InjectionUtil.setField(com.pelvobex.lib.model.product.Ink.Style.class, style$$5, "mArrayPosition", parcel$$3 .readInt());
            style$$5 .previewFullscreenFrontUrl = parcel$$3 .readString();
            style$$5 .pricePerUnitInternational = parcel$$3 .readDouble();
            style$$5 .id = parcel$$3 .readString();
            style$$5 .swatchColor = parcel$$3 .readString();
            style$$5 .previewFullscreenBackUrl = parcel$$3 .readString();
            style$$5 .previewFrontUrl = parcel$$3 .readString();
            identityMap$$3 .put(identity$$3, style$$5);
            return style$$5;
        }
    }
}
