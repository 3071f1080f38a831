/*
 * Lets an Action travel inside an Android Parcel by writing and reading its fields in one fixed
 * order. Each instance gets an integer key in an IdentityCollection. When an instance is seen
 * again, only its key is written, and reading maps that key back to the same object. The nested
 * SelfServiceData goes through its own wrapper and shares the same collection, so keys stay unique
 * across the whole object graph.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Action$$Parcelable
    implements Parcelable, ParcelWrapper<Action>
{

    @SuppressWarnings("UnusedDeclaration")
    public final static Creator<Action$$Parcelable> CREATOR = new Creator<Action$$Parcelable>() {
        @Override
        public Action$$Parcelable createFromParcel(Parcel parcel) {
            // A new IdentityCollection for each top-level read means keys are resolved only within
            // this one parcel.
            return new Action$$Parcelable(Action$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Action$$Parcelable[] newArray(int size) {
            return new Action$$Parcelable[size] ;
        }
    }
;
    private Action action;

    public Action$$Parcelable(Action action) {
        this.action = action;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        write(action, out, flags, new IdentityCollection());
    }

    /**
     * If the instance already has a key, only that key is written, so an object referenced more
     * than once is serialized only once.
     */
    public static void write(Action action, Parcel parcel, int i, IdentityCollection identityMap) {
        int key = identityMap .getKey(action);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            parcel.writeInt(identityMap .put(action));
            // Passing the same identityMap gives nested objects keys from the same numbering as
            // this Action.
            SelfServiceData$$Parcelable.write(action.data, parcel, i, identityMap);
            parcel.writeString(action.errorTitle);
            parcel.writeString(action.errorMessage);
            parcel.writeString(action.action);
            parcel.writeString(action.title);
            parcel.writeString(action.uri);
            // The boolean is stored as an int, 1 for true and 0 for false.
            parcel.writeInt(((action.enabled? 1: 0)));
        }
    }

    @Override
    public Action getParcel() {
        return action;
    }

    /**
     * The key is read first. A known key returns the object that was already built, but a key that
     * is still reserved is rejected with an exception.
     */
    public static Action read(Parcel parcel, IdentityCollection identityMap) {
        int i = parcel.readInt();
        if (identityMap .containsKey(i)) {
            if (identityMap .isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Action) identityMap .get(i);
        } else {
            // The new Action replaces its reservation before any field is read, so a nested
            // reference back to it finds the instance rather than a placeholder.
            int reservation = identityMap .reserve();
            Action action = new Action();
            identityMap .put(reservation, action);
            // Reads must follow the write order exactly (data, errorTitle, errorMessage, action,
            // title, uri, enabled), or strings land in the wrong fields.
            action.data = SelfServiceData$$Parcelable.read(parcel, identityMap);
            action.errorTitle = parcel.readString();
            action.errorMessage = parcel.readString();
            action.action = parcel.readString();
            action.title = parcel.readString();
            action.uri = parcel.readString();
            action.enabled = (parcel.readInt() == 1);
            // Registering under the key read from the parcel makes later occurrences of that key
            // return this same instance.
            identityMap .put(i, action);
            return action;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
