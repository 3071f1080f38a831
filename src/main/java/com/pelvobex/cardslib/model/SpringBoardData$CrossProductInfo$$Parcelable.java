/*
 * Writes a SpringBoardData.CrossProductInfo to a Parcel and rebuilds it. It works either on its
 * own through writeToParcel and CREATOR, or as a nested step inside SpringBoardData$$Parcelable,
 * which passes in its IdentityCollection. The fields go out as three strings interleaved with the
 * result flag, followed by the FreeNumMulty child, and read takes them back in that same order.
 * Repeated instances under one map are stored as a bare id.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SpringBoardData$CrossProductInfo$$Parcelable implements Parcelable, ParcelWrapper<SpringBoardData.CrossProductInfo> {

    private SpringBoardData.CrossProductInfo crossProductInfo;

    public SpringBoardData$CrossProductInfo$$Parcelable(SpringBoardData.CrossProductInfo info) {
        crossProductInfo = info;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(crossProductInfo, parcel, flags, new IdentityCollection());
    }

    public static void write(SpringBoardData.CrossProductInfo info, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet in this map; any other value is the id it was
        // first written under.
        int mappedId = identityMap.getKey(info);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            int id = identityMap.put(info);
            parcel.writeInt(id);
            parcel.writeString(info.isCustomerPt);
            // result goes out as 1 or 0; read maps 1 to true and any other value to false.
            parcel.writeInt(info.result ? 1 : 0);
            parcel.writeString(info.isCustomerPb);
            parcel.writeString(info.isCustomerFp);
            // The child is written last with the same map, so its id and fields follow this
            // object's strings in the stream.
            SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable.write(info.freeNumMulty, parcel, flags, identityMap);
        }
    }

    @Override
    public SpringBoardData.CrossProductInfo getParcel() {
        return crossProductInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the cached instance if the leading id is known and finished. It throws if the id is
     * known but still reserved, meaning a loop back to an object still being read. Otherwise it
     * builds a new instance.
     */
    public static SpringBoardData.CrossProductInfo read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SpringBoardData.CrossProductInfo) identityMap.get(id);
        }
        // Reserving before reading the fields lets the nested FreeNumMulty read detect a loop back
        // to this object.
        int reservation = identityMap.reserve();
        SpringBoardData.CrossProductInfo info = new SpringBoardData.CrossProductInfo();
        identityMap.put(reservation, info);
        info.isCustomerPt = parcel.readString();
        info.result = parcel.readInt() == 1;
        info.isCustomerPb = parcel.readString();
        info.isCustomerFp = parcel.readString();
        info.freeNumMulty = SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable.read(parcel, identityMap);
        identityMap.put(id, info);
        return info;
    }

    public static final Parcelable.Creator<SpringBoardData$CrossProductInfo$$Parcelable> CREATOR = new Parcelable.Creator<SpringBoardData$CrossProductInfo$$Parcelable>() {
        @Override
        public SpringBoardData$CrossProductInfo$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level unparcel starts a fresh map, so ids only have meaning within one
            // parcel.
            return new SpringBoardData$CrossProductInfo$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SpringBoardData$CrossProductInfo$$Parcelable[] newArray(int size) {
            return new SpringBoardData$CrossProductInfo$$Parcelable[size];
        }
    };
}
