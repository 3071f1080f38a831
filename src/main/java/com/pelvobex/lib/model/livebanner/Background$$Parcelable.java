/*
 * Wraps a Background so Android can pass it through a Parcel, using the Parceler runtime to read
 * and write its private color field by reflection. writeToParcel and the CREATOR each start a
 * fresh IdentityCollection. The static write and read methods instead take a map from the caller,
 * so wrappers of containing objects can share one map across a whole object graph. Fields must be
 * read in exactly the order they are written.
 */
package com.pelvobex.lib.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Background$$Parcelable implements Parcelable, ParcelWrapper<Background> {
  private Background background;

  public static final Parcelable.Creator<Background$$Parcelable> CREATOR = new Parcelable.Creator<Background$$Parcelable>() {
    @Override
    public Background$$Parcelable createFromParcel(Parcel parcel) {
      return new Background$$Parcelable(Background$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Background$$Parcelable[] newArray(int size) {
      return new Background$$Parcelable[size];
    }
  };

  public Background$$Parcelable(Background background) {
    this.background = background;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(background, parcel, flags, new IdentityCollection());
  }

  public static void write(Background background, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey returns -1 for an instance not yet written; a known instance is written only as its
    // key, so the reader can hand back the same object.
    int identity = identityMap.getKey(background);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(background));
      parcel.writeString(InjectionUtil.getField(String.class, Background.class, background, "color"));
    }
  }

  @Override
  public Background getParcel() {
    return background;
  }

  public static Background read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A key already read returns the earlier instance; a key that is still only reserved signals a
    // loop and stops with an exception.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (Background) identityMap.get(identity);
    }
    Background background = null;
    int realIdentity = identityMap.reserve();
    background = new Background();
    identityMap.put(realIdentity, background);
    InjectionUtil.setField(Background.class, background, "color", parcel.readString());
    identityMap.put(identity, background);
    return background;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
