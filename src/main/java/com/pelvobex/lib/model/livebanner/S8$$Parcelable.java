/*
 * Copies an S8 to and from an Android Parcel so it can travel in a Bundle or Intent. The fields
 * are read and written by reflection in one fixed order, and read must use the same order as
 * write. Each object is tagged with an identity key from an IdentityCollection, and that
 * collection is shared with the StyleEntity entries. An instance met a second time is therefore
 * written only as its key, and reading returns the same object again. Boxed numbers and the style
 * list are preceded by a marker, so a null survives the round trip.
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

public class S8$$Parcelable implements Parcelable, ParcelWrapper<S8> {
	private S8 s8;

	public static final Parcelable.Creator<S8$$Parcelable> CREATOR = new Parcelable.Creator<S8$$Parcelable>() {
		@Override public S8$$Parcelable createFromParcel(Parcel parcel) {
			// Each top-level read starts with an empty IdentityCollection, so keys are matched
			// only within this one parcel.
			return new S8$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override public S8$$Parcelable[] newArray(int size) {
			return new S8$$Parcelable[size];
		}
	};

	public S8$$Parcelable(S8 s8) {
		this.s8 = s8;
	}

	@Override public void writeToParcel(Parcel parcel, int flags) {
		write(s8, parcel, flags, new IdentityCollection());
	}

	/**
	 * The field order here sets the wire format: spacing, topMargin, size, color, lineHeight,
	 * style, type, content, font. Change it only together with read.
	 */
	public static void write(S8 s8, Parcel parcel, int flags, IdentityCollection identityMap) {
		int identity = identityMap.getKey(s8);
		if (identity != -1) {
			// Already written: only its identity is stored
			parcel.writeInt(identity);
		} else {
			// The new key is written before any field, so read knows which key to store the
			// rebuilt object under.
			parcel.writeInt(identityMap.put(s8));
			// Nullable values are preceded by a marker: -1 for null, 1 for present
			if (InjectionUtil.getField(Integer.class, S8.class, s8, "spacing") == null) {
				parcel.writeInt(-1);
			} else {
				// For example, a spacing of 8 is written as the ints 1 and 8, while a null spacing
				// is written as the single int -1.
				parcel.writeInt(1);
				parcel.writeInt(InjectionUtil.getField(Integer.class, S8.class, s8, "spacing"));
			}
			if (InjectionUtil.getField(Integer.class, S8.class, s8, "topMargin") == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(InjectionUtil.getField(Integer.class, S8.class, s8, "topMargin"));
			}
			if (InjectionUtil.getField(Float.class, S8.class, s8, "size") == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeFloat(InjectionUtil.getField(Float.class, S8.class, s8, "size"));
			}
			// Strings get no marker, because writeString and readString already carry null
			// themselves.
			parcel.writeString(InjectionUtil.getField(String.class, S8.class, s8, "color"));
			if (InjectionUtil.getField(Integer.class, S8.class, s8, "lineHeight") == null) {
				parcel.writeInt(-1);
			} else {
				parcel.writeInt(1);
				parcel.writeInt(InjectionUtil.getField(Integer.class, S8.class, s8, "lineHeight"));
			}
			if (InjectionUtil.getField(new InjectionUtil.GenericType<List<S8.StyleEntity>>(), S8.class, s8, "style") == null) {
				parcel.writeInt(-1);
			} else {
				// An empty list writes a size of 0 and reads back as an empty list rather than
				// null.
				parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<S8.StyleEntity>>(), S8.class, s8, "style").size());
				for (S8.StyleEntity styleEntity : InjectionUtil.getField(new InjectionUtil.GenericType<List<S8.StyleEntity>>(), S8.class, s8, "style")) {
					// The same identityMap is passed down, so a StyleEntity instance that appears
					// twice is written in full once and then only as its key.
					S8$StyleEntity$$Parcelable.write(styleEntity, parcel, flags, identityMap);
				}
			}
			parcel.writeString(InjectionUtil.getField(String.class, S8.class, s8, "type"));
			parcel.writeString(InjectionUtil.getField(String.class, S8.class, s8, "content"));
			parcel.writeString(InjectionUtil.getField(String.class, S8.class, s8, "font"));
		}
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public S8 getParcel() {
		return s8;
	}

	/**
	 * This must consume exactly what write produced, in the same order. A single mismatch shifts
	 * every value after it.
	 */
	public static S8 read(Parcel parcel, IdentityCollection identityMap) {
		int identity = parcel.readInt();
		if (identityMap.containsKey(identity)) {
			// A reserved key belongs to an object whose fields are still being read, so it cannot
			// be handed out yet.
			if (identityMap.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			} else {
				return (S8) identityMap.get(identity);
			}
		} else {
			int reservation = identityMap.reserve();
			S8 s8;
			s8 = new S8();
			// The empty instance is registered under the reservation before any nested read runs.
			identityMap.put(reservation, s8);
			// The first readInt is the marker. The second readInt runs only when the marker is not
			// negative, which keeps a null value to a single int.
			Integer spacing = parcel.readInt() < 0
					? null : parcel.readInt();
			InjectionUtil.setField(S8.class, s8, "spacing", ((Integer) spacing));
			Integer topMargin = parcel.readInt() < 0
					? null : parcel.readInt();
			InjectionUtil.setField(S8.class, s8, "topMargin", topMargin);
			Float size = parcel.readInt() < 0
					? null : parcel.readFloat();
			InjectionUtil.setField(S8.class, s8, "size", ((Float) size));
			InjectionUtil.setField(S8.class, s8, "color", parcel.readString());
			Integer lineHeight = parcel.readInt() < 0
					? null : parcel.readInt();
			InjectionUtil.setField(S8.class, s8, "lineHeight", lineHeight);
			int styleCount = parcel.readInt();
			// A count of -1 gives a null list, and the loop below then never runs because 0 < -1
			// is false.
			List<S8.StyleEntity> style = styleCount < 0 ? null : new ArrayList<S8.StyleEntity>(styleCount);
			for (int i = 0; i < styleCount; i++) {
				style.add(S8$StyleEntity$$Parcelable.read(parcel, identityMap));
			}
			InjectionUtil.setField(S8.class, s8, "style", style);
			InjectionUtil.setField(S8.class, s8, "type", parcel.readString());
			InjectionUtil.setField(S8.class, s8, "content", parcel.readString());
			InjectionUtil.setField(S8.class, s8, "font", parcel.readString());
			// Storing the object under the key read from the parcel lets later back-references to
			// that key return this same instance.
			identityMap.put(identity, s8);
			return s8;
		}
	}
}
