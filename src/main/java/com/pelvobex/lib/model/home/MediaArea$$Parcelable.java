/*
 * Flattens a MediaArea into an Android Parcel and rebuilds it, using the Parceler library's
 * identity bookkeeping. writeToParcel and the CREATOR each start a fresh IdentityCollection and
 * hand off to the static write and read. Those two must visit the fields in exactly the same
 * order, because the parcel carries no field names. Private fields are reached reflectively
 * through InjectionUtil, and the nested additionalParams is delegated to
 * FlexTextMessageParam$$Parcelable with the same identity map, so identities are numbered across
 * both types within one pass. A null id, margins array or slot-name list is marked with -1 in
 * place of a value or length.
 */
package com.pelvobex.lib.model.home;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.lib.model.cart.FlexTextMessageParam;
import com.pelvobex.lib.model.cart.FlexTextMessageParam$$Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.ParcelerRuntimeException;
import org.parceler.ParcelWrapper;

/**
 * Wraps one MediaArea so it can be passed wherever Android expects a Parcelable; getParcel hands
 * the wrapped instance back after unparcelling.
 */
public class MediaArea$$Parcelable
    implements Parcelable, ParcelWrapper<MediaArea>
{

    /**
     * Stores the given instance without copying it, so changes made to it before writing show up
     * in the parcel.
     */
    public MediaArea$$Parcelable(MediaArea mediaarea)
    {
        mediaArea = mediaarea;
    }

    /**
     * Returns 0, reporting no special contents such as file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public MediaArea getParcel()
    {
        return mediaArea;
    }

    /**
     * Starts a new identity map for each top-level write, so an object met again inside this
     * MediaArea is written once and afterwards referenced by its number, while separate writes
     * share nothing. The flags argument is passed down unchanged to nested writers.
     */
    public void writeToParcel(Parcel parcel, int i)
    {
        write(mediaArea, parcel, i, new org.parceler.IdentityCollection());
    }

    /**
     * Android looks up this static CREATOR to rebuild the wrapper; createFromParcel reads with a
     * fresh identity map, mirroring writeToParcel, and newArray only allocates an empty array.
     */
    public static final Parcelable.Creator<MediaArea$$Parcelable> CREATOR = new Parcelable.Creator<MediaArea$$Parcelable>() {

        public MediaArea$$Parcelable createFromParcel(Parcel parcel)
        {
            return new MediaArea$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        public MediaArea$$Parcelable[] newArray(int i)
        {
            return new MediaArea$$Parcelable[i];
        }

    };
    /**
     * The wrapped model, set by the constructor and returned as is by getParcel.
     */
    private MediaArea mediaArea;

    /**
     * Reads one MediaArea written by write. The first int is the instance identity: if it was
     * already seen in this pass, the earlier object is returned without reading any fields,
     * matching write, which emits only the identity for a repeat. An identity that is still only
     * reserved means an instance loop that cannot be resolved, and raises
     * ParcelerRuntimeException.
     */
    public static MediaArea read(Parcel parcel, org.parceler.IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity))
        {
            if (identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (MediaArea) identityMap.get(identity);
        }
        // The new instance is stored under the reserved slot before any field is read, so it is
        // already in the map while the nested FlexTextMessageParam read runs.
        int reservation = identityMap.reserve();
        MediaArea mediaarea = new MediaArea();
        identityMap.put(reservation, mediaarea);
        // Fields are injected reflectively because they are private; each read call must match the
        // type and position of the corresponding call in write, or every later value is misread.
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "rotate", Float.valueOf(parcel.readFloat()));
        // A negative length stands for a null array, replacing the default eight-element array the
        // constructor creates; for example the ints 2, 4, 4 rebuild margins as {4, 4}, and 0 gives
        // an empty array.
        int marginsLength = parcel.readInt();
        int[] margins;
        if (marginsLength < 0)
        {
            margins = null;
        } else
        {
            margins = new int[marginsLength];
            for (int k = 0; k < marginsLength; k++)
            {
                margins[k] = parcel.readInt();
            }
        }
        // margins is public, so it is assigned directly rather than through InjectionUtil.
        mediaarea.margins = margins;
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "hslot", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "textTrackingScale", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "type", parcel.readString());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "autoCasingType", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "positionX", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "positionY", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "slotName", parcel.readString());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "photoUrl", parcel.readString());
        // The nullable id uses a marker int: a negative marker gives null with nothing more to
        // read, otherwise the next int is the value, matching write's -1 or 1 followed by the
        // value.
        Integer integer;
        if (parcel.readInt() < 0)
            integer = null;
        else
            integer = Integer.valueOf(parcel.readInt());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "id", integer);
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "fontSizeScale", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "height", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "replacementText", parcel.readString());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "orientation", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "numberOfLines", Integer.valueOf(parcel.readInt()));
        // Reads the nested parameters with the same identity map, so a FlexTextMessageParam
        // already seen in this pass resolves to the same object.
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "additionalParams", FlexTextMessageParam$$Parcelable.read(parcel, identityMap));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "xslot", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "letterSpacingScale", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "yslot", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "letterSpacing", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "photoId", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "sort", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "message", parcel.readString());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "special", parcel.readString());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "size", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "wslot", Float.valueOf(parcel.readFloat()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "width", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "textTracking", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "location", parcel.readString());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "defaultText", parcel.readString());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "placement", parcel.readString());
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "arrayIndex", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "alignment", Integer.valueOf(parcel.readInt()));
        // Same null convention as margins: a negative size leaves the list null, 0 yields an empty
        // ArrayList, and a size of 2 reads the next two strings in order.
        int linkedSlotNamesSize = parcel.readInt();
        ArrayList<String> arraylist = null;
        if (linkedSlotNamesSize >= 0)
        {
            arraylist = new ArrayList<>(linkedSlotNamesSize);
            for (int k = 0; k < linkedSlotNamesSize; k++)
            {
                arraylist.add(parcel.readString());
            }
        }
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "linkedSlotNames", arraylist);
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "maxCharLength", Integer.valueOf(parcel.readInt()));
        org.parceler.InjectionUtil.setField(MediaArea.class, mediaarea, "font", parcel.readString());
        // Registers the finished object under the identity read from the parcel, so later
        // references to that number return it.
        identityMap.put(identity, mediaarea);
        return mediaarea;
    }

    /**
     * Writes the identity and then every field in the order read expects. If the instance already
     * has a key in this map, only that key is written and the fields are skipped, which keeps
     * shared references shared and keeps a repeated object from being written twice.
     */
    public static void write(MediaArea mediaarea, Parcel parcel, int i, org.parceler.IdentityCollection identityMap)
    {
        int identity = identityMap.getKey(mediaarea);
        if (identity != -1)
        {
            parcel.writeInt(identity);
            return;
        }
        // put assigns the instance its identity, which is written first so read can register the
        // object under the same number.
        parcel.writeInt(identityMap.put(mediaarea));
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "rotate").floatValue());
        // A null array is written as length -1; otherwise the length precedes the elements.
        if (mediaarea.margins == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(mediaarea.margins.length);
            for (int margin : mediaarea.margins)
            {
                parcel.writeInt(margin);
            }
        }
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "hslot").floatValue());
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "textTrackingScale").floatValue());
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "type"));
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "autoCasingType").intValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "positionX").intValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "positionY").intValue());
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "slotName"));
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "photoUrl"));
        // id is a nullable Integer, so a presence marker, -1 for absent and 1 for present, comes
        // before the value.
        if (org.parceler.InjectionUtil.getField(Integer.class, MediaArea.class, mediaarea, "id") == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(1);
            parcel.writeInt(org.parceler.InjectionUtil.getField(Integer.class, MediaArea.class, mediaarea, "id").intValue());
        }
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "fontSizeScale").floatValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "height").intValue());
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "replacementText"));
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "orientation").intValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "numberOfLines").intValue());
        // Delegates to the nested writer with this map and the caller's flags; its data sits
        // between numberOfLines and xslot, the same spot read expects it.
        FlexTextMessageParam$$Parcelable.write(org.parceler.InjectionUtil.getField(FlexTextMessageParam.class, MediaArea.class, mediaarea,
                "additionalParams"), parcel, i, identityMap);
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "xslot").floatValue());
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "letterSpacingScale").floatValue());
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "yslot").floatValue());
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "letterSpacing").floatValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "photoId").intValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "sort").intValue());
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "message"));
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "special"));
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "size").floatValue());
        parcel.writeFloat(org.parceler.InjectionUtil.getField(float.class, MediaArea.class, mediaarea, "wslot").floatValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "width").intValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "textTracking").intValue());
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "location"));
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "defaultText"));
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "placement"));
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "arrayIndex").intValue());
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "alignment").intValue());
        // The list is fetched through InjectionUtil at each use; null is written as -1, otherwise
        // the size followed by each string in iteration order.
        if (org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<String>>(), MediaArea.class, mediaarea, "linkedSlotNames") == null)
        {
            parcel.writeInt(-1);
        } else
        {
            parcel.writeInt(org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<String>>(), MediaArea.class, mediaarea, "linkedSlotNames")
                    .size());
            for (Iterator iterator = org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<List<String>>(), MediaArea.class, mediaarea,
                    "linkedSlotNames").iterator(); iterator.hasNext();)
            {
                String linkedSlotName = (String) iterator.next();
                parcel.writeString(linkedSlotName);
            }
        }
        // maxCharLength and font come last, matching the tail of read.
        parcel.writeInt(org.parceler.InjectionUtil.getField(int.class, MediaArea.class, mediaarea, "maxCharLength").intValue());
        parcel.writeString(org.parceler.InjectionUtil.getField(String.class, MediaArea.class, mediaarea, "font"));
    }
}
