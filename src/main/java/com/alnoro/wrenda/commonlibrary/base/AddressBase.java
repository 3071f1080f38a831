/*
 * Declares only abstract getters, so each subclass decides where every value comes from; Java
 * serialization also needs the subclass's own fields to be serializable.
 */
package com.alnoro.wrenda.commonlibrary.base;

import java.io.Serializable;

/**
 * A postal address as the order upload sends it.
 */
public abstract class AddressBase implements Serializable {
    public abstract String getFirstName();

    public abstract String getLastName();

    public abstract String getAddress1();

    public abstract String getAddress2();

    public abstract String getCity();

    public abstract String getCounty();

    public abstract String getState();

    public abstract String getZipCode();

    public abstract String getPhone();
}
