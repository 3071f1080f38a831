/*
 * Lists the markets the app supports. Each entry has its allowed locales, a default locale and a
 * region code. currentLanguage starts as the default and can be changed through
 * setCurrentLanguage. Enum constants are single instances, so a change made there is seen
 * everywhere in the process until it is set again. LocaleConstants supplies the language-region
 * pairs that java.util.Locale has no built-in constant for.
 */
package com.alnoro.wrenda.commonlibrary.model;

import java.util.ArrayList;
import java.util.Locale;

public enum CountryCode {

    /**
     * Two locales are allowed for the US: US English, and Spanish as spoken in Spain.
     */
    COUNTRY_US(
        new ArrayList<Locale>() {{
            add(Locale.US);
            add(LocaleConstants.spain);
        }}
        ,Locale.US,
        "US"
    ),
    COUNTRY_UK(
            new ArrayList<Locale>() {{
                add(Locale.UK);
            }}
            ,Locale.UK,
            "GB"
    ),
    COUNTRY_DE(
            new ArrayList<Locale>() {{
                add(Locale.GERMANY);
            }}
            ,Locale.GERMANY,
            "DE"
    ),
    COUNTRY_FR(
            new ArrayList<Locale>() {{
                add(Locale.FRANCE);
            }}
            ,Locale.FRANCE,
            "FR"
    ),
    COUNTRY_CA(
            new ArrayList<Locale>() {{
                add(Locale.CANADA);
            }}
            ,Locale.CANADA,
            "CA"
    ),
    COUNTRY_IE(
            new ArrayList<Locale>() {{
                add(LocaleConstants.ireland);
            }}
            ,LocaleConstants.ireland,
            "IE"
    ),
    COUNTRY_ES(
            new ArrayList<Locale>() {{
                add(LocaleConstants.spain);
            }}
            ,LocaleConstants.spain,
            "ES"
    ),
    COUNTRY_IT(
            new ArrayList<Locale>() {{
                add(Locale.ITALY);
            }}
            ,Locale.ITALY,
            "IT"
    ),
    COUNTRY_FI(
            new ArrayList<Locale>() {{
                add(LocaleConstants.finland);
            }}
            ,LocaleConstants.finland,
            "FI"
    ),
    /**
     * Belgium allows Dutch and French, and Dutch is the default.
     */
    COUNTRY_BE(
            new ArrayList<Locale>() {{
                add(LocaleConstants.dutchBelgium);
                add(LocaleConstants.frenchBelgium);
            }}
            ,LocaleConstants.dutchBelgium,
            "BE"
    ),
    COUNTRY_NL(
            new ArrayList<Locale>() {{
                add(LocaleConstants.netherlands);
            }}
            ,LocaleConstants.netherlands,
            "NL"
    ),
    COUNTRY_IN(
            new ArrayList<Locale>() {{
                add(LocaleConstants.india);
            }}
            ,LocaleConstants.india,
            "IN"
    ),
    COUNTRY_PL(
            new ArrayList<Locale>() {{
                add(LocaleConstants.poland);
            }}
            ,LocaleConstants.poland,
            "PL"
    ),
    COUNTRY_AT(
            new ArrayList<Locale>() {{
                add(LocaleConstants.austria);
            }}
            ,LocaleConstants.austria,
            "AT"
    ),
    ;

    /**
     * The list is the same instance that was passed to the constructor, and getSupportLanguages
     * returns that reference. Changes made by callers therefore affect every later reader.
     */
    private ArrayList<Locale> supportLanguages;
    private Locale defaultLanguage;
    private Locale currentLanguage;
    /**
     * This holds a two-letter ISO region code, not a display name. For example, COUNTRY_UK holds
     * "GB".
     */
    private String countryName;

    CountryCode(ArrayList<Locale> langApproved, Locale defaultLang, String cname) {
        supportLanguages = langApproved;
        defaultLanguage = defaultLang;
        currentLanguage = defaultLang;
        countryName = cname;
    }

    public ArrayList<Locale> getSupportLanguages() {
        return supportLanguages;
    }

    public Locale getDefaultLanguage() {
        return defaultLanguage;
    }

    public Locale getCurrentLanguage() {
        return currentLanguage;
    }

    public String getCountryName() {
        return countryName;
    }

    /**
     * This changes shared state on the enum constant and does not check that the locale is in
     * supportLanguages.
     */
    public void setCurrentLanguage(Locale currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    /**
     * The fields are public, static and not final. The enum constants take a copy of the
     * references when they are created, so reassigning a field later does not change those
     * constants.
     */
    public static class LocaleConstants {
        public static Locale spain = new Locale("es", "ES");
        public static Locale ireland = new Locale("en", "IE");
        public static Locale englishBelgium = new Locale("en", "BE");
        public static Locale finland = new Locale("fi", "FI");
        public static Locale netherlands = new Locale("nl", "NL");
        public static Locale dutchBelgium = new Locale("nl", "BE");
        public static Locale frenchBelgium = new Locale("fr", "BE");
        public static Locale india = new Locale("en", "IN");
        public static Locale poland = new Locale("pl", "PL");
        public static Locale austria = new Locale("de", "AT");
        public static Locale netherlandsAlt = new Locale("nl", "NL");
    }
}
