/*
 * Moves a CardPack through an Android Parcel as three ints: the identity, then quantity, then
 * pricePerUnit. writeToParcel and CREATOR.createFromParcel each start a new IdentityCollection and
 * delegate to the static write and read, which accept a map so a caller parceling a larger graph
 * can share one. read takes the ints in the order write emits them, so both must change together.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CardPack$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.product.CardPack>
{

    private com.pelvobex.lib.model.product.CardPack cardPack$$0;
    public static final android.os.Parcelable.Creator<CardPack$$Parcelable> CREATOR = new android.os.Parcelable.Creator<CardPack$$Parcelable>() {


        public CardPack$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new CardPack$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public CardPack$$Parcelable[] newArray(int size) {
            return new CardPack$$Parcelable[size];
        }

    }
    ;

    public CardPack$$Parcelable(com.pelvobex.lib.model.product.CardPack cardPack$$2) {
        cardPack$$0 = cardPack$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(cardPack$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.product.CardPack cardPack$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // An object already written in this pass is emitted as its id alone, and read maps that id
        // back to the same CardPack instance.
        int identity$$0 = identityMap$$0 .getKey(cardPack$$1);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
            return;
        }
        identity$$0 = identityMap$$0 .put(cardPack$$1);
        parcel$$2 .writeInt(identity$$0);
        parcel$$2 .writeInt(cardPack$$1 .quantity);
        parcel$$2 .writeInt(cardPack$$1 .pricePerUnit);
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.product.CardPack getParcel() {
        return cardPack$$0;
    }

    public static com.pelvobex.lib.model.product.CardPack read(Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$1 = parcel$$1 .readInt();
        // A known id returns the stored instance; one still marked reserved stops reading with
        // ParcelerRuntimeException.
        if (identityMap$$0 .containsKey(identity$$1)) {
            if (identityMap$$0 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.pelvobex.lib.model.product.CardPack) identityMap$$0 .get(identity$$1));
        }
        // The empty CardPack is placed in the map before its ints are read and stored under the
        // parcel's id afterwards.
        int reserve$$0 = identityMap$$0 .reserve();
        com.pelvobex.lib.model.product.CardPack cardPack$$3 = new com.pelvobex.lib.model.product.CardPack();
        identityMap$$0 .put(reserve$$0, cardPack$$3);
        // Swapping these two reads would silently exchange quantity and price, since both are
        // plain ints.
        cardPack$$3 .quantity = parcel$$1 .readInt();
        cardPack$$3 .pricePerUnit = parcel$$1 .readInt();
        com.pelvobex.lib.model.product.CardPack cardPack$$2 = cardPack$$3;
        identityMap$$0 .put(identity$$1, cardPack$$2);
        return cardPack$$2;
    }

}
