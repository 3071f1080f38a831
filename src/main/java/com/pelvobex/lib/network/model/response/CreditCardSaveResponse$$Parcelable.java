/*
 * Wraps a CreditCardSaveResponse so it can pass through an Android Parcel. writeToParcel and the
 * CREATOR hand off to the static write and read, which share one IdentityCollection per parcel; a
 * repeated object is sent once and afterwards only by its id. The nested Billing goes to
 * Billing$$Parcelable with the same identity map, so objects shared between the two types stay
 * shared. Fields are written as billing, reference, success, echo, message, and read must take
 * them back in that order.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.checkout.Billing;
import com.pelvobex.lib.model.checkout.Billing$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CreditCardSaveResponse$$Parcelable
implements Parcelable, ParcelWrapper<CreditCardSaveResponse>
{

    private CreditCardSaveResponse creditCardSaveResponse$$0;
    public final static Parcelable.Creator<CreditCardSaveResponse$$Parcelable> CREATOR = new Creator<CreditCardSaveResponse$$Parcelable>() {


        public CreditCardSaveResponse$$Parcelable createFromParcel(Parcel parcel$$1) {
            // A fresh identity map for each unparcel keeps ids from one parcel apart from those of
            // another.
            return new CreditCardSaveResponse$$Parcelable(CreditCardSaveResponse$$Parcelable.read(parcel$$1, new IdentityCollection()));
        }

        public CreditCardSaveResponse$$Parcelable[] newArray(int size) {
            return new CreditCardSaveResponse$$Parcelable[size] ;
        }

    }
    ;

    public CreditCardSaveResponse$$Parcelable(CreditCardSaveResponse creditCardSaveResponse$$2) {
        creditCardSaveResponse$$0 = creditCardSaveResponse$$2;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        CreditCardSaveResponse$$Parcelable.write(creditCardSaveResponse$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(CreditCardSaveResponse creditCardSaveResponse, Parcel parcel$$1, int flags, IdentityCollection identitys) {
        // -1 means this object has not been written yet; any other value is the id of its earlier
        // copy, and only that id is written.
        int __id = identitys.getKey(creditCardSaveResponse);
        if (__id != -1) {
            parcel$$1.writeInt(__id);
            return;
        }
        // put records the object and returns the id that is written ahead of its fields.
        parcel$$1.writeInt(identitys.put(creditCardSaveResponse));
        Billing parcel$$0$$0 = creditCardSaveResponse.billing;
        // Billing is always written through its own wrapper, which receives the same flags and
        // identity map.
        Billing$$Parcelable.write(parcel$$0$$0, parcel$$1, flags, identitys);
        parcel$$1.writeString(creditCardSaveResponse.reference);
        parcel$$1.writeInt(creditCardSaveResponse.success? 1 : 0);
        parcel$$1.writeString(creditCardSaveResponse.echo);
        parcel$$1.writeString(creditCardSaveResponse.message);
    }

    public int describeContents() {
        return 0;
    }

    public CreditCardSaveResponse getParcel() {
        return creditCardSaveResponse$$0;
    }

    public static CreditCardSaveResponse read(Parcel parcel$$1, IdentityCollection identitys) {
        int __id = parcel$$1.readInt();
        // A matching id returns the object already built; if that id is only reserved, the object
        // is still being built and reading ends with an exception.
        if (identitys.containsKey(__id)) {
            if (identitys.isReserved(__id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((CreditCardSaveResponse) identitys.get(__id));
        }
        int __$$0 = identitys.reserve();
        CreditCardSaveResponse creditCardSaveResponse = new CreditCardSaveResponse();
        // The instance is stored before billing is read, so a nested reference back to this
        // response resolves to this instance.
        identitys.put(__$$0, creditCardSaveResponse);
        Billing parcel$$1$$0 = Billing$$Parcelable.read(parcel$$1, identitys);
        creditCardSaveResponse.billing = parcel$$1$$0;
        creditCardSaveResponse.reference = parcel$$1.readString();
        // Only 1 reads as true, which matches the 1 or 0 that write emits.
        creditCardSaveResponse.success = parcel$$1.readInt()==1;
        creditCardSaveResponse.echo = parcel$$1.readString();
        creditCardSaveResponse.message = parcel$$1.readString();
        CreditCardSaveResponse creditCardSaveResponse$$0 = creditCardSaveResponse;
        // The finished instance is also filed under the id read from the parcel, which later
        // back-references use.
        identitys.put(__id, creditCardSaveResponse$$0);
        return creditCardSaveResponse$$0;
    }

}
