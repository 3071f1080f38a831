/*
 * Lets a StateResponse.State travel in an Android Parcel as an identity key followed by stateName
 * and stateInitial. The StateResponse wrapper calls write and read once per list element, passing
 * its own IdentityCollection. writeToParcel and CREATOR use a new collection when a State is
 * parcelled on its own.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class StateResponse$State$$Parcelable implements Parcelable, ParcelWrapper<StateResponse.State> {
  private StateResponse.State state$$0;

  public StateResponse$State$$Parcelable(StateResponse.State state$$2) {
    state$$0 = state$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new IdentityCollection per call limits identity matching to this one parcel.
    write(state$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * getKey returns -1 for an object not yet in the collection. In that case put assigns a key,
   * which is written before the two strings.
   */
  public static void write(StateResponse.State state$$1, Parcel parcel$$1, int flags, IdentityCollection identitySet$$0) {
    int identity$$0 = identitySet$$0.getKey(state$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identitySet$$0.put(state$$1));

        parcel$$1.writeString(state$$1.stateName);
        parcel$$1.writeString(state$$1.stateInitial);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public StateResponse.State getParcel() {
    return state$$0;
  }

  public static final Parcelable.Creator<StateResponse$State$$Parcelable> CREATOR = new Parcelable.Creator<StateResponse$State$$Parcelable>() {
    @Override
    public StateResponse$State$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new StateResponse$State$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public StateResponse$State$$Parcelable[] newArray(int size) {
      return new StateResponse$State$$Parcelable[size];
    }
  };

  /**
   * A known key returns the existing instance without reading further, so only the first
   * occurrence in a parcel carries the strings.
   */
  public static StateResponse.State read(Parcel parcel$$3, IdentityCollection identitySet$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identitySet$$1.containsKey(identity$$1)) {
      if (identitySet$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (StateResponse.State) identitySet$$1.get(identity$$1);
    }
    // The empty State is stored under a reserved key before its strings are read, then stored
    // again under the parcel's key at the end.
    int key$$0 = identitySet$$1.reserve();
    StateResponse.State state$$2 = new StateResponse.State();
    identitySet$$1.put(key$$0, state$$2);

        state$$2.stateName = parcel$$3.readString();
        state$$2.stateInitial = parcel$$3.readString();
    identitySet$$1.put(identity$$1, state$$2);
    return state$$2;
  }


}
