/*
 * Wraps a SincerelyApp so it can cross Android Parcel boundaries, using Parceler's
 * IdentityCollection to track instances. writeToParcel and CREATOR.createFromParcel each start a
 * fresh IdentityCollection and hand off to the static write and read. Those two must agree on
 * field order: prints, thumbnail, unitName, scans, downloadLink, urlScheme, name.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SincerelyApp$$Parcelable implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.SincerelyApp>
{


    public static final Parcelable.Creator<SincerelyApp$$Parcelable> CREATOR = new Parcelable.Creator<SincerelyApp$$Parcelable>()
    {


        @Override
        public SincerelyApp$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SincerelyApp$$Parcelable(com.pelvobex.lib.model.SincerelyApp$$Parcelable.read(parcel, new IdentityCollection()));
        }


        @Override
        public SincerelyApp$$Parcelable[] newArray(int size)
        {
            return new SincerelyApp$$Parcelable[size];
        }

    }
    ;

    private com.pelvobex.lib.model.SincerelyApp sincerelyApp$$0;

    public SincerelyApp$$Parcelable(com.pelvobex.lib.model.SincerelyApp sincerelyApp$$2)
    {
        sincerelyApp$$0 = sincerelyApp$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(sincerelyApp$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.SincerelyApp sincerelyApp$$1, Parcel parcel, int flags, IdentityCollection identity$$Collection$$0)
    {
        // getKey returns -1 for an instance not yet written. A known instance is written only as
        // its key, so the same object's fields appear once per parcel.
        int sincerelyApp$$3= identity$$Collection$$0 .getKey(sincerelyApp$$1);
        if (sincerelyApp$$3!= -1) {
            parcel.writeInt(sincerelyApp$$3);
            return;
        }
        // The new key comes first, then the seven fields. read consumes them in exactly this
        // order, so reordering either side shifts every later field.
        parcel.writeInt(identity$$Collection$$0 .put(sincerelyApp$$1));
        parcel.writeInt(sincerelyApp$$1.prints);
        parcel.writeString(sincerelyApp$$1.thumbnail);
        parcel.writeString(sincerelyApp$$1.unitName);
        parcel.writeInt(sincerelyApp$$1.scans);
        parcel.writeString(sincerelyApp$$1.downloadLink);
        parcel.writeString(sincerelyApp$$1.urlScheme);
        parcel.writeString(sincerelyApp$$1.name);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public com.pelvobex.lib.model.SincerelyApp getParcel()
    {
        return sincerelyApp$$0;
    }

    public static com.pelvobex.lib.model.SincerelyApp read(Parcel parcel, IdentityCollection identity$$Collection$$4)
    {
        int sincerelyApp$$5= parcel.readInt();
        // A key already in the collection is a back-reference, and the stored instance is
        // returned. The exception applies when the slot is still reserved, which marks an object
        // whose reading has not finished.
        if (identity$$Collection$$4 .containsKey(sincerelyApp$$5)) {
            if (identity$$Collection$$4 .isReserved(sincerelyApp$$5)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.pelvobex.lib.model.SincerelyApp) identity$$Collection$$4 .get(sincerelyApp$$5);
        }

        // A slot is reserved and the empty instance bound to it before any field is read. The
        // instance is then bound again under the key read from the parcel, so later references in
        // the same parcel resolve to this object.
        int sincerelyApp$$7= identity$$Collection$$4 .reserve();
        com.pelvobex.lib.model.SincerelyApp sincerelyApp$$6= new com.pelvobex.lib.model.SincerelyApp();
        identity$$Collection$$4 .put(sincerelyApp$$7, sincerelyApp$$6);
        sincerelyApp$$6.prints = parcel.readInt();
        sincerelyApp$$6.thumbnail = parcel.readString();
        sincerelyApp$$6.unitName = parcel.readString();
        sincerelyApp$$6.scans = parcel.readInt();
        sincerelyApp$$6.downloadLink = parcel.readString();
        sincerelyApp$$6.urlScheme = parcel.readString();
        sincerelyApp$$6.name = parcel.readString();
        identity$$Collection$$4 .put(sincerelyApp$$5, sincerelyApp$$6);
        return sincerelyApp$$6;
    }

}
