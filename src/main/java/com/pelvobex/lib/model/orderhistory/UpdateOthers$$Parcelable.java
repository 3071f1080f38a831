/*
 * Converts an UpdateOthers to and from an Android Parcel so it can travel through Parcelable APIs.
 * writeToParcel and CREATOR.createFromParcel each start a fresh Parceler IdentityCollection and
 * hand off to the static write and read, which take that map as a parameter so nested option
 * records share it. The record is an identity int, then the options list (a count, or -1 for null,
 * then each element through OrderReturnAddressOption$$Parcelable), then the title. read consumes
 * values in exactly that order, so any change to one method needs the same change in the other.
 */
package com.pelvobex.lib.model.orderhistory;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UpdateOthers$$Parcelable
    implements Parcelable, ParcelWrapper<com.pelvobex.lib.model.orderhistory.UpdateOthers>
{

    private com.pelvobex.lib.model.orderhistory.UpdateOthers updateOthers$$0;
    /**
     * Each top-level unparcel gets its own IdentityCollection, so matching of shared instances
     * spans one parcel only and never carries over between calls.
     */
    public static final android.os.Parcelable.Creator<UpdateOthers$$Parcelable> CREATOR = new android.os.Parcelable.Creator<UpdateOthers$$Parcelable>() {


        public UpdateOthers$$Parcelable createFromParcel(Parcel parcel$$5) {
            return new UpdateOthers$$Parcelable(read(parcel$$5, new IdentityCollection()));
        }

        public UpdateOthers$$Parcelable[] newArray(int size) {
            return new UpdateOthers$$Parcelable[size];
        }

    }
    ;

    public UpdateOthers$$Parcelable(com.pelvobex.lib.model.orderhistory.UpdateOthers updateOthers$$2) {
        updateOthers$$0 = updateOthers$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(updateOthers$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.pelvobex.lib.model.orderhistory.UpdateOthers updateOthers$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an object not yet written in this pass; an object already written is
        // recorded as its id alone, so a second reference costs one int and read returns the same
        // instance.
        int identity$$0 = identityMap$$0 .getKey(updateOthers$$1);
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
            return;
        }
        identity$$0 = identityMap$$0 .put(updateOthers$$1);
        parcel$$2 .writeInt(identity$$0);
        // A null list is written as -1 and an empty one as 0 so read can tell them apart: two
        // options write 2 then two option records, while null writes -1 and no records, and read
        // then leaves options null.
        if (updateOthers$$1 .options == null) {
            parcel$$2 .writeInt(-1);
        } else {
            parcel$$2 .writeInt(updateOthers$$1 .options.size());
            List<com.pelvobex.lib.model.orderhistory.OrderReturnAddressOption> collection$$0 = updateOthers$$1 .options;
            for (OrderReturnAddressOption orderReturnAddressOption : collection$$0) {
                OrderReturnAddressOption$$Parcelable.write(orderReturnAddressOption, parcel$$2, flags, identityMap$$0);
            }
        }
        parcel$$2 .writeString(updateOthers$$1 .title);
    }

    public int describeContents() {
        return 0;
    }

    public com.pelvobex.lib.model.orderhistory.UpdateOthers getParcel() {
        return updateOthers$$0;
    }

    public static com.pelvobex.lib.model.orderhistory.UpdateOthers read(Parcel parcel$$1, org.parceler.IdentityCollection identityMap$$0) {
        int identity$$1 = parcel$$1 .readInt();
        // An id already in the map returns the existing instance, unless the map still marks it
        // reserved, in which case reading stops with ParcelerRuntimeException.
        if (identityMap$$0 .containsKey(identity$$1)) {
            if (identityMap$$0 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.pelvobex.lib.model.orderhistory.UpdateOthers) identityMap$$0 .get(identity$$1));
        }
        // The empty instance enters the map before its fields are read, and is stored under the id
        // from the parcel only at the end; later reads of that id return it.
        int reserve$$0 = identityMap$$0 .reserve();
        com.pelvobex.lib.model.orderhistory.UpdateOthers updateOthers$$3 = new com.pelvobex.lib.model.orderhistory.UpdateOthers();
        identityMap$$0 .put(reserve$$0, updateOthers$$3);
        int int$$0 = parcel$$1 .readInt();
        java.util.ArrayList options$$0 = null;
        if (int$$0 >= 0) {
            options$$0 = new java.util.ArrayList();
            updateOthers$$3 .options = options$$0;
            for (int int$$1 = 0; int$$1 < int$$0; int$$1 ++) {
                options$$0 .add(OrderReturnAddressOption$$Parcelable.read(parcel$$1, identityMap$$0));
            }
        }
        // title comes last because write emits it after the list; reading it earlier would take
        // the list count as string data.
        updateOthers$$3 .title = parcel$$1 .readString();
        com.pelvobex.lib.model.orderhistory.UpdateOthers updateOthers$$2 = updateOthers$$3;
        identityMap$$0 .put(identity$$1, updateOthers$$2);
        return updateOthers$$2;
    }

}
