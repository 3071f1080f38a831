/*
 * Lets a GoogleAutoCompleteResponse cross an Android Parcel by flattening it field by field, with
 * Parceler's IdentityCollection tracking objects already seen. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection and hand off to the static write
 * and read, so shared references are kept only within one parcel. The two methods form one
 * contract: read must consume exactly the values write emits, in the same order and with the same
 * types. The order is identity key, predictions list, the response's own strings, then the
 * inherited DefaultResponse fields.
 */
package com.pelvobex.lib.network.responses.google;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.screens.contacts.models.autocomplete.Predictions;
import com.pelvobex.lib.screens.contacts.models.autocomplete.Predictions$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GoogleAutoCompleteResponse$$Parcelable implements    Parcelable, ParcelWrapper<GoogleAutoCompleteResponse>{
    private GoogleAutoCompleteResponse parcelResponse;
    /**
     * Only the outer wrapper is created here; rebuilding the response itself is left to the static
     * read.
     */
    public static final Parcelable.Creator<GoogleAutoCompleteResponse$$Parcelable> CREATOR = new Parcelable.Creator<GoogleAutoCompleteResponse$$Parcelable>(){
            @Override
            public GoogleAutoCompleteResponse$$Parcelable createFromParcel(Parcel parcel) {
                return new GoogleAutoCompleteResponse$$Parcelable(read(parcel,new IdentityCollection()));
            }

            @Override
            public GoogleAutoCompleteResponse$$Parcelable[] newArray(int size) {
                return new GoogleAutoCompleteResponse$$Parcelable[size];
            }
        }
    ;

    public GoogleAutoCompleteResponse$$Parcelable(GoogleAutoCompleteResponse googleAutoCompleteResponse) {
        parcelResponse = googleAutoCompleteResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(parcelResponse,parcel,flags,new IdentityCollection());
    }

    /**
     * Every value written here must be matched by a read of the same type at the same position, so
     * any added, removed or reordered field must change both methods together.
     */
    public static void write(GoogleAutoCompleteResponse googleAutoCompleteResponse, Parcel parcel, int flags, IdentityCollection parcelerrepository$ParcelableRepository) {
        // getKey gives -1 for an object not yet written; a known object is written as its key
        // alone, so a repeated reference costs one int and read returns the same instance.
        int obj = parcelerrepository$ParcelableRepository.getKey(googleAutoCompleteResponse);
        if (obj != -1)
            parcel.writeInt(obj);
        else {
            // The new key is written ahead of the fields, and the object is registered before its
            // predictions are written, so a nested reference back to this response is written as a
            // key rather than recursing.
            parcel.writeInt(parcelerrepository$ParcelableRepository.put(googleAutoCompleteResponse));
            // -1 marks a null list, which keeps it distinct from an empty list written as size 0;
            // a list of two predictions is written as 2 followed by two Predictions records.
            if (googleAutoCompleteResponse.predictions == null)
                parcel.writeInt(-1);
            else {
                parcel.writeInt(googleAutoCompleteResponse.predictions.size());
                for (Predictions predictions : googleAutoCompleteResponse.predictions)
                    Predictions$$Parcelable.write(predictions, parcel, flags, parcelerrepository$ParcelableRepository);
            }
            parcel.writeString(googleAutoCompleteResponse.status);
            parcel.writeString(googleAutoCompleteResponse.result);
            parcel.writeString(googleAutoCompleteResponse.reference);
            // threadKey is reached through InjectionUtil reflection on DefaultResponse because
            // this class cannot access that field directly.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, googleAutoCompleteResponse, "threadKey"));
            parcel.writeInt((googleAutoCompleteResponse.success ? 1 : 0));
            parcel.writeInt(googleAutoCompleteResponse.errorCode);
            parcel.writeString(googleAutoCompleteResponse.echo);
            parcel.writeString(googleAutoCompleteResponse.message);
            parcel.writeString(googleAutoCompleteResponse.title);

        }
    }

    @Override
    public GoogleAutoCompleteResponse getParcel() {
        return parcelResponse;
    }

    /**
     * Mirrors write: it reads the identity key first, then either resolves an earlier instance or
     * builds a new one from the fields that follow.
     */
    public static GoogleAutoCompleteResponse read(Parcel parcel, IdentityCollection parcelerrepository$ParcelableRepository) {
        int n = parcel.readInt();
        // A known key that is still reserved means the object is referring to itself while it is
        // being built, so reading stops with an exception; otherwise the earlier instance is
        // shared.
        if (parcelerrepository$ParcelableRepository.containsKey(n)) {
            if (parcelerrepository$ParcelableRepository.isReserved(n))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (GoogleAutoCompleteResponse)parcelerrepository$ParcelableRepository.get(n);
        }
        else {
            // A slot is reserved and the empty response is stored in it before the nested
            // predictions are read, so the fields can be filled in on an instance that is already
            // registered.
            int i = parcelerrepository$ParcelableRepository.reserve();
            GoogleAutoCompleteResponse response = new GoogleAutoCompleteResponse();
            parcelerrepository$ParcelableRepository.put(i, response);
            int j = parcel.readInt();
            ArrayList<Predictions> list;
            // Any negative count, not only -1, restores a null list.
            if (j < 0)
                list = null;
            else {
                list = new ArrayList<Predictions>(j);
                for (int k = 0; k < j; ++k)
                    list.add(Predictions$$Parcelable.read(parcel, parcelerrepository$ParcelableRepository));
            }
            response.predictions = list;
            response.status = parcel.readString();
            response.result = parcel.readString();
            response.reference = parcel.readString();

            InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
            // Only the value 1 gives true, matching the 1/0 encoding that write uses.
            response.success = (parcel.readInt()==1 ? true : false);
            response.errorCode =  parcel.readInt();
            response.echo = parcel.readString();
            response.message = parcel.readString();
            response.title =  parcel.readString();

            // Storing the response under the written key n lets later records carrying the same
            // key resolve to this instance.
            parcelerrepository$ParcelableRepository.put(n, response);
            return response;
        }
    }
}
