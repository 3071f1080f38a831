/*
 * Copies a UserMenu into an Android Parcel and rebuilds it. The name, title and actions list are
 * written in a fixed order, and read must consume them in that same order. One IdentityCollection
 * is shared through a single write or read, and each Action is handed to Action$$Parcelable with
 * that same map. This lets an instance met twice be written once and later referenced by its
 * integer key. CREATOR is the entry point Android uses to recreate the wrapper.
 */
package com.pelvobex.cardslib.screens.orderhistory.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserMenu$$Parcelable implements Parcelable, ParcelWrapper<UserMenu> {
    private UserMenu userMenu;

    public UserMenu$$Parcelable(UserMenu userMenu) {
        this.userMenu = userMenu;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(userMenu, parcel, flags, new IdentityCollection());
    }

    public static void write(UserMenu userMenu, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written is referenced by its key only
        int identityKey = identityMap.getKey(userMenu);
        if (identityKey != -1) {
            parcel.writeInt(identityKey);
            return;
        }
        // put assigns a fresh key, which is written ahead of the fields so read can tell a first
        // occurrence from a back-reference.
        parcel.writeInt(identityMap.put(userMenu));
        parcel.writeString(userMenu.name);
        parcel.writeString(userMenu.title);
        if (userMenu.actions == null) {
            // Writing -1 keeps a null list distinct from an empty one, which writes 0 and no
            // elements.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(userMenu.actions.size());
            for (Action action : userMenu.actions) {
                Action$$Parcelable.write(action, parcel, flags, identityMap);
            }
        }
    }

    public UserMenu getParcel() {
        return userMenu;
    }

    public int describeContents() {
        return 0;
    }

    public static UserMenu read(Parcel parcel, IdentityCollection identityMap) {
        int identityKey = parcel.readInt();
        if (identityMap.containsKey(identityKey)) {
            // A reserved key belongs to an object still being built higher up this same read, so
            // there is no finished instance to return.
            if (identityMap.isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (UserMenu) identityMap.get(identityKey);
        }
        int reservedKey = identityMap.reserve();
        UserMenu userMenu = new UserMenu();
        // The menu is registered before its actions are read, so an Action referring back to it
        // resolves to this instance.
        identityMap.put(reservedKey, userMenu);
        userMenu.name = parcel.readString();
        userMenu.title = parcel.readString();
        int size = parcel.readInt();
        ArrayList<Action> actionList;
        // A negative size marks a null list
        if (size < 0) {
            actionList = null;
        } else {
            actionList = new ArrayList<Action>(size);
            for (int i = 0; i < size; i++) {
                actionList.add(Action$$Parcelable.read(parcel, identityMap));
            }
        }
        userMenu.actions = actionList;
        // Registers the finished menu under the key taken from the parcel so later back-references
        // with that key find it.
        identityMap.put(identityKey, userMenu);
        return userMenu;
    }

    public static final Creator<UserMenu$$Parcelable> CREATOR = new Creator<UserMenu$$Parcelable>() {
        public UserMenu$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel gets a fresh IdentityCollection, so shared identities are resolved only
            // within one parcel.
            return new UserMenu$$Parcelable(UserMenu$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public UserMenu$$Parcelable[] newArray(int size) {
            return new UserMenu$$Parcelable[size];
        }
    };
}
