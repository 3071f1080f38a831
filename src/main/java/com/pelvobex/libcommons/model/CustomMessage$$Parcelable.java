/*
 * Serializes CustomMessage as an Android Parcelable using Parceler's identity scheme.
 * writeToParcel and CREATOR each start a fresh IdentityCollection and call the static write or
 * read for one instance. Each instance is written as an identity int and, the first time it is
 * seen, its six fields in a fixed order. read must consume the fields in exactly the order write
 * produces them, so any field added to one must go in at the same position in the other.
 */
package com.pelvobex.libcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CustomMessage$$Parcelable
    implements Parcelable, ParcelWrapper<CustomMessage>
{

    private CustomMessage customMessage$$0;

    public static final android.os.Parcelable.Creator<CustomMessage$$Parcelable> CREATOR = new Creator<CustomMessage$$Parcelable>() {


        @Override
        public CustomMessage$$Parcelable createFromParcel(Parcel parcel) {
            return new CustomMessage$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CustomMessage$$Parcelable[] newArray(int size) {
            return new CustomMessage$$Parcelable[size] ;
        }

    }
    ;

    public CustomMessage$$Parcelable(CustomMessage customMessage) {
        this.customMessage$$0 = customMessage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(customMessage$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * If the instance was already written in this pass, only its key is written, so a shared
     * reference comes back as one object. Otherwise put assigns a new key, which is written ahead
     * of the fields. messageFontSize goes first although it is declared last; this sequence, not
     * the declaration order, is the wire format.
     */
    public static void write(CustomMessage customMessage, Parcel parcel, int flags, IdentityCollection _identity) {
        int identity = _identity.getKey(customMessage);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(_identity.put(customMessage));
            parcel .writeString(customMessage.messageFontSize);
            parcel .writeString(customMessage.addressbookId);
            parcel .writeString(customMessage.messagePhotoId);
            parcel .writeString(customMessage.message);
            parcel .writeString(customMessage.messageFontName);
            parcel .writeInt(customMessage.messageFontColor);
        }
    }

    @Override
    public CustomMessage getParcel() {
        return customMessage$$0;
    }

    /**
     * The leading int decides the case. A known key returns the object built earlier. A key that
     * is still reserved means that object is only half built, so the read stops with an exception.
     * An unknown key reserves a slot, creates the message, reads the fields in write's order, and
     * finally registers the message under the key that was read.
     */
    public static CustomMessage read(Parcel parcel, IdentityCollection _identity) {
        int identity;
        identity = parcel .readInt();
        if (_identity.containsKey(identity)) {
            if (_identity.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException((new StringBuilder()).append("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.").toString());
            }
            return (CustomMessage) _identity.get(identity);
        } else {
            int reservation = _identity.reserve();
            CustomMessage customMessage;
            customMessage = new CustomMessage();
            // The object is put under the reservation before its fields are read, so the slot
            // stays held while the fields are read.
            _identity.put(reservation, customMessage);
            customMessage.messageFontSize = parcel .readString();
            customMessage.addressbookId = parcel .readString();
            customMessage.messagePhotoId = parcel .readString();
            customMessage.message = parcel .readString();
            customMessage.messageFontName = parcel .readString();
            customMessage.messageFontColor = parcel .readInt();
            _identity.put(identity, customMessage);
            return customMessage;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
