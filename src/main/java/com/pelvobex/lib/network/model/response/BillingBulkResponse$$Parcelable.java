/*
 * Lets a BillingBulkResponse travel through an Android Parcel. The wrapper holds one instance.
 * writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to the static
 * write and read methods. These move the fields in one fixed order and delegate the Track to
 * Track$$Parcelable. The IdentityCollection lets an instance met twice in one parcel be written
 * once and then referred to by an int key.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.checkout.Track;
import com.pelvobex.lib.model.checkout.Track$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class BillingBulkResponse$$Parcelable
    implements Parcelable, ParcelWrapper<BillingBulkResponse>
{

    /**
     * Android calls this to rebuild wrappers from a parcel; each call starts its own identity map,
     * so keys from other parcels never apply.
     */
    public static final Parcelable.Creator<BillingBulkResponse$$Parcelable> CREATOR = new Parcelable.Creator<BillingBulkResponse$$Parcelable>() {


        public BillingBulkResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new BillingBulkResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public BillingBulkResponse$$Parcelable[] newArray(int size) {
            return new BillingBulkResponse$$Parcelable[size] ;
        }

    } ;
    /**
     * The wrapped instance; getParcel returns it unchanged.
     */
    private BillingBulkResponse billingBulkResponse$$0;

    public BillingBulkResponse$$Parcelable(BillingBulkResponse billingBulkResponse$$2) {
        billingBulkResponse$$0 = billingBulkResponse$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(billingBulkResponse$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Always writes an int key first. An instance already in the collection gets only its existing
     * key; a new one gets the key returned by put, followed by its fields.
     */
    public static void write(BillingBulkResponse billingBulkResponse$$1, Parcel parcel$$1, int flags, IdentityCollection identityCollection$$0) {
        int identity = identityCollection$$0 .getKey(billingBulkResponse$$1);
        if (identity != -1) {
            parcel$$1 .writeInt(identity);
        } else {
            parcel$$1.writeInt(identityCollection$$0.put(billingBulkResponse$$1));
            // The write order must match read exactly, since Parcel values carry no names; a new
            // field has to go in at the same spot in both methods.
            parcel$$1 .writeString(billingBulkResponse$$1.total);
            parcel$$1 .writeInt(billingBulkResponse$$1.credits);
            // Booleans go out as 1 or 0, and read treats only 1 as true.
            parcel$$1 .writeInt(billingBulkResponse$$1.production ? 1 : 0);
            parcel$$1 .writeInt(billingBulkResponse$$1.creditCount);
            Track$$Parcelable.write(billingBulkResponse$$1.track, parcel$$1, flags, identityCollection$$0);
            parcel$$1 .writeString(billingBulkResponse$$1.notice);
            // From reference onward the fields are inherited from DefaultResponse.
            parcel$$1 .writeString(billingBulkResponse$$1.reference);
            parcel$$1 .writeInt(((billingBulkResponse$$1.success)?(1):(0)));
            parcel$$1 .writeString(billingBulkResponse$$1.echo);
            parcel$$1 .writeString(billingBulkResponse$$1.message);
        }
    }

    /**
     * Returning 0 reports that the contents hold no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public BillingBulkResponse getParcel() {
        return billingBulkResponse$$0;
    }

    /**
     * Reads the key that write put first; a key already seen returns the object built earlier, so
     * a repeated instance is shared rather than rebuilt.
     */
    public static BillingBulkResponse read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int parcelIdentityHandle$$0 = parcel$$2 .readInt();
        BillingBulkResponse billingBulkResponse$$3;
        if (identityCollection$$1 .containsKey(parcelIdentityHandle$$0)) {
            // A reserved key makes read stop with a ParcelerRuntimeException instead of returning
            // an object.
            if (identityCollection$$1 .isReserved(parcelIdentityHandle$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            billingBulkResponse$$3 = ((BillingBulkResponse) identityCollection$$1 .get(parcelIdentityHandle$$0));
        } else {

            // The new object is registered at a reserved position before its fields are read, so
            // it is already in the collection while the nested Track is read.
            int position$$1 = identityCollection$$1 .reserve();
            BillingBulkResponse billingBulkResponse$$4$ = new BillingBulkResponse();
            identityCollection$$1 .put(position$$1, billingBulkResponse$$4$);
            billingBulkResponse$$4$ .total = parcel$$2 .readString();
            billingBulkResponse$$4$ .credits = parcel$$2 .readInt();
            billingBulkResponse$$4$ .production = parcel$$2 .readInt() == 1;
            billingBulkResponse$$4$ .creditCount = parcel$$2 .readInt();
            Track track$$0 ;
            track$$0 = Track$$Parcelable.read(parcel$$2, identityCollection$$1);
            billingBulkResponse$$4$ .track = track$$0;
            billingBulkResponse$$4$ .notice = parcel$$2 .readString();
            billingBulkResponse$$4$ .reference = parcel$$2 .readString();
            billingBulkResponse$$4$ .success = parcel$$2 .readInt() == 1;
            billingBulkResponse$$4$ .echo = parcel$$2 .readString();
            billingBulkResponse$$4$ .message = parcel$$2 .readString();
            billingBulkResponse$$3 = billingBulkResponse$$4$;
            // Maps the handle read from the parcel to the finished object, so later occurrences of
            // that handle resolve to it.
            identityCollection$$1 .put(parcelIdentityHandle$$0, billingBulkResponse$$3);
        }
        return billingBulkResponse$$3;
    }

}
