package com.galvonex.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Parses a date text with the given format into epoch milliseconds; 0 when it can't be parsed.
 */
public final class DateParser {
    private DateParser() {
    }

    public static long parse(String text, SimpleDateFormat format) {
        if (text == null || format == null) return 0L;
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
