package com.melvenix.android.util;

import java.util.regex.Pattern;

/** Whether a text is a well-formed Android package name (e.g. "com.example.app"). */
public final class PackageNameChecker {

    private static final Pattern PACKAGE = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z][a-zA-Z0-9_]*)+$");

    private PackageNameChecker() {
    }

    public static boolean isValid(String packageName) {
        return packageName != null && PACKAGE.matcher(packageName.trim()).matches();
    }
}
