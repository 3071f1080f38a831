/*
 * Parcels a PublicData.PcuBottom: its type string, its list of overlay key strings and its content
 * string, accessed by reflection through InjectionUtil. write emits an int id from the shared
 * IdentityCollection and, for a first-seen object, the three fields. read rebuilds a new PcuBottom
 * from the same sequence, or returns the instance already built for a repeated id. The string list
 * is written as a count followed by each string, with -1 standing for a null list.
 */
package com.pelvobex.giftslib.helper.config_parsing.model;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class PublicData$PcuBottom$$Parcelable
    implements Parcelable, ParcelWrapper<PublicData.PcuBottom>
{

    private PublicData.PcuBottom pcuBottom$$0;
    public final static Parcelable.Creator<PublicData$PcuBottom$$Parcelable> CREATOR = new Parcelable.Creator<PublicData$PcuBottom$$Parcelable>() {


        public PublicData$PcuBottom$$Parcelable createFromParcel(Parcel parcel$$6) {
            return new PublicData$PcuBottom$$Parcelable(read(parcel$$6, new IdentityCollection()));
        }

        public PublicData$PcuBottom$$Parcelable[] newArray(int size) {
            return new PublicData$PcuBottom$$Parcelable[size] ;
        }

    }
    ;

    public PublicData$PcuBottom$$Parcelable(PublicData.PcuBottom pcuBottom$$2) {
        pcuBottom$$0 = pcuBottom$$2 ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel$$4, int flags) {
        write(pcuBottom$$0, parcel$$4, flags, new IdentityCollection());
    }

    /**
     * Record layout: id, type, overlay key count and strings, content. An object already in the
     * map is written as its id only.
     */
    public static void write(PublicData.PcuBottom pcuBottom$$3, Parcel parcel$$5, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(pcuBottom$$3);
        if (identity$$1 != -1) {
            parcel$$5 .writeInt(identity$$1);
        } else {
            parcel$$5 .writeInt(identityMap$$0 .put(pcuBottom$$3));
            parcel$$5 .writeString(InjectionUtil .getField(String.class, PublicData.PcuBottom.class, pcuBottom$$3, "type"));
            // Example: overlay keys ["a", "b"] write 2, "a", "b". An empty list writes 0 and a
            // null list writes -1, and read restores each of these three cases distinctly.
            if (InjectionUtil .getField(new InjectionUtil .GenericType<List<String>>(), PublicData.PcuBottom.class, pcuBottom$$3, "mOverlayKeys") == null) {
                parcel$$5 .writeInt(-1);
            } else {
                parcel$$5 .writeInt(InjectionUtil .getField(new InjectionUtil .GenericType<List<String>>(), PublicData.PcuBottom.class, pcuBottom$$3, "mOverlayKeys").size());
                Iterator iterator$$0 = InjectionUtil .getField(new InjectionUtil .GenericType<List<String>>(), PublicData.PcuBottom.class, pcuBottom$$3, "mOverlayKeys").iterator();
                while (iterator$$0 .hasNext()) {
                    String string$$0 = ((String) iterator$$0 .next());
                    // Elements go through writeString, which accepts null, so a null key in the
                    // list is kept in place.
                    parcel$$5 .writeString(string$$0);
                }
            }
            // content comes after the list, so read has to finish the list loop before reading it.
            parcel$$5 .writeString(InjectionUtil .getField(String.class, PublicData.PcuBottom.class, pcuBottom$$3, "content"));
        }
    }

    public PublicData.PcuBottom getParcel() {
        return pcuBottom$$0;
    }

    /**
     * Reverses write. A repeated id yields the earlier instance; otherwise a new PcuBottom is
     * filled from the stream.
     */
    public static PublicData.PcuBottom read(Parcel parcel$$7, IdentityCollection identityMap$$1) {
        int parcelerObject_position$$2 = parcel$$7 .readInt();
        // A known id returns the same object, keeping shared references shared. A still-reserved
        // id throws.
        if (identityMap$$1 .containsKey(parcelerObject_position$$2)) {
            if (identityMap$$1 .isReserved(parcelerObject_position$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PublicData.PcuBottom) identityMap$$1 .get(parcelerObject_position$$2));
        } else {
            // Registers the new object under a reserved token before reading its fields.
            int token$$2 = identityMap$$1 .reserve();
            PublicData.PcuBottom pcuBottom$$5 = new PublicData.PcuBottom();
            identityMap$$1 .put(token$$2, pcuBottom$$5);
            InjectionUtil .setField(PublicData.PcuBottom.class, pcuBottom$$5, "type", parcel$$7 .readString());
            ArrayList<String> arrayList$$0 = null;
            int int$$6 = parcel$$7 .readInt();
            // A count of 0 or more builds a list of exactly that many strings. -1 leaves the list
            // null.
            if (int$$6 >= 0) {
                arrayList$$0 = new ArrayList<String>(int$$6);
                int i$$0 = 0;
                while (i$$0 < int$$6) {
                    arrayList$$0 .add(parcel$$7 .readString());
                    i$$0++;
                }
            }
            InjectionUtil .setField(PublicData.PcuBottom.class, pcuBottom$$5, "mOverlayKeys", arrayList$$0);
            InjectionUtil .setField(PublicData.PcuBottom.class, pcuBottom$$5, "content", parcel$$7 .readString());
            // Registers the finished object under its stream id.
            identityMap$$1 .put(parcelerObject_position$$2, pcuBottom$$5);
            return pcuBottom$$5;
        }
    }

}
