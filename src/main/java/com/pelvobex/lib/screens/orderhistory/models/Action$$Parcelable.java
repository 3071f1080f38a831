/*
 * Lets an Action travel through an Android Parcel by writing its fields in a fixed order, with the
 * nested SelfServiceData handled by that class's own wrapper. One IdentityCollection is shared
 * across a whole write or read and maps each instance to an integer key. An object met twice is
 * therefore written once and read back as the same instance.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Action$$Parcelable implements Parcelable, ParcelWrapper<Action> {
  private Action wrappedAction;
  /**
   * Each createFromParcel call starts a fresh IdentityCollection, so keys only mean something
   * within one parcel.
   */
  public static final Parcelable.Creator<Action$$Parcelable> CREATOR = new Parcelable.Creator<Action$$Parcelable>() {
    public Action$$Parcelable createFromParcel(Parcel p) {
      return new Action$$Parcelable(read(p, new IdentityCollection()));
    }

    public Action$$Parcelable[] newArray(int size) {
      return new Action$$Parcelable[size];
    }
  };

  public Action$$Parcelable(Action wrappedAction) {
    this.wrappedAction = wrappedAction;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(wrappedAction, parcel, flags, new IdentityCollection());
  }

  /**
   * If this Action was already written in this pass, only its key is written. Otherwise put
   * assigns a new key, which goes out before the fields. For example, writing the same Action
   * twice produces key, fields, then that key alone.
   */
  public static void write(Action action, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(action);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(action));
      SelfServiceData$$Parcelable.write(action.data, parcel, flags, identityCollection);
      parcel.writeString(action.errorTitle);
      parcel.writeString(action.errorMessage);
      parcel.writeString(action.action);
      parcel.writeString(action.title);
      parcel.writeString(action.uri);
      // Booleans are written as 1 or 0; read treats any value other than 1 as false.
      parcel.writeInt(action.enabled ? 1 : 0);
    }
  }

  @Override
  public Action getParcel() {
    return wrappedAction;
  }

  /**
   * The field order here must mirror write exactly, or every later value lands in the wrong field.
   */
  public static Action read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Action) identityCollection.get(identity);
    }
    // The new instance is stored under a reserved key before the nested data is read, so a
    // reference back to it resolves to this object. A key that is still only reserved counts as a
    // loop and throws.
    int reservedIdentity = identityCollection.reserve();
    Action action = new Action();
    identityCollection.put(reservedIdentity, action);
    action.data = SelfServiceData$$Parcelable.read(parcel, identityCollection);
    action.errorTitle = parcel.readString();
    action.errorMessage = parcel.readString();
    action.action = parcel.readString();
    action.title = parcel.readString();
    action.uri = parcel.readString();
    action.enabled = parcel.readInt() == 1;
    identityCollection.put(identity, action);
    return action;
  }

  public int describeContents() {
    return 0;
  }
}
