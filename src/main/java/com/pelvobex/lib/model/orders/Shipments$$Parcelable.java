/*
 * Converts a Shipments object to and from an Android Parcel. The Parcelable entry points (CREATOR,
 * writeToParcel) wrap the static write and read methods. Those methods share one
 * IdentityCollection for the whole object graph, so each StatusUpdate in the list is written and
 * read through StatusUpdate$$Parcelable in the same parcel and map. Each object goes out as an int
 * identity followed by its fields in a fixed order: shipper, trackerUrl, productId, trackingCode,
 * shippingOption, then the list. read must take them back in exactly that order.
 */
package com.pelvobex.lib.model.orders;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.checkout.StatusUpdate;
import com.pelvobex.lib.model.checkout.StatusUpdate$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class Shipments$$Parcelable
    implements Parcelable, ParcelWrapper<Shipments>
{

    /**
     * Android finds the public static field named CREATOR to rebuild the wrapper from a parcel.
     */
    public static final Parcelable.Creator<Shipments$$Parcelable> CREATOR = new Parcelable.Creator<Shipments$$Parcelable>() {


        @Override
        public Shipments$$Parcelable createFromParcel(Parcel parcel)
        {
            // Reading starts with a new IdentityCollection, as writeToParcel does when writing.
            return new Shipments$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Shipments$$Parcelable[] newArray(int i)
        {
            return new Shipments$$Parcelable[i];
        }

    }
;
    /**
     * The wrapped instance: getParcel returns it and writeToParcel writes it.
     */
    private Shipments shipments$$0;

    public Shipments$$Parcelable(Shipments shipments)
    {
        shipments$$0 = shipments;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Shipments getParcel()
    {
        return shipments$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // Each top-level write starts a fresh IdentityCollection, so identity numbers are counted
        // per parcel.
        write(shipments$$0, parcel, i, new IdentityCollection());
    }

    public static void write(Shipments shipments, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // If this instance was already written in this pass, only its identity is written. read
        // then hands back the same object, so shared references stay shared and cycles don't
        // recurse.
        int identity = identityMap.getKey(shipments);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // put assigns the new identity, and read sees it as the first int of this record.
            parcel.writeInt(identityMap.put(shipments));
            parcel.writeString(shipments.shipper);
            parcel.writeString(shipments.trackerUrl);
            parcel.writeInt(shipments.productId);
            parcel.writeString(shipments.trackingCode);
            parcel.writeString(shipments.shippingOption);
            // A null list is marked by size -1 so that read restores null rather than an empty
            // list. statusUpdates is private, so it is read reflectively through InjectionUtil.
            if(InjectionUtil.getField(new InjectionUtil.GenericType<List<StatusUpdate>>(), Shipments.class, shipments, "statusUpdates") == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<StatusUpdate>>(), Shipments.class, shipments, "statusUpdates").size());
                StatusUpdate statusUpdate;
                // Each element is written in the loop's update clause after next(), so items go
                // out in iteration order with the same identityMap.
                for(Iterator iterator = InjectionUtil.getField(new InjectionUtil.GenericType<List<StatusUpdate>>(), Shipments.class, shipments, "statusUpdates").iterator(); iterator.hasNext(); StatusUpdate$$Parcelable.write(statusUpdate, parcel, i, identityMap))
                {
                    statusUpdate = (StatusUpdate)iterator.next();
                }

            }
        }
    }

    public static Shipments read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        // A known identity means the object was already read in this pass, and the existing
        // instance is returned. If the identity is only reserved, the object is still being built
        // higher up the call chain, so the read stops with an exception.
        if(identityMap.containsKey(identity))
        {
            if(identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else
            {
                return (Shipments)identityMap.get(identity);
            }
        }
        // The new instance is put into identityMap under a reserved slot before its fields are
        // read. It is filled in under the parcel identity only after every field is set.
        int reservation = identityMap.reserve();
        Shipments shipments = new Shipments();
        identityMap.put(reservation, shipments);
        shipments.shipper = parcel.readString();
        shipments.trackerUrl = parcel.readString();
        shipments.productId = parcel.readInt();
        shipments.trackingCode = parcel.readString();
        shipments.shippingOption = parcel.readString();
        int size = parcel.readInt();
        ArrayList arraylist;
        // Any negative size restores null. A size of 0 gives an empty list.
        if(size < 0)
        {
            arraylist = null;
        } else
        {
            // For example, a size of 2 reads two StatusUpdate records one after another from the
            // same parcel.
            arraylist = new ArrayList<>(size);
            for(int i = 0; i < size; i++)
            {
                arraylist.add(StatusUpdate$$Parcelable.read(parcel, identityMap));
            }

        }
        InjectionUtil.setField(Shipments.class, shipments, "statusUpdates", arraylist);
        identityMap.put(identity, shipments);
        return shipments;
    }
}
