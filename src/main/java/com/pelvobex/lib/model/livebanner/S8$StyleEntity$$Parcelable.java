/*
 * Copies one S8.StyleEntity to and from a Parcel, using the same identity-key scheme as the S8
 * copier. When called from there, it shares that copier's IdentityCollection. Six fields are
 * written and read by reflection in a fixed order that both sides must match: size, color, start,
 * count, type, font.
 */
package com.pelvobex.lib.model.livebanner;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class S8$StyleEntity$$Parcelable implements Parcelable, ParcelWrapper<S8.StyleEntity> {
	private S8.StyleEntity styleEntity;

	/**
	 * Used when an entry is parceled on its own, in which case each read gets a fresh
	 * IdentityCollection.
	 */
	public static final Parcelable.Creator<S8$StyleEntity$$Parcelable> CREATOR = new Parcelable.Creator<S8$StyleEntity$$Parcelable>() {
		@Override public S8$StyleEntity$$Parcelable createFromParcel(Parcel parcel) {
			return new S8$StyleEntity$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override public S8$StyleEntity$$Parcelable[] newArray(int size) {
			return new S8$StyleEntity$$Parcelable[size];
		}
	};

	public S8$StyleEntity$$Parcelable(S8.StyleEntity styleEntity) {
		this.styleEntity = styleEntity;
	}

	@Override public void writeToParcel(Parcel parcel, int flags) {
		write(styleEntity, parcel, flags, new IdentityCollection());
	}

	/**
	 * An entry already in identityMap is reduced to its key, so one instance listed twice in a
	 * style list is written only once.
	 */
	public static void write(S8.StyleEntity styleEntity, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(styleEntity);
		if (identity != -1) {
			// Already written: only its identity is stored
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityMap.put(styleEntity));
			// size, start and count are primitive ints, so no null marker is written for them; a
			// missing JSON value arrives as 0.
			parcel.writeInt(InjectionUtil.getField(int.class, S8.StyleEntity.class, styleEntity, "size"));
			parcel.writeString(InjectionUtil.getField(String.class, S8.StyleEntity.class, styleEntity, "color"));
			parcel.writeInt(InjectionUtil.getField(int.class, S8.StyleEntity.class, styleEntity, "start"));
			parcel.writeInt(InjectionUtil.getField(int.class, S8.StyleEntity.class, styleEntity, "count"));
			parcel.writeString(InjectionUtil.getField(String.class, S8.StyleEntity.class, styleEntity, "type"));
			parcel.writeString(InjectionUtil.getField(String.class, S8.StyleEntity.class, styleEntity, "font"));
		}
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public S8.StyleEntity getParcel() {
		return styleEntity;
	}

	/**
	 * The reads mirror write exactly: int, string, int, int, string, string.
	 */
	public static S8.StyleEntity read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			} else {
				return (S8.StyleEntity) identityMap.get(identity);
			}
		} else {
			int reservation = identityMap.reserve();
			S8.StyleEntity styleEntity;
			styleEntity = new S8.StyleEntity();
			// The entry is registered under a reservation first, and the same instance is then
			// stored under the parcel's key at the end.
			identityMap.put(reservation, styleEntity);
			InjectionUtil.setField(S8.StyleEntity.class, styleEntity, "size", parcel.readInt());
			InjectionUtil.setField(S8.StyleEntity.class, styleEntity, "color", parcel.readString());
			InjectionUtil.setField(S8.StyleEntity.class, styleEntity, "start", parcel.readInt());
			InjectionUtil.setField(S8.StyleEntity.class, styleEntity, "count", parcel.readInt());
			InjectionUtil.setField(S8.StyleEntity.class, styleEntity, "type", parcel.readString());
			InjectionUtil.setField(S8.StyleEntity.class, styleEntity, "font", parcel.readString());
			identityMap.put(identity, styleEntity);
			return styleEntity;
		}
	}
}
