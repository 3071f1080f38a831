/*
 * Turns a Designer.Title into an Android Parcel and back, and is the wrapper that Parceler gives
 * to Android. writeToParcel and CREATOR each start a fresh IdentityCollection and then call the
 * static write and read. Other wrappers call those same methods with a shared collection, so an
 * object met twice is written once and restored as one instance. For a new object the stream holds
 * its identity key, then the int show, then the text string.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable implements Parcelable, ParcelWrapper<Designer.Title> {
    private Designer.Title title$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable(CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable(Designer.Title title) {
        super();
        this.title$$0 = title;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.write(this.title$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Designer.Title title, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 when this collection has not yet seen the object. Otherwise only the
        // earlier key is written, and read resolves it to the instance it already built.
        int identity = identityMap.getKey(title);
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            // put registers the object and returns its new key. The key is written ahead of the
            // fields so that read can match it.
            parcel.writeInt(identityMap.put(title));
            // Fields are fetched by name through InjectionUtil. The order show then text must
            // match the order in which read consumes them.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Designer.Title.class, title, "show").intValue());
            parcel.writeString(InjectionUtil.getField(String.class, Designer.Title.class, title, "text"));
        }
    }

    public int describeContents() {
        return 0;
    }

    public Designer.Title getParcel() {
        return this.title$$0;
    }

    public static Designer.Title read(Parcel parcel, IdentityCollection identityMap) {
        Designer.Title result;
        int identity = parcel.readInt();
        // An unseen key means the field values follow it. The new Title is stored under a reserved
        // slot first and is mapped to its key only once both fields are set.
        if(!identityMap.containsKey(identity)) {
            int reservation = identityMap.reserve();
            Designer.Title title = new Designer.Title();
            identityMap.put(reservation, title);
            InjectionUtil.setField(Designer.Title.class, title, "show", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Designer.Title.class, title, "text", parcel.readString());
            identityMap.put(identity, title);
            result = title;
        }
        else if(!identityMap.isReserved(identity)) {
            result = (Designer.Title) identityMap.get(identity);
        }
        else {
            // The key is present but still reserved, which means the object it names is still
            // being read, so reading stops.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }

        return result;
    }
}
