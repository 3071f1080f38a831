/*
 * Parcels an UpdatesMenu, which holds three boolean flags, and rebuilds it. CREATOR and
 * writeToParcel delegate to the static write and read. These share an IdentityCollection, so a
 * repeated instance is written once and afterwards as its identity. The flags go out as ints in
 * the order can_update_address, can_cancel, can_update_ship_method. read assigns them in the same
 * order, so reordering only one side would silently mix the flags up.
 */
package com.pelvobex.lib.model.orders;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;

public class UpdatesMenu$$Parcelable
    implements Parcelable, ParcelWrapper<UpdatesMenu>
{

    public static final Parcelable.Creator<UpdatesMenu$$Parcelable> CREATOR = new Parcelable.Creator<UpdatesMenu$$Parcelable>() {


        @Override
        public UpdatesMenu$$Parcelable createFromParcel(Parcel parcel)
        {
            return new UpdatesMenu$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public UpdatesMenu$$Parcelable[] newArray(int i)
        {
            return new UpdatesMenu$$Parcelable[i];
        }

    }
;
    private UpdatesMenu updatesMenu$$0;

    public UpdatesMenu$$Parcelable(UpdatesMenu updatesmenu)
    {
        updatesMenu$$0 = updatesmenu;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public UpdatesMenu getParcel()
    {
        return updatesMenu$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh IdentityCollection per call numbers identities within this parcel only.
        write(updatesMenu$$0, parcel, i, new IdentityCollection());
    }

    public static void write(UpdatesMenu updatesmenu, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // An instance already written in this pass goes out as its identity alone.
        int identity = identityMap.getKey(updatesmenu);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.put(updatesmenu));
            // Each flag is written through writeInt as 1 for true or 0 for false.
            byte updateAddressValue;
            if(updatesmenu.can_update_address)
                updateAddressValue = 1;
            else
                updateAddressValue = 0;
            parcel.writeInt(updateAddressValue);
            byte cancelValue;
            if(updatesmenu.can_cancel)
                cancelValue = 1;
            else
                cancelValue = 0;
            parcel.writeInt(cancelValue);
            byte updateShipMethodValue;
            if(updatesmenu.can_update_ship_method)
                updateShipMethodValue = 1;
            else
                updateShipMethodValue = 0;
            parcel.writeInt(updateShipMethodValue);
        }
    }

    public static UpdatesMenu read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A reserved identity signals a loop in an object still being read, so read throws. A
        // completed identity returns the stored instance.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (UpdatesMenu)identityMap.get(identity);
            }
        }
        // The instance is registered before the flags are read and stored under its parcel
        // identity once all three are set.
        int reservation = identityMap.reserve();
        UpdatesMenu updatesmenu = new UpdatesMenu();
        identityMap.put(reservation, updatesmenu);
        // One local is reused for all three flags, and each readInt is consumed in turn. For
        // example, the ints 1, 0, 1 give can_update_address true, can_cancel false and
        // can_update_ship_method true.
        boolean value;
        if(parcel.readInt() == 1)
            value = true;
        else
            value = false;
        updatesmenu.can_update_address = value;
        if(parcel.readInt() == 1)
            value = true;
        else
            value = false;
        updatesmenu.can_cancel = value;
        if(parcel.readInt() == 1)
            value = true;
        else
            value = false;
        updatesmenu.can_update_ship_method = value;
        identityMap.put(identity, updatesmenu);
        return updatesmenu;
    }
}
