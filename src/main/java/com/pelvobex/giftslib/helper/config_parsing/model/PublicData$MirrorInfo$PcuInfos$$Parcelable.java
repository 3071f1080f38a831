/*
 * Parcels a PublicData.MirrorInfo.PcuInfos by reading and writing its six private fields through
 * InjectionUtil reflection. The static write and read are called by the MirrorInfo wrapper for
 * each list item, sharing that wrapper's IdentityCollection. They can also be reached through
 * writeToParcel and CREATOR, which start a fresh map. Strings use Parcel's string methods. The
 * nullable Boolean and Integer fields each take a presence marker followed by the value. read must
 * take fields in the order write puts them: overUrlKey, pcuTitle, editable, index,
 * mBackendStyleUrlKey, linkWithFirst.
 */
package com.pelvobex.giftslib.helper.config_parsing.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelerRuntimeException;
import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;

public class PublicData$MirrorInfo$PcuInfos$$Parcelable
    implements Parcelable, ParcelWrapper<PublicData.MirrorInfo.PcuInfos>
{

    private PublicData.MirrorInfo.PcuInfos pcuInfos$$0;
    public final static Parcelable.Creator<PublicData$MirrorInfo$PcuInfos$$Parcelable> CREATOR = new Parcelable.Creator<PublicData$MirrorInfo$PcuInfos$$Parcelable>() {


        public PublicData$MirrorInfo$PcuInfos$$Parcelable createFromParcel(Parcel parcel$$8) {
            return new PublicData$MirrorInfo$PcuInfos$$Parcelable(read(parcel$$8, new IdentityCollection()));
        }

        public PublicData$MirrorInfo$PcuInfos$$Parcelable[] newArray(int size) {
            return new PublicData$MirrorInfo$PcuInfos$$Parcelable[size] ;
        }

    }
    ;

    public PublicData$MirrorInfo$PcuInfos$$Parcelable(PublicData.MirrorInfo.PcuInfos pcuInfos$$2) {
        pcuInfos$$0 = pcuInfos$$2 ;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel$$3, int flags) {
        write(pcuInfos$$0, parcel$$3, flags, new IdentityCollection());
    }

    /**
     * A first-seen object is written as its new id followed by the fields. An object already in
     * the map is written as its id alone.
     */
    public static void write(PublicData.MirrorInfo.PcuInfos pcuInfos$$3, Parcel parcel$$4, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$1 = identityMap$$0 .getKey(pcuInfos$$3);
        if (identity$$1 != -1) {
            parcel$$4 .writeInt(identity$$1);
        } else {
            parcel$$4 .writeInt(identityMap$$0 .put(pcuInfos$$3));
            // The field order written here, not the declaration order in PcuInfos, defines the
            // stream format. Changing it means changing read the same way.
            parcel$$4 .writeString(InjectionUtil .getField(String.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "overUrlKey"));
            parcel$$4 .writeString(InjectionUtil .getField(String.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "pcuTitle"));
            // Nullable Boolean: null becomes a single -1; otherwise a 1 marker is written, then 1
            // or 0. So editable=false writes 1 then 0, while null writes only -1.
            if (InjectionUtil .getField(Boolean.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "editable") == null) {
                parcel$$4 .writeInt(-1);
            } else {
                parcel$$4 .writeInt(1);
                parcel$$4 .writeInt(((InjectionUtil .getField(Boolean.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "editable").booleanValue())?1 :0));
            }
            // index uses the same marker scheme: index=3 writes 1 then 3, and null writes -1 with
            // no value after it.
            if (InjectionUtil .getField(Integer.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "index") == null) {
                parcel$$4 .writeInt(-1);
            } else {
                parcel$$4 .writeInt(1);
                parcel$$4 .writeInt(InjectionUtil .getField(Integer.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "index").intValue());
            }
            parcel$$4 .writeString(InjectionUtil .getField(String.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "mBackendStyleUrlKey"));
            if (InjectionUtil .getField(Boolean.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "linkWithFirst") == null) {
                parcel$$4 .writeInt(-1);
            } else {
                parcel$$4 .writeInt(1);
                parcel$$4 .writeInt(((InjectionUtil .getField(Boolean.class, PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$3, "linkWithFirst").booleanValue())?1 :0));
            }
        }
    }

    public PublicData.MirrorInfo.PcuInfos getParcel() {
        return pcuInfos$$0;
    }

    /**
     * Reverses write for one PcuInfos record, or returns the instance already built for a repeated
     * id.
     */
    public static PublicData.MirrorInfo.PcuInfos read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
        int parcelerObject_position$$2 = parcel$$5 .readInt();
        // A repeated id returns the same instance as the first read. A still-reserved id throws
        // rather than handing out a half-built object.
        if (identityMap$$1 .containsKey(parcelerObject_position$$2)) {
            if (identityMap$$1 .isReserved(parcelerObject_position$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PublicData.MirrorInfo.PcuInfos) identityMap$$1 .get(parcelerObject_position$$2));
        } else {
            // Registers the new object under a reserved token before its fields are read.
            int token$$2 = identityMap$$1 .reserve();
            PublicData.MirrorInfo.PcuInfos pcuInfos$$5 = new PublicData.MirrorInfo.PcuInfos();
            identityMap$$1 .put(token$$2, pcuInfos$$5);
            InjectionUtil .setField(PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$5, "overUrlKey", parcel$$5 .readString());
            InjectionUtil .setField(PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$5, "pcuTitle", parcel$$5 .readString());
            Boolean isInte$$8$$0 = null;
            int int$$8 = parcel$$5 .readInt();
            // Only a negative marker means null. Any marker of 0 or more means a value int
            // follows, and any stored value other than 1 reads back as false.
            if (int$$8 >= 0) {
                isInte$$8$$0 = ((parcel$$5 .readInt() == 1)?true :false);
            }
            InjectionUtil .setField(PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$5, "editable", isInte$$8$$0);
            Integer isInte$$9$$0 = null;
            int int$$9 = parcel$$5 .readInt();
            // The value is read only when the marker says one was written. Reading it
            // unconditionally would shift every later field by one int.
            if (int$$9 >= 0) {
                isInte$$9$$0 = Integer.valueOf(parcel$$5 .readInt());
            }
            InjectionUtil .setField(PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$5, "index", isInte$$9$$0);
            InjectionUtil .setField(PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$5, "mBackendStyleUrlKey", parcel$$5 .readString());
            // linkWithFirst uses the same marker scheme and is the last value in the record.
            int parcelerObject_position$$3 = parcel$$5 .readInt();
            Boolean isInte$$10$$0 = null;
            if (parcelerObject_position$$3 >= 0) {
                isInte$$10$$0 = ((parcel$$5 .readInt() == 1)?true :false);
            }
            InjectionUtil .setField(PublicData.MirrorInfo.PcuInfos.class, pcuInfos$$5, "linkWithFirst", isInte$$10$$0);
            // Registers the finished object under its stream id for later back-references.
            identityMap$$1 .put(parcelerObject_position$$2, pcuInfos$$5);
            return pcuInfos$$5;
        }
    }

}
