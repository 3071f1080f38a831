/*
 * Writes a Normal.StyleEntity to a Parcel and reads it back in the fixed order size, color, start,
 * count, type, font, reaching the private fields through InjectionUtil. It uses the same identity
 * scheme as the Normal wrapper. Normal$$Parcelable passes its own IdentityCollection in, so a
 * style instance shared by several Normal objects is written once and restored as one object.
 * CREATOR and writeToParcel start a fresh map for a standalone parcel.
 */
package com.pelvobex.lib.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.livebanner.Normal.StyleEntity;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Normal$StyleEntity$$Parcelable
    implements Parcelable, ParcelWrapper<StyleEntity>
{

    private StyleEntity styleEntity;
    public static final Creator<Normal$StyleEntity$$Parcelable> CREATOR = new Creator<Normal$StyleEntity$$Parcelable>() {


        @Override
        public Normal$StyleEntity$$Parcelable createFromParcel(Parcel parcel) {
            // Standalone entry point; the new map means back-references only resolve inside this
            // parcel.
            return new Normal$StyleEntity$$Parcelable(Normal$StyleEntity$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public Normal$StyleEntity$$Parcelable[] newArray(int size) {
            return new Normal$StyleEntity$$Parcelable[size] ;
        }

    }
    ;

    public Normal$StyleEntity$$Parcelable(StyleEntity styleEntity) {
        this.styleEntity = styleEntity;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(styleEntity, parcel, flags, new IdentityCollection());
    }

    public static void write(StyleEntity styleEntity, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this is the first time the instance is seen in this map; any other key is
        // written alone as a back-reference.
        int identity = identityMap .getKey(styleEntity);
        if (identity != (-1)) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(styleEntity));
            // The int fields are primitives, so no null marker is written; each one is always a
            // single int, read back with readInt at the same position.
            parcel .writeInt(InjectionUtil.getField(int.class, StyleEntity.class, styleEntity, "size").intValue());
            // Strings rely on Parcel.writeString, which stores null itself.
            parcel .writeString(InjectionUtil.getField(String.class, StyleEntity.class, styleEntity, "color"));
            parcel .writeInt(InjectionUtil.getField(int.class, StyleEntity.class, styleEntity, "start").intValue());
            parcel .writeInt(InjectionUtil.getField(int.class, StyleEntity.class, styleEntity, "count").intValue());
            parcel .writeString(InjectionUtil.getField(String.class, StyleEntity.class, styleEntity, "type"));
            parcel .writeString(InjectionUtil.getField(String.class, StyleEntity.class, styleEntity, "font"));
        }
    }

    @Override
    public StyleEntity getParcel() {
        return styleEntity;
    }

    @Override
    public int describeContents() {
        return  0 ;
    }

    /**
     * Must consume exactly what write emitted, in the same order, because Normal$$Parcelable.read
     * carries on from wherever this leaves off inside a style list.
     */
    public static StyleEntity read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((StyleEntity) identityMap .get(identity));
            }
        } else {
            // The empty instance is stored under a reserved key before any of its fields are read.
            int reservation = identityMap .reserve();
            StyleEntity styleEntity = new StyleEntity();
            identityMap .put(reservation, styleEntity);
            InjectionUtil.setField(StyleEntity.class, styleEntity, "size", Integer.valueOf(parcel .readInt()));
            InjectionUtil.setField(StyleEntity.class, styleEntity, "color", parcel .readString());
            InjectionUtil.setField(StyleEntity.class, styleEntity, "start", Integer.valueOf(parcel .readInt()));
            InjectionUtil.setField(StyleEntity.class, styleEntity, "count", Integer.valueOf(parcel .readInt()));
            InjectionUtil.setField(StyleEntity.class, styleEntity, "type", parcel .readString());
            InjectionUtil.setField(StyleEntity.class, styleEntity, "font", parcel .readString());
            // Registering under the key from the parcel lets later back-references to this style
            // return this same object.
            identityMap .put(identity, styleEntity);
            return styleEntity;
        }
    }

}
