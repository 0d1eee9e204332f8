package com.garsadex.ssl.common;

/**
 * The SSL VPN client's error codes; value is the code the native client reports.
 */
public enum ErrorCode {
    SF_ERROR_ADDRESS_FORMAT(1),
    SF_ERROR_AUTH_INIT_ERROR(2),
    SF_ERROR_AUTH_PARAM_EMPTY(3),
    SF_ERROR_AUTH_TYPE_UNSPPORT(4),
    SF_ERROR_CONNECT_VPN_FAILED(5),
    SF_ERROR_DOMAN_RESOLVE_FAILED(6),
    SF_ERROR_NET_INVALID(7),
    SF_ERROR_NEW_PASSWORD_SAME_AS_OLD(8),
    SF_ERROR_OTHER_ERROR(9),
    SF_ERROR_OUT_OF_MEMORY(10),
    SF_ERROR_PASSWOR_INVALID(11),
    SF_ERROR_SELECT_LINE_FAILED(12),
    SF_ERROR_START_L3VPN_FAILED(13),
    SF_ERROR_URL_INVALID(14);

    public final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
