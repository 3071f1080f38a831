/*
 * Carries a CreditCardSaveResponse through an Android Parcel by writing its nested Billing and the
 * inherited DefaultResponse fields in one fixed order, then reading them back in that same order.
 * The static write and read methods share one IdentityCollection, so an instance met a second time
 * is written only as its number and read back as the same object. writeToParcel and the CREATOR
 * each start with an empty collection. Field order in write and read must match exactly, or later
 * values are read into the wrong fields.
 */
package com.pelvobex.lib.network.responses.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Billing$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class CreditCardSaveResponse$$Parcelable implements Parcelable, ParcelWrapper<CreditCardSaveResponse> {
  private CreditCardSaveResponse creditCardSaveResponse;
  public static final Parcelable.Creator<CreditCardSaveResponse$$Parcelable> CREATOR = new Parcelable.Creator<CreditCardSaveResponse$$Parcelable>() {
    @Override
    public CreditCardSaveResponse$$Parcelable createFromParcel(Parcel parcel) {
      return new CreditCardSaveResponse$$Parcelable(CreditCardSaveResponse$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public CreditCardSaveResponse$$Parcelable[] newArray(int size) {
      return new CreditCardSaveResponse$$Parcelable[size];
    }
  };

  public CreditCardSaveResponse$$Parcelable(CreditCardSaveResponse response) {
    creditCardSaveResponse = response;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(creditCardSaveResponse, parcel, flags, new IdentityCollection());
  }

  public static void write(CreditCardSaveResponse response, Parcel parcel, int flags, IdentityCollection identityMap) {
    // -1 means this response has not been written in this pass; otherwise only its earlier number
    // is written.
    int identity = identityMap.getKey(response);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(response));
      // The Billing goes through Billing$$Parcelable with the same collection, so read must call
      // Billing$$Parcelable.read at the matching position.
      Billing$$Parcelable.write(response.paymentMethod, parcel, flags, identityMap);
      parcel.writeString(response.result);
      parcel.writeString(response.reference);
      // threadKey is not accessible here, so it is read by reflection
      parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
      // Booleans travel as ints, 1 for true and 0 for false.
      parcel.writeInt(response.success?1:0);
      parcel.writeInt(response.errorCode);
      parcel.writeString(response.echo);
      parcel.writeString(response.message);
      parcel.writeString(response.title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public CreditCardSaveResponse getParcel() {
    return creditCardSaveResponse;
  }

  public static CreditCardSaveResponse read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known number means this object was already read; if it is still only reserved, it is being
    // built, so reading stops rather than return a half-built response.
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (CreditCardSaveResponse) identityMap.get(identity);
    }
    // Reserving and registering before reading the Billing lets a back reference to this response
    // resolve to this object.
    int reservation = identityMap.reserve();
    CreditCardSaveResponse response = new CreditCardSaveResponse();
    identityMap.put(reservation, response);
    response.paymentMethod = Billing$$Parcelable.read(parcel, identityMap);
    response.result = parcel.readString();
    response.reference = parcel.readString();
    // threadKey is not accessible here, so it is set by reflection
    InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
    response.success = parcel.readInt() == 1;
    response.errorCode = parcel.readInt();
    response.echo = parcel.readString();
    response.message = parcel.readString();
    response.title = parcel.readString();
    // Registering under the number that write produced lets later references with that number
    // return this response.
    identityMap.put(identity, response);
    return response;
  }
}
