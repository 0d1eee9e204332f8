package com.melvenix.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMatcher {
	
	private static String URL_PATTERN = "\\b((http|https)://)?(www.)?(alpha-office.example|beta-office.example).*?";

	
	/**
	 * True if the text contains a match anywhere, not only at the start. A null text throws.
	 */
	public static boolean isCompanyUrl(String text) {
		String regex = URL_PATTERN;
		Pattern urlPattern = Pattern.compile(regex);
		Matcher matchUrl = urlPattern.matcher(text);
		if (matchUrl.find()) {
			return true;
		}
		return false;
	}

}
