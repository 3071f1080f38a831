/*
 * Converts a Title, carrying the int "show" and the string "text", to and from an Android Parcel
 * using Parceler's wrapper approach. writeToParcel and CREATOR.createFromParcel each make a new
 * IdentityCollection, then call the static write and read methods, which any caller can drive with
 * a shared collection. The collection lets an instance seen more than once be written as a bare
 * identity and read back as the same object. Field values are written and read strictly in the
 * order show then text.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.SelectSize.Title> {
    private CommonMonthlyProductConfig.PageInfo.SelectSize.Title title$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable createFromParcel(Parcel parcel) {
            // Reading with a fresh collection means a parcel can only back-reference Titles that
            // were written into that same parcel.
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable(CommonMonthlyProductConfig.PageInfo.SelectSize.Title title) {
        this.title$$0 = title;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Flags are passed through, and every call starts its own identity numbering.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.title$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * For a new Title with show 1 and text "Pick a size", the parcel receives the new identity
     * int, then the int 1, then the string. A repeat of the same object with this collection adds
     * only its identity int.
     */
    public static void write(CommonMonthlyProductConfig.PageInfo.SelectSize.Title title, Parcel parcel, int flags, IdentityCollection identityMap) {
        // an instance already written is referenced by its identity only
        int identity = identityMap.getKey(title);
        if(identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(title));
            // The int must come before the text because read consumes show first. Reversing either
            // side would misread the bytes.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.PageInfo.SelectSize.Title.class, title, "show").intValue());
            // "text" is fetched by name through reflection. writeString also accepts null, so an
            // unset text is written as null.
            parcel.writeString(InjectionUtil.getField(String.class, CommonMonthlyProductConfig.PageInfo.SelectSize.Title.class, title, "text"));
        }
    }

    public CommonMonthlyProductConfig.PageInfo.SelectSize.Title getParcel() {
        return this.title$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.SelectSize.Title read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // The identity has already been seen in this read. A reserved entry means an unfinished
        // instance and ends with the exception, while a completed one is returned without reading
        // any fields.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (CommonMonthlyProductConfig.PageInfo.SelectSize.Title)identityMap.get(identity);
            }
        } else {
            // The reserved key marks this Title as under construction until its fields are filled.
            int reservation = identityMap.reserve();
            CommonMonthlyProductConfig.PageInfo.SelectSize.Title title = new CommonMonthlyProductConfig.PageInfo.SelectSize.Title();
            identityMap.put(reservation, title);
            // Fields are set reflectively by name, first the int and then the string, mirroring
            // write.
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.Title.class, title, "show", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.SelectSize.Title.class, title, "text", parcel.readString());
            // After both fields are set, the Title is registered under its parcel identity so
            // later references reuse it.
            identityMap.put(identity, title);
            return title;
        }
    }
}
