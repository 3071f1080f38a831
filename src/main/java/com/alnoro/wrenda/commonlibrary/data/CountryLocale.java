/*
 * Derives country-specific behaviour from the country name on AppState's app type. A set of is*
 * predicates compare that name against two-letter codes, and the currency symbol, country code and
 * two currency formatters branch on those predicates in a fixed order, where the first match wins.
 * The formatters pick a Locale per country and pass it to NumberFormat, except for the UK and
 * Italy, where a matching device default locale switches to a hand-built DecimalFormat. Every
 * predicate is false when AppState has no app type, so the symbol, code and formatters then take
 * their fallback values.
 */
package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.tools.LocaleActions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

public class CountryLocale {
    /**
     * Locales for countries the formatters need but Locale has no constant for; they are public
     * and non-final, so reassigning one changes every later format call for that country.
     */
    public static Locale spanishLocale = new Locale("es", "ES");
    public static Locale englishIrelandLocale = new Locale("en", "IE");
    public static Locale dutchLocale = new Locale("nl", "NL");

    /**
     * Each is* check returns false rather than throwing when there is no app type, and compares
     * the country name exactly and case-sensitively.
     */
    public static boolean isFrance() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("FR");
    }

    public static boolean isUS() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("US");
    }

    /**
     * The UK is matched on the code GB, while getCountryCode reports this country as UK.
     */
    public static boolean isUK() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("GB");
    }

    public static boolean isGermany() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("DE");
    }

    public static boolean isItaly() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("IT");
    }

    public static boolean isCanada() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("CA");
    }

    public static boolean isSpain() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("ES");
    }

    public static boolean isIreland() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("IE");
    }

    public static boolean isBelgium() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("BE");
    }

    public static boolean isNetherlands() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("NL");
    }

    public static boolean isPoland() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("PL");
    }

    public static boolean isAustria() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("AT");
    }

    public static boolean isIndia() {
        return AppState.getAppType() != null && AppState.getAppType().getCountryName().equals("IN");
    }

    /**
     * Returns the app type's current language as a Locale; Belgium is the only country whose
     * currency formatting takes its locale from here instead of from a fixed one.
     */
    public static Locale getCurrentLocale() {

        return AppState.getAppType().getCurrentLanguage();
    }

    /**
     * Tests the predicates in order and keeps the first match; a country outside the listed ones,
     * or no app type at all, leaves the placeholder TBD.
     */
    public static String getCurrencySymbol() {
        String currency = "TBD";

        if ( isUS() ) {
            currency = "$";
        } else if ( isUK() ) {
            currency = "\u00A3";
        } else if ( isFrance() || isGermany() || isItaly() ||
            isSpain() || isIreland() || isNetherlands() ||
            isBelgium() || isAustria() ) {
            currency = "\u20AC";
        } else if ( isCanada() ) { // Canada
            currency = "$";
        } else if ( isPoland() ) {
            currency = "z\u0142";
        }

        return currency;
    }

    /**
     * Checks the predicates in order and returns the first matching code; anything unmatched,
     * including no app type, falls through to US.
     */
    public static String getCountryCode() {
        String countryCode = "";
        if ( isFrance() ) {
            countryCode = "FR";
        } else if ( isUK() ) {
            countryCode = "UK";
        } else if ( isGermany() ) {
            countryCode = "DE";
        } else if ( isItaly() ) {
            countryCode = "IT";
        } else if ( isCanada() ) {
            countryCode = "CA";
        } else if ( isSpain() ) {
            countryCode = "ES";
        } else if ( isIreland() ) {
            countryCode = "IE";
        } else if ( isNetherlands() ) {
            countryCode = "NL";
        } else if ( isBelgium() ) {
            countryCode = "BE";
        } else if ( isPoland() ) {
            countryCode = "PL";
        } else if ( isAustria() ) {
            countryCode = "AT";
        } else {
            countryCode = "US";
        }

        return countryCode;
    }

    /**
     * Resolves a string resource through the application held by AppState; returns null when no
     * application is set, so callers must handle null.
     */
    public static String getStringById(int id) {
        String str = null;
        if ( AppState.getApplication() != null ) {
            str = AppState.getApplication().getString(id);
        }
        return str;
    }

    /**
     * Formats an int as currency with no fraction digits. Countries without a branch keep
     * Locale.US, and the UK and Italy take a pattern-based path when the device default locale
     * equals that country.
     */
    public static String formatWholeCurrency(int value) {
        String sreturn = "";
        Locale currentLocale = Locale.US;

        if ( isFrance() ) {
            currentLocale = Locale.FRANCE;
        } else if ( isUK() ) {
            currentLocale = Locale.UK;
            // Only with a UK device default: the pattern turns 1234 into 1,234, and the UK
            // currency symbol is put in front. Otherwise control falls to the shared NumberFormat
            // path below with Locale.UK.
            if ( Locale.getDefault().equals(Locale.UK) ) {
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(currentLocale);
                Currency currency = currencyFormatter.getCurrency();

                DecimalFormat euroFormat = new DecimalFormat("#,##0");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(currentLocale);
                symbols.setDecimalSeparator('.');
                symbols.setGroupingSeparator(',');
                euroFormat.setDecimalFormatSymbols(symbols);

                sreturn = currency.getSymbol() + euroFormat.format(value);

                return sreturn;
            }
        } else if ( isGermany() ) {
            currentLocale = Locale.GERMANY;
        } else if ( isItaly() ) {
            currentLocale = Locale.ITALY;

            // With an Italian device default, grouping uses a dot, so 1234 becomes 1.234 followed
            // by a space and the currency symbol.
            if ( Locale.getDefault().equals(Locale.ITALY) ) {
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(currentLocale);
                Currency currency = currencyFormatter.getCurrency();

                DecimalFormat euroFormat = new DecimalFormat("#,##0");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(currentLocale);
                symbols.setDecimalSeparator(',');
                symbols.setGroupingSeparator('.');
                euroFormat.setDecimalFormatSymbols(symbols);

                sreturn = euroFormat.format(value) + " " + currency.getSymbol();

                return sreturn;
            }
        } else if ( isCanada() ) {
            currentLocale = Locale.CANADA;
        } else if ( isSpain() ) {
            currentLocale = spanishLocale;
        } else if ( isIreland() ) {
            currentLocale = englishIrelandLocale;
        } else if ( isNetherlands() ) {
            currentLocale = dutchLocale;
        } else if ( isBelgium() ) {
            currentLocale = getCurrentLocale();
        } else if ( isPoland() ) {
            currentLocale = LocaleActions.polishLocale;
        } else if ( isAustria() ) {
            currentLocale = LocaleActions.austrianLocale;
        }

        // nf and euroFormat are the same object, and a fresh instance is fetched on each call.
        // Capping the maximum fraction digits at zero also lowers the minimum, so under Locale.US
        // 1234 formats as $1,234.
        NumberFormat nf = NumberFormat.getCurrencyInstance(currentLocale);
        NumberFormat euroFormat = nf;
        euroFormat.setMaximumFractionDigits(0);
        sreturn = euroFormat.format(value);

        return sreturn;
    }

    /**
     * Uses the same country-to-locale choice as formatWholeCurrency but keeps each locale's usual
     * fraction digits. Only Italy has a device-default special case here; the UK always uses the
     * plain Locale.UK formatter.
     */
    public static String formatCurrency(float value) {
        String sreturn = "";
        Locale currentLocale = Locale.US;

        if ( isFrance() ) {
            currentLocale = Locale.FRANCE;
        } else if ( isUK() ) {
            currentLocale = Locale.UK;
        } else if ( isGermany() ) {
            currentLocale = Locale.GERMANY;
        } else if ( isItaly() ) {
            currentLocale = Locale.ITALY;

            // With an Italian device default, 1234.5f formats under #,##0.00 as 1.234,50, followed
            // by a space and the symbol.
            if ( Locale.getDefault().equals(Locale.ITALY) ) {
                NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(currentLocale);
                Currency currency = currencyFormatter.getCurrency();

                DecimalFormat euroFormat = new DecimalFormat("#,##0.00");
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(currentLocale);
                symbols.setDecimalSeparator(',');
                symbols.setGroupingSeparator('.');
                euroFormat.setDecimalFormatSymbols(symbols);

                sreturn = euroFormat.format(value) + " " + currency.getSymbol();

                return sreturn;
            }
        } else if ( isCanada() ) {
            currentLocale = Locale.CANADA;
        } else if ( isSpain() ) {
            currentLocale = spanishLocale;
        } else if ( isIreland() ) {
            currentLocale = englishIrelandLocale;
        } else if ( isNetherlands() ) {
            currentLocale = dutchLocale;
        } else if ( isBelgium() ) {
            currentLocale = getCurrentLocale();
        } else if ( isPoland() ) {
            currentLocale = LocaleActions.polishLocale;
        } else if ( isAustria() ) {
            currentLocale = LocaleActions.austrianLocale;
        }

        // The float is widened to double for format; under Locale.US, 1234.5f yields $1,234.50.
        NumberFormat nf = NumberFormat.getCurrencyInstance(currentLocale);
        sreturn = nf.format(value);

        return sreturn;
    }
}
