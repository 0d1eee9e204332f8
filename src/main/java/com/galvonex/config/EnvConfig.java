package com.galvonex.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The build environment's client keys (app id, consumer key/secret, share key, header signature,
 * encrypt key). They are not held in the source: they are read from an "env.properties" file on
 * the class path or, once {@link SoLibraryLoader#init} has run, from the app's assets. A key that
 * no file gives is empty.
 */
public final class EnvConfig {
    static final String FILE_NAME = "env.properties";
    private static final Properties values = new Properties();

    static {
        InputStream in = EnvConfig.class.getClassLoader() == null ? null
                : EnvConfig.class.getClassLoader().getResourceAsStream(FILE_NAME);
        load(in);
    }

    private EnvConfig() {
    }

    static synchronized void load(InputStream in) {
        if (in == null) return;
        try {
            values.load(in);
        } catch (IOException ignored) {
            // keeps the keys read so far
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static synchronized String get(String key) {
        return values.getProperty(key, "");
    }

    public static String getAppId() {
        return get("appId");
    }

    public static String getConsumerKey() {
        return get("consumerKey");
    }

    public static String getConsumerKey2() {
        return getConsumerKey();
    }

    public static String getConsumerSecret() {
        return get("consumerSecret");
    }

    public static String getConsumerSecret2() {
        return getConsumerSecret();
    }

    public static String getShareKey() {
        return get("shareKey");
    }

    public static String getShareKey2() {
        return getShareKey();
    }

    public static String getHeaderSignature() {
        return get("headerSignature");
    }

    public static String getHeaderSignature2() {
        return getHeaderSignature();
    }

    public static String getEncryptKey() {
        return get("encryptKey");
    }

    public static String getEncryptKey2() {
        return getEncryptKey();
    }
}
