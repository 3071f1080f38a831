/*
 * Turns a SelectSize page section into an Android Parcel and back. The SelectSize's nested values
 * are written through their wrappers' static write and read, and all of them share one
 * IdentityCollection. After the identity key, a new object's stream holds the PcuBottom list,
 * MirrorInfo, the OverlayIndicator list, then SelectSize's own NoThanks, Banner, Title and
 * CtaButton. Read must take these in exactly that order, because the Parcel holds only values.
 * Each list is written as a count and its elements, and -1 stands for null.
 */
package com.pelvobex.lib.model.home;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.giftslib.helper.config_parsing.model.PublicData;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$MirrorInfo$$Parcelable;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$PcuBottom$$Parcelable;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.SelectSize;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.InjectionUtil.GenericType;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable implements Parcelable, ParcelWrapper<SelectSize> {
    private SelectSize selectSize$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable(SelectSize size) {
        super();
        this.selectSize$$0 = size;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        CommonMonthlyProductConfig$PageInfo$SelectSize$$Parcelable.write(this.selectSize$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(SelectSize size, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(size);
        // The object was already written with this collection, so only its earlier key is written.
        // Read maps that key back to the instance it already built.
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            // put gives the object a new key. That key goes first so read can register the rebuilt
            // object under the same number.
            parcel.writeInt(identityMap.put(size));
            // Null writes -1 with no elements, while an empty list writes 0. Read turns these back
            // into null and an empty ArrayList.
            ArrayList pcuBottoms = InjectionUtil.getField(new GenericType<ArrayList<PublicData.PcuBottom>>(), SelectSize.class, size, "mPcuBottoms");
            if(pcuBottoms == null) {
                parcel.writeInt(-1);
            }
            else {
                // The count written here must equal the number of records that follow, because
                // read loops exactly count times. For example, a list of two writes 2 and then two
                // PcuBottom records.
                parcel.writeInt(InjectionUtil.getField(new GenericType<List<PublicData.PcuBottom>>(), SelectSize.class, size, "mPcuBottoms").size());
                Iterator bottomIterator = InjectionUtil.getField(new GenericType<List<PublicData.PcuBottom>>(), SelectSize.class, size, "mPcuBottoms").iterator();
                while(bottomIterator.hasNext()) {
                    PublicData$PcuBottom$$Parcelable.write((PublicData.PcuBottom) bottomIterator.next(), parcel, flags, identityMap);
                }
            }

            // MirrorInfo is written directly, with no count in front, between the two lists.
            PublicData$MirrorInfo$$Parcelable.write(InjectionUtil.getField(PublicData.MirrorInfo.class, SelectSize.class, size, "mMirrorInfo"), parcel, flags, identityMap);
            ArrayList overlayIndicators = InjectionUtil.getField(new GenericType<ArrayList<CommonMonthlyProductConfig.OverlayIndicator>>(), SelectSize.class, size, "mOverlayIndicators");
            if(overlayIndicators == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(InjectionUtil.getField(new GenericType<List<CommonMonthlyProductConfig.OverlayIndicator>>(), SelectSize.class, size, "mOverlayIndicators").size());
                Iterator indicatorIterator = InjectionUtil.getField(new GenericType<List<CommonMonthlyProductConfig.OverlayIndicator>>(), SelectSize.class, size, "mOverlayIndicators").iterator();
                while(indicatorIterator.hasNext()) {
                    CommonMonthlyProductConfig$OverlayIndicator$$Parcelable.write((CommonMonthlyProductConfig.OverlayIndicator) indicatorIterator.next(), parcel, flags, identityMap);
                }
            }

            // These four values use SelectSize's own nested wrappers, and their order here fixes
            // the order read consumes them in.
            CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable.write(InjectionUtil.getField(SelectSize.NoThanks.class, SelectSize.class, size, "mNoThanks"), parcel, flags, identityMap);
            CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable.write(InjectionUtil.getField(SelectSize.Banner.class, SelectSize.class, size, "banner"), parcel, flags, identityMap);
            CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable.write(InjectionUtil.getField(SelectSize.Title.class, SelectSize.class, size, "title"), parcel, flags, identityMap);
            CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable.write(InjectionUtil.getField(SelectSize.CtaButton.class, SelectSize.class, size, "mCtaButton"), parcel, flags, identityMap);
        }
    }

    public int describeContents() {
        return 0;
    }

    public SelectSize getParcel() {
        return this.selectSize$$0;
    }

    public static SelectSize read(Parcel parcel, IdentityCollection identityMap) {
        SelectSize result;
        int index;
        ArrayList bottoms;
        // indicators starts as null, so a negative count leaves mOverlayIndicators null without an
        // else branch.
        ArrayList indicators = null;
        int identity = parcel.readInt();
        if(!identityMap.containsKey(identity)) {
            // The empty SelectSize goes into a reserved slot before its children are read. It is
            // tied to its parcel key only after every field is set.
            int reservation = identityMap.reserve();
            SelectSize size = new SelectSize();
            identityMap.put(reservation, size);
            // A negative count is the null marker. Otherwise it sizes the list and sets how many
            // PcuBottom records to read.
            int count = parcel.readInt();
            if(count < 0) {
                bottoms = null;
            }
            else {
                bottoms = new ArrayList(count);
                for(index = 0; index < count; ++index) {
                    bottoms.add(PublicData$PcuBottom$$Parcelable.read(parcel, identityMap));
                }
            }

            InjectionUtil.setField(SelectSize.class, size, "mPcuBottoms", bottoms);
            InjectionUtil.setField(SelectSize.class, size, "mMirrorInfo", PublicData$MirrorInfo$$Parcelable.read(parcel, identityMap));
            // The OverlayIndicator count comes after the MirrorInfo record, as in write.
            count = parcel.readInt();
            if(count >= 0) {
                indicators = new ArrayList(count);
                for(index = 0; index < count; ++index) {
                    indicators.add(CommonMonthlyProductConfig$OverlayIndicator$$Parcelable.read(parcel, identityMap));
                }
            }

            InjectionUtil.setField(SelectSize.class, size, "mOverlayIndicators", indicators);
            // These four reads follow the write order: NoThanks, Banner, Title, CtaButton.
            InjectionUtil.setField(SelectSize.class, size, "mNoThanks", CommonMonthlyProductConfig$PageInfo$SelectSize$NoThanks$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(SelectSize.class, size, "banner", CommonMonthlyProductConfig$PageInfo$SelectSize$Banner$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(SelectSize.class, size, "title", CommonMonthlyProductConfig$PageInfo$SelectSize$Title$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(SelectSize.class, size, "mCtaButton", CommonMonthlyProductConfig$PageInfo$SelectSize$CtaButton$$Parcelable.read(parcel, identityMap));
            // The key is mapped last, so later references to it get the finished object.
            identityMap.put(identity, size);
            result = size;
        }
        else if(!identityMap.isReserved(identity)) {
            // The key is known and finished, so the same instance is returned instead of being
            // read again.
            result = (SelectSize) identityMap.get(identity);
        }
        else {
            // The key is only reserved, so the stream loops back into an object still being read,
            // and reading stops.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }

        return result;
    }
}
