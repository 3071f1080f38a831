/*
 * Carries a BillingPaymentTokenResponse through an Android Parcel. It writes the token together
 * with the fields the class does not declare itself, in a fixed order that read consumes in turn.
 * The static write and read take a shared IdentityCollection, so repeated references in one pass
 * are written once and restored as one object. writeToParcel and CREATOR each begin with an empty
 * collection.
 */
package com.pelvobex.libcommons.network.responses.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BillingPaymentTokenResponse$$Parcelable implements Parcelable, ParcelWrapper<BillingPaymentTokenResponse> {
    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<BillingPaymentTokenResponse$$Parcelable> CREATOR = new Parcelable.Creator<BillingPaymentTokenResponse$$Parcelable>() {
        public BillingPaymentTokenResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new BillingPaymentTokenResponse$$Parcelable(BillingPaymentTokenResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public BillingPaymentTokenResponse$$Parcelable[] newArray(int size) {
            return new BillingPaymentTokenResponse$$Parcelable[size];
        }
    };
    private BillingPaymentTokenResponse billingPaymentTokenResponse;

    public BillingPaymentTokenResponse$$Parcelable(BillingPaymentTokenResponse billingPaymentTokenResponse) {
        this.billingPaymentTokenResponse = billingPaymentTokenResponse;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.billingPaymentTokenResponse, parcel, flags, new IdentityCollection());
    }

    public static void write(BillingPaymentTokenResponse billingPaymentTokenResponse, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means the object has not been written yet. Any other key is written alone and the
        // remaining fields are skipped, so read must already have seen that key earlier in the
        // same parcel.
        int identity = identityCollection.getKey(billingPaymentTokenResponse);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(billingPaymentTokenResponse));
        parcel.writeString(billingPaymentTokenResponse.token);
        parcel.writeString(billingPaymentTokenResponse.result);
        parcel.writeString(billingPaymentTokenResponse.reference);
        // threadKey is declared on DefaultResponse and is reached through InjectionUtil by its
        // name rather than by direct field access. Renaming or retyping that field breaks this
        // line and the matching setField in read only at run time.
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, billingPaymentTokenResponse, "threadKey"));
        // The boolean goes out as 1 or 0, and read treats only 1 as true.
        parcel.writeInt(billingPaymentTokenResponse.success ? 1 : 0);
        parcel.writeInt(billingPaymentTokenResponse.errorCode);
        parcel.writeString(billingPaymentTokenResponse.echo);
        parcel.writeString(billingPaymentTokenResponse.message);
        parcel.writeString(billingPaymentTokenResponse.title);
    }

    public BillingPaymentTokenResponse getParcel() {
        return this.billingPaymentTokenResponse;
    }

    public static BillingPaymentTokenResponse read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (BillingPaymentTokenResponse) identityCollection.get(identity);
        }
        // The new object is stored under a reserved key before any field is read. Meeting a
        // reserved key again makes read throw ParcelerRuntimeException.
        int reservation = identityCollection.reserve();
        BillingPaymentTokenResponse billingPaymentTokenResponse = new BillingPaymentTokenResponse();
        identityCollection.put(reservation, billingPaymentTokenResponse);
        billingPaymentTokenResponse.token = parcel.readString();
        billingPaymentTokenResponse.result = parcel.readString();
        billingPaymentTokenResponse.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, billingPaymentTokenResponse, "threadKey", parcel.readString());
        billingPaymentTokenResponse.success = parcel.readInt() == 1;
        billingPaymentTokenResponse.errorCode = parcel.readInt();
        billingPaymentTokenResponse.echo = parcel.readString();
        billingPaymentTokenResponse.message = parcel.readString();
        billingPaymentTokenResponse.title = parcel.readString();
        // Storing the object under the written identity lets a later occurrence of that key in the
        // same parcel return this instance.
        identityCollection.put(identity, billingPaymentTokenResponse);
        return billingPaymentTokenResponse;
    }

    public int describeContents() {
        return 0;
    }
}
