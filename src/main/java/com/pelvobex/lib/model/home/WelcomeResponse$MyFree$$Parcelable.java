/*
 * Flattens a WelcomeResponse.MyFree into an Android Parcel and rebuilds it. Its one field, free,
 * is private, so it is read and assigned reflectively through InjectionUtil and delegated to
 * Free$$Parcelable with the same IdentityCollection. As in the other wrappers, a first occurrence
 * writes a new key and then the Free, while a repeat within one pass writes only the key.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Free;
import com.pelvobex.lib.model.livebanner.Free$$Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class WelcomeResponse$MyFree$$Parcelable
    implements Parcelable, ParcelWrapper<WelcomeResponse.MyFree>
{

    /**
     * The wrapped value returned by getParcel.
     */
    private WelcomeResponse.MyFree myFree$$0;
    public static final Parcelable.Creator<WelcomeResponse$MyFree$$Parcelable> CREATOR = new Parcelable.Creator<WelcomeResponse$MyFree$$Parcelable>() {


            public WelcomeResponse$MyFree$$Parcelable createFromParcel(Parcel parcel)
            {
                return new WelcomeResponse$MyFree$$Parcelable(WelcomeResponse$MyFree$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
            }

            public WelcomeResponse$MyFree$$Parcelable[] newArray(int size)
            {
                return new WelcomeResponse$MyFree$$Parcelable[size];
            }

    }
;

    public WelcomeResponse$MyFree$$Parcelable(WelcomeResponse.MyFree free)
    {
        myFree$$0 = free;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(myFree$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(WelcomeResponse.MyFree free, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap)
    {
        // -1 means not yet written in this pass; any other key is written alone.
        int identity = identityMap.getKey(free);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // The key is written before the nested Free, in the order read expects.
            parcel.writeInt(identityMap.put(free));
            // The Free is fetched reflectively because the field is private; the shared
            // identityMap lets a Free that appears under several map keys be written once.
            Free$$Parcelable.write((Free)org.parceler.InjectionUtil.getField(Free.class, WelcomeResponse.MyFree.class, free, "free"), parcel, flags, identityMap);
        }
    }

    public WelcomeResponse.MyFree getParcel()
    {
        return myFree$$0;
    }

    public static WelcomeResponse.MyFree read(Parcel parcel, org.parceler.IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A key still reserved points back at an unfinished object, which ends reading with an
        // exception; a completed key returns the existing instance.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (WelcomeResponse.MyFree)identityMap.get(identity);
        }
        // The object is registered before the nested Free is read, so a loop back to it is caught
        // by the reserved check.
        int reservation = identityMap.reserve();
        WelcomeResponse.MyFree free = new WelcomeResponse.MyFree();
        identityMap.put(reservation, free);
        // Read and set reflectively to match the reflective write.
        org.parceler.InjectionUtil.setField(WelcomeResponse.MyFree.class, free, "free", Free$$Parcelable.read(parcel, identityMap));
        // Registered under the writer's key, so repeats of that key resolve to this instance.
        identityMap.put(identity, free);
        return free;
    }

}
