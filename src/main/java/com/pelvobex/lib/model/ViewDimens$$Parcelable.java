/*
 * Wraps a ViewDimens so it can be written to and rebuilt from an Android Parcel, with Parceler's
 * IdentityCollection tracking instances. writeToParcel and CREATOR.createFromParcel each start a
 * fresh IdentityCollection and delegate to the static write and read, which must keep one shared
 * field order.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ViewDimens$$Parcelable implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.ViewDimens>
{


    public static final Parcelable.Creator<ViewDimens$$Parcelable> CREATOR = new Parcelable.Creator<ViewDimens$$Parcelable>()
    {


        @Override
        public ViewDimens$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ViewDimens$$Parcelable(com.pelvobex.lib.model.ViewDimens$$Parcelable.read(parcel, new IdentityCollection()));
        }


        @Override
        public ViewDimens$$Parcelable[] newArray(int size)
        {
            return new ViewDimens$$Parcelable[size];
        }

    }
    ;

    private com.pelvobex.lib.model.ViewDimens viewDimens$$0;

    public ViewDimens$$Parcelable(com.pelvobex.lib.model.ViewDimens viewDimens$$2)
    {
        viewDimens$$0 = viewDimens$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        write(viewDimens$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.ViewDimens viewDimens$$1, Parcel parcel, int flags, IdentityCollection identity$$Collection$$0)
    {
        // A result of -1 means the instance is new. Any other key means it was already written in
        // this parcel, so only that key goes out.
        int viewDimens$$3= identity$$Collection$$0 .getKey(viewDimens$$1);
        if (viewDimens$$3!= -1) {
            parcel.writeInt(viewDimens$$3);
            return;
        }
        parcel.writeInt(identity$$Collection$$0 .put(viewDimens$$1));
        // Fields go out as height, x, y, width, which differs from declaration order. read takes
        // them back in this same order, so a change on one side must be mirrored on the other.
        parcel.writeInt(viewDimens$$1.mHeight);
        parcel.writeInt(viewDimens$$1.mXPos);
        parcel.writeInt(viewDimens$$1.mYPos);
        parcel.writeInt(viewDimens$$1.mWidth);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public com.pelvobex.lib.model.ViewDimens getParcel()
    {
        return viewDimens$$0;
    }

    public static com.pelvobex.lib.model.ViewDimens read(Parcel parcel, IdentityCollection identity$$Collection$$4)
    {
        int viewDimens$$5= parcel.readInt();
        // An existing key resolves to the instance already read, unless its slot is still
        // reserved, meaning that object is mid-construction.
        if (identity$$Collection$$4 .containsKey(viewDimens$$5)) {
            if (identity$$Collection$$4 .isReserved(viewDimens$$5)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.pelvobex.lib.model.ViewDimens) identity$$Collection$$4 .get(viewDimens$$5);
        }

        // The instance is registered under a reserved slot before its four ints are read, then
        // stored under the parcel's key for later back-references.
        int viewDimens$$7= identity$$Collection$$4 .reserve();
        com.pelvobex.lib.model.ViewDimens viewDimens$$6= new com.pelvobex.lib.model.ViewDimens();
        identity$$Collection$$4 .put(viewDimens$$7, viewDimens$$6);
        viewDimens$$6.mHeight = parcel.readInt();
        viewDimens$$6.mXPos = parcel.readInt();
        viewDimens$$6.mYPos = parcel.readInt();
        viewDimens$$6.mWidth = parcel.readInt();
        identity$$Collection$$4 .put(viewDimens$$5, viewDimens$$6);
        return viewDimens$$6;
    }

}
