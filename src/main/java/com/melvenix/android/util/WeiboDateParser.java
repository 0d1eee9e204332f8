/*
 * Parses date strings in a caller-given pattern, reading them as GMT with English month and day
 * names. It keeps one SimpleDateFormat per pattern and lets only one thread at a time use each
 * instance.
 */
package com.melvenix.android.util;

import com.melvenix.android.exception.WeiboException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WeiboDateParser {
    /**
     * Keyed by the format string and filled lazily on the first use of each pattern.
     */
    private static Map<String, SimpleDateFormat> dateFormatCache = new HashMap<String, SimpleDateFormat>();

    public static Date parseDate(String dateStr, String format)
            throws WeiboException {
        // Null, empty or the literal text "null" all give null instead of an error.
        if (dateStr == null || "".equals(dateStr) || "null".equals(dateStr)) {
            return null;
        }
        SimpleDateFormat dateFormat = dateFormatCache.get(format);
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            // Every cached format reads times as GMT, so "08:00" with the pattern "HH:mm" means
            // 08:00 GMT.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateFormatCache.put(format, dateFormat);
        }
        try {
            // Unfortunately, DateFormat is not thread safe.
            synchronized (dateFormat) {
                return dateFormat.parse(dateStr);
            }
        } catch (ParseException pe) {
            // Text that does not fit the pattern raises WeiboException with the input in its
            // message.
            throw new WeiboException("Unexpected format(" + dateStr + ")");
        }
    }
}
