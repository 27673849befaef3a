/*
 * Null-safe emptiness checks, an "未知" fallback for empty values, and durations in milliseconds
 * written as clock text.
 */
package com.gardenix.birdsongs.util;

import java.util.Locale;

public class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Empty values read "未知" (unknown).
     */
    public static String orUnknown(String text) {
        return isEmpty(text) ? "未知" : text;
    }

    /**
     * Milliseconds as "mm:ss", or "H:mm:ss" from one hour on.
     */
    public static String formatDuration(long millis) {
        // Negative input is clamped to 0. 3,725,000 ms gives 3725 s, which is 1 hour, 2 minutes
        // and 5 seconds, so "1:02:05". 59,999 ms gives "00:59" because the leftover part of a
        // second is dropped.
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
