/*
 * Reads per-field on/off switches from a map keyed by field name and treats a missing key as off.
 * Each method checks one fixed key and returns the stored Boolean unboxed. For example, a map of
 * {"name": true} makes isNameEnabled true and every other method false.
 */
package com.galvonex.utils.helper;

import java.util.Map;

public class ProfileFieldFlags {
    public static boolean isNameEnabled(Map<String, Boolean> flags) {
        // containsKey is checked first, so a missing key returns false here instead of reaching
        // get, which would give null for it.
        if (!flags.containsKey("name")) {
            return false;
        }

        return flags.get("name");
    }

    public static boolean isGenderEnabled(Map<String, Boolean> flags) {
        if (!flags.containsKey("gender")) {
            return false;
        }

        return flags.get("gender");
    }

    public static boolean isBirthdayEnabled(Map<String, Boolean> flags) {
        if (!flags.containsKey("birthday")) {
            return false;
        }

        return flags.get("birthday");
    }

    public static boolean isDepartmentEnabled(Map<String, Boolean> flags) {
        if (!flags.containsKey("department")) {
            return false;
        }

        return flags.get("department");
    }

    public static boolean isJobTitleEnabled(Map<String, Boolean> flags) {
        if (!flags.containsKey("jobTitle")) {
            return false;
        }

        return flags.get("jobTitle");
    }

    public static boolean isPositiveDateEnabled(Map<String, Boolean> flags) {
        if (!flags.containsKey("positiveDate")) {
            return false;
        }

        return flags.get("positiveDate");
    }

    public static boolean isHireDateEnabled(Map<String, Boolean> flags) {
        if (!flags.containsKey("hireDate")) {
            return false;
        }

        return flags.get("hireDate");
    }

    public static boolean isIdentityIdEnabled(Map<String, Boolean> flags) {
        if (!flags.containsKey("identityId")) {
            return false;
        }

        return flags.get("identityId");
    }
}
