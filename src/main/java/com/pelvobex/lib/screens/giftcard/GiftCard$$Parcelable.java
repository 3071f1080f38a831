/*
 * Moves a GiftCard through an Android Parcel, using Parceler's IdentityCollection so an object met
 * twice in one parcel is stored once and restored as one instance. write lays the fields out in a
 * fixed order and read consumes them in that same order, so a change to one must be matched in the
 * other. Each GiftCardData entry goes through GiftCard$GiftCardData$$Parcelable with the same
 * identity collection. CREATOR starts a fresh collection for every parcel.
 */
package com.pelvobex.lib.screens.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftCard$$Parcelable implements Parcelable, ParcelWrapper<GiftCard> {
    private GiftCard giftCard;

    public GiftCard$$Parcelable(GiftCard giftCard) {
        this.giftCard = giftCard;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(giftCard, parcel, flags, new IdentityCollection());
    }

    /**
     * The first int is always an identity key. A card already in the collection is written as that
     * key alone, as a back-reference.
     */
    public static void write(GiftCard giftCard, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(giftCard);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The card is registered before its entries are written, so an entry that refers back
            // to this card writes only the key.
            parcel.writeInt(identityCollection.put(giftCard));
            if (giftCard.data == null) {
                // -1 marks a null list and is kept apart from 0 for an empty one. read maps any
                // negative size back to null.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(giftCard.data.size());
                Iterator<GiftCard.GiftCardData> iterator = giftCard.data.iterator();
                while (iterator.hasNext()) {
                    GiftCard$GiftCardData$$Parcelable.write(iterator.next(), parcel, flags, identityCollection);
                }
            }
            parcel.writeString(giftCard.result);
            parcel.writeString(giftCard.reference);
            // threadKey is declared on DefaultResponse and is read by name through InjectionUtil,
            // so renaming that field fails at runtime rather than at compile time.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, giftCard, "threadKey"));
            // Written as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(giftCard.success ? 1 : 0);
            parcel.writeInt(giftCard.errorCode);
            parcel.writeString(giftCard.echo);
            parcel.writeString(giftCard.message);
            parcel.writeString(giftCard.title);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public GiftCard getParcel() {
        return giftCard;
    }

    public static GiftCard read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        // A known key that is still reserved means that object is still being built, so the
        // reference loops back into it and reading stops with an exception.
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCard) identityCollection.get(identity);
        } else {
            // The slot is taken and filled before the entries are read, in the same order write
            // handed out keys, so an entry's back-reference to this card resolves to this
            // instance.
            int reservation = identityCollection.reserve();
            GiftCard giftCard = new GiftCard();
            identityCollection.put(reservation, giftCard);
            int size = parcel.readInt();
            List<GiftCard.GiftCardData> list;
            if (size < 0) {
                list = null;
            } else {
                list = new ArrayList<GiftCard.GiftCardData>(size);
                for (int i = 0; i < size; i++) {
                    list.add(GiftCard$GiftCardData$$Parcelable.read(parcel, identityCollection));
                }
            }
            giftCard.data = list;
            giftCard.result = parcel.readString();
            giftCard.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, giftCard, "threadKey", parcel.readString());
            giftCard.success = parcel.readInt() == 1;
            giftCard.errorCode = parcel.readInt();
            giftCard.echo = parcel.readString();
            giftCard.message = parcel.readString();
            giftCard.title = parcel.readString();
            // The card is also registered under the key read from the parcel, so later
            // back-references that use that key find it.
            identityCollection.put(identity, giftCard);
            return giftCard;
        }
    }

    public static final Parcelable.Creator<GiftCard$$Parcelable> CREATOR = new Creator<GiftCard$$Parcelable>() {
        @Override
        public GiftCard$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level parcel gets its own IdentityCollection, so shared instances are
            // rebuilt only within one parcel.
            return new GiftCard$$Parcelable(GiftCard$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public GiftCard$$Parcelable[] newArray(int size) {
            return new GiftCard$$Parcelable[size];
        }
    };
}
