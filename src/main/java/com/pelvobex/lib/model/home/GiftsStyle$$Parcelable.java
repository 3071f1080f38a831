/*
 * Converts a GiftsStyle into an Android Parcel and back under Parceler's wrapper contract. write
 * and read each begin with an identity number, so a style met twice in one parcel is stored once
 * and later becomes a back-reference. The IdentityCollection is created fresh in writeToParcel and
 * in the CREATOR. Package-visible fields are accessed directly, while the private ones go through
 * InjectionUtil by field name. The two string maps use a length-prefixed encoding with -1 for
 * null, and read must consume every value in exactly the order write produces it.
 */
package com.pelvobex.lib.model.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.MapsUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class GiftsStyle$$Parcelable
    implements Parcelable, ParcelWrapper<GiftsStyle>
{

    /**
     * The wrapped style, held by reference and returned as is by getParcel.
     */
    private GiftsStyle giftsStyle;
    public static final android.os.Parcelable.Creator<GiftsStyle$$Parcelable> CREATOR = new android.os.Parcelable.Creator<GiftsStyle$$Parcelable>() {


        public GiftsStyle$$Parcelable createFromParcel(Parcel parcel)
        {
            // A fresh collection per unparcel keeps identity numbers local to this one parcel.
            return new GiftsStyle$$Parcelable(GiftsStyle$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GiftsStyle$$Parcelable[] newArray(int i)
        {
            return new GiftsStyle$$Parcelable[i];
        }

    }
;

    public GiftsStyle$$Parcelable(GiftsStyle style)
    {
        giftsStyle = style;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(giftsStyle, parcel, i, new IdentityCollection());
    }

    public static void write(GiftsStyle style, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // -1 means the style has not yet been written into this collection.
        int key = identityMap.getKey(style);
        if (key != -1)
        {
            // Instance already written: store only its reference
            parcel.writeInt(key);
        } else
        {
            // The number returned by put is the identity that read later keys on; everything after
            // it is the field list in wire order.
            parcel.writeInt(identityMap.put(style));
            parcel.writeString(style.previewUrl);
            parcel.writeString(style.swatchName);
            parcel.writeInt(style.creditsPerUnit);
            // signatureColor is private in GiftsStyle, so it is read by name; the same holds for
            // type, mMarginColor, mArrayPosition and thumbnailUrl.
            parcel.writeString(InjectionUtil.getField(String.class, GiftsStyle.class, style, "signatureColor"));
            parcel.writeString(style.messageTextColor);
            parcel.writeString(style.sort);
            parcel.writeString(style.previewFrontMagentaUrl);
            parcel.writeString(InjectionUtil.getField(String.class, GiftsStyle.class, style, "type"));
            parcel.writeString(style.textColor);
            // pricePerUnit is written as a double and creditsPerUnit above as an int, so their
            // slots in read must use readDouble and readInt.
            parcel.writeDouble(style.pricePerUnit);
            // Map encoding is -1 for null, otherwise the entry count followed by key, value pairs.
            // For example, a map {k1=v1, k2=v2} becomes 2, k1, v1, k2, v2, in the map's iteration
            // order.
            if (style.mExtraPreviewUrls == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(style.mExtraPreviewUrls.size());
                for (Map.Entry<String, String> entry : style.mExtraPreviewUrls.entrySet())
                {
                    parcel.writeString(entry.getKey());
                    parcel.writeString(entry.getValue());
                }

            }
            // The customize map uses the same encoding, directly after the preview map's entries.
            if (style.mExtraCustomizeUrls == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(style.mExtraCustomizeUrls.size());
                for (Map.Entry<String, String> entry : style.mExtraCustomizeUrls.entrySet())
                {
                    parcel.writeString(entry.getKey());
                    parcel.writeString(entry.getValue());
                }

            }
            parcel.writeString(style.previewBackUrl);
            parcel.writeString(InjectionUtil.getField(String.class, GiftsStyle.class, style, "mMarginColor"));
            // mArrayPosition is unboxed from the Integer that InjectionUtil returns and written as
            // a plain int.
            parcel.writeInt(InjectionUtil.getField(Integer.TYPE, GiftsStyle.class, style, "mArrayPosition").intValue());
            parcel.writeString(style.previewFullscreenFrontUrl);
            parcel.writeString(style.customizeUrl);
            parcel.writeString(style.diecutId);
            parcel.writeString(style.id);
            parcel.writeString(style.swatchColor);
            parcel.writeString(style.previewFullscreenBackUrl);
            parcel.writeString(InjectionUtil.getField(String.class, GiftsStyle.class, style, "thumbnailUrl"));
        }
    }

    public GiftsStyle getParcel()
    {
        return giftsStyle;
    }

    public static GiftsStyle read(Parcel parcel, IdentityCollection identityMap)
    {
        // The identity number always comes first; a number already seen returns the earlier
        // instance without reading any fields.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity))
        {
            // A reserved but unfinished instance means a reference cycle
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (GiftsStyle)identityMap.get(identity);
        }
        int reservation;
        GiftsStyle style;
        // The new style is reserved and registered before its fields are read.
        reservation = identityMap.reserve();
        style = new GiftsStyle();
        identityMap.put(reservation, style);
        style.previewUrl = parcel.readString();
        style.swatchName = parcel.readString();
        style.creditsPerUnit = parcel.readInt();
        InjectionUtil.setField(GiftsStyle.class, style, "signatureColor", parcel.readString());
        style.messageTextColor = parcel.readString();
        style.sort = parcel.readString();
        style.previewFrontMagentaUrl = parcel.readString();
        InjectionUtil.setField(GiftsStyle.class, style, "type", parcel.readString());
        style.textColor = parcel.readString();
        style.pricePerUnit = parcel.readDouble();
        HashMap<String, String> previewUrls;
        // Example: a stored count of 2 reads two key, value pairs, and -1 gives a null map. A
        // count of 0 gives an empty map, so null and empty stay distinct after a round trip.
        int previewUrlCount = parcel.readInt();
        // A negative size marks a null map
        if (previewUrlCount < 0)
        {
            previewUrls = null;
        } else
        {
            // MapsUtil sizes the HashMap for the expected count. Java evaluates the two readString
            // arguments left to right, so each key is read before its value, as write stored them.
            previewUrls = new HashMap<>(MapsUtil.initialHashMapCapacity(previewUrlCount));
            for (int index = 0; index < previewUrlCount; index++)
                previewUrls.put(parcel.readString(), parcel.readString());
        }
        style.mExtraPreviewUrls = previewUrls;
        HashMap<String, String> customizeUrls;
        int customizeUrlCount = parcel.readInt();
        // Same decoding as the preview map with the test inverted: any non-negative count builds a
        // map.
        if (customizeUrlCount >= 0)
        {
            customizeUrls = new HashMap<>(MapsUtil.initialHashMapCapacity(customizeUrlCount));
            for (int index = 0; index < customizeUrlCount; index++)
                customizeUrls.put(parcel.readString(), parcel.readString());

        } else
        {
            customizeUrls = null;
        }
        style.mExtraCustomizeUrls = customizeUrls;
        style.previewBackUrl = parcel.readString();
        InjectionUtil.setField(GiftsStyle.class, style, "mMarginColor", parcel.readString());
        // The int is boxed for InjectionUtil.setField, which sets the private mArrayPosition field
        // by name.
        InjectionUtil.setField(GiftsStyle.class, style, "mArrayPosition", Integer.valueOf(parcel.readInt()));
        style.previewFullscreenFrontUrl = parcel.readString();
        style.customizeUrl = parcel.readString();
        style.diecutId = parcel.readString();
        style.id = parcel.readString();
        style.swatchColor = parcel.readString();
        style.previewFullscreenBackUrl = parcel.readString();
        InjectionUtil.setField(GiftsStyle.class, style, "thumbnailUrl", parcel.readString());
        // Registers the finished style under the identity from the parcel, so later
        // back-references in the same parcel return this object.
        identityMap.put(identity, style);
        return style;
    }
}
