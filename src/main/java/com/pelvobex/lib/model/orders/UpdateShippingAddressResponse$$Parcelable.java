/*
 * Writes an UpdateShippingAddressResponse into an Android Parcel and rebuilds it, covering both
 * its own fields and those from DefaultResponse. CREATOR and writeToParcel wrap the static write
 * and read, which share one IdentityCollection per pass. The nested Shipping goes through
 * Shipping$$Parcelable, and from there through Address$$Parcelable, all into the same parcel and
 * map. shipping, orderId and addressBookId are private and reached through InjectionUtil, as is
 * threadKey on DefaultResponse. The parcel order is shipping, orderId, addressBookId, result,
 * reference, threadKey, success, errorCode, echo, message, title, and read consumes exactly that
 * sequence.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class UpdateShippingAddressResponse$$Parcelable
    implements Parcelable, ParcelWrapper<UpdateShippingAddressResponse>
{

    public static final Parcelable.Creator<UpdateShippingAddressResponse$$Parcelable> CREATOR = new Parcelable.Creator<UpdateShippingAddressResponse$$Parcelable>() {


        @Override
        public UpdateShippingAddressResponse$$Parcelable createFromParcel(Parcel parcel)
        {
            return new UpdateShippingAddressResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public UpdateShippingAddressResponse$$Parcelable[] newArray(int i)
        {
            return new UpdateShippingAddressResponse$$Parcelable[i];
        }

    }
;
    /**
     * The wrapped response: getParcel returns it and writeToParcel writes it.
     */
    private UpdateShippingAddressResponse updateShippingAddressResponse$$0;

    public UpdateShippingAddressResponse$$Parcelable(UpdateShippingAddressResponse updateshippingaddressresponse)
    {
        updateShippingAddressResponse$$0 = updateshippingaddressresponse;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public UpdateShippingAddressResponse getParcel()
    {
        return updateShippingAddressResponse$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A new IdentityCollection per call, so identities are counted within this parcel only.
        write(updateShippingAddressResponse$$0, parcel, i, new IdentityCollection());
    }

    public static void write(UpdateShippingAddressResponse updateshippingaddressresponse, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // A response already written in this pass is written as its identity alone, so read
        // returns that same instance.
        int identity = identityMap.getKey(updateshippingaddressresponse);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(updateshippingaddressresponse));
            // The strings passed to InjectionUtil.getField match the field names. Renaming shipping, orderId,
            // addressBookId or threadKey means updating the strings both here and in read.
            Shipping$$Parcelable.write(InjectionUtil.getField(Shipping.class, UpdateShippingAddressResponse.class, updateshippingaddressresponse, "shipping"), parcel, i, identityMap);
            parcel.writeString(InjectionUtil.getField(String.class, UpdateShippingAddressResponse.class, updateshippingaddressresponse, "orderId"));
            parcel.writeString(InjectionUtil.getField(String.class, UpdateShippingAddressResponse.class, updateshippingaddressresponse, "addressBookId"));
            parcel.writeString(updateshippingaddressresponse.result);
            parcel.writeString(updateshippingaddressresponse.reference);
            // threadKey is looked up against DefaultResponse.class rather than the subclass. read
            // does the same, so both must change together if the field moves.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, updateshippingaddressresponse, "threadKey"));
            // success is written as int 1 or 0, and read treats only 1 as true.
            byte successValue;
            if(updateshippingaddressresponse.success)
                successValue = 1;
            else
                successValue = 0;
            parcel.writeInt(successValue);
            parcel.writeInt(updateshippingaddressresponse.errorCode);
            parcel.writeString(updateshippingaddressresponse.echo);
            parcel.writeString(updateshippingaddressresponse.message);
            parcel.writeString(updateshippingaddressresponse.title);
        }
    }

    public static UpdateShippingAddressResponse read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A reserved identity means this object is still being built higher up, so read throws. A
        // completed identity returns the stored instance.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (UpdateShippingAddressResponse)identityMap.get(identity);
            }
        }
        // The instance is put into identityMap before any nested read, so the nested Shipping and
        // Address reads see it in the map.
        int reservation = identityMap.reserve();
        UpdateShippingAddressResponse updateshippingaddressresponse = new UpdateShippingAddressResponse();
        identityMap.put(reservation, updateshippingaddressresponse);
        // Shipping is read first because write put it first. Its nested reads advance the same
        // parcel, so every later field depends on this order.
        InjectionUtil.setField(UpdateShippingAddressResponse.class, updateshippingaddressresponse, "shipping", Shipping$$Parcelable.read(parcel, identityMap));
        InjectionUtil.setField(UpdateShippingAddressResponse.class, updateshippingaddressresponse, "orderId", parcel.readString());
        InjectionUtil.setField(UpdateShippingAddressResponse.class, updateshippingaddressresponse, "addressBookId", parcel.readString());
        updateshippingaddressresponse.result = parcel.readString();
        updateshippingaddressresponse.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, updateshippingaddressresponse, "threadKey", parcel.readString());
        boolean value;
        // Only an int of exactly 1 gives true. 0 or any other value gives false.
        if(parcel.readInt() == 1)
            value = true;
        else
            value = false;
        updateshippingaddressresponse.success = value;
        updateshippingaddressresponse.errorCode = parcel.readInt();
        updateshippingaddressresponse.echo = parcel.readString();
        updateshippingaddressresponse.message = parcel.readString();
        updateshippingaddressresponse.title = parcel.readString();
        // Registering under the parcel identity after all fields are set lets later records with
        // this identity resolve to this instance.
        identityMap.put(identity, updateshippingaddressresponse);
        return updateshippingaddressresponse;
    }
}
