/*
 * Converts a ReturnAddressing to and from an Android Parcel for the Parceler runtime. CREATOR and
 * writeToParcel each begin a fresh IdentityCollection and delegate to the static read and write,
 * which can also take a collection shared across a larger graph. write emits an identity key, the
 * showDialog flag as an int, then dialogText, dialogSubtitle, dialogTitle and alertText. read
 * takes them back in that order, and an instance already written is sent as its key alone.
 */
package com.pelvobex.cardslib.screens.checkout.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class ReturnAddressing$$Parcelable
    implements Parcelable, ParcelWrapper<ReturnAddressing>
{

    private ReturnAddressing returnAddressing;
    public static final android.os.Parcelable.Creator<ReturnAddressing$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ReturnAddressing$$Parcelable>() {


        @Override
        public ReturnAddressing$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ReturnAddressing$$Parcelable(ReturnAddressing$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public ReturnAddressing$$Parcelable[] newArray(int i)
        {
            return new ReturnAddressing$$Parcelable[i];
        }

    };


    public ReturnAddressing$$Parcelable(ReturnAddressing returnAddressing)
    {
        this.returnAddressing = returnAddressing;
    }

    public static ReturnAddressing read(Parcel parcel, IdentityCollection identityCollection)
    {
        // A key seen before returns the earlier object. A seen key still marked reserved signals a
        // reference loop during construction and throws ParcelerRuntimeException.
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity))
        {
            if (identityCollection.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ReturnAddressing)identityCollection.get(identity);
        }
        // The object is registered before its fields are read and again under the written key
        // afterwards, so later repeats of that key return this instance.
        int reservation = identityCollection.reserve();
        ReturnAddressing returnAddressing = new ReturnAddressing();
        identityCollection.put(reservation, returnAddressing);
        boolean flag;
        // Only 1 restores true; 0, and any other int, gives false.
        if (parcel.readInt() == 1)
            flag = true;
        else
            flag = false;
        returnAddressing.showDialog = flag;
        // The four strings must be read in the order write emits them, or the dialog texts would
        // end up in each other's fields.
        returnAddressing.dialogText = parcel.readString();
        returnAddressing.dialogSubtitle = parcel.readString();
        returnAddressing.dialogTitle = parcel.readString();
        returnAddressing.alertText = parcel.readString();
        identityCollection.put(identity, returnAddressing);
        return returnAddressing;
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ReturnAddressing getParcel()
    {
        return returnAddressing;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(returnAddressing, parcel, i, new IdentityCollection());
    }

    public static void write(ReturnAddressing returnAddressing, Parcel parcel, int i, IdentityCollection identityCollection)
    {
        // getKey gives -1 for an instance new to this collection, which then gets a fresh key
        // ahead of its fields; a known instance is written as its key only.
        int identity = identityCollection.getKey(returnAddressing);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            parcel.writeInt(identityCollection.put(returnAddressing));
            int showDialogFlag;
            // true is written as 1 and false as 0, which is the encoding read checks for.
            if (returnAddressing.showDialog)
                showDialogFlag = 1;
            else
                showDialogFlag = 0;
            parcel.writeInt(showDialogFlag);
            parcel.writeString(returnAddressing.dialogText);
            parcel.writeString(returnAddressing.dialogSubtitle);
            parcel.writeString(returnAddressing.dialogTitle);
            parcel.writeString(returnAddressing.alertText);
            return;
        }
    }

}
