package com.garsadex.ssl;

/**
 * The SSL VPN client's settings and states.
 */
public interface IConstants {

    /** Whether the SDK runs for real (COMMON) or is bypassed. */
    enum SdkMode {
        COMMON,
        BYPASS
    }

    /** Which VPN the client runs: per-app (EASYAPP) or the device-wide tunnel (L3VPN). */
    enum VPNMode {
        EASYAPP,
        L3VPN
    }

    /** The VPN's state. */
    enum VPNStatus {
        VPNOFFLINE,
        VPNONLINE,
        VPNRECONNECTED
    }

    /** How much the SDK logs. */
    enum LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR,
        FATAL
    }

    /** The language of the SDK's messages. */
    enum DeviceLanguage {
        CHINESE,
        ENGLISH
    }
}
