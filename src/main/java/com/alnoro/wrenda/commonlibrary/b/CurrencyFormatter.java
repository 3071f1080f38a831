/*
 * Formats prices for the country the app runs as and reports that country's two-letter code. It
 * reads the country through CountryChecks and the language through AppState's current app type.
 * Both formatCurrency overloads walk the same country chain to pick a java.text Locale, defaulting
 * to the US, and pass it to NumberFormat's currency instance. For the UK (whole-number overload
 * only) and for Italy, when the device default locale matches, they skip that step and build the
 * text by hand from the currency symbol and fixed separators. formatCurrencyWithoutCents reuses
 * the float overload and strips a zero fraction from its output.
 */
package com.alnoro.wrenda.commonlibrary.b;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppState;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * A utility class for the currency format
 */
public class CurrencyFormatter {
    /**
     * Locales that java.util.Locale has no constant for, built once and shared by both
     * formatCurrency overloads.
     */
    public static Locale polandLocale = new Locale("pl", "PL");
    public static Locale spainLocale = new Locale("es", "ES");
    public static Locale irelandLocale = new Locale("en", "IE");
    public static Locale netherlandsLocale = new Locale("nl", "NL");
    public static Locale austriaLocale = new Locale("de", "AT");

    /**
     * True only when the current language code is "fr", ignoring case. An empty language code
     * gives false.
     */
    public static boolean isFrench() {
        return !TextUtils.isEmpty(AppState.getAppType().getCurrentLanguage().getLanguage()) &&
                AppState.getAppType().getCurrentLanguage().getLanguage().equalsIgnoreCase("fr");
    }

    public static boolean isSpanish() {
        return !TextUtils.isEmpty(AppState.getAppType().getCurrentLanguage().getLanguage()) &&
                AppState.getAppType().getCurrentLanguage().getLanguage().equalsIgnoreCase("es");
    }

    /**
     * Get the current locale of the app.
     *
     * @return The locale.
     */
    public static Locale getCurrentLocale() {
        // The Belgium branches use this locale, so the separators and the currency both follow the
        // selected language and its country part.
        return AppState.getAppType().getCurrentLanguage();
    }

    /**
     * The UK maps to "UK". India, and any country without a branch, gets "US". Poland gets "PL"
     * here, although getLocaleString has no Poland branch.
     */
    public static String getCountryCode() {
        if (CountryChecks.isFrance()) {
            return "FR";
        } else if (CountryChecks.isUk()) {
            return "UK";
        } else if (CountryChecks.isGermany()) {
            return "DE";
        } else if (CountryChecks.isItaly()) {
            return "IT";
        } else if (CountryChecks.isCanada()) {
            return "CA";
        } else if (CountryChecks.isSpain()) {
            return "ES";
        } else if (CountryChecks.isIreland()) {
            return "IE";
        } else if (CountryChecks.isNetherlands()) {
            return "NL";
        } else if (CountryChecks.isBelgium()) {
            return "BE";
        } else if (CountryChecks.isPoland()) {
            return "PL";
        } else if (CountryChecks.isAustria()) {
            return "AT";
        } else {
            return "US";
        }
    }

    /**
     * Simple way of formatting a currency without cents.
     *
     * @param value is the int value you need to use
     * @return A string with the format: 2$ or $2 depending on the culture
     */
    public static String formatCurrency(int value) {
        String formattedValue;
        // Stays US for the US, India and any unlisted country.
        Locale locale = Locale.US;
        // default for US
        if (CountryChecks.isFrance()) {
            locale = Locale.FRANCE;
        } else if (CountryChecks.isUk()) {
            locale = Locale.UK;
            // Applies only when the device default is exactly en_GB. The result is the currency
            // symbol followed by a "#,##0" number with ',' grouping, so 1234 becomes the symbol
            // plus "1,234".
            if (Locale.getDefault().equals(Locale.UK)) {
                NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
                Currency currency = formatter.getCurrency();
                String symbol = currency.getSymbol();
                DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols(locale);
                decimalSymbol.setDecimalSeparator('.');
                decimalSymbol.setGroupingSeparator(',');
                decimalFormat.setDecimalFormatSymbols(decimalSymbol);
                formattedValue = symbol + decimalFormat.format(value);
                return formattedValue;
            }
        } else if (CountryChecks.isGermany()) {
            locale = Locale.GERMANY;
        } else if (CountryChecks.isItaly()) {
            locale = Locale.ITALY;
            // Italy puts the symbol after the number with a space, using '.' for grouping: 1234
            // becomes "1.234 " plus the symbol.
            if (Locale.getDefault().equals(Locale.ITALY)) {
                NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
                Currency currency = formatter.getCurrency();
                String symbol = currency.getSymbol();
                DecimalFormat decimalFormat = new DecimalFormat("#,##0");
                DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols(locale);
                decimalSymbol.setDecimalSeparator(',');
                decimalSymbol.setGroupingSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalSymbol);
                formattedValue = decimalFormat.format(value) + " " + symbol;
                return formattedValue;
            }
        } else if (CountryChecks.isCanada()) {
            locale = Locale.CANADA;
        } else if (CountryChecks.isSpain()) {
            locale = spainLocale;
        } else if (CountryChecks.isIreland()) {
            locale = irelandLocale;
        } else if (CountryChecks.isNetherlands()) {
            locale = netherlandsLocale;
        } else if (CountryChecks.isBelgium()) {
            // For Belgium we will get the current language
            locale = getCurrentLocale();
        } else if (CountryChecks.isPoland()) {
            locale = polandLocale;
        } else if (CountryChecks.isAustria()) {
            locale = austriaLocale;
        }

