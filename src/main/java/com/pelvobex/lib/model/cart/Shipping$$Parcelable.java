/*
 * Wraps a Shipping so it can travel in an Android Parcel, reading and writing its fields by name
 * in one fixed order. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and hand it to the static write and read. Those pass the same map on to the
 * Address, Option and Selected wrappers, so an object met twice within one parcel is stored once
 * and comes back as one instance. read must consume values in exactly the order write produced
 * them, because the parcel holds no field names.
 */
package com.pelvobex.lib.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.checkout.Selected;
import com.pelvobex.lib.model.checkout.Selected$$Parcelable;

import java.util.List;
import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class Shipping$$Parcelable
    implements Parcelable, ParcelWrapper<Shipping>
{
    /**
     * Android finds this field by name when unparceling; createFromParcel rebuilds the Shipping
     * through read and wraps it.
     */
    public static final Parcelable.Creator<Shipping$$Parcelable> CREATOR = new Parcelable.Creator<Shipping$$Parcelable>() {


        public Shipping$$Parcelable createFromParcel(Parcel parcel) {
            // Each parcel read gets its own new IdentityCollection, so nothing carries over from earlier reads.
            return new Shipping$$Parcelable(Shipping$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Lets the platform build typed arrays of the wrapper.
        public Shipping$$Parcelable[] newArray(int size) {
            return new Shipping$$Parcelable[size] ;
        }

    }
    ;
    /**
     * The wrapped Shipping, set by the constructor and returned unchanged by getParcel.
     */
    private Shipping shipping$$0;

    public Shipping$$Parcelable(Shipping shipping$$2) {
        shipping$$0 = shipping$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(shipping$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes an int key first. A Shipping already in identityMap gets only its existing key, as a
     * back-reference, and none of its fields.
     */
    public static void write(Shipping shipping$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(shipping$$1);
        if (identity!=-1) {
            parcel.writeInt(identity);
            return ;
        }
        parcel.writeInt(identityMap .put(shipping$$1));
        // Shipping's fields are private, so each one is fetched by its declared name. Renaming a
        // field in Shipping without changing the string here breaks writing at runtime.
        Address$$Parcelable.write(InjectionUtil .getField(com.pelvobex.lib.model.cart.Address.class, Shipping.class, shipping$$1, "address"), parcel, flags, identityMap);
        // A null options list is marked with -1. Otherwise the size goes first, then each Option:
        // two options write 2 followed by both entries, and an empty list writes 0.
        if (InjectionUtil .getField(( new InjectionUtil .GenericType<List<Option>> ()), Shipping.class, shipping$$1, "options") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(InjectionUtil .getField(( new InjectionUtil .GenericType<List<Option>> ()), Shipping.class, shipping$$1, "options").size());
            for (Iterator iterator = InjectionUtil .getField(( new InjectionUtil .GenericType<List<Option>> ()), Shipping.class, shipping$$1, "options").iterator(); iterator.hasNext(); ) {
                Option option = ((Option) iterator.next());
                Option$$Parcelable.write(option, parcel, flags, identityMap);
            }

        }
        parcel.writeString(((String) InjectionUtil .getField(String.class, Shipping.class, shipping$$1, "description"))  );
        // discount comes back boxed, so intValue unboxes it before writing.
        parcel.writeInt(InjectionUtil .getField(int.class, Shipping.class, shipping$$1, "discount").intValue());
        parcel.writeString(((String) InjectionUtil .getField(String.class, Shipping.class, shipping$$1, "estimatedArrival"))  );
        parcel.writeString(((String) InjectionUtil .getField(String.class, Shipping.class, shipping$$1, "estimatedShipped"))  );
        Selected$$Parcelable.write(InjectionUtil .getField(Selected.class, Shipping.class, shipping$$1, "selected"), parcel, flags, identityMap);
    }

    public Shipping getParcel() {
        return shipping$$0;
    }

    /**
     * Reads the key first. If identityMap already holds it, the earlier instance is returned
     * instead of a new one, and a key that is only reserved raises ParcelerRuntimeException.
     */
    public static Shipping read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (( Shipping ) identityMap .get(identity));
        }
        // The empty Shipping is put under the reservation before any field is read, so it is
        // already held while nested objects are read. This step depends on Shipping's no-argument
        // constructor.
        int reservation = identityMap .reserve();
        Shipping shipping$$4 = new Shipping();
        identityMap .put(reservation, shipping$$4);
        InjectionUtil .setField(Shipping.class, shipping$$4, "address", Address$$Parcelable.read(parcel, identityMap));
        int options_Size = parcel.readInt();
        // A negative size gives a null list and skips the loop, matching the -1 from write. A size
        // of 0 gives an empty ArrayList.
        ArrayList options = (options_Size < 0 ? null : new ArrayList(options_Size));
        for (int i = 0; i < options_Size; i++) {
            options.add(Option$$Parcelable.read(parcel, identityMap));
        }
        InjectionUtil .setField(Shipping.class, shipping$$4, "options", options);
        InjectionUtil .setField(Shipping.class, shipping$$4, "description", parcel.readString());
        InjectionUtil .setField(Shipping.class, shipping$$4, "discount", Integer.valueOf(parcel.readInt()));
        InjectionUtil .setField(Shipping.class, shipping$$4, "estimatedArrival", parcel.readString());
        InjectionUtil .setField(Shipping.class, shipping$$4, "estimatedShipped", parcel.readString());
        InjectionUtil .setField(Shipping.class, shipping$$4, "selected", Selected$$Parcelable.read(parcel, identityMap));
        // Records the finished object under the key read from the parcel, so later back-references
        // with that key return it.
        identityMap .put(identity, shipping$$4);
        return shipping$$4;
    }

}
