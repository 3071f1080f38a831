/*
 * Holds one checked address and its verified flag as package-private fields, which its Parcelable
 * wrapper fills and getters read; getAddress joins the parts into one line.
 */
package com.pelvobex.lib.network.model.response;

import org.parceler.Parcel;

/**
 * One address as the address check returns it, and whether it was verified.
 */
@Parcel
public class SingleAddressVerifyResponse {
    boolean verified;
    String street1;
    String street2;
    String city;
    String state;
    String postalcode;
    String country;

    public boolean isVerified() {
        return verified;
    }

    public String getStreet1() {
        return street1;
    }

    public String getStreet2() {
        return street2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getCountry() {
        return country;
    }

    /**
     * The address on one line.
     */
    public String getAddress() {
        // street2 is dropped when null or empty; the other parts are joined as they are, so a null
        // one shows as "null", and country is left out. Example: street1 "S1", street2 "S2", city
        // "C", state "ST", postalcode "P" gives "S1 S2, C, ST P".
        return street1 + (street2 == null || street2.isEmpty() ? "" : " " + street2) + ", " + city + ", " + state + " " + postalcode;
    }
}
