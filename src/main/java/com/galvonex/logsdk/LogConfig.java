package com.galvonex.logsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one string value, defaulting to empty rather than null; the shared instance also holds
 * the log tag keys shown for choice and the tag chosen.
 */
public class LogConfig {
    private static final LogConfig INSTANCE = new LogConfig();

    public final List<String> tagKeys = new ArrayList<>();
    public String selectedTag;
    private String value = "";

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
