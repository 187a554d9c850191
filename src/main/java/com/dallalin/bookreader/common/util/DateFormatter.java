/*
 * Formats dates for display in the default locale and time zone, and turns UTC server times into
 * local display strings.
 */
package com.dallalin.bookreader.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormatter {

    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";

    private DateFormatter() {
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is made on each call, because a shared instance is not
        // thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads a server time in inputPattern as UTC and shows it in local time, e.g.
     * "2024-05-01T08:30:00.000Z" gives "2024-05-01 16:30" in UTC+8. Text that does not parse is
     * returned as it is, null as "".
     */
    public static String formatTime(String time, String inputPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // Locale.US makes parsing of the input pattern independent of the device language.
        SimpleDateFormat input = new SimpleDateFormat(inputPattern, Locale.US);
        input.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format(input.parse(time), DISPLAY_PATTERN);
        } catch (ParseException e) {
            // Text that does not parse is returned unchanged; only ParseException is caught.
            return time;
        }
    }
}
