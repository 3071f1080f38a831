package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer.NoThanks;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.b_2;
import org.parceler.e;

/**
 * Parcelable wrapper for a NoThanks, carrying only its identity and the int "show".
 */
public class CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable implements Parcelable, e<NoThanks> {
    private NoThanks wrappedNoThanks;
    public static final Creator<CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh identityMap per top-level read means identities never carry over between
            // parcels.
            return new CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable(CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable.read(parcel, new a_2()));
        }

        public CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable(NoThanks noThanks) {
        this.wrappedNoThanks = noThanks;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.wrappedNoThanks, parcel, flags, new a_2());
    }

    /**
     * Layout is the identity int, then show as an int. A repeat instance, where the lookup result
     * is not -1, writes the identity alone.
     */
    public static void write(NoThanks noThanks, Parcel parcel, int flags, a_2 identityMap) {
        int identity = identityMap.b(noThanks);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityMap.a(noThanks));
        // Show goes out as a primitive int, so read always gets back a non-null Integer.
        parcel.writeInt(b_2.a(Integer.TYPE, NoThanks.class, noThanks, "show").intValue());
    }

    public NoThanks getParcel() {
        return this.wrappedNoThanks;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Same order as write. The NoThanks is stored under a reservation before show is read, and
     * under the read identity once show is set.
     */
    public static NoThanks read(Parcel parcel, a_2 identityMap) {
        NoThanks noThanks;
        int identity = parcel.readInt();
        if (identityMap.a(identity)) {
            if (!identityMap.b(identity)) {
                return (NoThanks) identityMap.c(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        int reservation = identityMap.a();
        noThanks = new NoThanks();
        identityMap.a(reservation, noThanks);
        b_2.a(NoThanks.class, noThanks, "show", Integer.valueOf(parcel.readInt()));
        identityMap.a(identity, noThanks);
        return noThanks;
    }
}
