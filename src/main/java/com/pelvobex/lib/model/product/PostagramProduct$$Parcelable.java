/*
 * Copies a PostagramProduct into an Android Parcel and rebuilds it from one, by way of the
 * Parcelable and ParcelWrapper interfaces. The wrapper holds one product. CREATOR and
 * writeToParcel each start a fresh IdentityCollection and hand it to the static read and write
 * methods, which pass the same collection on to the nested CanvasDimensions, ImageAppearance,
 * Layer and TextAppearance wrappers. Each object goes into the stream once, and later references
 * write only its identity number. The order of fields in write must match read exactly, because
 * the parcel holds no field names.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.product.Ink.CanvasDimensions$$Parcelable;
import com.pelvobex.lib.model.product.Postagram.Layer;
import com.pelvobex.lib.model.product.Postagram.Layer$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PostagramProduct$$Parcelable implements Parcelable, ParcelWrapper<PostagramProduct> {
  /**
   * The wrapped product, handed back unchanged by getParcel.
   */
  private PostagramProduct postagramProduct$$0;
  public static final Parcelable.Creator<PostagramProduct$$Parcelable> CREATOR = new Creator<PostagramProduct$$Parcelable>() {
    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public PostagramProduct$$Parcelable createFromParcel(Parcel parcel$$5) {
      // Each top-level read gets its own IdentityCollection, so identity numbers resolve only
      // against objects from this same parcel.
      return new PostagramProduct$$Parcelable(read(parcel$$5, new IdentityCollection()));
    }

    @Override
    public PostagramProduct$$Parcelable[] newArray(int size) {
      // Parcelable.Creator needs this to build typed arrays; every slot starts out null.
      return new PostagramProduct$$Parcelable[size];
    }
  };
  
  @Override
  public PostagramProduct getParcel() {
    return this.postagramProduct$$0;
  }

  @SuppressWarnings({
      "unchecked"
  })
  public PostagramProduct$$Parcelable(PostagramProduct postagramProduct$$1) {
    this.postagramProduct$$0 = postagramProduct$$1;
  }

  @Override
  public int describeContents() {
    // Zero means the contents carry no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new collection per call numbers objects from scratch for this parcel, matching the fresh
    // collection that CREATOR uses on the reading side.
    write(postagramProduct$$0, parcel, flags, new IdentityCollection());
  }

  public static void write(PostagramProduct postagramProduct$$2, Parcel parcel, int flags, IdentityCollection identityCollection$$0) {
    // getKey returns -1 when this instance has not yet been written to this parcel.
    int identity$$1 = identityCollection$$0.getKey(postagramProduct$$2);
    if (identity$$1 != -1) {
      // Back-reference: only the known identity goes into the stream, so a product shared by
      // several parents is stored once and read back as the same instance.
      parcel.writeInt(identity$$1);
    } else {
      // put assigns a new identity, and it is written before the fields so that read can register
      // the instance before it fills it in.
      parcel.writeInt(identityCollection$$0.put(postagramProduct$$2));
      parcel.writeString(postagramProduct$$2.deepLinkKey);
      CanvasDimensions$$Parcelable.write(postagramProduct$$2.canvasFrontDimensions, parcel, flags, identityCollection$$0);
      // Booleans travel as int 1 or 0; read treats only 1 as true.
      parcel.writeInt(postagramProduct$$2.defaultSelected ? 1 : 0);
      parcel.writeInt(postagramProduct$$2.priceSurcharge);
      // A null list is written as size -1, while an empty list is written as 0 with no elements,
      // so read can tell the two apart.
      if (postagramProduct$$2.layerColors == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(postagramProduct$$2.layerColors.size());
        for (String string$$0 : postagramProduct$$2.layerColors) {
          parcel.writeString(string$$0);
        }
      }
      parcel.writeInt(postagramProduct$$2.priceSurchargeBase);
      if (postagramProduct$$2.imageAreas == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(postagramProduct$$2.imageAreas.size());
        for (ImageAppearance imageAppearance$$0 : postagramProduct$$2.imageAreas) {
          // Elements go through the nested wrapper with the same identity collection, so an
          // appearance shared with another part of the graph becomes a back-reference.
          ImageAppearance$$Parcelable.write(imageAppearance$$0, parcel, flags, identityCollection$$0);
        }
      }
      parcel.writeInt(postagramProduct$$2.credits);
      parcel.writeInt(postagramProduct$$2.price);
      if (postagramProduct$$2.layers == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(postagramProduct$$2.layers.size());
        for (Layer layer$$0 : postagramProduct$$2.layers) {
          Layer$$Parcelable.write(layer$$0, parcel, flags, identityCollection$$0);
        }
      }
      parcel.writeString(postagramProduct$$2.defaultMessage);
      if (postagramProduct$$2.textAreas == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(postagramProduct$$2.textAreas.size());
        for (TextAppearance textAppearance$$0 : postagramProduct$$2.textAreas) {
          TextAppearance$$Parcelable.write(textAppearance$$0, parcel, flags, identityCollection$$0);
        }
      }
      // Plain strings are written as they are; read gets them back in this same final position.
      parcel.writeString(postagramProduct$$2.id);
      parcel.writeString(postagramProduct$$2.thumbUrl);
    }
  }

  /**
   * Reads the leading identity number first: a known one returns the instance built earlier, and
   * an unknown one begins a new product whose fields follow in the same order as write.
   */
  public static PostagramProduct read(Parcel parcel$$0, IdentityCollection identityCollection$$1) {
    int identity$$3 = parcel$$0.readInt();
    if (identityCollection$$1.containsKey(identity$$3)) {
      // An identity that is still reserved has no finished instance to return, so reading stops
      // with an exception rather than handing back a half-built object.
      if (identityCollection$$1.isReserved(identity$$3)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (PostagramProduct) identityCollection$$1.get(identity$$3);
    } else {
      // The empty product is registered before its fields are read, so a nested object that refers
      // back to it resolves to this same instance.
      int nextIdentity$$32 = identityCollection$$1.reserve();
      com.pelvobex.lib.model.product.PostagramProduct postagramProduct$$3 = new PostagramProduct();
      identityCollection$$1.put(nextIdentity$$32, postagramProduct$$3);
      postagramProduct$$3.deepLinkKey = parcel$$0.readString();
      com.pelvobex.lib.model.product.Ink.CanvasDimensions canvasDimensions$$0 = CanvasDimensions$$Parcelable.read(parcel$$0, identityCollection$$1);
      postagramProduct$$3.canvasFrontDimensions = canvasDimensions$$0;
      // Any value other than 1, 0 included, reads as false.
      boolean defaultSelected = parcel$$0.readInt() == 1;
      postagramProduct$$3.defaultSelected = defaultSelected;
      postagramProduct$$3.priceSurcharge = parcel$$0.readInt();
      int layerColors_size$$0 = parcel$$0.readInt();
      java.util.ArrayList<String> layerColors$$0;
      // A negative size marks a null list, so the field is set to null, not to an empty list.
      if (layerColors_size$$0 < 0) {
        layerColors$$0 = null;
      } else {
        // The capacity is set to the stored size; a size of 0 gives an empty but non-null list.
        layerColors$$0 = new java.util.ArrayList<String>(layerColors_size$$0);
        for (int i$$0 = 0; i$$0 < layerColors_size$$0; i$$0++) {
          layerColors$$0.add(parcel$$0.readString());
        }
      }
      postagramProduct$$3.layerColors = layerColors$$0;
      postagramProduct$$3.priceSurchargeBase = parcel$$0.readInt();
      int imageAreas_size$$0 = parcel$$0.readInt();
      java.util.ArrayList<ImageAppearance> imageAreas$$0;
      if (imageAreas_size$$0 < 0) {
        imageAreas$$0 = null;
      } else {
        imageAreas$$0 = new java.util.ArrayList<ImageAppearance>(imageAreas_size$$0);
        for (int i$$1 = 0; i$$1 < imageAreas_size$$0; i$$1++) {
          ImageAppearance imageAppearance$$1 = ImageAppearance$$Parcelable.read(parcel$$0, identityCollection$$1);
          imageAreas$$0.add(imageAppearance$$1);
        }
      }
      postagramProduct$$3.imageAreas = imageAreas$$0;
      postagramProduct$$3.credits = parcel$$0.readInt();
      postagramProduct$$3.price = parcel$$0.readInt();
      int layers_size$$0 = parcel$$0.readInt();
      java.util.ArrayList<Layer> layers$$0;
      if (layers_size$$0 < 0) {
        layers$$0 = null;
      } else {
        layers$$0 = new java.util.ArrayList<Layer>(layers_size$$0);
        for (int i$$2 = 0; i$$2 < layers_size$$0; i$$2++) {
          Layer layer$$1 = Layer$$Parcelable.read(parcel$$0, identityCollection$$1);
          layers$$0.add(layer$$1);
        }
      }
      postagramProduct$$3.layers = layers$$0;
      postagramProduct$$3.defaultMessage = parcel$$0.readString();
      int textAreas_size$$0 = parcel$$0.readInt();
      java.util.ArrayList<TextAppearance> textAreas$$0;
      if (textAreas_size$$0 < 0) {
        textAreas$$0 = null;
      } else {
        textAreas$$0 = new java.util.ArrayList<TextAppearance>(textAreas_size$$0);
        for (int i$$3 = 0; i$$3 < textAreas_size$$0; i$$3++) {
          TextAppearance textAppearance$$1 = TextAppearance$$Parcelable.read(parcel$$0, identityCollection$$1);
          textAreas$$0.add(textAppearance$$1);
        }
      }
      postagramProduct$$3.textAreas = textAreas$$0;
      postagramProduct$$3.id = parcel$$0.readString();
      postagramProduct$$3.thumbUrl = parcel$$0.readString();
      // The instance is stored again under the identity read from the stream, which is the key
      // that later back-references in this parcel carry.
      identityCollection$$1.put(identity$$3, postagramProduct$$3);
      return postagramProduct$$3;
    }
  }
}
