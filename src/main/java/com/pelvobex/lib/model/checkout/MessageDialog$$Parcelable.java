/*
 * Lets a MessageDialog travel in an Android Parcel by writing an identity id and then its subject
 * and message strings, and reading them back in the same order. writeToParcel and CREATOR each
 * open a new IdentityCollection. The static write and read accept a collection from an enclosing
 * wrapper, so a dialog shared by several parents is written once. The fields are package-private,
 * so they are read and set directly instead of through reflection.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MessageDialog$$Parcelable
    implements Parcelable, ParcelWrapper<MessageDialog> {
  private MessageDialog messageDialog;

  public MessageDialog$$Parcelable(MessageDialog messageDialog) {
    this.messageDialog = messageDialog;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(messageDialog, parcel, flags, new IdentityCollection());
  }

  public static void write(MessageDialog messageDialog, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An instance that was already written is stored only as a reference to its id
    int identity = identityMap.getKey(messageDialog);
    // An id already in the map is written alone, and read looks it up in its own map and returns
    // the object built earlier.
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(messageDialog));
      // Either string may be null, because Parcel's writeString and readString carry null through.
      parcel.writeString(messageDialog.subject);
      parcel.writeString(messageDialog.message);
    }
  }

  @Override
  public MessageDialog getParcel() {
    return messageDialog;
  }

  public static MessageDialog read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (MessageDialog) identityMap.get(identity);
    }
    int reservedId = identityMap.reserve();
    MessageDialog messageDialog;
    messageDialog = new MessageDialog();
    // The new instance is registered under the reserved id before its fields are read, which is
    // what lets a back-reference during the build be detected as a loop.
    identityMap.put(reservedId, messageDialog);
    messageDialog.subject = parcel.readString();
    messageDialog.message = parcel.readString();
    identityMap.put(identity, messageDialog);
    return messageDialog;
  }

  public static final Parcelable.Creator<MessageDialog$$Parcelable> CREATOR = new Creator<MessageDialog$$Parcelable>() {
    @Override
    public MessageDialog$$Parcelable createFromParcel(Parcel parcel) {
      // A fresh identity map per top-level unparcel means ids are only resolved within this one
      // parcel.
      return new MessageDialog$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public MessageDialog$$Parcelable[] newArray(int size) {
      return new MessageDialog$$Parcelable[size];
    }
  };
}
