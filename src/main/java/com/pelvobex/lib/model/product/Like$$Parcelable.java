/*
 * Wraps a Like so it can travel in an Android Parcel: writeToParcel and CREATOR each start a fresh
 * IdentityCollection and call the static write and read pair, which other wrappers can also call
 * with a shared collection. Each instance is written as an identity int. Its first appearance also
 * writes like_count, then current_user_liked as an int, so read must consume them in that same
 * order.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Like$$Parcelable
        implements Parcelable, ParcelWrapper<Like>
{

    private Like like$$0;
    public static final Parcelable.Creator<Like$$Parcelable> CREATOR = new Parcelable.Creator<Like$$Parcelable>() {


        public Like$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Like$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        public Like$$Parcelable[] newArray(int size) {
            return new Like$$Parcelable[size] ;
        }

    }
    ;

    public Like$$Parcelable(Like like$$2) {
        like$$0 = like$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(like$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Like like$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        // A key other than -1 means this instance was already written to this parcel, so only its
        // key is written and read resolves it back to the same object.
        int identity = identity$$0 .getKey(like$$1);
        if (identity != -1) {
            parcel$$1 .writeInt(identity);
        } else {
            parcel$$1 .writeInt(identity$$0 .put(like$$1));
            parcel$$1 .writeInt(like$$1 .like_count);
            // read treats exactly 1 as true, so the flag round-trips as 1 or 0.
            parcel$$1 .writeInt((like$$1 .current_user_liked? 1 : 0));
        }
    }

    public int describeContents() {
        return 0;
    }

    public Like getParcel() {
        return like$$0;
    }

    public static Like read(Parcel parcel$$2, IdentityCollection identity$$1) {
        int identity$$2 = parcel$$2 .readInt();
        if (identity$$1 .containsKey(identity$$2)) {
            // A reserved key belongs to an instance whose fields are still being read; returning
            // it would hand out a half-built object.
            if (identity$$1 .isReserved(identity$$2)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Like) identity$$1 .get(identity$$2));
        } else {
            // The new instance is registered under a reserved slot before its fields are read, so
            // a nested read that loops back to it is detected.
            int assignedIdentity$$0 = identity$$1 .reserve();
            Like like$$3 = new Like();
            identity$$1 .put(assignedIdentity$$0, like$$3);
            like$$3 .like_count = parcel$$2 .readInt();
            like$$3 .current_user_liked = (parcel$$2 .readInt() == 1);
            // Maps the parcel's own key to the finished instance, so later back-references in the
            // same parcel return this object.
            identity$$1 .put(identity$$2, like$$3);
            return like$$3;
        }
    }

}
