/*
 * Copies an Action to and from an Android Parcel. The nested SelfServiceData goes first through
 * its own wrapper, followed by five strings and then the enabled flag as an int. CREATOR and
 * writeToParcel each begin a new IdentityCollection. The static write and read methods pass that
 * same collection into SelfServiceData$$Parcelable, so an instance repeated anywhere in the tree
 * is written once and restored as one shared object. The field order in read must mirror write
 * exactly, because a Parcel carries no field names.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Action$$Parcelable
    implements Parcelable, ParcelWrapper<Action>
{

    private Action action$$5;
    public static final android.os.Parcelable.Creator<Action$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Action$$Parcelable>() {


                public Action$$Parcelable createFromParcel(Parcel parcel$$4)
                {
                    return new Action$$Parcelable(Action$$Parcelable.read(parcel$$4, new IdentityCollection()));
                }

                public Action$$Parcelable[] newArray(int size)
                {
                    return new Action$$Parcelable[size];
                }
            }
;

    public Action$$Parcelable(Action action$$3)
    {
        action$$5 = action$$3;
    }

    public int describeContents()
    {
        return 0;
    }

    public Action getParcel()
    {
        return action$$5;
    }

    public void writeToParcel(Parcel parcel$$0, int flags)
    {
        // Each top-level write starts with an empty collection, so the keys it assigns only have
        // meaning within this one parcel.
        write(action$$5, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(Action action$$2, Parcel parcel$$2, int parcelableFlags, IdentityCollection identityMap)
    {
        // getKey yields -1 for an instance not yet written. Any other value means only that key is
        // emitted, and the reader returns the instance it has already built.
        int identity = identityMap.getKey(action$$2);
        if(identity != -1)
        {
            parcel$$2.writeInt(identity);
        } else
        {
            parcel$$2.writeInt(identityMap.put(action$$2));
            // The same identityMap is passed down so the nested data shares one key space with
            // this Action.
            SelfServiceData$$Parcelable.write(action$$2.data, parcel$$2, parcelableFlags, identityMap);
            parcel$$2.writeString(action$$2.errorTitle);
            parcel$$2.writeString(action$$2.errorMessage);
            parcel$$2.writeString(action$$2.action);
            parcel$$2.writeString(action$$2.title);
            parcel$$2.writeString(action$$2.uri);
            parcel$$2.writeInt(action$$2.enabled ? 1 : 0);
        }
    }

    public static Action read(Parcel parcel$$4, IdentityCollection identityMap)
    {
        int parcelKey = parcel$$4.readInt();
        Action action$$4;
        if(identityMap.containsKey(parcelKey))
        {
            // A key that is present but still reserved means its object is still being filled, so
            // reading cannot continue and throws.
            if(identityMap.isReserved(parcelKey))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            action$$4 = (Action)identityMap.get(parcelKey);
        } else
        {
            int reservation = identityMap.reserve();
            action$$4 = new Action();
            identityMap.put(reservation, action$$4);
            // Fields are read in write order: data, errorTitle, errorMessage, action, title, uri,
            // enabled. Swapping any two strings would assign them to the wrong fields without any
            // error.
            action$$4.data = SelfServiceData$$Parcelable.read(parcel$$4, identityMap);
            action$$4.errorTitle = parcel$$4.readString();
            action$$4.errorMessage = parcel$$4.readString();
            action$$4.action = parcel$$4.readString();
            action$$4.title = parcel$$4.readString();
            action$$4.uri = parcel$$4.readString();
            action$$4.enabled = parcel$$4.readInt() == 1;
            identityMap.put(parcelKey, action$$4);
        }
        return action$$4;
    }

}
