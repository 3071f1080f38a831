/*
 * Moves a SuggestedProducts object, which is a show flag and a header text, through an Android
 * Parcel. writeToParcel and CREATOR delegate to the static write and read. These share an
 * IdentityCollection, so a repeated instance is written once and afterwards referred to by its
 * identity number. The record layout is identity, then show as an int, then header_text, and read
 * mirrors it exactly.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class SuggestedProducts$$Parcelable
    implements Parcelable, ParcelWrapper<SuggestedProducts>
{

    public static final Parcelable.Creator<SuggestedProducts$$Parcelable> CREATOR = new Parcelable.Creator<SuggestedProducts$$Parcelable>() {


        @Override
        public SuggestedProducts$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SuggestedProducts$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SuggestedProducts$$Parcelable[] newArray(int i)
        {
            return new SuggestedProducts$$Parcelable[i];
        }

    }
;
    private SuggestedProducts suggestedProducts$$0;

    public SuggestedProducts$$Parcelable(SuggestedProducts suggestedproducts)
    {
        suggestedProducts$$0 = suggestedproducts;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public SuggestedProducts getParcel()
    {
        return suggestedProducts$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh IdentityCollection per call numbers identities within this parcel only.
        write(suggestedProducts$$0, parcel, i, new IdentityCollection());
    }

    public static void write(SuggestedProducts suggestedproducts, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // A value of -1 means this instance hasn't been written yet in this pass. Any other value
        // means only the identity is written.
        int identity = identityMap.getKey(suggestedproducts);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(suggestedproducts));
            // Parcel has no boolean write here, so the flag is written through writeInt as 1 or 0.
            byte showValue;
            if(suggestedproducts.show)
                showValue = 1;
            else
                showValue = 0;
            parcel.writeInt(showValue);
            parcel.writeString(suggestedproducts.header_text);
        }
    }

    public static SuggestedProducts read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A reserved identity means this object is still being read further up the chain, a loop
        // that can't be resolved, so read throws ParcelerRuntimeException.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (SuggestedProducts)identityMap.get(identity);
            }
        }
        // The instance is registered before its fields are read and stored under its parcel
        // identity only after they are set.
        int reservation = identityMap.reserve();
        SuggestedProducts suggestedproducts = new SuggestedProducts();
        identityMap.put(reservation, suggestedproducts);
        boolean value;
        // Only exactly 1 maps to true. Any other int, for example 0 or 2, gives false.
        if(parcel.readInt() == 1)
            value = true;
        else
            value = false;
        suggestedproducts.show = value;
        suggestedproducts.header_text = parcel.readString();
        identityMap.put(identity, suggestedproducts);
        return suggestedproducts;
    }
}
