/*
 * Moves an Inkgifts object through an Android Parcel with the Parceler runtime. The static write
 * and read handle the background URLs, the Free banner, the button name and the gift list in one
 * fixed order. Each nested object goes to its own Parcelable helper with the same
 * IdentityCollection. GiftDataResponse$$Parcelable calls these methods for its inkgifts field.
 */
package com.pelvobex.giftslib.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Free;
import com.pelvobex.lib.model.livebanner.Free$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Inkgifts$$Parcelable implements Parcelable, ParcelWrapper<Inkgifts> {
    private Inkgifts inkgifts$$0;

    /**
     * Each top-level rebuild through CREATOR begins with an empty identity map, so identities are
     * shared only within one parcel read.
     */
    public static final Creator<Inkgifts$$Parcelable> CREATOR = new Creator<Inkgifts$$Parcelable>() {
        public Inkgifts$$Parcelable createFromParcel(Parcel parcel) {
            return new Inkgifts$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Inkgifts$$Parcelable[] newArray(int size) {
            return new Inkgifts$$Parcelable[size];
        }
    };

    public Inkgifts$$Parcelable(Inkgifts inkgifts$$2) {
        this.inkgifts$$0 = inkgifts$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.inkgifts$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * An Inkgifts already in the map is written as its identity number only. Otherwise the newly
     * assigned number is written and then the fields, whose order must stay in step with read.
     */
    public static void write(Inkgifts inkgifts$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(inkgifts$$1);
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(inkgifts$$1));
            // Nested helpers receive the same map and flags. Private fields are fetched by name
            // through InjectionUtil, so these strings must match the declared field names.
            WelcomeBackgroundUrls$$Parcelable.write(InjectionUtil.getField(WelcomeBackgroundUrls.class, Inkgifts.class, inkgifts$$1, "welcomeBackgroundUrls"), parcel, flags, identityMap);
            Free$$Parcelable.write(InjectionUtil.getField(Free.class, Inkgifts.class, inkgifts$$1, "banner"), parcel, flags, identityMap);
            parcel.writeString(InjectionUtil.getField(String.class, Inkgifts.class, inkgifts$$1, "ctaButtonName"));
            // -1 stands for a null gift list. Otherwise the size is written and each GiftsItem
            // follows, so two groups write 2 and then two group records.
            if(InjectionUtil.getField(new InjectionUtil.GenericType<List<GiftsItem>>(), Inkgifts.class, inkgifts$$1, "gifts") == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<GiftsItem>>(), Inkgifts.class, inkgifts$$1, "gifts").size());
                Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<GiftsItem>>(), Inkgifts.class, inkgifts$$1, "gifts").iterator();
                while(iterator.hasNext()) {
                    GiftsItem$$Parcelable.write((GiftsItem)iterator.next(), parcel, flags, identityMap);
                }
            }
        }
    }

    public Inkgifts getParcel() {
        return this.inkgifts$$0;
    }

    /**
     * A finished known identity returns the stored instance, and a still-reserved identity throws
     * ParcelerRuntimeException as an instance loop.
     */
    public static Inkgifts read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (Inkgifts)identityMap.get(identity);
            }
        }
        else {
            // The object is put under a reserved key before its nested parts are read. It is
            // stored under the parcel's identity at the end, so later references to that number
            // resolve to it.
            int key = identityMap.reserve();
            Inkgifts inkgifts$$4 = new Inkgifts();
            identityMap.put(key, inkgifts$$4);
            InjectionUtil.setField(Inkgifts.class, inkgifts$$4, "welcomeBackgroundUrls", WelcomeBackgroundUrls$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Inkgifts.class, inkgifts$$4, "banner", Free$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Inkgifts.class, inkgifts$$4, "ctaButtonName", parcel.readString());
            int size = parcel.readInt();
            List gifts;
            // A negative size restores null, and zero restores an empty list.
            if(size < 0) {
                gifts = null;
            }
            else {
                gifts = new ArrayList(size);
                for(int index = 0; index < size; index++) {
                    gifts.add(GiftsItem$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Inkgifts.class, inkgifts$$4, "gifts", ((List)gifts));
            Inkgifts inkgifts$$3 = inkgifts$$4;
            identityMap.put(identity, inkgifts$$3);
            return inkgifts$$3;
        }
    }

    public int describeContents() {
        return 0;
    }
}
