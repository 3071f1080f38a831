/*
 * Converts an OverlayInfo.CarouselOverlay to and from a Parcel with the keyed layout the other
 * wrappers use: a leading int key, then mIndentationLeftAndRight, the mOverlayMap entries and
 * mShadowUrl, in that order. The OverlayInfo wrapper calls write and read inline with its own
 * IdentityCollection. writeToParcel and CREATOR each start a fresh one for standalone use. Map
 * values are written by the Side wrapper with the shared collection, so a Side referenced both
 * here and elsewhere stays a single instance after reading.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;

public class OverlayInfo$CarouselOverlay$$Parcelable
    implements Parcelable, ParcelWrapper<OverlayInfo.CarouselOverlay>
{

    /**
     * The wrapped object, returned as is by getParcel.
     */
    private OverlayInfo.CarouselOverlay carouselOverlay$$0;
    public static final Parcelable.Creator<OverlayInfo$CarouselOverlay$$Parcelable> CREATOR = new Parcelable.Creator<OverlayInfo$CarouselOverlay$$Parcelable>() {


        @Override
        public OverlayInfo$CarouselOverlay$$Parcelable createFromParcel(Parcel parcel$$0) {
            // Uses a fresh IdentityCollection per top-level read, matching writeToParcel.
            return new OverlayInfo$CarouselOverlay$$Parcelable(OverlayInfo$CarouselOverlay$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public OverlayInfo$CarouselOverlay$$Parcelable[] newArray(int size) {
            return new OverlayInfo$CarouselOverlay$$Parcelable[size] ;
        }

    }
    ;

    public OverlayInfo$CarouselOverlay$$Parcelable(OverlayInfo.CarouselOverlay carouselOverlay$$2) {
        carouselOverlay$$0 = carouselOverlay$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(carouselOverlay$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(OverlayInfo.CarouselOverlay carouselOverlay$$3, Parcel parcel$$2, int flags, IdentityCollection identity$$1) {
        // -1 means this object has not been written in this pass; otherwise only its existing key
        // goes out and every field is skipped.
        int identityHash$$1 = identity$$1 .getKey(carouselOverlay$$3);
        if (identityHash$$1 != -1) {
            parcel$$2 .writeInt(identityHash$$1);
        } else {
            parcel$$2 .writeInt(identity$$1 .put(carouselOverlay$$3));
            // A primitive float with no presence marker; an instance whose value was never set
            // keeps the 0f initializer and writes 0.0.
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.CarouselOverlay.class), carouselOverlay$$3, "mIndentationLeftAndRight"));
            // Map layout is the size (or -1 for null), then per entry the key string and a full
            // Side record, in the map's iteration order. Each Side carries its own leading int
            // from OverlayInfo$Side$$Parcelable, which shares this IdentityCollection.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, OverlayInfo.Side>>(), (OverlayInfo.CarouselOverlay.class), carouselOverlay$$3, "mOverlayMap") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, OverlayInfo.Side>>(), (OverlayInfo.CarouselOverlay.class), carouselOverlay$$3, "mOverlayMap").size());
                for (Map.Entry<String, OverlayInfo.Side> me$$0 : InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, OverlayInfo.Side>>(), (OverlayInfo.CarouselOverlay.class), carouselOverlay$$3, "mOverlayMap").entrySet()) {
                    parcel$$2 .writeString(me$$0 .getKey());
                    OverlayInfo$Side$$Parcelable.write(me$$0 .getValue(), parcel$$2, flags, identity$$1);
                }
            }
            // Written after the last map entry, so read must take it at the same point; a null
            // string round-trips as null through Parcel.writeString.
            parcel$$2 .writeString(InjectionUtil.getField((String.class), (OverlayInfo.CarouselOverlay.class), carouselOverlay$$3, "mShadowUrl"));
        }
    }

    @Override
    public OverlayInfo.CarouselOverlay getParcel() {
        return carouselOverlay$$0;
    }

    public static OverlayInfo.CarouselOverlay read(Parcel parcel$$3, IdentityCollection identity$$2) {
        // The leading key from write, either a back-reference or the start of a new record.
        int identity$$3 = parcel$$3 .readInt();
        if (identity$$2 .containsKey(identity$$3)) {
            // A reserved but unfilled key means the stream points back into an object still under
            // construction; reading cannot continue.
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OverlayInfo.CarouselOverlay) identity$$2 .get(identity$$3));
        }
        // The empty instance is stored under the reserved key before any field is read, so a
        // lookup of this key from inside the map can succeed. The class must keep a no-arg
        // constructor.
        int id$$1 = identity$$2 .reserve();
        OverlayInfo.CarouselOverlay carouselOverlay;
        carouselOverlay = new OverlayInfo.CarouselOverlay();
        identity$$2 .put(id$$1, carouselOverlay);
        InjectionUtil.setField((OverlayInfo.CarouselOverlay.class), carouselOverlay, "mIndentationLeftAndRight", parcel$$3 .readFloat());
        int size$$1 = parcel$$3 .readInt();
        Map<String, OverlayInfo.Side> map$$1;
        // -1 from write marks a null map.
        if (size$$1 < 0) {
            map$$1 = null;
        } else {
            // Always rebuilt as a HashMap sized by MapsUtil for size entries, so after reading,
            // the map type and iteration order may differ from what was written.
            map$$1 = new HashMap<String, OverlayInfo.Side>(MapsUtil.initialHashMapCapacity(size$$1));
            for (int i$$1 = 0; i$$1 <size$$1; i$$1 ++) {
                // Each entry is a key string followed by a full or key-only Side record; reading
                // them in any other order shifts every later field.
                String key$$1 = parcel$$3 .readString();
                OverlayInfo.Side value$$1 = OverlayInfo$Side$$Parcelable.read(parcel$$3, identity$$2);
                map$$1 .put(key$$1, value$$1);
            }
        }
        InjectionUtil.setField((OverlayInfo.CarouselOverlay.class), carouselOverlay, "mOverlayMap", map$$1);
        InjectionUtil.setField((OverlayInfo.CarouselOverlay.class), carouselOverlay, "mShadowUrl", parcel$$3 .readString());
        // Stored under the stream key so later key-only records in this pass resolve to this
        // instance.
        identity$$2 .put(identity$$3, carouselOverlay);
        return carouselOverlay;
    }

}
