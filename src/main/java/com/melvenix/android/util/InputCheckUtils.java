package com.melvenix.android.util;

import java.util.regex.Pattern;

/** Checks of what users type. */
public final class InputCheckUtils {

    private static final Pattern PHONE = Pattern.compile("^(\\+?\\d{1,4}[- ]?)?1\\d{10}$|^\\+?\\d{6,15}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private InputCheckUtils() {
    }

    /** A mainland mobile number (11 digits starting with 1, optional country code) or 6-15 digits. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim().replace(" ", "")).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
