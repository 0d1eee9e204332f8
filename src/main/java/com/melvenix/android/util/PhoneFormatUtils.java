package com.melvenix.android.util;

/** Same as {@link PhoneNumberHelper#withCountryCode}. */
public final class PhoneFormatUtils {

    private PhoneFormatUtils() {
    }

    public static String formatPhone(String countryCode, String phone) {
        return PhoneNumberHelper.withCountryCode(countryCode, phone);
    }
}
