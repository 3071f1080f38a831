/*
 * Moves a BaseEvent through an Android Parcel: eventTypeId as a string, then month and day as
 * ints, read back in that same order. Each write or read call tracks instances in its own
 * IdentityCollection, so an event written twice in one call comes back as a single object.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BaseEvent$$Parcelable
    implements Parcelable, ParcelWrapper<BaseEvent> {
  private BaseEvent baseEvent$$0;
  public static final Creator<BaseEvent$$Parcelable> CREATOR = new Creator<BaseEvent$$Parcelable>() {
    @Override public BaseEvent$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new com.pelvobex.cardslib.screens.contacts.models.BaseEvent$$Parcelable(
              read(parcel, new IdentityCollection())
      );
    }

    @Override public BaseEvent$$Parcelable[] newArray(int size) {
      return new BaseEvent$$Parcelable[size];
    }
  };
  public BaseEvent$$Parcelable(BaseEvent baseEvent$$2) {
    baseEvent$$0 = baseEvent$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$3, int flags) {
    write(baseEvent$$0, parcel$$3, flags, new IdentityCollection());
  }

  public static void write(com.pelvobex.cardslib.screens.contacts.models.BaseEvent baseEvent$$1, android.os.Parcel parcel$$4, int flags$$1, IdentityCollection identityMap$$0) {
    // An instance already seen is written as its key alone; otherwise a new key is written, then
    // the three fields.
    int identity$$0 = identityMap$$0.getKey(baseEvent$$1);
    if (identity$$0 != -1) {
      parcel$$4.writeInt(identity$$0);
    } else {
      parcel$$4.writeInt(identityMap$$0.put(baseEvent$$1));
      parcel$$4.writeString(baseEvent$$1.eventTypeId);
      parcel$$4.writeInt(baseEvent$$1.month);
      parcel$$4.writeInt(baseEvent$$1.day);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.pelvobex.cardslib.screens.contacts.models.BaseEvent getParcel() {
    return baseEvent$$0;
  }

  public static com.pelvobex.cardslib.screens.contacts.models.BaseEvent read(android.os.Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$5.readInt();
    // A known key returns the instance already built. A key that is reserved but not yet filled
    // means a self-referencing build, which stops with an exception.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (BaseEvent) identityMap$$1.get(identity$$1);
    }
    // The new object is stored under a reserved key before its fields are read, then also under
    // the parcel's key.
    int key$$3 = identityMap$$1.reserve();
    BaseEvent baseEvent$$3 = new com.pelvobex.cardslib.screens.contacts.models.BaseEvent();
    identityMap$$1.put(key$$3, baseEvent$$3);
    baseEvent$$3.eventTypeId = parcel$$5.readString();
    baseEvent$$3.month = parcel$$5.readInt();
    baseEvent$$3.day = parcel$$5.readInt();
    identityMap$$1.put(identity$$1, baseEvent$$3);
    return baseEvent$$3;
  }
}
