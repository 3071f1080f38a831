/*
 * Wraps a NoInventoryMessage so it can be sent through an Android Parcel and rebuilt on the other
 * side. write puts an identity id followed by the subject and the message, and read takes them
 * back in that same order. Both share an IdentityCollection: an instance already written in the
 * same pass goes out as its id alone, and read hands back the instance already built for an id it
 * has seen. writeToParcel and CREATOR each start with a fresh collection.
 */
package com.pelvobex.cardslib.network.responses.billing;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcel wrapper for NoInventoryMessage. read takes the fields in the order write puts them.
 */
public class NoInventoryMessage$$Parcelable implements Parcelable, ParcelWrapper<NoInventoryMessage> {

    private NoInventoryMessage noInventoryMessage;

    public NoInventoryMessage$$Parcelable(NoInventoryMessage noInventoryMessage) {
        this.noInventoryMessage = noInventoryMessage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(noInventoryMessage, parcel, flags, new IdentityCollection());
    }

    public static void write(NoInventoryMessage noInventoryMessage, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet seen in this pass; any other value means its
        // fields are already in the parcel, so only the id is written.
        int mappedId = identityMap.getKey(noInventoryMessage);
        if (mappedId != -1) {
            parcel.writeInt(mappedId);
        } else {
            // put registers the instance and returns its new id, which is written ahead of the
            // fields so read can tell a first copy from a repeat.
            parcel.writeInt(identityMap.put(noInventoryMessage));
            parcel.writeString(noInventoryMessage.subject);
            parcel.writeString(noInventoryMessage.message);
        }
    }

    @Override
    public NoInventoryMessage getParcel() {
        return noInventoryMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static NoInventoryMessage read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        // A known id that is still only reserved means the instance is being read again while it
        // is still being built, and reading cannot finish.
        if (identityMap.containsKey(id)) {
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NoInventoryMessage) identityMap.get(id);
        }
        // The new instance goes under a reserved key before its strings are read, and is bound to
        // the parcel's id only after both are read.
        int reservation = identityMap.reserve();
        NoInventoryMessage noInventoryMessage = new NoInventoryMessage();
        identityMap.put(reservation, noInventoryMessage);
        noInventoryMessage.subject = parcel.readString();
        noInventoryMessage.message = parcel.readString();
        identityMap.put(id, noInventoryMessage);
        return noInventoryMessage;
    }

    public static final Parcelable.Creator<NoInventoryMessage$$Parcelable> CREATOR = new Parcelable.Creator<NoInventoryMessage$$Parcelable>() {
        @Override
        public NoInventoryMessage$$Parcelable createFromParcel(Parcel parcel) {
            return new NoInventoryMessage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public NoInventoryMessage$$Parcelable[] newArray(int size) {
            return new NoInventoryMessage$$Parcelable[size];
        }
    };
}
