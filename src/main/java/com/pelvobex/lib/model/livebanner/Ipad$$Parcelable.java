/*
 * Sends an Ipad through an Android Parcel field by field in a fixed order: spacing, top margin,
 * size, color, line height, the style list, then type, content and font. Boxed number fields get a
 * presence marker so that null survives the trip, and strings rely on the Parcel's own null
 * handling. Each style entry is delegated to its own wrapper with the shared IdentityCollection.
 * Reading must follow the same order, since the stream holds only values.
 */
package com.pelvobex.lib.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Ipad$$Parcelable implements Parcelable, ParcelWrapper<Ipad> {
  private Ipad ipad;

  public static final Parcelable.Creator<Ipad$$Parcelable> CREATOR = new Parcelable.Creator<Ipad$$Parcelable>() {
    @Override
    public Ipad$$Parcelable createFromParcel(Parcel parcel) {
      return new Ipad$$Parcelable(Ipad$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public Ipad$$Parcelable[] newArray(int size) {
      return new Ipad$$Parcelable[size];
    }
  };

  public Ipad$$Parcelable(Ipad ipad) {
    this.ipad = ipad;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(ipad, parcel, flags, new IdentityCollection());
  }

  public static void write(Ipad ipad, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(ipad);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(ipad));
      // A boxed number is written as the marker -1 when null, or as 1 followed by the value, so a
      // spacing of 12 becomes 1, 12 and a missing spacing becomes just -1.
      if (InjectionUtil.getField(Integer.class, Ipad.class, ipad, "spacing") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(InjectionUtil.getField(Integer.class, Ipad.class, ipad, "spacing"));
      }
      if (InjectionUtil.getField(Integer.class, Ipad.class, ipad, "topMargin") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(InjectionUtil.getField(Integer.class, Ipad.class, ipad, "topMargin"));
      }
      if (InjectionUtil.getField(Float.class, Ipad.class, ipad, "size") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        // size is a Float, so its value goes through writeFloat while the marker before it is
        // still an int.
        parcel.writeFloat(InjectionUtil.getField(Float.class, Ipad.class, ipad, "size"));
      }
      parcel.writeString(InjectionUtil.getField(String.class, Ipad.class, ipad, "color"));
      if (InjectionUtil.getField(Integer.class, Ipad.class, ipad, "lineHeight") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(InjectionUtil.getField(Integer.class, Ipad.class, ipad, "lineHeight"));
      }
      // The style list uses a count in place of a marker: -1 for null, otherwise its size followed
      // by one StyleEntity record per element.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Ipad.StyleEntity>>(), Ipad.class, ipad, "style") == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Ipad.StyleEntity>>(), Ipad.class, ipad, "style").size());
        for (Ipad.StyleEntity styleEntity : InjectionUtil.getField(new InjectionUtil.GenericType<List<Ipad.StyleEntity>>(), Ipad.class, ipad, "style")) {
          Ipad$StyleEntity$$Parcelable.write(styleEntity, parcel, flags, identityMap);
        }
      }
      parcel.writeString(InjectionUtil.getField(String.class, Ipad.class, ipad, "type"));
      parcel.writeString(InjectionUtil.getField(String.class, Ipad.class, ipad, "content"));
      parcel.writeString(InjectionUtil.getField(String.class, Ipad.class, ipad, "font"));
    }
  }

  @Override
  public Ipad getParcel() {
    return ipad;
  }

  public static Ipad read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      return (Ipad) identityMap.get(identity);
    }
    Ipad ipad = null;
    int realIdentity = identityMap.reserve();
    ipad = new Ipad();
    identityMap.put(realIdentity, ipad);
    // The first readInt is the marker and the second, run only when the marker is not negative, is
    // the value; for a null field the second read is skipped, which keeps the stream aligned with
    // write.
    Integer spacing = parcel.readInt() < 0 ? null : parcel.readInt();
    InjectionUtil.setField(Ipad.class, ipad, "spacing", spacing);
    Integer topMargin = parcel.readInt() < 0 ? null : parcel.readInt();
    InjectionUtil.setField(Ipad.class, ipad, "topMargin", topMargin);
    Float size = parcel.readInt() < 0 ? null : parcel.readFloat();
    InjectionUtil.setField(Ipad.class, ipad, "size", size);
    InjectionUtil.setField(Ipad.class, ipad, "color", parcel.readString());
    Integer lineHeight = parcel.readInt() < 0 ? null : parcel.readInt();
    InjectionUtil.setField(Ipad.class, ipad, "lineHeight", lineHeight);
    int styleSize = parcel.readInt();
    // A count of -1 yields a null list and 0 an empty one; the loop reads exactly count entries.
    java.util.ArrayList<Ipad.StyleEntity> styleList = styleSize < 0 ? null : new java.util.ArrayList<Ipad.StyleEntity>(styleSize);
    for (int i = 0;i < styleSize; i++)
      styleList .add(Ipad$StyleEntity$$Parcelable.read(parcel, identityMap));
    InjectionUtil.setField(Ipad.class, ipad, "style", styleList);
    InjectionUtil.setField(Ipad.class, ipad, "type", parcel.readString());
    InjectionUtil.setField(Ipad.class, ipad, "content", parcel.readString());
    InjectionUtil.setField(Ipad.class, ipad, "font", parcel.readString());
    // The parcel's key is stored only after all fields are set, so later references in the same
    // parcel return this instance.
    identityMap.put(identity, ipad);
    return ipad;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
