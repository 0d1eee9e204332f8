package com.melvenix.android.config;

/**
 * The base address of the server's web pages.
 */
public class ServerConfig {

    public static final String BASE_URL = AppConfig.openEndpoint;

    private ServerConfig() {
    }
}
