/*
 * Wraps a GiftBucks for passing in an Android Parcel. write puts down an id from an
 * IdentityCollection, then balance, the free-shipping flag as 1 or 0, the countdown seconds,
 * expiration and issued, and read takes them back in that same order. An object the map has
 * already seen is written as its id alone and read back as the same instance, and CREATOR and
 * writeToParcel each start a fresh map.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftBucks$$Parcelable
    implements Parcelable, ParcelWrapper<GiftBucks>
{

    /**
     * The wrapped object, returned unchanged by getParcel.
     */
    private GiftBucks giftBucks;
    public static final android.os.Parcelable.Creator<GiftBucks$$Parcelable> CREATOR = new Parcelable.Creator<GiftBucks$$Parcelable>() {


        public GiftBucks$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftBucks$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftBucks$$Parcelable[] newArray(int size) {
            return new GiftBucks$$Parcelable[size];
        }

    }
    ;

    public GiftBucks$$Parcelable(GiftBucks bucks) {
        giftBucks = bucks;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        write(giftBucks, parcel, i, new IdentityCollection());
    }

    /**
     * The flags argument i is not used by any field write here.
     */
    public static void write(GiftBucks bucks, Parcel parcel, int i, IdentityCollection identityMap) {
        int identity = identityMap.getKey(bucks);
        if (-1!= identity) {
            // already written: only its identity is stored
            parcel.writeInt(identity);
            return;
        } else {
            parcel.writeInt(identityMap.put(bucks));
            parcel.writeInt(bucks.balance);
            parcel.writeInt(((int)(bucks.eligibleFreeShipping? 1 : 0)));
            parcel.writeInt(bucks.eligibleFreeShippingCountdownSeconds);
            // expiration goes before issued; both are strings, so a mismatch with read would not
            // fail but would swap the two values.
            parcel.writeString(bucks.expiration);
            parcel.writeString(bucks.issued);
            return;
        }
    }

    public GiftBucks getParcel() {
        return giftBucks;
    }

    /**
     * Returns the instance already registered for the leading id, or builds a new one, registering
     * it under a reserved slot before reading and under the id afterward.
     */
    public static GiftBucks read(Parcel parcel, IdentityCollection identityMap) {
        int i = parcel.readInt();
        if (identityMap.containsKey(i)) {
            if (identityMap.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return  ((GiftBucks) identityMap.get(i));
            }
        } else {
            // reserve a slot so that instance loops can be detected
            int reservation = identityMap.reserve();
            GiftBucks bucks = new GiftBucks();
            identityMap.put(reservation, bucks);
            bucks.balance = parcel.readInt();
            // Any value but 1 reads as false; write only emits 1 or 0.
            bucks.eligibleFreeShipping = (parcel.readInt()==1);
            bucks.eligibleFreeShippingCountdownSeconds = parcel.readInt();
            bucks.expiration = parcel.readString();
            bucks.issued = parcel.readString();
            identityMap.put(i, bucks);
            return bucks;
        }
    }


}
