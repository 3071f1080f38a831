/*
 * Turns a SelectPhoto page section into an Android Parcel and back. Each nested value goes to the
 * static write and read of its own Parceler wrapper, and all of them share one IdentityCollection.
 * After the identity key, a new object's stream holds, in this order: the PcuBottom list,
 * MirrorInfo, the OverlayIndicator list, NoThanks, the PcuTop list, Banner, Title and CtaButton.
 * The Parcel carries no field names, so read must take these in exactly the same order. Each list
 * is written as a count followed by its elements, and -1 marks a null list.
 */
package com.pelvobex.lib.model.home;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.giftslib.helper.config_parsing.model.PublicData;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$MirrorInfo$$Parcelable;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$PcuBottom$$Parcelable;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$PcuTop$$Parcelable;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.SelectPhoto;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.InjectionUtil.GenericType;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable implements Parcelable, ParcelWrapper<SelectPhoto> {
    private SelectPhoto selectPhoto$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable(SelectPhoto photo) {
        super();
        this.selectPhoto$$0 = photo;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable.write(this.selectPhoto$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(SelectPhoto photo, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap.getKey(photo);
        // This object was already written with this collection, so only its key goes out and none
        // of its fields are written again.
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.put(photo));
            // A null list and an empty list stay distinct. Null writes -1 and no elements, while
            // an empty list writes 0. Read turns these back into null and an empty ArrayList.
            ArrayList pcuBottoms = InjectionUtil.getField(new GenericType<ArrayList<PublicData.PcuBottom>>(), Designer.class, photo, "mPcuBottoms");
            if(pcuBottoms == null) {
                parcel.writeInt(-1);
            }
            else {
                // The count must equal the number of elements the loop writes next, because read
                // uses it to decide how many records to take. For example, two bottoms give 2
                // followed by two PcuBottom records.
                parcel.writeInt(InjectionUtil.getField(new GenericType<List<PublicData.PcuBottom>>(), Designer.class, photo, "mPcuBottoms").size());
                Iterator bottomIterator = InjectionUtil.getField(new GenericType<List<PublicData.PcuBottom>>(), Designer.class, photo, "mPcuBottoms").iterator();
                while(bottomIterator.hasNext()) {
                    // The shared identityMap is passed down. An element that appears elsewhere in
                    // this graph is therefore written as a bare key the second time.
                    PublicData$PcuBottom$$Parcelable.write((PublicData.PcuBottom) bottomIterator.next(), parcel, flags, identityMap);
                }
            }

            // Single nested values go straight to their wrapper's write with no count in front.
            // Each one sits between the two lists exactly where read expects it.
            PublicData$MirrorInfo$$Parcelable.write(InjectionUtil.getField(PublicData.MirrorInfo.class, Designer.class, photo, "mMirrorInfo"), parcel, flags, identityMap);
            ArrayList overlayIndicators = InjectionUtil.getField(new GenericType<ArrayList<CommonMonthlyProductConfig.OverlayIndicator>>(), Designer.class, photo, "mOverlayIndicators");
            if(overlayIndicators == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(InjectionUtil.getField(new GenericType<List<CommonMonthlyProductConfig.OverlayIndicator>>(), Designer.class, photo, "mOverlayIndicators").size());
                Iterator indicatorIterator = InjectionUtil.getField(new GenericType<List<CommonMonthlyProductConfig.OverlayIndicator>>(), Designer.class, photo, "mOverlayIndicators").iterator();
                while(indicatorIterator.hasNext()) {
                    CommonMonthlyProductConfig$OverlayIndicator$$Parcelable.write((CommonMonthlyProductConfig.OverlayIndicator) indicatorIterator.next(), parcel, flags, identityMap);
                }
            }

            CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable.write(InjectionUtil.getField(Designer.NoThanks.class, Designer.class, photo, "mNoThanks"), parcel, flags, identityMap);
            // The third list uses the same -1 / count scheme and comes after NoThanks.
            ArrayList pcuTops = InjectionUtil.getField(new GenericType<ArrayList<PublicData.PcuTop>>(), Designer.class, photo, "mPcuTops");
            if(pcuTops == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(InjectionUtil.getField(new GenericType<List<PublicData.PcuTop>>(), Designer.class, photo, "mPcuTops").size());
                Iterator topIterator = InjectionUtil.getField(new GenericType<List<PublicData.PcuTop>>(), Designer.class, photo, "mPcuTops").iterator();
                while(topIterator.hasNext()) {
                    PublicData$PcuTop$$Parcelable.write((PublicData.PcuTop) topIterator.next(), parcel, flags, identityMap);
                }
            }

            CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable.write(InjectionUtil.getField(Designer.Banner.class, Designer.class, photo, "banner"), parcel, flags, identityMap);
            CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.write(InjectionUtil.getField(Designer.Title.class, Designer.class, photo, "title"), parcel, flags, identityMap);
            CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable.write(InjectionUtil.getField(Designer.CtaButton.class, Designer.class, photo, "mCtaButton"), parcel, flags, identityMap);
        }
    }

    public int describeContents() {
        return 0;
    }

    public SelectPhoto getParcel() {
        return this.selectPhoto$$0;
    }

    public static SelectPhoto read(Parcel parcel, IdentityCollection identityMap) {
        SelectPhoto result;
        int index;
        ArrayList list;
        // tops starts as null, so a negative count leaves mPcuTops null without needing an else
        // branch.
        ArrayList tops = null;
        int identity = parcel.readInt();
        if(!identityMap.containsKey(identity)) {
            // The empty SelectPhoto is stored under a reserved slot before any child is read. It
            // is mapped to its own identity key only after every field is filled.
            int reservation = identityMap.reserve();
            SelectPhoto photo = new SelectPhoto();
            identityMap.put(reservation, photo);
            // A negative count is the -1 null marker. A count of zero or more sizes the ArrayList
            // and drives exactly that many element reads; for example, 3 reads three PcuBottom
            // records.
            int count = parcel.readInt();
            if(count < 0) {
                list = null;
            }
            else {
                list = new ArrayList(count);
                for(index = 0; index < count; ++index) {
                    list.add(PublicData$PcuBottom$$Parcelable.read(parcel, identityMap));
                }
            }

            InjectionUtil.setField(Designer.class, photo, "mPcuBottoms", list);
            InjectionUtil.setField(Designer.class, photo, "mMirrorInfo", PublicData$MirrorInfo$$Parcelable.read(parcel, identityMap));
            // count is reused for the OverlayIndicator list. Its marker sits right after the
            // MirrorInfo record, matching the write order.
            count = parcel.readInt();
            if(count < 0) {
                list = null;
            }
            else {
                list = new ArrayList(count);
                for(index = 0; index < count; ++index) {
                    list.add(CommonMonthlyProductConfig$OverlayIndicator$$Parcelable.read(parcel, identityMap));
                }
            }

            InjectionUtil.setField(Designer.class, photo, "mOverlayIndicators", list);
            InjectionUtil.setField(Designer.class, photo, "mNoThanks", CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable.read(parcel, identityMap));
            // This count belongs to the PcuTop list, which is read after NoThanks.
            count = parcel.readInt();
            if(count >= 0) {
                tops = new ArrayList(count);
                for(index = 0; index < count; ++index) {
                    tops.add(PublicData$PcuTop$$Parcelable.read(parcel, identityMap));
                }
            }

            InjectionUtil.setField(Designer.class, photo, "mPcuTops", tops);
            InjectionUtil.setField(Designer.class, photo, "banner", CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Designer.class, photo, "title", CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.read(parcel, identityMap));
            InjectionUtil.setField(Designer.class, photo, "mCtaButton", CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable.read(parcel, identityMap));
            // The parcel's key is mapped only once all fields are set. Later references to that
            // key therefore get the complete object.
            identityMap.put(identity, photo);
            result = photo;
        }
        else if(!identityMap.isReserved(identity)) {
            // The key is known and no longer reserved, so the finished instance is shared instead
            // of being read again.
            result = (SelectPhoto) identityMap.get(identity);
        }
        else {
            // The key is known but still reserved, so the stream refers back to an object that is
            // still being built, and reading cannot go on.
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }

        return result;
    }
}
