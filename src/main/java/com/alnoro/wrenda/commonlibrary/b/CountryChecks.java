/*
 * Tells which country build the app is running as, and maps that country to a locale string. Each
 * is*() method compares AppState.getAppType() with one CountryCode constant. Because the app type
 * is read on every call, results follow whatever AppState holds at that moment. getLocaleString
 * walks the countries in a fixed order and falls back to "en_US". For Belgium and the US it also
 * asks CurrencyFormatter for the current language to choose between two locales.
 */
package com.alnoro.wrenda.commonlibrary.b;

import com.alnoro.wrenda.commonlibrary.data.AppState;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;

public class CountryChecks {
    /**
     * Identity comparison: true only when the app type is that exact CountryCode constant, and
     * false when the app type is null.
     */
    public static boolean isFrance() {
        CountryCode appType = CountryCode.COUNTRY_FR;
        return appType == AppState.getAppType();
    }

    public static boolean isUsa() {
        CountryCode appType = CountryCode.COUNTRY_US;
        return appType == AppState.getAppType();
    }

    public static boolean isUk() {
        CountryCode appType = CountryCode.COUNTRY_UK;
        return appType == AppState.getAppType();
    }

    public static boolean isGermany() {
        CountryCode appType = CountryCode.COUNTRY_DE;
        return appType == AppState.getAppType();
    }

    public static boolean isItaly() {
        CountryCode appType = CountryCode.COUNTRY_IT;
        return appType == AppState.getAppType();
    }

    public static boolean isCanada() {
        CountryCode appType = CountryCode.COUNTRY_CA;
        return appType == AppState.getAppType();
    }

    public static boolean isSpain() {
        CountryCode appType = CountryCode.COUNTRY_ES;
        return appType == AppState.getAppType();
    }

    public static boolean isIreland() {
        CountryCode appType = CountryCode.COUNTRY_IE;
        return appType == AppState.getAppType();
    }

    public static boolean isBelgium() {
        CountryCode appType = CountryCode.COUNTRY_BE;
        return appType == AppState.getAppType();
    }

    public static boolean isFinland() {
        CountryCode appType = CountryCode.COUNTRY_FI;
        return appType == AppState.getAppType();
    }

    public static boolean isNetherlands() {
        CountryCode appType = CountryCode.COUNTRY_NL;
        return appType == AppState.getAppType();
    }

    public static boolean isPoland() {
        CountryCode appType = CountryCode.COUNTRY_PL;
        return appType == AppState.getAppType();
    }

    public static boolean isAustria() {
        CountryCode appType = CountryCode.COUNTRY_AT;
        return appType == AppState.getAppType();
    }

    public static boolean isIndia() {
        CountryCode appType = CountryCode.COUNTRY_IN;
        return appType == AppState.getAppType();
    }

    /**
     * Get the locale according to the country of the app
     *
     * @return The locale string, e.g. "en_US"
     */
    public static String getLocaleString() {

        // Only one country can match, because each branch compares against the single app type.
        // Poland and India have no branch here, so both fall through to "en_US".
        if (isFrance()) {
            return "fr_FR";
        } else if (isUk()) {
            return "en_GB";
        } else if (isGermany()) {
            return "de_DE";
        } else if (isItaly()) {
            return "it_IT";
        } else if (isCanada()) {
            return "en_CA";
        } else if (isSpain()) {
            return "es_ES";
        } else if (isIreland()) {
            return "en_IE";
        } else if (isFinland()) {
            return "fi_FI";
        } else if (isNetherlands()) {
            return "nl_NL";
        } else if (isAustria()) {
            return "de_AT";
        } else if (isBelgium()) {
            // French picks "fr_BE". Any other language, for example English, gives "nl_BE".
            return (CurrencyFormatter.isFrench() ? "fr_BE" : "nl_BE");
        } else if (isUsa() && CurrencyFormatter.isSpanish()) {
            return "es_US";
        } else {
            return "en_US";
        }
    }
}
