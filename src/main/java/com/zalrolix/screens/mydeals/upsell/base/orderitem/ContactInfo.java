/*
 * Holder for a contact's name, phone, address and email; only name, phone and email have getters,
 * so subclasses or the package fill the fields.
 */
package com.zalrolix.screens.mydeals.upsell.base.orderitem;

public class ContactInfo {
    protected String name;
    protected String phone;
    protected String street;
    protected String city;
    protected String email;
    protected String postalCode;

    public String getName() {
        return name;
    }


    public String getPhone() {
        return phone;
    }


    public String getEmail() {
        return email;
    }

}
