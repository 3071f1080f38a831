/*
 * Wraps a PrizeStake for an Android Parcel: it writes an identity id and the result flag as 1 or
 * 0, then hands the nested Info to PrizeStake$Info$$Parcelable with the same IdentityCollection.
 * Sharing one map across both classes keeps ids unique over the whole graph, and an Info reached
 * twice is written once.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrizeStake$$Parcelable
    implements Parcelable, ParcelWrapper<PrizeStake>
{

    /**
     * The wrapped object, returned by getParcel.
     */
    private PrizeStake prizeStake;
    public static final android.os.Parcelable.Creator<PrizeStake$$Parcelable> CREATOR = new Parcelable.Creator<PrizeStake$$Parcelable>() {


        public PrizeStake$$Parcelable createFromParcel(Parcel parcel) {
            return new PrizeStake$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PrizeStake$$Parcelable[] newArray(int size) {
            return new PrizeStake$$Parcelable[size];
        }

    }
    ;

    public PrizeStake$$Parcelable(PrizeStake stake) {
        prizeStake = stake;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        write(prizeStake, parcel, i, new IdentityCollection());
    }

    public static void write(PrizeStake stake, Parcel parcel, int i, IdentityCollection identityMap) {
        int identity = identityMap.getKey(stake);
        if (-1!= identity) {
            // already written: only its identity is stored
            parcel.writeInt(identity);
            return;
        } else {
            parcel.writeInt(identityMap.put(stake));
            parcel.writeInt(((int)(stake.result? 1 : 0)));
            // Passing identityMap rather than a new map keeps Info's id in the same numbering as
            // its parent's, and the flags value i is forwarded.
            PrizeStake$Info$$Parcelable.write(stake.info, parcel, i, identityMap);
            return;
        }
    }

    public PrizeStake getParcel() {
        return prizeStake;
    }

    /**
     * Reads in the order write used: the id, then result, then either the whole Info record or
     * just its id.
     */
    public static PrizeStake read(Parcel parcel, IdentityCollection identityMap) {
        int i = parcel.readInt();
        if (identityMap.containsKey(i)) {
            if (identityMap.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return  ((PrizeStake) identityMap.get(i));
            }
        } else {
            // reserve a slot so that instance loops can be detected
            int reservation = identityMap.reserve();
            PrizeStake stake = new PrizeStake();
            // The new PrizeStake is entered in the map before the nested Info is read.
            identityMap.put(reservation, stake);
            stake.result = (parcel.readInt()==1);
            // The nested read takes Info's id and, if that id is new, its six strings from the
            // current parcel position.
            stake.info = PrizeStake$Info$$Parcelable.read(parcel, identityMap);
            identityMap.put(i, stake);
            return stake;
        }
    }


}
