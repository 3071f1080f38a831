/*
 * Carries a UserMenu through an Android Parcel with the Parceler library: an identity int, then
 * name, title, a count, and each Action through Action$$Parcelable. writeToParcel and CREATOR
 * create the IdentityCollection fresh but pass it down to every Action. An Action referenced twice
 * in the menu is therefore written once and later appears only as its identity. read mirrors write
 * field for field.
 */
package com.pelvobex.lib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserMenu$$Parcelable
    implements Parcelable, ParcelWrapper<UserMenu>
{

    private UserMenu userMenu$$0;
    public static final android.os.Parcelable.Creator<UserMenu$$Parcelable> CREATOR = new Creator() {

        public UserMenu$$Parcelable createFromParcel(Parcel parcel)
        {
            return new UserMenu$$Parcelable(UserMenu$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UserMenu$$Parcelable[] newArray(int i)
        {
            return new UserMenu$$Parcelable[i];
        }

    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(userMenu$$0, parcel, i, new IdentityCollection());
    }

    public UserMenu$$Parcelable(UserMenu userMenu)
    {
        userMenu$$0 = userMenu;
    }

    public static UserMenu read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // An identity seen before returns the instance already built in this pass; one that is
        // still only reserved means construction looped, so a ParcelerRuntimeException stops the
        // read.
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (UserMenu)identityMap.get(identity);
            }
        }
        int reservation = identityMap.reserve();
        UserMenu userMenu = new UserMenu();
        identityMap.put(reservation, userMenu);
        userMenu.name = parcel.readString();
        userMenu.title = parcel.readString();
        // A count of -1 restores a null list, while a count of 3, for example, reads three Action
        // records in sequence.
        int size = parcel.readInt();
        ArrayList<Action> arraylist;
        if (size < 0)
        {
            arraylist = null;
        } else
        {
            arraylist = new ArrayList<>(size);
            for (int index = 0; index < size; index++)
            {
                arraylist.add(Action$$Parcelable.read(parcel, identityMap));
            }

        }
        userMenu.actions = arraylist;
        identityMap.put(identity, userMenu);
        return userMenu;
    }

    public static void write(UserMenu userMenu, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // A result of -1 from getKey means this menu is not yet written; otherwise only the
        // identity int goes out.
        int identity = identityMap.getKey(userMenu);
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(userMenu));
        parcel.writeString(userMenu.name);
        parcel.writeString(userMenu.title);
        // The count precedes the actions, and -1 stands for null so read can tell it apart from an
        // empty list.
        if (userMenu.actions == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(userMenu.actions.size());
            for (Action action : userMenu.actions)
            {
                Action$$Parcelable.write(action, parcel, i, identityMap);
            }

        }
    }

    public UserMenu getParcel()
    {
        return userMenu$$0;
    }
}
