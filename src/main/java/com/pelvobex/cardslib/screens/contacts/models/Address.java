/*
 * Holds one postal address with a name and an owner flag, and derives display text and checks from
 * it. Its fields are package-private, so the Parcel wrapper in this package copies them directly.
 * getFormattedAddress builds multi-line text and getSuggestedAddress a single line.
 * getMissingFields lists the required fields that are empty. isValid rejects placeholder text and
 * isAddressValid rejects characters above '~'.
 */
package com.pelvobex.cardslib.screens.contacts.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Address {

  /**
   * Matched by substring against the lowercased field, so every entry must be lowercase.
   */
  private static final String[] INVALID_VALUES =
      new String[] { "your city", "your street", "your postal code", "your pos" };
  String country;
  String city;
  String postalcode;
  String name;
  String suggestedName;
  boolean me = false;
  String company;
  String street1;
  String street2;
  String state;

  public Address(String company, String street1, String street2, String city, String state, String postalcode,
      String country, boolean me) {
    // validateField returns its argument as is, so values are stored unchanged, and suggestedName
    // copies company.
    this.company = validateField(company);
    this.suggestedName = validateField(company);
    this.street1 = validateField(street1);
    this.street2 = validateField(street2);
    this.city = validateField(city);
    this.state = validateField(state);
    this.postalcode = validateField(postalcode);
    this.country = validateField(country);
    this.me = me;
  }

  private String validateField(String field) {
    return field;
  }

  public Address() {
  }

  /**
   * The copy takes suggestedName from the source's company, not from its suggestedName. Because
   * getCity() uppercases, the copy's city is stored in uppercase.
   */
  public Address(Address address) {
    name = validateField(address.getName());
    suggestedName = validateField(address.getCompany());
    company = validateField(address.getCompany());
    street1 = validateField(address.getStreet1());
    street2 = validateField(address.getStreet2());
    city = validateField(address.getCity());
    state = validateField(address.getState());
    postalcode = validateField(address.getPostalcode());
    country = validateField(address.getCountry());
    me = address.isMe();
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = validateField(name);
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
    // Uppercases only on read; the stored value and the parcel keep the entered case.
    if (city != null) {
      return city.toUpperCase();
    }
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

  public void setPostalcode(String postalcode) {
    this.postalcode = postalcode;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setStreet1(String street1) {
    this.street1 = street1;
  }

  public void setStreet2(String street2) {
    this.street2 = street2;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public String getFormattedAddress() {
    StringBuilder builder = new StringBuilder();

    // Falls back to suggestedName when street1 is empty, and gives "" when neither is set. Company
    // is printed only when it differs from the street, ignoring case. For example, company "X",
    // street1 "S", city "c", postalcode "P" and country "K" give "X\nS\nC P\nK".
    String street = street1;
    if (TextUtils.isEmpty(street)) {
      street = suggestedName;
    }

    if (!TextUtils.isEmpty(street)) {
      if (!TextUtils.isEmpty(company) && !company.equalsIgnoreCase(street)) {
        builder.append(company);
        builder.append("\n");
      }
      builder.append(street);
      builder.append("\n");
      if (!TextUtils.isEmpty(street2)) {
        builder.append(street2);
        builder.append("\n");
      }
      if (!TextUtils.isEmpty(city)) {
        builder.append(city.toUpperCase() + " ");
      }
      if (!TextUtils.isEmpty(state)) {
        builder.append(state + " ");
      }
      if (!TextUtils.isEmpty(postalcode)) {
        builder.append(postalcode);
      }
      if (!TextUtils.isEmpty(country)) {
        builder.append("\n");
        builder.append(country);
      }
    }
    return builder.toString();
  }

  public String getSuggestedAddress() {
    StringBuilder builder = new StringBuilder();

    // Example: suggestedName "N", street1 "S", street2 "T" and city "c" give "N, S T, C". street2
    // is dropped when street1 is empty.
    if (!TextUtils.isEmpty(suggestedName)) {
      builder.append(suggestedName);
      if (!TextUtils.isEmpty(street1)) {
        builder.append(", ");
      }
    }
    if (!TextUtils.isEmpty(street1)) {
      builder.append(street1);
      if (!TextUtils.isEmpty(street2)) {
        builder.append(" ");
        builder.append(street2);
      }
    }
    if (!TextUtils.isEmpty(city)) {
      if (!builder.toString().isEmpty()) {
        builder.append(", ");
      }
      builder.append(city.toUpperCase());
    }
    return builder.toString();
  }

  public List<String> getMissingFields() {
    List<String> missingFields = new ArrayList<>();
    if (TextUtils.isEmpty(name)) {
      missingFields.add("Name");
    }
    // Either street1 or suggestedName satisfies the first address line. State and country are
    // never required, and a complete address gives an empty list.
    if (TextUtils.isEmpty(street1) && TextUtils.isEmpty(suggestedName)) {
      missingFields.add("Address 1");
    }
    if (TextUtils.isEmpty(city)) {
      missingFields.add("City");
    }
    if (TextUtils.isEmpty(postalcode)) {
      missingFields.add("Postal");
    }
    return missingFields;
  }

  public static boolean isValid(String field) {
    if (!TextUtils.isEmpty(field)) {
      // Null or empty passes. "12 Your Street" lowercases to contain "your street" and fails.
      for (String invalidValue : INVALID_VALUES) {
        if (field.toLowerCase().contains(invalidValue) || field.equalsIgnoreCase(invalidValue)) {
          return false;
        }
      }
    }
    return true;
  }

  public String getSuggestedName() {
    return suggestedName;
  }

  public void setSuggestedName(String suggestedName) {
    this.suggestedName = suggestedName;
  }

  public boolean isAddressValid() {
    // All nine fields are checked, name included, but null fields pass.
    return isCharactersValid(name) && isCharactersValid(suggestedName) && isCharactersValid(company) && isCharactersValid(
        street1) && isCharactersValid(street2) && isCharactersValid(city) && isCharactersValid(state) && isCharactersValid(
        postalcode) && isCharactersValid(country);
  }

  // Only characters up to '~' (printable ASCII and below) are accepted.
  public boolean isCharactersValid(String variable) {
    if (variable == null) {
      return true;
    }
    for (int i = 0; i < variable.length(); i++) {
      final char ch = variable.charAt(i);

      if (ch > '~' || ch < (char) 0) {
        return false;
      }
    }
    return true;
  }
}
