/*
 * Converts a Payment to and from an Android Parcel. The four String fields go through the static
 * write and read in matching order. Both methods use an IdentityCollection started fresh by
 * writeToParcel or createFromParcel, so a payment met twice in one parcel is written once and read
 * back as one shared instance.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class Payment$$Parcelable
        implements Parcelable, ParcelWrapper<Payment>
{

    /**
     * Android finds this CREATOR by name. Each rebuild uses a new IdentityCollection, so instances
     * are shared only within one parcel.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static final Creator<Payment$$Parcelable> CREATOR = new Creator<Payment$$Parcelable>() {


                public Payment$$Parcelable createFromParcel(Parcel parcel$$1) {
                    return new Payment$$Parcelable(Payment$$Parcelable.read(parcel$$1, new IdentityCollection()));
                }

                public Payment$$Parcelable[] newArray(int size) {
                    return new Payment$$Parcelable[size] ;
                }

            }
    ;
    /**
     * The payment this wrapper carries; getParcel returns this same reference.
     */
    private Payment wrappedPayment;

    public Payment$$Parcelable(Payment payment$$4) {
        wrappedPayment = payment$$4;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(wrappedPayment, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * The key comes first. A key the collection already holds is written alone, and read returns
     * the earlier instance. A new payment is registered, and its key is followed by its four
     * fields.
     */
    public static void write(Payment payment, Parcel parcel$$0, int flags, IdentityCollection identity$$0) {
        int identity$$1 = identity$$0.getKey(payment);
        if (identity$$1 != -1) {
            parcel$$0.writeInt(identity$$1);
        } else {
            parcel$$0.writeInt(identity$$0.put(payment));
            // The order last_4, method, description, card_type is the wire format, and read takes
            // them back in the same order.
            parcel$$0.writeString(payment.last_4);
            parcel$$0.writeString(payment.method);
            parcel$$0.writeString(payment.description);
            parcel$$0.writeString(payment.card_type);
        }
    }

    @SuppressWarnings("unchecked")
    public Payment getParcel() {
        return wrappedPayment;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors write. A key already read returns that instance, and a key that is still reserved
     * raises the instance-loop exception.
     */
    public static Payment read(Parcel parcel$$2, IdentityCollection identity$$2) {
        int __parcelableId$$0 = parcel$$2.readInt();
        if (identity$$2.containsKey(__parcelableId$$0)) {
            if (identity$$2.isReserved(__parcelableId$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (Payment) identity$$2.get(__parcelableId$$0);
            }
        } else {
            // The payment is put under a freshly reserved key before its fields are read, then
            // under the parcel's key once all four are set.
            int identity$$3 = identity$$2.reserve();
            Payment payment$$2 = new Payment();
            identity$$2.put(identity$$3, payment$$2);
            payment$$2.last_4 = parcel$$2.readString();
            payment$$2.method = parcel$$2.readString();
            payment$$2.description = parcel$$2.readString();
            payment$$2.card_type = parcel$$2.readString();
            identity$$2.put(__parcelableId$$0, payment$$2);
            return payment$$2;
        }
    }

}
