/*
 * Holds one postal address as public mutable fields, plus string constants that name the keys for
 * three field-naming schemes. toAddressString turns the fields into multi-line text. Its layout is
 * chosen first by whether county is set and then by which CountryChecks test passes. isValid
 * checks the fields against the required set reported by AddressFields and the app settings.
 * Identity is the id alone: equals and hashCode both use it, so two objects with the same id but
 * different fields are equal and share a hash.
 */
package com.zalrolix.common;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.zalrolix.fplib.AppManager;

import java.io.Serializable;

public class Address implements Serializable, Cloneable {

    /**
     * First key group; it includes keys the other two groups lack, such as is_prison, is_default,
     * last_used and referredFromOtherText.
     */
    public static final String Address_ID                                       =   "id";
    public static final String Address_FirstName                                =   "first_name";
    public static final String Address_LastName                                 =   "last_name";
    public static final String Address_Address1                                 =   "addr1";
    public static final String Address_Address2                                 =   "addr2";
    public static final String Address_Address3                                 =   "addr3";
    public static final String Address_Via                                      =   "via";
    public static final String Address_NumeroCivico                             =   "numero_civico";
    public static final String Address_City                                     =   "city";
    public static final String Address_County                                   =   "county";
    public static final String Address_State                                    =   "state";
    public static final String Address_Zip                                      =   "zip";
    public static final String Address_Phone                                    =   "phone";
    public static final String Address_IsPrison                                 =   "is_prison";
    public static final String Address_ReferId                                  =   "referredFromId";
    public static final String Address_ReferredFromOther_text                   =   "referredFromOtherText";
    public static final String Address_Country                                  =   "country";
    public static final String Address_IsDefault                                =   "is_default";
    public static final String Address_LastUsed                                 =   "last_used";
    public static final String Address_Post_finish_correctional_facility        =   "finish_correctional_facility";
    
    /**
     * Second key group; most values equal those of the first group (Address_POST_FirstName and
     * Address_FirstName are both first_name), and it adds inmate, which the first group lacks.
     */
    public static final String Address_POST_FirstName                           =   "first_name";
    public static final String Address_POST_LastName                            =   "last_name";
    public static final String Address_POST_Address1                            =   "addr1";
    public static final String Address_POST_Address2                            =   "addr2";
    public static final String Address_POST_Address3                            =   "addr3";
    public static final String Address_POST_Via                                 =   "via";
    public static final String Address_POST_NumeroCivico                        =   "numero_civico";
    public static final String Address_POST_City                                =   "city";
    public static final String Address_POST_State                               =   "state";
    public static final String Address_POST_Zip                                 =   "zip";
    public static final String Address_POST_Phone                               =   "phone";
    public static final String Address_POST_ReferId                             =   "referredFromId";
    public static final String Address_POST_INMATE                              =   "inmate";
    public static final String Address_POST_Counrty                             =   "country";
    public static final String Address_POST_ID                                  =   "id";
    public static final String Address_POST_County                              =   "county";
    
    /**
     * Third key group uses camelCase names such as firstName and zipCode, and covers only the
     * names, the three address lines, city, state and zip.
     */
    public static final String Address_Log_FirstName                            =   "firstName";
    public static final String Address_Log_LastName                             =   "lastName";
    public static final String Address_Log_Address1                             =   "address1";
    public static final String Address_Log_Address2                             =   "address2";
    public static final String Address_Log_Address3                             =   "address3";
    public static final String Address_Log_City                                 =   "city";
    public static final String Address_Log_State                                =   "state";
    public static final String Address_Log_ZipCode                              =   "zipCode";

    /**
     * The ID of the address
     */
    public String id                                                            =   null;

    public String firstName                                                     =   null;
    public String lastName                                                      =   null;
    public String address1                                                      =   null; //道路名
    public String via                                                           =   null;
    public String numeroCivico                                                  =   null; //门牌号
    public String address2                                                      =   null;
    public String city                                                          =   null;
    public String county                                                        =   null;
    public String state                                                         =   null;
    public String zipCode                                                       =   null;
    public String phone                                                         =   null;
    public String referredOtherText                                             =   null;
    public String country                                                       =   null;
    public String address3                                                      =   null;
    public String inmate                                                        =   null;
    /**
     * -1 is the unset value for these two ints; toString prints referredFromId as it is, so an
     * unset one appears as -1.
     */
    public int finish_correctional_facility                                     =   -1;
    public int referredFromId                                                   =   -1;
    public boolean isDefault                                                    =   false;
    public boolean need_inmate_number                                           =   false;
    public boolean isNewAddress                                                 =   false;
    
    public int lastUsed                                                         =   0;

    /**
     * Nulls only the string fields below; inmate, the ints and the flags keep their values.
     * Afterwards id is null, so equals() on this object with another Address returns false.
     */
    public void dealloc(){
        //Lets just tell our objects we are done with them
        id = null;
        firstName = null;
        lastName = null;
        address1 = null;
        via = null;
        numeroCivico = null;
        address2 = null;
        address3 = null;
        
        city = null;
        county = null;
        state = null;
        zipCode = null;
        phone = null;
        referredOtherText = null;
        country = null;
    }
    
