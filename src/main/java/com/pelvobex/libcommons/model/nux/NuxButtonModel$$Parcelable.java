/*
 * Moves a NuxButtonModel through an Android Parcel as a flat record: an identity key followed by
 * its seven fields. The static write and read share an IdentityCollection with their caller. A
 * button written twice in one pass is therefore sent once and read back as the same object.
 * writeToParcel and CREATOR start a fresh collection for a button sent on its own.
 */
package com.pelvobex.libcommons.model.nux;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NuxButtonModel$$Parcelable implements Parcelable, ParcelWrapper<NuxButtonModel> {
    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<NuxButtonModel$$Parcelable> CREATOR = new Parcelable.Creator<NuxButtonModel$$Parcelable>() {
        public NuxButtonModel$$Parcelable createFromParcel(Parcel parcel) {
            return new NuxButtonModel$$Parcelable(NuxButtonModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public NuxButtonModel$$Parcelable[] newArray(int size) {
            return new NuxButtonModel$$Parcelable[size];
        }
    };
    private NuxButtonModel nuxButtonModel;

    public NuxButtonModel$$Parcelable(NuxButtonModel nuxButtonModel) {
        this.nuxButtonModel = nuxButtonModel;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.nuxButtonModel, parcel, flags, new IdentityCollection());
    }

    public static void write(NuxButtonModel nuxButtonModel, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // getKey gives -1 for an object not yet seen; otherwise only the existing key is written
        // and the fields are skipped.
        int identity = identityCollection.getKey(nuxButtonModel);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        parcel.writeInt(identityCollection.put(nuxButtonModel));
        // Fields go out as systemPrompt, goToNuxPageId, deepLink, arrow, style, text, position,
        // and read takes them back in this same order. Reordering here without matching read
        // would, for example, load the style string into deepLink.
        parcel.writeString(nuxButtonModel.systemPrompt);
        parcel.writeString(nuxButtonModel.goToNuxPageId);
        parcel.writeString(nuxButtonModel.deepLink);
        parcel.writeInt(nuxButtonModel.arrow);
        parcel.writeString(nuxButtonModel.style);
        parcel.writeString(nuxButtonModel.text);
        parcel.writeInt(nuxButtonModel.position);
    }

    public NuxButtonModel getParcel() {
        return this.nuxButtonModel;
    }

    public static NuxButtonModel read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A key that is already present but still reserved means an object refers back to one
            // whose read has not finished. This reader cannot resolve that, so it throws.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NuxButtonModel) identityCollection.get(identity);
        }
        int reservation = identityCollection.reserve();
        NuxButtonModel nuxButtonModel = new NuxButtonModel();
        identityCollection.put(reservation, nuxButtonModel);
        nuxButtonModel.systemPrompt = parcel.readString();
        nuxButtonModel.goToNuxPageId = parcel.readString();
        nuxButtonModel.deepLink = parcel.readString();
        nuxButtonModel.arrow = parcel.readInt();
        nuxButtonModel.style = parcel.readString();
        nuxButtonModel.text = parcel.readString();
        nuxButtonModel.position = parcel.readInt();
        // Storing the object again under the written identity lets a later occurrence of that key
        // in the same parcel return this instance.
        identityCollection.put(identity, nuxButtonModel);
        return nuxButtonModel;
    }

    public int describeContents() {
        return 0;
    }
}
