package com.gardatia.sandbox.controller.utility;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.List;

/**
 * The component lists IntentRouter routes by (choosers, pickers, exempt and white-listed
 * components). The product keeps them encoded; they are not decoded here, so each list is empty
 * and IntentRouter applies no special routing.
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static List<ComponentName> getChooserComponents() {
        return new ArrayList<ComponentName>();
    }

    public static List<ComponentName> getPickerComponents() {
        return new ArrayList<ComponentName>();
    }

    public static List<ComponentName> getSdk29ExemptComponents() {
        return new ArrayList<ComponentName>();
    }

    public static List<ComponentName> getExactMatchComponents() {
        return new ArrayList<ComponentName>();
    }

    public static List<ComponentName> getPackageExemptList() {
        return new ArrayList<ComponentName>();
    }

    public static List<ComponentName> getPackageWhiteList() {
        return new ArrayList<ComponentName>();
    }
}
