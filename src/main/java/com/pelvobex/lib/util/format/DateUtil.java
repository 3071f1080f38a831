/*
 * Date formatting helpers built on shared static SimpleDateFormat instances, plus month lookup
 * tables. Patterns created with Locale.US always print English names and ASCII digits; those
 * without a locale follow the device default. formatFileTimestamp feeds the file names made by
 * FileUtil. Month arguments differ in base: getMonthName takes a zero-based index, while
 * getDaysInMonth takes January as 1.
 */
package com.pelvobex.lib.util.format;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("all")
public class DateUtil {

    // Common Date Formats
    private static SimpleDateFormat shortWeekDate = new SimpleDateFormat("E MMM d", Locale.US);
    private static SimpleDateFormat monthDayTime = new SimpleDateFormat("MMMM dd hh:mmaa", Locale.US);
    private static SimpleDateFormat monthYear = new SimpleDateFormat("MMM yyyy", Locale.US); // Apr 2015
    /**
     * Produces sortable names such as "20150416_093005", with a 24-hour clock so morning and
     * evening never collide.
     */
    private static SimpleDateFormat fileTimestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    private static SimpleDateFormat monthDay = new SimpleDateFormat("MMMM d", Locale.US);
    /**
     * The patterns below use the device locale, so weekday and month names follow the user's
     * language.
     */
    private static SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat weekDate = new SimpleDateFormat("E MMM d");
    private static SimpleDateFormat slashDateYear = new SimpleDateFormat("MM/dd/yyyy");
    private static SimpleDateFormat slashDate = new SimpleDateFormat("MM/dd");
    private static SimpleDateFormat weekSlashDate = new SimpleDateFormat("E MM/dd");
    private static SimpleDateFormat abbrevMonthDay = new SimpleDateFormat("MMM. d");
    private static SimpleDateFormat longDateYear = new SimpleDateFormat("EEEE, MMMM d, yyyy");
    private static SimpleDateFormat longDateTime = new SimpleDateFormat("EEEE, MMMM d, y 'at' h:mm a");
    private static SimpleDateFormat weekdayMonthDayPadded = new SimpleDateFormat("EEEE MMMM dd", Locale.US); // Wednesday July 08
    private static SimpleDateFormat monthDayYear = new SimpleDateFormat("MMMM dd, yyyy", Locale.US); // April 16, 2015
    private static SimpleDateFormat ordinalDate = new SimpleDateFormat("EEEE, MMMM d'th'", Locale.US); // Thursday, April 16th
    private static SimpleDateFormat shortWeekMonthDay = new SimpleDateFormat("EEE, MMM d", Locale.US); // Fri, Sep 18

    // Formatting Methods

    public static String formatIsoDate(Date clientDate) {
        return isoDate.format(clientDate);
    }

    public static String formatLongDateTime(Date date) {
        return longDateTime.format(date);
    }

    public static String formatFileTimestamp(Date date) { return fileTimestamp.format(date); }

    /**
     * Indexes the default locale's month names from zero: 0 gives January and 11 gives December.
     * Index 12 holds the empty thirteenth month that DateFormatSymbols returns.
     */
    public static String getMonthName(int month) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        return months[month];
    }

    public static String formatWeekDate(Date date) { return weekDate.format(date); }


    /**
     * Takes epoch seconds: for example 0 formats as the weekday and "01/01" of 1970 in the device
     * time zone.
     */
    public static String formatWeekSlashDate(long dateInSeconds) { return weekSlashDate.format(getCalendarFromSeconds(dateInSeconds).getTime()); }

    public static Calendar getCalendarFromSeconds(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // The multiply happens in long arithmetic, so large second counts do not overflow int.
        calendar.setTimeInMillis(seconds*1000);
        return calendar;
    }

    public static List<String> getMonthAbbreviations() {
        // A new mutable list is built on each call, in calendar order with index 0 as "Jan".
        List<String> monthAbbreviations = new ArrayList<>();

        monthAbbreviations.add("Jan");
        monthAbbreviations.add("Feb");
        monthAbbreviations.add("Mar");
        monthAbbreviations.add("Apr");
        monthAbbreviations.add("May");
        monthAbbreviations.add("Jun");
        monthAbbreviations.add("Jul");
        monthAbbreviations.add("Aug");
        monthAbbreviations.add("Sep");
        monthAbbreviations.add("Oct");
        monthAbbreviations.add("Nov");
        monthAbbreviations.add("Dec");
        return monthAbbreviations;
    }

    public static int getDaysInMonth(int month) {
        switch (month) {
            // Months starting at Jan == 1
            case 4:
            case 6:
            case 9:
            case 11:
                // 30 days have September, April, June, and November.
                return 30;
            case 2:
                // February always gets 29 so leap years are covered.
                return 29;
            // Any month not listed falls through to here, including out-of-range values such as 0
            // or 13.
            default:
                // All the rest have 31.
                return 31;
        }
    }
}
