/*
 * Converts a PostagramProduct to and from an Android Parcel as a flat sequence of ints and
 * strings. writeToParcel and the CREATOR each start a fresh IdentityCollection and hand it to the
 * static write and read. Those pass the same collection down to the CanvasDimensions,
 * ImageAppearance, Layer and TextAppearance converters, so an object met twice in one parcel is
 * stored once and restored as one shared instance. Fields are written and read in one fixed order
 * with no names, so write and read must always change together.
 */
package com.pelvobex.cardslib.model.postagram;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.model.CanvasDimensions$$Parcelable;
import com.pelvobex.cardslib.model.product.ImageAppearance;
import com.pelvobex.cardslib.model.product.ImageAppearance$$Parcelable;
import com.pelvobex.cardslib.model.product.TextAppearance;
import com.pelvobex.cardslib.model.product.TextAppearance$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PostagramProduct$$Parcelable implements Parcelable, ParcelWrapper<PostagramProduct> {
    /**
     * The wrapped product; getParcel returns it and writeToParcel serializes it.
     */
    private PostagramProduct postagramProduct$$0;
    public static final Parcelable.Creator<PostagramProduct$$Parcelable> CREATOR = new Parcelable.Creator<PostagramProduct$$Parcelable>()
        {
            @Override
            public PostagramProduct$$Parcelable createFromParcel(Parcel parcel) {
                // Each top-level unparcel uses a new IdentityCollection, so shared references are
                // resolved only within this one parcel.
                return new PostagramProduct$$Parcelable(PostagramProduct$$Parcelable.read(parcel, new IdentityCollection()));
            }
            
            @Override
            public PostagramProduct$$Parcelable[] newArray(int n) {
                return new PostagramProduct$$Parcelable[n];
            }
        };
    
    public PostagramProduct$$Parcelable(final PostagramProduct postagramProduct$$0) {
        this.postagramProduct$$0 = postagramProduct$$0;
    }
    
    /**
     * Writes a key int followed by every field; nested converters receive the caller's identityMap
     * so they share its keys. Fields are read from postagramProduct directly, so it must not be
     * null.
     */
    public static void write(final PostagramProduct postagramProduct, final Parcel parcel, final int flags, final IdentityCollection identityMap) {
        // an instance already written to this parcel is stored by its key only
        final int existingKey = identityMap.getKey(postagramProduct);
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        // put registers the product and returns a new key, which goes ahead of the fields so read
        // can file the rebuilt object under the same key.
        parcel.writeInt(identityMap.put(postagramProduct));
        parcel.writeString(postagramProduct.deepLinkKey);
        CanvasDimensions$$Parcelable.write(postagramProduct.canvasFrontDimensions, parcel, flags, identityMap);
        // Booleans travel as 1 for true and 0 for false.
        parcel.writeInt(postagramProduct.defaultSelected ? 1 : 0);
        parcel.writeInt(postagramProduct.priceSurcharge);
        // A null list is marked by size -1 and an empty one by 0, so read can tell them apart;
        // e.g. layerColors ["a","b"] is written as 2, "a", "b".
        if (postagramProduct.layerColors == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(postagramProduct.layerColors.size());
            for (final String s : postagramProduct.layerColors) {
                parcel.writeString(s);
            }
        }
        parcel.writeInt(postagramProduct.priceSurchargeBase);
        if (postagramProduct.imageAreas == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(postagramProduct.imageAreas.size());
            // Each element goes through the shared identityMap, so the same ImageAppearance placed
            // twice in imageAreas is written in full once and then only as its key.
            for (final ImageAppearance imageAppearance : postagramProduct.imageAreas) {
                ImageAppearance$$Parcelable.write(imageAppearance, parcel, flags, identityMap);
            }
        }
        parcel.writeInt(postagramProduct.credits);
        parcel.writeInt(postagramProduct.price);
        if (postagramProduct.layers == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(postagramProduct.layers.size());
            for (final Layer layer : postagramProduct.layers) {
                Layer$$Parcelable.write(layer, parcel, flags, identityMap);
            }
        }
        parcel.writeString(postagramProduct.defaultMessage);
        if (postagramProduct.textAreas == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(postagramProduct.textAreas.size());
            for (final TextAppearance textAppearance : postagramProduct.textAreas) {
                TextAppearance$$Parcelable.write(textAppearance, parcel, flags, identityMap);
            }
        }
        parcel.writeString(postagramProduct.id);
        parcel.writeString(postagramProduct.thumbUrl);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public PostagramProduct getParcel() {
        return this.postagramProduct$$0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // A new collection per call means keys restart for every top-level parcel write.
        write(this.postagramProduct$$0, parcel, flags, new IdentityCollection());
    }
    
    /**
     * Reads in exactly the order write produced: key, deepLinkKey, canvas dimensions, flag,
     * surcharge and so on; any mismatch shifts every later value.
     */
    public static PostagramProduct read(final Parcel parcel, final IdentityCollection identityMap) {
        final int identity = parcel.readInt();
        // an instance already read from this parcel is returned by reference
        if (identityMap.containsKey(identity)) {
            // If the collection still marks this key as reserved, no finished object can be
            // returned, so deserialization aborts with ParcelerRuntimeException.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (PostagramProduct) identityMap.get(identity);
        }
        // The empty product is registered before its fields are read, so nested reads find an
        // entry for it while it is being filled.
        final int reservedId = identityMap.reserve();
        final PostagramProduct postagramProduct = new PostagramProduct();
        identityMap.put(reservedId, postagramProduct);
        postagramProduct.deepLinkKey = parcel.readString();
        postagramProduct.canvasFrontDimensions = CanvasDimensions$$Parcelable.read(parcel, identityMap);
        boolean defaultSelected = true;
        // Any stored value other than 1 reads as false.
        if (parcel.readInt() != 1) {
            defaultSelected = false;
        }
        postagramProduct.defaultSelected = defaultSelected;
        postagramProduct.priceSurcharge = parcel.readInt();
        final int layerColorsSize = parcel.readInt();
        ArrayList<String> layerColors;
        // Any negative size, normally the -1 null marker, restores a null list; 0 restores an
        // empty ArrayList.
        if (layerColorsSize < 0) {
            layerColors = null;
        }
        else {
            layerColors = new ArrayList<String>(layerColorsSize);
            for (int i = 0; i < layerColorsSize; ++i) {
                layerColors.add(parcel.readString());
            }
        }
        postagramProduct.layerColors = layerColors;
        postagramProduct.priceSurchargeBase = parcel.readInt();
        final int imageAreasSize = parcel.readInt();
        ArrayList<ImageAppearance> imageAreas;
        if (imageAreasSize < 0) {
            imageAreas = null;
        }
        else {
            imageAreas = new ArrayList<ImageAppearance>(imageAreasSize);
            for (int j = 0; j < imageAreasSize; ++j) {
                // A repeated element key returns the instance already built, restoring shared
                // references between list entries.
                imageAreas.add(ImageAppearance$$Parcelable.read(parcel, identityMap));
            }
        }
        postagramProduct.imageAreas = imageAreas;
        postagramProduct.credits = parcel.readInt();
        postagramProduct.price = parcel.readInt();
        final int layersSize = parcel.readInt();
        ArrayList<Layer> layers;
        if (layersSize < 0) {
            layers = null;
        }
        else {
            layers = new ArrayList<Layer>(layersSize);
            for (int k = 0; k < layersSize; ++k) {
                layers.add(Layer$$Parcelable.read(parcel, identityMap));
            }
        }
        postagramProduct.layers = layers;
        postagramProduct.defaultMessage = parcel.readString();
        final int textAreasSize = parcel.readInt();
        ArrayList<TextAppearance> textAreas;
        if (textAreasSize < 0) {
            textAreas = null;
        }
        else {
            textAreas = new ArrayList<TextAppearance>(textAreasSize);
            for (int l = 0; l < textAreasSize; ++l) {
                textAreas.add(TextAppearance$$Parcelable.read(parcel, identityMap));
            }
        }
        postagramProduct.textAreas = textAreas;
        postagramProduct.id = parcel.readString();
        postagramProduct.thumbUrl = parcel.readString();
        // Files the finished product under the key read from the parcel, so later references to
        // that key in this parcel return this instance.
        identityMap.put(identity, postagramProduct);
        return postagramProduct;
    }
}
