/*
 * Serializes a GiftMessage into an Android Parcel and rebuilds it from one. GiftMessage keeps its
 * fields private, so write reads them and read sets them by field name through Parceler's
 * InjectionUtil reflection helpers. Each nested Suggestion goes to Suggestion$$Parcelable with the
 * same IdentityCollection, so a Suggestion that appears more than once is written in full only the
 * first time. Write and read must keep the same order: seven scalar or string fields, then the
 * suggestions list as a count followed by its items, then suggestionsCount.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftMessage$$Parcelable
    implements Parcelable, ParcelWrapper<GiftMessage> {
  private GiftMessage giftMessage;

  public GiftMessage$$Parcelable(GiftMessage giftMessage) {
    this.giftMessage = giftMessage;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(giftMessage, parcel, flags, new IdentityCollection());
  }

  public static void write(GiftMessage giftMessage, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance that was already written is stored only as a reference to its id
    int identity = identityMap.getKey(giftMessage);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // put assigns the next id to this instance and returns it; the reader uses that id to
      // register the rebuilt object.
      parcel.writeInt(identityMap.put(giftMessage));
      // Private fields are read by reflection
      parcel.writeString(InjectionUtil.getField(String.class, GiftMessage.class, giftMessage, "suggestionsDescription"));
      parcel.writeString(InjectionUtil.getField(String.class, GiftMessage.class, giftMessage, "suggestionsTitle"));
      parcel.writeString(InjectionUtil.getField(String.class, GiftMessage.class, giftMessage, "customerMessage"));
      parcel.writeString(InjectionUtil.getField(String.class, GiftMessage.class, giftMessage, "checkoutProcessResponseMessage"));
      parcel.writeInt(InjectionUtil.getField(boolean.class, GiftMessage.class, giftMessage, "canAdd") ? 1 : 0);
      parcel.writeString(InjectionUtil.getField(String.class, GiftMessage.class, giftMessage, "description"));
      parcel.writeInt(InjectionUtil.getField(int.class, GiftMessage.class, giftMessage, "characterLimit"));
      // The null check chooses between the -1 marker and a size-prefixed list, and the list is
      // fetched again by reflection for the size and for the loop.
      if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Suggestion>>(), GiftMessage.class, giftMessage, "suggestions") == null) {
        // -1 marks a null list
        parcel.writeInt(-1);
      } else {
        // A list of two suggestions writes 2 and then two Suggestion records, each a full record
        // or just an id if that Suggestion was already written.
        parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Suggestion>>(), GiftMessage.class, giftMessage, "suggestions").size());
        for (Suggestion suggestion : InjectionUtil.getField(new InjectionUtil.GenericType<List<Suggestion>>(), GiftMessage.class, giftMessage, "suggestions")) {
          Suggestion$$Parcelable.write(suggestion, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(InjectionUtil.getField(int.class, GiftMessage.class, giftMessage, "suggestionsCount"));
    }
  }

  @Override
  public GiftMessage getParcel() {
    return giftMessage;
  }

  public static GiftMessage read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved id means this object is still being built higher up the call stack, so
      // returning it would hand back a partly filled instance; Parceler throws instead.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (GiftMessage) identityMap.get(identity);
    }
    int reservedId = identityMap.reserve();
    GiftMessage giftMessage;
    // The no-argument constructor is required here because every field is filled afterwards by
    // reflection.
    giftMessage = new GiftMessage();
    identityMap.put(reservedId, giftMessage);
    InjectionUtil.setField(GiftMessage.class, giftMessage, "suggestionsDescription", parcel.readString());
    InjectionUtil.setField(GiftMessage.class, giftMessage, "suggestionsTitle", parcel.readString());
    InjectionUtil.setField(GiftMessage.class, giftMessage, "customerMessage", parcel.readString());
    InjectionUtil.setField(GiftMessage.class, giftMessage, "checkoutProcessResponseMessage", parcel.readString());
    InjectionUtil.setField(GiftMessage.class, giftMessage, "canAdd", parcel.readInt() == 1);
    InjectionUtil.setField(GiftMessage.class, giftMessage, "description", parcel.readString());
    InjectionUtil.setField(GiftMessage.class, giftMessage, "characterLimit", parcel.readInt());
    int size = parcel.readInt();
    ArrayList<Suggestion> suggestions;
    // Any negative size, not only -1, restores a null list rather than an empty one, so null and
    // empty stay distinct after the round trip.
    if (size < 0) {
      suggestions = null;
    } else {
      suggestions = new ArrayList<Suggestion>(size);
      for (int i = 0; i < size; i++) {
        Suggestion suggestion;
        // Sharing identityMap lets a Suggestion that was repeated in the list come back as one
        // object.
        suggestion = Suggestion$$Parcelable.read(parcel, identityMap);
        suggestions.add(suggestion);
      }
    }
    InjectionUtil.setField(GiftMessage.class, giftMessage, "suggestions", suggestions);
    // suggestionsCount is carried as its own value and is never derived from the list size on
    // either side.
    InjectionUtil.setField(GiftMessage.class, giftMessage, "suggestionsCount", parcel.readInt());
    identityMap.put(identity, giftMessage);
    return giftMessage;
  }

  public static final Parcelable.Creator<GiftMessage$$Parcelable> CREATOR = new Creator<GiftMessage$$Parcelable>() {
    @Override
    public GiftMessage$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unparcel starts a fresh identity map, so ids only have meaning within one
      // parcel.
      return new GiftMessage$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public GiftMessage$$Parcelable[] newArray(int size) {
      return new GiftMessage$$Parcelable[size];
    }
  };
}
