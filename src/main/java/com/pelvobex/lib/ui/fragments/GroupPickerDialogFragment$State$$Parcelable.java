/*
 * Parceler wrapper that writes the GroupPickerDialogFragment.State enum into an Android Parcel and
 * reads it back. write and read pair each value with an integer key from an IdentityCollection, so
 * an instance already written in the same pass is sent as its key alone. CREATOR rebuilds the
 * wrapper by reading with a fresh collection.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GroupPickerDialogFragment$State$$Parcelable implements Parcelable, ParcelWrapper<GroupPickerDialogFragment.State> {

    private GroupPickerDialogFragment.State state$$0;

    public GroupPickerDialogFragment$State$$Parcelable(GroupPickerDialogFragment.State state$$2) {
        state$$0 = state$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(state$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(GroupPickerDialogFragment.State state$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identity$$2) {
        // Looks up whether this state was already written in this pass; -1 means it was not.
        int identity$$3 = identity$$2.getKey(state$$1);
        if (identity$$3 != -1) {
            parcel$$1.writeInt(identity$$3);
        } else {
            // Registers the state and writes its new key, then writes the enum name, or null for a
            // null state, which read turns back with Enum.valueOf.
            parcel$$1.writeInt(identity$$2.put(state$$1));
            GroupPickerDialogFragment.State state$$2 = state$$1;
            parcel$$1.writeString(state$$2 == null ? null : state$$2.name());
        }
    }
    
    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so the flags are zero.
        return 0;
    }

    @Override
    public GroupPickerDialogFragment.State getParcel() {
        return state$$0;
    }

    public static GroupPickerDialogFragment.State read(Parcel parcel$$3, IdentityCollection identity$$0) {
        GroupPickerDialogFragment.State state$$4;
        int identity$$1 = parcel$$3.readInt();
        if (identity$$0.containsKey(identity$$1)) {
            // A key that is reserved but not yet filled means an instance refers back to itself
            // while it is being built, so reading stops with an exception.
            if (identity$$0.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            state$$4 = (GroupPickerDialogFragment.State) identity$$0.get(identity$$1);
        } else {
            String name$$1 = parcel$$3.readString();
            // valueOf throws IllegalArgumentException if the name matches no State constant.
            state$$4 = name$$1 == null ? null : (GroupPickerDialogFragment.State)Enum.valueOf(GroupPickerDialogFragment.State.class, name$$1);
            // Caches the value under its key so that later references to the same key return it
            // without reading a name.
            identity$$0.put(identity$$1, state$$4);
        }
        return state$$4;
    }

    public static final Parcelable.Creator<GroupPickerDialogFragment$State$$Parcelable> CREATOR = new Parcelable.Creator<GroupPickerDialogFragment$State$$Parcelable>() {
    	@Override
        public GroupPickerDialogFragment$State$$Parcelable createFromParcel(Parcel parcel$$4) {
            // Each unparcel starts a fresh IdentityCollection, so keys link values only within one
            // parcel.
            return new GroupPickerDialogFragment$State$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }
    
    	@Override
        public GroupPickerDialogFragment$State$$Parcelable[] newArray(int size) {
            return new GroupPickerDialogFragment$State$$Parcelable[size];
        }
    };
}
