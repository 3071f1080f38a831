/*
 * Parcels a PublicData.PcuTop using the same record layout as the PcuBottom wrapper: id, type,
 * overlay key list, content. PcuTop declares no fields of its own, so each reflective lookup names
 * PublicData.PcuBottom.class, the class that declares type, mOverlayKeys and content. The objects
 * built and cached are still PcuTop instances. Ids come from the IdentityCollection passed to
 * write and read, so a repeated instance is written in full once and later as its id.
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

public class PublicData$PcuTop$$Parcelable
    implements Parcelable, ParcelWrapper<PublicData.PcuTop>
{

    private PublicData.PcuTop pcuTop$$0;
    public final static Parcelable.Creator<PublicData$PcuTop$$Parcelable> CREATOR = new Parcelable.Creator<PublicData$PcuTop$$Parcelable>() {


        public PublicData$PcuTop$$Parcelable createFromParcel(Parcel parcel$$6) {
            return new PublicData$PcuTop$$Parcelable(read(parcel$$6, new IdentityCollection()));
        }

        public PublicData$PcuTop$$Parcelable[] newArray(int size) {
            return new PublicData$PcuTop$$Parcelable[size] ;
        }

    }
    ;

    public PublicData$PcuTop$$Parcelable(PublicData.PcuTop pcuTop$$2) {
        pcuTop$$0 = pcuTop$$2 ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel$$4, int flags) {
        write(pcuTop$$0, parcel$$4, flags, new IdentityCollection());
    }

    /**
     * For a first-seen object writes the id, then type, the overlay key count and strings, then
     * content. A repeated object gets its id only.
     */
    public static void write(PublicData.PcuTop pcuTop$$3, Parcel parcel$$5, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(pcuTop$$3);
        if (identity$$1 != -1) {
            parcel$$5 .writeInt(identity$$1);
        } else {
            parcel$$5 .writeInt(identityMap$$0 .put(pcuTop$$3));
            // Fields are looked up on PcuBottom because that class declares them, even though the
            // object is a PcuTop.
            parcel$$5 .writeString(InjectionUtil .getField(String.class, PublicData.PcuBottom.class, pcuTop$$3, "type"));
            // A null list is written as -1 and an empty one as 0. For example, a single key "x"
            // writes 1 then "x".
            if (InjectionUtil .getField(new InjectionUtil .GenericType<List<String>>(), PublicData.PcuBottom.class, pcuTop$$3, "mOverlayKeys") == null) {
                parcel$$5 .writeInt(-1);
            } else {
                parcel$$5 .writeInt(InjectionUtil .getField(new InjectionUtil .GenericType<List<String>>(), PublicData.PcuBottom.class, pcuTop$$3, "mOverlayKeys").size());
                Iterator iterator$$0 = InjectionUtil .getField(new InjectionUtil .GenericType<List<String>>(), PublicData.PcuBottom.class, pcuTop$$3, "mOverlayKeys").iterator();
                while (iterator$$0 .hasNext()) {
                    String string$$0 = ((String) iterator$$0 .next());
                    parcel$$5 .writeString(string$$0);
                }
            }
            parcel$$5 .writeString(InjectionUtil .getField(String.class, PublicData.PcuBottom.class, pcuTop$$3, "content"));
        }
    }

    public PublicData.PcuTop getParcel() {
        return pcuTop$$0;
    }

    /**
     * Reverses write, returning a PcuTop built from the stream or the one already built for a
     * repeated id.
     */
    public static PublicData.PcuTop read(Parcel parcel$$7, IdentityCollection identityMap$$1) {
        int parcelerObject_position$$2 = parcel$$7 .readInt();
        // A known id returns the same instance, and a still-reserved id throws instead.
        if (identityMap$$1 .containsKey(parcelerObject_position$$2)) {
            if (identityMap$$1 .isReserved(parcelerObject_position$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PublicData.PcuTop) identityMap$$1 .get(parcelerObject_position$$2));
        } else {
            int token$$2 = identityMap$$1 .reserve();
            // A PcuTop is constructed here, not a PcuBottom, so the cached object and the returned
            // value keep the subclass type.
            PublicData.PcuTop pcuTop$$5 = new PublicData.PcuTop();
            identityMap$$1 .put(token$$2, pcuTop$$5);
            InjectionUtil .setField(PublicData.PcuBottom.class, pcuTop$$5, "type", parcel$$7 .readString());
            ArrayList<String> arrayList$$0 = null;
            int int$$6 = parcel$$7 .readInt();
            // Example: a count of 2 reads two strings into the list. -1 leaves mOverlayKeys null.
            if (int$$6 >= 0) {
                arrayList$$0 = new ArrayList<String>(int$$6);
                int i$$0 = 0;
                while (i$$0 < int$$6) {
                    arrayList$$0 .add(parcel$$7 .readString());
                    i$$0++;
                }
            }
            InjectionUtil .setField(PublicData.PcuBottom.class, pcuTop$$5, "mOverlayKeys", arrayList$$0);
            InjectionUtil .setField(PublicData.PcuBottom.class, pcuTop$$5, "content", parcel$$7 .readString());
            // Registers the finished object under the id read from the stream.
            identityMap$$1 .put(parcelerObject_position$$2, pcuTop$$5);
            return pcuTop$$5;
        }
    }

}
