/*
 * Null tests as static calls, each a single reference comparison.
 */
package com.gardenix.birdsongs.dlna.util;

public class DlnaUtils {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
