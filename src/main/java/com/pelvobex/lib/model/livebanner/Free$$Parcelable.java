/*
 * Carries a Free through an Android Parcel by writing its three lists and its Background in a
 * fixed sequence and reading them back in that same sequence. Each list element and the background
 * go through their own wrapper's static write and read, all sharing the IdentityCollection passed
 * in. An object that appears in several places is therefore written once and later only referenced
 * by key. Because the Parcel holds no field names, changing the order of any block in write needs
 * the same change in read.
 */
package com.pelvobex.lib.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Free$$Parcelable implements Parcelable, ParcelWrapper<Free> {
  private Free free;

  public static final Parcelable.Creator<Free$$Parcelable> CREATOR = new Parcelable.Creator<Free$$Parcelable>() {
    @Override
    public Free$$Parcelable createFromParcel(Parcel parcel) {
      return new Free$$Parcelable(Free$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Free$$Parcelable[] newArray(int size) {
      return new Free$$Parcelable[size];
    }
  };

  public Free$$Parcelable(Free free) {
    this.free = free;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(free, parcel, flags, new IdentityCollection());
  }

  public static void write(Free free, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(free);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(free));
      // A null list is written as the count -1 and nothing else; otherwise the count comes first,
      // then each element, so a list of two Normals gives 2 followed by two Normal records.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Normal>>(), Free.class, free, "normal") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Normal>>(), Free.class, free, "normal").size());
        for (Normal normal : InjectionUtil.getField(new InjectionUtil.GenericType<List<Normal>>(), Free.class, free, "normal")) {
          Normal$$Parcelable.write(normal, parcel, flags, identityMap);
        }
      }
      if (InjectionUtil.getField(new InjectionUtil.GenericType<List<S8>>(), Free.class, free, "s8") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<S8>>(), Free.class, free, "s8").size());
        for (S8 s8 : InjectionUtil.getField(new InjectionUtil.GenericType<List<S8>>(), Free.class, free, "s8")) {
          S8$$Parcelable.write(s8, parcel, flags, identityMap);
        }
      }
      // The background sits between the s8 and ipad lists in the stream, and read mirrors that
      // position.
      Background$$Parcelable.write(InjectionUtil.getField(Background.class, Free.class, free, "background"), parcel, flags, identityMap);
      if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Ipad>>(), Free.class, free, "ipad") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Ipad>>(), Free.class, free, "ipad").size());
        for (Ipad ipad : InjectionUtil.getField(new InjectionUtil.GenericType<List<Ipad>>(), Free.class, free, "ipad")) {
          Ipad$$Parcelable.write(ipad, parcel, flags, identityMap);
        }
      }
    }
  }

  @Override
  public Free getParcel() {
    return free;
  }

  /**
   * Reads exactly what write produced: the key, the normal list, the s8 list, the background, then
   * the ipad list.
   */
  public static Free read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (Free) identityMap.get(identity);
    }
    Free free = null;
    int realIdentity = identityMap.reserve();
    free = new Free();
    identityMap.put(realIdentity, free);
    int normalSize = parcel.readInt();
    // A negative count restores null and zero gives an empty list, so null and empty lists each
    // survive the round trip as written.
    java.util.ArrayList<Normal> normalList = normalSize < 0 ? null : new java.util.ArrayList<Normal>(normalSize);
    for (int i = 0;i < normalSize; i++)
      normalList .add(Normal$$Parcelable.read(parcel, identityMap));
    InjectionUtil.setField(Free.class, free, "normal", normalList);
    int s8Size = parcel.readInt();
    java.util.ArrayList<S8> s8List = s8Size < 0 ? null : new java.util.ArrayList<S8>(s8Size);
    for (int i = 0;i < s8Size; i++)
      s8List .add(S8$$Parcelable.read(parcel, identityMap));
    InjectionUtil.setField(Free.class, free, "s8", s8List);
    InjectionUtil.setField(Free.class, free, "background", Background$$Parcelable.read(parcel, identityMap));
    int ipadSize = parcel.readInt();
    java.util.ArrayList<Ipad> ipadList = ipadSize < 0 ? null : new java.util.ArrayList<Ipad>(ipadSize);
    for (int i = 0;i < ipadSize; i++)
      ipadList .add(Ipad$$Parcelable.read(parcel, identityMap));
    InjectionUtil.setField(Free.class, free, "ipad", ipadList);
    // The parcel's key is registered only after all fields are read, so later references to this
    // key in the same parcel get this same instance.
    identityMap.put(identity, free);
    return free;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
