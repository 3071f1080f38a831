/*
 * Holds a postal address plus a recipient name and a flag, and turns it into display text, a JSON
 * string or a list of missing required fields. The fields are package-private so the Parcel
 * wrapper in this package can read and write them directly, and Contact extends this class with
 * extra data.
 */
package com.pelvobex.lib.screens.contacts.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Address {

    /**
     * Package-private rather than private so the Parcel wrapper can assign them.
     */
    String company, street1, street2, city, state, postalcode, country, name;
    boolean me = false;

    public Address() { }

    /**
     * Copies all nine fields from another address; the strings are shared, which is harmless since
     * String is immutable.
     */
    public Address(Address copy) {
        this.name = copy.getName();
        this.company = copy.getCompany();
        this.street1 = copy.getStreet1();
        this.street2 = copy.getStreet2();
        this.city = copy.getCity();
        this.state = copy.getState();
        this.postalcode = copy.getPostalcode();
        this.country = copy.getCountry();
        this.me = copy.isMe();
    }

    /**
     * Leaves name null; set it afterwards with setName.
     */
    public Address(String company, String street1, String street2, String city,
                   String state, String postalcode, String country, boolean me) {
        this.company = company;
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.state = state;
        this.postalcode = postalcode;
        this.country = country;
        this.me = me;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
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

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    /**
     * Returns an empty string unless street1 is set; otherwise it joins the non-empty parts line
     * by line, leaving out name. E.g. company Acme, street1 1 Main St, city Springfield, state IL,
     * postalcode 62701 and country USA give Acme, 1 Main St, Springfield IL 62701 and USA on four
     * lines.
     */
    public String getFormattedAddress() {
        StringBuilder formattedAddress = new StringBuilder();

        if (!TextUtils.isEmpty(street1)) {
            if (!TextUtils.isEmpty(company)) {
                formattedAddress.append(company);
                formattedAddress.append("\n");
            }
            if (!TextUtils.isEmpty(street1)) {
                formattedAddress.append(street1);
                formattedAddress.append("\n");
            }
            if (!TextUtils.isEmpty(street2)) {
                formattedAddress.append(street2);
                formattedAddress.append("\n");
            }
            // City and state each end with a space, so city, state and postal code share one line.
            if (!TextUtils.isEmpty(city)) {
                formattedAddress.append(city + " ");
            }
            if (!TextUtils.isEmpty(state)) {
                formattedAddress.append(state + " ");
            }
            if (!TextUtils.isEmpty(postalcode)) {
                formattedAddress.append(postalcode);
            }
            if (!TextUtils.isEmpty(country)) {
                formattedAddress.append("\n");
                formattedAddress.append(country);
            }
        }

        return formattedAddress.toString();
    }

    /**
     * Builds the same data as getFormattedAddress but as a Gson JSON object string, and includes
     * name as well. Only non-empty fields become properties, and without street1 the result is {}.
     */
    public String getFormattedAddressJson() {
        JsonObject addressJson = new JsonObject();

        if (!TextUtils.isEmpty(street1)) {
            if (!TextUtils.isEmpty(name))
                addressJson.addProperty("name", name);
            if (!TextUtils.isEmpty(company))
                addressJson.addProperty("company", company);
            if (!TextUtils.isEmpty(street1))
                addressJson.addProperty("street1", street1);
            if (!TextUtils.isEmpty(street2))
                addressJson.addProperty("street2", street2);
            if (!TextUtils.isEmpty(city))
                addressJson.addProperty("city", city);
            if (!TextUtils.isEmpty(state))
                addressJson.addProperty("state", state);
            if (!TextUtils.isEmpty(postalcode))
                addressJson.addProperty("postalcode", postalcode);
            if (!TextUtils.isEmpty(country))
                addressJson.addProperty("country", country);
        }

        return addressJson.toString();
    }

    /**
     * Lists readable labels of the missing required fields in a fixed order; an empty list means
     * the address is complete.
     */
    public List<String> getMissingFields() {
        List<String> missingFieldList = new ArrayList<>();

        if (TextUtils.isEmpty(name))
            missingFieldList.add("Recipient Name");
        if (TextUtils.isEmpty(street1))
            missingFieldList.add("Street");
        if (TextUtils.isEmpty(city))
            missingFieldList.add("City");
        // State is required only when country matches United States ignoring case, e.g. country
        // united states with no state adds State, while any other or empty country never does.
        if (TextUtils.isEmpty(state) && !TextUtils.isEmpty(country) && country.equalsIgnoreCase("United States"))
            missingFieldList.add("State");
        if (TextUtils.isEmpty(postalcode))
            missingFieldList.add("Postal");

        return missingFieldList;
    }
}
