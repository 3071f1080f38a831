/*
 * Parcels a PublicData.MirrorInfo.PcuInfos.OffsetToPivot, whose two float offsets are read and
 * written by reflection through InjectionUtil. Each object is preceded by an int id from an
 * IdentityCollection, and an object already in the map is written as that id alone. A new record
 * is id, offsetX, offsetY, and read consumes them in that order.
 */
package com.pelvobex.giftslib.helper.config_parsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class PublicData$MirrorInfo$PcuInfos$OffsetToPivot$$Parcelable
    implements Parcelable, ParcelWrapper<PublicData.MirrorInfo.PcuInfos.OffsetToPivot>
{

    private PublicData.MirrorInfo.PcuInfos.OffsetToPivot offsetToPivot$$0;
    /**
     * Unparceling entry point. It starts a fresh identity map, so ids inside this record do not
     * connect to any other read.
     */
    public final static Parcelable.Creator<PublicData$MirrorInfo$PcuInfos$OffsetToPivot$$Parcelable> CREATOR = new Parcelable.Creator<PublicData$MirrorInfo$PcuInfos$OffsetToPivot$$Parcelable>() {


        public PublicData$MirrorInfo$PcuInfos$OffsetToPivot$$Parcelable createFromParcel(Parcel parcel$$8) {
            return new PublicData$MirrorInfo$PcuInfos$OffsetToPivot$$Parcelable(read(parcel$$8, new IdentityCollection()));
        }

        public PublicData$MirrorInfo$PcuInfos$OffsetToPivot$$Parcelable[] newArray(int size) {
            return new PublicData$MirrorInfo$PcuInfos$OffsetToPivot$$Parcelable[size] ;
        }

    }
    ;

    public PublicData$MirrorInfo$PcuInfos$OffsetToPivot$$Parcelable(PublicData.MirrorInfo.PcuInfos.OffsetToPivot offsetToPivot$$2) {
        offsetToPivot$$0 = offsetToPivot$$2 ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel$$3, int flags) {
        write(offsetToPivot$$0, parcel$$3, flags, new IdentityCollection());
    }

    /**
     * Example: a new object with offsetX 1.5 and offsetY -2.0 writes its id, then 1.5f, then
     * -2.0f. Writing the same instance again with the same map emits only its id.
     */
    public static void write(PublicData.MirrorInfo.PcuInfos.OffsetToPivot offsetToPivot$$3, Parcel parcel$$4, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(offsetToPivot$$3);
        if (identity$$1 != -1) {
            parcel$$4 .writeInt(identity$$1);
        } else {
            parcel$$4 .writeInt(identityMap$$0 .put(offsetToPivot$$3));
            // Both offsets are primitives, so there is no null marker, and read always expects
            // exactly two floats after a new id.
            parcel$$4 .writeFloat(InjectionUtil .getField(float.class, PublicData.MirrorInfo.PcuInfos.OffsetToPivot.class, offsetToPivot$$3, "offsetX").floatValue());
            parcel$$4 .writeFloat(InjectionUtil .getField(float.class, PublicData.MirrorInfo.PcuInfos.OffsetToPivot.class, offsetToPivot$$3, "offsetY").floatValue());
        }
    }

    public PublicData.MirrorInfo.PcuInfos.OffsetToPivot getParcel() {
        return offsetToPivot$$0;
    }

    /**
     * Reads the id first. It returns a known instance for a repeated id, or builds a new
     * OffsetToPivot from the two floats that follow.
     */
    public static PublicData.MirrorInfo.PcuInfos.OffsetToPivot read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
        int parcelerObject_position$$2 = parcel$$5 .readInt();
        // A known id resolves to the same instance. An id still marked reserved throws instead.
        if (identityMap$$1 .containsKey(parcelerObject_position$$2)) {
            if (identityMap$$1 .isReserved(parcelerObject_position$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PublicData.MirrorInfo.PcuInfos.OffsetToPivot) identityMap$$1 .get(parcelerObject_position$$2));
        } else {
            // The new object is put in the map under a reserved token before its floats are read.
            int token$$2 = identityMap$$1 .reserve();
            PublicData.MirrorInfo.PcuInfos.OffsetToPivot offsetToPivot$$5 = new PublicData.MirrorInfo.PcuInfos.OffsetToPivot();
            identityMap$$1 .put(token$$2, offsetToPivot$$5);
            // Floats are boxed for setField and read in the order write produced them: offsetX
            // first, then offsetY.
            InjectionUtil .setField(PublicData.MirrorInfo.PcuInfos.OffsetToPivot.class, offsetToPivot$$5, "offsetX", Float.valueOf(parcel$$5 .readFloat()));
            InjectionUtil .setField(PublicData.MirrorInfo.PcuInfos.OffsetToPivot.class, offsetToPivot$$5, "offsetY", Float.valueOf(parcel$$5 .readFloat()));
            // Registers the finished object under the id read from the stream.
            identityMap$$1 .put(parcelerObject_position$$2, offsetToPivot$$5);
            return offsetToPivot$$5;
        }
    }

}
