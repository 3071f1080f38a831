/*
 * Round-trips a CtaButton through an Android Parcel, carrying only its int field show, which is
 * read and set by name through Parceler's InjectionUtil. The Designer wrapper calls the static
 * write and read last in its field order and hands over its IdentityCollection, so repeats of one
 * CtaButton collapse to a key on the way out and to one shared object on the way in. CREATOR and
 * writeToParcel each start their own empty collection for standalone use.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer.CtaButton;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable implements Parcelable, ParcelWrapper<CtaButton> {
    private CtaButton wrappedCtaButton;
    public static final Creator<CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable(CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable(CtaButton ctaButton) {
        this.wrappedCtaButton = ctaButton;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.wrappedCtaButton, parcel, flags, new IdentityCollection());
    }

    /**
     * Layout is one int key and, for a first sighting only, one int for show; for example, a
     * CtaButton written a second time in the same walk adds just its key.
     */
    public static void write(CtaButton ctaButton, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(ctaButton);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.put(ctaButton));
        parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CtaButton.class, ctaButton, "show").intValue());
    }

    public CtaButton getParcel() {
        return this.wrappedCtaButton;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads the key first; a known, complete key returns the earlier object, and a reserved one
     * throws ParcelerRuntimeException because that object has not finished building.
     */
    public static CtaButton read(Parcel parcel, IdentityCollection identityMap) {
        CtaButton ctaButton;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (CtaButton) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.reserve();
        ctaButton = new CtaButton();
        // Reserving and filling the slot before reading show keeps the reserved check above
        // meaningful, and the final put under the parcel key lets later references resolve to this
        // instance.
        identityMap.put(reservation, ctaButton);
        InjectionUtil.setField(CtaButton.class, ctaButton, "show", Integer.valueOf(parcel.readInt()));
        identityMap.put(identity, ctaButton);
        return ctaButton;
    }
}
