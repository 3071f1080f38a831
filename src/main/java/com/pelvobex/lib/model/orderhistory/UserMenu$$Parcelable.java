/*
 * Converts a UserMenu to and from an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * each create a new IdentityCollection and call the static write and read, which pass that map on
 * to Action$$Parcelable for every list element. A record is the identity int, name, title, then
 * the action count (or -1 for null) followed by one Action record per element. read must take
 * values in that same order; reordering fields in only one method shifts every later value.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UserMenu$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.orderhistory.UserMenu>
{

    private com.pelvobex.lib.model.orderhistory.UserMenu userMenu$$0;
    /**
     * createFromParcel builds the UserMenu first through read and then wraps it, so getParcel on
     * the result returns the rebuilt menu.
     */
    public static final android.os.Parcelable.Creator<UserMenu$$Parcelable> CREATOR = new android.os.Parcelable.Creator<UserMenu$$Parcelable>() {


        public UserMenu$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new UserMenu$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public UserMenu$$Parcelable[] newArray(int size) {
            return new UserMenu$$Parcelable[size];
        }

    }
    ;

    public UserMenu$$Parcelable(com.pelvobex.lib.model.orderhistory.UserMenu userMenu$$2) {
        userMenu$$0 = userMenu$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(userMenu$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.orderhistory.UserMenu userMenu$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // -1 means this object has not been written in this pass; otherwise only its id is written
        // and no fields follow, which read handles by returning the instance already rebuilt for
        // that id.
        int identity$$0 = identityMap$$0 .getKey(userMenu$$1);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
            return;
        }
        identity$$0 = identityMap$$0 .put(userMenu$$1);
        parcel$$2 .writeInt(identity$$0);
        parcel$$2 .writeString(userMenu$$1 .name);
        parcel$$2 .writeString(userMenu$$1 .title);
        // -1 stands for a null list and 0 for an empty one: three actions write 3 and three Action
        // records, null writes -1 and nothing else, so read leaves actions null.
        if (userMenu$$1 .actions == null) {
            parcel$$2 .writeInt(-1);
        } else {
            parcel$$2 .writeInt(userMenu$$1 .actions.size());
            List<com.pelvobex.lib.model.orderhistory.Action> collection$$0 = userMenu$$1 .actions;
            for (Action action : collection$$0) {
                Action$$Parcelable.write(action, parcel$$2, flags, identityMap$$0);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.orderhistory.UserMenu getParcel() {
        return userMenu$$0;
    }

    public static com.pelvobex.lib.model.orderhistory.UserMenu read(Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$1 = parcel$$1 .readInt();
        // Seeing a known id returns the stored instance; an id still marked reserved aborts with
        // ParcelerRuntimeException instead.
        if (identityMap$$0 .containsKey(identity$$1)) {
            if (identityMap$$0 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.pelvobex.lib.model.orderhistory.UserMenu) identityMap$$0 .get(identity$$1));
        }
        // The new empty UserMenu is put in the map before name, title and actions are read, then
        // stored under the parcel's id once filled.
        int reserve$$0 = identityMap$$0 .reserve();
        com.pelvobex.lib.model.orderhistory.UserMenu userMenu$$3 = new com.pelvobex.lib.model.orderhistory.UserMenu();
        identityMap$$0 .put(reserve$$0, userMenu$$3);
        userMenu$$3 .name = parcel$$1 .readString();
        userMenu$$3 .title = parcel$$1 .readString();
        int int$$0 = parcel$$1 .readInt();
        java.util.ArrayList actions$$0 = null;
        if (int$$0 >= 0) {
            actions$$0 = new java.util.ArrayList();
            userMenu$$3 .actions = actions$$0;
            for (int i$$0 = 0; i$$0 < int$$0; i$$0 ++) {
                actions$$0 .add(Action$$Parcelable.read(parcel$$1, identityMap$$0));
            }
        }
        com.pelvobex.lib.model.orderhistory.UserMenu userMenu$$2 = userMenu$$3;
        identityMap$$0 .put(identity$$1, userMenu$$2);
        return userMenu$$2;
    }

}
