/*
 * Gives the IM SDK fixed values through the AppInfoProvider interface. The device id is the app's
 * configured environment URL and the app key is an embedded PEM public key. Version code,
 * platform, channel and token are constants, and channel and token return the same string.
 */
package app.im.service;

import com.melvenix.android.config.AppConfig;
import com.galvonex.imsdk.mars.service.AppInfoProvider;

public class NetworkConfig implements AppInfoProvider {
    /**
     * The PEM text keeps its line breaks, and getAppKey returns it as is.
     */
    private final static String PUB_KEY = "-----BEGIN PUBLIC KEY-----\n" +
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxZSXWsj0AM//CTEaZPeBuZgaQ\n" +
            "Hss+dZ5kyQwWrY7VH7NsEg031BYt6YJc6A+e3GGbvUXiAftniZVpD90EaKg17yju\n" +
            "IHgmokyeIh0FThwigWyXRkiPH0jR1QexCNcB5Sd6y8zYmnyCgynA63jlqzyukKka\n" +
            "bc1zjxwkQwXfv0CmSwIDAQAB\n" +
            "-----END PUBLIC KEY-----";

    @Override
    public String getDeviceId() {
        return AppConfig.envUrl;
    }

    @Override
    public String getAppKey() {
        return PUB_KEY;
    }

    @Override
    public int getVersionCode() {
        return 9210;
    }

    @Override
    public String getChannel() {
        return "172.20.176.113";
    }

    @Override
    public String getToken() {
        return "172.20.176.113";
    }

    @Override
    public int getPlatform() {
        return 9211;
    }
}
