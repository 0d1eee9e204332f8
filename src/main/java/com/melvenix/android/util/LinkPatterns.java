package com.melvenix.android.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The patterns that find links in message text: web addresses, domain names, e-mail addresses
 * and phone numbers (an 11-digit mobile number, or a landline with its area code).
 */
public final class LinkPatterns {

    public static final Pattern URL_PATTERN = Patterns.WEB_URL;

    public static final Pattern DOMAIN_PATTERN = Pattern.compile(
            "^(?:[A-Za-z0-9](?:[A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+(?:com|net|org|cn|edu|gov|info|io|biz|cc|me)(?::\\d+)?(?:/.*)?$",
            Pattern.CASE_INSENSITIVE);

    public static final Pattern EMAIL_PATTERN = Patterns.EMAIL_ADDRESS;

    public static final Pattern PHONE_PATTERN = Pattern.compile(
            "(?<!\\d)(?:1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");

    private LinkPatterns() {
    }
}
