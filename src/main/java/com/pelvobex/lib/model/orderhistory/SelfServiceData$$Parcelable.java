/*
 * Moves a SelfServiceData through an Android Parcel. It writes the identity key, then the index,
 * three strings, the DeliveryDateDetails record, the title and the DeliveryDate list, and reads
 * them back in that same order. Nested checkout types go to their own wrappers' static write and
 * read with the shared IdentityCollection, so an object repeated in the graph is sent once. The
 * Parcelable entry points start a new table on each call.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SelfServiceData$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.orderhistory.SelfServiceData>
{

  private com.pelvobex.lib.model.orderhistory.SelfServiceData selfServiceData$$0;

  public SelfServiceData$$Parcelable(com.pelvobex.lib.model.orderhistory.SelfServiceData p) {
    selfServiceData$$0 = p;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(selfServiceData$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * An object already in the table is written as its key alone. Otherwise put assigns it a new
   * key, which is written before its fields.
   */
  public static void write(com.pelvobex.lib.model.orderhistory.SelfServiceData p, Parcel parcel, int parcelableFlags, IdentityCollection identities) {
    int key = identities.getKey(p);
    if (key != -1) {
      parcel.writeInt(key);
      return;
    }
    parcel.writeInt(identities.put(p));
    parcel.writeInt(p.defaultDeliveryDateIndex);
    parcel.writeString(p.contentUrl);
    parcel.writeString(p.imageUrl);
    parcel.writeString(p.description);
    // read takes DeliveryDateDetails at exactly this position, since any mismatch in order shifts
    // every later value.
    com.pelvobex.lib.model.checkout.DeliveryDateDetails$$Parcelable.write(p.deliveryDateDetails, parcel, parcelableFlags, identities);
    parcel.writeString(p.title);
    // A null list is marked with -1 so read can restore null; an empty list writes 0 and comes
    // back as an empty ArrayList.
    if (p.deliveryDates == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(p.deliveryDates.size());
      for (com.pelvobex.lib.model.checkout.DeliveryDate deliveryDate : p.deliveryDates) {
        com.pelvobex.lib.model.checkout.DeliveryDate$$Parcelable.write(deliveryDate, parcel, parcelableFlags, identities);
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.lib.model.orderhistory.SelfServiceData getParcel() {
    return selfServiceData$$0;
  }

  /**
   * Returns the instance for a known id and refuses an id that is only reserved. Otherwise it
   * builds a new object and fills it field by field.
   */
  public static com.pelvobex.lib.model.orderhistory.SelfServiceData read(Parcel parcel, IdentityCollection identities) {
    int id = parcel.readInt();
    if (identities.containsKey(id)) {
      if (identities.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.pelvobex.lib.model.orderhistory.SelfServiceData) identities.get(id);
    }
    // The blank object is entered under a reserved key before any nested read, so a DeliveryDate
    // that refers back to this record gets this instance.
    int key = identities.reserve();
    com.pelvobex.lib.model.orderhistory.SelfServiceData selfServiceData = new com.pelvobex.lib.model.orderhistory.SelfServiceData();
    identities.put(key, selfServiceData);
    selfServiceData.defaultDeliveryDateIndex = parcel.readInt();
    selfServiceData.contentUrl = parcel.readString();
    selfServiceData.imageUrl = parcel.readString();
    selfServiceData.description = parcel.readString();
    com.pelvobex.lib.model.checkout.DeliveryDateDetails deliveryDateDetails = com.pelvobex.lib.model.checkout.DeliveryDateDetails$$Parcelable.read(parcel, identities);
    selfServiceData.deliveryDateDetails = deliveryDateDetails;
    selfServiceData.title = parcel.readString();
    java.util.List<com.pelvobex.lib.model.checkout.DeliveryDate> deliveryDates;
    // Example: size 3 reads three DeliveryDate records in turn, while size -1 leaves the list
    // null.
    int size = parcel.readInt();
    if (size < 0) {
      deliveryDates = null;
    } else {
      deliveryDates = new java.util.ArrayList<com.pelvobex.lib.model.checkout.DeliveryDate>(size);
      for (int i = 0; i < size; i++) {
        com.pelvobex.lib.model.checkout.DeliveryDate deliveryDate;
        deliveryDate = com.pelvobex.lib.model.checkout.DeliveryDate$$Parcelable.read(parcel, identities);
        deliveryDates.add(deliveryDate);
      }
    }
    selfServiceData.deliveryDates = deliveryDates;
    // Maps the parcel's id to the finished object for any later back-reference in the same pass.
    identities.put(id, selfServiceData);
    return selfServiceData;
  }

  /**
   * The static factory Android requires; each createFromParcel starts with an empty identity
   * table.
   */
  public static final android.os.Parcelable.Creator<com.pelvobex.lib.model.orderhistory.SelfServiceData$$Parcelable> CREATOR = new Creator<com.pelvobex.lib.model.orderhistory.SelfServiceData$$Parcelable>() {


    @Override
    public com.pelvobex.lib.model.orderhistory.SelfServiceData$$Parcelable createFromParcel(Parcel parcel) {
      return new com.pelvobex.lib.model.orderhistory.SelfServiceData$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.pelvobex.lib.model.orderhistory.SelfServiceData$$Parcelable[] newArray(int size) {
      return new com.pelvobex.lib.model.orderhistory.SelfServiceData$$Parcelable[size];
    }
  };
}
