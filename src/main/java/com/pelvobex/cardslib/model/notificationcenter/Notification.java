/*
 * Carries the text, colour, link and Layer data of one notification-center entry, exposed through
 * getters only. The fields are package-private with no setters, so Notification$$Parcelable in
 * this package fills them directly when rebuilding from a Parcel. getLayers hands out the stored
 * list itself.
 */
package com.pelvobex.cardslib.model.notificationcenter;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Notification {

    String id;
    String type;
    boolean isHideable;
    String deepLink;
    List<Layer> layers;
    String text;
    String name;
    String nameColor;
    String textColor;
    String campaignName;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public boolean isHideable() {
        return isHideable;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getNameColor() {
        return nameColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getCampaignName() {
        return campaignName;
    }
}
