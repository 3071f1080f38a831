/*
 * Holds the signed-in customer's name parts, email, order count, tester flag and postal address.
 * Only the email and the address can be replaced; the order count can only grow by one per call.
 */
package com.pelvobex.cardslib.model;

import com.pelvobex.cardslib.screens.contacts.models.Contact;

import org.parceler.Parcel;

/**
 * The signed-in customer's profile as the user info reply carries it. Parceled by
 * Profile$$Parcelable, which reads and writes the package-private fields directly.
 */
@Parcel
public class Profile {
    String id;
    String name;
    String firstname;
    String lastname;
    String email;
    int orderCount;
    boolean isTester;
    Contact address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getOrderCount() {
        return orderCount;
    }

    /**
     * Raises only this local object's count; nothing here sends it to the server.
     */
    public void incrementOrderCount() {
        orderCount++;
    }

    public boolean isTester() {
        return isTester;
    }

    public Contact getAddress() {
        return address;
    }

    public void setAddress(Contact address) {
        this.address = address;
    }
}
