/*
 * Writes and reads a Banner to and from an Android Parcel by nesting the promo and free wrappers'
 * static write and read calls. The same IdentityCollection is passed down, so an object reached
 * twice is stored once. The top-level writeToParcel and CREATOR each begin with a new map. The
 * read side must consume promo before free, because that is the order write produces.
 */
package com.pelvobex.lib.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Banner$$Parcelable implements Parcelable, ParcelWrapper<Banner> {
  private Banner banner;

  public static final Parcelable.Creator<Banner$$Parcelable> CREATOR = new Parcelable.Creator<Banner$$Parcelable>() {
    @Override
    public Banner$$Parcelable createFromParcel(Parcel parcel) {
      return new Banner$$Parcelable(Banner$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Banner$$Parcelable[] newArray(int size) {
      return new Banner$$Parcelable[size];
    }
  };

  public Banner$$Parcelable(Banner banner) {
    this.banner = banner;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(banner, parcel, flags, new IdentityCollection());
  }

  /**
   * The output is the banner's key, then the whole promo, then the whole free, each in its own
   * wrapper's format; a banner already in the map writes only its key.
   */
  public static void write(Banner banner, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(banner);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(banner));
      Promo$$Parcelable.write(InjectionUtil.getField(Promo.class, Banner.class, banner, "promo"), parcel, flags, identityMap);
      Free$$Parcelable.write(InjectionUtil.getField(Free.class, Banner.class, banner, "free"), parcel, flags, identityMap);
    }
  }

  @Override
  public Banner getParcel() {
    return banner;
  }

  public static Banner read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (Banner) identityMap.get(identity);
    }
    Banner banner = null;
    int realIdentity = identityMap.reserve();
    banner = new Banner();
    // The new banner is stored under a freshly reserved key before its nested objects are read,
    // and under the key from the parcel only after they are.
    identityMap.put(realIdentity, banner);
    InjectionUtil.setField(Banner.class, banner, "promo", Promo$$Parcelable.read(parcel, identityMap));
    InjectionUtil.setField(Banner.class, banner, "free", Free$$Parcelable.read(parcel, identityMap));
    identityMap.put(identity, banner);
    return banner;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
