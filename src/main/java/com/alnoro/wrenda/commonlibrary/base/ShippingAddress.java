package com.alnoro.wrenda.commonlibrary.base;

/**
 * The shipping address of a holiday card cart.
 */
public class ShippingAddress extends CartInfo {

    public String getAddress1() {
        return addressLine1;
    }

    public String getAddress2() {
        return addressLine2;
    }

    public String getAddress3() {
        return addressLine3;
    }

    public String getZip() {
        return zipCode;
    }
}
