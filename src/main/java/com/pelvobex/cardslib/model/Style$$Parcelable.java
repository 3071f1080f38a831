/*
 * Copies every persisted Style field into a Parcel and back. write emits an id from the
 * IdentityCollection, then a fixed sequence of strings, ints, a double and the textColor list.
 * read walks the same sequence and assigns fields as it goes, so the two method bodies must change
 * together. writeToParcel and CREATOR each begin with a fresh map, while the static methods accept
 * a caller's map for use inside a larger parcel. The preloaded bitmap is not part of the stream.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Style$$Parcelable implements Parcelable, ParcelWrapper<Style> {

    private Style style;

    public Style$$Parcelable(Style style) {
        this.style = style;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(style, parcel, flags, new IdentityCollection());
    }

    public static void write(Style style, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(style);
        // The same Style was already written under this map, so the id alone stands in for it.
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            int id = identityMap.put(style);
            parcel.writeInt(id);
            parcel.writeString(style.previewFullscreenInnerImageUrl);
            parcel.writeString(style.swatchName);
            parcel.writeInt(style.creditsPerUnit);
            parcel.writeString(style.messageTextColor);
            parcel.writeString(style.previewFrontMagentaUrl);
            // A null list is encoded as size -1 and an empty one as 0, so read can tell them
            // apart. A two-item list goes out as 2 followed by both strings.
            if (style.textColor == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(style.textColor.size());
                for (String string : style.textColor) {
                    parcel.writeString(string);
                }
            }
            parcel.writeString(style.previewInnerImageUrl);
            // pricePerUnit travels as a double and creditsPerUnit, earlier, as an int. read must
            // use readDouble and readInt at the matching positions, or every later value is
            // misread.
            parcel.writeDouble(style.pricePerUnit);
            parcel.writeString(style.previewBackUrl);
            parcel.writeString(style.previewInnerTextUrl);
            // The list position is carried too, so a restored Style still reports the index set
            // through setListPosition.
            parcel.writeInt(style.mArrayPosition);
            parcel.writeString(style.previewFullscreenFrontUrl);
            parcel.writeString(style.diecutId);
            parcel.writeString(style.id);
            parcel.writeString(style.swatchColor);
            parcel.writeString(style.previewFullscreenBackUrl);
            parcel.writeString(style.previewFrontUrl);
            parcel.writeString(style.previewFullscreenInnerTextUrl);
        }
    }

    @Override
    public Style getParcel() {
        return style;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the existing instance when the id is already complete in the map and throws on a
     * reserved one. Otherwise it reads all fields in write's order.
     */
    public static Style read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Style) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        Style style = new Style();
        identityMap.put(reservation, style);
        style.previewFullscreenInnerImageUrl = parcel.readString();
        style.swatchName = parcel.readString();
        style.creditsPerUnit = parcel.readInt();
        style.messageTextColor = parcel.readString();
        style.previewFrontMagentaUrl = parcel.readString();
        int size = parcel.readInt();
        List<String> list;
        // Any negative size, not only -1, restores null; a size of 0 gives an empty list.
        if (size < 0) {
            list = null;
        } else {
            // Capacity is preset to the count just read, and each element is one readString.
            list = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                list.add(parcel.readString());
            }
        }
        style.textColor = list;
        style.previewInnerImageUrl = parcel.readString();
        style.pricePerUnit = parcel.readDouble();
        style.previewBackUrl = parcel.readString();
        style.previewInnerTextUrl = parcel.readString();
        style.mArrayPosition = parcel.readInt();
        style.previewFullscreenFrontUrl = parcel.readString();
        style.diecutId = parcel.readString();
        style.id = parcel.readString();
        style.swatchColor = parcel.readString();
        style.previewFullscreenBackUrl = parcel.readString();
        style.previewFrontUrl = parcel.readString();
        style.previewFullscreenInnerTextUrl = parcel.readString();
        identityMap.put(id, style);
        return style;
    }

    public static final Parcelable.Creator<Style$$Parcelable> CREATOR = new Parcelable.Creator<Style$$Parcelable>() {
        @Override
        public Style$$Parcelable createFromParcel(Parcel parcel) {
            return new Style$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Style$$Parcelable[] newArray(int size) {
            return new Style$$Parcelable[size];
        }
    };
}
