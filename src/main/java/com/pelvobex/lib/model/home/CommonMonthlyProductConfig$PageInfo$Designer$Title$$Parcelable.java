package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.b_2;
import org.parceler.e;

/**
 * Parcelable wrapper for Designer.Title. The parcel holds an identity int. Only on the first
 * occurrence within one parcel, that int is followed by show as an int and then text as a string.
 */
public class CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable implements Parcelable, e<Designer.Title> {
    private Designer.Title title$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable(CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.read(parcel, new a_2()));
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
        CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.write(this.title$$0, parcel, flags, new a_2());
    }

    /**
     * identityMap is shared with any enclosing write, so a Title reached twice within one parcel
     * has its fields written once.
     */
    public static void write(Designer.Title title, Parcel parcel, int flags, a_2 identityMap) {
        int identity = identityMap.b(title);
        // A value other than -1 means this title already went out through this map. Only its int
        // is written, and read hands back the earlier instance.
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.a(title));
            // show must come before text, because read consumes them in that order.
            parcel.writeInt(b_2.a(Integer.TYPE, Designer.Title.class, title, "show").intValue());
            parcel.writeString(b_2.a(String.class, Designer.Title.class, title, "text"));
        }
    }

    public int describeContents() {
        return 0;
    }

    public Designer.Title getParcel() {
        return this.title$$0;
    }

    public static Designer.Title read(Parcel parcel, a_2 identityMap) {
        Designer.Title result;
        int identity = parcel.readInt();
        // On a first occurrence, the new instance is registered under a reservation before its
        // fields are read. It is registered under the written identity only after they are set.
        if(!identityMap.a(identity)) {
            int reservation = identityMap.a();
            Designer.Title title = new Designer.Title();
            identityMap.a(reservation, title);
            b_2.a(Designer.Title.class, title, "show", Integer.valueOf(parcel.readInt()));
            b_2.a(Designer.Title.class, title, "text", parcel.readString());
            identityMap.a(identity, title);
            result = title;
        }
        else if(!identityMap.b(identity)) {
            result = (Designer.Title) identityMap.c(identity);
        }
        else {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }

        return result;
    }
}
