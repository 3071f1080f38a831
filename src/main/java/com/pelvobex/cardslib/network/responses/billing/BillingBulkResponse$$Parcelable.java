/*
 * Copies a BillingBulkResponse into and out of an Android Parcel as one fixed sequence of values.
 * writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and pass it to
 * the static write and read. Those methods share the map with Track$$Parcelable, so an object that
 * occurs twice in the graph is stored once and comes back as one instance. read must take values
 * in exactly the order write puts them: the class's own fields, then the inherited response
 * fields, with threadKey reached by name through InjectionUtil.
 */
package com.pelvobex.cardslib.network.responses.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Track$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BillingBulkResponse$$Parcelable implements Parcelable, ParcelWrapper<BillingBulkResponse> {
  /**
   * The wrapped response that writeToParcel serialises and getParcel returns, exactly as the
   * constructor received it.
   */
  private BillingBulkResponse billingBulkResponse$$0;

  public BillingBulkResponse$$Parcelable(BillingBulkResponse billingBulkResponse$$2) {
    billingBulkResponse$$0 = billingBulkResponse$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write gets a new identity map, so identities start fresh, just as
    // createFromParcel starts a new map for reading.
    write(billingBulkResponse$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(BillingBulkResponse billingBulkResponse$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
    // An instance already written is only referenced by its identity
    int identity$$0 = identityMap$$1.getKey(billingBulkResponse$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put gives the instance its identity before any field is written, so a reference back to it
      // from inside track is written as that identity instead of recursing.
      parcel$$1.writeInt(identityMap$$1.put(billingBulkResponse$$1));
      parcel$$1.writeString(billingBulkResponse$$1.total);
      parcel$$1.writeInt(billingBulkResponse$$1.credits);
      // Booleans travel as 1 or 0, and read treats only 1 as true.
      parcel$$1.writeInt(((billingBulkResponse$$1.production) ? 1 : 0));
      parcel$$1.writeInt(billingBulkResponse$$1.creditCount);
      // Track is written with the same identity map, so a Track already written elsewhere in this
      // parcel costs only its identity here.
      Track$$Parcelable.write(billingBulkResponse$$1.track, parcel$$1, flags, identityMap$$1);
      parcel$$1.writeString(billingBulkResponse$$1.notice);
      parcel$$1.writeString(billingBulkResponse$$1.result);
      parcel$$1.writeString(billingBulkResponse$$1.reference);
      // threadKey is fetched by name on DefaultResponse through InjectionUtil instead of by direct
      // field access.
      parcel$$1.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, billingBulkResponse$$1, "threadKey"));
      parcel$$1.writeInt(((billingBulkResponse$$1.success) ? 1 : 0));
      parcel$$1.writeInt(billingBulkResponse$$1.errorCode);
      parcel$$1.writeString(billingBulkResponse$$1.echo);
      parcel$$1.writeString(billingBulkResponse$$1.message);
      parcel$$1.writeString(billingBulkResponse$$1.title);
    }
  }

  @Override
  public BillingBulkResponse getParcel() {
    return billingBulkResponse$$0;
  }

  public static final Parcelable.Creator<BillingBulkResponse$$Parcelable> CREATOR = new Parcelable.Creator<BillingBulkResponse$$Parcelable>() {
    @Override
    public BillingBulkResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new BillingBulkResponse$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public BillingBulkResponse$$Parcelable[] newArray(int size) {
      return new BillingBulkResponse$$Parcelable[size];
    }
  };

  /**
   * Reads the identity first; a known identity returns the object already built, and otherwise a
   * new object is filled field by field in write's order.
   */
  public static BillingBulkResponse read(Parcel parcel$$3, IdentityCollection identityMap$$2) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$2.containsKey(identity$$1)) {
      // A key still marked reserved ends the read with ParcelerRuntimeException instead of
      // returning an object.
      if (identityMap$$2.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((BillingBulkResponse) identityMap$$2.get(identity$$1));
    }
    int key$$0 = identityMap$$2.reserve();
    // A no-argument constructor is needed, because every field is assigned directly afterwards.
    BillingBulkResponse billingBulkResponse$$0 = new BillingBulkResponse();
    // Storing the empty object before reading its fields lets a nested read, such as the one for
    // track, find it through containsKey instead of building it again.
    identityMap$$2.put(key$$0, billingBulkResponse$$0);
    billingBulkResponse$$0.total = parcel$$3.readString();
    billingBulkResponse$$0.credits = parcel$$3.readInt();
    // Any value other than 1, including a corrupt one, reads back as false.
    billingBulkResponse$$0.production = parcel$$3.readInt()==1;
    billingBulkResponse$$0.creditCount = parcel$$3.readInt();
    billingBulkResponse$$0.track = Track$$Parcelable.read(parcel$$3, identityMap$$2);
    billingBulkResponse$$0.notice = parcel$$3.readString();
    billingBulkResponse$$0.result = parcel$$3.readString();
    billingBulkResponse$$0.reference = parcel$$3.readString();
    InjectionUtil.setField(DefaultResponse.class, billingBulkResponse$$0, "threadKey", parcel$$3.readString());
    billingBulkResponse$$0.success = parcel$$3.readInt()==1;
    billingBulkResponse$$0.errorCode = parcel$$3.readInt();
    billingBulkResponse$$0.echo = parcel$$3.readString();
    billingBulkResponse$$0.message = parcel$$3.readString();
    billingBulkResponse$$0.title = parcel$$3.readString();
    // Registers the finished object under the identity taken from the parcel, so a later
    // occurrence of that identity returns this same instance.
    identityMap$$2.put(identity$$1, billingBulkResponse$$0);
    return billingBulkResponse$$0;
  }

  @Override
  public int describeContents() {
    // Reports no special contents such as file descriptors.
    return 0;
  }
}
