/*
 * Copies a GiftCard into an Android Parcel and rebuilds it from one, and wraps an instance so it
 * can be passed where a Parcelable is expected. write puts an identity token first, then either
 * every field or, for an instance already written, only its earlier token. read takes values in
 * exactly the order write puts them, so the two field sequences must always change together. One
 * IdentityCollection is shared with the nested GiftCardData calls, so an object met twice becomes
 * one shared instance when read back.
 */
package com.pelvobex.cardslib.model.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class GiftCard$$Parcelable implements Parcelable, ParcelWrapper<GiftCard> {
    private GiftCard giftCard$$0;

    public static final Parcelable.Creator<GiftCard$$Parcelable> CREATOR = new Parcelable.Creator<GiftCard$$Parcelable>() {
        public GiftCard$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read gets a new collection, just as writeToParcel creates one per
            // write, so tokens from separate parcels never mix.
            return new GiftCard$$Parcelable(GiftCard$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GiftCard$$Parcelable[] newArray(int i) {
            return new GiftCard$$Parcelable[i];
        }
    };

    public GiftCard$$Parcelable(GiftCard giftCard) {
        giftCard$$0 = giftCard;
    }

    public static GiftCard read(Parcel parcel, IdentityCollection identityCollection) {
        int token = parcel.readInt();
        if (identityCollection.containsKey(token)) {
            // A token whose entry is still only reserved has no finished instance behind it, so
            // reading stops with an exception instead of returning a partial object.
            if (identityCollection.isReserved(token)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (GiftCard) identityCollection.get(token);
        } else {
            // The empty instance is registered before any nested data is read, so references back
            // to it during the list read can find it.
            int reservedId = identityCollection.reserve();
            GiftCard giftCard = new GiftCard();
            identityCollection.put(reservedId, giftCard);
            // A count of -1 marks a null list, which keeps null distinct from empty: a count of 0
            // gives an empty ArrayList. Any negative count reads as null.
            int size = parcel.readInt();
            ArrayList<GiftCard.GiftCardData> arrayList;
            if (size < 0) {
                arrayList = null;
            } else {
                arrayList = new ArrayList<>(size);
                for (int index = 0; index < size; ++index) {
                    arrayList.add(GiftCard$GiftCardData$$Parcelable.read(parcel, identityCollection));
                }
            }
            giftCard.data = arrayList;
            // From here the order must match write exactly: result, reference, threadKey, success,
            // errorCode, echo, message, title.
            giftCard.result = parcel.readString();
            giftCard.reference = parcel.readString();
            // threadKey is not directly accessible, so it is set reflectively
            InjectionUtil.setField(DefaultResponse.class, giftCard, "threadKey", parcel.readString());
            // The boolean travels as an int; only 1 reads as true, so any other value gives false.
            giftCard.success = parcel.readInt() == 1;
            giftCard.errorCode = parcel.readInt();
            giftCard.echo = parcel.readString();
            giftCard.message = parcel.readString();
            giftCard.title = parcel.readString();
            // The token from the parcel is also mapped to the instance, so a later repeat of that
            // token returns this same object.
            identityCollection.put(token, giftCard);
            return giftCard;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        IdentityCollection identityCollection = new IdentityCollection();
        write(giftCard$$0, parcel, flags, identityCollection);
    }

    public static void write(GiftCard giftCard, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result of -1 means this instance has not been written yet with this collection.
        int existingId = identityCollection.getKey(giftCard);
        if (existingId == -1) {
            // put assigns the new id, and that id is the token read uses to recognise later
            // repeats.
            parcel.writeInt(identityCollection.put(giftCard));
            if (giftCard.data == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(giftCard.data.size());
                for (GiftCard.GiftCardData giftCardData : giftCard.data) {
                    GiftCard$GiftCardData$$Parcelable.write(giftCardData, parcel, flags, identityCollection);
                }
            }
            parcel.writeString(giftCard.result);
            parcel.writeString(giftCard.reference);
            // threadKey is not directly accessible, so it is read reflectively
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, giftCard, "threadKey"));
            parcel.writeInt(giftCard.success ? 1 : 0);
            parcel.writeInt(giftCard.errorCode);
            parcel.writeString(giftCard.echo);
            parcel.writeString(giftCard.message);
            parcel.writeString(giftCard.title);
        } else {
            // For an instance written earlier, only its id is written, and read turns it back into
            // the first instance.
            parcel.writeInt(existingId);
        }
    }

    public GiftCard getParcel() {
        return giftCard$$0;
    }
}
