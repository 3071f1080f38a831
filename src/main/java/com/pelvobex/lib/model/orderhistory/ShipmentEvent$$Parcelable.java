/*
 * Writes a ShipmentEvent into a Parcel as an identity key, its Date via Java serialization and its
 * name, and reads them back in that order. A shared IdentityCollection turns a repeated instance
 * into its key alone, and read returns the earlier object for such a key.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShipmentEvent$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.orderhistory.ShipmentEvent>
{

  private com.pelvobex.lib.model.orderhistory.ShipmentEvent shipmentEvent$$0;

  public ShipmentEvent$$Parcelable(com.pelvobex.lib.model.orderhistory.ShipmentEvent p) {
    shipmentEvent$$0 = p;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(shipmentEvent$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * Print's wrapper calls this for each list element with its own table, so the same event listed
   * twice is stored once and read back as one shared object.
   */
  public static void write(com.pelvobex.lib.model.orderhistory.ShipmentEvent p, Parcel parcel, int parcelableFlags, IdentityCollection identities) {
    int key = identities.getKey(p);
    if (key != -1) {
      parcel.writeInt(key);
      return;
    }
    parcel.writeInt(identities.put(p));
    parcel.writeSerializable(p.date);
    parcel.writeString(p.name);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.lib.model.orderhistory.ShipmentEvent getParcel() {
    return shipmentEvent$$0;
  }

  /**
   * Reads the id and resolves known or reserved ids first, then builds the event. The date is read
   * before the name because write emitted it first.
   */
  public static com.pelvobex.lib.model.orderhistory.ShipmentEvent read(Parcel parcel, IdentityCollection identities) {
    int id = parcel.readInt();
    if (identities.containsKey(id)) {
      if (identities.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.pelvobex.lib.model.orderhistory.ShipmentEvent) identities.get(id);
    }
    int key = identities.reserve();
    com.pelvobex.lib.model.orderhistory.ShipmentEvent shipmentEvent = new com.pelvobex.lib.model.orderhistory.ShipmentEvent();
    identities.put(key, shipmentEvent);
    shipmentEvent.date = (java.util.Date) parcel.readSerializable();
    shipmentEvent.name = parcel.readString();
    identities.put(id, shipmentEvent);
    return shipmentEvent;
  }

  /**
   * Android's unparceling hook; a new identity table on each call keeps keys from one parcel apart
   * from another.
   */
  public static final android.os.Parcelable.Creator<com.pelvobex.lib.model.orderhistory.ShipmentEvent$$Parcelable> CREATOR = new Creator<com.pelvobex.lib.model.orderhistory.ShipmentEvent$$Parcelable>() {


    @Override
    public com.pelvobex.lib.model.orderhistory.ShipmentEvent$$Parcelable createFromParcel(Parcel parcel) {
      return new com.pelvobex.lib.model.orderhistory.ShipmentEvent$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.pelvobex.lib.model.orderhistory.ShipmentEvent$$Parcelable[] newArray(int size) {
      return new com.pelvobex.lib.model.orderhistory.ShipmentEvent$$Parcelable[size];
    }
  };
}
