/*
 * Time checks for cached data: a fixed 24-hour age limit and a calendar-day comparison in the
 * device time zone.
 */
package com.dallalin.bookreader.common.util;

import java.util.Calendar;

public final class DateUtils {

    /**
     * How long a cached list stays fresh.
     */
    private static final long CACHE_DURATION = 24 * 60 * 60 * 1000L;

    private DateUtils() {
    }

    /**
     * True when the time of the last fetch is a day or more ago; 0 (never fetched) is expired.
     */
    public static boolean isExpired(long timestamp) {
        // A timestamp in the future gives a negative difference, so it is never expired.
        return System.currentTimeMillis() - timestamp >= CACHE_DURATION;
    }

    public static boolean isNotToday(long timestamp) {
        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        // Compares year and day of year in local time; e.g. 23:59 and 00:01 on the next day count
        // as different days, though only two minutes apart.
        return today.get(Calendar.YEAR) != then.get(Calendar.YEAR)
                || today.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR);
    }
}
