package com.pelvobex.lib.model.home;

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
import org.parceler.a_2;
import org.parceler.b_2;
import org.parceler.b_2.b_3;
import org.parceler.e;

/**
 * Parcelable wrapper for SelectPhoto. After the identity int, fields go in this fixed order:
 * mPcuBottoms, mMirrorInfo, mOverlayIndicators, mNoThanks, mPcuTops, banner, title, mCtaButton.
 * write and read must keep the same sequence, or every later field is misread.
 */
public class CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable implements Parcelable, e<SelectPhoto> {
    private SelectPhoto selectPhoto$$0;
    public static final Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable> CREATOR = new Parcelable.Creator<CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable(CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable.read(parcel, new a_2()));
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
        // Each top-level write starts a new map, so identity numbers only refer to objects within
        // this one parcel.
        CommonMonthlyProductConfig$PageInfo$SelectPhoto$$Parcelable.write(this.selectPhoto$$0, parcel, flags, new a_2());
    }

    public static void write(SelectPhoto photo, Parcel parcel, int flags, a_2 identityMap) {
        int identity = identityMap.b(photo);
        // This photo was already written with this map. Only its int goes out, and the reader
        // resolves it to the same instance.
        if(identity != -1) {
            parcel.writeInt(identity);
        }
        else {
            parcel.writeInt(identityMap.a(photo));
            // A null list is written as -1. Otherwise the size is written, then each element; for
            // example, two bottoms give 2 followed by two PcuBottom records. An empty list writes
            // 0, so it reads back empty, not null.
            ArrayList pcuBottoms = b_2.a(new b_3(), Designer.class, photo, "mPcuBottoms");
            if(pcuBottoms == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(b_2.a(new b_3(), Designer.class, photo, "mPcuBottoms").size());
                Iterator bottomIterator = b_2.a(new b_3(), Designer.class, photo, "mPcuBottoms").iterator();
                while(bottomIterator.hasNext()) {
                    // Nested writers receive the same identityMap, so an element shared with
                    // another field is written once.
                    PublicData$PcuBottom$$Parcelable.write((PublicData.PcuBottom) bottomIterator.next(), parcel, flags, identityMap);
                }
            }

            PublicData$MirrorInfo$$Parcelable.write(b_2.a(PublicData.MirrorInfo.class, Designer.class, photo, "mMirrorInfo"), parcel, flags, identityMap);
            ArrayList overlayIndicators = b_2.a(new b_3(), Designer.class, photo, "mOverlayIndicators");
            if(overlayIndicators == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(b_2.a(new b_3(), Designer.class, photo, "mOverlayIndicators").size());
                Iterator indicatorIterator = b_2.a(new b_3(), Designer.class, photo, "mOverlayIndicators").iterator();
                while(indicatorIterator.hasNext()) {
                    CommonMonthlyProductConfig$OverlayIndicator$$Parcelable.write((CommonMonthlyProductConfig.OverlayIndicator) indicatorIterator.next(), parcel, flags, identityMap);
                }
            }

            CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable.write(b_2.a(Designer.NoThanks.class, Designer.class, photo, "mNoThanks"), parcel, flags, identityMap);
            ArrayList pcuTops = b_2.a(new b_3(), Designer.class, photo, "mPcuTops");
            if(pcuTops == null) {
                parcel.writeInt(-1);
            }
            else {
                parcel.writeInt(b_2.a(new b_3(), Designer.class, photo, "mPcuTops").size());
                Iterator topIterator = b_2.a(new b_3(), Designer.class, photo, "mPcuTops").iterator();
                while(topIterator.hasNext()) {
                    PublicData$PcuTop$$Parcelable.write((PublicData.PcuTop) topIterator.next(), parcel, flags, identityMap);
                }
            }

            CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable.write(b_2.a(Designer.Banner.class, Designer.class, photo, "banner"), parcel, flags, identityMap);
            CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.write(b_2.a(Designer.Title.class, Designer.class, photo, "title"), parcel, flags, identityMap);
            CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable.write(b_2.a(Designer.CtaButton.class, Designer.class, photo, "mCtaButton"), parcel, flags, identityMap);
        }
    }

    public int describeContents() {
        return 0;
    }

    public SelectPhoto getParcel() {
        return this.selectPhoto$$0;
    }

    public static SelectPhoto read(Parcel parcel, a_2 identityMap) {
        SelectPhoto result;
        int index;
        ArrayList list;
        ArrayList tops = null;
        int identity = parcel.readInt();
        if(!identityMap.a(identity)) {
            // The photo is registered before any nested read, so it is already in identityMap
            // while its children are read.
            int reservation = identityMap.a();
            SelectPhoto photo = new SelectPhoto();
            identityMap.a(reservation, photo);
            int count = parcel.readInt();
            // Any negative count reads as a null list, not just -1.
            if(count < 0) {
                list = null;
            }
            else {
                list = new ArrayList(count);
                for(index = 0; index < count; ++index) {
                    list.add(PublicData$PcuBottom$$Parcelable.read(parcel, identityMap));
                }
            }

            b_2.a(Designer.class, photo, "mPcuBottoms", list);
            b_2.a(Designer.class, photo, "mMirrorInfo", PublicData$MirrorInfo$$Parcelable.read(parcel, identityMap));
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

            b_2.a(Designer.class, photo, "mOverlayIndicators", list);
            b_2.a(Designer.class, photo, "mNoThanks", CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable.read(parcel, identityMap));
            count = parcel.readInt();
            // tops starts as null in its declaration, so a negative count leaves the field null.
            if(count >= 0) {
                tops = new ArrayList(count);
                for(index = 0; index < count; ++index) {
                    tops.add(PublicData$PcuTop$$Parcelable.read(parcel, identityMap));
                }
            }

            b_2.a(Designer.class, photo, "mPcuTops", tops);
            b_2.a(Designer.class, photo, "banner", CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable.read(parcel, identityMap));
            b_2.a(Designer.class, photo, "title", CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.read(parcel, identityMap));
            b_2.a(Designer.class, photo, "mCtaButton", CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable.read(parcel, identityMap));
            // Registration under the written identity only happens once every field has been set.
            identityMap.a(identity, photo);
            result = photo;
        }
        else if(!identityMap.b(identity)) {
            result = (SelectPhoto) identityMap.c(identity);
        }
        else {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }

        return result;
    }
}
