/*
 * Parcelable value holding a country's code, name and dial code, with helpers that derive an
 * English display name from the code and look up a matching flag drawable by naming convention.
 */
package com.peltavio.internal.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Country implements Parcelable {

    private final String countryCode;
    private final String countryName;
    private final int dialCode;

    /**
     * Instantiates a new Country.
     *
     * @param countryCode the country code
     * @param countryName the country name
     * @param dialCode    the dial code
     */
    public Country(final String countryCode, final String countryName, final int dialCode) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.dialCode = dialCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getDialCode() {
        return dialCode;
    }

    /**
     * Builds a locale with no language and this country code and names it in US English, for
     * example code "FR" gives "France"; the stored countryName is not used.
     */
    public String getDisplayCountry() {
        return new Locale("", countryCode).getDisplayCountry(Locale.US);
    }

    /**
     * Gets flag resource id.
     *
     * @param context the context
     * @return the flag resource id
     */
    public int getFlagResourceId(Context context) {
        // Lowercases with Locale.ROOT so the resource name does not shift under locale-specific
        // case rules, e.g. "FR" looks up drawable country_flag_fr; getIdentifier returns 0 when no
        // such drawable exists.
        return context.getResources().getIdentifier(String.format("country_flag_%s", countryCode.toLowerCase(Locale.ROOT)),
                "drawable", context.getPackageName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor below: code, name, dial
        // code.
        dest.writeString(this.countryCode);
        dest.writeString(this.countryName);
        dest.writeInt(this.dialCode);
    }

    protected Country(Parcel in) {
        this.countryCode = in.readString();
        this.countryName = in.readString();
        this.dialCode = in.readInt();
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
