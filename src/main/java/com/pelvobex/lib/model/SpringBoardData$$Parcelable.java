/*
 * Lets a SpringBoardData travel in an Android Parcel by writing its fields, and its nested
 * CrossProductInfo, in one fixed order, then reading them back in that same order. The static
 * write and read share one IdentityCollection across the whole nested tree. An object met a second
 * time is therefore written as just its key and rebuilt as the same instance. writeToParcel and
 * CREATOR are the Android entry points, and getParcel hands back the wrapped object.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class SpringBoardData$$Parcelable implements Parcelable, ParcelWrapper<SpringBoardData> {
  private SpringBoardData springBoardData$$0;

  public SpringBoardData$$Parcelable(SpringBoardData springBoardData$$2) {
    springBoardData$$0 = springBoardData$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(springBoardData$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Output always starts with an int identity key. If the collection already holds this object,
   * only that key is written, so the reader must map it back to the instance it built earlier.
   */
  public static void write(SpringBoardData springBoardData$$1, Parcel parcel$$1, int flags, IdentityCollection identitySet$$0) {
    int identity$$0 = identitySet$$0.getKey(springBoardData$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identitySet$$0.put(springBoardData$$1));

      // The nested object uses the same collection and flags, so its key comes from the parent's
      // numbering. It sits straight after the parent's key, where read expects it.
      SpringBoardData$CrossProductInfo$$Parcelable.write(springBoardData$$1.crossProductInfo, parcel$$1, flags, identitySet$$0);
        parcel$$1.writeString(springBoardData$$1.result);
        parcel$$1.writeString(springBoardData$$1.reference);
        // threadKey is passed to InjectionUtil by its name as a string, so renaming that field in
        // DefaultResponse still compiles here.
        parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, springBoardData$$1, "threadKey"));
        // Booleans travel as ints, true as 1 and false as 0, and read treats only 1 as true.
        parcel$$1.writeInt(springBoardData$$1.success ? 1 : 0);
        parcel$$1.writeInt(springBoardData$$1.errorCode);
        parcel$$1.writeString(springBoardData$$1.echo);
        parcel$$1.writeString(springBoardData$$1.message);
        parcel$$1.writeString(springBoardData$$1.title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public SpringBoardData getParcel() {
    return springBoardData$$0;
  }

  public static final Parcelable.Creator<SpringBoardData$$Parcelable> CREATOR = new Parcelable.Creator<SpringBoardData$$Parcelable>() {
    @Override
    public SpringBoardData$$Parcelable createFromParcel(Parcel parcel$$2) {
      // Each unparcel starts with a new IdentityCollection, so repeated keys are matched only within that one
      // parcel.
      return new SpringBoardData$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public SpringBoardData$$Parcelable[] newArray(int size) {
      return new SpringBoardData$$Parcelable[size];
    }
  };

  /**
   * Reads in exactly the order write writes. Any change to the order or count of writes there must
   * be made here too, or every later value is taken from the wrong position.
   */
  public static SpringBoardData read(Parcel parcel$$3, IdentityCollection identitySet$$1) {
    int identity$$1 = parcel$$3.readInt();
    // A known key is a back-reference that write emitted. If that key is still reserved, the
    // object is being asked for while it is still being built, so this throws instead of returning
    // it.
    if (identitySet$$1.containsKey(identity$$1)) {
      if (identitySet$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (SpringBoardData) identitySet$$1.get(identity$$1);
    }
    int key$$0 = identitySet$$1.reserve();
    SpringBoardData springBoardData$$2 = new SpringBoardData();
    identitySet$$1.put(key$$0, springBoardData$$2);

  springBoardData$$2.crossProductInfo = SpringBoardData$CrossProductInfo$$Parcelable.read(parcel$$3, identitySet$$1);
    springBoardData$$2.result = parcel$$3.readString();
    springBoardData$$2.reference = parcel$$3.readString();
    InjectionUtil.setField(com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, springBoardData$$2, "threadKey", parcel$$3.readString());
    springBoardData$$2.success = parcel$$3.readInt() == 1;
    springBoardData$$2.errorCode = parcel$$3.readInt();
    springBoardData$$2.echo = parcel$$3.readString();
    springBoardData$$2.message = parcel$$3.readString();
    springBoardData$$2.title = parcel$$3.readString();
    identitySet$$1.put(identity$$1, springBoardData$$2);
    return springBoardData$$2;
  }


}
