/*
 * Lets a CtaButton be put into and restored from an Android Parcel, carrying its color and text
 * strings and its show int. Both entry points, writeToParcel and CREATOR.createFromParcel, create
 * a new IdentityCollection and pass it to the static write and read, so identity tracking lasts
 * for one parcel pass. write emits an identity int and then color, show and text, and read
 * consumes the same sequence, so the two field orders must change together. A button seen again in
 * the same pass is stored only as its id and read back as the same object.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable
        implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton> {
    /**
     * Held by reference for getParcel; fields are read only when writeToParcel runs, so changes
     * made to the button before that are included.
     */
    private CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton ctaButton$$0;

    
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable> CREATOR
            = new Creator<CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable createFromParcel(Parcel parcel$$8) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable(
                    CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable.read(parcel$$8,
                            new org.parceler.IdentityCollection()));
        }

        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable(
            CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton button) {
        ctaButton$$0 = button;
    }

    /**
     * Returns 0 because the written data holds no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel$$10, int flags) {
        write(ctaButton$$0, parcel$$10, flags, new org.parceler.IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton button, Parcel parcel, int flags,
            org.parceler.IdentityCollection identityMap) {
        // A key of -1 means this button has not yet been written in the current pass.
        int identity = identityMap.getKey(button);
        if (identity != -1) {
            // Already written once: only its reference id is stored
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(button));
            // Parcel string writes accept null, so a missing color or text comes back as null
            // after reading.
            parcel.writeString(org.parceler.InjectionUtil.getField(String.class,
                    CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton.class, button, "color"));
            // The order color, show, text is exactly the order read expects; swapping two of them
            // would make read take a string slot as an int or the reverse.
            parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton.class,
                    button, "show").intValue());
            parcel.writeString(org.parceler.InjectionUtil.getField(String.class,
                    CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton.class, button, "text"));
        }
    }

    @Override
    public CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton getParcel() {
        return ctaButton$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton read(Parcel parcel,
            org.parceler.IdentityCollection identityMap) {
        // Either the id of a new button or a back-reference to one already restored earlier in
        // this parcel.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // Reference to an instance that is still being built means a cycle
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton) identityMap.get(identity);
        }
        // Reserving a slot and storing the empty button before its fields are set marks it as
        // still in progress, which is what isReserved detects when the same id turns up again too
        // early.
        int reservation = identityMap.reserve();
        CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton button = new CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton();
        identityMap.put(reservation, button);
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton.class, button, "color",
                parcel.readString());
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton.class, button, "show",
                Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton.class, button, "text",
                parcel.readString());
        // Binding the parcel's id to the finished button lets later occurrences of that id return
        // this same object through get.
        identityMap.put(identity, button);
        return button;
    }

}
