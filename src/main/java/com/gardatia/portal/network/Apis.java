package com.gardatia.portal.network;

/**
 * The portal server's address, set once the server is known, and the file server's name.
 */
public final class Apis {

    public static final String FILE_SERVER = "FILE_SERVER";

    private static volatile String baseUrl;

    private Apis() {
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
