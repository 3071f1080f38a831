/*
 * Flattens a GoogleAutoCompleteResponse into an Android Parcel and rebuilds it with the
 * org.parceler runtime. writeToParcel and CREATOR each start a fresh IdentityCollection and call
 * the static write and read. These share the collection with Predictions$$Parcelable, so an
 * instance repeated within one pass is stored once. The stream holds the object key, the
 * predictions list, status, then the superclass fields reference, success, echo and message, and
 * read must follow this exact order.
 */
package com.pelvobex.lib.network.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.autocomplete.Predictions;
import com.pelvobex.lib.model.autocomplete.Predictions$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GoogleAutoCompleteResponse$$Parcelable
implements Parcelable, ParcelWrapper<GoogleAutoCompleteResponse>
{

    private GoogleAutoCompleteResponse googleAutoCompleteResponse$$0;
    /**
     * Android uses this to rebuild the wrapper, and each decode gets its own empty
     * IdentityCollection.
     */
    public static final Parcelable.Creator<GoogleAutoCompleteResponse$$Parcelable> CREATOR = new Creator<GoogleAutoCompleteResponse$$Parcelable>() {


        public GoogleAutoCompleteResponse$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new GoogleAutoCompleteResponse$$Parcelable(GoogleAutoCompleteResponse$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        public GoogleAutoCompleteResponse$$Parcelable[] newArray(int size) {
            return new GoogleAutoCompleteResponse$$Parcelable[size] ;
        }

    }
    ;

    public GoogleAutoCompleteResponse$$Parcelable(GoogleAutoCompleteResponse googleAutoCompleteResponse$$2) {
        googleAutoCompleteResponse$$0 = googleAutoCompleteResponse$$2;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(googleAutoCompleteResponse$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * An object already keyed in identityMap is written as its key alone; otherwise put gives it a
     * new key, which is written before its fields.
     */
    public static void write(GoogleAutoCompleteResponse googleAutoCompleteResponse$$1, Parcel parcel$$2, int flags, IdentityCollection identityMap$$0) {
        int key$$0$$ = identityMap$$0 .getKey(googleAutoCompleteResponse$$1);
        if (key$$0$$  != -1) {
            parcel$$2 .writeInt(key$$0$$);
        } else {
            parcel$$2 .writeInt(identityMap$$0 .put(googleAutoCompleteResponse$$1));
            // The list is length-prefixed: -1 for null, else the size and then each Predictions
            // entry, so an empty list writes 0 and reads back empty.
            if (googleAutoCompleteResponse$$1.predictions == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(googleAutoCompleteResponse$$1.predictions.size());
                for (Predictions predictions$$1 : googleAutoCompleteResponse$$1.predictions) {
                    Predictions$$Parcelable.write(predictions$$1, parcel$$2, flags , identityMap$$0);
                }
            }
            parcel$$2 .writeString(googleAutoCompleteResponse$$1.status);
            parcel$$2 .writeString(googleAutoCompleteResponse$$1.reference);
            // success is stored as 1 or 0, and read treats only 1 as true.
            parcel$$2 .writeInt(googleAutoCompleteResponse$$1.success?1:0);
            parcel$$2 .writeString(googleAutoCompleteResponse$$1.echo);
            parcel$$2 .writeString(googleAutoCompleteResponse$$1.message);
        }
    }

    public GoogleAutoCompleteResponse getParcel() {
        return googleAutoCompleteResponse$$0;
    }

    /**
     * A key already in identityMap returns the earlier instance instead of reading its fields
     * again.
     */
    public static GoogleAutoCompleteResponse read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        GoogleAutoCompleteResponse googleAutoCompleteResponse$$4;
        int int$$0 = parcel$$3 .readInt();
        if (identityMap$$1 .containsKey(int$$0)) {
            // A key that is reserved but not yet filled means a loop back into an object still
            // being built, which cannot be returned, so read throws.
            if (identityMap$$1 .isReserved(int$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            googleAutoCompleteResponse$$4 = ((GoogleAutoCompleteResponse) identityMap$$1 .get(int$$0));
        } else {
            // The instance is put into the map under a reserved slot before its fields are read.
            int key$$3$$ = identityMap$$1 .reserve();
            googleAutoCompleteResponse$$4 = new GoogleAutoCompleteResponse();
            identityMap$$1 .put(key$$3$$, googleAutoCompleteResponse$$4);
            int int$$1$$ = parcel$$3 .readInt();
            java.util.ArrayList<com.pelvobex.lib.model.autocomplete.Predictions> list$$0$$;
            // Any negative count yields null; a count of 3 reads three Predictions.
            if (int$$1$$ < 0) {
                list$$0$$ = null;
            } else {
                list$$0$$ = new java.util.ArrayList<Predictions>(int$$1$$);
                for (int int$$2$$ = 0; int$$2$$ < int$$1$$; int$$2$$++) {
                    com.pelvobex.lib.model.autocomplete.Predictions com$sincerely$lib$model$autocomplete$Predictions$$0$$;
                    com$sincerely$lib$model$autocomplete$Predictions$$0$$ = Predictions$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0$$ .add(com$sincerely$lib$model$autocomplete$Predictions$$0$$);
                }
            }
            googleAutoCompleteResponse$$4.predictions = list$$0$$;
            googleAutoCompleteResponse$$4.status = parcel$$3 .readString();
            googleAutoCompleteResponse$$4.reference = parcel$$3 .readString();
            googleAutoCompleteResponse$$4.success = (parcel$$3 .readInt() == 1);
            googleAutoCompleteResponse$$4.echo = parcel$$3 .readString();
            googleAutoCompleteResponse$$4.message = parcel$$3 .readString();
            // Stores the finished object under the stream key, so later references to it in this
            // parcel resolve to the same instance.
            identityMap$$1 .put(int$$0, googleAutoCompleteResponse$$4);
        }
        return googleAutoCompleteResponse$$4;
    }

}
