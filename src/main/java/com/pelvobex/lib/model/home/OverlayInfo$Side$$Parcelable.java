/*
 * Converts an OverlayInfo.Side to and from a Parcel. After the leading identity key, write emits
 * mOverlayUrl, the mExtraOverlayUrls map, and then a fixed run of plain floats, ints, strings and
 * six List<Float> fields. read pulls them back in exactly that order into a new Side through
 * reflection. Maps and lists carry a size prefix with -1 for null, and each list element carries
 * its own presence int, so null elements survive. The OverlayInfo and CarouselOverlay wrappers
 * call write and read with their own IdentityCollection, which keeps one Side referenced from
 * several places as one object after reading.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;

public class OverlayInfo$Side$$Parcelable
    implements Parcelable, ParcelWrapper<OverlayInfo.Side>
{

    /**
     * The wrapped Side; getParcel returns it unchanged.
     */
    private OverlayInfo.Side side$$0;
    public static final Parcelable.Creator<OverlayInfo$Side$$Parcelable> CREATOR = new Parcelable.Creator<OverlayInfo$Side$$Parcelable>() {


        @Override
        public OverlayInfo$Side$$Parcelable createFromParcel(Parcel parcel$$0) {
            // A fresh IdentityCollection per top-level read, the counterpart of the one created in
            // writeToParcel.
            return new OverlayInfo$Side$$Parcelable(OverlayInfo$Side$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public OverlayInfo$Side$$Parcelable[] newArray(int size) {
            return new OverlayInfo$Side$$Parcelable[size] ;
        }

    }
    ;

    public OverlayInfo$Side$$Parcelable(OverlayInfo.Side side$$2) {
        side$$0 = side$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(side$$0, parcel$$1, flags, new IdentityCollection());
    }

    public static void write(OverlayInfo.Side side$$3, Parcel parcel$$2, int flags, IdentityCollection identity$$1) {
        // getKey returns -1 for a Side not yet written in this pass. Example: a Side that is both
        // an OverlayInfo's mCarouselPreview and an entry of its mType is written in full the first
        // time and as its key alone the second time.
        int identityHash$$1 = identity$$1 .getKey(side$$3);
        if (identityHash$$1 != -1) {
            parcel$$2 .writeInt(identityHash$$1);
        } else {
            // The new key comes first and the fields follow; any change to the order below must be
            // made in read as well.
            parcel$$2 .writeInt(identity$$1 .put(side$$3));
            // These name strings must match Side's private fields exactly, because they are
            // resolved by reflection at runtime.
            parcel$$2 .writeString(InjectionUtil.getField((String.class), (OverlayInfo.Side.class), side$$3, "mOverlayUrl"));
            // Map layout is the size, or -1 for null, then key and value strings for each entry in
            // the map's iteration order. Example: a map with one entry a to x writes 1, "a", "x".
            if (InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, String>>(), (OverlayInfo.Side.class), side$$3, "mExtraOverlayUrls") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, String>>(), (OverlayInfo.Side.class), side$$3, "mExtraOverlayUrls").size());
                for (Map.Entry<String, String> me$$0 : InjectionUtil.getField(new InjectionUtil.GenericType<Map<String, String>>(), (OverlayInfo.Side.class), side$$3, "mExtraOverlayUrls").entrySet()) {
                    parcel$$2 .writeString(me$$0 .getKey());
                    parcel$$2 .writeString(me$$0 .getValue());
                }
            }
            // List<Float> layout shared by all six list fields: the size, or -1 for null, then for
            // each element an int 1 followed by the float, or -1 alone for a null element.
            // Example: [0.5, null, 2.0] writes 3, 1, 0.5, -1, 1, 2.0, and an empty list writes
            // only 0.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mBleedingOfRealSize") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mBleedingOfRealSize").size());
                for (Float f$$0 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mBleedingOfRealSize")) {
                    if (f$$0 == null) {
                        parcel$$2 .writeInt(-1);
                    } else {
                        parcel$$2 .writeInt(1);
                        parcel$$2 .writeFloat(f$$0);
                    }
                }
            }
            // Plain floats and ints go out directly with no presence marker; values never set are
            // 0, which is also mIndex's initializer.
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.Side.class), side$$3, "mIndentationLeftAndRight"));
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.Side.class), side$$3, "overlayWidth"));
            // A null string is handled by Parcel itself and reads back as null.
            parcel$$2 .writeString(InjectionUtil.getField((String.class), (OverlayInfo.Side.class), side$$3, "mOverlayResAndroid"));
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.Side.class), side$$3, "variantHeight"));
            // Same size-and-presence layout as mBleedingOfRealSize.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mOverlayShadowWidth") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mOverlayShadowWidth").size());
                for (Float f$$1 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mOverlayShadowWidth")) {
                    if (f$$1 == null) {
                        parcel$$2 .writeInt(-1);
                    } else {
                        parcel$$2 .writeInt(1);
                        parcel$$2 .writeFloat(f$$1);
                    }
                }
            }
            // Same layout again; this list sits between mOverlayShadowWidth and overlayHeight in
            // the stream.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mIndicatorOffsetRelativeToOverlay") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mIndicatorOffsetRelativeToOverlay").size());
                for (Float f$$2 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mIndicatorOffsetRelativeToOverlay")) {
                    if (f$$2 == null) {
                        parcel$$2 .writeInt(-1);
                    } else {
                        parcel$$2 .writeInt(1);
                        parcel$$2 .writeFloat(f$$2);
                    }
                }
            }
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.Side.class), side$$3, "overlayHeight"));
            // mDistortType and mDistortValue are stored directly on Side; this wrapper never goes
            // through the DistortInfo wrapper.
            parcel$$2 .writeInt(InjectionUtil.getField((int.class), (OverlayInfo.Side.class), side$$3, "mDistortType"));
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mDistortValue") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mDistortValue").size());
                for (Float f$$3 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mDistortValue")) {
                    if (f$$3 == null) {
                        parcel$$2 .writeInt(-1);
                    } else {
                        parcel$$2 .writeInt(1);
                        parcel$$2 .writeFloat(f$$3);
                    }
                }
            }
            parcel$$2 .writeString(InjectionUtil.getField((String.class), (OverlayInfo.Side.class), side$$3, "mSideKey"));
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.Side.class), side$$3, "mScaleWithoutBanner"));
            // getVisibleAreaRecf reads four entries from this list, but nothing here checks its
            // length or nulls; any list round-trips as given.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mVisibleAreaRecf") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mVisibleAreaRecf").size());
                for (Float f$$4 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mVisibleAreaRecf")) {
                    if (f$$4 == null) {
                        parcel$$2 .writeInt(-1);
                    } else {
                        parcel$$2 .writeInt(1);
                        parcel$$2 .writeFloat(f$$4);
                    }
                }
            }
            // The same holds for mSafeAreaRectf and getSafeAreaRectf.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mSafeAreaRectf") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mSafeAreaRectf").size());
                for (Float f$$5 : InjectionUtil.getField(new InjectionUtil.GenericType<List<Float>>(), (OverlayInfo.Side.class), side$$3, "mSafeAreaRectf")) {
                    if (f$$5 == null) {
                        parcel$$2 .writeInt(-1);
                    } else {
                        parcel$$2 .writeInt(1);
                        parcel$$2 .writeFloat(f$$5);
                    }
                }
            }
            // The last four fields; read finishes with the same four in the same order.
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.Side.class), side$$3, "mScale"));
            parcel$$2 .writeInt(InjectionUtil.getField((int.class), (OverlayInfo.Side.class), side$$3, "mIndex"));
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.Side.class), side$$3, "variantWidth"));
            parcel$$2 .writeInt(InjectionUtil.getField((int.class), (OverlayInfo.Side.class), side$$3, "mPositionStart"));
        }
    }

    @Override
    public OverlayInfo.Side getParcel() {
        return side$$0;
    }

    public static OverlayInfo.Side read(Parcel parcel$$3, IdentityCollection identity$$2) {
        // The leading key is either a reference to a Side read earlier in this pass or the start
        // of a new record.
        int identity$$3 = parcel$$3 .readInt();
        if (identity$$2 .containsKey(identity$$3)) {
            // A reserved but unfilled key points back into a Side still being built, which cannot
            // be returned, so reading stops.
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OverlayInfo.Side) identity$$2 .get(identity$$3));
        }
        // The empty Side fills the reserved slot before its fields are read, so nested lookups of
        // this key can find it. Side must keep a no-arg constructor.
        int id$$1 = identity$$2 .reserve();
        OverlayInfo.Side side;
        side = new OverlayInfo.Side();
        identity$$2 .put(id$$1, side);
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mOverlayUrl", parcel$$3 .readString());
        int size$$1 = parcel$$3 .readInt();
        Map<String, String> map$$1;
        // A negative size means the writer saw a null map.
        if (size$$1 < 0) {
            map$$1 = null;
        } else {
            // Always a HashMap, whatever map type was written, so iteration order after reading
            // can differ.
            map$$1 = new HashMap<String, String>(MapsUtil.initialHashMapCapacity(size$$1));
            for (int i$$1 = 0; i$$1 <size$$1; i$$1 ++) {
                String key$$1 = parcel$$3 .readString();
                String value$$1 = parcel$$3 .readString();
                map$$1 .put(key$$1, value$$1);
            }
        }
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mExtraOverlayUrls", map$$1);
        int size$$2 = parcel$$3 .readInt();
        List<Float> list$$1;
        // A negative size restores null rather than an empty list; a size of 0 gives an empty
        // ArrayList.
        if (size$$2 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<Float>(size$$2) ;
            for (int i$$2 = 0; i$$2 <size$$2; i$$2 ++) {
                // Presence int per element: negative means the element was null and no float
                // follows; otherwise exactly one float follows.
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
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mBleedingOfRealSize", list$$1);
        // These single values follow the first list in write's order; reading one out of place
        // shifts every later value.
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mIndentationLeftAndRight", parcel$$3 .readFloat());
        InjectionUtil.setField((OverlayInfo.Side.class), side, "overlayWidth", parcel$$3 .readFloat());
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mOverlayResAndroid", parcel$$3 .readString());
        InjectionUtil.setField((OverlayInfo.Side.class), side, "variantHeight", parcel$$3 .readFloat());
        // The mOverlayShadowWidth list, read with the same size-and-presence layout.
        int size$$3 = parcel$$3 .readInt();
        List<Float> list$$3;
        if (size$$3 < 0) {
            list$$3 = null;
        } else {
            list$$3 = new ArrayList<Float>(size$$3) ;
            for (int i$$3 = 0; i$$3 <size$$3; i$$3 ++) {
                Integer present$$1 = parcel$$3 .readInt();
                Float f$$2;
                if (present$$1 < 0) {
                    f$$2 = null;
                } else {
                    f$$2 = parcel$$3 .readFloat();
                }
                list$$3 .add(f$$2);
            }
        }
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mOverlayShadowWidth", list$$3);
        // The mIndicatorOffsetRelativeToOverlay list, read with the same size-and-presence layout.
        int size$$4 = parcel$$3 .readInt();
        List<Float> list$$5;
        if (size$$4 < 0) {
            list$$5 = null;
        } else {
            list$$5 = new ArrayList<Float>(size$$4) ;
            for (int i$$4 = 0; i$$4 <size$$4; i$$4 ++) {
                Integer present$$2 = parcel$$3 .readInt();
                Float f$$4;
                if (present$$2 < 0) {
                    f$$4 = null;
                } else {
                    f$$4 = parcel$$3 .readFloat();
                }
                list$$5 .add(f$$4);
            }
        }
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mIndicatorOffsetRelativeToOverlay", list$$5);
        // overlayHeight and mDistortType come between the indicator list and the distort list,
        // exactly as in write.
        InjectionUtil.setField((OverlayInfo.Side.class), side, "overlayHeight", parcel$$3 .readFloat());
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mDistortType", parcel$$3 .readInt());
        // The mDistortValue list.
        int size$$5 = parcel$$3 .readInt();
        List<Float> list$$7;
        if (size$$5 < 0) {
            list$$7 = null;
        } else {
            list$$7 = new ArrayList<Float>(size$$5) ;
            for (int i$$5 = 0; i$$5 <size$$5; i$$5 ++) {
                Integer present$$3 = parcel$$3 .readInt();
                Float f$$6;
                if (present$$3 < 0) {
                    f$$6 = null;
                } else {
                    f$$6 = parcel$$3 .readFloat();
                }
                list$$7 .add(f$$6);
            }
        }
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mDistortValue", list$$7);
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mSideKey", parcel$$3 .readString());
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mScaleWithoutBanner", parcel$$3 .readFloat());
        // The mVisibleAreaRecf list, restored as written with no length check.
        int size$$6 = parcel$$3 .readInt();
        List<Float> list$$9;
        if (size$$6 < 0) {
            list$$9 = null;
        } else {
            list$$9 = new ArrayList<Float>(size$$6) ;
            for (int i$$6 = 0; i$$6 <size$$6; i$$6 ++) {
                Integer present$$4 = parcel$$3 .readInt();
                Float f$$8;
                if (present$$4 < 0) {
                    f$$8 = null;
                } else {
                    f$$8 = parcel$$3 .readFloat();
                }
                list$$9 .add(f$$8);
            }
        }
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mVisibleAreaRecf", list$$9);
        // The mSafeAreaRectf list, the last list in the stream.
        int size$$7 = parcel$$3 .readInt();
        List<Float> list$$11;
        if (size$$7 < 0) {
            list$$11 = null;
        } else {
            list$$11 = new ArrayList<Float>(size$$7) ;
            for (int i$$7 = 0; i$$7 <size$$7; i$$7 ++) {
                Integer present$$5 = parcel$$3 .readInt();
                Float f$$10;
                if (present$$5 < 0) {
                    f$$10 = null;
                } else {
                    f$$10 = parcel$$3 .readFloat();
                }
                list$$11 .add(f$$10);
            }
        }
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mSafeAreaRectf", list$$11);
        // The closing four values; nothing is read after mPositionStart.
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mScale", parcel$$3 .readFloat());
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mIndex", parcel$$3 .readInt());
        InjectionUtil.setField((OverlayInfo.Side.class), side, "variantWidth", parcel$$3 .readFloat());
        InjectionUtil.setField((OverlayInfo.Side.class), side, "mPositionStart", parcel$$3 .readInt());
        // Stored under the stream key so later key-only records in this pass resolve to this same
        // Side.
        identity$$2 .put(identity$$3, side);
        return side;
    }

}
