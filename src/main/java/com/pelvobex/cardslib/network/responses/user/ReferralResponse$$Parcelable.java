/*
 * Writes a ReferralResponse into an Android Parcel and rebuilds it, including its ReferralOption
 * list and the DefaultResponse fields it inherits. write puts out an identity int, the dialog
 * flag, the option list, then the inherited fields, and read takes back the same sequence, so the
 * two must change together. Options go through ReferralOption$$Parcelable with the same
 * IdentityCollection, so a repeated option instance is written in full only once.
 */
package com.pelvobex.cardslib.network.responses.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ReferralResponse$$Parcelable implements Parcelable, ParcelWrapper<ReferralResponse> {
    private ReferralResponse referralResponse;
    public static final Creator<ReferralResponse$$Parcelable> CREATOR = new Creator<ReferralResponse$$Parcelable>() {
        @Override
        public ReferralResponse$$Parcelable createFromParcel(Parcel in) {
            return new ReferralResponse$$Parcelable(ReferralResponse$$Parcelable.read(in, new IdentityCollection()));
        }

        @Override
        public ReferralResponse$$Parcelable[] newArray(int size) {
            return new ReferralResponse$$Parcelable[size];
        }
    };

    public ReferralResponse$$Parcelable(ReferralResponse referralResponse) {
        this.referralResponse = referralResponse;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(this.referralResponse, parcel, flags, new IdentityCollection());
    }

    public static void write(ReferralResponse referralResponse, Parcel parcel, int flags, IdentityCollection identityCollection) {
        int identity = identityCollection.getKey(referralResponse);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(referralResponse));
            parcel.writeInt(referralResponse.showReferralDialog);
            // A null list is written as size -1 so that read can restore null rather than an empty
            // list; an empty list writes 0 and reads back empty.
            if (referralResponse.referralOptions == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(referralResponse.referralOptions.size());
                Iterator<ReferralOption> iterator = referralResponse.referralOptions.iterator();

                while (iterator.hasNext()) {
                    ReferralOption referralOption = iterator.next();
                    // Because this call passes on identityCollection, a list [a, a] writes a's
                    // identity and fields once, then only a's identity, and reads back with both
                    // slots holding one object.
                    ReferralOption$$Parcelable.write(referralOption, parcel, flags, identityCollection);
                }
            }
            parcel.writeString(referralResponse.result);
            parcel.writeString(referralResponse.reference);
            // threadKey is not directly accessible, so it goes through reflection
            parcel.writeString(InjectionUtil.getField(String.class, DefaultResponse.class, referralResponse, "threadKey"));
            // The boolean is written as 1 or 0, and read treats only 1 as true.
            parcel.writeInt(referralResponse.success ? 1 : 0);
            parcel.writeInt(referralResponse.errorCode);
            parcel.writeString(referralResponse.echo);
            parcel.writeString(referralResponse.message);
            parcel.writeString(referralResponse.title);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public ReferralResponse getParcel() {
        return this.referralResponse;
    }

    public static ReferralResponse read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (ReferralResponse) identityCollection.get(identity);
            }
        } else {
            int key = identityCollection.reserve();
            ReferralResponse referralResponse = new ReferralResponse();
            identityCollection.put(key, referralResponse);
            referralResponse.showReferralDialog = parcel.readInt();
            int size = parcel.readInt();
            ArrayList<ReferralOption> list;
            // Only the -1 written for a null list is negative, so this branch restores null.
            if (size < 0) {
                list = null;
            } else {
                list = new ArrayList<>(size);

                // Each of the size calls reads one option's identity and, for an option not yet
                // seen, its fields.
                for (int i = 0; i < size; ++i) {
                    list.add(ReferralOption$$Parcelable.read(parcel, identityCollection));
                }
            }

            referralResponse.referralOptions = list;
            referralResponse.result = parcel.readString();
            referralResponse.reference = parcel.readString();
            // threadKey must be read at the same point write puts it, between reference and
            // success.
            InjectionUtil.setField(DefaultResponse.class, referralResponse, "threadKey", parcel.readString());
            referralResponse.success = parcel.readInt() == 1;
            referralResponse.errorCode = parcel.readInt();
            referralResponse.echo = parcel.readString();
            referralResponse.message = parcel.readString();
            referralResponse.title = parcel.readString();
            identityCollection.put(identity, referralResponse);
            return referralResponse;
        }
    }
}
