/*
 * Lets a FacebookAuthResponse cross an Android Parcel. writeToParcel and the CREATOR route through
 * the static write and read, which track objects in a shared IdentityCollection, so an object
 * already written is sent again only as its id. Every field is flat: askForAddress, reference,
 * success, echo, message. Each boolean is sent as the int 1 or 0, and read assigns the fields in
 * the order write emits them, so the two methods must change together.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FacebookAuthResponse$$Parcelable
implements Parcelable, ParcelWrapper<FacebookAuthResponse>
{

    private FacebookAuthResponse facebookAuthResponse$$0;
    public final static Parcelable.Creator<FacebookAuthResponse$$Parcelable> CREATOR = new Creator<FacebookAuthResponse$$Parcelable>() {


        public FacebookAuthResponse$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each unparcel gets its own empty identity map.
            return new FacebookAuthResponse$$Parcelable(FacebookAuthResponse$$Parcelable.read(parcel$$2, new IdentityCollection()));
        }

        public FacebookAuthResponse$$Parcelable[] newArray(int size) {
            return new FacebookAuthResponse$$Parcelable[size] ;
        }

    }
    ;

    public FacebookAuthResponse$$Parcelable(FacebookAuthResponse facebookAuthResponse$$2) {
        facebookAuthResponse$$0 = facebookAuthResponse$$2;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        FacebookAuthResponse$$Parcelable.write(facebookAuthResponse$$0, parcel$$2, flags, new IdentityCollection());
    }

    public static void write(FacebookAuthResponse facebookAuthResponse, Parcel parcel$$2, int flags, IdentityCollection identitys) {
        // -1 means this is the first time the object is seen; otherwise only the stored id is
        // written and its fields are skipped.
        int __id = identitys.getKey(facebookAuthResponse);
        if (__id != -1) {
            parcel$$2 .writeInt(__id);
            return;
        }
        parcel$$2 .writeInt(identitys.put(facebookAuthResponse));
        // askForAddress goes ahead of the base fields; a value of true writes 1.
        parcel$$2 .writeInt(facebookAuthResponse.askForAddress? 1 : 0);
        parcel$$2 .writeString(facebookAuthResponse.reference);
        parcel$$2 .writeInt(facebookAuthResponse.success? 1 : 0);
        parcel$$2 .writeString(facebookAuthResponse.echo);
        parcel$$2 .writeString(facebookAuthResponse.message);
    }

    public int describeContents() {
        return 0;
    }

    public FacebookAuthResponse getParcel() {
        return facebookAuthResponse$$0;
    }

    public static FacebookAuthResponse read(Parcel parcel$$2, IdentityCollection identitys) {
        int __id = parcel$$2 .readInt();
        if (identitys.containsKey(__id)) {
            // A reserved id means this object is still being built, which ends reading with an
            // exception; a filled id returns the existing instance.
            if (identitys.isReserved(__id)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((FacebookAuthResponse) identitys.get(__id));
        }
        int __$$0 = identitys.reserve();
        FacebookAuthResponse facebookAuthResponse = new FacebookAuthResponse();
        // The instance stays in the reserved slot while its fields are filled, and is then stored
        // under the parcel's id below.
        identitys.put(__$$0, facebookAuthResponse);
        // Any int other than 1 reads as false.
        facebookAuthResponse.askForAddress = parcel$$2 .readInt() == 1;
        facebookAuthResponse.reference = parcel$$2 .readString();
        facebookAuthResponse.success = parcel$$2 .readInt()==1;
        facebookAuthResponse.echo = parcel$$2 .readString();
        facebookAuthResponse.message = parcel$$2 .readString();
        FacebookAuthResponse facebookAuthResponse$$0 = facebookAuthResponse;
        identitys.put(__id, facebookAuthResponse$$0);
        return facebookAuthResponse$$0;
    }

}
