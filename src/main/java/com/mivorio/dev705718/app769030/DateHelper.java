package com.mivorio.dev705718.app769030;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as stored in the database: UTC, largest unit first, so their text order is their time
 * order.
 */
public final class DateHelper {
    private DateHelper() {
    }

    private static SimpleDateFormat getFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String currentDateString() {
        return getFormat().format(new Date());
    }

    /**
     * The date the text names, or null when it names none.
     */
    public static Date parse(String date) {
        try {
            return getFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
