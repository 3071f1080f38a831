/*
 * Turns dates into display strings using static SimpleDateFormat fields, which use US-style
 * patterns by default. setUkLocale swaps in UK-style patterns, where the day comes before the
 * month. It also has helpers for calendar fields, month names and abbreviations, and for
 * shortening or dropping the weekday in formatted text. formatLocal needs setUkLocale to have been
 * called first, because localFormat is only assigned there. Month numbers differ by method:
 * getMonthIndex and getMonthName use 0 to 11, while getDaysInMonth uses 1 to 12.
 */
package com.pelvobex.cardslib.util.text;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {
    /**
     * Maps full English month names to three-letter uppercase forms for abbreviateMonth.
     */
    private static final ArrayMap<String, String> monthAbbreviations = new ArrayMap<>();
    private static SimpleDateFormat weekdayMonthDayFormat = new SimpleDateFormat("E MMM d", Locale.US);
    private static SimpleDateFormat fullMonthTimeFormat = new SimpleDateFormat("MMMM dd hh:mmaa", Locale.US);
    private static SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
    private static SimpleDateFormat fileTimestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MMMM d", Locale.US);
    private static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat weekdayMonthDayPlainFormat = new SimpleDateFormat("E MMM d");
    private static SimpleDateFormat slashDateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private static SimpleDateFormat slashMonthDayFormat = new SimpleDateFormat("MM/dd");
    private static SimpleDateFormat abbreviatedMonthDayFormat = new SimpleDateFormat("MMM. d");
    private static SimpleDateFormat longDateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");
    private static SimpleDateFormat longDateTimeFormat = new SimpleDateFormat("EEEE, MMMM d, y 'at' h:mm a");
    private static SimpleDateFormat weekdayDayMonthFormat = new SimpleDateFormat("EEEE dd MMM");
    /**
     * The only public format. It gives the ISO 8601 month-day form with no year, such as
     * "--11-04", and setUkLocale never replaces it.
     */
    public static SimpleDateFormat monthDayNoYearFormat = new SimpleDateFormat("--MM-dd");

    /**
     * Uses the device default locale, and setUkLocale leaves it untouched, as it does
     * weekdayDayMonthFormat.
     */
    private static SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());


    /**
     * Null until setUkLocale runs, so a call to formatLocal before that throws a
     * NullPointerException.
     */
    private static ThreadLocal<SimpleDateFormat> localFormat;

    static {
        monthAbbreviations.put("January", "JAN");
        monthAbbreviations.put("February", "FEB");
        monthAbbreviations.put("March", "MAR");
        monthAbbreviations.put("April", "APR");
        monthAbbreviations.put("May", "MAY");
        monthAbbreviations.put("June", "JUN");
        monthAbbreviations.put("July", "JUL");
        monthAbbreviations.put("August", "AUG");
        monthAbbreviations.put("September", "SEP");
        monthAbbreviations.put("October", "OCT");
        monthAbbreviations.put("November", "NOV");
        monthAbbreviations.put("December", "DEC");

    }

    /**
     * Rebuilds each regional format for UK (day before month, dd/MM/yy) or back to the US
     * defaults. Formats built without an explicit Locale still take weekday and month names from
     * the device default locale.
     */
    public static void setUkLocale(final boolean forUk) {

        // forUk is captured when this object is created, so each later call to setUkLocale
        // replaces localFormat with a new one.
        localFormat = new ThreadLocal<SimpleDateFormat>() {
            // Hands out a new format on every call
            @Override
            public SimpleDateFormat get() {
                return createFormat();
            }

            public SimpleDateFormat createFormat() {
                final String pattern = "E, MMMM d";
                final Locale locale = forUk ? Locale.UK : Locale.US;
                return new SimpleDateFormat(pattern, locale);
            }
        };

        if (forUk) {
            weekdayMonthDayFormat = new SimpleDateFormat("E d MMM", Locale.UK);
            fullMonthTimeFormat = new SimpleDateFormat("dd MMMM hh:mmaa", Locale.UK);
            monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.UK);
            fileTimestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.UK);
            monthDayFormat = new SimpleDateFormat("d MMMM", Locale.UK);
            isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            weekdayMonthDayPlainFormat = new SimpleDateFormat("E d MMM");
            // The UK short date uses a two-digit year, while the US form uses four digits.
            slashDateFormat = new SimpleDateFormat("dd/MM/yy");
            slashMonthDayFormat = new SimpleDateFormat("dd/MM");
            abbreviatedMonthDayFormat = new SimpleDateFormat("MMM. d");
            longDateFormat = new SimpleDateFormat("EEEE, d MMMM yyyy");
            longDateTimeFormat = new SimpleDateFormat("EEEE, d MMMM y 'at' h:mm a");
        } else {
            weekdayMonthDayFormat = new SimpleDateFormat("E MMM d", Locale.US);
            fullMonthTimeFormat = new SimpleDateFormat("MMMM dd hh:mmaa", Locale.US);
            monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
            fileTimestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            monthDayFormat = new SimpleDateFormat("MMMM d", Locale.US);
            isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            weekdayMonthDayPlainFormat = new SimpleDateFormat("E MMM d");
            slashDateFormat = new SimpleDateFormat("MM/dd/yyyy");
            slashMonthDayFormat = new SimpleDateFormat("MM/dd");
            abbreviatedMonthDayFormat = new SimpleDateFormat("MMM. d");
            longDateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");
            longDateTimeFormat = new SimpleDateFormat("EEEE, MMMM d, y 'at' h:mm a");

        }
    }


    /**
     * Calendar.MONTH is zero-based, so January gives 0. This index suits getMonthName but not
     * getDaysInMonth, which expects 2 for February.
     */
    public static int getMonthIndex(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }

    public static int getDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatIsoDate(Date date) {
        return isoDateFormat.format(date);
    }


    public static String formatLongDate(Date date) {
        return longDateFormat.format(date);
    }

    public static String formatLongDateTime(Date date) {
        return longDateTimeFormat.format(date);
    }

    public static String formatCurrentTimestamp() {
        return fileTimestampFormat.format(new Date());
    }

    public static String formatFileTimestamp(Date date) {
        return fileTimestampFormat.format(date);
    }

    /**
     * Takes a 0-based index, as returned by getMonthIndex, and looks it up in month names for the
     * default locale.
     */
    public static String getMonthName(int monthIndex) {
        return new DateFormatSymbols().getMonths()[monthIndex];
    }

    public static String formatShortDay(Date date) {
        return weekdayMonthDayPlainFormat.format(date);

    }

    public static String formatMonthDayYear(Date dateOfDelivery) {
        return monthDayYearFormat.format(dateOfDelivery);
    }

    public static String formatWeekdayDayMonth(Date date, boolean shortDay) {
        if (date == null) {
            return "";
        }
        // "EEEE dd MMM" starts with the full weekday, which stripWeekday then shortens or removes,
        // for example "Monday 04 Nov" becomes "MON 04 NOV" or "04 NOV".
        return stripWeekday(weekdayDayMonthFormat.format(date), shortDay);
    }

    /**
     * Parses the input as "yyyy-MM-dd". A string that fails to parse returns the literal
     * "0000-00-00", not an empty string.
     */
    public static String formatDateStringWeekday(String date, boolean shortDay) {
        try {
            SimpleDateFormat dfOrder = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
            Date d = dfOrder.parse(date);
            return stripWeekday(weekdayDayMonthFormat.format(d), shortDay);
        } catch (ParseException e) {
            e.printStackTrace();
            return "0000-00-00";
        }
    }

    /**
     * Fixed English names, whatever the locale.
     */
    public static List<String> getShortMonthNames(){
        List<String> list = new ArrayList<>();
        list.add("Jan");
        list.add("Feb");
        list.add("Mar");
        list.add("Apr");
        list.add("May");
        list.add("Jun");
        list.add("Jul");
        list.add("Aug");
        list.add("Sep");
        list.add("Oct");
        list.add("Nov");
        list.add("Dec");
        return list;
    }

    // Shortens or drops the weekday name and upper-cases the rest, e.g. "04 NOV"
    public static String stripWeekday(String string, boolean shortDay) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        List<String> list = new ArrayList<>();
        list.add("Monday");
        list.add("Tuesday");
        list.add("Wednesday");
        list.add("Thursday");
        list.add("Friday");
        list.add("Saturday");
        list.add("Sunday");

        // Only English weekday names are checked, and the first one found decides the result. If
        // none is found, the input comes back unchanged and is not upper-cased, which is what
        // happens with weekday names from another locale.
        for (int i=0;i<list.size();i++){
            String weekday = list.get(i);
            if (string.contains(weekday)) {
                if (shortDay) {
                    int subLengthOfDay = 3;
                    return string.replace(weekday, weekday.substring(0, subLengthOfDay)).toUpperCase();
                }
                return string.replace(weekday, "").trim().toUpperCase();
            }
        }


        return string;
    }







    /**
     * Replaces the first full English month name found, for example "November 4" becomes "NOV 4".
     * Text with no match, including null, is returned as given.
     */
    public static String abbreviateMonth(String formattedDate) {
        for (int i = 0; i < monthAbbreviations.size(); i++) {
            String month = monthAbbreviations.keyAt(i);
            String abbreviation = monthAbbreviations.valueAt(i);
            if (formattedDate != null && formattedDate.contains(month)) {
                return formattedDate.replace(month, abbreviation);
            }
        }
        return formattedDate;
    }

    public static String formatLocal(Date date) {
        return localFormat.get().format(date);
    }


    /**
     * Takes a 1-based month (2 is February). February always gives 29 whatever the year, and any
     * value outside 1 to 12 falls to 31.
     */
    public static int getDaysInMonth(int month) {
        switch (month) {
            case 2:
                return 29;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }
}
