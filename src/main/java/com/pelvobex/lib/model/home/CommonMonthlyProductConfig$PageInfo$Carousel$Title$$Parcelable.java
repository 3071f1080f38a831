/*
 * Serialises a Title into an Android Parcel and rebuilds it, covering its show int and its text
 * string. writeToParcel and CREATOR.createFromParcel each make a new IdentityCollection and call
 * the static write and read, which agree on a layout of an identity int followed by show and then
 * text. When the same Title occurs twice in one pass, the second occurrence is written as its id
 * only, and read returns the object it already built for that id.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable
        implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.Carousel.Title> {
    /**
     * Set by the constructor and returned by getParcel; serialised only when writeToParcel is
     * called.
     */
    private CommonMonthlyProductConfig.PageInfo.Carousel.Title title$$0;

    
    /**
     * Used by Android, which looks for a static field named CREATOR, to turn parcel data back into
     * a wrapper; each rebuild has its own identity map.
     */
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable> CREATOR
            = new Creator<CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable(
                    CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable.read(parcel$$2,
                            new org.parceler.IdentityCollection()));
        }

        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable(
            CommonMonthlyProductConfig.PageInfo.Carousel.Title title) {
        title$$0 = title;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel$$4, int flags) {
        // A new identity map per call keeps back-reference ids scoped to this single parcel.
        write(title$$0, parcel$$4, flags, new org.parceler.IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.Carousel.Title title, Parcel parcel, int flags,
            org.parceler.IdentityCollection identityMap) {
        // -1 here means the title is new to this pass and needs its fields written.
        int identity = identityMap.getKey(title);
        if (identity != -1) {
            // Already written once: only its reference id is stored
            parcel.writeInt(identity);
        } else {
            // put returns the id assigned to this title, so a title with show = 0 and text "Hi" is
            // stored as the id, then 0, then "Hi".
            parcel.writeInt(identityMap.put(title));
            parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, CommonMonthlyProductConfig.PageInfo.Carousel.Title.class,
                    title, "show").intValue());
            // A null text is accepted by Parcel.writeString and read back as null.
            parcel.writeString(org.parceler.InjectionUtil.getField(String.class,
                    CommonMonthlyProductConfig.PageInfo.Carousel.Title.class, title, "text"));
        }
    }

    @Override
    public CommonMonthlyProductConfig.PageInfo.Carousel.Title getParcel() {
        return title$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.Carousel.Title read(Parcel parcel,
            org.parceler.IdentityCollection identityMap) {
        // This int is either the id of a title about to be built or a reference to one built
        // earlier in this parcel.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // Reference to an instance that is still being built means a cycle
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CommonMonthlyProductConfig.PageInfo.Carousel.Title) identityMap.get(identity);
        }
        // The empty title is held in a reserved slot while its fields are read, marking it as
        // unfinished for the isReserved check.
        int reservation = identityMap.reserve();
        CommonMonthlyProductConfig.PageInfo.Carousel.Title title = new CommonMonthlyProductConfig.PageInfo.Carousel.Title();
        identityMap.put(reservation, title);
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.Title.class, title, "show",
                Integer.valueOf(parcel.readInt()));
        // text is read after show to match write's order; reversing either side would misread the
        // stream.
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.Title.class, title, "text", parcel.readString());
        // Once filled, the title is bound to the parcel's id so later references to that id return
        // this object.
        identityMap.put(identity, title);
        return title;
    }

}
