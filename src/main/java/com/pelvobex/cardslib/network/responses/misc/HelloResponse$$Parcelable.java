/*
 * Copies a HelloResponse, including its nested Ab and the fields inherited from DefaultResponse,
 * into an Android Parcel and rebuilds it from one. writeToParcel and the CREATOR each create a
 * fresh IdentityCollection and pass it to the static write and read. The nested Ab goes through
 * Ab$$Parcelable, which passes its experiments on to SelectCardTypeExperiment$$Parcelable, all
 * sharing the one map. The parcel carries no field names, so read relies only on position and must
 * mirror write value for value.
 */
package com.pelvobex.cardslib.network.responses.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelerRuntimeException;

public class HelloResponse$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<HelloResponse>
{

    private HelloResponse helloResponse$$0;

    public HelloResponse$$Parcelable(HelloResponse helloresponse$$2) {
        helloResponse$$0 = helloresponse$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$3, int i)
    {
        write(helloResponse$$0, parcel$$3, i, new IdentityCollection());
    }

    public static void write(HelloResponse helloresponse, Parcel parcel, int identity, IdentityCollection identityMap)
    {
        // A HelloResponse already recorded in this map is written as its key only; otherwise the
        // new key from put comes before the full field list.
        int identity$$1 = identityMap.getKey(helloresponse);
        if(identity$$1 != -1)
        {
            parcel.writeInt(identity$$1);
        } else
        {
            parcel.writeInt(identityMap.put(helloresponse));
            parcel.writeString(helloresponse.cardTemplateUrl);
            // The Ab is written inline at this position with its own key, so read must call
            // Ab$$Parcelable.read exactly between cardTemplateUrl and creditsPerUnit.
            Ab$$Parcelable.write(helloresponse.ab, parcel, identity, identityMap);
            parcel.writeInt(helloresponse.creditsPerUnit);
            parcel.writeString(helloresponse.cardBackTemplateUrl);
            // Both flags are stored as 1 or 0; on read only the value 1 becomes true.
            parcel.writeInt(helloresponse.isAuthenticated ? 1 : 0);
            parcel.writeInt(helloresponse.cardTemplateHideProfileImage ? 1 : 0);
            parcel.writeString(helloresponse.giftCardPopUpGifUrl);
            parcel.writeString(helloresponse.currentVersion);
            parcel.writeInt(helloresponse.creditsPerUnitInternational);
            parcel.writeString(helloresponse.uid);
            parcel.writeString(helloresponse.videoUrl);
            // Prices go through writeDouble and readDouble at matching positions, so changing
            // either side's type here would misalign every later field.
            parcel.writeDouble(helloresponse.price);
            parcel.writeString(helloresponse.action);
            parcel.writeDouble(helloresponse.priceInternational);
            // From here on the values are the DefaultResponse fields, in the same order as in
            // CountriesResponse$$Parcelable.
            parcel.writeString(helloresponse.result);
            parcel.writeString(helloresponse.reference);
            // threadKey is accessed by reflection through InjectionUtil on DefaultResponse rather
            // than directly, at the same position in write and read.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, helloresponse, "threadKey"));
            parcel.writeInt(helloresponse.success ? 1 : 0);
            parcel.writeInt(helloresponse.errorCode);
            parcel.writeString(helloresponse.echo);
            parcel.writeString(helloresponse.message);
            parcel.writeString(helloresponse.title);
        }
    }

    public HelloResponse getParcel()
    {
        return helloResponse$$0;
    }

    public  static final android.os.Parcelable.Creator<HelloResponse$$Parcelable> CREATOR = new android.os.Parcelable.Creator<HelloResponse$$Parcelable>() {
        @Override
        public HelloResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new HelloResponse$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public HelloResponse$$Parcelable[] newArray(int size) {
            return new HelloResponse$$Parcelable[size];
        }
    };

    public static HelloResponse read(Parcel parcel, IdentityCollection identityMap)
    {
        int id = parcel.readInt();
        if(identityMap.containsKey(id))
        {
            // A reserved key means this HelloResponse turned up again before it finished building,
            // so reading stops with ParcelerRuntimeException; a completed key returns the existing
            // instance.
            if(identityMap.isReserved(id))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (HelloResponse)identityMap.get(id);
        } else
        {
            // Registering the blank instance before reading lets nested reads resolve references
            // to it; the final put stores it under the id read from the parcel.
            int id$$1 = identityMap.reserve();
            HelloResponse helloresponse = new HelloResponse();
            identityMap.put(id$$1, helloresponse);
            helloresponse.cardTemplateUrl = parcel.readString();
            helloresponse.ab = Ab$$Parcelable.read(parcel, identityMap);
            helloresponse.creditsPerUnit = parcel.readInt();
            helloresponse.cardBackTemplateUrl = parcel.readString();
            helloresponse.isAuthenticated = parcel.readInt() == 1;
            helloresponse.cardTemplateHideProfileImage = parcel.readInt() == 1;
            helloresponse.giftCardPopUpGifUrl = parcel.readString();
            helloresponse.currentVersion = parcel.readString();
            helloresponse.creditsPerUnitInternational = parcel.readInt();
            helloresponse.uid = parcel.readString();
            helloresponse.videoUrl = parcel.readString();
            helloresponse.price = parcel.readDouble();
            helloresponse.action = parcel.readString();
            helloresponse.priceInternational = parcel.readDouble();
            helloresponse.result = parcel.readString();
            helloresponse.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, helloresponse, "threadKey", parcel.readString());
            helloresponse.success = parcel.readInt() == 1;
            helloresponse.errorCode = parcel.readInt();
            helloresponse.echo = parcel.readString();
            helloresponse.message = parcel.readString();
            helloresponse.title = parcel.readString();
            identityMap.put(id, helloresponse);
            return helloresponse;
        }
    }
}
