/*
 * Copies a ReferralOption's eight fields into a Parcel and back. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and pass it to the static write and read. ReferralResponse's
 * wrapper also calls these for each list element, passing its own shared map. Each record begins
 * with an integer id: a first-seen instance follows it with its fields, and a repeat carries the
 * id alone, so the same option referenced twice comes back as one object.
 */
package com.pelvobex.lib.network.responses.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReferralOption$$Parcelable
    implements Parcelable, ParcelWrapper<ReferralOption>
{

    private ReferralOption referralOption;
    public static final Creator<ReferralOption$$Parcelable> CREATOR = new Creator<ReferralOption$$Parcelable>() {

        @Override
        public ReferralOption$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ReferralOption$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public ReferralOption$$Parcelable[] newArray(int i)
        {
            return new ReferralOption$$Parcelable[i];
        }

    }
;

    public ReferralOption$$Parcelable(ReferralOption parcel)
    {
        referralOption = parcel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(referralOption, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(ReferralOption instance, Parcel parcel, int i, org.parceler.IdentityCollection identitymap)
    {
        // A key other than -1 means this instance already went out under the current map, as when
        // one option appears twice in a list, so only its id is written.
        int identity = identitymap.getKey(instance);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            identity = identitymap.put(instance);
            parcel.writeInt(identity);
            // This order is the wire format: read consumes int, long, int, int, int, string, long,
            // string in exactly this sequence, so adding or moving a field needs the same change
            // in both methods, or every later value is misread.
            parcel.writeInt(instance.showTextbox);
            parcel.writeLong(instance.dateCreated);
            parcel.writeInt(instance.hidden);
            parcel.writeInt(instance.id);
            parcel.writeInt(instance.sort);
            parcel.writeString(instance.textboxPrompt);
            parcel.writeLong(instance.dateUpdated);
            parcel.writeString(instance.option);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ReferralOption getParcel()
    {
        return referralOption;
    }

    public static ReferralOption read(Parcel parcel, org.parceler.IdentityCollection identitymap)
    {
        int identity = parcel.readInt();
        if(identitymap.containsKey(identity))
        {
            if(identitymap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ReferralOption)identitymap.get(identity);
        } else
        {
            // Fields are assigned straight into the package-private members, which works because
            // this wrapper sits in the model's own package; the object is reserved first and
            // entered under its parcel id only after all eight values are set.
            int reservation = identitymap.reserve();
            ReferralOption referraloption = new ReferralOption();
            identitymap.put(reservation, referraloption);
            referraloption.showTextbox = parcel.readInt();
            referraloption.dateCreated = parcel.readLong();
            referraloption.hidden = parcel.readInt();
            referraloption.id = parcel.readInt();
            referraloption.sort = parcel.readInt();
            referraloption.textboxPrompt = parcel.readString();
            referraloption.dateUpdated = parcel.readLong();
            referraloption.option = parcel.readString();
            identitymap.put(identity, referraloption);
            return referraloption;
        }
    }
}
