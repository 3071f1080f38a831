/*
 * Wraps a PublicData.MirrorInfo so it can be written to and rebuilt from an Android Parcel. Its
 * three fields are read and set by name through InjectionUtil reflection. The static write and
 * read share an IdentityCollection. Each object goes out first as an int id, and its fields follow
 * only the first time that object is met. Nested PcuInfos items go through
 * PublicData$MirrorInfo$PcuInfos$$Parcelable with the same map. read must consume values in
 * exactly the order write emits them: id, mirrorType, spacing, list size, then each item.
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

public class PublicData$MirrorInfo$$Parcelable
    implements Parcelable, ParcelWrapper<PublicData.MirrorInfo>
{

    private PublicData.MirrorInfo mirrorInfo$$0;
    /**
     * Unparceling entry point. Each call starts a fresh IdentityCollection, so ids only link
     * objects inside one top-level record.
     */
    public final static Parcelable.Creator<PublicData$MirrorInfo$$Parcelable> CREATOR = new Parcelable.Creator<PublicData$MirrorInfo$$Parcelable>() {


        public PublicData$MirrorInfo$$Parcelable createFromParcel(Parcel parcel$$12) {
            return new PublicData$MirrorInfo$$Parcelable(read(parcel$$12, new IdentityCollection()));
        }

        public PublicData$MirrorInfo$$Parcelable[] newArray(int size) {
            return new PublicData$MirrorInfo$$Parcelable[size] ;
        }

    }
    ;

    public PublicData$MirrorInfo$$Parcelable(PublicData.MirrorInfo mirrorInfo$$2) {
        mirrorInfo$$0 = mirrorInfo$$2 ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel$$6, int flags) {
        // A fresh identity map per top-level write matches the fresh map CREATOR uses on the
        // reading side.
        write(mirrorInfo$$0, parcel$$6, flags, new IdentityCollection());
    }

    /**
     * Layout for a first-seen object: id, mirrorType as int, mItemSpacing as float, then pcuInfos
     * as a count followed by the items. A null list is a count of -1 and an empty list a count of
     * 0, and read keeps the two apart.
     */
    public static void write(PublicData.MirrorInfo mirrorInfo$$3, Parcel parcel$$7, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(mirrorInfo$$3);
        // getKey gives -1 for an object not yet written with this map. Any other value means the
        // object was already written, so only its id goes out, and read hands back the earlier
        // instance.
        if (identity$$1 != -1) {
            parcel$$7 .writeInt(identity$$1);
        } else {
            parcel$$7 .writeInt(identityMap$$0 .put(mirrorInfo$$3));
            // Primitive fields are fetched with their primitive class and unboxed before writing,
            // so they carry no null marker.
            parcel$$7 .writeInt(InjectionUtil .getField(int.class, PublicData.MirrorInfo.class, mirrorInfo$$3, "mirrorType").intValue());
            parcel$$7 .writeFloat(InjectionUtil .getField(float.class, PublicData.MirrorInfo.class, mirrorInfo$$3, "mItemSpacing").floatValue());
            if (InjectionUtil .getField(new InjectionUtil .GenericType<List<PublicData.MirrorInfo.PcuInfos>>(), PublicData.MirrorInfo.class, mirrorInfo$$3, "pcuInfos") == null) {
                parcel$$7 .writeInt(-1);
            } else {
                parcel$$7 .writeInt(InjectionUtil .getField(new InjectionUtil .GenericType<List<PublicData.MirrorInfo.PcuInfos>>(), PublicData.MirrorInfo.class, mirrorInfo$$3, "pcuInfos").size());
                Iterator iterator$$0 = InjectionUtil .getField(new InjectionUtil .GenericType<List<PublicData.MirrorInfo.PcuInfos>>(), PublicData.MirrorInfo.class, mirrorInfo$$3, "pcuInfos").iterator();
                while (iterator$$0 .hasNext()) {
                    PublicData.MirrorInfo.PcuInfos pcuInfos$$0 = ((PublicData.MirrorInfo.PcuInfos) iterator$$0 .next());
                    // Items share the flags and the identity map, so a PcuInfos instance listed
                    // twice is written in full once and then as its id.
                    PublicData$MirrorInfo$PcuInfos$$Parcelable.write(pcuInfos$$0, parcel$$7, flags$$0, identityMap$$0);
                }
            }
        }
    }

    public PublicData.MirrorInfo getParcel() {
        return mirrorInfo$$0;
    }

    /**
     * Reverses write: reads the id, then either returns a known instance or builds a new
     * MirrorInfo from the values that follow.
     */
    public static PublicData.MirrorInfo read(Parcel parcel$$9, IdentityCollection identityMap$$1) {
        int parcelerObject_position$$4 = parcel$$9 .readInt();
        // A known id returns the same instance, so objects shared in the written graph are shared
        // again after reading. An id still marked reserved throws instead of returning an
        // unfinished object.
        if (identityMap$$1 .containsKey(parcelerObject_position$$4)) {
            if (identityMap$$1 .isReserved(parcelerObject_position$$4)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PublicData.MirrorInfo) identityMap$$1 .get(parcelerObject_position$$4));
        } else {
            // The new instance is put in the map under a reserved token before any field is read,
            // so the nested item reads below run with it already registered.
            int token$$3 = identityMap$$1 .reserve();
            PublicData.MirrorInfo mirrorInfo$$5 = new PublicData.MirrorInfo();
            identityMap$$1 .put(token$$3, mirrorInfo$$5);
            InjectionUtil .setField(PublicData.MirrorInfo.class, mirrorInfo$$5, "mirrorType", Integer.valueOf(parcel$$9 .readInt()));
            InjectionUtil .setField(PublicData.MirrorInfo.class, mirrorInfo$$5, "mItemSpacing", Float.valueOf(parcel$$9 .readFloat()));
            int size$$0 = parcel$$9 .readInt();
            ArrayList<PublicData.MirrorInfo.PcuInfos> arrayList$$0 = null;
            // Example: a count of 2 reads two PcuInfos records into a two-item list. A count of -1
            // skips the loop and sets the field to null, not to an empty list.
            if (size$$0 >= 0) {
                arrayList$$0 = new ArrayList<PublicData.MirrorInfo.PcuInfos>(size$$0);
                int i$$0 = 0;
                while (i$$0 < size$$0) {
                    arrayList$$0 .add(PublicData$MirrorInfo$PcuInfos$$Parcelable.read(parcel$$9, identityMap$$1));
                    i$$0++;
                }
            }
            InjectionUtil .setField(PublicData.MirrorInfo.class, mirrorInfo$$5, "pcuInfos", arrayList$$0);
            // Registers the finished object under the id read from the stream, so later references
            // to that id resolve to it.
            identityMap$$1 .put(parcelerObject_position$$4, mirrorInfo$$5);
            return mirrorInfo$$5;
        }
    }

}
