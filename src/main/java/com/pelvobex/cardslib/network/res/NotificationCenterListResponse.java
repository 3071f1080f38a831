package com.pelvobex.cardslib.network.res;

import com.pelvobex.cardslib.model.notificationcenter.Notification;
import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import java.util.List;

import org.parceler.Parcel;

/**
 * Represents a response from the API containing
 * a list of {@link Notification}s.
 */

@Parcel
public class NotificationCenterListResponse extends DefaultResponse {

    /**
     * May be null. The getter returns the field as it is.
     */
    List<Notification> notifications;
    public List<Notification> getNotifications() {
        return notifications;
    }
}