        // Removes the default fraction digits: for the US, 1234 gives "$1,234" instead of
        // "$1,234.00".
        NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(locale);
        currencyFormatter.setMaximumFractionDigits(0);
        formattedValue = currencyFormatter.format(value);

        return formattedValue;
    }

    /**
     * Simple way of formatting a currency.
     *
     * @param value is the float value you need to use
     * @return a string with the format: 2.99€ or 3,99 € or a $2.99
     */
    public static String formatCurrency(float value) {
        String formattedValue;
        Locale locale = Locale.US;
        // default for US
        if (CountryChecks.isFrance()) {
            locale = Locale.FRANCE;
        } else if (CountryChecks.isUk()) {
            locale = Locale.UK;
        } else if (CountryChecks.isGermany()) {
            locale = Locale.GERMANY;
        } else if (CountryChecks.isItaly()) {
            locale = Locale.ITALY;
            // Unlike the int overload, the UK has no hand-built branch here. For Italy, the
            // pattern "#,##0.00" turns 1234.5f into "1.234,50 " plus the symbol.
            if (Locale.getDefault().equals(Locale.ITALY)) {
                NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
                Currency currency = formatter.getCurrency();
                String symbol = currency.getSymbol();
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                DecimalFormatSymbols decimalSymbol = new DecimalFormatSymbols(locale);
                decimalSymbol.setDecimalSeparator(',');
                decimalSymbol.setGroupingSeparator('.');
                decimalFormat.setDecimalFormatSymbols(decimalSymbol);
                formattedValue = decimalFormat.format(value) + " " + symbol;
                return formattedValue;
            }
        } else if (CountryChecks.isCanada()) {
            locale = Locale.CANADA;
        } else if (CountryChecks.isSpain()) {
            locale = spainLocale;
        } else if (CountryChecks.isIreland()) {
            locale = irelandLocale;
        } else if (CountryChecks.isNetherlands()) {
            locale = netherlandsLocale;
        } else if (CountryChecks.isBelgium()) {
            // For Belgium we will use the current language
            locale = getCurrentLocale();
        } else if (CountryChecks.isPoland()) {
            locale = polandLocale;

        } else if (CountryChecks.isAustria()) {
            locale = austriaLocale;
        }

        // Uses the locale's normal currency digits, so 2.99f in the US gives "$2.99".
        formattedValue = NumberFormat.getCurrencyInstance(locale).format(value);

        return formattedValue;
    }

    /**
     * Simple way of formatting a currency but without cents
     *
     * @param value is the float value you need to use
     * @return a string with the format: 2€ or 3 € or a $2
     */
    public static String formatCurrencyWithoutCents(float value) {
        String formattedValue;

        // just get the regular formatted value and then remove the .00
        formattedValue = formatCurrency(value);

        // A trailing ".00" removes every ".00", so "$2.00" becomes "$2". Otherwise, a ",00" not
        // followed by a digit is removed, so "1.000,00 €" becomes "1.000 €". A value with real
        // cents, such as "2,99 €", is left unchanged.
        if (formattedValue.endsWith(".00")) {
            formattedValue = formattedValue.replace(".00", "");
        } else if (formattedValue.contains(",00")) {
            formattedValue = formattedValue.replaceAll(",00(?!\\d)", "");
        }
        return formattedValue;
    }
}
