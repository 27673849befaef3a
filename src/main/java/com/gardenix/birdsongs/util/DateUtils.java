/*
 * Date and duration text helpers, built on SimpleDateFormat with a fixed Chinese locale and on
 * plain string arithmetic for "H:mm:ss" durations.
 */
package com.gardenix.birdsongs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    private DateUtils() {
    }

    public static String format(Calendar calendar, String pattern) {
        // A new formatter is made per call, so no formatter instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }

    /**
     * An unparsable text gives the epoch, so it sorts before any real date.
     */
    public static Calendar parseCalendar(String text, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(text));
        } catch (ParseException | NullPointerException e) {
            calendar.setTimeInMillis(0);
        }
        return calendar;
    }

    /**
     * "H:mm:ss" (or "mm:ss") to seconds; anything unreadable counts as 0.
     */
    public static long parseDurationSeconds(String text) {
        if (StringUtils.isEmpty(text)) {
            return 0;
        }
        long seconds = 0;
        try {
            for (String part : text.trim().split(":")) {
                // Each part shifts the total by one base-60 place: "1:05:30" gives 1, then 65,
                // then 3930. A fractional part such as "5.9" is truncated to 5.
                seconds = seconds * 60 + (long) Double.parseDouble(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds;
    }

    /**
     * Drops a zero hour: "00:05:30" gives "05:30"; "01:05:30" stays.
     */
    public static String trimHourPrefix(String text) {
        // The length check keeps "00:05" untouched, while "0:05:30" loses everything up to its
        // first colon and becomes "05:30".
        if (text != null && text.length() > 5 && (text.startsWith("00:") || text.startsWith("0:"))) {
            return text.substring(text.indexOf(':') + 1);
        }
        return text;
    }
}
