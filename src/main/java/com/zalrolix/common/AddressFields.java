/*
 * Reports whether an address form field is enabled for the current country by looking for its enum
 * name in a string resource. The Austria resource is used when CountryChecks.isAustria() is true,
 * and the default one otherwise.
 */
package com.zalrolix.common;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.b.CountryChecks;
import com.zalrolix.mydeaslib.MyDealsResources;

public class AddressFields {
    private static String stripPattern;
    private static String[] addressFieldNames;
    public enum AddressField {
        FIRST_NAME,
        LAST_NAME,
        ADDRESS1,
        NUMERO_CIVICO,
        ADDRESS2,
        ADDRESS3,
        CITY,
        COUNTY,
        STATE,
        ZIP,
        PHONE,
        KNOWUS,
        COUNTRY,
        ADDRESSLIST,
        INMATE_NUMBER,
        NOTICE,
   }
    static {
        AddressFields.addressFieldNames = new String[] { "FIRST_NAME", "LAST_NAME", "ADDRESS1", "NUMERO_CIVICO", "ADDRESS2", "ADDRESS3", "CITY", "STATE", "ZIP", "PHONE", "KNOWUS", "COUNTRY", "INMATE_NUMBER", "ADDRESSLIST", "NOTICE" };
        AddressFields.stripPattern = "[<>]";
    }

    public static boolean hasAddressField(final AddressFields.AddressField field) {
        // This is a plain substring test on the whole resource text, so a field counts as present
        // wherever its name occurs; no delimiter is required around it.
        return AppState.getApplication().getString(CountryChecks.isAustria() ? MyDealsResources.MyDealsStrings.addressFieldsAustria : MyDealsResources.MyDealsStrings.addressFieldsDefault).contains(field.toString());
    }
}
