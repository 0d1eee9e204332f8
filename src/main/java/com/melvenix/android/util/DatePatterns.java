package com.melvenix.android.util;

/** Date format patterns shared by the screens. */
public final class DatePatterns {

    public static final String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static final String dateTimeMinutePattern = "yyyy-MM-dd HH:mm";
    public static final String datePattern = "yyyy-MM-dd";
    public static final String timePattern = "HH:mm";

    private DatePatterns() {
    }
}
