/*
 * Carries an ImageAppearance through an Android Parcel as four ints after an identity key,
 * wrapping one instance behind getParcel. writeToParcel and the CREATOR each create a new
 * IdentityCollection, so an instance repeated within one parcel is written once and later sent as
 * its key alone.
 */
package com.pelvobex.lib.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ImageAppearance$$Parcelable
    implements Parcelable, ParcelWrapper<ImageAppearance>
{

    public ImageAppearance$$Parcelable(ImageAppearance imageappearance)
    {
        imageAppearance$$0 = imageappearance;
    }

    public int describeContents()
    {
        return 0;
    }

    public ImageAppearance getParcel()
    {
        return imageAppearance$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(imageAppearance$$0, parcel, i, new IdentityCollection());
    }

    public static ImageAppearance read(Parcel parcel, IdentityCollection identityMap)
    {
        int i = parcel.readInt();
        ImageAppearance imageappearance;
        // A known id refers to an instance that was already read
        if(identityMap.containsKey(i))
        {
            if(identityMap.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ImageAppearance)identityMap.get(i);
        } else
        {
            int j = identityMap.reserve();
            // The no-argument constructor starts all four values at zero, and the parcel values
            // then replace them.
            imageappearance = new ImageAppearance();
            identityMap.put(j, imageappearance);
            // The read order positionY, width, positionX, height must match write exactly; because
            // every value is an int, swapping two lines would silently exchange coordinates.
            imageappearance.positionY = parcel.readInt();
            imageappearance.width = parcel.readInt();
            imageappearance.positionX = parcel.readInt();
            imageappearance.height = parcel.readInt();
            // Storing the instance under i as well lets a later reference with the same key return
            // it from the branch above.
            identityMap.put(i, imageappearance);
            return imageappearance;
        }
    }

    public static void write(ImageAppearance imageappearance, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // An instance that was already written is stored only by its key
        int j = identityMap.getKey(imageappearance);
        if(j != -1)
        {
            parcel.writeInt(j);
            return;
        } else
        {
            // put both records the instance and returns the new key, which is the first int the
            // reader takes.
            parcel.writeInt(identityMap.put(imageappearance));
            parcel.writeInt(imageappearance.positionY);
            parcel.writeInt(imageappearance.width);
            parcel.writeInt(imageappearance.positionX);
            parcel.writeInt(imageappearance.height);
            return;
        }
    }

    public static final android.os.Parcelable.Creator<ImageAppearance$$Parcelable> CREATOR = new android.os.Parcelable.Creator<ImageAppearance$$Parcelable>() {

        public ImageAppearance$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ImageAppearance$$Parcelable(ImageAppearance$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Returns an array of nulls of the requested length, as Parcelable.Creator requires.
        public ImageAppearance$$Parcelable[] newArray(int i)
        {
            return new ImageAppearance$$Parcelable[i];
        }

    }
;
    private ImageAppearance imageAppearance$$0;

}
