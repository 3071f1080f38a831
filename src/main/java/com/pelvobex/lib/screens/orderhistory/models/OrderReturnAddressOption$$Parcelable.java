/*
 * Wraps an OrderReturnAddressOption for a Parcel, writing its default flag, id and title in that
 * order and reading them back in the same order. An IdentityCollection created for each operation
 * gives every instance an integer key. The first occurrence writes the key followed by the fields,
 * and a repeat writes the key alone, so shared references come back as one object.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderReturnAddressOption$$Parcelable implements Parcelable, ParcelWrapper<OrderReturnAddressOption> {
  private OrderReturnAddressOption wrappedOption;
  /**
   * createFromParcel starts a new IdentityCollection, so keys from different parcels never mix.
   */
  public static final Parcelable.Creator<OrderReturnAddressOption$$Parcelable> CREATOR = new Parcelable.Creator<OrderReturnAddressOption$$Parcelable>() {
    public OrderReturnAddressOption$$Parcelable createFromParcel(Parcel p) {
      return new OrderReturnAddressOption$$Parcelable(read(p, new IdentityCollection()));
    }

    public OrderReturnAddressOption$$Parcelable[] newArray(int size) {
      return new OrderReturnAddressOption$$Parcelable[size];
    }
  };

  public OrderReturnAddressOption$$Parcelable(OrderReturnAddressOption wrappedOption) {
    this.wrappedOption = wrappedOption;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(wrappedOption, parcel, flags, new IdentityCollection());
  }

  /**
   * getKey returns -1 for an option not yet seen, which takes the branch that records it and
   * writes its fields.
   */
  public static void write(OrderReturnAddressOption option, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(option);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(option));
      // The flag goes first, as 1 for a default option and 0 otherwise.
      parcel.writeInt(option.defaultValue ? 1 : 0);
      parcel.writeString(option.id);
      parcel.writeString(option.title);
    }
  }

  @Override
  public OrderReturnAddressOption getParcel() {
    return wrappedOption;
  }

  /**
   * Reads must follow the write order of flag, id, title; swapping the two string reads would put
   * the id into the title and the title into the id.
   */
  public static OrderReturnAddressOption read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key that is only reserved belongs to an instance that was announced but not yet
      // completed, and this is reported as a loop.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (OrderReturnAddressOption) identityCollection.get(identity);
    }
    int reservedIdentity = identityCollection.reserve();
    OrderReturnAddressOption orderReturnAddressOption = new OrderReturnAddressOption();
    identityCollection.put(reservedIdentity, orderReturnAddressOption);
    orderReturnAddressOption.defaultValue = parcel.readInt() == 1;
    orderReturnAddressOption.id = parcel.readString();
    orderReturnAddressOption.title = parcel.readString();
    // The finished option is also stored under the key read from the parcel, so a later repeat of
    // that key returns this instance.
    identityCollection.put(identity, orderReturnAddressOption);
    return orderReturnAddressOption;
  }

  public int describeContents() {
    return 0;
  }
}
