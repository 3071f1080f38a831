/*
 * Converts an ImageAppearance to and from an Android Parcel as a key followed by four ints. The
 * static write and read take a shared IdentityCollection, so the PostagramProduct converter can
 * call them for each image area, while writeToParcel and the CREATOR start a fresh collection for
 * a standalone parcel. A repeated instance is written as its key alone and read back as the same
 * object.
 */
package com.pelvobex.cardslib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageAppearance$$Parcelable implements Parcelable, ParcelWrapper<ImageAppearance> {
    private ImageAppearance imageAppearance$$0;
    public static final Parcelable.Creator<ImageAppearance$$Parcelable> CREATOR = new Parcelable.Creator<ImageAppearance$$Parcelable>()
        {
            @Override
            public ImageAppearance$$Parcelable createFromParcel(Parcel parcel) {
                return new ImageAppearance$$Parcelable(ImageAppearance$$Parcelable.read(parcel, new IdentityCollection()));
            }
            
            @Override
            public ImageAppearance$$Parcelable[] newArray(int n) {
                return new ImageAppearance$$Parcelable[n];
            }
        };
    
    public ImageAppearance$$Parcelable(final ImageAppearance imageAppearance$$0) {
        this.imageAppearance$$0 = imageAppearance$$0;
    }
    
    /**
     * Field order here is positionY, width, positionX, height, which differs from the
     * constructor's argument order; read must follow this same order.
     */
    public static void write(final ImageAppearance imageAppearance, final Parcel parcel, final int flags, final IdentityCollection identityMap) {
        // an instance already written to this parcel is stored by its key only
        final int existingKey = identityMap.getKey(imageAppearance);
        if (existingKey != -1) {
            parcel.writeInt(existingKey);
            return;
        }
        // put assigns this instance its key, which precedes the four values; e.g. an area with
        // positionY 10, width 200, positionX 5, height 100 is written as its key, then 10, 200, 5,
        // 100.
        parcel.writeInt(identityMap.put(imageAppearance));
        parcel.writeInt(imageAppearance.positionY);
        parcel.writeInt(imageAppearance.width);
        parcel.writeInt(imageAppearance.positionX);
        parcel.writeInt(imageAppearance.height);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public ImageAppearance getParcel() {
        return this.imageAppearance$$0;
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        write(this.imageAppearance$$0, parcel, flags, new IdentityCollection());
    }
    
    /**
     * Returns the earlier instance for a key seen before in this parcel; otherwise builds a
     * zero-bounded ImageAppearance and overwrites its four fields in write order.
     */
    public static ImageAppearance read(final Parcel parcel, final IdentityCollection identityMap) {
        final int identity = parcel.readInt();
        // an instance already read from this parcel is returned by reference
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ImageAppearance) identityMap.get(identity);
        }
        final int reservedId = identityMap.reserve();
        final ImageAppearance imageAppearance = new ImageAppearance();
        identityMap.put(reservedId, imageAppearance);
        imageAppearance.positionY = parcel.readInt();
        imageAppearance.width = parcel.readInt();
        imageAppearance.positionX = parcel.readInt();
        imageAppearance.height = parcel.readInt();
        identityMap.put(identity, imageAppearance);
        return imageAppearance;
    }
}
