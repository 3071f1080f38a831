/*
 * Writes a FontSelectionConfig into an Android Parcel and rebuilds it, tracking the objects
 * already handled in an IdentityCollection. write and read must handle the fields in the same
 * order: isBack, textSize, letterSpacing, textAppearanceHeight, selectedPos, defaultFont,
 * selectFont, textAppearanceWidth.
 */
package com.pelvobex.cardslib.views.font;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FontSelectionConfig$$Parcelable
    implements Parcelable, ParcelWrapper<FontSelectionConfig>
{
  private FontSelectionConfig fontSelectionConfig;
  public static final Creator<FontSelectionConfig$$Parcelable> CREATOR = new Creator<FontSelectionConfig$$Parcelable>() {
    public FontSelectionConfig$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level read starts a fresh identity map, so references are shared only within one
      // parcel.
      return new FontSelectionConfig$$Parcelable(FontSelectionConfig$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public FontSelectionConfig$$Parcelable[] newArray(int size) {
      return new FontSelectionConfig$$Parcelable[size];
    }
  };

  public FontSelectionConfig$$Parcelable(FontSelectionConfig config) {
    fontSelectionConfig = config;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(fontSelectionConfig, parcel, flags, new IdentityCollection());
  }

  public static void write(FontSelectionConfig config, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An object already written in this pass is stored only as its identity key, so the reader can
    // hand back the same instance.
    int identity = identityMap.getKey(config);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(config));
      // isBack is stored as an int, 1 for true and 0 for false.
      parcel.writeInt(config.isBack ? 1 : 0);
      parcel.writeFloat(config.textSize);
      parcel.writeFloat(config.letterSpacing);
      parcel.writeInt(config.textAppearanceHeight);
      parcel.writeInt(config.selectedPos);
      parcel.writeString(config.defaultFont);
      parcel.writeString(config.selectFont);
      parcel.writeInt(config.textAppearanceWidth);
    }
  }

  public FontSelectionConfig getParcel() {
    return fontSelectionConfig;
  }

  public static FontSelectionConfig read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    boolean isReference = identityMap.containsKey(identity);
    if (isReference) {
      // An identity that is reserved but not yet filled means the object is still being read, so
      // reaching it again is a loop.
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (FontSelectionConfig) identityMap.get(identity);
    }
    FontSelectionConfig config;
    // The slot is reserved before the fields are read, so a loop back to this object can be
    // detected.
    int reservation = identityMap.reserve();
    config = new FontSelectionConfig();
    identityMap.put(reservation, config);
    config.isBack = parcel.readInt() == 1;
    config.textSize = parcel.readFloat();
    config.letterSpacing = parcel.readFloat();
    config.textAppearanceHeight = parcel.readInt();
    config.selectedPos = parcel.readInt();
    config.defaultFont = parcel.readString();
    config.selectFont = parcel.readString();
    config.textAppearanceWidth = parcel.readInt();
    // Registers the finished object under the key read from the parcel, so later references to
    // that key return it.
    identityMap.put(identity, config);
    return config;
  }

  public int describeContents() {
    return 0;
  }
}
