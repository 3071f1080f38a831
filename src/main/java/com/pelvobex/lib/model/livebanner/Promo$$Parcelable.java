/*
 * Writes a Promo into a Parcel and rebuilds it, using InjectionUtil field access by name. The
 * fixed order is the normal list, the s8 list, screens, the ipad list and finally id, and read
 * must match it exactly. Elements of normal, s8 and ipad go through Normal$$Parcelable,
 * S8$$Parcelable and Ipad$$Parcelable with the one IdentityCollection this call was given. As a
 * result, an object that appears more than once anywhere under a Promo is stored once and restored
 * as the same instance. CREATOR and writeToParcel begin each top-level parcel with an empty map.
 */
package com.pelvobex.lib.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Promo$$Parcelable
    implements Parcelable, ParcelWrapper<Promo>
{

    private Promo promo;
    /**
     * Android calls this to recreate the wrapper; read runs with a new identity map scoped to this
     * parcel.
     */
    public static final Creator<Promo$$Parcelable> CREATOR = new Creator<Promo$$Parcelable>() {


        @Override
        public Promo$$Parcelable createFromParcel(Parcel parcel) {
            return new Promo$$Parcelable(Promo$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Promo$$Parcelable[] newArray(int size) {
            return new Promo$$Parcelable[size] ;
        }

    }
    ;

    public Promo$$Parcelable(Promo promo) {
        this.promo = promo;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Uses a fresh identity map for each top-level write, mirroring createFromParcel.
        write(promo, parcel, flags, new IdentityCollection());
    }

    public static void write(Promo promo, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A key other than -1 means this Promo was already written into this parcel, so only the
        // key is sent, and read returns the earlier object.
        int identity = identityMap .getKey(promo);
        if (identity != (-1)) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(promo));
            // Each list is written as -1 for null, or as its size followed by its elements. A
            // Promo with two Normal entries and a null s8 list writes its identity key, then 2,
            // then the two Normal bodies, then -1.
            if (InjectionUtil .getField(new InjectionUtil.GenericType<List<Normal>>(), Promo.class, promo, "normal") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Normal>>(), Promo.class, promo, "normal").size());
                for (Normal normal : InjectionUtil.getField(new InjectionUtil.GenericType<List<Normal>>(), Promo.class, promo, "normal")) {
                    // The shared identityMap carries into the nested writes, so a Normal repeated
                    // in the list goes out as a key only.
                    Normal$$Parcelable.write(normal, parcel, flags, identityMap);
                }
            }
            if (InjectionUtil .getField(new InjectionUtil.GenericType<List<S8>>(), Promo.class, promo, "s8") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<S8>>(), Promo.class, promo, "s8").size());
                for (S8 s8 : InjectionUtil.getField(new InjectionUtil.GenericType<List<S8>>(), Promo.class, promo, "s8")) {
                    S8$$Parcelable.write(s8, parcel, flags, identityMap);
                }
            }
            if (InjectionUtil .getField(new InjectionUtil.GenericType<List<String>>(), Promo.class, promo, "screens") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Promo.class, promo, "screens").size());
                for (String screen : InjectionUtil.getField(new InjectionUtil.GenericType<List<String>>(), Promo.class, promo, "screens")) {
                    // Screens are plain strings, written with writeString and no identity key.
                    parcel .writeString(screen);
                }
            }
            if (InjectionUtil .getField(new InjectionUtil.GenericType<List<Ipad>>(), Promo.class, promo, "ipad") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Ipad>>(), Promo.class, promo, "ipad").size());
                for (Ipad ipad : InjectionUtil.getField(new InjectionUtil.GenericType<List<Ipad>>(), Promo.class, promo, "ipad")) {
                    Ipad$$Parcelable.write(ipad, parcel, flags, identityMap);
                }
            }
            // id is a primitive int, so it is written as a bare value with no null marker.
            parcel .writeInt(InjectionUtil.getField(int.class, Promo.class, promo, "id").intValue());
        }
    }

    @Override
    public Promo getParcel() {
        return promo;
    }

    @Override
    public int describeContents() {
        return  0 ;
    }

    /**
     * Reads the fields in the same order write used; reading them in any other order would
     * misalign every later value.
     */
    public static Promo read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is still only reserved is treated as an instance loop and aborts
            // deserialization with a ParcelerRuntimeException.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((Promo) identityMap .get(identity));
            }
        } else {
            // The empty Promo is stored under a reserved key before any nested element is read.
            int reservation = identityMap .reserve();
            Promo promo = new Promo();
            identityMap .put(reservation, promo);
            List<Normal> normals = null;
            int normalCount = parcel .readInt();
            // A negative count restores null, while 0 restores an empty list.
            if (normalCount < 0) {
                normals = null;
            } else {
                normals = new ArrayList<Normal>(normalCount);
                for (int i = 0; (i < normalCount); i ++) {
                    normals .add(Normal$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Promo.class, promo, "normal", normals);
            List<S8> s8List = null;
            int s8Count = parcel .readInt();
            if (s8Count < 0) {
                s8List = null;
            } else {
                s8List = new ArrayList<S8>(s8Count);
                for (int i = 0; (i < s8Count); i ++) {
                    s8List .add(S8$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Promo.class, promo, "s8", s8List);
            List<String> screens = null;
            int screenCount = parcel .readInt();
            if (screenCount < 0) {
                screens = null;
            } else {
                screens = new ArrayList<String>(screenCount);
                for (int i = 0; (i < screenCount); i ++) {
                    // Each screen is read with readString in list order, matching the writeString
                    // loop in write.
                    screens .add(parcel .readString());
                }
            }
            InjectionUtil.setField(Promo.class, promo, "screens", screens);
            List<Ipad> ipads = null;
            int ipadCount = parcel .readInt();
            if (ipadCount < 0) {
                ipads = null;
            } else {
                ipads = new ArrayList<Ipad>(ipadCount);
                for (int i = 0; (i < ipadCount); i ++) {
                    ipads .add(Ipad$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Promo.class, promo, "ipad", ipads);
            InjectionUtil.setField(Promo.class, promo, "id", Integer.valueOf(parcel .readInt()));
            // Registers the Promo under the key read from the parcel, so later references to that
            // key resolve to this instance.
            identityMap .put(identity, promo);
            return promo;
        }
    }

}
