/*
 * Wraps an AddCartResponse so it can be written into an Android Parcel and rebuilt from one,
 * writing the fields in a fixed order and reading them back in that same order. Both write and
 * read share an IdentityCollection, so an instance already seen in the same parcel is stored only
 * as its integer key and is restored as that same object. The threadKey field of DefaultResponse
 * is written and read through InjectionUtil rather than by direct field access. CREATOR rebuilds
 * the wrapper by calling read with a fresh IdentityCollection, and getParcel returns the wrapped
 * response.
 */
package com.pelvobex.cardslib.screens.gifts;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AddCartResponse$$Parcelable
    implements Parcelable, ParcelWrapper<AddCartResponse> {
  private AddCartResponse addCartResponse;

  public AddCartResponse$$Parcelable(AddCartResponse addCartResponse) {
    this.addCartResponse = addCartResponse;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new identity map for each top-level write means that repeated instances are only
    // deduplicated within this one parcel.
    AddCartResponse$$Parcelable.write(addCartResponse, parcel, flags, new IdentityCollection());
  }

  public static void write(AddCartResponse addCartResponse, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A key of -1 means this instance has not been written yet; otherwise only the existing key is
    // written, and read returns the object it cached under that key.
    int identity = identityMap.getKey(addCartResponse);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the key before any field is written. The field order below must match read
      // exactly, because Parcel values are positional and carry no names.
      parcel.writeInt(identityMap.put(addCartResponse));
      parcel.writeString(addCartResponse.itemId);
      parcel.writeString(addCartResponse.storeId);
      parcel.writeString(((DefaultResponse) addCartResponse).result);
      parcel.writeString(((DefaultResponse) addCartResponse).reference);
      parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, addCartResponse, "threadKey"));
      // The boolean is stored as 1 or 0, and read treats only 1 as true.
      parcel.writeInt(((DefaultResponse) addCartResponse).success ? 1 : 0);
      parcel.writeInt(((DefaultResponse) addCartResponse).errorCode);
      parcel.writeString(((DefaultResponse) addCartResponse).echo);
      parcel.writeString(((DefaultResponse) addCartResponse).message);
      parcel.writeString(((DefaultResponse) addCartResponse).title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public AddCartResponse getParcel() {
    return addCartResponse;
  }

  public static final Parcelable.Creator<AddCartResponse$$Parcelable> CREATOR = new Parcelable.Creator<AddCartResponse$$Parcelable>() {
    @SuppressWarnings({
      "unchecked"
    })
    @Override
    public AddCartResponse$$Parcelable createFromParcel(Parcel parcel) {
      return new AddCartResponse$$Parcelable(AddCartResponse$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public AddCartResponse$$Parcelable[] newArray(int size) {
      return new AddCartResponse$$Parcelable[size];
    }
  };

  public static AddCartResponse read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    AddCartResponse result;
    // A known key refers either to a finished object or to one that is still being built.
    if (identityMap.containsKey(identity)) {
      // A reserved key means the object was referenced while its own construction was in progress,
      // which this reader cannot resolve, so it throws.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      result = (AddCartResponse) identityMap.get(identity);
    } else {
      // The slot is reserved and the new instance stored before any field is read, so nested
      // references to it during the read resolve to this same object.
      int reservation = identityMap.reserve();
      AddCartResponse created = new AddCartResponse();
      identityMap.put(reservation, created);
      created.itemId = parcel.readString();
      created.storeId = parcel.readString();
      created.result = parcel.readString();
      created.reference = parcel.readString();
      InjectionUtil.setField(DefaultResponse.class, created, "threadKey", parcel.readString());
      created.success = parcel.readInt() == 1;
      created.errorCode = parcel.readInt();
      created.echo = parcel.readString();
      created.message = parcel.readString();
      created.title = parcel.readString();
      result = created;
      // The object is also stored under the key read from the parcel, so later occurrences of that
      // key in this parcel return it.
      identityMap.put(identity, created);
    }
    return result;
  }
}
