package com.melvenix.android.config;

/**
 * Constants of the configuration under the name the cache code uses.
 */
public class ConfigConstants {

    /** The suffix that marks the id of an external person. */
    public static String extSuffix = AppConfig.extSuffix;

    private ConfigConstants() {
    }
}
