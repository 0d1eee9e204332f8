/*
 * Rates a password 0, 1 or 2 by length and character mix, testing the rules in order and returning
 * at the first match.
 */
package com.galvonex.account.login.auth;

import java.util.regex.Pattern;

/**
 * used for check password's strength
 *
 */

public final class PasswordStrengthChecker {

    //  检测密码强度
    public static int strengthLevel(String passwd) {
        // passwd must not be null. Examples: abcdefghij (ten lowercase) gives 1; abc12345 (no
        // symbol) falls through to 1; abc123!x gives 2; any password over nine characters not
        // drawn from a single class gives 2.
        int pwLength = passwd.length();

        if (pwLength < 8) {
            return 0;
        }

        if (Pattern.matches("^([0-9]{8,9}|[a-z]{8,9}|[A-Z]{8,9}|[^A-Za-z0-9]{8,9})$", passwd)) {
            return 0;
        }

        if (Pattern.matches("^([0-9]{10,12}|[a-z]{10,12}|[A-Z]{10,12}|[^A-Za-z0-9]{10,12})$", passwd)) {
            return 1;
        }

        if (Pattern.matches("^([0-9]{13,}|[a-z]{13,}|[A-Z]{13,}|[^A-Za-z0-9]{13,})$", passwd)) {
            return 2;
        }

        if (Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>])([a-zA-Z0-9!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>]{8,})$", passwd)) {
            return 2;
        }

        if (pwLength > 9) {
            return 2;
        }

        return 1;
    }

}
