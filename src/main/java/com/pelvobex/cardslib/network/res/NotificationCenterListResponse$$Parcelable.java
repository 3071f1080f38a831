/*
 * Parcels a NotificationCenterListResponse for Android. write flattens the response and its
 * notifications into a Parcel, and read rebuilds it field by field in the same order. Both
 * directions share an IdentityCollection that maps each object to an integer identity, so an
 * instance met again is written as just its identity and read back as the same object rather than
 * a copy. writeToParcel and the CREATOR each start a fresh collection. The static write and read
 * take one, so nested Notification parceling shares it.
 */
package com.pelvobex.cardslib.network.res;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvobex.cardslib.model.notificationcenter.Notification;
import com.pelvobex.cardslib.model.notificationcenter.Notification$$Parcelable;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NotificationCenterListResponse$$Parcelable implements Parcelable, ParcelWrapper<NotificationCenterListResponse> {
    /**
     * The response this wrapper carries between the constructor, writeToParcel and getParcel.
     */
    private NotificationCenterListResponse notificationCenterListResponse;
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NotificationCenterListResponse$$Parcelable> CREATOR = new Parcelable.Creator<NotificationCenterListResponse$$Parcelable>() {


        @Override
        public NotificationCenterListResponse$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts a new identity map, so identities never carry over
            // between parcels.
            return new NotificationCenterListResponse$$Parcelable(NotificationCenterListResponse$$Parcelable.read(parcel, new IdentityCollection()));
        }


        @Override
        public NotificationCenterListResponse$$Parcelable[] newArray(int i) {
            // Required by Parcelable.Creator; every slot starts null.
            return new NotificationCenterListResponse$$Parcelable[i];
        }
    };

    public NotificationCenterListResponse$$Parcelable(NotificationCenterListResponse response) {
        notificationCenterListResponse = response;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(notificationCenterListResponse, parcel, flags, new IdentityCollection());
    }

    public static void write(NotificationCenterListResponse response, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an object not yet written; any other value means only its
        // reference is emitted.
        int identity = identityMap.getKey(response);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns the new identity, which is written first so read can register the
            // instance under it.
            parcel.writeInt(identityMap.put(response));
            if (response.notifications == null) {
                // -1 marks a null list, keeping it distinct from an empty list, which writes size
                // 0.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(response.notifications.size());
                for (Object obj : response.notifications) {
                    Notification$$Parcelable.write((Notification) obj, parcel, flags, identityMap);
                }
            }
            parcel.writeString(response.result);
            parcel.writeString(response.reference);
            // threadKey goes through InjectionUtil reflection on DefaultResponse rather than
            // direct access like the other fields.
            parcel.writeString((String) InjectionUtil.getField(String.class, DefaultResponse.class, response, "threadKey"));
            // Booleans travel as 1 or 0; read treats only 1 as true.
            parcel.writeInt(response.success ? 1 : 0);
            parcel.writeInt(response.errorCode);
            parcel.writeString(response.echo);
            parcel.writeString(response.message);
            parcel.writeString(response.title);
        }
    }

    @Override
    public NotificationCenterListResponse getParcel() {
        return notificationCenterListResponse;
    }

    public static NotificationCenterListResponse read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A known identity is either a finished object, returned as the same instance, or a
        // reserved slot still being built, which signals a loop and stops reading.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return (NotificationCenterListResponse) identityMap.get(identity);
            }
        } else {
            // The instance is registered before its notifications are read, so a nested reference
            // back to it resolves to this object.
            int reservation = identityMap.reserve();
            NotificationCenterListResponse response = new NotificationCenterListResponse();
            identityMap.put(reservation, response);
            int size = parcel.readInt();
            List<Notification> notifications;
            // A negative size restores null; 0 gives an empty list.
            if (size < 0) {
                notifications = null;
            } else {
                notifications = new ArrayList<Notification>(size);
                for (int i = 0; i < size; i++) {
                    Notification notification = Notification$$Parcelable.read(parcel, identityMap);
                    notifications.add(notification);
                }
            }
            response.notifications = notifications;
            // Fields are read in exactly the order write emits them; adding or moving a field
            // needs the same change in both methods, or every later value is misread.
            response.result = parcel.readString();
            response.reference = parcel.readString();
            InjectionUtil.setField(DefaultResponse.class, response, "threadKey", parcel.readString());
            response.success = parcel.readInt() == 1;
            response.errorCode = parcel.readInt();
            response.echo = parcel.readString();
            response.message = parcel.readString();
            response.title = parcel.readString();
            // Also registered under the identity read from the parcel, so later references to it
            // return this instance.
            identityMap.put(identity, response);
            return response;
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors that need special handling.
        return 0;
    }
}
