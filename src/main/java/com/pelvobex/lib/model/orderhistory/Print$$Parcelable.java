/*
 * Flattens a Print into an Android Parcel and rebuilds it. It writes each field in a fixed order
 * and reads the fields back in that same order. Nested UserMenu, Contact and ShipmentEvent values
 * go through their own wrappers' static write and read. All of them share one IdentityCollection,
 * so an object met twice in one graph is sent in full once and after that only as its integer key.
 * The instance methods and CREATOR are the Parcelable entry points, and each of them starts a
 * fresh IdentityCollection.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Print$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.orderhistory.Print>
{

  /**
   * The wrapped model, set once by the constructor and handed back unchanged by getParcel.
   */
  private com.pelvobex.lib.model.orderhistory.Print print$$0;

  public Print$$Parcelable(com.pelvobex.lib.model.orderhistory.Print p) {
    print$$0 = p;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(print$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes the identity key first and then the fields. If p was already written in this pass, only
   * its existing key is written and the fields are skipped, so shared or cyclic references stay
   * single. Example: the same ShipmentEvent at two list positions costs one full record plus one
   * int.
   */
  public static void write(com.pelvobex.lib.model.orderhistory.Print p, Parcel parcel, int parcelableFlags, IdentityCollection identities) {
    int key = identities.getKey(p);
    if (key != -1) {
      parcel.writeInt(key);
      return;
    }
    parcel.writeInt(identities.put(p));
    // Lists are prefixed with their length; -1 marks a null list and 0 an empty one, and read
    // tells the two apart.
    if (p.userMenu == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(p.userMenu.size());
      for (com.pelvobex.lib.model.orderhistory.UserMenu userMenu1 : p.userMenu) {
        com.pelvobex.lib.model.orderhistory.UserMenu$$Parcelable.write(userMenu1, parcel, parcelableFlags, identities);
      }
    }
    parcel.writeString(p.statusTextColor);
    parcel.writeString(p.statusDescription);
    parcel.writeString(p.previewUrl);
    // Contact goes through its own wrapper with the same identity table, so an address already
    // written elsewhere in the graph becomes a key.
    com.pelvobex.lib.model.addressbook.Contact$$Parcelable.write(p.address, parcel, parcelableFlags, identities);
    parcel.writeString(p.previewBackUrl);
    parcel.writeInt(p.printId);
    parcel.writeString(p.statusText);
    parcel.writeString(p.thumbUrl);
    parcel.writeSerializable(p.sent);
    if (p.shipmentEvents == null) {
      parcel.writeInt(-1);
    } else {
      parcel.writeInt(p.shipmentEvents.size());
      for (com.pelvobex.lib.model.orderhistory.ShipmentEvent shipmentEvent : p.shipmentEvents) {
        com.pelvobex.lib.model.orderhistory.ShipmentEvent$$Parcelable.write(shipmentEvent, parcel, parcelableFlags, identities);
      }
    }
    parcel.writeString(p.status);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.lib.model.orderhistory.Print getParcel() {
    return print$$0;
  }

  /**
   * Must consume values in exactly the order write produced them, because swapping any two lines
   * here or in write shifts every later field. Example: a parcel holding key, 2, menuA, menuB and
   * so on yields a two-element userMenu list.
   */
  public static com.pelvobex.lib.model.orderhistory.Print read(Parcel parcel, IdentityCollection identities) {
    int id = parcel.readInt();
    // The id was seen earlier in this pass, so the object already built is returned instead of
    // reading a second copy.
    if (identities.containsKey(id)) {
      // A slot that is only reserved has no object yet to point to, so the reference cannot be
      // resolved and reading stops with an exception.
      if (identities.isReserved(id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.pelvobex.lib.model.orderhistory.Print) identities.get(id);
    }
    // Registers the empty Print before its fields are read, so nested records that refer back to
    // it resolve to this same instance.
    int key = identities.reserve();
    com.pelvobex.lib.model.orderhistory.Print print = new com.pelvobex.lib.model.orderhistory.Print();
    identities.put(key, print);
    java.util.List<com.pelvobex.lib.model.orderhistory.UserMenu> userMenu;
    int size = parcel.readInt();
    // A negative size restores null rather than an empty list, mirroring the -1 written for a null
    // list.
    if (size < 0) {
      userMenu = null;
    } else {
      userMenu = new java.util.ArrayList<com.pelvobex.lib.model.orderhistory.UserMenu>(size);
      for (int i = 0; i < size; i++) {
        com.pelvobex.lib.model.orderhistory.UserMenu userMenu1;
        userMenu1 = com.pelvobex.lib.model.orderhistory.UserMenu$$Parcelable.read(parcel, identities);
        userMenu.add(userMenu1);
      }
    }
    print.userMenu = userMenu;
    print.statusTextColor = parcel.readString();
    print.statusDescription = parcel.readString();
    print.previewUrl = parcel.readString();
    com.pelvobex.lib.model.addressbook.Contact address = com.pelvobex.lib.model.addressbook.Contact$$Parcelable.read(parcel, identities);
    print.address = address;
    print.previewBackUrl = parcel.readString();
    print.printId = parcel.readInt();
    print.statusText = parcel.readString();
    print.thumbUrl = parcel.readString();
    print.sent = (java.util.Date) parcel.readSerializable();
    java.util.List<com.pelvobex.lib.model.orderhistory.ShipmentEvent> shipmentEvents;
    size = parcel.readInt();
    if (size < 0) {
      shipmentEvents = null;
    } else {
      shipmentEvents = new java.util.ArrayList<com.pelvobex.lib.model.orderhistory.ShipmentEvent>(size);
      for (int i = 0; i < size; i++) {
        com.pelvobex.lib.model.orderhistory.ShipmentEvent shipmentEvent;
        shipmentEvent = com.pelvobex.lib.model.orderhistory.ShipmentEvent$$Parcelable.read(parcel, identities);
        shipmentEvents.add(shipmentEvent);
      }
    }
    print.shipmentEvents = shipmentEvents;
    print.status = parcel.readString();
    // Stores the finished object under the id read from the parcel, so later back-references in
    // this pass find it.
    identities.put(id, print);
    return print;
  }

  /**
   * Android looks up this static field to rebuild the wrapper. Each createFromParcel uses a new
   * identity table, so shared references are kept only within one parcel.
   */
  public static final android.os.Parcelable.Creator<com.pelvobex.lib.model.orderhistory.Print$$Parcelable> CREATOR = new Creator<com.pelvobex.lib.model.orderhistory.Print$$Parcelable>() {


    @Override
    public com.pelvobex.lib.model.orderhistory.Print$$Parcelable createFromParcel(Parcel parcel) {
      return new com.pelvobex.lib.model.orderhistory.Print$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public com.pelvobex.lib.model.orderhistory.Print$$Parcelable[] newArray(int size) {
      return new com.pelvobex.lib.model.orderhistory.Print$$Parcelable[size];
    }
  };
}
