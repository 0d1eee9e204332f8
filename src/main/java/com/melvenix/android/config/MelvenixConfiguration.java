package com.melvenix.android.config;

/**
 * Server settings of the older weibo-style API: its host, the photo address, the OAuth consumer
 * of the app, and the id of the upgrade notification. The consumer values are placeholders that
 * a build for a real server replaces.
 */
public class MelvenixConfiguration {

    public static String ip = AppConfig.apiHost;

    public static String photourl = AppConfig.openEndpoint + "/space/c/photo/load?id=";

    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";

    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    public static final String SHARE_KEY = "YOUR_SHARE_KEY";

    public static final int notification_ID_FOR_UPGRADE = 0x1001;

    private MelvenixConfiguration() {
    }
}
