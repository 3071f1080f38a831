package com.pelvobex.lib.util.lang;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil
{
    /**
     * Kept as long so further multiplication with these values happens in long arithmetic.
     */
    public static final long MINUTES_IN_A_DAY = 24 * 60;
    public static final long MINUTES_IN_A_WEEK = MINUTES_IN_A_DAY * 7;

    public static final int MILLISECONDS_IN_A_SECOND = 1000;
    /**
     * 3,600,000 and 86,400,000 fit in an int, but multiplying MILLISECONDS_IN_A_DAY by more than
     * 24 in int arithmetic passes 2,147,483,647 and wraps.
     */
    public static final int MILLISECONDS_IN_AN_HOUR = 1000 * 60 * 60;
    public static final int MILLISECONDS_IN_A_DAY = MILLISECONDS_IN_AN_HOUR * 24;

    /**
     * Despite the name, the pattern has no year: it gives a short weekday, a short month and the
     * day.
     */
    private static SimpleDateFormat sDayMonthYearFormat =
      new SimpleDateFormat("E MMM d", Locale.US);

    private static SimpleDateFormat sMonthDayTime =
      new SimpleDateFormat("MMMM dd hh:mmaa", Locale.US);

    private static SimpleDateFormat sShortMonthYearFormat =
      new SimpleDateFormat("MMM yyyy", Locale.US);

    private static SimpleDateFormat sTimestampFormat =
      new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    private static SimpleDateFormat sDateMonthFormatForSaveCards =
      new SimpleDateFormat("MMMM d", Locale.US);

    /**
     * These formatters use the default locale, so month and weekday names follow the device
     * language, unlike the Locale.US formatters above.
     */
    private static SimpleDateFormat sDeliveryDateFormat =
      new SimpleDateFormat("yyyy-MM-dd");

    private static SimpleDateFormat sDeliveryDateDisplayFormat =
      new SimpleDateFormat("E MMM d");

    private static SimpleDateFormat sMonthDayYearFormat =
      new SimpleDateFormat("MM/dd/yyyy");

    private static SimpleDateFormat sMonthDayFormat =
      new SimpleDateFormat("MM/dd");
    private static SimpleDateFormat sShortMonthDateFormat =
            new SimpleDateFormat("MMM. d");

    private static SimpleDateFormat sOrderHistoryDateFormat =
            new SimpleDateFormat("EEEE, MMMM d, yyyy");

    /**
     * The quoted 'at' is printed literally between the date and the time.
     */
    private static SimpleDateFormat sOrderHistoryShipmentEventsDateFormat =
            new SimpleDateFormat("EEEE, MMMM d, y 'at' h:mm a");

    public static String formatForDeliveryDate(Date dateToBeFormated)
    {
        return sDeliveryDateFormat.format(dateToBeFormated);
    }


    public static String getDayAndMonth(Date dateToBeFormated)
    {
        return sDayMonthYearFormat.format(dateToBeFormated);
    }


    public static String getCurrentShortMonthAndYear()
    {
        return sShortMonthYearFormat.format(new Date());
    }

    public static String formatShortMonthAndDate(Date dateToBeFormated)
    {
        return sShortMonthDateFormat.format(dateToBeFormated);
    }

    public static String formatOrderHistoryDate(Date dateToBeFormatted)
    {
        return sOrderHistoryDateFormat.format(dateToBeFormatted);
    }

    public static String formatOrderHistoryShipmentEventDate(Date dateToBeFormatted)
    {
        return sOrderHistoryShipmentEventsDateFormat.format(dateToBeFormatted);
    }

    //==============================================================================================
    // Public Static Methods
    //==============================================================================================

    public static String getCurrentDateTimestamp()
    {
        return sTimestampFormat.format(new Date());
    }

    public static String formatTimeStamp(Date date)
    {
        return sTimestampFormat.format(date);
    }


    public static String getOnlyMonthAndDate(Date dateToBeFormated)
    {
        return sDateMonthFormatForSaveCards.format(dateToBeFormated);
    }

    /**
     * Determines if passed in month has passed in current year
     *
     * @param month The passed in month, which must be between 1 and 12 inclusive
     * @param year  The passed in year
     * @return True if passed in month and year have passed
     */
    public static boolean hasMonthPassed(int month, int year)
    {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the +1 before comparing with the 1-based month. In
        // April, month 3 of the current year has passed but month 4 has not. Any month of a passed
        // year counts as passed.
        return hasYearPassed(year) || (normalizeYear(year) == now.get(Calendar.YEAR) && month < (now
          .get(Calendar.MONTH) + 1));
    }


    /**
     * @param year The year to check
     * @return True if passed in year has passed
     */
    public static boolean hasYearPassed(int year)
    {
        // Two-digit years are expanded before comparing, so 13 and 2013 give the same answer.
        int normalizedYear = normalizeYear(year);
        Calendar now = Calendar.getInstance();
        return normalizedYear < now.get(Calendar.YEAR);
    }

    /**
     * Returns normalized year of passed in year.
     * <p/>
     * For example, if passed in year is 13 and current year is 2014, then this returns 2013
     *
     * @param year The year to normalize
     * @return Normalized year
     */
    private static int normalizeYear(int year)
    {
        // Only years from 0 to 99 are expanded, using the current year's century: 5 in 2014
        // becomes "20" + "05" = 2005. Negative years and years from 100 upward are returned
        // unchanged.
        if (year < 100 && year >= 0)
        {
            Calendar now = Calendar.getInstance();
            String currentYear = String.valueOf(now.get(Calendar.YEAR));
            String prefix = currentYear.substring(0, currentYear.length() - 2);
            year = Integer.parseInt(
              String.format(Locale.US, "%s%02d", prefix, year)
            );
        }

        return year;
    }

    /**
     * Gets the month name from number the number supplied
     *
     * @param monthNumber 1-based number of the month(e.g. 1 for January)
     * @return month name
     */
    public static String getMonthNameFromNumber(int monthNumber)
    {
        // Month 1 maps to index 0. Values below 1 throw, and getMonths() holds 13 entries, so 13
        // gives an empty string. Names follow the default locale.
        return new DateFormatSymbols().getMonths()[monthNumber - 1];
    }


    /**
     * Format supplied date for shipping date display.
     *
     * @param dateToBeFormatted date to be formatted
     * @return formatted date
     */
    public static String formatDateForDeliveryDisplay(Date dateToBeFormatted)
    {
        return sDeliveryDateDisplayFormat.format(dateToBeFormatted);
    }


}
