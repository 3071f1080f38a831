/*
 * Wraps an AppSettings so Android can pass it in a Parcel, writing its own fields and those
 * inherited from DefaultResponse as a flat run of ints, strings and one serialized Date.
 * writeToParcel and the CREATOR each start a new IdentityCollection and hand it to the static
 * write and read, which tag each object with an int id so an instance met twice is stored once and
 * comes back as the same object. read must consume values in exactly the order write produced
 * them, so adding or moving a field means changing both methods at the same position.
 */
package com.pelvobex.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppSettings$$Parcelable
    implements Parcelable, ParcelWrapper<AppSettings>
{

    private AppSettings appSettings;
    /**
     * Android looks up this public static CREATOR to rebuild the wrapper; each createFromParcel
     * call uses a new IdentityCollection, so ids from one parcel never resolve against another.
     */
    public static final android.os.Parcelable.Creator<AppSettings$$Parcelable> CREATOR = new Parcelable.Creator<AppSettings$$Parcelable>() {


        public AppSettings$$Parcelable createFromParcel(Parcel parcel) {
            return new AppSettings$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public AppSettings$$Parcelable[] newArray(int size) {
            return new AppSettings$$Parcelable[size];
        }

    }
    ;

    public AppSettings$$Parcelable(AppSettings settings) {
        appSettings = settings;
    }

    /**
     * 0 means none of the written values is a file descriptor.
     */
    public int describeContents() {
        return  0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        write(appSettings, parcel, i, new IdentityCollection());
    }

    public static void write(AppSettings settings, Parcel parcel, int i, IdentityCollection identityMap) {
        int identity = identityMap.getKey(settings);
        // getKey gives -1 when this map has not seen the object yet; any other value is the id it
        // was given earlier.
        if (-1!= identity) {
            // already written: only its identity is stored
            parcel.writeInt(identity);
            return;
        } else {
            // put registers the object and returns its new id; the id goes out before any field so
            // read can tell from the first int alone whether field values follow.
            parcel.writeInt(identityMap.put(settings));
            parcel.writeInt(settings.deliverToMeEnabled);
            parcel.writeString(settings.facebookPermissions);
            parcel.writeInt(settings.messageLengthLineCount);
            parcel.writeString(settings.supportPhone);
            parcel.writeString(settings.supportPhoneText);
            parcel.writeString(settings.inviteMessageUrl);
            // The two flag constants travel with the rest, so a rebuilt object keeps the sender's
            // values rather than the 1 and 0 from the field initializers.
            parcel.writeInt(settings.POSITIVE_VERIFIED_VALUE);
            // Date goes through Java serialization instead of as a number, and read casts the
            // result back to Date.
            parcel.writeSerializable(settings.defaultDeliveryDate);
            parcel.writeString(settings.startupMessage);
            parcel.writeInt(settings.searchSuggestEnabled);
            parcel.writeString(settings.defaultMessage);
            parcel.writeInt(settings.allowGiftcards);
            parcel.writeInt(settings.allowReturnAddress);
            parcel.writeInt(settings.allowPromoPartnerCodes);
            parcel.writeInt(settings.allowMilitaryAddresses);
            parcel.writeInt(settings.rushShippingWindow);
            parcel.writeInt(settings.fpg_live_chat_enabled);
            parcel.writeInt(settings.messageLengthCharCount);
            parcel.writeString(settings.defaultCardMessage);
            parcel.writeString(settings.supportEmail);
            parcel.writeString(settings.startupMessageUrl);
            parcel.writeInt(settings.NEGATIVE_VERIFIED_VALUE);
            parcel.writeInt(settings.allowMultipleRecipients);
            parcel.writeString(settings.supportEmailText);
            parcel.writeInt(settings.allowInternationalAddresses);
            parcel.writeInt(settings.searchEnabled);
            parcel.writeString(settings.result);
            parcel.writeString(settings.reference);
            // threadKey is not accessible here, so it is read by reflection
            parcel.writeString(((String) InjectionUtil.getField(java.lang.String.class, com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, settings, "threadKey")));
            // Booleans are written as 1 or 0, and read turns only 1 back into true.
            parcel.writeInt(((int)(settings.success? 1 : 0)));
            parcel.writeInt(settings.errorCode);
            parcel.writeString(settings.echo);
            parcel.writeString(settings.message);
            parcel.writeString(settings.title);
            return;
        }
    }

    public AppSettings getParcel() {
        return appSettings;
    }

    /**
     * Returns the instance already rebuilt for the leading id, or creates one and fills it field
     * by field. Example: two references to one AppSettings written with one map give the id plus
     * all fields the first time and only that same id the second time, so both reads return the
     * same object.
     */
    public static AppSettings read(Parcel parcel, IdentityCollection identityMap) {
        int i = parcel.readInt();
        if (identityMap.containsKey(i)) {
            if (identityMap.isReserved(i)) {
                // Reached when the map reports the id as reserved; reading stops with this
                // exception instead of returning an object.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return  ((AppSettings) identityMap.get(i));
            }
        } else {
            // reserve a slot so that instance loops can be detected
            int reservation = identityMap.reserve();
            // The no-argument constructor runs first, so field initializers apply before the
            // parcel values overwrite them.
            AppSettings settings = new AppSettings();
            // The instance is entered in the map before any field is read.
            identityMap.put(reservation, settings);
            settings.deliverToMeEnabled = parcel.readInt();
            settings.facebookPermissions = parcel.readString();
            settings.messageLengthLineCount = parcel.readInt();
            settings.supportPhone = parcel.readString();
            settings.supportPhoneText = parcel.readString();
            settings.inviteMessageUrl = parcel.readString();
            settings.POSITIVE_VERIFIED_VALUE = parcel.readInt();
            settings.defaultDeliveryDate = (Date) parcel.readSerializable();
            settings.startupMessage = parcel.readString();
            settings.searchSuggestEnabled = parcel.readInt();
            settings.defaultMessage = parcel.readString();
            settings.allowGiftcards = parcel.readInt();
            settings.allowReturnAddress = parcel.readInt();
            settings.allowPromoPartnerCodes = parcel.readInt();
            settings.allowMilitaryAddresses = parcel.readInt();
            settings.rushShippingWindow = parcel.readInt();
            settings.fpg_live_chat_enabled = parcel.readInt();
            settings.messageLengthCharCount = parcel.readInt();
            settings.defaultCardMessage = parcel.readString();
            settings.supportEmail = parcel.readString();
            settings.startupMessageUrl = parcel.readString();
            settings.NEGATIVE_VERIFIED_VALUE = parcel.readInt();
            settings.allowMultipleRecipients = parcel.readInt();
            settings.supportEmailText = parcel.readString();
            settings.allowInternationalAddresses = parcel.readInt();
            settings.searchEnabled = parcel.readInt();
            settings.result = parcel.readString();
            settings.reference = parcel.readString();
            InjectionUtil.setField(com.pelvobex.libcommons.network.responses.misc.DefaultResponse.class, settings, "threadKey", parcel.readString());
            settings.success = (parcel.readInt()==1);
            settings.errorCode = parcel.readInt();
            settings.echo = parcel.readString();
            settings.message = parcel.readString();
            settings.title = parcel.readString();
            // The instance is also registered under the id from the parcel, so a later read of
            // that id with this map returns this object.
            identityMap.put(i, settings);
            return settings;
        }
    }


}
