package com.melvenix.android.util;

/**
 * Date patterns of the sign-in records.
 */
public class DateFormats {

    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String SIGN_TIME_FORMAT = "HH:mm";

    private DateFormats() {
    }
}
