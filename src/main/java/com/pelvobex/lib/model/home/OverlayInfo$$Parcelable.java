/*
 * Converts an OverlayInfo to and from an Android Parcel through Parceler, so it can travel in
 * Intents or Bundles. writeToParcel and the CREATOR each start a fresh IdentityCollection and call
 * the static write or read. These walk the object's private fields by reflection in one fixed
 * order and pass nested CarouselOverlay and Side values to their own wrappers with that same
 * collection. Every record starts with an int key, and an object already written in this pass is
 * stored as that key alone, so shared instances come back shared. read must consume fields in
 * exactly the order write emits them.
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

public class OverlayInfo$$Parcelable
    implements Parcelable, ParcelWrapper<OverlayInfo>
{

    /**
     * The wrapped model, set by the constructor or by createFromParcel and handed back unchanged
     * by getParcel.
     */
    private OverlayInfo overlayInfo$$0;
    public static final Parcelable.Creator<OverlayInfo$$Parcelable> CREATOR = new Parcelable.Creator<OverlayInfo$$Parcelable>() {


        @Override
        public OverlayInfo$$Parcelable createFromParcel(Parcel parcel$$0) {
            // Uses a fresh IdentityCollection for each top-level read, matching the fresh one in writeToParcel.
            // That one instance is then passed down to every nested read of this tree.
            return new OverlayInfo$$Parcelable(OverlayInfo$$Parcelable.read(parcel$$0, new IdentityCollection()));
        }

        @Override
        public OverlayInfo$$Parcelable[] newArray(int size) {
            return new OverlayInfo$$Parcelable[size] ;
        }

    }
    ;

    public OverlayInfo$$Parcelable(OverlayInfo overlayInfo$$2) {
        overlayInfo$$0 = overlayInfo$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(overlayInfo$$0, parcel$$1, flags, new IdentityCollection());
    }

    /**
     * Static and taking the caller's IdentityCollection, so a nested call shares keys with the
     * enclosing write.
     */
    public static void write(OverlayInfo overlayInfo$$3, Parcel parcel$$2, int flags, IdentityCollection identity$$1) {
        // getKey gives -1 for an object not yet written in this pass; any other value is its
        // earlier key, and writing only that key lets read return the same instance. Example: if
        // mCarouselPreview is the same Side object as mType.get(0), the list entry goes out as a
        // bare key and read yields one object for both fields.
        int identityHash$$1 = identity$$1 .getKey(overlayInfo$$3);
        if (identityHash$$1 != -1) {
            parcel$$2 .writeInt(identityHash$$1);
        } else {
            // put registers the object and returns its new key, which is written before the fields
            // so read can register the rebuilt object under it.
            parcel$$2 .writeInt(identity$$1 .put(overlayInfo$$3));
            // Fields are found by name through InjectionUtil, so renaming a field in OverlayInfo
            // without changing these strings fails at runtime, not at compile time.
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.class), overlayInfo$$3, "mSelectSizeScale"));
            // The nested object is written inline with the shared IdentityCollection, so its keys
            // come from the same collection as this object's.
            OverlayInfo$CarouselOverlay$$Parcelable.write(InjectionUtil.getField((OverlayInfo.CarouselOverlay.class), (OverlayInfo.class), overlayInfo$$3, "mCarouselOverlay"), parcel$$2, flags, identity$$1);
            parcel$$2 .writeString(InjectionUtil.getField((String.class), (OverlayInfo.class), overlayInfo$$3, "mVariantIdentifier"));
            parcel$$2 .writeString(InjectionUtil.getField((String.class), (OverlayInfo.class), overlayInfo$$3, "mMessageWhenSelect"));
            parcel$$2 .writeFloat(InjectionUtil.getField((float.class), (OverlayInfo.class), overlayInfo$$3, "mScale"));
            parcel$$2 .writeInt(InjectionUtil.getField((int.class), (OverlayInfo.class), overlayInfo$$3, "mPortrait"));
            OverlayInfo$Side$$Parcelable.write(InjectionUtil.getField((OverlayInfo.Side.class), (OverlayInfo.class), overlayInfo$$3, "mCarouselPreview"), parcel$$2, flags, identity$$1);
            // List layout is -1 for a null list, else the size followed by one full or key-only
            // Side record per element. An empty list writes just 0 and reads back as an empty
            // ArrayList, not null.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<OverlayInfo.Side>>(), (OverlayInfo.class), overlayInfo$$3, "mType") == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<OverlayInfo.Side>>(), (OverlayInfo.class), overlayInfo$$3, "mType").size());
                for (OverlayInfo.Side s$$0 : InjectionUtil.getField(new InjectionUtil.GenericType<List<OverlayInfo.Side>>(), (OverlayInfo.class), overlayInfo$$3, "mType")) {
                    OverlayInfo$Side$$Parcelable.write(s$$0, parcel$$2, flags, identity$$1);
                }
            }
        }
    }

    @Override
    public OverlayInfo getParcel() {
        return overlayInfo$$0;
    }

    public static OverlayInfo read(Parcel parcel$$3, IdentityCollection identity$$2) {
        // The first int is the key from write: either a reference to an object already read in
        // this pass, or the start of a new record.
        int identity$$3 = parcel$$3 .readInt();
        if (identity$$2 .containsKey(identity$$3)) {
            // A key that is reserved but not yet filled points back into an object still being
            // built, which cannot be returned, so reading stops with ParcelerRuntimeException.
            if (identity$$2 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OverlayInfo) identity$$2 .get(identity$$3));
        }
        // The empty instance fills the reserved slot before any field is read, so later lookups of
        // this object during nested reads can find it. This needs an accessible no-arg OverlayInfo
        // constructor.
        int id$$1 = identity$$2 .reserve();
        OverlayInfo overlayInfo;
        overlayInfo = new OverlayInfo();
        identity$$2 .put(id$$1, overlayInfo);
        InjectionUtil.setField((OverlayInfo.class), overlayInfo, "mSelectSizeScale", parcel$$3 .readFloat());
        InjectionUtil.setField((OverlayInfo.class), overlayInfo, "mCarouselOverlay", OverlayInfo$CarouselOverlay$$Parcelable.read(parcel$$3, identity$$2));
        InjectionUtil.setField((OverlayInfo.class), overlayInfo, "mVariantIdentifier", parcel$$3 .readString());
        InjectionUtil.setField((OverlayInfo.class), overlayInfo, "mMessageWhenSelect", parcel$$3 .readString());
        InjectionUtil.setField((OverlayInfo.class), overlayInfo, "mScale", parcel$$3 .readFloat());
        InjectionUtil.setField((OverlayInfo.class), overlayInfo, "mPortrait", parcel$$3 .readInt());
        InjectionUtil.setField((OverlayInfo.class), overlayInfo, "mCarouselPreview", OverlayInfo$Side$$Parcelable.read(parcel$$3, identity$$2));
        int size$$1 = parcel$$3 .readInt();
        List<OverlayInfo.Side> list$$1;
        // A negative size restores null, mirroring the -1 written for a null list.
        if (size$$1 < 0) {
            list$$1 = null;
        } else {
            list$$1 = new ArrayList<OverlayInfo.Side>(size$$1) ;
            for (int i$$1 = 0; i$$1 <size$$1; i$$1 ++) {
                OverlayInfo.Side s$$1 = OverlayInfo$Side$$Parcelable.read(parcel$$3, identity$$2);
                list$$1 .add(s$$1);
            }
        }
        InjectionUtil.setField((OverlayInfo.class), overlayInfo, "mType", list$$1);
        // Registers the finished object under the key read from the stream, so later key-only
        // records in this pass resolve to it.
        identity$$2 .put(identity$$3, overlayInfo);
        return overlayInfo;
    }

}
