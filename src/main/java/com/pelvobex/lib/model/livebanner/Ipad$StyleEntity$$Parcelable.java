/*
 * Writes and reads one Ipad.StyleEntity to and from an Android Parcel as a key followed by six
 * values in the order size, color, start, count, type, font. It is used standalone through
 * writeToParcel and CREATOR, each with a fresh IdentityCollection. It is also called from the Ipad
 * wrapper, which passes its own map, so style entries share the same key space as the rest of the
 * Ipad graph.
 */
package com.pelvobex.lib.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Ipad$StyleEntity$$Parcelable implements Parcelable, ParcelWrapper<Ipad.StyleEntity> {
  private Ipad.StyleEntity styleEntity;

  public static final Parcelable.Creator<Ipad$StyleEntity$$Parcelable> CREATOR = new Parcelable.Creator<Ipad$StyleEntity$$Parcelable>() {
    @Override
    public Ipad$StyleEntity$$Parcelable createFromParcel(Parcel parcel) {
      return new Ipad$StyleEntity$$Parcelable(Ipad$StyleEntity$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Ipad$StyleEntity$$Parcelable[] newArray(int size) {
      return new Ipad$StyleEntity$$Parcelable[size];
    }
  };

  public Ipad$StyleEntity$$Parcelable(Ipad.StyleEntity styleEntity) {
    this.styleEntity = styleEntity;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(styleEntity, parcel, flags, new IdentityCollection());
  }

  public static void write(Ipad.StyleEntity styleEntity, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(styleEntity);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(styleEntity));
      // size, start and count are primitive ints, so they are written directly with no presence
      // marker, unlike the boxed numbers in Ipad; an unset one travels as 0.
      parcel.writeInt(InjectionUtil.getField(int.class, Ipad.StyleEntity.class, styleEntity, "size"));
      // writeString accepts null, so a missing color, type or font comes back as null.
      parcel.writeString(InjectionUtil.getField(String.class, Ipad.StyleEntity.class, styleEntity, "color"));
      parcel.writeInt(InjectionUtil.getField(int.class, Ipad.StyleEntity.class, styleEntity, "start"));
      parcel.writeInt(InjectionUtil.getField(int.class, Ipad.StyleEntity.class, styleEntity, "count"));
      parcel.writeString(InjectionUtil.getField(String.class, Ipad.StyleEntity.class, styleEntity, "type"));
      parcel.writeString(InjectionUtil.getField(String.class, Ipad.StyleEntity.class, styleEntity, "font"));
    }
  }

  @Override
  public Ipad.StyleEntity getParcel() {
    return styleEntity;
  }

  /**
   * The key is read first; a key seen before returns the same StyleEntity, so one entry shared by
   * two style lists comes back as one object.
   */
  public static Ipad.StyleEntity read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (Ipad.StyleEntity) identityMap.get(identity);
    }
    Ipad.StyleEntity styleEntity = null;
    int realIdentity = identityMap.reserve();
    styleEntity = new Ipad.StyleEntity();
    identityMap.put(realIdentity, styleEntity);
    // Each read must match the write above in type and position; swapping two lines here would
    // shift every later value, for example putting start into size.
    InjectionUtil.setField(Ipad.StyleEntity.class, styleEntity, "size", parcel.readInt());
    InjectionUtil.setField(Ipad.StyleEntity.class, styleEntity, "color", parcel.readString());
    InjectionUtil.setField(Ipad.StyleEntity.class, styleEntity, "start", parcel.readInt());
    InjectionUtil.setField(Ipad.StyleEntity.class, styleEntity, "count", parcel.readInt());
    InjectionUtil.setField(Ipad.StyleEntity.class, styleEntity, "type", parcel.readString());
    InjectionUtil.setField(Ipad.StyleEntity.class, styleEntity, "font", parcel.readString());
    identityMap.put(identity, styleEntity);
    return styleEntity;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
