/*
 * Converts a Template to and from an Android Parcel by writing each field in a fixed order and
 * reading the fields back in exactly that order. Nested canvas dimensions, styles and fonts are
 * passed to their own write and read helpers. All of them share one IdentityCollection, so an
 * object reached twice is written once and later referenced by its id. The wrapper instance holds
 * one Template for the platform, while the static write and read methods define the format itself.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.model.Font;
import com.pelvobex.libcommons.model.Font$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Template$$Parcelable implements Parcelable, ParcelWrapper<Template> {
  private Template template$$0;

  public Template$$Parcelable(Template template) {
    template$$0 = template;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A fresh IdentityCollection is made for each top-level write, so ids only mean something
    // within this one parcel.
    write(template$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * Every call writes an int first. A template already seen gets only its existing id. A new one
   * is registered, gets a new id, and is followed by its fields.
   */
  public static void write(Template template, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap.getKey(template);

    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(template));
      parcel.writeString(template.templateType);
      CanvasDimensions$$Parcelable.write(template.canvasFrontDimensions, parcel, flags, identityMap);
      // Booleans are written as the ints 1 or 0, and read treats only 1 as true.
      parcel.writeInt(template.isFolded ? 1 : 0);
      CanvasDimensions$$Parcelable.write(template.messageInnerTextDimensions, parcel, flags, identityMap);
      parcel.writeString(template.upgradeBannerText);
      parcel.writeInt(template.estimateDiscount);
      // A null list is marked by -1 in the size slot, so it comes back as null rather than as an
      // empty list. A non-null list writes its size and then each element.
      if (template.stylesDiecuts == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(template.stylesDiecuts.size());
        for (Style style : template.stylesDiecuts) {
          Style$$Parcelable.write(style, parcel, flags, identityMap);
        }
      }
      parcel.writeString(template.title);
      if (template.messageBackFonts == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(template.messageBackFonts.size());
        for (Font font : template.messageBackFonts) {
          Font$$Parcelable.write(font, parcel, flags, identityMap);
        }
      }
      CanvasDimensions$$Parcelable.write(template.canvasInnerImageDimensions, parcel, flags, identityMap);
      CanvasDimensions$$Parcelable.write(template.canvasTrimDimensions, parcel, flags, identityMap);
      parcel.writeString(template.badge);
      CanvasDimensions$$Parcelable.write(template.messageBackDimensions, parcel, flags, identityMap);
      parcel.writeString(template.name);
      if (template.messageInnerTextFonts == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(template.messageInnerTextFonts.size());
        for (Font font : template.messageInnerTextFonts) {
          Font$$Parcelable.write(font, parcel, flags, identityMap);
        }
      }
      if (template.styles == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(template.styles.size());
        for (Style style : template.styles) {
          Style$$Parcelable.write(style, parcel, flags, identityMap);
        }
      }
      CanvasDimensions$$Parcelable.write(template.canvasBackDimensions, parcel, flags, identityMap);
      CanvasDimensions$$Parcelable.write(template.canvasInnerTextDimensions, parcel, flags, identityMap);
    }
  }

  @Override
  public int describeContents() {
    // Zero declares no special contents such as file descriptors.
    return 0;
  }

  @Override
  public Template getParcel() {
    return template$$0;
  }

  /**
   * The platform uses this to rebuild the wrapper. Each top-level read starts with its own
   * IdentityCollection, matching writeToParcel.
   */
  public static final Creator<Template$$Parcelable> CREATOR = new Creator<Template$$Parcelable>() {
    @Override
    public Template$$Parcelable createFromParcel(Parcel parcel) {
      return new Template$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public Template$$Parcelable[] newArray(int size) {
      return new Template$$Parcelable[size];
    }
  };

  public static Template read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // An id seen before returns the same instance again, which keeps shared references shared. If
    // the id is only reserved, that object is still being built, and the reader cannot resolve it,
    // so it throws.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else {
        return (Template) identityMap.get(identity);
      }
    } else {
      // The new Template is bound to a reserved key before any field is read, so nested reads that
      // run while it is being filled see it as in progress.
      int key = identityMap.reserve();
      Template template = new Template();
      identityMap.put(key, template);
      template.templateType = parcel.readString();
      template.canvasFrontDimensions = CanvasDimensions$$Parcelable.read(parcel, identityMap);
      template.isFolded = parcel.readInt() == 1;
      template.messageInnerTextDimensions = CanvasDimensions$$Parcelable.read(parcel, identityMap);
      template.upgradeBannerText = parcel.readString();
      template.estimateDiscount = parcel.readInt();
      int size = parcel.readInt();
      // A negative size restores null. The loop then does not run, so the null list is never
      // dereferenced.
      ArrayList<Style> list = size < 0
          ? null : new ArrayList<Style>(size);
      for (int i = 0; i < size; i++) {
        list.add(Style$$Parcelable.read(parcel, identityMap));
      }
      template.stylesDiecuts = list;
      template.title = parcel.readString();
      int size1 = parcel.readInt();
      ArrayList<Font> list1 = size1 < 0
          ? null : new ArrayList<Font>(size1);
      for (int i = 0; i < size1; i++) {
        list1.add(Font$$Parcelable.read(parcel, identityMap));
      }
      template.messageBackFonts = list1;
      template.canvasInnerImageDimensions = CanvasDimensions$$Parcelable.read(parcel, identityMap);
      template.canvasTrimDimensions = CanvasDimensions$$Parcelable.read(parcel, identityMap);
      template.badge = parcel.readString();
      template.messageBackDimensions = CanvasDimensions$$Parcelable.read(parcel, identityMap);
      template.name = parcel.readString();
      int size2 = parcel.readInt();
      ArrayList<Font> list2 = size2 < 0
          ? null : new ArrayList<Font>(size2);
      for (int i = 0; i < size2; i++) {
        list2.add(Font$$Parcelable.read(parcel, identityMap));
      }
      template.messageInnerTextFonts = list2;
      int size3 = parcel.readInt();
      ArrayList<Style> list3 = size3 < 0
          ? null : new ArrayList<Style>(size3);
      for (int i = 0; i < size3; i++) {
        list3.add(Style$$Parcelable.read(parcel, identityMap));
      }
      template.styles = list3;
      template.canvasBackDimensions = CanvasDimensions$$Parcelable.read(parcel, identityMap);
      template.canvasInnerTextDimensions = CanvasDimensions$$Parcelable.read(parcel, identityMap);
      // The parcel's id is bound only at the end, after which later references to that id in the
      // same parcel return this instance.
      identityMap.put(identity, template);
      return template;
    }
  }
}