    // Formats the address as multi-line text in the layout of the current country
    public String toAddressString(){
        // Every branch below assigns this variable, so the empty start value is never what gets
        // returned.
        String addressString = "";
        // County picks the outer branch: with a county set, the France, Belgium, Poland and
        // default layouts include it, while the Italy and UK layouts still leave it out.
        if(!TextUtils.isEmpty(county)){
            // Example: address1 "5 Rue Haute", address2 empty, zipCode "75001", city "Paris",
            // county "IDF" and state empty give "5 Rue Haute\n75001 Paris, IDF"; a non-empty state
            // would add ", " and the state.
            if(CountryChecks.isFrance() || CountryChecks.isBelgium() || CountryChecks.isPoland()){
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + ", " + (!TextUtils.isEmpty(county) ? county : "");
                if(!TextUtils.isEmpty(state)){
                    addressString += ", " + state;
                }
            } else if(CountryChecks.isItaly()){
                // via and numeroCivico are used only when both are set, e.g. via "Via Roma",
                // numeroCivico "10", zipCode "00184", city "Roma", state "RM" give "Via Roma,
                // 10\n00184 Roma RM"; otherwise address1 takes their place in the same layout.
                if(!TextUtils.isEmpty(via) && !TextUtils.isEmpty(numeroCivico)){
                    addressString = via + ", " + numeroCivico + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + " " + (!TextUtils.isEmpty(state) ? state : "");
                } else {
                    addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + " " + (!TextUtils.isEmpty(state) ? state : "");
                }
            } else if(CountryChecks.isBelgium()){
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + " " + (!TextUtils.isEmpty(county) ? county : "");
            } else if (CountryChecks.isUk()) {
                // UK layout joins address3 to the address2 line with a full-width comma and puts
                // the postcode last: address1 "1 High St", city "Leeds", state empty, zipCode "LS1
                // 1AA" give "1 High St\nLeeds,  LS1 1AA", with two spaces where the state would
                // go.
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + (address3 != null && !address3.isEmpty() ? "，" + address3 : "") + "\n" + (TextUtils.isEmpty(city) ? "" : city) + ", " + (!TextUtils.isEmpty(state) ? state : "") + " " + zipCode;
            } else {
                // Example: "1 Main St", city "Springfield", county "Sangamon", state "IL", zip
                // "62701" give "1 Main St\nSpringfield, Sangamon, IL 62701".
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + (TextUtils.isEmpty(city) ? "" : city) + ", " + (TextUtils.isEmpty(county) ? "" : county) + ", " + (!TextUtils.isEmpty(state) ? state : "") + " " + zipCode;
            }
        } else {
            if(CountryChecks.isFrance() || CountryChecks.isBelgium()){
                // Without a county, France and Belgium print zip before city, and the state is
                // added after a comma only when it is set.
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + zipCode + " " + (!TextUtils.isEmpty(city) ? city : "");
                if(!TextUtils.isEmpty(state)){
                    addressString += ", " + state;
                }
            } else if(CountryChecks.isItaly()){
                // Italy without a county ignores via and numeroCivico and always uses address1;
                // Poland below uses the same layout.
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + " " + (!TextUtils.isEmpty(state) ? state : "");
            } else if(CountryChecks.isPoland()){
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + zipCode + " " + (TextUtils.isEmpty(city) ? "" : city) + " " + (!TextUtils.isEmpty(state) ? state : "");
            } else if (CountryChecks.isUk()) {
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + (address3 != null && !address3.isEmpty() ? "，" + address3 : "") + "\n" + (TextUtils.isEmpty(city) ? "" : city) + ", " + (!TextUtils.isEmpty(state) ? state : "") + " " + zipCode;
            } else {
                // Example: "1 Main St", city "Springfield", state "IL", zip "62701" give "1 Main
                // St\nSpringfield, IL 62701".
                addressString = address1 + (address2 != null && !address2.isEmpty() ? "\n" + address2 : "") + "\n" + (TextUtils.isEmpty(city) ? "" : city) + ", " + (!TextUtils.isEmpty(state) ? state : "") + " " + zipCode;
            }
        }
        return addressString;
    }

    public String toString()
    {
        // Fields are joined by single spaces, and referredFromId comes last as a number.
        return address1 + " " + address2 + " " + city + " " + state + " " + zipCode + " " + referredFromId;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof Address)) {
            return false;
        }

        // Matches on id alone. A null id on either object gives false.
        return id != null && id.equals(((Address)o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and every address with a null id hashes to
        // 0.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Shallow copy. All fields are strings or primitives, so changing a field on the copy leaves
     * the original as it is. Address implements Cloneable, so the catch does not run and the
     * result is not null.
     */
    public Address clone() {
        Address obj = null;
        try{
            obj = (Address)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Simple validation, empty address if required will be invalid
     * @return true/false
     */
    public boolean isValid() {

        // Names are required whatever AddressFields reports; TextUtils.isEmpty treats null and ""
        // alike, here and in the checks below.
        if( TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            return false;
        }

        // Each remaining field is required only when AddressFields reports it as part of the form,
        // so a field outside that set may be empty.
        if( AddressFields.hasAddressField (AddressFields.AddressField.ADDRESS1) && TextUtils.isEmpty(address1)) {
            return false;
        }

        if( AddressFields.hasAddressField (AddressFields.AddressField.CITY) && TextUtils.isEmpty(city)) {
            return false;
        }

        // Do not check state for the countries that state is not available.
        if( !AppManager.getInstance().getSettings().isStateNotRequired() && AddressFields.hasAddressField (AddressFields.AddressField.STATE) && TextUtils.isEmpty(state) ) {
            return false;
        }

        if( AddressFields.hasAddressField (AddressFields.AddressField.ZIP) && TextUtils.isEmpty(zipCode)) {
            return false;
        }

        // Reached when every required field is non-empty; county, phone, address2 and address3 are
        // never checked.
        return true;
    }
}
