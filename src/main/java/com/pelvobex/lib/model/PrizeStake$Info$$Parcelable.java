/*
 * Wraps a PrizeStake.Info for an Android Parcel and also serves PrizeStake$$Parcelable, which
 * calls the static write and read directly with its own IdentityCollection. An Info is written as
 * its id and, the first time that map sees it, six strings in a fixed order that read follows.
 * When it is parcelled alone through writeToParcel or CREATOR, a fresh map is used.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrizeStake$Info$$Parcelable
    implements Parcelable, ParcelWrapper<PrizeStake.Info>
{

    /**
     * The wrapped Info, returned by getParcel.
     */
    private PrizeStake.Info info;
    public static final android.os.Parcelable.Creator<PrizeStake$Info$$Parcelable> CREATOR = new Parcelable.Creator<PrizeStake$Info$$Parcelable>() {


        public PrizeStake$Info$$Parcelable createFromParcel(Parcel parcel) {
            return new PrizeStake$Info$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PrizeStake$Info$$Parcelable[] newArray(int size) {
            return new PrizeStake$Info$$Parcelable[size];
        }

    }
    ;

    public PrizeStake$Info$$Parcelable(PrizeStake.Info stakeInfo) {
        info = stakeInfo;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        write(info, parcel, i, new IdentityCollection());
    }

    /**
     * Called from writeToParcel with a fresh map, or from PrizeStake$$Parcelable.write with the
     * parent's map.
     */
    public static void write(PrizeStake.Info stakeInfo, Parcel parcel, int i, IdentityCollection identityMap) {
        int identity = identityMap.getKey(stakeInfo);
        if (-1!= identity) {
            // already written: only its identity is stored
            parcel.writeInt(identity);
            return;
        } else {
            parcel.writeInt(identityMap.put(stakeInfo));
            // The six strings go in this order: installSc, homeUrl, installPt, installPb,
            // drawerUrl, installFp. Since all are strings, a mismatch with read would swap values
            // without any error.
            parcel.writeString(stakeInfo.installSc);
            parcel.writeString(stakeInfo.homeUrl);
            parcel.writeString(stakeInfo.installPt);
            parcel.writeString(stakeInfo.installPb);
            parcel.writeString(stakeInfo.drawerUrl);
            parcel.writeString(stakeInfo.installFp);
            return;
        }
    }

    public PrizeStake.Info getParcel() {
        return info;
    }

    /**
     * Returns the Info already registered under the leading id, or builds a new one; the cast
     * expects the map entry for that id to be an Info.
     */
    public static PrizeStake.Info read(Parcel parcel, IdentityCollection identityMap) {
        int i = parcel.readInt();
        if (identityMap.containsKey(i)) {
            if (identityMap.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return  ((PrizeStake.Info) identityMap.get(i));
            }
        } else {
            // reserve a slot so that instance loops can be detected
            int reservation = identityMap.reserve();
            // Info is a static nested class, so it can be created without a PrizeStake.
            PrizeStake.Info stakeInfo = new PrizeStake.Info();
            identityMap.put(reservation, stakeInfo);
            stakeInfo.installSc = parcel.readString();
            stakeInfo.homeUrl = parcel.readString();
            stakeInfo.installPt = parcel.readString();
            stakeInfo.installPb = parcel.readString();
            stakeInfo.drawerUrl = parcel.readString();
            stakeInfo.installFp = parcel.readString();
            identityMap.put(i, stakeInfo);
            return stakeInfo;
        }
    }


}
