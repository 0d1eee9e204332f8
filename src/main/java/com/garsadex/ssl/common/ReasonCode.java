/*
 * Enumerates the reasons attached to a VPN connection event, each bound to a fixed integer so it
 * can be passed as an int and mapped back.
 */
package com.garsadex.ssl.common;

/**
 * Describes why an VPN connecting event was fired.
 */
public enum ReasonCode {

    /**
     * Login attempt was success
     */
    STATUS_LOGIN_SUCCESS(1),

    /**
     * Relogin attempt was success
     */
    STATUS_RELOGIN_SUCCESS(2),

    /**
     * User has logged out
     */
    STATUS_USER_LOGOUT(3),

    /**
     * L3VPN interrupted due to network unavailable
     */
    STATUS_NETWORK_ERROR(4),


    /**
     * Failed to get VPN information from server
     */
    STATUS_VPNINFO_ERROR(5),

    /**
     * Unable to start VPNService
     */
    STATUS_SERVICE_SHUTDOWN(6),

    /**
     * Tunnel session changed
     */
    STATUS_SESSION_CHANGED(7),

    /**
     * Tunnel reconnected
     */
    STATUS_TUNNEL_RECONNECTED(8),

    /**
     * Other reasons
     */
    STATUS_OTHER(0);

    /**
     * The integer code given to the constructor; 0 belongs to STATUS_OTHER.
     */
    private int value = 0;

    private ReasonCode(int value) {
        this.value = value;
    }

    /**
     * Returns the attribute value assigned to this enum
     *
     * @return the attribute value
     */
    public int value() {
        return this.value;
    }

    /**
     * Return the enum value represented by this integer
     *
     * @param status the reason code int
     * @return the enum value
     */
    public static ReasonCode valueOf(int status) {
        // This overloads the String-based valueOf that every enum has. Any code without a
        // constant, for example 9 or -1, falls to the default branch and becomes STATUS_OTHER. The
        // mapping therefore never throws, and value() of the result may differ from the input.
        switch (status) {
            case 1:
                return STATUS_LOGIN_SUCCESS;
            case 2:
                return STATUS_RELOGIN_SUCCESS;
            case 3:
                return STATUS_USER_LOGOUT;
            case 4:
                return STATUS_NETWORK_ERROR;
            case 5:
                return STATUS_VPNINFO_ERROR;
            case 6:
                return STATUS_SERVICE_SHUTDOWN;
            case 7:
                return STATUS_SESSION_CHANGED;
            case 8:
                return STATUS_TUNNEL_RECONNECTED;
            case 0:
            default:
                return STATUS_OTHER;
        }
    }
}
