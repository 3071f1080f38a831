/*
 * Carries a BillingBulkResponse through an Android Parcel by writing its own fields, the nested
 * Track and the inherited DefaultResponse fields in one fixed order, and reading them back in that
 * same order. The static write and read methods share one IdentityCollection across the whole
 * object graph, so an instance met a second time is written only as its number and read back as
 * the same object. writeToParcel and the CREATOR each start with an empty collection and then hand
 * off to write or read. Any field added to write must be read at the same position in read, or
 * every later value lands in the wrong field.
 */
package com.pelvobex.lib.network.responses.billing;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;
import com.pelvobex.libcommons.screens.checkout.models.Track$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class BillingBulkResponse$$Parcelable implements Parcelable, ParcelWrapper<BillingBulkResponse> {
  private BillingBulkResponse billingBulkResponse;
  public static final Parcelable.Creator<BillingBulkResponse$$Parcelable> CREATOR = new Parcelable.Creator<BillingBulkResponse$$Parcelable>() {
    @Override
    public BillingBulkResponse$$Parcelable createFromParcel(Parcel parcel) {
      return new BillingBulkResponse$$Parcelable(BillingBulkResponse$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public BillingBulkResponse$$Parcelable[] newArray(int size) {
      return new BillingBulkResponse$$Parcelable[size];
    }
  };

  public BillingBulkResponse$$Parcelable(BillingBulkResponse response) {
    billingBulkResponse = response;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(billingBulkResponse, parcel, flags, new IdentityCollection());
  }

  public static void write(BillingBulkResponse response, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 when this response has not been written in this pass; any other value is
    // the number given earlier, and only that number is written so shared references and cycles
    // are not expanded again.
    int identity = identityMap.getKey(response);
    if(identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns a new number and returns it; it is written first so read can register the
      // rebuilt instance under the same key.
      parcel.writeInt(identityMap.put(response));
      parcel.writeString(response.total);
      parcel.writeInt(response.credits);
      // Booleans travel as ints, 1 for true and 0 for false.
      parcel.writeInt(response.production?1:0);
      parcel.writeInt(response.creditCount);
      // Track goes through Track$$Parcelable with the same collection, so a Track that points back
      // to this response is written as a number rather than recursing.
      Track$$Parcelable.write(response.track, parcel, flags, identityMap);
      parcel.writeString(response.notice);
      parcel.writeString(response.result);
      parcel.writeString(response.reference);
      // threadKey is not accessible here, so it is read by reflection
      parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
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
  public BillingBulkResponse getParcel() {
    return billingBulkResponse;
  }

  public static BillingBulkResponse read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known number means this object was already read in this graph; if it is still only
    // reserved, it is mid-construction, and returning it would hand out a half-built instance, so
    // reading stops.
    if(identityMap.containsKey(identity)) {
      if(identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (BillingBulkResponse) identityMap.get(identity);
    }
    // The new response is registered under a reservation before any field is read, so a nested
    // Track that refers back to it resolves to this same object.
    int reservation = identityMap.reserve();
    BillingBulkResponse response = new BillingBulkResponse();
    identityMap.put(reservation, response);
    response.total = parcel.readString();
    response.credits = parcel.readInt();
    // Only 1 reads as true; 0 or any other value gives false.
    response.production = parcel.readInt() == 1;
    response.creditCount = parcel.readInt();
    response.track = Track$$Parcelable.read(parcel, identityMap);
    response.notice = parcel.readString();
    response.result = parcel.readString();
    response.reference = parcel.readString();
    // threadKey is not accessible here, so it is set by reflection
    InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
    response.success = parcel.readInt() == 1;
    response.errorCode = parcel.readInt();
    response.echo = parcel.readString();
    response.message = parcel.readString();
    response.title = parcel.readString();
    // Registering under the number that write produced lets later references carrying that number
    // return this object.
    identityMap.put(identity, response);
    return response;
  }
}
