/*
 * Converts the State enum to an Android Parcel and back, using Parceler's identity map so a value
 * already written in the same pass is sent as its id alone. writeToParcel and the CREATOR each
 * start a fresh IdentityCollection and hand off to the static write and read methods. Both methods
 * must handle the parcel in the same order: an int id, then, for a first occurrence only, the
 * constant's name or null.
 */
package com.pelvobex.lib.ui.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReminderPickerDialogFragment$State$$Parcelable implements Parcelable, ParcelWrapper<ReminderPickerDialogFragment.State> {

    private ReminderPickerDialogFragment.State state;

    public ReminderPickerDialogFragment$State$$Parcelable(ReminderPickerDialogFragment.State state) {
        this.state = state;
    }

    @Override
    public ReminderPickerDialogFragment.State getParcel() {
        return state;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(state, parcel, flags, new IdentityCollection());
    }

    public static void write(ReminderPickerDialogFragment.State state, Parcel parcel, int flags, IdentityCollection identityMap) {
        // The code treats -1 as meaning this state has not yet been written in the current pass.
        int nextId = identityMap.getKey(state);
        if (nextId != -1) {
                parcel.writeInt(nextId);
        } else {
                // The new id is written before the name so that read can register the decoded
                // value under the same id.
                parcel.writeInt(identityMap.put(state));
            ReminderPickerDialogFragment.State value = state;
            parcel.writeString(value == null ? null : value.name());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReminderPickerDialogFragment$State$$Parcelable> CREATOR = new Parcelable.Creator<ReminderPickerDialogFragment$State$$Parcelable>() {
        @Override
        public ReminderPickerDialogFragment$State$$Parcelable createFromParcel(Parcel parcel) {
            return new ReminderPickerDialogFragment$State$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public ReminderPickerDialogFragment$State$$Parcelable[] newArray(int size) {
            return new ReminderPickerDialogFragment$State$$Parcelable[size];
        }
    };

    public static ReminderPickerDialogFragment.State read(Parcel parcel, IdentityCollection identityMap) {
        int id = parcel.readInt();
        if (identityMap.containsKey(id)) {
            // An id that is reserved but not yet filled is treated as a loop, and decoding stops.
            if (identityMap.isReserved(id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ReminderPickerDialogFragment.State) identityMap.get(id);
        }

        ReminderPickerDialogFragment.State state;

        String name = parcel.readString();
        // Enum.valueOf throws IllegalArgumentException for a name that matches no constant. For
        // example, "EDIT" yields State.EDIT, and a null name stays null.
        state = name == null ? null : (ReminderPickerDialogFragment.State)Enum.valueOf(ReminderPickerDialogFragment.State.class, name);
        // Later occurrences of this id then return the stored value without reading another
        // string.
        identityMap.put(id, state);
        return state;
    }

}
