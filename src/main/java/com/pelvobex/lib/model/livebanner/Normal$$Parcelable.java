/*
 * Turns a Normal into Parcel data and back, field by field, using Parceler's InjectionUtil to
 * reach the private fields by name instead of through setters. write and read must handle the
 * fields in one fixed order: spacing, topMargin, size, color, lineHeight, style, type, content,
 * font. Both take an IdentityCollection that is passed on to the nested StyleEntity calls, so an
 * instance met twice in one parcel is written once and rebuilt as one shared object. CREATOR and
 * writeToParcel are the Android entry points, and each starts with an empty map.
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

public class Normal$$Parcelable
    implements Parcelable, ParcelWrapper<Normal>
{

    private Normal normal;
    /**
     * Android calls this to rebuild the wrapper from a parcel; the new IdentityCollection means
     * identity keys only resolve within this one parcel.
     */
    public static final Creator<Normal$$Parcelable> CREATOR = new Creator<Normal$$Parcelable>() {


        @Override
        public Normal$$Parcelable createFromParcel(Parcel parcel) {
            return new Normal$$Parcelable(Normal$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Normal$$Parcelable[] newArray(int size) {
            return new Normal$$Parcelable[size] ;
        }

    }
    ;

    public Normal$$Parcelable(Normal normal) {
        this.normal = normal;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Starts an empty identity map for each top-level write, matching the fresh map that
        // createFromParcel uses on the reading side.
        write(normal, parcel, flags, new IdentityCollection());
    }

    public static void write(Normal normal, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written with this map; otherwise only its
        // earlier key goes out, and read returns the object it already built for that key.
        int identity = identityMap .getKey(normal);
        if (identity != (-1)) {
            parcel .writeInt(identity);
        } else {
            // put assigns the new key, and it is written first so read can tell a full body from a
            // back-reference.
            parcel .writeInt(identityMap .put(normal));
            // A nullable boxed field gets a marker int: -1 for null with no value after it, or 1
            // followed by the value. For spacing 8 and a null topMargin this writes 1, 8, -1.
            if (InjectionUtil .getField(Integer.class, Normal.class, normal, "spacing") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(1);
                parcel .writeInt(InjectionUtil.getField(Integer.class, Normal.class, normal, "spacing").intValue());
            }
            if (InjectionUtil .getField(Integer.class, Normal.class, normal, "topMargin") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(1);
                parcel .writeInt(InjectionUtil.getField(Integer.class, Normal.class, normal, "topMargin").intValue());
            }
            if (InjectionUtil .getField(Float.class, Normal.class, normal, "size") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(1);
                parcel .writeFloat(InjectionUtil.getField(Float.class, Normal.class, normal, "size").floatValue());
            }
            // Strings need no marker because Parcel.writeString records null by itself.
            parcel .writeString(InjectionUtil.getField(String.class, Normal.class, normal, "color"));
            if (InjectionUtil .getField(Integer.class, Normal.class, normal, "lineHeight") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(1);
                parcel .writeInt(InjectionUtil.getField(Integer.class, Normal.class, normal, "lineHeight").intValue());
            }
            // The list is written as -1 when null, or else as its size followed by each entry, so
            // an empty list writes 0 and comes back empty rather than null.
            if (InjectionUtil .getField(new InjectionUtil.GenericType<List<Normal.StyleEntity>>(), Normal.class, normal, "style") == null) {
                parcel .writeInt((-1));
            } else {
                parcel .writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Normal.StyleEntity>>(), Normal.class, normal, "style").size());
                for (Normal.StyleEntity styleEntity : InjectionUtil.getField(new InjectionUtil.GenericType<List<Normal.StyleEntity>>(), Normal.class, normal, "style")) {
                    // Passing the same identityMap lets a StyleEntity shared by several Normal
                    // objects be written only once.
                    Normal$StyleEntity$$Parcelable.write(styleEntity, parcel, flags, identityMap);
                }
            }
            parcel .writeString(InjectionUtil.getField(String.class, Normal.class, normal, "type"));
            parcel .writeString(InjectionUtil.getField(String.class, Normal.class, normal, "content"));
            parcel .writeString(InjectionUtil.getField(String.class, Normal.class, normal, "font"));
        }
    }

    @Override
    public Normal getParcel() {
        return normal;
    }

    @Override
    public int describeContents() {
        return  0 ;
    }

    /**
     * Consumes exactly what write produced, in the same order; any change to the order or to a
     * marker on one side shifts every later read.
     */
    public static Normal read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is still only reserved is treated as an instance loop, and
            // deserialization stops with a ParcelerRuntimeException.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((Normal) identityMap .get(identity));
            }
        } else {
            // Reserves a key and stores the new empty Normal under it before reading its fields,
            // so the object is registered while the nested StyleEntity reads run.
            int reservation = identityMap .reserve();
            Normal normal = new Normal();
            identityMap .put(reservation, normal);
            Integer spacing = null;
            // Any negative marker means null; write only emits -1 or 1.
            if (parcel .readInt() < 0) {
                spacing = null;
            } else {
                spacing = Integer.valueOf(parcel .readInt());
            }
            InjectionUtil.setField(Normal.class, normal, "spacing", spacing);
            Integer topMargin = null;
            if (parcel .readInt() < 0) {
                topMargin = null;
            } else {
                topMargin = Integer.valueOf(parcel .readInt());
            }
            InjectionUtil.setField(Normal.class, normal, "topMargin", topMargin);
            Float size = null;
            if (parcel .readInt() < 0) {
                size = null;
            } else {
                size = Float.valueOf(parcel .readFloat());
            }
            InjectionUtil.setField(Normal.class, normal, "size", size);
            InjectionUtil.setField(Normal.class, normal, "color", parcel .readString());
            Integer lineHeight = null;
            if (parcel .readInt() < 0) {
                lineHeight = null;
            } else {
                lineHeight = Integer.valueOf(parcel .readInt());
            }
            InjectionUtil.setField(Normal.class, normal, "lineHeight", lineHeight);
            List<Normal.StyleEntity> style = null;
            int count = parcel .readInt();
            // A count of 0 gives an empty list; only a negative count leaves style null.
            if (count >= 0) {
                style = new ArrayList<Normal.StyleEntity>(count);
                for (int i = 0; (i < count); i ++) {
                    style .add(Normal$StyleEntity$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(Normal.class, normal, "style", style);
            InjectionUtil.setField(Normal.class, normal, "type", parcel .readString());
            InjectionUtil.setField(Normal.class, normal, "content", parcel .readString());
            InjectionUtil.setField(Normal.class, normal, "font", parcel .readString());
            // Registers the finished object under the key read from the parcel, so a later
            // back-reference with that key returns this same instance.
            identityMap .put(identity, normal);
            return normal;
        }
    }

}
