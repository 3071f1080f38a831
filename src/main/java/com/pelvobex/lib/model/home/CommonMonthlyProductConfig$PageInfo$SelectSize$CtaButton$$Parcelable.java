/*
 * Converts a CtaButton to and from an Android Parcel through Parceler, carrying three fields: the
 * color string, the show int and the text string. writeToParcel and the CREATOR each start a new
 * IdentityCollection and delegate to the static write and read methods. A parent wrapper can call
 * those methods with a shared collection, so one button referenced twice is written once and read
 * back as one object. read must consume the parcel in exactly the order write produced it, because
 * the parcel carries values and no field names.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton ctaButton$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable.read(parcel, new IdentityCollection()));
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
        // The collection is created per call, so identity numbering starts over for every parcel
        // this wrapper writes.
        write(this.ctaButton$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * For example, a new button with color "red", show 1 and text "Buy" writes its new identity
     * int, then "red", 1 and "Buy". Writing the same object again with the same collection adds
     * only that identity int.
     */
    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton button, Parcel parcel, int flags, IdentityCollection identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.getKey(button);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(button));
            // Values are taken by field name through reflection, so the model's field names must
            // match these strings exactly. writeString also accepts null.
            parcel.writeString(InjectionUtil.getField(String.class, CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "color"));
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "show").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "text"));
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton getParcel() {
        return this.ctaButton$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known, completed identity means this button was already read earlier in the same
        // parcel, so the existing instance is returned and no field data is consumed.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton)identityMap.get(identity);
            }
        } else {
            // The instance is registered under a reserved key before its fields are filled. If a
            // nested read reaches that key early, it hits the loop exception rather than an
            // incomplete object.
            int reservation = identityMap.reserve();
            CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton button = new CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton();
            identityMap.put(reservation, button);
            // The order here (color, show, text) must mirror write. Swapping two reads would put
            // the show int's bytes into a string or misassign color and text.
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "color", parcel.readString());
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "show", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.CtaButton.class, button, "text", parcel.readString());
            // Registering under the identity taken from the parcel lets later back-references in
            // the same read resolve to this button.
            identityMap.put(identity, button);
            return button;
        }
    }
}
