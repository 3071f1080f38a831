/*
 * Flattens a CommonMonthlyProductConfig.PageInfo.Carousel into a Parcel as one step of the walk
 * that the PageInfo wrapper starts, and rebuilds it on read. After the identity key it writes
 * mMirrorInfo and mNoThanks through their wrappers, then the mPcuTops list as a count followed by
 * one nested write per element, then banner, title and mCtaButton. All nested calls share one
 * IdentityCollection, so a PcuTop or other object reached twice is written in full once and
 * referenced by key afterwards. read consumes the same sequence in the same order and sets each
 * private field by name.
 */
package com.pelvobex.lib.model.home;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.giftslib.helper.config_parsing.model.PublicData;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$MirrorInfo$$Parcelable;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$PcuTop$$Parcelable;

import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo.Carousel> {
    /**
     * The wrapped Carousel, given to write by writeToParcel and returned as-is by getParcel.
     */
    private CommonMonthlyProductConfig.PageInfo.Carousel carousel$$0;

    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable(CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable(CommonMonthlyProductConfig.PageInfo.Carousel carousel$$0) {
        this.carousel$$0 = carousel$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(carousel$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo.Carousel carousel$$1, Parcel parcel, int flags, org.parceler.IdentityCollection identity) {
        int existingKey = identity.getKey(carousel$$1);
        // Already written once: only its identity key goes into the parcel
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        // The key goes first so a nested object that points back to this Carousel resolves to it
        // by key.
        parcel.writeInt(identity.put(carousel$$1));
        // MirrorInfo and PcuTop are PublicData types from another package, but they go through the
        // same identity as the home types, so sharing is tracked across both.
        PublicData$MirrorInfo$$Parcelable.write(org.parceler.InjectionUtil.getField(PublicData.MirrorInfo.class, CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$1, "mMirrorInfo"), parcel, flags, identity);
        CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable.write(org.parceler.InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.Carousel.NoThanks.class, CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$1, "mNoThanks"), parcel, flags, identity);
        // A null mPcuTops writes -1 as its count; read maps any negative count back to null, while
        // an empty list writes 0 and reads back as an empty list.
        if (org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<PublicData.PcuTop>>(), CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$1, "mPcuTops") == null) {
            parcel.writeInt(-1);
        } else {
            // Example: a list of three PcuTop entries writes 3 and then three nested writes; if
            // two entries are the same object, the second writes only its key.
            parcel.writeInt(org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<PublicData.PcuTop>>(), CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$1, "mPcuTops").size());
            // Elements are written in iteration order, and read relies on that order to refill the
            // list.
            for (Iterator iterator = org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<PublicData.PcuTop>>(), CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$1, "mPcuTops").iterator(); iterator.hasNext();) {
                PublicData.PcuTop element$$3 = (PublicData.PcuTop) iterator.next();
                PublicData$PcuTop$$Parcelable.write(element$$3, parcel, flags, identity);
            }
        }
        // The last three objects follow the list, so read must consume every list element before
        // it reads banner.
        CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable.write(org.parceler.InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.Carousel.Banner.class, CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$1, "banner"), parcel, flags, identity);
        CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable.write(org.parceler.InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.Carousel.Title.class, CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$1, "title"), parcel, flags, identity);
        CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable.write(org.parceler.InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.Carousel.CtaButton.class, CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$1, "mCtaButton"), parcel, flags, identity);
    }

    @Override
    public CommonMonthlyProductConfig.PageInfo.Carousel getParcel() {
        return carousel$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo.Carousel read(Parcel parcel, org.parceler.IdentityCollection identity) {
        int identityKey = parcel.readInt();
        // Instance seen before: hand back the cached one
        if (identity.containsKey(identityKey)) {
            if (identity.isReserved(identityKey)) {
                // A reserved key marks a Carousel still under construction, so the read stops with
                // an exception instead of returning a partial object.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CommonMonthlyProductConfig.PageInfo.Carousel) identity.get(identityKey);
        }
        int reservedKey = identity.reserve();
        // The empty Carousel is registered before any nested read, so it is in the collection
        // while its children are built.
        CommonMonthlyProductConfig.PageInfo.Carousel carousel$$2 = new CommonMonthlyProductConfig.PageInfo.Carousel();
        identity.put(reservedKey, carousel$$2);
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$2, "mMirrorInfo", PublicData$MirrorInfo$$Parcelable.read(parcel, identity));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$2, "mNoThanks", CommonMonthlyProductConfig$PageInfo$Carousel$NoThanks$$Parcelable.read(parcel, identity));
        int int$$0 = parcel.readInt();
        // A negative count gives null and skips the loop; otherwise the list is presized to the
        // count.
        java.util.ArrayList<PublicData.PcuTop> list$$0 = int$$0 < 0 ? null : new java.util.ArrayList<PublicData.PcuTop>(int$$0);
        int int$$1 = 0;
        while (int$$1 < int$$0) {
            // Each element goes through PcuTop's read with the shared identity, so a
            // back-reference key yields the element already built, not a copy.
            list$$0.add(PublicData$PcuTop$$Parcelable.read(parcel, identity));
            int$$1++;
        }
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$2, "mPcuTops", list$$0);
        // Banner, title and CTA button are read after the list, in the same order write emitted
        // them.
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$2, "banner", CommonMonthlyProductConfig$PageInfo$Carousel$Banner$$Parcelable.read(parcel, identity));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$2, "title", CommonMonthlyProductConfig$PageInfo$Carousel$Title$$Parcelable.read(parcel, identity));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.Carousel.class, carousel$$2, "mCtaButton", CommonMonthlyProductConfig$PageInfo$Carousel$CtaButton$$Parcelable.read(parcel, identity));
        // Binds the parcel's key to the finished Carousel for any later back-reference in the same
        // read.
        identity.put(identityKey, carousel$$2);
        return carousel$$2;
    }
}
