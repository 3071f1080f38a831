/*
 * Moves a CommonMonthlyProductConfig.Feature, which holds four int fields, into and out of a
 * Parcel with the same identity scheme as the outer config wrapper. write puts an identity int and
 * then the four ints in a fixed order. read takes them back in that order and sets the private
 * fields by name.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.Feature;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$Feature$$Parcelable implements Parcelable, ParcelWrapper<Feature> {
    private Feature feature$$0;
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        write(feature$$0, parcel, i, new IdentityCollection());
    }

    public static void write(Feature feature, Parcel parcel, int parcelFlags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(feature);
        // Already written in this pass, so only the earlier key is emitted. Example: one Feature
        // shared by two configs costs its four ints once.
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(feature));
            // The order is mNonChangeLayoutApplySafeArea, mFlexText, rotate, logicType; read must
            // match it exactly, as the ints carry no names.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Feature.class, feature, "mNonChangeLayoutApplySafeArea").intValue());
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Feature.class, feature, "mFlexText").intValue());
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Feature.class, feature, "rotate").intValue());
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, Feature.class, feature, "logicType").intValue());
        }

    }

    public CommonMonthlyProductConfig$Feature$$Parcelable(Feature feature) {
        this.feature$$0 = feature;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Feature getParcel() {
        return this.feature$$0;
    }

    public static final Creator<CommonMonthlyProductConfig$Feature$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$Feature$$Parcelable>() {
        @Override
        public CommonMonthlyProductConfig$Feature$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$Feature$$Parcelable[size];
        }
        @Override
        public CommonMonthlyProductConfig$Feature$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$Feature$$Parcelable(read(parcel, new IdentityCollection()));
        }
    };

    public static Feature read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        int identityKey;
        // A seen identity returns the Feature already built; a reserved key without an instance is
        // treated as a loop and throws.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            return (Feature)identityMap.get(identity);
        } else {
            // The empty Feature is registered before its ints are read, and again under the
            // parcel's identity at the end.
            identityKey = identityMap.reserve();
            Feature feature = new Feature();
            identityMap.put(identityKey, feature);
            // Each int is boxed for setField, which writes the private field by reflection, so no
            // setter is needed.
            InjectionUtil.setField(Feature.class, feature, "mNonChangeLayoutApplySafeArea", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Feature.class, feature, "mFlexText", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Feature.class, feature, "rotate", Integer.valueOf(parcel.readInt()));
            InjectionUtil.setField(Feature.class, feature, "logicType", Integer.valueOf(parcel.readInt()));
            identityMap.put(identity, feature);
            return feature;
        }
    }
}
