/*
 * Writes an AppSettings into an Android Parcel and rebuilds it, reading every field back in the
 * same fixed order it was written. read and write each keep an IdentityCollection for one parcel.
 * The first time an instance appears it gets a new integer id followed by its fields, and any
 * later appearance writes only that id, so read can return the object it already built.
 * writeToParcel and CREATOR each start a fresh collection, so ids mean something only inside one
 * parcel.
 */
package com.pelvobex.cardslib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppSettings$$Parcelable
    implements Parcelable, ParcelWrapper<AppSettings>
{

    /**
     * Android calls this to restore a parcel; it rebuilds the AppSettings with read and wraps it,
     * so callers reach the model through getParcel.
     */
    public static final Parcelable.Creator<AppSettings$$Parcelable> CREATOR = new Parcelable.Creator<AppSettings$$Parcelable>() {

        @Override
        public AppSettings$$Parcelable createFromParcel(Parcel parcel)
        {
            return new AppSettings$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public AppSettings$$Parcelable[] newArray(int i)
        {
            return new AppSettings$$Parcelable[i];
        }

    }
;
    private AppSettings appSettings$$0;

    public AppSettings$$Parcelable(AppSettings appsettings)
    {
        appSettings$$0 = appsettings;
    }

    /**
     * Reads an id first. An unseen id means the fields follow; a seen id means the object was
     * built earlier in this parcel and is returned as it is.
     */
    public static AppSettings read(Parcel parcel, IdentityCollection identityMap)
    {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity))
        {
            // The instance is created and registered under a reserved slot before any field is
            // read, and only after all fields are read is it stored under the id taken from the
            // parcel.
            int reservation = identityMap.reserve();
            AppSettings appsettings = new AppSettings();
            identityMap.put(reservation, appsettings);
            // This read sequence must match write field for field. Swapping two lines, or adding a
            // field on one side only, shifts every later value, for example reading an int where a
            // string was written.
            appsettings.allowMilitaryAddresses = parcel.readInt();
            appsettings.rushShippingWindow = parcel.readInt();
            appsettings.deliverToMeEnabled = parcel.readInt();
            appsettings.facebookPermissions = parcel.readString();
            appsettings.messageLengthLineCount = parcel.readInt();
            appsettings.supportPhone = parcel.readString();
            appsettings.supportPhoneText = parcel.readString();
            appsettings.inviteMessageUrl = parcel.readString();
            appsettings.messageLengthCharCount = parcel.readInt();
            appsettings.defaultCardMessage = parcel.readString();
            appsettings.supportEmail = parcel.readString();
            // The date travels as a Serializable, so the cast relies on write having stored a Date
            // or null.
            appsettings.defaultDeliveryDate = (Date)parcel.readSerializable();
            appsettings.startupMessageUrl = parcel.readString();
            appsettings.startupMessage = parcel.readString();
            appsettings.searchSuggestEnabled = parcel.readInt();
            appsettings.allowMultipleRecipients = parcel.readInt();
            appsettings.supportEmailText = parcel.readString();
            appsettings.defaultMessage = parcel.readString();
            appsettings.allowGiftcards = parcel.readInt();
            appsettings.allowReturnAddress = parcel.readInt();
            appsettings.allowInternationalAddresses = parcel.readInt();
            appsettings.searchEnabled = parcel.readInt();
            appsettings.allowPromoPartnerCodes = parcel.readInt();
            appsettings.result = parcel.readString();
            appsettings.reference = parcel.readString();
            // threadKey is not accessible from here, so it is set through reflection
            InjectionUtil.setField(DefaultResponse.class, appsettings, "threadKey", parcel.readString());
            // Booleans travel as ints: 1 reads as true, and any other value, such as 0 or 2, reads
            // as false.
            appsettings.success = parcel.readInt() == 1;
            appsettings.errorCode = parcel.readInt();
            appsettings.echo = parcel.readString();
            appsettings.message = parcel.readString();
            appsettings.title = parcel.readString();
            identityMap.put(identity, appsettings);
            return appsettings;
        } else
        {
            // An id that is present but still marked reserved belongs to an object that is still
            // being built. This code cannot resolve that loop, so it throws rather than return an
            // incomplete object.
            if (identityMap.isReserved(identity))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (AppSettings)identityMap.get(identity);
        }
    }

    /**
     * Writes the id and fields of appsettings, or only the id if this collection has already seen
     * it, in exactly the order read expects.
     */
    public static void write(AppSettings appsettings, Parcel parcel, int i, IdentityCollection identityMap)
    {
        // getKey returns -1 for an instance not yet written, which selects the full-write branch.
        int identity = identityMap.getKey(appsettings);
        if (identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            // put assigns and returns the new id. It is written ahead of the fields so read can
            // register the object under it.
            parcel.writeInt(identityMap.put(appsettings));
            parcel.writeInt(appsettings.allowMilitaryAddresses);
            parcel.writeInt(appsettings.rushShippingWindow);
            parcel.writeInt(appsettings.deliverToMeEnabled);
            parcel.writeString(appsettings.facebookPermissions);
            parcel.writeInt(appsettings.messageLengthLineCount);
            parcel.writeString(appsettings.supportPhone);
            parcel.writeString(appsettings.supportPhoneText);
            parcel.writeString(appsettings.inviteMessageUrl);
            parcel.writeInt(appsettings.messageLengthCharCount);
            parcel.writeString(appsettings.defaultCardMessage);
            parcel.writeString(appsettings.supportEmail);
            parcel.writeSerializable(appsettings.defaultDeliveryDate);
            parcel.writeString(appsettings.startupMessageUrl);
            parcel.writeString(appsettings.startupMessage);
            parcel.writeInt(appsettings.searchSuggestEnabled);
            parcel.writeInt(appsettings.allowMultipleRecipients);
            parcel.writeString(appsettings.supportEmailText);
            parcel.writeString(appsettings.defaultMessage);
            parcel.writeInt(appsettings.allowGiftcards);
            parcel.writeInt(appsettings.allowReturnAddress);
            parcel.writeInt(appsettings.allowInternationalAddresses);
            parcel.writeInt(appsettings.searchEnabled);
            parcel.writeInt(appsettings.allowPromoPartnerCodes);
            parcel.writeString(appsettings.result);
            parcel.writeString(appsettings.reference);
            // threadKey is not accessible from here, so it is read through reflection
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, appsettings, "threadKey"));
            // success is encoded as 1 or 0, matching the == 1 test in read.
            parcel.writeInt(appsettings.success ? 1 : 0);
            parcel.writeInt(appsettings.errorCode);
            parcel.writeString(appsettings.echo);
            parcel.writeString(appsettings.message);
            parcel.writeString(appsettings.title);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public AppSettings getParcel()
    {
        return appSettings$$0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(appSettings$$0, parcel, i, new IdentityCollection());
    }

}
