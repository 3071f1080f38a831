package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Free;
import com.pelvobex.lib.model.livebanner.Free$$Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.e;

/**
 * Parcelable wrapper for WelcomeResponse.MyFree. After the identity int, its record holds only the
 * nested Free record.
 */
public class WelcomeResponse$MyFree$$Parcelable
    implements Parcelable, e<WelcomeResponse.MyFree>
{

    private WelcomeResponse.MyFree myFree$$0;
    public static final Parcelable.Creator<WelcomeResponse$MyFree$$Parcelable> CREATOR = new Parcelable.Creator<WelcomeResponse$MyFree$$Parcelable>() {


            public WelcomeResponse$MyFree$$Parcelable createFromParcel(Parcel parcel)
            {
                return new WelcomeResponse$MyFree$$Parcelable(WelcomeResponse$MyFree$$Parcelable.read(parcel, new org.parceler.a_2()));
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
        write(myFree$$0, parcel, flags, new org.parceler.a_2());
    }

    public static void write(WelcomeResponse.MyFree free, Parcel parcel, int flags, org.parceler.a_2 identityMap)
    {
        int identity = identityMap.b(free);
        // Any result other than -1 writes only that number, with no nested Free record, and read
        // then reads nothing further.
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityMap.a(free));
            // free is private, so it is passed by the name "free". Renaming the field requires
            // changing this string here and in read.
            Free$$Parcelable.write((Free)org.parceler.b_2.a(Free.class, WelcomeResponse.MyFree.class, free, "free"), parcel, flags, identityMap);
        }
    }

    public WelcomeResponse.MyFree getParcel()
    {
        return myFree$$0;
    }

    public static WelcomeResponse.MyFree read(Parcel parcel, org.parceler.a_2 identityMap)
    {
        int identity = parcel.readInt();
        if(identityMap.a(identity))
        {
            if(identityMap.b(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (WelcomeResponse.MyFree)identityMap.c(identity);
        }
        int reservation = identityMap.a();
        WelcomeResponse.MyFree free = new WelcomeResponse.MyFree();
        // The MyFree is handed to identityMap before the nested Free record is read.
        identityMap.a(reservation, free);
        org.parceler.b_2.a(WelcomeResponse.MyFree.class, free, "free", Free$$Parcelable.read(parcel, identityMap));
        identityMap.a(identity, free);
        return free;
    }

}
