/*
 * Moves a WelcomeBackgroundUrls object through an Android Parcel with the Parceler runtime. It
 * writes an identity number, then the three URL strings. A repeated reference is written as the
 * number alone and read back as the same instance.
 */
package com.pelvobex.giftslib.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WelcomeBackgroundUrls$$Parcelable implements Parcelable, ParcelWrapper<WelcomeBackgroundUrls> {
    private WelcomeBackgroundUrls welcomeBackgroundUrls$$0;

    /**
     * The CREATOR rebuilds the wrapper with a fresh identity map for each top-level read.
     */
    public static final Creator<WelcomeBackgroundUrls$$Parcelable> CREATOR = new Creator<WelcomeBackgroundUrls$$Parcelable>() {
        public WelcomeBackgroundUrls$$Parcelable createFromParcel(Parcel parcel) {
            return new WelcomeBackgroundUrls$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public WelcomeBackgroundUrls$$Parcelable[] newArray(int size) {
            return new WelcomeBackgroundUrls$$Parcelable[size];
        }
    };

    public WelcomeBackgroundUrls$$Parcelable(WelcomeBackgroundUrls welcomeBackgroundUrls$$2) {
        this.welcomeBackgroundUrls$$0 = welcomeBackgroundUrls$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.welcomeBackgroundUrls$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes xl, L and M in that order, and read must take them in the same order; changing either
     * side alone would put each URL into the wrong field.
     */
    public static void write(WelcomeBackgroundUrls welcomeBackgroundUrls$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(welcomeBackgroundUrls$$1);
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(welcomeBackgroundUrls$$1));
            // These are the Java field names, not the JSON keys, so "L" and "M" are upper case
            // here even though the JSON uses "l" and "m".
            parcel.writeString(InjectionUtil.getField(String.class, WelcomeBackgroundUrls.class, welcomeBackgroundUrls$$1, "xl"));
            parcel.writeString(InjectionUtil.getField(String.class, WelcomeBackgroundUrls.class, welcomeBackgroundUrls$$1, "L"));
            parcel.writeString(InjectionUtil.getField(String.class, WelcomeBackgroundUrls.class, welcomeBackgroundUrls$$1, "M"));
        }
    }

    public WelcomeBackgroundUrls getParcel() {
        return this.welcomeBackgroundUrls$$0;
    }

    /**
     * A known finished identity returns the stored object, and a still-reserved one throws as an
     * instance loop.
     */
    public static WelcomeBackgroundUrls read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (WelcomeBackgroundUrls)identityMap.get(identity);
            }
        }
        else {
            // Reserved and put before the strings are read, then stored under the parcel's
            // identity so later references get this object.
            int key = identityMap.reserve();
            WelcomeBackgroundUrls welcomeBackgroundUrls$$4 = new WelcomeBackgroundUrls();
            identityMap.put(key, welcomeBackgroundUrls$$4);
            InjectionUtil.setField(WelcomeBackgroundUrls.class, welcomeBackgroundUrls$$4, "xl", parcel.readString());
            InjectionUtil.setField(WelcomeBackgroundUrls.class, welcomeBackgroundUrls$$4, "L", parcel.readString());
            InjectionUtil.setField(WelcomeBackgroundUrls.class, welcomeBackgroundUrls$$4, "M", parcel.readString());
            WelcomeBackgroundUrls welcomeBackgroundUrls$$3 = welcomeBackgroundUrls$$4;
            identityMap.put(identity, welcomeBackgroundUrls$$3);
            return welcomeBackgroundUrls$$3;
        }
    }

    /**
     * The written data is only ints and strings, so no special content flags are reported.
     */
    public int describeContents() {
        return 0;
    }
}
