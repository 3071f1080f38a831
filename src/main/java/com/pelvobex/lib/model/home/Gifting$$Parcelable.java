/*
 * Converts a Gifting into an Android Parcel and back under Parceler's wrapper contract.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand it to the static
 * write or read. Those methods pass the same collection down to the ProductDetailed and Banner
 * wrappers, so instance numbering stays consistent across the whole object graph. Private fields
 * are reached by name through InjectionUtil. read must consume values in exactly the order write
 * emits them, so any string, nested object or flag added to one side must go in at the same
 * position on the other.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Banner;
import com.pelvobex.lib.model.livebanner.Banner$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Gifting$$Parcelable
    implements Parcelable, ParcelWrapper<Gifting>
{

    /**
     * The wrapped model, held by reference, so changes made to it before writeToParcel show up in
     * what is written.
     */
    private Gifting gifting;
    public static final android.os.Parcelable.Creator<Gifting$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Gifting$$Parcelable>() {


        public Gifting$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level unparcel gets its own identity collection, so identity numbers from
            // one parcel never resolve against another.
            return new Gifting$$Parcelable(Gifting$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Gifting$$Parcelable[] newArray(int i)
        {
            return new Gifting$$Parcelable[i];
        }

    }
;

    public Gifting$$Parcelable(Gifting gifting)
    {
        this.gifting = gifting;
    }

    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // The flags argument i is passed through unchanged to the nested wrappers.
        write(gifting, parcel, i, new IdentityCollection());
    }

    public static void write(Gifting gifting, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey returns -1 for an object not yet seen in this collection; any other value is the
        // number it was first written under.
        int key = identityMap.getKey(gifting);
        if (key != -1)
        {
            // Instance already written: store only its reference
            parcel.writeInt(key);
        } else
        {
            // put registers the model and returns its new number, which read later uses as the
            // identity key; the fields follow in a fixed wire order.
            parcel.writeInt(identityMap.put(gifting));
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "headerImageUrl"));
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "buttonText"));
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "headerText"));
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "productId"));
            // Nested models go through their own wrappers with the same collection and the same
            // parcel, so their bytes sit inline between the surrounding strings.
            ProductDetailed$$Parcelable.write(InjectionUtil.getField(ProductDetailed.class, Gifting.class, gifting, "freeGiftProduct"), parcel, i, identityMap);
            Banner$$Parcelable.write(InjectionUtil.getField(Banner.class, Gifting.class, gifting, "banner_secondary"), parcel, i, identityMap);
            Banner$$Parcelable.write(InjectionUtil.getField(Banner.class, Gifting.class, gifting, "banner"), parcel, i, identityMap);
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "buttonTextState"));
            Banner$$Parcelable.write(InjectionUtil.getField(Banner.class, Gifting.class, gifting, "giftBucksBanner"), parcel, i, identityMap);
            // Booleans go out as ints, 1 for true and 0 for false; read treats only 1 as true.
            parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, Gifting.class, gifting, "isRemoveNoThanksInAddToOrderScreen").booleanValue() ? 1 : 0);
            parcel.writeInt(InjectionUtil.getField(Boolean.TYPE, Gifting.class, gifting, "eligible").booleanValue() ? 1 : 0);
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "headerSubtext"));
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "headerSubtext2"));
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "buttonDeeplink"));
            parcel.writeString(InjectionUtil.getField(String.class, Gifting.class, gifting, "productType"));
        }
    }

    public Gifting getParcel()
    {
        return gifting;
    }

    /**
     * Reads the identity number first; if this collection has already seen it, the earlier
     * instance is returned and no fields are read, matching the back-reference branch of write.
     */
    public static Gifting read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity))
        {
            // A reserved but unfinished instance means a reference cycle
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (Gifting)identityMap.get(identity);
        }
        Gifting gifting;
        int reservation;
        // The new instance is reserved and stored before any nested read, so the collection
        // already holds it while ProductDetailed and Banner data are consumed.
        reservation = identityMap.reserve();
        gifting = new Gifting();
        identityMap.put(reservation, gifting);
        InjectionUtil.setField(Gifting.class, gifting, "headerImageUrl", parcel.readString());
        InjectionUtil.setField(Gifting.class, gifting, "buttonText", parcel.readString());
        InjectionUtil.setField(Gifting.class, gifting, "headerText", parcel.readString());
        InjectionUtil.setField(Gifting.class, gifting, "productId", parcel.readString());
        // Nested reads advance the same parcel cursor, so each must consume exactly what its write
        // produced before the next string is read.
        InjectionUtil.setField(Gifting.class, gifting, "freeGiftProduct", ProductDetailed$$Parcelable.read(parcel, identityMap));
        InjectionUtil.setField(Gifting.class, gifting, "banner_secondary", Banner$$Parcelable.read(parcel, identityMap));
        InjectionUtil.setField(Gifting.class, gifting, "banner", Banner$$Parcelable.read(parcel, identityMap));
        InjectionUtil.setField(Gifting.class, gifting, "buttonTextState", parcel.readString());
        InjectionUtil.setField(Gifting.class, gifting, "giftBucksBanner", Banner$$Parcelable.read(parcel, identityMap));
        boolean removeNoThanks;
        // Example: a written true arrives as 1 and yields true; 0 or any other int yields false.
        if (parcel.readInt() == 1)
            removeNoThanks = true;
        else
            removeNoThanks = false;
        InjectionUtil.setField(Gifting.class, gifting, "isRemoveNoThanksInAddToOrderScreen", Boolean.valueOf(removeNoThanks));
        boolean eligible;
        if (parcel.readInt() == 1)
            eligible = true;
        else
            eligible = false;
        InjectionUtil.setField(Gifting.class, gifting, "eligible", Boolean.valueOf(eligible));
        InjectionUtil.setField(Gifting.class, gifting, "headerSubtext", parcel.readString());
        InjectionUtil.setField(Gifting.class, gifting, "headerSubtext2", parcel.readString());
        InjectionUtil.setField(Gifting.class, gifting, "buttonDeeplink", parcel.readString());
        InjectionUtil.setField(Gifting.class, gifting, "productType", parcel.readString());
        // Stores the finished instance under the identity read at the top, so later
        // back-references with that number in this parcel resolve to this object.
        identityMap.put(identity, gifting);
        return gifting;
    }
}
