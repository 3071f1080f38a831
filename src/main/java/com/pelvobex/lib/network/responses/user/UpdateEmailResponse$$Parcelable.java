/*
 * Writes an UpdateEmailResponse into a Parcel and rebuilds it, covering its three strings and the
 * fields it inherits from DefaultResponse. writeToParcel and CREATOR each begin a fresh
 * IdentityCollection for the static write and read. The stream opens with an integer identity key,
 * and only a first-seen instance is followed by its fields. Since there are no nested objects, a
 * record is either that key alone or the key followed by id, userAddressbookId, email, result,
 * reference, threadKey, success, errorCode, echo, message and title.
 */
package com.pelvobex.lib.network.responses.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class UpdateEmailResponse$$Parcelable
    implements Parcelable, ParcelWrapper<UpdateEmailResponse>
{

    private UpdateEmailResponse updateEmailResponse;
    public static final Creator<UpdateEmailResponse$$Parcelable> CREATOR = new Creator<UpdateEmailResponse$$Parcelable>() {

        @Override
        public UpdateEmailResponse$$Parcelable createFromParcel(Parcel parcel)
        {
            return new UpdateEmailResponse$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public UpdateEmailResponse$$Parcelable[] newArray(int i)
        {
            return new UpdateEmailResponse$$Parcelable[i];
        }

    }
;

    public UpdateEmailResponse$$Parcelable(UpdateEmailResponse parcel)
    {
        updateEmailResponse = parcel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        write(updateEmailResponse, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(UpdateEmailResponse instance, Parcel parcel, int i, org.parceler.IdentityCollection identitymap)
    {
        // A -1 from getKey means this instance has not yet been written under the current map.
        int identity = identitymap.getKey(instance);
        if(identity != -1)
        {
            parcel.writeInt(identity);
        } else
        {
            identity = identitymap.put(instance);
            parcel.writeInt(identity);
            // read pulls these strings back in the same order, so swapping two writes here without
            // swapping the reads would silently exchange values such as email and
            // userAddressbookId, since both are plain strings.
            parcel.writeString(instance.id);
            parcel.writeString(instance.userAddressbookId);
            parcel.writeString(instance.email);
            parcel.writeString(instance.result);
            parcel.writeString(instance.reference);
            // threadKey belongs to DefaultResponse and is copied by field name through
            // InjectionUtil, so the name given here must match the field declared there.
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, instance, "threadKey"));
            // The ternary encodes success as 1 or 0, which writeInt widens to an int.
            byte successFlag = ((byte)(instance.success ? 1 : 0));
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
    public UpdateEmailResponse getParcel()
    {
        return updateEmailResponse;
    }

    public static UpdateEmailResponse read(Parcel parcel, org.parceler.IdentityCollection identitymap)
    {
        int identity = parcel.readInt();
        if(identitymap.containsKey(identity))
        {
            if(identitymap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (UpdateEmailResponse)identitymap.get(identity);
        } else
        {
            // The empty object is registered under a reservation before any field is read and only
            // entered under its parcel id once all eleven values are set.
            int reservation = identitymap.reserve();
            UpdateEmailResponse updateemailresponse = new UpdateEmailResponse();
            identitymap.put(reservation, updateemailresponse);
            updateemailresponse.id = parcel.readString();
            updateemailresponse.userAddressbookId = parcel.readString();
            updateemailresponse.email = parcel.readString();
            updateemailresponse.result = parcel.readString();
            updateemailresponse.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, updateemailresponse, "threadKey", parcel.readString());
            boolean success;
            // Only a stored 1 gives true; 0 or any other value gives false.
            if(parcel.readInt() == 1)
                success = true;
            else
                success = false;
            updateemailresponse.success = success;
            updateemailresponse.errorCode = parcel.readInt();
            updateemailresponse.echo = parcel.readString();
            updateemailresponse.message = parcel.readString();
            updateemailresponse.title = parcel.readString();
            identitymap.put(identity, updateemailresponse);
            return updateemailresponse;
        }
    }
}
