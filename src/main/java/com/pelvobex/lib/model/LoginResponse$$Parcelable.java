/*
 * Wraps a LoginResponse for an Android Parcel, writing an identity id, then the two private flags
 * isSkipNux and fgExperience, then the inherited DefaultResponse fields. Those private fields and
 * threadKey are read and set through InjectionUtil by field name, so renaming any of them breaks
 * parcelling at run time and not at compile time. write and read share the value order exactly,
 * and a per-parcel IdentityCollection lets repeated references come back as one object.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LoginResponse$$Parcelable
    implements Parcelable, ParcelWrapper<LoginResponse>
{

    /**
     * The wrapped instance, handed back unchanged by getParcel.
     */
    private LoginResponse loginResponse;
    /**
     * Each createFromParcel call starts a new identity map, so ids are scoped to one parcel.
     */
    public static final android.os.Parcelable.Creator<LoginResponse$$Parcelable> CREATOR = new Parcelable.Creator<LoginResponse$$Parcelable>() {


        public LoginResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new LoginResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public LoginResponse$$Parcelable[] newArray(int size) {
            return new LoginResponse$$Parcelable[size];
        }

    }
    ;

    public LoginResponse$$Parcelable(LoginResponse response) {
        loginResponse = response;
    }

    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        write(loginResponse, parcel, i, new IdentityCollection());
    }

    /**
     * The flags argument i is not used in any write here.
     */
    public static void write(LoginResponse response, Parcel parcel, int i, IdentityCollection identityMap) {
        int identity = identityMap.getKey(response);
        if (-1!= identity) {
            // already written: only its identity is stored
            parcel.writeInt(identity);
            return;
        } else {
            parcel.writeInt(identityMap.put(response));
            // private fields are accessed by reflection
            parcel.writeInt(((int)((InjectionUtil.getField(java.lang.Boolean.TYPE, com.pelvobex.lib.model.LoginResponse.class, response, "isSkipNux")).booleanValue()? 1 : 0)));
            parcel.writeInt(((int)((InjectionUtil.getField(java.lang.Boolean.TYPE, com.pelvobex.lib.model.LoginResponse.class, response, "fgExperience")).booleanValue()? 1 : 0)));
            parcel.writeString(response.result);
            parcel.writeString(response.reference);
            parcel.writeString(((String) InjectionUtil.getField(java.lang.String.class, com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, response, "threadKey")));
            parcel.writeInt(((int)(response.success? 1 : 0)));
            parcel.writeInt(response.errorCode);
            parcel.writeString(response.echo);
            parcel.writeString(response.message);
            parcel.writeString(response.title);
            return;
        }
    }

    public LoginResponse getParcel() {
        return loginResponse;
    }

    /**
     * Reads the leading id: a known id returns the stored instance, and an unknown one builds a
     * LoginResponse, reads every value in the order write emitted them and registers it under that
     * id.
     */
    public static LoginResponse read(Parcel parcel, IdentityCollection identityMap) {
        int i = parcel.readInt();
        if (identityMap.containsKey(i)) {
            if (identityMap.isReserved(i)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return  ((LoginResponse) identityMap.get(i));
            }
        } else {
            // reserve a slot so that instance loops can be detected
            int reservation = identityMap.reserve();
            LoginResponse response = new LoginResponse();
            identityMap.put(reservation, response);
            // Only 1 reads as true, and the result is boxed and assigned by name because the field
            // is private.
            InjectionUtil.setField(com.pelvobex.lib.model.LoginResponse.class, response, "isSkipNux", (parcel.readInt()==1));
            InjectionUtil.setField(com.pelvobex.lib.model.LoginResponse.class, response, "fgExperience", (parcel.readInt()==1));
            response.result = parcel.readString();
            response.reference = parcel.readString();
            InjectionUtil.setField(com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, response, "threadKey", parcel.readString());
            // success, unlike threadKey before it, is an inherited field this class can assign
            // directly.
            response.success = (parcel.readInt()==1);
            response.errorCode = parcel.readInt();
            response.echo = parcel.readString();
            response.message = parcel.readString();
            response.title = parcel.readString();
            identityMap.put(i, response);
            return response;
        }
    }


}
