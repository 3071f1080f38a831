/*
 * Flattens a Variant into an Android Parcel and rebuilds it, using Parceler's IdentityCollection
 * so an instance already written in the same pass is emitted only as its integer key. write emits
 * that key and then seventeen fields in a fixed order, and read consumes them in exactly that
 * order, since a Parcel carries no field names. The CREATOR and writeToParcel each start a fresh
 * collection, while the static write and read accept one from an enclosing object's pass so that
 * references shared there stay shared.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class Variant$$Parcelable
    implements Parcelable, ParcelWrapper<Variant>
{

    /**
     * The wrapped instance handed back by getParcel.
     */
    private Variant variant$$0;
    public static final Parcelable.Creator<Variant$$Parcelable> CREATOR = new Parcelable.Creator<Variant$$Parcelable>() {


            public Variant$$Parcelable createFromParcel(Parcel parcel)
            {
                // Like writeToParcel, reading starts from a new IdentityCollection rather than sharing one.
                return new Variant$$Parcelable(Variant$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
            }

            public Variant$$Parcelable[] newArray(int size)
            {
                return new Variant$$Parcelable[size];
            }

    }
;

    public Variant$$Parcelable(Variant variant)
    {
        variant$$0 = variant;
    }

    public int describeContents()
    {
        // Zero declares that no file descriptors are carried.
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(variant$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(Variant variant, Parcel parcel, int flags, org.parceler.IdentityCollection identityMap)
    {
        // getKey yields -1 when this instance has not yet been written in the current pass.
        int identity = identityMap.getKey(variant);
        if(identity != -1)
        {
            // Repeat occurrence: only the key goes out, and read resolves it to the instance it
            // already built; e.g. if the first put returned 3, the second occurrence writes just
            // 3.
            parcel.writeInt(identity);
        } else
        {
            // put registers the instance and returns its new key, which is written ahead of the
            // fields so read can tell a first occurrence from a repeat.
            parcel.writeInt(identityMap.put(variant));
            // Any change to this sequence must be mirrored exactly in read, or every later value
            // is read into the wrong field.
            parcel.writeInt(variant.imageWidth);
            parcel.writeString(variant.identifier);
            parcel.writeString(variant.priceIneligible);
            parcel.writeString(variant.priceEligibleAddon);
            parcel.writeString(variant.title);
            parcel.writeString(variant.type);
            parcel.writeInt(variant.imageHeight);
            parcel.writeString(variant.photoUrl);
            parcel.writeInt(variant.baseMsrp);
            parcel.writeString(variant.text1);
            parcel.writeInt(variant.price);
            parcel.writeString(variant.text2);
            parcel.writeInt(variant.msrp);
            parcel.writeString(variant.variantId);
            parcel.writeString(variant.id);
            parcel.writeString(variant.sku);
            parcel.writeInt(variant.priceEligible);
        }
    }

    public Variant getParcel()
    {
        return variant$$0;
    }

    public static Variant read(Parcel parcel, org.parceler.IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known key is either a finished object, which is returned as is, or one still reserved,
        // meaning a reference back to an object whose construction has not completed.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Variant)identityMap.get(identity);
        }
        // The new object is stored under a reserved slot before any fields are read, and again
        // under the writer's key at the end, so later occurrences of that key resolve to this same
        // instance.
        int reservation = identityMap.reserve();
        Variant variant = new Variant();
        identityMap.put(reservation, variant);
        // Same field order as write; strings written as null come back as null.
        variant.imageWidth = parcel.readInt();
        variant.identifier = parcel.readString();
        variant.priceIneligible = parcel.readString();
        variant.priceEligibleAddon = parcel.readString();
        variant.title = parcel.readString();
        variant.type = parcel.readString();
        variant.imageHeight = parcel.readInt();
        variant.photoUrl = parcel.readString();
        variant.baseMsrp = parcel.readInt();
        variant.text1 = parcel.readString();
        variant.price = parcel.readInt();
        variant.text2 = parcel.readString();
        variant.msrp = parcel.readInt();
        variant.variantId = parcel.readString();
        variant.id = parcel.readString();
        variant.sku = parcel.readString();
        variant.priceEligible = parcel.readInt();
        identityMap.put(identity, variant);
        return variant;
    }

}
