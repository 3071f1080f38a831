/*
 * Flattens a Designer into an Android Parcel and rebuilds it, reading and writing its private
 * fields by name through Parceler's InjectionUtil rather than through accessors. The static write
 * and read walk the same fixed field order and hand each nested value to its own wrapper's static
 * write or read. Both pass one IdentityCollection down the whole walk, so an object met twice is
 * sent once and comes back as one shared instance. The instance side only holds a Designer so
 * Android can pass it through CREATOR and writeToParcel.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.giftslib.helper.config_parsing.model.PublicData.MirrorInfo;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData.PcuBottom;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData.PcuTop;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$MirrorInfo$$Parcelable;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$PcuBottom$$Parcelable;
import com.pelvobex.giftslib.helper.config_parsing.model.PublicData$PcuTop$$Parcelable;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.OverlayIndicator;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer.Banner;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer.CtaButton;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer.NoThanks;
import com.pelvobex.lib.model.home.CommonMonthlyProductConfig.PageInfo.Designer.Title;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.InjectionUtil.GenericType;
import org.parceler.ParcelWrapper;

public class CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable implements Parcelable, ParcelWrapper<Designer> {
    /**
     * The object this wrapper carries; set once by the constructor and handed back by getParcel.
     */
    private Designer wrappedDesigner;
    /**
     * Android uses this to rebuild the wrapper; each createFromParcel starts a fresh
     * IdentityCollection, so identity keys from one parcel never carry into another.
     */
    public static final Creator<CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable> CREATOR = new Creator<CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable>() {
        public CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable createFromParcel(Parcel parcel) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable(CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable[] newArray(int size) {
            return new CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable[size];
        }
    };

    public CommonMonthlyProductConfig$PageInfo$Designer$$Parcelable(Designer designer) {
        this.wrappedDesigner = designer;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // A new IdentityCollection per top-level write mirrors CREATOR, so keys written here start
        // from the same empty state that read starts from.
        write(this.wrappedDesigner, parcel, flags, new IdentityCollection());
    }

    /**
     * Emits an identity key first, then, only for a Designer not yet in identityMap, its eight
     * fields in the order read consumes them; changing the order here without changing read in
     * step shifts every later value.
     */
    public static void write(Designer designer, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey answers -1 for an object not yet recorded; any other value means this Designer
        // was already written in this walk, so only its key is written and read will return the
        // earlier instance.
        int identity = identityMap.getKey(designer);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        identity = identityMap.put(designer);
        parcel.writeInt(identity);
        // Lists are written as a count followed by each element, with -1 standing for null: a null
        // list writes -1, an empty one writes 0, and a list of two PcuBottom values writes 2 and
        // then two element records.
        if (InjectionUtil.getField(new GenericType<List<PcuBottom>>(), Designer.class, designer, "mPcuBottoms") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(InjectionUtil.getField(new GenericType<List<PcuBottom>>(), Designer.class, designer, "mPcuBottoms").size());
            for (Iterator iterator = InjectionUtil.getField(new GenericType<List<PcuBottom>>(), Designer.class, designer, "mPcuBottoms").iterator(); iterator.hasNext();) {
                PcuBottom pcuBottom = (PcuBottom) iterator.next();
                // The shared identityMap is passed on, so a PcuBottom already written elsewhere in
                // this walk shrinks to just its key.
                PublicData$PcuBottom$$Parcelable.write(pcuBottom, parcel, flags, identityMap);
            }
        }
        // Single nested objects are written inline by their own wrapper, with no count or null
        // marker added at this level.
        PublicData$MirrorInfo$$Parcelable.write(InjectionUtil.getField(MirrorInfo.class, Designer.class, designer, "mMirrorInfo"), parcel, flags, identityMap);
        if (InjectionUtil.getField(new GenericType<List<CommonMonthlyProductConfig.OverlayIndicator>>(), Designer.class, designer, "mOverlayIndicators") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(InjectionUtil.getField(new GenericType<List<CommonMonthlyProductConfig.OverlayIndicator>>(), Designer.class, designer, "mOverlayIndicators").size());
            for (Iterator iterator = InjectionUtil.getField(new GenericType<List<CommonMonthlyProductConfig.OverlayIndicator>>(), Designer.class, designer, "mOverlayIndicators").iterator(); iterator.hasNext();) {
                OverlayIndicator overlayIndicator = (OverlayIndicator) iterator.next();
                CommonMonthlyProductConfig$OverlayIndicator$$Parcelable.write(overlayIndicator, parcel, flags, identityMap);
            }
        }
        CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable.write(InjectionUtil.getField(NoThanks.class, Designer.class, designer, "mNoThanks"), parcel, flags, identityMap);
        if (InjectionUtil.getField(new GenericType<List<PcuTop>>(), Designer.class, designer, "mPcuTops") == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(InjectionUtil.getField(new GenericType<List<PcuTop>>(), Designer.class, designer, "mPcuTops").size());
            for (Iterator iterator = InjectionUtil.getField(new GenericType<List<PcuTop>>(), Designer.class, designer, "mPcuTops").iterator(); iterator.hasNext();) {
                PcuTop pcuTop = (PcuTop) iterator.next();
                PublicData$PcuTop$$Parcelable.write(pcuTop, parcel, flags, identityMap);
            }
        }
        // The last three fields go in the order banner, title, mCtaButton, matching the final
        // setField calls in read.
        CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable.write(InjectionUtil.getField(Banner.class, Designer.class, designer, "banner"), parcel, flags, identityMap);
        CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.write(InjectionUtil.getField(Title.class, Designer.class, designer, "title"), parcel, flags, identityMap);
        CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable.write(InjectionUtil.getField(CtaButton.class, Designer.class, designer, "mCtaButton"), parcel, flags, identityMap);
    }

    public Designer getParcel() {
        return this.wrappedDesigner;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads back exactly what write emitted: an identity key, then, for a key not seen before, the
     * fields in write's order, returning the Designer registered for that key.
     */
    public static Designer read(Parcel parcel, IdentityCollection identityMap) {
        Designer designer;
        int identity = parcel.readInt();
        // A known key that is fully registered means the same Designer appeared earlier in this
        // parcel, so that instance is returned and shared; a key that is still only reserved means
        // a Designer is being read inside its own fields' reads, which this path refuses with
        // ParcelerRuntimeException.
        if (identityMap.containsKey(identity)) {
            if (!identityMap.isReserved(identity)) {
                return (Designer) identityMap.get(identity);
            }
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // The new Designer is registered under a reserved slot before any field is read, so nested
        // reads that meet the same identity reach the reserved check above.
        int reservation = identityMap.reserve();
        designer = new Designer();
        identityMap.put(reservation, designer);
        // A count of -1 leaves the list null, 0 gives an empty ArrayList, and n reads n element
        // records; for example, 2 builds a two-element list. The same variable is reused for the
        // two later list counts.
        int bottomsCol = parcel.readInt();
        List mPcuBottoms = null;
        if (bottomsCol >= 0) {
            mPcuBottoms = new ArrayList(bottomsCol);
            for (int pcuBottom = 0; pcuBottom < bottomsCol; pcuBottom++) {
                mPcuBottoms.add(PublicData$PcuBottom$$Parcelable.read(parcel, identityMap));
            }
        }
        InjectionUtil.setField(Designer.class, designer, "mPcuBottoms", mPcuBottoms);
        // Each read call consumes the parcel in sequence, so these setField calls must keep
        // write's field order.
        InjectionUtil.setField(Designer.class, designer, "mMirrorInfo", PublicData$MirrorInfo$$Parcelable.read(parcel, identityMap));
        bottomsCol = parcel.readInt();
        List mOverlayIndicators = null;
        if (bottomsCol >= 0) {
            mOverlayIndicators = new ArrayList(bottomsCol);
            for (int overlayIndicator = 0; overlayIndicator < bottomsCol; overlayIndicator++) {
                mOverlayIndicators.add(CommonMonthlyProductConfig$OverlayIndicator$$Parcelable.read(parcel, identityMap));
            }
        }
        InjectionUtil.setField(Designer.class, designer, "mOverlayIndicators", mOverlayIndicators);
        InjectionUtil.setField(Designer.class, designer, "mNoThanks", CommonMonthlyProductConfig$PageInfo$Designer$NoThanks$$Parcelable.read(parcel, identityMap));
        bottomsCol = parcel.readInt();
        List mPcuTops = null;
        if (bottomsCol >= 0) {
            mPcuTops = new ArrayList(bottomsCol);
            for (int pcuTop = 0; pcuTop < bottomsCol; pcuTop++) {
                mPcuTops.add(PublicData$PcuTop$$Parcelable.read(parcel, identityMap));
            }
        }
        InjectionUtil.setField(Designer.class, designer, "mPcuTops", mPcuTops);
        InjectionUtil.setField(Designer.class, designer, "banner", CommonMonthlyProductConfig$PageInfo$Designer$Banner$$Parcelable.read(parcel, identityMap));
        InjectionUtil.setField(Designer.class, designer, "title", CommonMonthlyProductConfig$PageInfo$Designer$Title$$Parcelable.read(parcel, identityMap));
        InjectionUtil.setField(Designer.class, designer, "mCtaButton", CommonMonthlyProductConfig$PageInfo$Designer$CtaButton$$Parcelable.read(parcel, identityMap));
        // Registering under the identity key taken from the parcel lets later references to that
        // key return this same object.
        identityMap.put(identity, designer);
        return designer;
    }
}
