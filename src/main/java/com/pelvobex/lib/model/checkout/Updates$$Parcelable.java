/*
 * Moves an Updates between Android Parcels through Parceler. The wrapper, writeToParcel and
 * CREATOR each start a fresh IdentityCollection and call the static write or read. write emits an
 * id and then the three private flags as ints through InjectionUtil. read restores them in that
 * same order, or returns an instance it has already built when the id repeats.
 */
package com.pelvobex.lib.model.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.InjectionUtil;
import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Updates$$Parcelable
    implements Parcelable, ParcelWrapper<Updates>
{

    private Updates updates$$0;

    public static final Creator<Updates$$Parcelable> CREATOR = new Creator<Updates$$Parcelable>() {


        @Override
        public Updates$$Parcelable createFromParcel(Parcel parcel) {
            return new Updates$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Updates$$Parcelable[] newArray(int size) {
            return new Updates$$Parcelable[size] ;
        }

    };

    public Updates$$Parcelable(Updates updates$$2) {
        updates$$0 = updates$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(updates$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(Updates updates$$2 , Parcel parcel$$1, int flags$$1, IdentityCollection identity) {
        // -1 means the object has not been written in this pass; any other key means only that
        // earlier id is emitted.
        int identity$$1 = identity.getKey(updates$$2) ;
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1)  ;
        } else {
            parcel$$1 .writeInt(identity .put(updates$$2) )  ;
            // The three flags go out as 1/0 ints in the order ship method, address, cancel. read
            // must consume them in exactly this order, which differs from the order the fields are
            // declared in Updates.
            parcel$$1 .writeInt((((boolean) InjectionUtil .getField(boolean.class, com.pelvobex.lib.model.checkout.Updates.class, updates$$2, "canUpdateShipMethod"))) ? 1 : 0)  ;
            parcel$$1 .writeInt((((boolean) InjectionUtil .getField(boolean.class, com.pelvobex.lib.model.checkout.Updates.class, updates$$2, "canUpdateAddress"))) ? 1 : 0)  ;
            parcel$$1 .writeInt((((boolean) InjectionUtil .getField(boolean.class, com.pelvobex.lib.model.checkout.Updates.class, updates$$2, "canCancel"))) ? 1 : 0)  ;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Updates getParcel() {
        return updates$$0;
    }

    public static Updates read(Parcel parcel$$2, IdentityCollection identity$$2) {
        int id = parcel$$2 .readInt();
        int id$$1 = id;
        if (identity$$2 .containsKey(id)) {
              // A known id still marked reserved means its object is still being read, so this
              // throws rather than returning a half-built instance.
              if (identity$$2 .isReserved(id$$1)) {
                  throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")  ;
              } else {
                  return ((Updates) identity$$2 .get(id$$1))  ;
              }
        } else {
            // The instance is reserved and registered before its flags are read, so the id is
            // bound to this object from the start.
            int id$$2 = identity$$2 .reserve();
            Updates updates$$1 = new Updates();
            identity$$2 .put(id$$2, updates$$1);
            // Only the value 1 reads as true; any other int gives false.
            InjectionUtil.setField(Updates .class, updates$$1, "canUpdateShipMethod", ((parcel$$2 .readInt() == 1) ? true : false))  ;
            InjectionUtil.setField(Updates .class, updates$$1, "canUpdateAddress", ((parcel$$2 .readInt() == 1) ? true : false))  ;
            InjectionUtil.setField(Updates .class, updates$$1, "canCancel", ((parcel$$2 .readInt() == 1) ? true : false))  ;
            // Registers the instance under the id taken from the parcel, so repeats of that id
            // return this same object.
            identity$$2 .put(id, updates$$1);
            return updates$$1;
        }
    }

}
