/*
 * Parcels a HelloResponse as a flat sequence: the identity key, then twelve response fields, then
 * the eight inherited DefaultResponse fields. Static write and read walk that sequence in the same
 * order, with matching types, and the object carries no lists, so the only nesting is the identity
 * check. Both entry points create their own IdentityCollection, so identity sharing lasts for one
 * parcel.
 */
package com.pelvobex.lib.network.responses.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class HelloResponse$$Parcelable implements Parcelable, ParcelWrapper<HelloResponse> {
    private HelloResponse parcelResponse;
    /**
     * Only the wrapper is created here; the actual rebuild is left to the static read.
     */
    public static final Creator<HelloResponse$$Parcelable> CREATOR = new Creator<HelloResponse$$Parcelable>() {
        public HelloResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new HelloResponse$$Parcelable(HelloResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public HelloResponse$$Parcelable[] newArray(int size) {
            return new HelloResponse$$Parcelable[size];
        }
    };

    public HelloResponse$$Parcelable(HelloResponse helloResponse) {
        this.parcelResponse = helloResponse;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.parcelResponse, parcel, flags, new IdentityCollection());
    }

    /**
     * Field order here is the contract with read: for example, price is the fifth value after the
     * key and is written as a double, so read must call readDouble at that same point.
     */
    public static void write(HelloResponse helloResponse, Parcel parcel, int flags, IdentityCollection parcelerrepository$ParcelableRepository) {
        int obj = parcelerrepository$ParcelableRepository.getKey(helloResponse);
        // An already-registered response is written as its key alone and the method returns, so no
        // fields are repeated.
        if (obj != -1) {
            parcel.writeInt(obj);
            return;
        }
        // put both registers the response and returns the key that precedes its fields.
        parcel.writeInt(parcelerrepository$ParcelableRepository.put(helloResponse));
        parcel.writeInt(helloResponse.creditsPerUnitInternational);
        parcel.writeString(helloResponse.cardTemplateUrl);
        parcel.writeString(helloResponse.uid);
        parcel.writeString(helloResponse.videoUrl);
        parcel.writeDouble(helloResponse.price);
        parcel.writeString(helloResponse.action);
        parcel.writeInt(helloResponse.creditsPerUnit);
        parcel.writeString(helloResponse.cardBackTemplateUrl);
        // Both booleans are encoded as 1/0 ints because they are written with writeInt.
        parcel.writeInt(helloResponse.isAuthenticated ? 1 : 0);
        parcel.writeInt(helloResponse.cardTemplateHideProfileImage ? 1 : 0);
        parcel.writeDouble(helloResponse.priceInternational);
        parcel.writeString(helloResponse.currentVersion);
        parcel.writeString(helloResponse.result);
        parcel.writeString(helloResponse.reference);
        // threadKey is fetched through InjectionUtil reflection on DefaultResponse rather than by
        // direct field access.
        parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, helloResponse, "threadKey"));
        parcel.writeInt(helloResponse.success ? 1 : 0);
        parcel.writeInt(helloResponse.errorCode);
        parcel.writeString(helloResponse.echo);
        parcel.writeString(helloResponse.message);
        parcel.writeString(helloResponse.title);
    }

    public HelloResponse getParcel() {
        return this.parcelResponse;
    }

    /**
     * Mirrors write: it reads the key first and then either reuses an instance seen earlier in
     * this parcel or reads every field in write's order.
     */
    public static HelloResponse read(Parcel parcel, IdentityCollection parcelerrepository$ParcelableRepository) {
        int hashCode = parcel.readInt();
        // A key that is still reserved means a reference loop during construction, which cannot be
        // resolved, so an exception is thrown; otherwise the already-built instance is returned.
        if (parcelerrepository$ParcelableRepository.containsKey(hashCode)) {
            if (parcelerrepository$ParcelableRepository.isReserved(hashCode)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (HelloResponse) parcelerrepository$ParcelableRepository.get(hashCode);
        }
        // The reservation registers the new object before its fields are read, following the same
        // pattern the classes with nested records use.
        int reservation = parcelerrepository$ParcelableRepository.reserve();
        HelloResponse response = new HelloResponse();
        parcelerrepository$ParcelableRepository.put(reservation, response);
        response.creditsPerUnitInternational = parcel.readInt();
        response.cardTemplateUrl = parcel.readString();
        response.uid = parcel.readString();
        response.videoUrl = parcel.readString();
        response.price = parcel.readDouble();
        response.action = parcel.readString();
        response.creditsPerUnit = parcel.readInt();
        response.cardBackTemplateUrl = parcel.readString();
        // Only the value 1 is read as true; any other int is false.
        response.isAuthenticated = parcel.readInt() == 1;
        response.cardTemplateHideProfileImage = parcel.readInt() == 1;
        // priceInternational must be read with readDouble at this position, because write emits it
        // as a double right after the two booleans.
        response.priceInternational = parcel.readDouble();
        response.currentVersion = parcel.readString();
        response.result = parcel.readString();
        response.reference = parcel.readString();
        InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
        response.success = parcel.readInt() == 1;
        response.errorCode = parcel.readInt();
        response.echo = parcel.readString();
        response.message = parcel.readString();
        response.title = parcel.readString();
        // Storing the response under the key read at the start lets later references with that key
        // resolve to this same instance.
        parcelerrepository$ParcelableRepository.put(hashCode, response);
        return response;
    }
}
