package com.galvonex.logsdk;

/**
 * Holds one string value, defaulting to empty rather than null.
 */
public class LogConfig {
    private String value = "";

    public void setValue(String value) {
        this.value = value;
    }
}
