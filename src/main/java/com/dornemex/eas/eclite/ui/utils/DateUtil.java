package com.dornemex.eas.eclite.ui.utils;

import java.util.Date;

/**
 * Unix time (seconds) as date and time text.
 */
public class DateUtil {

    public static String fromUnixTime(long seconds) {
        return DateUtils.formatDateTime(new Date(seconds * 1000L));
    }
}
