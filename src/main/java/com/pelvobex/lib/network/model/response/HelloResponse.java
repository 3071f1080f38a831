/*
 * Plain data holder for the hello reply, annotated for Parceler so the wrapper in this package
 * sets its package-private fields directly; only uid has a getter.
 */
package com.pelvobex.lib.network.model.response;

import org.parceler.Parcel;

@Parcel
public class HelloResponse extends DefaultResponse {

    String action;
    String cardTemplateUrl;
    int creditsPerUnit;
    int creditsPerUnitInternational;
    String cardBackTemplateUrl;
    boolean isAuthenticated;
    double price;
    double priceInternational;

    String uid;
    String videoUrl;
    boolean cardTemplateHideProfileImage;

    String currentVersion;

    public String getUid() {

        return uid;
    }
}
