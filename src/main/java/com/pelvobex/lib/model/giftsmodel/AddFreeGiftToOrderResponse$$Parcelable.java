/*
 * Moves an AddFreeGiftToOrderResponse between Android Parcels through Parceler, including the
 * fields it inherits from DefaultResponse. The static write emits an id, then itemId, then the
 * nested FpgBucks through FpgBucks$$Parcelable with the same IdentityCollection, then the
 * inherited fields. The static read rebuilds the object in the identical order. Most fields are
 * assigned directly; threadKey alone goes through InjectionUtil. The wrapper, writeToParcel and
 * CREATOR each start a fresh IdentityCollection.
 */
package com.pelvobex.lib.model.giftsmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.checkout.FpgBucks$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.InjectionUtil;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class AddFreeGiftToOrderResponse$$Parcelable
    implements Parcelable, ParcelWrapper<AddFreeGiftToOrderResponse>
{

    private AddFreeGiftToOrderResponse addFreeGiftToOrderResponse$$0;

    public static final Creator<AddFreeGiftToOrderResponse$$Parcelable> CREATOR = new Creator<AddFreeGiftToOrderResponse$$Parcelable>() {


        @Override
        public AddFreeGiftToOrderResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new AddFreeGiftToOrderResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AddFreeGiftToOrderResponse$$Parcelable[] newArray(int size) {
            return new AddFreeGiftToOrderResponse$$Parcelable[size] ;
        }

    };

    public AddFreeGiftToOrderResponse$$Parcelable(AddFreeGiftToOrderResponse addFreeGiftToOrderResponse$$2) {
        addFreeGiftToOrderResponse$$0 = addFreeGiftToOrderResponse$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(addFreeGiftToOrderResponse$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(AddFreeGiftToOrderResponse addFreeGiftToOrderResponse$$2 , Parcel parcel$$1, int flags$$1, IdentityCollection identity) {
        // -1 means not yet written in this pass; any other value is an earlier id, and only that
        // id is written.
        int identity$$1 = identity.getKey(addFreeGiftToOrderResponse$$2) ;
        if (identity$$1 != -1) {
            parcel$$1 .writeInt(identity$$1)  ;
        } else {
            parcel$$1 .writeInt(identity .put(addFreeGiftToOrderResponse$$2) )  ;
            // itemId and the inherited fields from result through title are reached directly,
            // while threadKey on DefaultResponse is reached only through InjectionUtil.
            parcel$$1 .writeString(addFreeGiftToOrderResponse$$2 .itemId)  ;
            // The nested object is written inline with the shared identity collection, so an
            // FpgBucks already written in this pass becomes just its id. The matching read must
            // stay between itemId and result.
            FpgBucks$$Parcelable.write(addFreeGiftToOrderResponse$$2 .fpgBucks, parcel$$1, flags$$1, identity)  ;
            parcel$$1 .writeString(addFreeGiftToOrderResponse$$2 .result)  ;
            parcel$$1 .writeString(addFreeGiftToOrderResponse$$2 .reference)  ;
            parcel$$1 .writeString(((java.lang.String) InjectionUtil .getField(java.lang.String.class, com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, addFreeGiftToOrderResponse$$2, "threadKey")))  ;
            // success travels as 1 for true and 0 for false.
            parcel$$1 .writeInt((addFreeGiftToOrderResponse$$2 .success) ? 1 : 0)  ;
            // errorCode is written as a plain int, so any value, negative ones included, comes
            // back unchanged.
            parcel$$1 .writeInt(addFreeGiftToOrderResponse$$2 .errorCode)  ;
            parcel$$1 .writeString(addFreeGiftToOrderResponse$$2 .echo)  ;
            parcel$$1 .writeString(addFreeGiftToOrderResponse$$2 .message)  ;
            parcel$$1 .writeString(addFreeGiftToOrderResponse$$2 .title)  ;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public AddFreeGiftToOrderResponse getParcel() {
        return addFreeGiftToOrderResponse$$0;
    }

    public static AddFreeGiftToOrderResponse read(Parcel parcel$$2, IdentityCollection identity$$2) {
        int id = parcel$$2 .readInt();
        int id$$1 = id;
        if (identity$$2 .containsKey(id)) {
              // A known id still marked reserved belongs to an object still being read, and this
              // case throws instead of returning it.
              if (identity$$2 .isReserved(id$$1)) {
                  throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")  ;
              } else {
                  return ((AddFreeGiftToOrderResponse) identity$$2 .get(id$$1))  ;
              }
        } else {
            // The instance is registered under a reserved id before its fields are read, so nested
            // reads that refer back to it can find it.
            int id$$2 = identity$$2 .reserve();
            AddFreeGiftToOrderResponse addFreeGiftToOrderResponse$$1 = new AddFreeGiftToOrderResponse();
            identity$$2 .put(id$$2, addFreeGiftToOrderResponse$$1);
            addFreeGiftToOrderResponse$$1 .itemId = (parcel$$2 .readString())  ;
            // Must stay at this position to mirror write; reading the FpgBucks anywhere else would
            // shift every later field.
            addFreeGiftToOrderResponse$$1 .fpgBucks = FpgBucks$$Parcelable.read(parcel$$2,
                identity$$2)  ;
            addFreeGiftToOrderResponse$$1 .result = parcel$$2 .readString()  ;
            addFreeGiftToOrderResponse$$1 .reference = parcel$$2 .readString()  ;
            // threadKey is set through InjectionUtil against DefaultResponse, the class that
            // declares it.
            InjectionUtil.setField(DefaultResponse .class, addFreeGiftToOrderResponse$$1, "threadKey", parcel$$2 .readString())  ;
            // Only the value 1 restores true.
            addFreeGiftToOrderResponse$$1 .success = ((parcel$$2 .readInt() == 1) ? true : false)  ;
            addFreeGiftToOrderResponse$$1 .errorCode = parcel$$2 .readInt()  ;
            addFreeGiftToOrderResponse$$1 .echo = parcel$$2 .readString()  ;
            addFreeGiftToOrderResponse$$1 .message = parcel$$2 .readString()  ;
            addFreeGiftToOrderResponse$$1 .title = parcel$$2 .readString()  ;
            // Maps the finished instance under the id read from the parcel, so later copies of
            // that id return it.
            identity$$2 .put(id, addFreeGiftToOrderResponse$$1);
            return addFreeGiftToOrderResponse$$1;
        }
    }

}
