/*
 * Flattens a GiftCardResponse into an Android Parcel and rebuilds it, meeting the Parceler
 * library's ParcelWrapper and Parcelable contracts. write emits an identity number first. Only the
 * first time an instance is seen does it follow that with the data list, handing each element to
 * the GiftCardResponseData wrapper with the same identity map, and then the inherited
 * DefaultResponse fields. read consumes the values in exactly that order, so any field added to
 * one side must be added to the other at the same position. CREATOR and writeToParcel each start a
 * new IdentityCollection, so instance sharing is tracked only within one write or read.
 */
package com.pelvobex.android.ww.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCardResponse$$Parcelable implements Parcelable, ParcelWrapper<GiftCardResponse> {
    private GiftCardResponse giftCardResponse;
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GiftCardResponse$$Parcelable> CREATOR = new Parcelable.Creator<GiftCardResponse$$Parcelable>() {
        public GiftCardResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftCardResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftCardResponse$$Parcelable[] newArray(int size) {
            return new GiftCardResponse$$Parcelable[size];
        }

    }
    ;

    public GiftCardResponse$$Parcelable(GiftCardResponse giftCardResponse) {
        this.giftCardResponse = giftCardResponse;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.giftCardResponse, parcel, flags, new IdentityCollection());
    }

    public static void write(GiftCardResponse giftCardResponse, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written in this pass; a repeat occurrence
        // writes only its earlier identity, so the reader can hand back the object it already
        // built.
        int identity = identityMap.getKey(giftCardResponse);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the instance and returns its new identity, which is written ahead of
            // the fields.
            parcel.writeInt(identityMap.put(giftCardResponse));
            if (giftCardResponse.data == null) {
                // A size of -1 marks a null list, which keeps it distinct from an empty list
                // written as 0.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(giftCardResponse.data.size());
                Iterator iterator = giftCardResponse.data.iterator();

                while(iterator.hasNext()) {
                    GiftCardResponse.GiftCardResponseData data = (GiftCardResponse.GiftCardResponseData)iterator.next();
                    GiftCardResponse$GiftCardResponseData$$Parcelable.write(data, parcel, flags, identityMap);
                }
            }

            parcel.writeString(giftCardResponse.result);
            parcel.writeString(giftCardResponse.reference);
            // threadKey is read by reflection on DefaultResponse through InjectionUtil, not by
            // direct field access like the other fields.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, giftCardResponse, "threadKey"));
            // Booleans travel as 1 or 0.
            parcel.writeInt(giftCardResponse.success?1:0);
            parcel.writeInt(giftCardResponse.errorCode);
            parcel.writeString(giftCardResponse.echo);
            parcel.writeString(giftCardResponse.message);
            parcel.writeString(giftCardResponse.title);
        }
    }

    public GiftCardResponse getParcel() {
        return this.giftCardResponse;
    }

    public static GiftCardResponse read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity returns the instance built earlier. An identity that is reserved but
        // not yet filled means a cycle that cannot be resolved, so reading stops with
        // ParcelerRuntimeException.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (GiftCardResponse)identityMap.get(identity);
            }
        } else {
            // The new instance is registered under a reserved key before its fields are read, then
            // under the parcel's identity once it is complete.
            int key = identityMap.reserve();
            GiftCardResponse giftCardResponse = new GiftCardResponse();
            identityMap.put(key, giftCardResponse);
            ArrayList list;
            int i;
            int size = parcel.readInt();
            // Any negative size, as written for a null list, yields null.
            if (size < 0) {
                list = null;
            } else {
                list = new ArrayList(size);

                for(i = 0; i < size; ++i) {
                    GiftCardResponse.GiftCardResponseData data = GiftCardResponse$GiftCardResponseData$$Parcelable.read(parcel, identityMap);
                    list.add(data);
                }
            }

            giftCardResponse.data = list;
            giftCardResponse.result = parcel.readString();
            giftCardResponse.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, giftCardResponse, "threadKey", parcel.readString());
            i = parcel.readInt();
            // Only 1 reads as true; any other value gives false.
            giftCardResponse.success = i == 1;
            giftCardResponse.errorCode = parcel.readInt();
            giftCardResponse.echo = parcel.readString();
            giftCardResponse.message = parcel.readString();
            giftCardResponse.title = parcel.readString();
            identityMap.put(identity, giftCardResponse);
            return giftCardResponse;
        }
    }

    public int describeContents() {
        return 0;
    }
}
