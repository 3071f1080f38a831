package com.alnoro.wrenda.commonlibrary.base;

/**
 * The host app's return address, handed to the deals library.
 */
public interface BaseCallback {
    String getFirstName();

    String getLastName();

    String getAddress1();

    String getAddress2();

    String getCity();

    String getState();

    String getZipCode();

    String getCountry();

    String getPhone();
}
