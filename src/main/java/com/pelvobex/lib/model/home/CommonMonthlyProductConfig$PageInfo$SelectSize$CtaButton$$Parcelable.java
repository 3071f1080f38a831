package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.b_2;
import org.parceler.e;

/**
 * Wraps a CtaButton for an Android Parcel. Layout is int identity, then on first appearance string
 * "color", int "show", string "text".
 */
public class CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable implements Parcelable, e<CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton ctaButton$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read uses a new identityMap, matching the one created in
            // writeToParcel.
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable.read(parcel, new a_2()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton button) {
        this.ctaButton$$0 = button;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new identityMap per call, so identities recorded while writing one parcel are not
        // shared with the next.
        write(this.ctaButton$$0, parcel, flags, new a_2());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton button, Parcel parcel, int flags, a_2 identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.b(button);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.a(button));
            // The write order color, show, text must match the read calls exactly. Swapping the
            // two strings would still parse but put each value in the other field.
            parcel.writeString(b_2.a(String.class, CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "color"));
            parcel.writeInt(b_2.a(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "show").intValue());
            parcel.writeString(b_2.a(String.class, CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "text"));
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton getParcel() {
        return this.ctaButton$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton read(Parcel parcel, a_2 identityMap) {
        int identity = parcel.readInt();
        if(identityMap.a(identity)) {
            if(identityMap.b(identity)) {
                // Raised, per its message, when a parcel refers to an identity whose instance has
                // not finished being built. No partial CtaButton is returned.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton)identityMap.c(identity);
            }
        } else {
            int reservation = identityMap.a();
            CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton button = new CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton();
            // Registered under the reservation before any field is read. The final identity is
            // recorded only once all three fields are set.
            identityMap.a(reservation, button);
            b_2.a(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "color", parcel.readString());
            b_2.a(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "show", Integer.valueOf(parcel.readInt()));
            b_2.a(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "text", parcel.readString());
            identityMap.a(identity, button);
            return button;
        }
    }
}
