/*
 * Startup-style response carrying a user id, version, pricing in two currencies, credits per unit,
 * card template settings and an authentication flag; only uid has an accessor here.
 */
package com.pelvobex.lib.network.responses.misc;

import com.pelvobex.libcommons.network.responses.misc.DefaultResponse;

import org.parceler.Parcel;

@Parcel
public class HelloResponse extends DefaultResponse {

    String uid;

    String videoUrl;

    String currentVersion;

    double price;

    double priceInternational;

    int creditsPerUnit;

    int creditsPerUnitInternational;

    String action;

    // Templates
    String cardTemplateUrl;
    /**
     * This and cardTemplateUrl are plain strings handed on unchanged.
     */
    String cardBackTemplateUrl;
    boolean cardTemplateHideProfileImage;

    boolean isAuthenticated;

    public HelloResponse() {
    }

    public String getUid() {
        return uid;
    }
}
