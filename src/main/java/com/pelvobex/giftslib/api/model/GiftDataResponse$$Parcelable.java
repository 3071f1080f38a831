/*
 * Moves a GiftDataResponse through an Android Parcel with the Parceler runtime. The wrapper holds
 * one response. writeToParcel and CREATOR hand it to the static write and read, and each top-level
 * call starts a fresh IdentityCollection. Nested Inkgifts$$Parcelable calls share that collection,
 * so an object reached twice is written once and read back as one instance.
 */
package com.pelvobex.giftslib.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftDataResponse$$Parcelable implements Parcelable, ParcelWrapper<GiftDataResponse> {
    private GiftDataResponse giftDataResponse$$0;

    /**
     * Android rebuilds the wrapper through this static CREATOR, and each rebuild starts with an
     * empty identity map.
     */
    public static final Creator<GiftDataResponse$$Parcelable> CREATOR = new Creator<GiftDataResponse$$Parcelable>() {
        public GiftDataResponse$$Parcelable createFromParcel(Parcel parcel) {
            return new GiftDataResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public GiftDataResponse$$Parcelable[] newArray(int size) {
            return new GiftDataResponse$$Parcelable[size];
        }
    };

    public GiftDataResponse$$Parcelable(GiftDataResponse giftDataResponse$$2) {
        this.giftDataResponse$$0 = giftDataResponse$$2;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(this.giftDataResponse$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * An object already in the map writes only its identity number. A new one writes the number
     * that put assigns, followed by every field. The field order must match read exactly, or each
     * later value is read from the wrong place.
     */
    public static void write(GiftDataResponse giftDataResponse$$1, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(giftDataResponse$$1);
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(giftDataResponse$$1));
            // InjectionUtil reaches private fields by name, here inkgifts and the inherited
            // threadKey, so these strings must match the declared field names.
            Inkgifts$$Parcelable.write(InjectionUtil.getField(Inkgifts.class, GiftDataResponse.class, giftDataResponse$$1, "inkgifts"), parcel, flags, identityMap);
            parcel.writeString(giftDataResponse$$1.result);
            parcel.writeString(giftDataResponse$$1.reference);
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, giftDataResponse$$1, "threadKey"));
            // Booleans travel as 1 or 0, and read turns only 1 back into true.
            parcel.writeInt(giftDataResponse$$1.success ? 1 : 0);
            parcel.writeInt(giftDataResponse$$1.errorCode);
            parcel.writeString(giftDataResponse$$1.echo);
            parcel.writeString(giftDataResponse$$1.message);
            parcel.writeString(giftDataResponse$$1.title);
        }
    }

    public GiftDataResponse getParcel() {
        return this.giftDataResponse$$0;
    }

    public static GiftDataResponse read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity returns the finished instance. An identity that is still reserved means
        // an instance loop, and reading stops with ParcelerRuntimeException.
        if(identityMap.containsKey(identity)) {
            if(identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            else {
                return (GiftDataResponse)identityMap.get(identity);
            }
        }
        else {
            // The new instance is put under a reserved key before its fields are read. Once
            // complete, it is stored under the identity from the parcel, so later references to
            // that number get this same object.
            int key = identityMap.reserve();
            GiftDataResponse giftDataResponse$$4 = new GiftDataResponse();
            identityMap.put(key, giftDataResponse$$4);
            InjectionUtil.setField(GiftDataResponse.class, giftDataResponse$$4, "inkgifts", Inkgifts$$Parcelable.read(parcel, identityMap));
            giftDataResponse$$4.result = parcel.readString();
            giftDataResponse$$4.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, giftDataResponse$$4, "threadKey", parcel.readString());
            giftDataResponse$$4.success = parcel.readInt() == 1;
            giftDataResponse$$4.errorCode = parcel.readInt();
            giftDataResponse$$4.echo = parcel.readString();
            giftDataResponse$$4.message = parcel.readString();
            giftDataResponse$$4.title = parcel.readString();
            GiftDataResponse giftDataResponse$$3 = giftDataResponse$$4;
            identityMap.put(identity, giftDataResponse$$3);
            return giftDataResponse$$3;
        }
    }

    public int describeContents() {
        return 0;
    }
}
