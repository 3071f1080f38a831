/*
 * Holds eight address values as public fields with matching getters, so the same value can be read
 * either way. With no constructor or setters, callers assign the fields directly, and each stays
 * null until assigned.
 */
package com.alnoro.wrenda.commonlibrary.base;

import java.io.Serializable;

/**
 * The shipping address shown in a cart.
 */
public class CartInfo implements Serializable {
    public String firstName;
    public String lastName;
    public String addressLine1;
    public String addressLine2;
    public String addressLine3;
    public String city;
    public String state;
    public String zipCode;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }
}
