package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.a_2;
import org.parceler.b_2;
import org.parceler.e;

/**
 * Parcelable wrapper around one config. Every object record starts with an int id, and write() and
 * read() must agree on the layout that follows it.
 */
public class CommonMonthlyProductConfig$$Parcelable implements Parcelable, e<CommonMonthlyProductConfig> {
    private CommonMonthlyProductConfig commonMonthlyProductConfig$$0;
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(commonMonthlyProductConfig$$0, parcel, i, new a_2());
    }

    /**
     * In the branch where the lookup gives -1, nine fields follow the id in this fixed order.
     * read() takes them back in the same order. A parcel carries no field names, so a field added,
     * removed or moved here must change at the same spot in read(). Any other lookup result writes
     * only the int.
     */
    public static void write(CommonMonthlyProductConfig commonMonthlyProductConfig, Parcel parcel, int parcelFlags, a_2 identityMap) {
        int identity = identityMap.b(commonMonthlyProductConfig);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.a(commonMonthlyProductConfig));
            CommonMonthlyProductConfig$InternalControl$$Parcelable.write(b_2.a(CommonMonthlyProductConfig.InternalControl.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mInternalControl"), parcel, parcelFlags, identityMap);
            parcel.writeInt(b_2.a(Integer.TYPE, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductId").intValue());
            CommonMonthlyProductConfig$Feature$$Parcelable.write(b_2.a(CommonMonthlyProductConfig.Feature.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "feature"), parcel, parcelFlags, identityMap);
            parcel.writeString(b_2.a(String.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductName"));
            // A null list is written as size -1. An empty list is written as 0 and comes back as
            // an empty ArrayList. Each element follows as its own OverlayInfo record.
            if (b_2.a(new b_2.b_3<List<OverlayInfo>>(), CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mOverlayInfos") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(b_2.a(new b_2.b_3<List<OverlayInfo>>(), CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mOverlayInfos").size());

                for(OverlayInfo mOverlayInfos: b_2.a(new b_2.b_3<List<OverlayInfo>>(), CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mOverlayInfos")) {
                    OverlayInfo$$Parcelable.write(mOverlayInfos, parcel, parcelFlags, identityMap);
                }
            }

            parcel.writeString(b_2.a(String.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "bannerDetail"));
            parcel.writeInt(b_2.a(Integer.TYPE, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductType").intValue());
            CommonMonthlyProductConfig$PageInfo$$Parcelable.write(b_2.a(CommonMonthlyProductConfig.PageInfo.class, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mPageInfo"), parcel, parcelFlags, identityMap);
            parcel.writeInt(b_2.a(Integer.TYPE, CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "version").intValue());
        }

    }

    public CommonMonthlyProductConfig$$Parcelable(CommonMonthlyProductConfig commonMonthlyProductConfig) {
        this.commonMonthlyProductConfig$$0 = commonMonthlyProductConfig;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public CommonMonthlyProductConfig getParcel() {
        return this.commonMonthlyProductConfig$$0;
    }

    public static final Creator<CommonMonthlyProductConfig$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$$Parcelable[size];
        }
        @Override
        public CommonMonthlyProductConfig$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with a new map, just as writeToParcel does for each
            // top-level write.
            return new CommonMonthlyProductConfig$$Parcelable(read(parcel, new a_2()));
        }
    };

    public static CommonMonthlyProductConfig read(Parcel parcel, a_2 identityMap) {
        int identity = parcel.readInt();
        int identityKey;
        // The early-return branch consumes only the id int and reads no fields, so it pairs with
        // the write branch that wrote only that int.
        if (identityMap.a(identity)) {
            if (identityMap.b(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (CommonMonthlyProductConfig)identityMap.c(identity);
        } else {
            identityKey = identityMap.a();
            // The instance is built with the no-arg constructor and passed to identityMap before
            // any field is read. The nested reads below receive that same map.
            CommonMonthlyProductConfig commonMonthlyProductConfig = new CommonMonthlyProductConfig();
            identityMap.a(identityKey, commonMonthlyProductConfig);
            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mInternalControl", CommonMonthlyProductConfig$InternalControl$$Parcelable.read(parcel, identityMap));
            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductId", Integer.valueOf(parcel.readInt()));
            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "feature", CommonMonthlyProductConfig$Feature$$Parcelable.read(parcel, identityMap));
            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductName", parcel.readString());
            Object overlayInfo;
            int overlayInfoNum;
            int i;
            OverlayInfo object;
            overlayInfoNum = parcel.readInt();
            // Any negative count gives null, not only -1.
            if (overlayInfoNum < 0) {
                overlayInfo = null;
            } else {
                // Capacity is preset to the count read, for example 3 elements for a stored size
                // of 3.
                overlayInfo = new ArrayList(overlayInfoNum);

                for (i = 0; i < overlayInfoNum; ++i) {
                    object = OverlayInfo$$Parcelable.read(parcel, identityMap);
                    ((List) overlayInfo).add(object);
                }
            }

            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mOverlayInfos", overlayInfo);
            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "bannerDetail", parcel.readString());
            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mFreeProductType", Integer.valueOf(parcel.readInt()));
            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "mPageInfo", CommonMonthlyProductConfig$PageInfo$$Parcelable.read(parcel, identityMap));
            b_2.a(CommonMonthlyProductConfig.class, commonMonthlyProductConfig, "version", Integer.valueOf(parcel.readInt()));
            identityMap.a(identity, commonMonthlyProductConfig);
            return commonMonthlyProductConfig;
        }
    }
}
