/*
 * Converts a User to and from an Android Parcel, including the fields it inherits from
 * DefaultResponse. Fields are written in a fixed order that read must follow exactly. Nested
 * objects such as the springboard, prize stake, cart, customer info, profile and mailing address
 * go to their own helpers with a shared IdentityCollection. A repeated object is therefore written
 * once and referenced by id afterwards.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.screens.contacts.models.Contact$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$$Parcelable implements Parcelable, ParcelWrapper<User> {
  private User user$$0;

  public User$$Parcelable(User user) {
    user$$0 = user;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(user$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * Every call begins with an int. It is either the existing id of a user already written to this
   * parcel, or a newly assigned id followed by all fields.
   */
  public static void write(User user, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(user);

    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(user));
      User$SpringBoard$$Parcelable.write(user.springboard, parcel, flags, identityMap);
      PrizeStake$$Parcelable.write(user.prizeStake, parcel, flags, identityMap);
      // The nullable Boolean takes two slots: -1 alone for null, or 1 followed by 1 or 0 for the
      // value. This lets read tell null, false and true apart.
      if (user.isPushTokenRegistered == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(user.isPushTokenRegistered ? 1 : 0);
      }
      parcel.writeInt(user.creditCount);
      parcel.writeInt(user.discount);
      parcel.writeInt(user.postcardCount);
      parcel.writeString(user.billingCcId);
      Cart$$Parcelable.write(user.cart, parcel, flags, identityMap);
      parcel.writeString(user.last_purchase_type);
      parcel.writeString(user.addressId);
      parcel.writeInt(user.isTestOrder ? 1 : 0);
      parcel.writeInt(user.linkedWithProvide ? 1 : 0);
      parcel.writeInt(user.addressbookCount);
      parcel.writeString(user.id);
      parcel.writeString(user.email);
      ScCustomerInfo$$Parcelable.write(user.scCustomerInfo, parcel, flags, identityMap);
      parcel.writeInt(user.askForAddress ? 1 : 0);
      parcel.writeString(user.sessionKey);
      Profile$$Parcelable.write(user.profile, parcel, flags, identityMap);
      parcel.writeString(user.autoLoginHash);
      parcel.writeString(user.profilePhotoUrl);
      // hasBillinginfo is an int and is written unchanged, so values other than 0 and 1 survive
      // the round trip.
      parcel.writeInt(user.hasBillinginfo);
      parcel.writeString(user.ccType);
      Contact$$Parcelable.write(user.mailingAddress, parcel, flags, identityMap);
      parcel.writeString(user.lastfour);
      parcel.writeString(user.gateway);
      parcel.writeString(user.result);
      parcel.writeString(user.reference);
      // threadKey is declared on DefaultResponse and is read through InjectionUtil by reflection
      // rather than by direct field access. Read sets it back the same way.
      parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, user, "threadKey"));
      parcel.writeInt(user.success ? 1 : 0);
      parcel.writeInt(user.errorCode);
      parcel.writeString(user.echo);
      parcel.writeString(user.message);
      parcel.writeString(user.title);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public User getParcel() {
    return user$$0;
  }

  public static final Creator<User$$Parcelable> CREATOR = new Creator<User$$Parcelable>() {
    @Override
    public User$$Parcelable createFromParcel(Parcel parcel) {
      return new User$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public User$$Parcelable[] newArray(int size) {
      return new User$$Parcelable[size];
    }
  };

  public static User read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known id returns the instance already built, so shared references stay shared. An id that
    // is only reserved means that user is still being filled in, so reading throws instead of
    // returning a half-built object.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (User) identityMap.get(identity);
      }
    } else {
      // The empty User is registered under a reserved key before its fields are read, which marks
      // it as in progress while the nested helpers run.
      int key = identityMap.reserve();
      User user = new User();
      identityMap.put(key, user);
      user.springboard = User$SpringBoard$$Parcelable.read(parcel, identityMap);
      user.prizeStake = PrizeStake$$Parcelable.read(parcel, identityMap);
      int i = parcel.readInt();
      // The second int is read only when the marker is not negative, mirroring the two-slot layout
      // in write.
      user.isPushTokenRegistered = i < 0 ? null : parcel.readInt() == 1;
      user.creditCount = parcel.readInt();
      user.discount = parcel.readInt();
      user.postcardCount = parcel.readInt();
      user.billingCcId = parcel.readString();
      user.cart = Cart$$Parcelable.read(parcel, identityMap);
      user.last_purchase_type = parcel.readString();
      user.addressId = parcel.readString();
      user.isTestOrder = parcel.readInt() == 1;
      user.linkedWithProvide = parcel.readInt() == 1;
      user.addressbookCount = parcel.readInt();
      user.id = parcel.readString();
      user.email = parcel.readString();
      user.scCustomerInfo = ScCustomerInfo$$Parcelable.read(parcel, identityMap);
      user.askForAddress = parcel.readInt() == 1;
      user.sessionKey = parcel.readString();
      user.profile = Profile$$Parcelable.read(parcel, identityMap);
      user.autoLoginHash = parcel.readString();
      user.profilePhotoUrl = parcel.readString();
      user.hasBillinginfo = parcel.readInt();
      user.ccType = parcel.readString();
      user.mailingAddress = Contact$$Parcelable.read(parcel, identityMap);
      user.lastfour = parcel.readString();
      user.gateway = parcel.readString();
      user.result = parcel.readString();
      user.reference = parcel.readString();
      InjectionUtil.setField(DefaultResponse.class, user, "threadKey", parcel.readString());
      user.success = parcel.readInt() == 1;
      user.errorCode = parcel.readInt();
      user.echo = parcel.readString();
      user.message = parcel.readString();
      user.title = parcel.readString();
      // The parcel's id is bound once all fields are set, so later references to that id return
      // this user.
      identityMap.put(identity, user);
      return user;
    }
  }
}
