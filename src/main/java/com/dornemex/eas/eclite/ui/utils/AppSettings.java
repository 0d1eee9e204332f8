/*
 * Mutable global settings read and written directly; flagEnabled starts true.
 */
package com.dornemex.eas.eclite.ui.utils;

public final class AppSettings {

    public static String stringSettingOne = "";
    public static String stringSettingTwo = "";
    public static boolean flagEnabled = true;
}
