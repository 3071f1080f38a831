/*
 * Holds the signed-in customer's profile. Gson fills it from JSON, and the four annotated fields
 * take snake_case keys such as order_count. Profile$$Parcelable reads and writes the
 * package-private fields directly, so a new field also needs adding to its write and read. Inside
 * this class, the order count changes only through incrementOrderCount.
 */
package com.pelvobex.lib.model;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.lib.model.addressbook.Contact;

import org.parceler.Parcel;

/**
 * The signed-in customer's profile. Parceled by Profile$$Parcelable, which reads and writes the
 * package-private fields directly.
 */
@Parcel
public class Profile {
    String id;
    String name;
    String firstname;
    String lastname;
    String email;
    /**
     * Gson maps these four fields from order_count, profile_photo_id, profile_photo_url and
     * profile_photo_url_large.
     */
    @SerializedName("order_count") int orderCount;
    @SerializedName("profile_photo_id") String profilePhotoID;
    @SerializedName("profile_photo_url") String profilePhotoUrl;
    @SerializedName("profile_photo_url_large") String profilePhotoUrlLarge;
    /**
     * Parceled through Contact$$Parcelable inside the same parcel as the profile, sharing its
     * identity map.
     */
    Contact address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
     * Adds one to the local count, e.g. 3 becomes 4; the method does nothing else.
     */
    public void incrementOrderCount() {
        orderCount++;
    }

    public void setProfilePhotoID(String profilePhotoID) {
        this.profilePhotoID = profilePhotoID;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public String getProfilePhotoUrlLarge() {
        return profilePhotoUrlLarge;
    }

    public void setProfilePhotoUrlLarge(String profilePhotoUrlLarge) {
        this.profilePhotoUrlLarge = profilePhotoUrlLarge;
    }

    public Contact getAddress() {
        return address;
    }

    public void setAddress(Contact address) {
        this.address = address;
    }

    /**
     * The same profile without its address, for updates that must leave the address alone.
     */
    public Profile makeACopyWithoutAddress() {
        // A new object whose address stays null. The string fields are shared references, which
        // cannot change because Strings are immutable.
        Profile copy = new Profile();
        copy.id = id;
        copy.name = name;
        copy.firstname = firstname;
        copy.email = email;
        copy.orderCount = orderCount;
        copy.profilePhotoID = profilePhotoID;
        copy.profilePhotoUrl = profilePhotoUrl;
        copy.profilePhotoUrlLarge = profilePhotoUrlLarge;
        return copy;
    }
}
