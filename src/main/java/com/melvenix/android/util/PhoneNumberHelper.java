package com.melvenix.android.util;

import android.text.TextUtils;

/** Phone numbers with their country code. */
public final class PhoneNumberHelper {

    private PhoneNumberHelper() {
    }

    /**
     * The number with the country code in front ("+852" + "91234567" gives "+85291234567"); the
     * mainland code +86 is left off, as the server expects bare mainland numbers.
     */
    public static String withCountryCode(String countryCode, String phone) {
        String plain = PhoneInputUtils.getPlainNumber(phone);
        if (TextUtils.isEmpty(countryCode) || plain.startsWith("+")) {
            return plain;
        }
        String code = countryCode.trim();
        if (!code.startsWith("+")) {
            code = "+" + code;
        }
        if ("+86".equals(code)) {
            return plain;
        }
        return code + plain;
    }
}
