package com.garsadex.ssl.l3vpn.service;

/**
 * The VPN tunnel's state, with the int the tunnel reports it as.
 */
public enum VpnStatus {
    VPN_STATUS_NONE(0),
    VPN_STATUS_INIT(1),
    VPN_STATUS_CONNECTED(2),
    VPN_STATUS_RECONNECTING(3),
    VPN_STATUS_DISCONNECTED(4);

    private final int value;

    VpnStatus(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /** The state with this value; VPN_STATUS_NONE for an unknown one. */
    public static VpnStatus ValueOf(int value) {
        for (VpnStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return VPN_STATUS_NONE;
    }
}
