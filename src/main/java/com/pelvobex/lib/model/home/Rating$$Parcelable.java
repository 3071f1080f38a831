/*
 * Carries a Rating through an Android Parcel by writing its seven fields in a fixed order and
 * reading them back in that order. The static write and read take an IdentityCollection, so a
 * Rating met twice in one parcel is written in full once and afterwards only as its handle. A read
 * that finds a handle already built returns that same object. A read that finds a handle which is
 * only reserved stops with ParcelerRuntimeException.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Rating$$Parcelable
        implements Parcelable, ParcelWrapper<Rating> {
    private Rating rating$$0;

    public static final Parcelable.Creator<Rating$$Parcelable> CREATOR
            = new Parcelable.Creator<Rating$$Parcelable>() {
        @Override
        public Rating$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new Rating$$Parcelable(Rating$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public Rating$$Parcelable[] newArray(int size) {
            return new Rating$$Parcelable[size];
        }
    };

    public Rating$$Parcelable(Rating rating$$2) {
        rating$$0 = rating$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        // Each top-level write starts with a new IdentityCollection. ReviewsData$$Parcelable instead calls the
        // static write with its own identityMap.
        write(rating$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(Rating rating$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // -1 means this Rating has not yet been written with this collection; any other value is
        // written alone as a back-reference.
        int identity = identityMap$$0.getKey(rating$$1);
        if (identity != -1) {
            parcel$$2.writeInt(identity);
        } else {
            parcel$$2.writeInt(identityMap$$0.put(rating$$1));
            // The sequence is submitted (long), submittedText, author, rating, title, content,
            // recommended. read must consume the same types in the same order; otherwise every
            // later value shifts, including the values of other objects sharing the parcel.
            parcel$$2.writeLong(rating$$1.submitted);
            parcel$$2.writeString(rating$$1.submittedText);
            parcel$$2.writeString(rating$$1.author);
            parcel$$2.writeInt(rating$$1.rating);
            parcel$$2.writeString(rating$$1.title);
            parcel$$2.writeString(rating$$1.content);
            parcel$$2.writeInt(rating$$1.recommended);
        }
    }

    @Override
    public Rating getParcel() {
        return rating$$0;
    }

    public static Rating read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int handle$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(handle$$0)) {
            // A handle that is reserved but not yet filled has no finished object behind it, so
            // reading cannot continue.
            if (identityMap$$1.isReserved(handle$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot " +
                        "continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Rating) identityMap$$1.get(handle$$0);
            }
        } else {
            Rating rating$$3 = new Rating();
            // The empty Rating is registered before its fields are read, matching write, which
            // takes the handle before writing the fields.
            int id = identityMap$$1.reserve();
            identityMap$$1.put(id, rating$$3);
            rating$$3.submitted = parcel$$3.readLong();
            rating$$3.submittedText = parcel$$3.readString();
            rating$$3.author = parcel$$3.readString();
            rating$$3.rating = parcel$$3.readInt();
            rating$$3.title = parcel$$3.readString();
            rating$$3.content = parcel$$3.readString();
            rating$$3.recommended = parcel$$3.readInt();
            // The Rating is also keyed under the handle read from the parcel, so a later
            // back-reference carrying that handle returns this same object.
            identityMap$$1.put(handle$$0, rating$$3);
            return rating$$3;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
