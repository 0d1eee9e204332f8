/*
 * Small string checks: a length test, an emptiness test and a digit-only pattern test.
 */
package com.aldemex.vvsdk.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Delegates to Spring's check, which is true only for a non-null string longer than zero
	 * characters.
	 */
	public static boolean hasLength(String str) {
        return org.springframework.util.StringUtils.hasLength(str);
    }

	public static boolean isEmpty(String str) {
        return "".equals(str) || str == null;
    }


	/**
	 * Checks whether the string consists only of digits (an empty string matches too).
	 *
	 * @param str 待校验字符串
	 * @return true if every character is 0-9
	 */
	public static boolean isNumeric(String str) {
		// The * quantifier is what lets an empty string pass; "12a" fails at the letter.
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

}
