/*
 * Copies a GiftCardResponse into an Android Parcel and rebuilds it, wrapping one instance so it
 * can be passed where a Parcelable is needed. writeToParcel starts a fresh IdentityCollection and
 * hands it to the static write, which emits an identity token, then the data list with each
 * element written by the GiftCardResponseData writer, then the scalar fields. read consumes
 * exactly the same sequence with its own map, so the order of writes and reads must stay in step
 * because the parcel carries no field names. The shared map lets an object that appears twice in
 * one graph be written once and rebuilt as one instance.
 */
package com.pelvobex.lib.screens.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse> {
    /**
     * The wrapped response; writeToParcel serializes it and getParcel returns it unchanged.
     */
    private GiftCardResponse giftCardResponse$$0;

    public GiftCardResponse$$Parcelable(GiftCardResponse giftCardResponse) {
        this.giftCardResponse$$0 = giftCardResponse;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.giftCardResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftCardResponse giftCardResponse, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an object not yet recorded; otherwise only its earlier token is
        // written, and the reader maps that token back to the instance it already built.
        int identity = identityMap.getKey(giftCardResponse);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // put records the object and returns its new token, which prefixes its fields so read can
        // tell a first occurrence from a back-reference.
        parcel.writeInt(identityMap.put(giftCardResponse));
        if (giftCardResponse.data == null) {
            // A size of -1 marks a null list, kept distinct from an empty list, which writes 0 and
            // no elements.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(giftCardResponse.data.size());
            for (GiftCardResponse.GiftCardResponseData responseData : giftCardResponse.data) {
                GiftCardResponse$GiftCardResponseData$$Parcelable.write(responseData, parcel, flags, identityMap);
            }
        }
        parcel.writeString(giftCardResponse.result);
        parcel.writeString(giftCardResponse.reference);
        // threadKey lives on the DefaultResponse superclass and is read reflectively through
        // InjectionUtil rather than by field access.
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, giftCardResponse, "threadKey"));
        // Stored as 1 or 0; read treats only 1 as true.
        parcel.writeInt(giftCardResponse.success ? 1 : 0);
        parcel.writeInt(giftCardResponse.errorCode);
        parcel.writeString(giftCardResponse.echo);
        parcel.writeString(giftCardResponse.message);
        parcel.writeString(giftCardResponse.title);
    }

    public GiftCardResponse getParcel() {
        return this.giftCardResponse$$0;
    }

    public static GiftCardResponse read(Parcel parcel, IdentityCollection identityMap) {
        List<GiftCardResponse.GiftCardResponseData> list;
        int token = parcel.readInt();
        // A token already in the map means this instance was built earlier in the same read, so
        // the existing object is returned and no fields are consumed.
        if (identityMap.containsKey(token)) {
            // A reserved token is a slot claimed but not yet filled; reaching it aborts the read
            // with ParcelerRuntimeException.
            if (identityMap.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCardResponse) identityMap.get(token);
        }
        // The empty object is registered before its fields are read, so nested reads that share
        // this map can resolve references to it.
        int identity = identityMap.reserve();
        GiftCardResponse giftCardResponse = new GiftCardResponse();
        identityMap.put(identity, giftCardResponse);
        int size = parcel.readInt();
        // A negative size restores null, matching the -1 written for a null list.
        if (size < 0) {
            list = null;
        } else {
            list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(GiftCardResponse$GiftCardResponseData$$Parcelable.read(parcel, identityMap));
            }
        }
        giftCardResponse.data = list;
        giftCardResponse.result = parcel.readString();
        giftCardResponse.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, giftCardResponse, "threadKey", parcel.readString());
        giftCardResponse.success = parcel.readInt() == 1;
        giftCardResponse.errorCode = parcel.readInt();
        giftCardResponse.echo = parcel.readString();
        giftCardResponse.message = parcel.readString();
        giftCardResponse.title = parcel.readString();
        // Also registering under the token read from the parcel lets later back-references
        // carrying that token resolve to this same object.
        identityMap.put(token, giftCardResponse);
        return giftCardResponse;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field to rebuild the wrapper; each createFromParcel call starts
     * its own IdentityCollection, so identities never carry over between parcels.
     */
    public static final Parcelable.Creator<GiftCardResponse$$Parcelable> CREATOR = new Parcelable.Creator() {

        @Override // android.os.Parcelable.Creator
        public GiftCardResponse$$Parcelable createFromParcel(Parcel parcel) {
            return createWrapper(parcel);
        }

        public GiftCardResponse$$Parcelable createWrapper(Parcel parcel) {
            return new GiftCardResponse$$Parcelable(GiftCardResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override // android.os.Parcelable.Creator
        public GiftCardResponse$$Parcelable[] newArray(int size) {
            return createWrapperArray(size);
        }

        public GiftCardResponse$$Parcelable[] createWrapperArray(int size) {
            return new GiftCardResponse$$Parcelable[size];
        }
    };
}
