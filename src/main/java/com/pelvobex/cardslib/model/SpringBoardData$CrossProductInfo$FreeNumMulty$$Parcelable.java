/*
 * Stores a FreeNumMulty, a holder of three strings, in a Parcel and restores it. It works
 * standalone through writeToParcel and CREATOR, or nested under the CrossProductInfo wrapper with
 * the caller's IdentityCollection. write emits an id followed by pb, pt and fp; read consumes the
 * id, then the same three strings in the same order. A second occurrence of the same object under
 * one map is reduced to its id.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable implements Parcelable, ParcelWrapper<SpringBoardData.CrossProductInfo.FreeNumMulty> {

    private SpringBoardData.CrossProductInfo.FreeNumMulty freeNumMulty;

    public SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable(SpringBoardData.CrossProductInfo.FreeNumMulty multy) {
        freeNumMulty = multy;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(freeNumMulty, parcel, flags, new IdentityCollection());
    }

    public static void write(SpringBoardData.CrossProductInfo.FreeNumMulty multy, Parcel parcel, int flags, IdentityCollection identityMap) {
        int mappedId = identityMap.getKey(multy);
        // Already written under this map: only the id goes out, and no strings follow it.
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            int id = identityMap.put(multy);
            parcel.writeInt(id);
            // The order pb, pt, fp must match the reads below; a swap on either side would quietly
            // shift values between fields.
            parcel.writeString(multy.pb);
            parcel.writeString(multy.pt);
            parcel.writeString(multy.fp);
        }
    }

    @Override
    public SpringBoardData.CrossProductInfo.FreeNumMulty getParcel() {
        return freeNumMulty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * When the id is already known, read returns early without consuming any strings, mirroring
     * the id-only branch of write.
     */
    public static SpringBoardData.CrossProductInfo.FreeNumMulty read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A reserved entry is still under construction further up the current read, so
            // returning it would expose an unfinished object.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SpringBoardData.CrossProductInfo.FreeNumMulty) identityMap.get(id);
        }
        int reservation = identityMap.reserve();
        SpringBoardData.CrossProductInfo.FreeNumMulty multy = new SpringBoardData.CrossProductInfo.FreeNumMulty();
        // Registered before the strings are read, following the same reserve-then-fill pattern as
        // the enclosing wrappers.
        identityMap.put(reservation, multy);
        multy.pb = parcel.readString();
        multy.pt = parcel.readString();
        multy.fp = parcel.readString();
        identityMap.put(id, multy);
        return multy;
    }

    public static final Parcelable.Creator<SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable> CREATOR = new Parcelable.Creator<SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable>() {
        @Override
        public SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable createFromParcel(Parcel parcel) {
            // Unparcels a standalone wrapper with its own fresh identity map.
            return new SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable[] newArray(int size) {
            return new SpringBoardData$CrossProductInfo$FreeNumMulty$$Parcelable[size];
        }
    };
}
