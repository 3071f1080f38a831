/*
 * Writes a SelectCardTypeExperiment into an Android Parcel as an identity key followed by its
 * string and flag, and rebuilds it in the same order. writeToParcel and the CREATOR start a fresh
 * IdentityCollection. Ab$$Parcelable instead calls the static write and read directly with its own
 * map, so one instance referenced by two Ab fields is stored once.
 */
package com.pelvobex.cardslib.network.responses.misc;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class SelectCardTypeExperiment$$Parcelable
    implements Parcelable, org.parceler.ParcelWrapper<SelectCardTypeExperiment>
{

    private SelectCardTypeExperiment selectCardTypeExperiment$$0;

    public SelectCardTypeExperiment$$Parcelable(SelectCardTypeExperiment selectcardtypeexperiment$$2) {
        selectCardTypeExperiment$$0 = selectcardtypeexperiment$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$3, int i)
    {
        write(selectCardTypeExperiment$$0, parcel$$3, i, new IdentityCollection());
    }

    public static void write(SelectCardTypeExperiment selectcardtypeexperiment, Parcel parcel, int identity, IdentityCollection identityMap)
    {
        // If this instance was already written with this map, only its key goes out; for example,
        // when giftInInk and folderCardExperiment hold the same object, the second write emits
        // just the key and read returns the first instance.
        int identity$$1 = identityMap.getKey(selectcardtypeexperiment);
        if(identity$$1 != -1)
        {
            parcel.writeInt(identity$$1);
        } else
        {
            parcel.writeInt(identityMap.put(selectcardtypeexperiment));
            parcel.writeString(selectcardtypeexperiment.abResult);
            // isActive is written as 1 or 0, and read maps only 1 back to true.
            parcel.writeInt(selectcardtypeexperiment.isActive ? 1 : 0);
        }
    }

    public SelectCardTypeExperiment getParcel()
    {
        return selectCardTypeExperiment$$0;
    }

    public  static final android.os.Parcelable.Creator<SelectCardTypeExperiment$$Parcelable> CREATOR = new android.os.Parcelable.Creator<SelectCardTypeExperiment$$Parcelable>() {
        @Override
        public SelectCardTypeExperiment$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new SelectCardTypeExperiment$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public SelectCardTypeExperiment$$Parcelable[] newArray(int size) {
            return new SelectCardTypeExperiment$$Parcelable[size];
        }
    };

    public static SelectCardTypeExperiment read(Parcel parcel, IdentityCollection identityMap)
    {
        int id = parcel.readInt();
        if(identityMap.containsKey(id))
        {
            // A still-reserved key means the id came up again before this object finished
            // building; such a loop stops reading with ParcelerRuntimeException.
            if(identityMap.isReserved(id))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (SelectCardTypeExperiment)identityMap.get(id);
        } else
        {
            int id$$1 = identityMap.reserve();
            SelectCardTypeExperiment selectcardtypeexperiment = new SelectCardTypeExperiment();
            identityMap.put(id$$1, selectcardtypeexperiment);
            selectcardtypeexperiment.abResult = parcel.readString();
            selectcardtypeexperiment.isActive = parcel.readInt() == 1;
            identityMap.put(id, selectcardtypeexperiment);
            return selectcardtypeexperiment;
        }
    }
}
