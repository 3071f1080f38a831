/*
 * Converts a BillingInfoResponse to and from an Android Parcel using the Parceler library. The
 * CREATOR and writeToParcel each begin one top-level read or write with a fresh
 * IdentityCollection, then hand off to the static read and write. The nested $$Parcelable helpers
 * share that same collection, so an object referenced twice is written once and comes back as a
 * single instance. read must consume values in exactly the order write emits them: an identity
 * first, then each field, with lists as a count followed by their entries. Private fields, both
 * here and in DefaultResponse, are reached through InjectionUtil reflection.
 */
package com.pelvobex.lib.network.responses.billing.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.checkout.models.Credit$$Parcelable;
import com.pelvobex.lib.screens.checkout.models.DeliveryDate;
import com.pelvobex.lib.screens.checkout.models.DeliveryDate$$Parcelable;
import com.pelvobex.lib.screens.checkout.models.DeliveryDateDetails$$Parcelable;
import com.pelvobex.lib.screens.checkout.models.Price$$Parcelable;
import com.pelvobex.lib.screens.checkout.models.ReturnAddressing$$Parcelable;
import com.pelvobex.lib.screens.contacts.models.Contact$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing$$Parcelable;
import com.pelvobex.libcommons.screens.checkout.models.DeliveryInfo;
import com.pelvobex.libcommons.screens.checkout.models.DeliveryInfo$$Parcelable;
import com.pelvobex.libcommons.screens.checkout.models.Recipient;
import com.pelvobex.libcommons.screens.checkout.models.Recipient$$Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class BillingInfoResponse$$Parcelable
    implements Parcelable, ParcelWrapper<BillingInfoResponse>
{
    /**
     * Android calls this creator to rebuild the wrapper from a parcel; the response is fully read
     * before the wrapper around it is constructed.
     */
    public static final Parcelable.Creator<BillingInfoResponse$$Parcelable> CREATOR = new Parcelable.Creator<BillingInfoResponse$$Parcelable>() {

        @Override
        public BillingInfoResponse$$Parcelable createFromParcel(Parcel in) {
            return new BillingInfoResponse$$Parcelable(read(in, new IdentityCollection()));
        }

        @Override
        public BillingInfoResponse$$Parcelable[] newArray(int size) {
            return new BillingInfoResponse$$Parcelable[size];
        }

    };
    /**
     * The wrapped response that getParcel hands back and writeToParcel serializes.
     */
    private BillingInfoResponse billingInfoResponse;

    public BillingInfoResponse$$Parcelable(BillingInfoResponse billinginforesponse)
    {
        billingInfoResponse = billinginforesponse;
    }

    /**
     * Rebuilds a response from the parcel's current position. It shares identityMap with the
     * caller, so an identity read earlier returns the instance built then. It throws
     * ParcelerRuntimeException when the identity belongs to an instance that is still being read.
     */
    public static BillingInfoResponse read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // An already known identity refers back to an instance read earlier in this parcel
        if(identityMap.containsKey(identity))
        {
            // A reserved entry marks an instance whose fields are still being read, so returning
            // it would hand out a partly filled object.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (BillingInfoResponse)identityMap.get(identity);
        }
        // The empty response is stored under a reserved slot before any field or nested object is
        // read, and stored under the identity taken from the parcel only at the end.
        int reservation = identityMap.reserve();
        BillingInfoResponse response = new BillingInfoResponse();
        identityMap.put(reservation, response);
        response.giftcardBrand = parcel.readString();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        response.giftCodeSuccess = parcel.readInt() == 1;
        response.returnAddressSupport = parcel.readInt() == 1;
        // A negative count marks a null list. A count of -1 gives null, 0 gives an empty list, and
        // 2 reads two DeliveryInfo entries.
        int deliveryInfoCount = parcel.readInt();
        ArrayList<DeliveryInfo> deliveryInfos;
        if(deliveryInfoCount < 0)
        {
            deliveryInfos = null;
        } else
        {
            deliveryInfos = new ArrayList<>(deliveryInfoCount);
            for(int k = 0; k < deliveryInfoCount; k++)
                deliveryInfos.add(DeliveryInfo$$Parcelable.read(parcel, identityMap));
        }
        response.deliveryDateInfo = deliveryInfos;
        // mCardPackQuantity is private, so it is set by reflection with the int boxed as an
        // Integer.
        InjectionUtil.setField(BillingInfoResponse.class, response, "mCardPackQuantity", Integer.valueOf(parcel.readInt()));
        response.preferredGateway = parcel.readString();
        response.giftcardValue = parcel.readString();
        // The nullable Boolean is stored as one or two ints, and the flag int is read first. A
        // negative flag means null and no value int follows; otherwise a second int holds the
        // value. A written TRUE arrives as 1 then 1 and reads back TRUE, while a written null
        // arrives as -1 and consumes only one int.
        response.includeReturnAddress = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
        response.deliveryDateDetails = DeliveryDateDetails$$Parcelable.read(parcel, identityMap);
        response.transactionHash = parcel.readString();
        // Nested models are read through their own helpers with the same identityMap, so an object
        // shared with another part of the graph comes back as one instance.
        response.billing = Billing$$Parcelable.read(parcel, identityMap);
        response.userAddress = Contact$$Parcelable.read(parcel, identityMap);
        response.defaultDeliveryDateIndex = parcel.readInt();
        response.giftCodeMessage = parcel.readString();
        InjectionUtil.setField(BillingInfoResponse.class, response, "mPromoCode", parcel.readString());
        response.credits = Credit$$Parcelable.read(parcel, identityMap);
        response.price = Price$$Parcelable.read(parcel, identityMap);
        int recipientCount = parcel.readInt();
        ArrayList<Recipient> recipients;
        if(recipientCount < 0)
        {
            recipients = null;
        } else
        {
            recipients = new ArrayList<>(recipientCount);
            for(int k = 0; k < recipientCount; k++)
                recipients.add(Recipient$$Parcelable.read(parcel, identityMap));
        }
        response.recipients = recipients;
        response.returnAddressing = ReturnAddressing$$Parcelable.read(parcel, identityMap);
        response.giftCodeDescription = parcel.readString();
        // Same convention as the other lists: a negative count leaves deliveryDates null.
        int deliveryDateCount = parcel.readInt();
        ArrayList<DeliveryDate> deliveryDates = null;
        if(deliveryDateCount >= 0)
        {
            deliveryDates = new ArrayList<>(deliveryDateCount);
            for(int k = 0; k < deliveryDateCount; k++)
                deliveryDates.add(DeliveryDate$$Parcelable.read(parcel, identityMap));
        }
        response.deliveryDates = deliveryDates;
        InjectionUtil.setField(BillingInfoResponse.class, response, "mTemplate", parcel.readString());
        response.result = parcel.readString();
        response.reference = parcel.readString();
        // threadKey is private to DefaultResponse, so the reflective set names that class rather
        // than BillingInfoResponse.
        InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
        response.success = parcel.readInt() == 1;
        response.errorCode = parcel.readInt();
        response.echo = parcel.readString();
        response.message = parcel.readString();
        response.title = parcel.readString();
        // Storing the response under the parcel's identity lets later references carrying the same
        // number take the early-return branch and receive this instance.
        identityMap.put(identity, response);
        return response;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public BillingInfoResponse getParcel()
    {
        return billingInfoResponse;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A new map per call means identity numbers only have meaning within this single parcel.
        write(billingInfoResponse, parcel, i, new IdentityCollection());
    }

    /**
     * Writes the response in exactly the order read consumes it. Any field added, removed or moved
     * here needs the same change in read, or every value after it is read into the wrong field.
     */
    public static void write(BillingInfoResponse billinginforesponse, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey returns -1 for an instance not yet written through this map.
        int j = identityMap.getKey(billinginforesponse);
        // Instances already written are referenced by identity only
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        }
        // put assigns a new key, which read later treats as this instance's identity.
        parcel.writeInt(identityMap.put(billinginforesponse));
        parcel.writeString(billinginforesponse.giftcardBrand);
        parcel.writeInt(billinginforesponse.giftCodeSuccess ? 1 : 0);
        parcel.writeInt(billinginforesponse.returnAddressSupport ? 1 : 0);
        // A null list becomes a -1 count; a non-null list writes its size and then each element.
        if(billinginforesponse.deliveryDateInfo == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(billinginforesponse.deliveryDateInfo.size());
            for(DeliveryInfo info : billinginforesponse.deliveryDateInfo)
                DeliveryInfo$$Parcelable.write(info, parcel, i, identityMap);
        }
        parcel.writeInt(InjectionUtil.getField(int.class, BillingInfoResponse.class, billinginforesponse, "mCardPackQuantity").intValue());
        parcel.writeString(billinginforesponse.preferredGateway);
        parcel.writeString(billinginforesponse.giftcardValue);
        // Pairs with the flag-then-value read of includeReturnAddress: -1 alone for null, or 1
        // followed by 1 or 0.
        if(billinginforesponse.includeReturnAddress == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(billinginforesponse.includeReturnAddress.booleanValue() ? 1 : 0);
        }
        DeliveryDateDetails$$Parcelable.write(billinginforesponse.deliveryDateDetails, parcel, i, identityMap);
        parcel.writeString(billinginforesponse.transactionHash);
        Billing$$Parcelable.write(billinginforesponse.billing, parcel, i, identityMap);
        Contact$$Parcelable.write(billinginforesponse.userAddress, parcel, i, identityMap);
        parcel.writeInt(billinginforesponse.defaultDeliveryDateIndex);
        parcel.writeString(billinginforesponse.giftCodeMessage);
        parcel.writeString(InjectionUtil.getField(String.class, BillingInfoResponse.class, billinginforesponse, "mPromoCode"));
        Credit$$Parcelable.write(billinginforesponse.credits, parcel, i, identityMap);
        Price$$Parcelable.write(billinginforesponse.price, parcel, i, identityMap);
        if(billinginforesponse.recipients == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(billinginforesponse.recipients.size());
            for(Recipient recipient : billinginforesponse.recipients)
                Recipient$$Parcelable.write(recipient, parcel, i, identityMap);
        }
        ReturnAddressing$$Parcelable.write(billinginforesponse.returnAddressing, parcel, i, identityMap);
        parcel.writeString(billinginforesponse.giftCodeDescription);
        if(billinginforesponse.deliveryDates == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(billinginforesponse.deliveryDates.size());
            for(DeliveryDate date : billinginforesponse.deliveryDates)
                DeliveryDate$$Parcelable.write(date, parcel, i, identityMap);
        }
        parcel.writeString(InjectionUtil.getField(String.class, BillingInfoResponse.class, billinginforesponse, "mTemplate"));
        parcel.writeString(billinginforesponse.result);
        parcel.writeString(billinginforesponse.reference);
        // The inherited private threadKey is read by reflection against DefaultResponse.
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, billinginforesponse, "threadKey"));
        // The DefaultResponse fields come last, matching the tail of read.
        parcel.writeInt(billinginforesponse.success ? 1 : 0);
        parcel.writeInt(billinginforesponse.errorCode);
        parcel.writeString(billinginforesponse.echo);
        parcel.writeString(billinginforesponse.message);
        parcel.writeString(billinginforesponse.title);
    }
}
