/*
 * Formats epoch milliseconds as "yyyy-MM-dd HH:mm" through one lazily created shared formatter,
 * and returns null if formatting throws.
 */
package com.ixdenex.tourtalkc.utils;

import java.text.SimpleDateFormat;

public class TimeFormat {

    private static SimpleDateFormat simpleDateFormat = null;

    private static void init() {
        if (simpleDateFormat == null) simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    public static String getDateTime(long time) {
        String result = null;
        try {
            init();
            // The long is boxed, and DateFormat.format(Object) treats a Number as milliseconds
            // since the epoch.
            result = simpleDateFormat.format(time);
        } catch (Exception e) {
        }
        return result;
    }

}
