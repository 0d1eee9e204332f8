package com.melvenix.android.util;

/** Same as {@link PhoneNumberHelper#withCountryCode}. */
public final class PhoneFormatUtil {

    private PhoneFormatUtil() {
    }

    public static String formatPhone(String countryCode, String phone) {
        return PhoneNumberHelper.withCountryCode(countryCode, phone);
    }
}
