package com.gardatia.sandboxsdk.publish;

/**
 * Plain stand-in for the sandbox SDK's public entry points into the sandbox engine (app
 * permissions and the VPN settings it hands to apps): no engine is here, so the settings are not
 * applied and the calls answer false.
 */
public final class UUSandboxSdk {

    private UUSandboxSdk() {
    }

    /** Hears the outcome of a call into the sandbox. */
    public interface Listener<T> {
        void onSuccess(T result);

        void onFail(Exception error);
    }

    /** The apps' permissions. */
    public static final class Permissions {

        private Permissions() {
        }

        /** Hands the permission JSON to the engine; false, as no engine takes it here. */
        public static boolean setAppPerm(String json) {
            return false;
        }
    }

    /** The VPN settings of the apps. */
    public static final class Vpn {

        private Vpn() {
        }

        public static boolean setClientCfg(String[] config, int type) {
            return false;
        }

        public static boolean setVpnConfig(String userName, String password, String type) {
            return false;
        }
    }
}
