/*
 * Serializes a CommonMonthlyProductConfig.PageInfo by writing its identity key and then passing
 * each of its four nested objects, mSelectPhoto, mSelectSize, designer and carousel, to the static
 * write of that type's own wrapper. Every nested call gets the same Parcel, flags and
 * IdentityCollection, so an object shared between branches of the tree is written in full once and
 * as a key afterwards. read mirrors this by calling the matching wrapper reads in the same
 * four-step order. Reordering either side misaligns the stream for every later field.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$$Parcelable implements Parcelable, ParcelWrapper<CommonMonthlyProductConfig.PageInfo> {
    /**
     * The wrapped PageInfo, kept by reference, so changes made to it before writeToParcel runs are
     * included in what is written.
     */
    private CommonMonthlyProductConfig.PageInfo pageInfo$$0;

    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$PageInfo$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$$Parcelable(CommonMonthlyProductConfig$PageInfo$$Parcelable.read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public CommonMonthlyProductConfig$PageInfo$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$$Parcelable(CommonMonthlyProductConfig.PageInfo pageInfo$$0) {
        this.pageInfo$$0 = pageInfo$$0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(pageInfo$$0, parcel, flags, new org.parceler.IdentityCollection());
    }

    public static void write(CommonMonthlyProductConfig.PageInfo pageInfo$$1, Parcel parcel, int flags, org.parceler.IdentityCollection identity) {
        int existingKey = identity.getKey(pageInfo$$1);
        // Already written once: only its identity key goes into the parcel
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        // The key is written before any child, so a child that refers back to this PageInfo finds
        // it already registered and writes only the key.
        parcel.writeInt(identity.put(pageInfo$$1));
        // No null marker is written here, so whatever each nested write emits for its field,
        // including for a null field, is exactly what the matching read must consume.
        CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable.write(org.parceler.InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.SelectPhoto.class, CommonMonthlyProductConfig.PageInfo.class, pageInfo$$1, "mSelectPhoto"), parcel, flags, identity);
        CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable.write(org.parceler.InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.SelectSize.class, CommonMonthlyProductConfig.PageInfo.class, pageInfo$$1, "mSelectSize"), parcel, flags, identity);
        CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable.write(org.parceler.InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.Designer.class, CommonMonthlyProductConfig.PageInfo.class, pageInfo$$1, "designer"), parcel, flags, identity);
        // Carousel's write continues the walk into its own nested objects and list with this same
        // identity.
        CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable.write(org.parceler.InjectionUtil.getField(CommonMonthlyProductConfig.PageInfo.Carousel.class, CommonMonthlyProductConfig.PageInfo.class, pageInfo$$1, "carousel"), parcel, flags, identity);
    }

    @Override
    public CommonMonthlyProductConfig.PageInfo getParcel() {
        return pageInfo$$0;
    }

    public static CommonMonthlyProductConfig.PageInfo read(Parcel parcel, org.parceler.IdentityCollection identity) {
        int identityKey = parcel.readInt();
        // Instance seen before: hand back the cached one
        if (identity.containsKey(identityKey)) {
            // A reserved key means the object is still under construction, and the read stops with
            // an exception.
            if (identity.isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CommonMonthlyProductConfig.PageInfo) identity.get(identityKey);
        }
        int reservedKey = identity.reserve();
        // The empty PageInfo is registered before its children are read, so it exists in the
        // collection throughout the nested reads.
        CommonMonthlyProductConfig.PageInfo pageInfo$$2 = new CommonMonthlyProductConfig.PageInfo();
        identity.put(reservedKey, pageInfo$$2);
        // Reads follow the write order exactly: photo, size, designer, then carousel, each with
        // the shared identity.
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.class, pageInfo$$2, "mSelectPhoto", CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable.read(parcel, identity));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.class, pageInfo$$2, "mSelectSize", CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable.read(parcel, identity));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.class, pageInfo$$2, "designer", CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable.read(parcel, identity));
        org.parceler.InjectionUtil.setField(CommonMonthlyProductConfig.PageInfo.class, pageInfo$$2, "carousel", CommonMonthlyProductConfig$PageInfo$Carousel$$Parcelable.read(parcel, identity));
        // The parcel's key is bound to the assembled PageInfo for back-references later in the
        // stream.
        identity.put(identityKey, pageInfo$$2);
        return pageInfo$$2;
    }
}
