/*
 * Writes a CardPack's quantity and pricePerUnit to an Android Parcel and reads them back in the
 * same order. read and write share a per-parcel IdentityCollection. A first appearance writes a
 * new id followed by both ints, a repeat writes only the id, and read returns the object already
 * built for a repeated id.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CardPack$$Parcelable
    implements Parcelable, ParcelWrapper<CardPack>
{

    public static final Parcelable.Creator<CardPack$$Parcelable> CREATOR = new Parcelable.Creator<CardPack$$Parcelable>() {

        @Override
        public CardPack$$Parcelable createFromParcel(Parcel parcel)
        {
            return new CardPack$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public CardPack$$Parcelable[] newArray(int i)
        {
            return new CardPack$$Parcelable[i];
        }

    }
;
    private CardPack cardPack$$0;

    public CardPack$$Parcelable(CardPack cardpack)
    {
        cardPack$$0 = cardpack;
    }

    public static CardPack read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity))
        {
            // The new CardPack is registered under a reserved slot before its fields are read, and
            // under the parcel's id afterwards.
            int reservation = identityMap.reserve();
            CardPack cardpack = new CardPack();
            identityMap.put(reservation, cardpack);
            // quantity must come first, then pricePerUnit, as write emits them. Since both are
            // ints, swapping the order would silently exchange the two values.
            cardpack.quantity = parcel.readInt();
            cardpack.pricePerUnit = parcel.readInt();
            identityMap.put(identity, cardpack);
            return cardpack;
        } else
        {
            // An id that is still reserved belongs to an object being built, so read throws rather
            // than return it.
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CardPack)identityMap.get(identity);
        }
    }

    public static void write(CardPack cardpack, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(cardpack);
        // getKey gives -1 for an unseen pack, which triggers the full write.
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(cardpack));
            parcel.writeInt(cardpack.quantity);
            parcel.writeInt(cardpack.pricePerUnit);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public CardPack getParcel()
    {
        return cardPack$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(cardPack$$0, parcel, i, new IdentityCollection());
    }

}
