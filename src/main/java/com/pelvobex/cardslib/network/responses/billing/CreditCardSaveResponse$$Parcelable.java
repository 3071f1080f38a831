/*
 * Serialises a CreditCardSaveResponse to an Android Parcel and restores it. writeToParcel and
 * CREATOR.createFromParcel each open a new IdentityCollection for the static write and read. Those
 * methods hand the map to Billing$$Parcelable, so the nested payment method takes part in the same
 * identity tracking. Values go in a fixed order: the identity, then paymentMethod, then the
 * inherited response fields. read must follow that same order.
 */
package com.pelvobex.cardslib.network.responses.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CreditCardSaveResponse$$Parcelable implements Parcelable, ParcelWrapper<CreditCardSaveResponse> {
  /**
   * The wrapped response, handed out by getParcel and written by writeToParcel.
   */
  private CreditCardSaveResponse creditCardSaveResponse$$0;

  public CreditCardSaveResponse$$Parcelable(CreditCardSaveResponse creditCardSaveResponse$$2) {
    creditCardSaveResponse$$0 = creditCardSaveResponse$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh identity map per top-level write, matching the fresh map that createFromParcel uses
    // when reading.
    write(creditCardSaveResponse$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(CreditCardSaveResponse creditCardSaveResponse$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    // An instance already written is only referenced by its identity
    int identity$$0 = identityMap$$1.getKey(creditCardSaveResponse$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The instance gets its identity before paymentMethod is written, so a reference back to it
      // from inside the Billing is written as that number.
      parcel$$1.writeInt(identityMap$$1.put(creditCardSaveResponse$$1));
      // paymentMethod is written first, so Billing$$Parcelable.read must be the first read after
      // the identity.
      Billing$$Parcelable.write(creditCardSaveResponse$$1.paymentMethod, parcel$$1, flags, identityMap$$1);
      parcel$$1.writeString(creditCardSaveResponse$$1.result);
      parcel$$1.writeString(creditCardSaveResponse$$1.reference);
      // threadKey is fetched by name from DefaultResponse through InjectionUtil instead of a
      // direct field read.
      parcel$$1.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, creditCardSaveResponse$$1, "threadKey"));
      // Stored as 1 or 0; only 1 is read back as true.
      parcel$$1.writeInt(((creditCardSaveResponse$$1.success) ? 1 : 0));
      parcel$$1.writeInt(creditCardSaveResponse$$1.errorCode);
      parcel$$1.writeString(creditCardSaveResponse$$1.echo);
      parcel$$1.writeString(creditCardSaveResponse$$1.message);
      parcel$$1.writeString(creditCardSaveResponse$$1.title);
    }
  }

  @Override
  public CreditCardSaveResponse getParcel() {
    return creditCardSaveResponse$$0;
  }

  public static final Parcelable.Creator<CreditCardSaveResponse$$Parcelable> CREATOR = new Parcelable.Creator<CreditCardSaveResponse$$Parcelable>() {
    @Override
    public CreditCardSaveResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new CreditCardSaveResponse$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public CreditCardSaveResponse$$Parcelable[] newArray(int size) {
      return new CreditCardSaveResponse$$Parcelable[size];
    }
  };

  /**
   * Takes the identity, returns the existing object for a known identity, and otherwise constructs
   * a new response and reads its fields in write's order.
   */
  public static CreditCardSaveResponse read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$2.containsKey(identity$$1)) {
      // A key that is still reserved makes the read fail with ParcelerRuntimeException instead of
      // returning an object.
      if (identityMap$$2.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((CreditCardSaveResponse) identityMap$$2.get(identity$$1));
    }
    int key$$0 = identityMap$$2.reserve();
    CreditCardSaveResponse creditCardSaveResponse$$0 = new CreditCardSaveResponse();
    // The empty response is registered before the Billing is read, so a reference back to it
    // inside that Billing resolves to this object.
    identityMap$$2.put(key$$0, creditCardSaveResponse$$0);
    creditCardSaveResponse$$0.paymentMethod = Billing$$Parcelable.read(parcel$$3, identityMap$$2);
    creditCardSaveResponse$$0.result = parcel$$3.readString();
    creditCardSaveResponse$$0.reference = parcel$$3.readString();
    InjectionUtil.setField(DefaultResponse.class, creditCardSaveResponse$$0, "threadKey", parcel$$3.readString());
    // Any value but 1, including garbage, becomes false.
    creditCardSaveResponse$$0.success = parcel$$3.readInt()==1;
    creditCardSaveResponse$$0.errorCode = parcel$$3.readInt();
    creditCardSaveResponse$$0.echo = parcel$$3.readString();
    creditCardSaveResponse$$0.message = parcel$$3.readString();
    creditCardSaveResponse$$0.title = parcel$$3.readString();
    // Stores the finished object under the identity from the parcel, so repeated identities return
    // this same instance.
    identityMap$$2.put(identity$$1, creditCardSaveResponse$$0);
    return creditCardSaveResponse$$0;
  }

  @Override
  public int describeContents() {
    // Reports no special contents such as file descriptors.
    return 0;
  }
}
