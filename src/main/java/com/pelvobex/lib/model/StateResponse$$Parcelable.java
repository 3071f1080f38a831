/*
 * Lets a StateResponse travel in an Android Parcel as an identity key, then the states list, then
 * the DefaultResponse fields, all read back in the same order. Each list element goes to the State
 * wrapper with the same IdentityCollection. A State instance that appears twice is therefore
 * written once and rebuilt as one shared object. getParcel returns the wrapped response.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class StateResponse$$Parcelable implements Parcelable, ParcelWrapper<StateResponse> {
  private StateResponse stateResponse$$0;

  public StateResponse$$Parcelable(StateResponse stateResponse$$2) {
    stateResponse$$0 = stateResponse$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(stateResponse$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(StateResponse stateResponse$$1, Parcel parcel$$1, int flags, IdentityCollection identitySet$$0) {
    int identity$$0 = identitySet$$0.getKey(stateResponse$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identitySet$$0.put(stateResponse$$1));

          // A null list is written as size -1, so read can tell it apart from an empty list, which
          // is written as size 0 with no elements.
          if (stateResponse$$1.states == null) {
            parcel$$1.writeInt(-1);
          } else {
            parcel$$1.writeInt(stateResponse$$1.states.size());
            // For example, a list of two distinct states writes 2, then a key and two strings for
            // each one. If both entries were the same object, the second would be written as its
            // key alone.
            for (StateResponse.State state$$0 : stateResponse$$1.states) {

      StateResponse$State$$Parcelable.write(state$$0, parcel$$1, flags, identitySet$$0);
            }
          }
        parcel$$1.writeString(stateResponse$$1.result);
        parcel$$1.writeString(stateResponse$$1.reference);
        // threadKey goes to InjectionUtil by its name as a string, so a rename in DefaultResponse still
        // compiles here.
        parcel$$1.writeString(InjectionUtil.getField(java.lang.String.class, com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, stateResponse$$1, "threadKey"));
        parcel$$1.writeInt(stateResponse$$1.success ? 1 : 0);
        parcel$$1.writeInt(stateResponse$$1.errorCode);
        parcel$$1.writeString(stateResponse$$1.echo);
        parcel$$1.writeString(stateResponse$$1.message);
        parcel$$1.writeString(stateResponse$$1.title);
    }
  }

  /**
   * Returns 0 because nothing written by this wrapper is a file descriptor.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public StateResponse getParcel() {
    return stateResponse$$0;
  }

  public static final Parcelable.Creator<StateResponse$$Parcelable> CREATOR = new Parcelable.Creator<StateResponse$$Parcelable>() {
    @Override
    public StateResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new StateResponse$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public StateResponse$$Parcelable[] newArray(int size) {
      return new StateResponse$$Parcelable[size];
    }
  };

  public static StateResponse read(Parcel parcel$$3, IdentityCollection identitySet$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identitySet$$1.containsKey(identity$$1)) {
      if (identitySet$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (StateResponse) identitySet$$1.get(identity$$1);
    }
    int key$$0 = identitySet$$1.reserve();
    StateResponse stateResponse$$2 = new StateResponse();
    identitySet$$1.put(key$$0, stateResponse$$2);

          {
            // Any negative count yields null, not just -1, and a count of zero yields an empty
            // list.
            int count$$0 = parcel$$3.readInt();
            List<StateResponse.State> list$$0;
            if (count$$0 < 0) {
              list$$0 = null;
            } else {
              // The count sets the initial capacity. Elements are then read in the order they were
              // written, each one consuming its own key and fields.
              list$$0 = new ArrayList<StateResponse.State>(count$$0);
              for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {

      list$$0.add(StateResponse$State$$Parcelable.read(parcel$$3, identitySet$$1));
              }
            }
            stateResponse$$2.states = list$$0;
          }
        stateResponse$$2.result = parcel$$3.readString();
        stateResponse$$2.reference = parcel$$3.readString();
        // threadKey is set through InjectionUtil with DefaultResponse as the declaring class. It
        // takes the next string, from the same slot write used for it.
        InjectionUtil.setField(com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, stateResponse$$2, "threadKey", parcel$$3.readString());
        stateResponse$$2.success = parcel$$3.readInt() == 1;
        stateResponse$$2.errorCode = parcel$$3.readInt();
        stateResponse$$2.echo = parcel$$3.readString();
        stateResponse$$2.message = parcel$$3.readString();
        stateResponse$$2.title = parcel$$3.readString();
    identitySet$$1.put(identity$$1, stateResponse$$2);
    return stateResponse$$2;
  }


}
