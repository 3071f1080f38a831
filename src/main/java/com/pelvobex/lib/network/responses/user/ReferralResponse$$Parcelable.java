/*
 * Writes a ReferralResponse, including the fields it inherits from DefaultResponse, into a Parcel
 * and rebuilds it. writeToParcel and CREATOR each start a fresh IdentityCollection. The static
 * write and read pass that same map down to ReferralOption$$Parcelable for every list entry, so
 * ids stay unique across the whole tree. The record is the id, the dialog flag and the option
 * list, then result, reference, threadKey, success, errorCode, echo, message and title. read must
 * take them in that exact order.
 */
package com.pelvobex.lib.network.responses.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReferralResponse$$Parcelable
    implements Parcelable, ParcelWrapper<ReferralResponse>
{

    private ReferralResponse referralResponse;
    public static final Creator<ReferralResponse$$Parcelable> CREATOR = new Creator<ReferralResponse$$Parcelable>() {

        @Override
        public ReferralResponse$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ReferralResponse$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public ReferralResponse$$Parcelable[] newArray(int i)
        {
            return new ReferralResponse$$Parcelable[i];
        }

    }
;

    public ReferralResponse$$Parcelable(ReferralResponse parcel)
    {
        referralResponse = parcel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(referralResponse, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(ReferralResponse instance, Parcel parcel, int i, org.parceler.IdentityCollection identitymap)
    {
        int identity = identitymap.getKey(instance);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            identity = identitymap.put(instance);
            parcel.writeInt(identity);
            parcel.writeInt(instance.showReferralDialog);
            // A null list is written as size -1, which read turns back into null; an empty list
            // writes 0 and reads back as an empty ArrayList, so null and empty stay distinct.
            if(instance.referralOptions == null)
                parcel.writeInt(-1);
            else
            {
                parcel.writeInt(instance.referralOptions.size());
                // Each element is written with this call's map and flags, so an option already
                // written earlier in this pass is reduced to its id.
                for(ReferralOption option : instance.referralOptions)
                    ReferralOption$$Parcelable.write(option, parcel, i, identitymap);
            }
            parcel.writeString(instance.result);
            parcel.writeString(instance.reference);
            // threadKey is reached by name through InjectionUtil instead of a direct field access,
            // so renaming it in DefaultResponse would only fail at run time.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, instance, "threadKey"));
            // The boolean travels as an int: 1 for true and 0 for false.
            byte successFlag;
            if(instance.success)
                successFlag = 1;
            else
                successFlag = 0;
            parcel.writeInt(successFlag);
            parcel.writeInt(instance.errorCode);
            parcel.writeString(instance.echo);
            parcel.writeString(instance.message);
            parcel.writeString(instance.title);
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public ReferralResponse getParcel()
    {
        return referralResponse;
    }

    public static ReferralResponse read(Parcel parcel, org.parceler.IdentityCollection identitymap)
    {
        int identity = parcel.readInt();
        if(identitymap.containsKey(identity))
        {
            if(identitymap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ReferralResponse)identitymap.get(identity);
        } else
        {
            int reservation = identitymap.reserve();
            ReferralResponse referralresponse = new ReferralResponse();
            identitymap.put(reservation, referralresponse);
            referralresponse.showReferralDialog = parcel.readInt();
            int size = parcel.readInt();
            ArrayList<ReferralOption> options;
            if(size < 0)
                options = null;
            else
            {
                // Any List written comes back as an ArrayList sized to the stored count; for a
                // size of 3, three option records are read in sequence against the same map.
                options = new ArrayList<>(size);
                for(int k = 0; k < size; k++)
                    options.add(ReferralOption$$Parcelable.read(parcel, identitymap));

            }
            referralresponse.referralOptions = options;
            referralresponse.result = parcel.readString();
            referralresponse.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, referralresponse, "threadKey", parcel.readString());
            boolean success;
            // Only exactly 1 restores true; any other stored int gives false.
            if(parcel.readInt() == 1)
                success = true;
            else
                success = false;
            referralresponse.success = success;
            referralresponse.errorCode = parcel.readInt();
            referralresponse.echo = parcel.readString();
            referralresponse.message = parcel.readString();
            referralresponse.title = parcel.readString();
            // Entering the finished object under its parcel id lets later records that repeat this
            // id resolve to the same instance.
            identitymap.put(identity, referralresponse);
            return referralresponse;
        }
    }
}
