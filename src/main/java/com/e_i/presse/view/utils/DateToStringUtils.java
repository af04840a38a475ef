package com.e_i.presse.view.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the screens write them, in French ("mardi 3 mars 2026 à 14h05"). The "Utc" forms
 * read the date in UTC: the kiosk's editions are dated at midnight UTC, so their day must not
 * move with the device's time zone. The others use the device's time zone. A null date gives "".
 */
public final class DateToStringUtils {

    private static final Locale FRENCH = Locale.FRANCE;

    private DateToStringUtils() {
    }

    /**
     * SimpleDateFormat is not thread-safe: one is built per call.
     */
    private static String format(Date date, String pattern, boolean utc) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, FRENCH);
        if (utc) {
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return dateFormat.format(date);
    }

    /** "14h05": the time of today's items in the lists. */
    public static String getTimeString(Date date) {
        return format(date, "HH'h'mm", false);
    }

    /** "03/03/2026": the date of the older items in the lists. */
    public static String getLocalStandardFormat(Date date) {
        return format(date, "dd/MM/yyyy", false);
    }

    /** "3 mars 2026". */
    public static String getDateWithMonth(Date date) {
        return format(date, "d MMMM yyyy", false);
    }

    /** "3 mars 2026 à 14h05". */
    public static String getDateWithMonthDayAndHour(Date date) {
        return format(date, "d MMMM yyyy 'à' HH'h'mm", false);
    }

    /** "mardi 3 mars 2026 à 14h05". */
    public static String getDateWithDayMonthDayAndHour(Date date) {
        return format(date, "EEEE d MMMM yyyy 'à' HH'h'mm", false);
    }

    /** "20260303", in UTC: the date part of an edition's reader URL. */
    public static String getCompactDateUtcFormat(Date date) {
        return format(date, "yyyyMMdd", true);
    }

    /** "mardi 3 mars 2026", in UTC: an edition's title. */
    public static String getDateWithDayNameUtcFormat(Date date) {
        return format(date, "EEEE d MMMM yyyy", true);
    }

    /** "03/03/2026", in UTC. */
    public static String getLightDateUtcFormat(Date date) {
        return format(date, "dd/MM/yyyy", true);
    }
}
