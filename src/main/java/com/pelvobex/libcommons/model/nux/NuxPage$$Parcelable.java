/*
 * Writes a NuxPage into a Parcel and reads it back, using an IdentityCollection so that an
 * instance met twice in one parcel is written once and afterwards referred to by its key. write
 * and read must keep the same order: key, button count (-1 for a null list), each button through
 * its own parcelable class sharing the collection, then the id and the background photo URL.
 */
package com.pelvobex.libcommons.model.nux;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NuxPage$$Parcelable implements Parcelable, ParcelWrapper<NuxPage> {
    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<NuxPage$$Parcelable> CREATOR = new Parcelable.Creator<NuxPage$$Parcelable>() {
        public NuxPage$$Parcelable createFromParcel(Parcel parcel) {
            // Each read of a parcel starts with an empty identity collection, as each
            // writeToParcel does.
            return new NuxPage$$Parcelable(NuxPage$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public NuxPage$$Parcelable[] newArray(int size) {
            return new NuxPage$$Parcelable[size];
        }
    };
    private NuxPage nuxPage;

    public NuxPage$$Parcelable(NuxPage nuxPage) {
        this.nuxPage = nuxPage;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.nuxPage, parcel, flags, new IdentityCollection());
    }

    public static void write(NuxPage nuxPage, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(nuxPage);
        // A page already written in this parcel is stored as its key alone.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(nuxPage));
        // Null and empty lists stay distinct: null writes -1 and reads back null, while an empty
        // list writes 0 and reads back an empty ArrayList.
        if (nuxPage.buttons == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(nuxPage.buttons.size());
            for (NuxButtonModel button : nuxPage.buttons) {
                NuxButtonModel$$Parcelable.write(button, parcel, flags, identityCollection);
            }
        }
        parcel.writeString(nuxPage.id);
        parcel.writeString(nuxPage.backgroundPhotoUrl);
    }

    public NuxPage getParcel() {
        return this.nuxPage;
    }

    public static NuxPage read(Parcel parcel, IdentityCollection identityCollection) {
        ArrayList<NuxButtonModel> buttons;
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A key that is known but only reserved marks an instance loop, which ends the read
            // with ParcelerRuntimeException.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NuxPage) identityCollection.get(identity);
        }
        // The new page is registered under a reserved slot before its buttons are read, and under
        // the written key once reading ends.
        int reservation = identityCollection.reserve();
        NuxPage nuxPage = new NuxPage();
        identityCollection.put(reservation, nuxPage);
        int size = parcel.readInt();
        if (size < 0) {
            buttons = null;
        } else {
            buttons = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                buttons.add(NuxButtonModel$$Parcelable.read(parcel, identityCollection));
            }
        }
        nuxPage.buttons = buttons;
        nuxPage.id = parcel.readString();
        nuxPage.backgroundPhotoUrl = parcel.readString();
        identityCollection.put(identity, nuxPage);
        return nuxPage;
    }

    public int describeContents() {
        return 0;
    }
}
