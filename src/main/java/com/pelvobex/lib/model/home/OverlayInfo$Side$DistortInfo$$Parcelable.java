/*
 * Converts an OverlayInfo.Side.DistortInfo to and from a Parcel. After the leading identity key
 * comes the int mDistortType, then mDistortValue as a size-prefixed list in which each element
 * carries a presence int. writeToParcel and CREATOR each start a fresh IdentityCollection and call
 * the static write and read, which must keep the same field order. These two fields use the same
 * layout as the mDistortType and mDistortValue part of the Side wrapper.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class OverlayInfo$Side$DistortInfo$$Parcelable
    implements Parcelable, ParcelWrapper<OverlayInfo.Side.DistortInfo>
{

    /**
     * The wrapped object; getParcel returns it unchanged.
     */
    private OverlayInfo.Side.DistortInfo distortInfo$$0;
    public static final Parcelable.Creator<OverlayInfo$Side$DistortInfo$$Parcelable> CREATOR = new Parcelable.Creator<OverlayInfo$Side$DistortInfo$$Parcelable>() {


        @Override
        public OverlayInfo$Side$DistortInfo$$Parcelable createFromParcel(Parcel parcel$$0) {
            // Uses a fresh IdentityCollection for each top-level read, the counterpart of
            // writeToParcel's.
            return new OverlayInfo$Side$DistortInfo$$Parcelable(OverlayInfo$Side$DistortInfo$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public OverlayInfo$Side$DistortInfo$$Parcelable[] newArray(int size) {
            return new OverlayInfo$Side$DistortInfo$$Parcelable[size] ;
        }

    }
    ;

    public OverlayInfo$Side$DistortInfo$$Parcelable(OverlayInfo.Side.DistortInfo distortInfo$$2) {
        distortInfo$$0 = distortInfo$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        // Uses a fresh IdentityCollection for each top-level write; read starts from a fresh one too, so the
        // leading ints line up.
        write(distortInfo$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(OverlayInfo.Side.DistortInfo distortInfo$$3, Parcel parcel$$2, int flags, IdentityCollection identity$$1) {
        // -1 means this object has not been written in this pass; any other value is written alone
        // as a back-reference, and the fields are skipped.
        int identityHash$$1 = identity$$1 .getKey(distortInfo$$3);
        if (identityHash$$1 != -1) {
            parcel$$2 .writeInt(identityHash$$1);
        } else {
            // The new key first, then the two fields, which read takes in the same order.
            parcel$$2 .writeInt(identity$$1 .put(distortInfo$$3));
            // Written as a plain int with no check against the DISTORT_TYPE constants, so any int
            // round-trips.
            parcel$$2 .writeInt(InjectionUtil.getField((int.class), (OverlayInfo.Side.DistortInfo.class), distortInfo$$3, "mDistortType"));
            // -1 marks a null list; otherwise the size, then for each element 1 and the float, or
            // -1 alone for null. Example: [1.0, 0.25] writes 2, 1, 1.0, 1, 0.25.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.DistortInfo.class), distortInfo$$3, "mDistortValue") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.DistortInfo.class), distortInfo$$3, "mDistortValue").size());
                for (Float f$$0 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.DistortInfo.class), distortInfo$$3, "mDistortValue")) {
                    if (f$$0 == null) {
                        parcel$$2 .writeInt(-1);
                    } else {
                        parcel$$2 .writeInt(1);
                        parcel$$2 .writeFloat(f$$0);
                    }
                }
            }
        }
    }

    @Override
    public OverlayInfo.Side.DistortInfo getParcel() {
        return distortInfo$$0;
    }

    public static OverlayInfo.Side.DistortInfo read(Parcel parcel$$3, IdentityCollection identity$$2) {
        // The leading key from write, either a back-reference or the start of a new record.
        int identity$$3 = parcel$$3 .readInt();
        if (identity$$2 .containsKey(identity$$3)) {
            // A reserved but unfilled key points back into an object still being built, so reading
            // stops.
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OverlayInfo.Side.DistortInfo) identity$$2 .get(identity$$3));
        }
        // The empty instance is registered before its fields are read; this requires DistortInfo's
        // no-arg constructor.
        int id$$1 = identity$$2 .reserve();
        OverlayInfo.Side.DistortInfo distortInfo;
        distortInfo = new OverlayInfo.Side.DistortInfo();
        identity$$2 .put(id$$1, distortInfo);
        InjectionUtil.setField((OverlayInfo.Side.DistortInfo.class), distortInfo, "mDistortType", parcel$$3 .readInt());
        int size$$1 = parcel$$3 .readInt();
        List<Float> list$$1;
        // A negative size restores null; 0 gives an empty ArrayList.
        if (size$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<Float>(size$$1) ;
            for (int i$$1 = 0; i$$1 <size$$1; i$$1 ++) {
                // A negative presence int means a null element and no float follows.
                Integer present$$0 = parcel$$3 .readInt();
                Float f$$0;
                if (present$$0 < 0) {
                    f$$0 = null;
                } else {
                    f$$0 = parcel$$3 .readFloat();
                }
                list$$1 .add(f$$0);
            }
        }
        InjectionUtil.setField((OverlayInfo.Side.DistortInfo.class), distortInfo, "mDistortValue", list$$1);
        // Stored under the stream key so later key-only records in this pass resolve to this
        // instance.
        identity$$2 .put(identity$$3, distortInfo);
        return distortInfo;
    }

}
