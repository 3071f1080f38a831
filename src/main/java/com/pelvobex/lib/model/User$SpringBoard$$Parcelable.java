/*
 * Wraps User.SpringBoard as an Android Parcelable using the same keyed scheme as the User wrapper.
 * The single result flag is written as an int after the object's key. User$$Parcelable calls the
 * static write and read directly, passing its own IdentityCollection.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class User$SpringBoard$$Parcelable
    implements Parcelable, ParcelWrapper<User.SpringBoard>
{

    private User.SpringBoard springBoard$$0;
    public static final Creator<User$SpringBoard$$Parcelable> CREATOR = new Creator<User$SpringBoard$$Parcelable>() {

        @Override
        public User$SpringBoard$$Parcelable createFromParcel(Parcel parcel)
        {
            return new User$SpringBoard$$Parcelable(User$SpringBoard$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public User$SpringBoard$$Parcelable[] newArray(int i)
        {
            return new User$SpringBoard$$Parcelable[i];
        }

    }
;

    public User$SpringBoard$$Parcelable(User.SpringBoard springboard)
    {
        springBoard$$0 = springboard;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(springBoard$$0, parcel, i, new IdentityCollection());
    }

    public static void write(User.SpringBoard springboard, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // -1 means this instance has not been written yet in this parcel. Otherwise only its
        // existing key is emitted, and the flag is skipped.
        int existingKey = identityCollection.getKey(springboard);
        if (existingKey != -1)
        {
            parcel.writeInt(existingKey);
            return;
        }
        parcel.writeInt(identityCollection.put(springboard));
        int resultValue;
        // The boolean is stored as 1 or 0 because the flag is written with writeInt.
        if (springboard.result)
        {
            resultValue = 1;
        } else
        {
            resultValue = 0;
        }
        parcel.writeInt(resultValue);
    }

    @Override
    public User.SpringBoard getParcel()
    {
        return springBoard$$0;
    }

    public static User.SpringBoard read(Parcel parcel, IdentityCollection identityCollection)
    {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (User.SpringBoard)identityCollection.get(identity);
            }
        }
        User.SpringBoard springboard = new User.SpringBoard();
        // The placeholder is registered under a reserved key before reading. A reference back to
        // it while it is still incomplete is detected as a loop in the check above.
        identityCollection.put(identityCollection.reserve(), springboard);
        boolean result;
        // Only 1 maps to true, so 0 or any other int restores false.
        if (parcel.readInt() == 1)
        {
            result = true;
        } else
        {
            result = false;
        }
        springboard.result = result;
        // The finished instance is stored under the parcel's identity so later references to the
        // same key reuse it.
        identityCollection.put(identity, springboard);
        return springboard;
    }
}
