/*
 * Moves a ReferralOption through an Android Parcel field by field. ReferralResponse$$Parcelable
 * calls the static write and read directly, passing the IdentityCollection of the response.
 * writeToParcel and CREATOR start a fresh collection for an option on its own. An identity int
 * comes before the fields, so an option already written in the same pass is written as that int
 * only and read back as the same instance.
 */
package com.pelvobex.cardslib.network.responses.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReferralOption$$Parcelable implements Parcelable, ParcelWrapper<ReferralOption> {
    private ReferralOption referralOption;
    public static final Creator<ReferralOption$$Parcelable> CREATOR = new Creator<ReferralOption$$Parcelable>() {
        @Override
        public ReferralOption$$Parcelable createFromParcel(Parcel in) {
            return new ReferralOption$$Parcelable(ReferralOption$$Parcelable.read(in, new IdentityCollection()));
        }

        @Override
        public ReferralOption$$Parcelable[] newArray(int size) {
            return new ReferralOption$$Parcelable[size];
        }
    };

    public ReferralOption$$Parcelable(ReferralOption referralOption) {
        this.referralOption = referralOption;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.referralOption, parcel, flags, new IdentityCollection());
    }

    public static void write(ReferralOption referralOption, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(referralOption);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(referralOption));
            // Fields go out in a fixed order that read takes back exactly: showTextbox,
            // dateCreated, hidden, id, sort, textboxPrompt, dateUpdated, option. Changing the
            // order on one side only shifts every later value, for example reading a long where an
            // int was written.
            parcel.writeInt(referralOption.showTextbox);
            parcel.writeLong(referralOption.dateCreated);
            parcel.writeInt(referralOption.hidden);
            parcel.writeInt(referralOption.id);
            parcel.writeInt(referralOption.sort);
            parcel.writeString(referralOption.textboxPrompt);
            parcel.writeLong(referralOption.dateUpdated);
            parcel.writeString(referralOption.option);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ReferralOption getParcel() {
        return this.referralOption;
    }

    public static ReferralOption read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ReferralOption) identityCollection.get(identity);
            }
        } else {
            // Storing the empty instance under a reserved key before reading its fields lets a
            // nested reference back to it hit the isReserved check above.
            int key = identityCollection.reserve();
            ReferralOption referralOption = new ReferralOption();
            identityCollection.put(key, referralOption);
            referralOption.showTextbox = parcel.readInt();
            referralOption.dateCreated = parcel.readLong();
            referralOption.hidden = parcel.readInt();
            referralOption.id = parcel.readInt();
            referralOption.sort = parcel.readInt();
            referralOption.textboxPrompt = parcel.readString();
            referralOption.dateUpdated = parcel.readLong();
            referralOption.option = parcel.readString();
            // Storing the option under its parcel identity makes a later bare identity int resolve
            // to this same object.
            identityCollection.put(identity, referralOption);
            return referralOption;
        }
    }
}
