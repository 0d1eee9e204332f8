package com.melvenix.android.config;

/**
 * The client's environment as the login requests send it.
 */
public class ClientConfig {

    public static final String envUrl = AppConfig.envUrl;

    private ClientConfig() {
    }
}
