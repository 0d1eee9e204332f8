package com.galvonex.utils;

/**
 * Display names of public-account channels. The names come from the server already in the
 * user's language, so a name is only trimmed here; null stays null.
 */
public final class ChannelNameTranslator {

    private ChannelNameTranslator() {
    }

    public static String translate(String name) {
        return name == null ? null : name.trim();
    }
}
