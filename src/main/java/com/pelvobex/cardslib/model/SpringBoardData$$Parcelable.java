/*
 * Flattens a SpringBoardData response into an Android Parcel and rebuilds it from one, wrapped in
 * this Parcelable so it can travel in a Bundle or Intent. writeToParcel and the CREATOR each start
 * a fresh IdentityCollection. The static write and read pass that map down into the
 * CrossProductInfo wrapper, which hands it on to the FreeNumMulty wrapper. An instance already
 * seen under the same map is stored as its id alone. read must consume values in exactly the order
 * write emits them: the nested info first, then this response's own fields, then the inherited
 * DefaultResponse fields.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SpringBoardData$$Parcelable implements Parcelable, ParcelWrapper<SpringBoardData> {

    private SpringBoardData springBoardData;

    public SpringBoardData$$Parcelable(SpringBoardData data) {
        springBoardData = data;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(springBoardData, parcel, flags, new IdentityCollection());
    }

    public static void write(SpringBoardData data, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this object was already written under the same map, so only
        // its id is emitted and read hands back the earlier instance.
        int mappedId = identityMap.getKey(data);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            int id = identityMap.put(data);
            parcel.writeInt(id);
            // The nested object is written first and shares identityMap, so one CrossProductInfo
            // referenced twice in a parcel is written once.
            SpringBoardData$CrossProductInfo$$Parcelable.write(data.crossProductInfo, parcel, flags, identityMap);
            parcel.writeString(data.result);
            parcel.writeString(data.reference);
            // threadKey is not accessible directly, so it is read reflectively
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, data, "threadKey"));
            // Booleans travel as ints, and read treats only 1 as true.
            parcel.writeInt(data.success ? 1 : 0);
            parcel.writeInt(data.errorCode);
            parcel.writeString(data.echo);
            parcel.writeString(data.message);
            parcel.writeString(data.title);
        }
    }

    @Override
    public SpringBoardData getParcel() {
        return springBoardData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reverses write step by step. If the leading id is already complete in the map, the cached
     * SpringBoardData is returned and nothing more is consumed from the parcel.
     */
    public static SpringBoardData read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // A reserved id belongs to an object still being filled higher up this same read, so
            // it is refused with an exception rather than handed out half built.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (SpringBoardData) identityMap.get(id);
        }
        // The empty object is registered under a reservation before any fields are read, so nested
        // reads that meet its id again find an entry.
        int reservation = identityMap.reserve();
        SpringBoardData data = new SpringBoardData();
        identityMap.put(reservation, data);
        data.crossProductInfo = SpringBoardData$CrossProductInfo$$Parcelable.read(parcel, identityMap);
        data.result = parcel.readString();
        data.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, data, "threadKey", parcel.readString());
        data.success = parcel.readInt() == 1;
        data.errorCode = parcel.readInt();
        data.echo = parcel.readString();
        data.message = parcel.readString();
        data.title = parcel.readString();
        // Registers the finished object under the id read from the parcel, so later
        // back-references in this parcel resolve to it.
        identityMap.put(id, data);
        return data;
    }

    public static final Parcelable.Creator<SpringBoardData$$Parcelable> CREATOR = new Parcelable.Creator<SpringBoardData$$Parcelable>() {
        @Override
        public SpringBoardData$$Parcelable createFromParcel(Parcel parcel) {
            return new SpringBoardData$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SpringBoardData$$Parcelable[] newArray(int size) {
            return new SpringBoardData$$Parcelable[size];
        }
    };
}
