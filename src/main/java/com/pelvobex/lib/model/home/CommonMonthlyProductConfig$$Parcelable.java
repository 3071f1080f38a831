/*
 * Converts a CommonMonthlyProductConfig to and from an Android Parcel through the Parceler
 * runtime, wrapping one instance so it can be passed where a Parcelable is expected. write emits
 * an identity int and then each private field, read by name through InjectionUtil. Nested objects
 * go to the InternalControl, Feature, OverlayInfo and PageInfo wrappers with the same
 * IdentityCollection. read consumes ints and strings in exactly that order and sets the fields
 * back by name. Field order here and field names in CommonMonthlyProductConfig must stay in step,
 * or later values are misread.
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

public class CommonMonthlyProductConfig$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig> {
    private CommonMonthlyProductConfig commonMonthlyProductConfig$$0;
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A fresh IdentityCollection per call limits identity sharing to this one write and the
        // nested objects reached from it.
        write(commonMonthlyProductConfig$$0, parcel, i, new IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig commonMonthlyProductConfig, Parcel parcel, int parcelFlags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this pass; otherwise only its earlier
        // key is written. Example: one object reached twice costs a full record, then a lone int.
        int identity = identityMap.getKey(commonMonthlyProductConfig);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns a key and registers the instance before its fields, so a nested
            // reference back to it is written as that key instead of recursing.
            parcel.writeInt(identityMap.put(commonMonthlyProductConfig));
            // InjectionUtil reaches private fields by string name, so renaming a field in
            // CommonMonthlyProductConfig fails at run time, not at compile time.
            CommonMonthlyProductConfig$InternalControl$$Parcelable.write(InjectionUtil.getField(CommonMonthlyProductConfig.InternalControl.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mInternalControl"), parcel, parcelFlags, identityMap);
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductId").intValue());
            CommonMonthlyProductConfig$Feature$$Parcelable.write(InjectionUtil.getField(CommonMonthlyProductConfig.Feature.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "feature"), parcel, parcelFlags, identityMap);
            parcel.writeString(InjectionUtil.getField(String.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductName"));
            // A null list writes the count -1 so read restores null. An empty list writes 0 and
            // reads back as an empty ArrayList. Two overlays write 2 and then two OverlayInfo
            // records.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<OverlayInfo>>(), CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mOverlayInfos") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<OverlayInfo>>(), CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mOverlayInfos").size());

                for(OverlayInfo mOverlayInfos: InjectionUtil.getField(new InjectionUtil.GenericType<List<OverlayInfo>>(), CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mOverlayInfos")) {
                    OverlayInfo$$Parcelable.write(mOverlayInfos, parcel, parcelFlags, identityMap);
                }
            }

            parcel.writeString(InjectionUtil.getField(String.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "bannerDetail"));
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductType").intValue());
            CommonMonthlyProductConfig$PageInfo$$Parcelable.write(InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mPageInfo"), parcel, parcelFlags, identityMap);
            // version is the last int, so a new field must go at the same position in both write
            // and read.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "version").intValue());
        }

    }

    public CommonMonthlyProductConfig$$Parcelable(CommonMonthlyProductConfig commonMonthlyProductConfig) {
        this.commonMonthlyProductConfig$$0 = commonMonthlyProductConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public CommonMonthlyProductConfig getParcel() {
        return this.commonMonthlyProductConfig$$0;
    }

    /**
     * Android locates this public static CREATOR by name; createFromParcel reads one config with a
     * fresh IdentityCollection.
     */
    public static final Creator<CommonMonthlyProductConfig$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$$Parcelable[size];
        }
        @Override
        public CommonMonthlyProductConfig$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$$Parcelable(read(parcel, new IdentityCollection()));
        }
    };

    public static CommonMonthlyProductConfig read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        int identityKey;
        // A known identity was already read in this pass, so the stored object is returned without
        // reading fields again; a key that is only reserved holds no instance yet and throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (CommonMonthlyProductConfig)identityMap.get(identity);
        } else {
            // The empty instance is registered under a reserved key before any field is read, so
            // nested records pointing back to it can resolve to the same object.
            identityKey = identityMap.reserve();
            // Relies on the no-argument constructor; fields are then set by name, bypassing
            // setters.
            CommonMonthlyProductConfig commonMonthlyProductConfig = new CommonMonthlyProductConfig();
            identityMap.put(identityKey, commonMonthlyProductConfig);
            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mInternalControl", CommonMonthlyProductConfig$InternalControl$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductId", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "feature", CommonMonthlyProductConfig$Feature$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductName", parcel.readString());
            Object overlayInfo;
            int overlayInfoNum;
            int i;
            OverlayInfo object;
            overlayInfoNum = parcel.readInt();
            if (overlayInfoNum < 0) {
                overlayInfo = null;
            } else {
                overlayInfo = new ArrayList(overlayInfoNum);

                for (i = 0; i < overlayInfoNum; ++i) {
                    object = OverlayInfo$$Parcelable.read(parcel, identityMap);
                    ((List) overlayInfo).add(object);
                }
            }

            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mOverlayInfos", overlayInfo);
            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "bannerDetail", parcel.readString());
            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductType", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mPageInfo", CommonMonthlyProductConfig$PageInfo$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "version", Integer.valueOf(parcel.readInt()));
            // Records the finished instance under the identity read at the start, for later
            // occurrences in this pass.
            identityMap.put(identity, commonMonthlyProductConfig);
            return commonMonthlyProductConfig;
        }
    }
}
