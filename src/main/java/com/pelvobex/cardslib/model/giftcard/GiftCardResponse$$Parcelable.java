/*
 * Writes a GiftCardResponse and its list of GiftCardResponseData entries into an Android Parcel,
 * and rebuilds it from one. CREATOR and writeToParcel each start a new IdentityCollection and pass
 * it to the static write and read methods. Those methods hand the same collection to the entry
 * wrapper, so one map covers the whole object graph. Each object begins with an int identity, and
 * read must take values in exactly the order that write emits them.
 */
package com.pelvobex.cardslib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse> {
    private GiftCardResponse giftCardResponse;

    public static final Parcelable.Creator<GiftCardResponse$$Parcelable> CREATOR = new Parcelable.Creator<GiftCardResponse$$Parcelable>() {
        @Override
        public GiftCardResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCardResponse$$Parcelable(GiftCardResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public GiftCardResponse$$Parcelable[] newArray(int size) {
            return new GiftCardResponse$$Parcelable[size];
        }
    };

    public GiftCardResponse$$Parcelable(GiftCardResponse giftCardResponse) {
        this.giftCardResponse = giftCardResponse;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A new collection per call means that identity sharing only reaches across objects in
        // this one write.
        write(this.giftCardResponse, parcel, i, new IdentityCollection());
    }

    public static void write(GiftCardResponse giftCardResponse, Parcel parcel, int i, IdentityCollection identityMap) {
        int key = identityMap.getKey(giftCardResponse);
        // An instance already written with this collection is sent as its key alone, so a shared
        // reference is written only once.
        if (key != -1) {
            parcel.writeInt(key);
            return;
        }
        // put records the instance and returns the key it gets, which becomes the first int that
        // read takes.
        parcel.writeInt(identityMap.put(giftCardResponse));
        // A null list is written as -1 and an empty list as 0, so read can return null for the
        // first case and an empty ArrayList for the second.
        if (giftCardResponse.data == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(giftCardResponse.data.size());
            for (GiftCardResponse.GiftCardResponseData data : giftCardResponse.data) {
                GiftCardResponse$GiftCardResponseData$$Parcelable.write(data, parcel, i, identityMap);
            }
        }
        parcel.writeString(giftCardResponse.result);
        parcel.writeString(giftCardResponse.reference);
        // threadKey is not accessible here, so it is read reflectively
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, giftCardResponse, "threadKey"));
        // The boolean is sent as 1 or 0, and read treats only 1 as true.
        parcel.writeInt(giftCardResponse.success ? 1 : 0);
        parcel.writeInt(giftCardResponse.errorCode);
        parcel.writeString(giftCardResponse.echo);
        parcel.writeString(giftCardResponse.message);
        parcel.writeString(giftCardResponse.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GiftCardResponse getParcel() {
        return this.giftCardResponse;
    }

    public static GiftCardResponse read(Parcel parcel, IdentityCollection identityMap) {
        ArrayList arrayList;
        int identity = parcel.readInt();
        // An unknown identity means a full object follows, while a known one means write sent only
        // a back-reference.
        if (!identityMap.containsKey(identity)) {
            // A key that is reserved but not yet filled means the object is still being built, so
            // reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            int reservation = identityMap.reserve();
            GiftCardResponse giftCardResponse = new GiftCardResponse();
            // The empty instance claims a reserved slot before the nested entries are read.
            identityMap.put(reservation, giftCardResponse);
            int size = parcel.readInt();
            if (size < 0) {
                arrayList = null;
            } else {
                arrayList = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    arrayList.add(GiftCardResponse$GiftCardResponseData$$Parcelable.read(parcel, identityMap));
                }
            }
            giftCardResponse.data = arrayList;
            giftCardResponse.result = parcel.readString();
            giftCardResponse.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, giftCardResponse, "threadKey", parcel.readString());
            giftCardResponse.success = parcel.readInt() == 1;
            giftCardResponse.errorCode = parcel.readInt();
            giftCardResponse.echo = parcel.readString();
            giftCardResponse.message = parcel.readString();
            giftCardResponse.title = parcel.readString();
            // The instance is then stored under the identity read from the parcel, and later
            // back-references resolve to this key.
            identityMap.put(identity, giftCardResponse);
            return giftCardResponse;
        }
        return (GiftCardResponse) identityMap.get(identity);
    }
}
