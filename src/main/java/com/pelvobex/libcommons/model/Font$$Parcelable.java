/*
 * Serializes Font as a Parcelable and passes its FontSize list to FontSize$$Parcelable using the
 * same IdentityCollection. Because of that, a FontSize that appears more than once is written once
 * and restored as one object. Each font is written as an identity int, then the list length (-1
 * for a null list), then each size entry, then the name. read follows the same sequence, and
 * CREATOR and writeToParcel start each pass with a fresh collection.
 */
package com.pelvobex.libcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Font$$Parcelable
    implements Parcelable, ParcelWrapper<Font>
{

    private Font font$$0;

    public Font$$Parcelable(Font font) {
        this.font$$0 = font;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(font$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Font font, Parcel parcel, int _flags, IdentityCollection _identity) {
        int identity = _identity.getKey(font);
        if (identity != -1)
            parcel.writeInt(identity);
        else
        {
            parcel.writeInt(_identity.put(font));
            // -1 marks a null list so that read can restore null rather than an empty list; an
            // empty list writes 0 and no entries.
            if (font.sizes == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(font.sizes.size());
                Iterator iterator = font.sizes.iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    FontSize fontsize = (FontSize)iterator.next();
                    // Sharing _identity lets a repeated FontSize be written as just its key.
                    FontSize$$Parcelable.write(fontsize, parcel, _flags, _identity);
                } while (true);
            }
            parcel.writeString(font.name);
        }
    }

    @Override
    public Font getParcel() {
        return font$$0;
    }

    public static Font read(Parcel parcel, IdentityCollection _identity){
        int identity;
        identity = parcel.readInt();
        if (_identity.containsKey(identity))
        {
            if (_identity.isReserved(identity))
                throw new ParcelerRuntimeException((new StringBuilder()).append("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.").toString());
            return (Font)_identity.get(identity);
        }
        int reservation = _identity.reserve();
        Font font;
        font = new Font();
        // The font is held under its reservation while the nested size records are read; it is
        // registered under its parcel key only at the end.
        _identity.put(reservation, font);
        // The count decides the list. A negative count restores null, 0 gives an empty list, and 2
        // reads two FontSize records, either of which may be only a back-reference key.
        int i = parcel.readInt();
        List list;
        if (i < 0)
            list = null;
        else
        {
            list = new ArrayList(i);
            for (int i2 = 0; i2 < i; i2++)
            {
                FontSize fontsize = FontSize$$Parcelable.read(parcel, _identity);
                list.add(fontsize);
            }

        }
        font.sizes = list;
        font.name = parcel.readString();
        _identity.put(identity, font);
        return font;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final android.os.Parcelable.Creator<Font$$Parcelable> CREATOR = new Creator<Font$$Parcelable>() {

        @Override
        public Font$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per parcel means keys only resolve within the parcel that wrote
            // them.
            return new Font$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Font$$Parcelable[] newArray(int size) {
            return new Font$$Parcelable[size];
        }

    }
    ;

}
